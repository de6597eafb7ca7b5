/*
 * Read-only Flea listing with info_id, a string info_tyne, site_id and a subject.
 */
package cn.torritra.plotwiki.domain.services.shopMail;

public class Flea {
	private long info_id;
	private String info_tyne;
	private long site_id;
	private String subject;

	public long getInfo_id() {
		return info_id;
	}

	public String getInfo_tyne() {
		return info_tyne;
	}

	public long getSite_id() {
		return site_id;
	}

	public String getSubject() {
		return subject;
	}
}
