/*
 * Holds one mall category row as plain mutable state. Ids, status, position and order are
 * primitive longs that read 0 when unset, and mcname, relation_code and url are Strings stored as
 * given.
 */
package cn.torritra.plotwiki.domain.services.shopMail;

public class MallCategory {
	private long mcid;
	private String mcname;
	private long position;
	private long site_id;
	private long mcstatus;
	/**
	 * Nothing here sorts categories by mcorder or position, or keeps either value unique, so
	 * duplicate values are accepted.
	 */
	private long mcorder;
	private String relation_code;
	
	private String url;
	
	
	
	public long getPosition() {
		return position;
	}
	public void setPosition(long position) {
		this.position = position;
	}
	public long getMcstatus() {
		return mcstatus;
	}
	public void setMcstatus(long mcstatus) {
		this.mcstatus = mcstatus;
	}
	public String getRelation_code() {
		return relation_code;
	}
	public void setRelation_code(String relation_code) {
		this.relation_code = relation_code;
	}
	public String getMcname() {
		return mcname;
	}
	public void setMcname(String mcname) {
		this.mcname = mcname;
	}
	public long getSite_id() {
		return site_id;
	}
	public void setSite_id(long site_id) {
		this.site_id = site_id;
	}
	public long getMcid() {
		return mcid;
	}
	public void setMcid(long mcid) {
		this.mcid = mcid;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public long getMcorder() {
		return mcorder;
	}
	public void setMcorder(long mcorder) {
		this.mcorder = mcorder;
	}
	
	
	
	
}
