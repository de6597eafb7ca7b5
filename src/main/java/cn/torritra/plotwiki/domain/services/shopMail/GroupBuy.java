/*
 * Holds one group-buy product record as plain mutable state, with every field set and read through
 * a plain accessor pair and no checks or derived values. All numbers are primitives, so a field
 * that was never set reads as 0 or 0.0 rather than null, and a caller cannot tell an unset id or
 * count from a real zero. Each time-like field (expired_time, start_time, update_time, audit_time)
 * is a String stored as given. Nothing here parses a time, orders start_time before expired_time,
 * or rejects a malformed value.
 */
package cn.torritra.plotwiki.domain.services.shopMail;

public class GroupBuy {
	
	private String support_policy;
	private String product_name;
	private String creater;
	private long business_id;
	private long audit_uid;
	/**
	 * unit_price and market_price are doubles, so arithmetic on them carries binary rounding; for
	 * example 0.1 * 3 gives 0.30000000000000004. Nothing here keeps unit_price at or below
	 * market_price.
	 */
	private double unit_price;
	private String expired_time;
	private long gb_category_id;
	private String description;
	private long gbp_id;
	/**
	 * dummy_soldcount, real_soldcount and max_soldcount are independent longs; no setter compares
	 * them, so real_soldcount can be set above max_soldcount without any error.
	 */
	private long dummy_soldcount;
	private long related_product_id;
	private double market_price;
	/**
	 * status_code, audit_status and allow_offline_pay are raw longs, and this class defines no
	 * named values or allowed range for any of them.
	 */
	private long status_code;
	private long real_soldcount;
	private long max_soldcount;
	private long allow_offline_pay;
	private String unit;
	private String start_time;
	private String picture;
	private String consumption_hint;
	/**
	 * tags is a single String rather than a list, so splitting it into separate tags is left to
	 * whoever reads it.
	 */
	private String tags;
	private long site_id;
	private String update_time;
	private String audit_time;
	private long audit_status;
	
	
	
	/**
	 * The accessor pairs follow the JavaBeans form, so each property name keeps its underscore;
	 * for example getGbp_id and setGbp_id form the property gbp_id.
	 */
	public long getGbp_id() {
		return gbp_id;
	}
	public void setGbp_id(long gbp_id) {
		this.gbp_id = gbp_id;
	}
	public String getExpired_time() {
		return expired_time;
	}
	public void setExpired_time(String expired_time) {
		this.expired_time = expired_time;
	}
	public String getProduct_name() {
		return product_name;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	public String getCreater() {
		return creater;
	}
	public void setCreater(String creater) {
		this.creater = creater;
	}
	public double getUnit_price() {
		return unit_price;
	}
	public void setUnit_price(double unit_price) {
		this.unit_price = unit_price;
	}
	public long getRelated_product_id() {
		return related_product_id;
	}
	public void setRelated_product_id(long related_product_id) {
		this.related_product_id = related_product_id;
	}
	public long getAudit_uid() {
		return audit_uid;
	}
	public void setAudit_uid(long audit_uid) {
		this.audit_uid = audit_uid;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getSupport_policy() {
		return support_policy;
	}
	public void setSupport_policy(String support_policy) {
		this.support_policy = support_policy;
	}
	public long getBusiness_id() {
		return business_id;
	}
	public void setBusiness_id(long business_id) {
		this.business_id = business_id;
	}
	public long getDummy_soldcount() {
		return dummy_soldcount;
	}
	public void setDummy_soldcount(long dummy_soldcount) {
		this.dummy_soldcount = dummy_soldcount;
	}
	public String getTags() {
		return tags;
	}
	public void setTags(String tags) {
		this.tags = tags;
	}
	public long getStatus_code() {
		return status_code;
	}
	public void setStatus_code(long status_code) {
		this.status_code = status_code;
	}
	public long getGb_category_id() {
		return gb_category_id;
	}
	public void setGb_category_id(long gb_category_id) {
		this.gb_category_id = gb_category_id;
	}
	public long getSite_id() {
		return site_id;
	}
	public void setSite_id(long site_id) {
		this.site_id = site_id;
	}
	public String getConsumption_hint() {
		return consumption_hint;
	}
	public void setConsumption_hint(String consumption_hint) {
		this.consumption_hint = consumption_hint;
	}
	public long getMax_soldcount() {
		return max_soldcount;
	}
	public void setMax_soldcount(long max_soldcount) {
		this.max_soldcount = max_soldcount;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public double getMarket_price() {
		return market_price;
	}
	public void setMarket_price(double market_price) {
		this.market_price = market_price;
	}
	public long getAllow_offline_pay() {
		return allow_offline_pay;
	}
	public void setAllow_offline_pay(long allow_offline_pay) {
		this.allow_offline_pay = allow_offline_pay;
	}
	public long getReal_soldcount() {
		return real_soldcount;
	}
	public void setReal_soldcount(long real_soldcount) {
		this.real_soldcount = real_soldcount;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getAudit_time() {
		return audit_time;
	}
	public void setAudit_time(String audit_time) {
		this.audit_time = audit_time;
	}
	public long getAudit_status() {
		return audit_status;
	}
	public void setAudit_status(long audit_status) {
		this.audit_status = audit_status;
	}


		
		
}
