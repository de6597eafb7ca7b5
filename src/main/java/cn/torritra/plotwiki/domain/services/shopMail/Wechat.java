/*
 * Holds one content record as a mutable bean with a getter and setter for every field. Each
 * accessor only stores or returns its value, with no validation or conversion. Fields never set
 * stay 0 or null. Its fields match VisitShop except that list_order is a String.
 */
package cn.torritra.plotwiki.domain.services.shopMail;

public class Wechat {
	private String appimage;
	private String content;
	private String content_type;
	private String image;
	private String image2;
	private String image_tag;
	/**
	 * A String here, not a long as in VisitShop, so any text is accepted and no numeric value is
	 * parsed. Copying between the two classes needs an explicit conversion, such as
	 * Long.parseLong("3") giving 3.
	 */
	private String list_order;
	private long related_id;
	private long smc_id;
	private long smm_id;
	private long status_code;
	private String subject;
	private String update_time;
	private String url;

	public long getStatus_code() {
		return status_code;
	}
	public void setStatus_code(long status_code) {
		this.status_code = status_code;
	}
	public long getSmc_id() {
		return smc_id;
	}
	public void setSmc_id(long smc_id) {
		this.smc_id = smc_id;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getAppimage() {
		return appimage;
	}
	public void setAppimage(String appimage) {
		this.appimage = appimage;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public long getSmm_id() {
		return smm_id;
	}
	public void setSmm_id(long smm_id) {
		this.smm_id = smm_id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public long getRelated_id() {
		return related_id;
	}
	public void setRelated_id(long related_id) {
		this.related_id = related_id;
	}
	public String getImage2() {
		return image2;
	}
	public void setImage2(String image2) {
		this.image2 = image2;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public String getList_order() {
		return list_order;
	}
	public void setList_order(String list_order) {
		this.list_order = list_order;
	}
	public String getContent_type() {
		return content_type;
	}
	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}
	public String getImage_tag() {
		return image_tag;
	}
	/**
	 * Overwrites the field with no check. A later getImage_tag call returns exactly this
	 * reference.
	 */
	public void setImage_tag(String image_tag) {
		this.image_tag = image_tag;
	}	
}
