/*
 * Holds one league business entry, with location, contact and rating data, as plain mutable state
 * behind accessor pairs, with no checks or derived values. Every number is boxed (Long, Double,
 * Short), so any field never set reads as null, and unboxing it into a primitive throws
 * NullPointerException.
 */
package cn.torritra.plotwiki.domain.services.shopMail;

public class League {

	private String address;
	private Long business_id;
	private String league_notice;
	/**
	 * dist is stored as given and is not computed from lat and lng here. LeagueShop and MallShop
	 * hold a field named distance instead, so copying between these classes must map the name by
	 * hand.
	 */
	private Double dist;
	private String majorbusiness;
	private Double lat;
	private String logo;
	private Double score_summary;
	private String phone_number;
	/**
	 * is_group, is_vip and is_league are Short here, while LeagueShop and MallShop hold them as
	 * int. Widening a Short to int keeps its value, but a null Short throws NullPointerException
	 * on unboxing.
	 */
	private Short is_group;
	private Short is_vip;
	private Short is_league;
	private Double lng;
	private String sub_title;
	private String business_name;

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public Double getScore_summary() {
		return score_summary;
	}

	public void setScore_summary(Double score_summary) {
		this.score_summary = score_summary;
	}

	public String getPhone_number() {
		return phone_number;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	public Short getIs_group() {
		return is_group;
	}

	public void setIs_group(Short is_group) {
		this.is_group = is_group;
	}

	public Short getIs_vip() {
		return is_vip;
	}

	public void setIs_vip(Short is_vip) {
		this.is_vip = is_vip;
	}

	public Short getIs_league() {
		return is_league;
	}

	public void setIs_league(Short is_league) {
		this.is_league = is_league;
	}

	public Double getLng() {
		return lng;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}

	public String getSub_title() {
		return sub_title;
	}

	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}

	public String getBusiness_name() {
		return business_name;
	}

	public void setBusiness_name(String business_name) {
		this.business_name = business_name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Long getBusiness_id() {
		return business_id;
	}

	public void setBusiness_id(Long business_id) {
		this.business_id = business_id;
	}

	public String getLeague_notice() {
		return league_notice;
	}

	public void setLeague_notice(String league_notice) {
		this.league_notice = league_notice;
	}

	public String getMajorbusiness() {
		return majorbusiness;
	}

	public void setMajorbusiness(String majorbusiness) {
		this.majorbusiness = majorbusiness;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getDist() {
		return dist;
	}

	public void setDist(Double dist) {
		this.dist = dist;
	}
}
