/*
 * Holds a merchant's id, name, logo, subtitle and verifyTime as independent fields with plain
 * accessors. verifyTime is kept as text and never parsed, so its format is whatever the producer
 * supplied, and business_id is a primitive long that reads 0 when unset.
 */
package cn.torritra.plotwiki.domain.services.business;

public class BusinessMarkNotice {

	private long business_id;
	public long getBusiness_id() {
		return business_id;
	}

	public void setBusiness_id(long business_id) {
		this.business_id = business_id;
	}

	private String sub_title;
	public String getSub_title() {
		return sub_title;
	}

	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}

	private String business_name;
	private String logo;
	private String verifyTime;

	public String getBusiness_name() {
		return business_name;
	}

	public void setBusiness_name(String business_name) {
		this.business_name = business_name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getVerifyTime() {
		return verifyTime;
	}

	public void setVerifyTime(String verifyTime) {
		this.verifyTime = verifyTime;
	}
}
