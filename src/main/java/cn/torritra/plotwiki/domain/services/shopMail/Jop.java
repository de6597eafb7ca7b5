/*
 * Read-only Jop listing with info and site ids, a subject, company and position, and last_modified
 * as a long.
 */
package cn.torritra.plotwiki.domain.services.shopMail;

public class Jop {
	private long info_id;
	private long site_id;
	private String subject;
	private String company;
	private String position;
	private long last_modified;

	public long getInfo_id() {
		return info_id;
	}

	public long getSite_id() {
		return site_id;
	}

	public String getSubject() {
		return subject;
	}

	public String getCompany() {
		return company;
	}

	public String getPosition() {
		return position;
	}

	public long getLast_modified() {
		return last_modified;
	}
}
