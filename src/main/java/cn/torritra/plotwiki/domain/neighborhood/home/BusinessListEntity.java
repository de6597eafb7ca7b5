/*
 * Mutable record for one business entry: name, address, id, logo, phone, subtitle, notice text, an
 * integer score summary, an integer distance and a coordinate pair. It only stores values; nothing
 * here computes distance from lng and lat or validates any field.
 */
package cn.torritra.plotwiki.domain.neighborhood.home;

public class BusinessListEntity {

	private String business_name;
	private String address;
	private int business_id;
	private String logo;
	/**
	 * score_summary is an int, so a fractional score cannot be held here.
	 */
	private int score_summary;
	private String phone_number;
	private String sub_title;
	/**
	 * distance is an int with no unit given in this class; it is stored as passed in and is not
	 * recomputed when lng or lat change.
	 */
	private int distance;
	private double lng;
	private double lat;
	private String league_notice;
	public String getBusiness_name() {
		return business_name;
	}
	public void setBusiness_name(String business_name) {
		this.business_name = business_name;
	}
	public int getScore_summary() {
		return score_summary;
	}
	public void setScore_summary(int score_summary) {
		this.score_summary = score_summary;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	public String getPhone_number() {
		return phone_number;
	}
	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getLeague_notice() {
		return league_notice;
	}
	public void setLeague_notice(String league_notice) {
		this.league_notice = league_notice;
	}
	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public int getBusiness_id() {
		return business_id;
	}
	public void setBusiness_id(int business_id) {
		this.business_id = business_id;
	}
	public String getSub_title() {
		return sub_title;
	}
	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}



}
