/*
 * Read-only car listing entry with info and site ids, a subject, and last_modified stored as a
 * long.
 */
package cn.torritra.plotwiki.domain.services.shopMail;

public class Car {
	private long info_id;
	private long site_id;
	private String subject;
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

	public long getLast_modified() {
		return last_modified;
	}
}
