/*
 * Holds one league shop entry as plain mutable state behind accessor pairs, with no checks or
 * derived values. Its field names overlap with League, but every number is a primitive, so an
 * unset number reads as 0 or 0.0 instead of null. It keeps lng without lat and has no
 * majorbusiness or is_group field.
 */
package cn.torritra.plotwiki.domain.services.shopMail;

public class LeagueShop {
	private String address;
	private long business_id;
	private String league_notice;
	/**
	 * distance is only a stored value; nothing here computes it from lng or any other field.
	 */
	private double distance;
	private int is_vip;
	private String logo;
	/**
	 * score_summary is a double here but an int in MallShop, so copying 4.5 into MallShop needs a
	 * cast that truncates it to 4.
	 */
	private double score_summary;
	private String phone_number;
	private int is_league;
	private double lng;
	private String sub_title;
	private String business_name;

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public double getScore_summary() {
		return score_summary;
	}

	public void setScore_summary(double score_summary) {
		this.score_summary = score_summary;
	}

	public String getPhone_number() {
		return phone_number;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	public int getIs_vip() {
		return is_vip;
	}

	public void setIs_vip(int is_vip) {
		this.is_vip = is_vip;
	}

	public int getIs_league() {
		return is_league;
	}

	public void setIs_league(int is_league) {
		this.is_league = is_league;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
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

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public long getBusiness_id() {
		return business_id;
	}

	public void setBusiness_id(long business_id) {
		this.business_id = business_id;
	}

	public String getLeague_notice() {
		return league_notice;
	}

	public void setLeague_notice(String league_notice) {
		this.league_notice = league_notice;
	}
}
