/*
 * Holds one product entry tied to a business, with its prices, sold count, expiry and position,
 * for the gbList of SiteEntity. Setters store values unchanged and getters return them. No check
 * links old_price to current_price or limits any field's range, and unset fields keep Java
 * defaults.
 */
package cn.torritra.plotwiki.domain.services.homepage;

public class GbListEntity {

	public void setBusiness_name( String business_name) {
		this.business_name = business_name ;
	}

	public void setDistance(int distance) {
		this.distance = distance ;
	}

	public void setLng(double lng) {
		this.lng = lng ;
	}

	public void setOld_price(double  old_price ) {
		this.old_price = old_price ;
	}

	public void setProduct_id(int product_id) {
		this.product_id = product_id ;
	}

	public void setLogo( String logo) {
		this.logo = logo ;
	}

	/**
	 * expired_time is kept as the raw String given, so any parsing of it or comparison with the
	 * current time is left to the caller.
	 */
	public void setExpired_time( String  expired_time ) {
		this.expired_time = expired_time ;
	}

	public void setCurrent_price( double  current_price ) {
		this.current_price = current_price ;
	}

	public void setProduct_name( String product_name) {
		this.product_name = product_name ;
	}

	/**
	 * business_id is an int here while BusinessEntity uses a long, so copying a long id in needs
	 * an explicit cast, and values beyond the int range would be truncated.
	 */
	public void setBusiness_id(int business_id) {
		this.business_id = business_id ;
	}

	public void setLat(double lat) {
		this.lat = lat ;
	}

	public void setSold_count(int sold_count) {
		this.sold_count = sold_count ;
	}

	public String getBusiness_name() {
		return business_name;
	}

	public int getDistance() {
		return distance;
	}

	public double getLng() {
		return lng;
	}

	public double getOld_price() {
		return old_price;
	}

	public int getProduct_id() {
		return product_id;
	}

	public String getLogo() {
		return logo;
	}

	public String getExpired_time() {
		return expired_time;
	}

	public double getCurrent_price() {
		return current_price;
	}

	public String getProduct_name() {
		return product_name;
	}

	public int getBusiness_id() {
		return business_id;
	}

	public double getLat() {
		return lat;
	}

	public int getSold_count() {
		return sold_count;
	}

	private String business_name;
	private int distance ;
	private double lng;
	private double old_price;
	private int product_id;
	private String logo;
	private String expired_time;
	private double current_price ;
	private String product_name;
	private int business_id;
	private double lat;
	private int sold_count;
	
	
}
