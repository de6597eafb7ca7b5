/*
 * Holds one business record for the homepage as mutable fields, each written by a setter and read
 * back by a getter with no checks or conversion beyond Java's numeric widening. Instances are
 * gathered into the business list of SiteEntity, which is how the rest of this package reaches
 * them. Fields never set keep Java defaults: null for strings and 0 for numbers.
 */
package cn.torritra.plotwiki.domain.services.homepage;

public class BusinessEntity {

	private String majorbusiness;


	private String business_name;
	private String address;
	private String phone_number;
	private String sub_title;
	private double score_summary;
	private double lng;
	private double lat;
	private int distance;
	private int is_league;
	public void setMajorbusiness(String majorBusiness) {
		this.majorbusiness = majorBusiness;
	}
	public String getMajorbusiness() {
		return majorbusiness;
	}
	
	/**
	 * score_summary is a double, so fractional scores are kept; this setter and the int overload
	 * below both write the same field.
	 */
	public void setScore_summary(double score_summary) {
		this.score_summary = score_summary;
	}
	public void setIs_league(int is_league) {
		this.is_league = is_league;
	}
	public void setBusiness_name(String business_name) {
		this.business_name = business_name;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	
	private int is_vip;
	public void setIs_vip(int is_vip) {
		this.is_vip = is_vip;
	}

	private String logo;
	public void setLogo(String logo) {
		this.logo = logo;
	}
	
	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	/**
	 * Overload for int input: the value is widened to double, so passing 4 stores 4.0, which is
	 * what getScore_summary then returns.
	 */
	public void setScore_summary(int score_summary) {
		this.score_summary = score_summary;
	}
	private String league_notice;
	/**
	 * Kept as a long, unlike the int business_id of GbListEntity and the int-only setter of
	 * PreferentialListEntity.
	 */
	private long business_id;
	public void setBusiness_id(long business_id) {
		this.business_id = business_id;
	}
	public void setLeague_notice(String league_notice) {
		this.league_notice = league_notice;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public String getBusiness_name() {
		return business_name;
	}
	public String getAddress() {
		return address;
	}
	public String getSub_title() {
		return sub_title;
	}
	public int getDistance() {
		return distance;
	}
	public double getLng() {
		return lng;
	}
	public int getIs_vip() {
		return is_vip;
	}
	public String getLogo() {
		return logo;
	}
	public String getPhone_number() {
		return phone_number;
	}
	public double getScore_summary() {
		return score_summary;
	}
	public long getBusiness_id() {
		return business_id;
	}
	public String getLeague_notice() {
		return league_notice;
	}
	public double getLat() {
		return lat;
	}
	public int getIs_league() {
		return is_league;
	}

	
	
}
