/*
 * Holds one mall shop entry as plain mutable state behind accessor pairs, with no checks or
 * derived values. All numbers are primitives, so unset flags, coordinates and distance read as 0
 * or 0.0, which cannot be told apart from a real zero such as a distance of 0.0. Its field names
 * cover all of LeagueShop's and add is_group, lat, majorbusiness, promotion_msg, isTakeOut,
 * allow_ondoor and allow_reserve.
 */
package cn.torritra.plotwiki.domain.services.shopMail;

public class MallShop {
	
	private int is_group;
	private String address;
	private String logo;
	/**
	 * score_summary is an int here, while League, LeagueShop and Frg_Business keep a
	 * floating-point value. A rating such as 4.5 can therefore only be stored here after the
	 * caller truncates it to 4 or rounds it to 5.
	 */
	private int score_summary;
	private int is_vip;
	private int is_league;
	private double lng;
	private double lat;
	private String sub_title;
	private String business_name;
	private String phone_number;
	private long business_id;
	private String majorbusiness;
	private String league_notice;
	private double distance;
	private String promotion_msg;
	private int isTakeOut;
	/**
	 * allow_ondoor and allow_reserve are int here but Long in Frg_Business, so copying a null Long
	 * from there throws NullPointerException on unboxing.
	 */
	private int allow_ondoor;
	private int allow_reserve;
	
	
	
	
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public int getScore_summary() {
		return score_summary;
	}
	public void setScore_summary(int score_summary) {
		this.score_summary = score_summary;
	}
	public String getPhone_number() {
		return phone_number;
	}
	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}
	public int getIs_group() {
		return is_group;
	}
	public void setIs_group(int is_group) {
		this.is_group = is_group;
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
	public String getLeague_notice() {
		return league_notice;
	}
	public void setLeague_notice(String league_notice) {
		this.league_notice = league_notice;
	}
	public long getBusiness_id() {
		return business_id;
	}
	public void setBusiness_id(long business_id) {
		this.business_id = business_id;
	}
	public String getMajorbusiness() {
		return majorbusiness;
	}
	public void setMajorbusiness(String majorbusiness) {
		this.majorbusiness = majorbusiness;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public int getIsTakeOut() {
		return isTakeOut;
	}
	public void setIsTakeOut(int isTakeOut) {
		this.isTakeOut = isTakeOut;
	}
	public String getPromotion_msg() {
		return promotion_msg;
	}
	public void setPromotion_msg(String promotion_msg) {
		this.promotion_msg = promotion_msg;
	}
	public int getAllow_ondoor() {
		return allow_ondoor;
	}
	public void setAllow_ondoor(int allow_ondoor) {
		this.allow_ondoor = allow_ondoor;
	}
	public int getAllow_reserve() {
		return allow_reserve;
	}
	public void setAllow_reserve(int allow_reserve) {
		this.allow_reserve = allow_reserve;
	}
	
	
	
}
