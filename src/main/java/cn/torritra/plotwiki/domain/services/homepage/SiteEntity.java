/*
 * Aggregates everything one site carries: scalar details such as siteid, sitename, plotid,
 * plotname, siteurl, phone and zoningCode, plus lists of this package's record classes and of
 * CouponListEntity. It is the payload that SiteInfoResponse wraps. Every setter stores its
 * argument as is, list references included, and every getter hands that same reference back. The
 * lists are therefore shared rather than copied, and a caller that edits a returned list changes
 * the entity. Any field not set stays null, or 0 for the int fields.
 */
package cn.torritra.plotwiki.domain.services.homepage;

import cn.torritra.plotwiki.domain.neighborhood.home.CouponListEntity;

import java.util.List;

public class SiteEntity {

	private String all_activity_url;
	private int plotid;
	/**
	 * Each list may be null as well as empty, because no member of this class replaces null with
	 * an empty list, so readers must check for null.
	 */
	private List<OnlineListEntity> onlineList ;
	private List<BusinessEntity> business;
	private List<LeaguebusinessEntity> leaguebusiness;
	private String plotname ;
	private List<DiscountListEntity> discountList ;
	private List<PreferentialListEntity> preferentialList ;
	private String siteurl ;
	private String zoningCode ;
	private int dev ;
	private String phone;
	private List<GbListEntity> gbList ;
	private List<CouponListEntity> couponList;
	private String sitename;
	private int siteid;
	private List<CategoryEntity> category;
	
	public int getPlotid() {
		return plotid;
	}
	
	public void setPlotid(int plotid) {
		this.plotid = plotid;
	}
	
	public String getAll_activity_url() {
		return all_activity_url;
	}

	public void setAll_activity_url(String all_activity_url) {
		this.all_activity_url = all_activity_url;
	}

	/**
	 * activityJsonList and all_activity_url are independent fields; setting one never fills or
	 * changes the other.
	 */
	public List<ActivityListEntity> getActivityJsonList() {
		return activityJsonList;
	}

	public void setActivityJsonList(List<ActivityListEntity> activityJsonList) {
		this.activityJsonList = activityJsonList;
	}

	private List<ActivityListEntity> activityJsonList;

	public void setDiscountList(List<DiscountListEntity> discountList) {
		this.discountList = discountList;
	}

	public void setSiteurl( String siteurl) {
		this.siteurl = siteurl ;
	}

	public void setLeaguebusiness(List<LeaguebusinessEntity>  leaguebusiness ) {
		this.leaguebusiness = leaguebusiness ;
	}

	public void setBusiness(List<BusinessEntity> business ) {
		this.business = business ;
	}

	public void setOnlineList(List<OnlineListEntity> onlineList ) {
		this.onlineList = onlineList ;
	}

	public void setPlotname( String plotname) {
		this.plotname = plotname ;
	}

	public void setPreferentialList(List<PreferentialListEntity> preferentialList ) {
		this.preferentialList = preferentialList ;
	}

	public void setZoningCode( String zoningCode) {
		this.zoningCode = zoningCode ;
	}

	public void setDev(int dev) {
		this.dev = dev ;
	}

	public void setPhone( String phone) {
		this.phone = phone ;
	}

	public void setGbList(List<GbListEntity> gbList ) {
		this.gbList = gbList ;
	}

	/**
	 * couponList holds CouponListEntity from the neighborhood.home package, the only element type
	 * here imported from outside this package.
	 */
	public void setCouponList(List<CouponListEntity> couponList ) {
		this.couponList = couponList ;
	}

	public void setSitename( String sitename) {
		this.sitename = sitename ;
	}

	public void setSiteid( int siteid) {
		this.siteid = siteid ;
	}

	public void setCategory(List<CategoryEntity> category ) {
		this.category = category ;
	}

	public List<DiscountListEntity> getDiscountList() {
		return discountList;
	}

	public String getSiteurl() {
		return siteurl;
	}

	public List<LeaguebusinessEntity> getLeaguebusiness() {
		return leaguebusiness;
	}

	/**
	 * Named differently from the field and its setter, it returns the list stored by setBusiness.
	 */
	public List<BusinessEntity> getBusinessList() {
		return business;
	}

	public List<OnlineListEntity> getOnlineList() {
		return onlineList;
	}

	public String getPlotname() {
		return plotname;
	}

	public List<PreferentialListEntity> getPreferentialList() {
		return preferentialList;
	}

	public String getZoningCode() {
		return zoningCode;
	}

	public int getDev() {
		return dev;
	}

	public String getPhone() {
		return phone;
	}

	public List<GbListEntity> getGbList() {
		return gbList;
	}

	public List<CouponListEntity> getCouponList() {
		return couponList;
	}

	public String getSitename() {
		return sitename;
	}

	public int getSiteid() {
		return siteid;
	}

	public List<CategoryEntity> getCategory() {
		return category;
	}

	
}
