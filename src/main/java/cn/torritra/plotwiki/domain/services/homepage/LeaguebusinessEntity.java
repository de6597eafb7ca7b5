/*
 * Holds one business record for the leaguebusiness list of SiteEntity. It has the same kinds of
 * fields as BusinessEntity except is_league and majorbusiness. Setters store values unchanged and
 * getters return them, so a string that was never set stays null and a number stays 0.
 */
package cn.torritra.plotwiki.domain.services.homepage;

public class LeaguebusinessEntity {

	public void setBusiness_name( String business_name) {
		this.business_name = business_name ;
	}
	
	public void setAddress( String address) {
		this.address = address ;
	}

	public void setSub_title( String sub_title) {
		this.sub_title = sub_title ;
	}

	/**
	 * distance is an int, so a caller holding a fractional distance must round or truncate it
	 * before calling.
	 */
	public void setDistance(int distance) {
		this.distance = distance ;
	}

	public void setLng(double lng) {
		this.lng = lng ;
	}

	public void setIs_vip(int is_vip) {
		this.is_vip = is_vip ;
	}

	public void setLogo( String logo) {
		this.logo = logo ;
	}

	public void setPhone_number( String phone_number) {
		this.phone_number = phone_number ;
	}

	/**
	 * score_summary here is an int with only an int setter, so a fractional score can't be stored.
	 * Passing a double needs an explicit cast that drops the fraction, so 4.7 becomes 4.
	 */
	public void setScore_summary(int  score_summary) {
		this.score_summary =  score_summary ;
	}

	public void setBusiness_id(long  business_id) {
		this.business_id =  business_id ;
	}

	public void setLeague_notice( String league_notice) {
		this.league_notice = league_notice ;
	}

	public void setLat( double lat) {
		this.lat = lat ;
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

	public int getScore_summary() {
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


	private String business_name;
	private String address;
	private String sub_title;
	private int distance;
	private double lng;
	private int is_vip;
	private String logo;
	private String phone_number;
	private int score_summary;
	private long business_id;
	private String league_notice;
	private double lat;

	
}
