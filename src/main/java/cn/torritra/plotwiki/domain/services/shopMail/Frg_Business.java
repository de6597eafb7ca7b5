/*
 * Holds one business record as plain mutable state: each private field is read and written only
 * through its matching getter and setter, with no validation, defaults or links between fields.
 * Five public Long constants sit beside the fields. Most numeric fields are boxed Long or Double,
 * so a value that was never set reads back as null rather than 0. Unboxing such a null into a long
 * or double throws NullPointerException.
 */
package cn.torritra.plotwiki.domain.services.shopMail;

import java.util.List;

public class Frg_Business {
	
	
	
	private String id;
	private Long business_id;
	private String address;
	private String name;
	private String logo;
	private String hotline;
	private String keywords;
	private String zoning_code;
	/**
	 * setCategory and setAuth keep the very list they are given, not a copy, so later changes made
	 * by the caller show up through getCategory and getAuth, and a null list is stored as null.
	 */
	private List<String> category;
	private Long isshop;
	private Long category_id;
	private String description;
	private String profile;
	private Long site_id;
	private String site_domain;
	private List<Long> auth;
	private Long isvip;
	/**
	 * Unlike the boxed fields, inStock is a primitive boolean that starts as false, and its getter
	 * takes the boolean bean form isInStock rather than getInStock.
	 */
	private boolean inStock;
	private Long allow_ondoor;
	private Long allow_reserve;
	private String store;
	private Long last_modified;
	/**
	 * score_summary is a Double here while MallShop keeps an int of the same name, so moving 4.5
	 * across needs a cast that truncates it to 4.
	 */
	private Double score_summary;
	
	/**
	 * These constants are Long objects, so compare them by value with equals or longValue(); for
	 * example ALLOWONDOOR.equals(16L) is true, whereas == between two Long references tests
	 * identity, not value.
	 */
	public static final Long ALLOWONDOOR = 16L;
	public static final Long ALLOWRESERVE = 32L;
	
	public static final Long VIP = 1L;
	public static final Long GROUP = 64L;
	public static final Long LEAGUE	= 2L;

	
	
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public Long getBusiness_id() {
		return business_id;
	}
	public void setBusiness_id(Long business_id) {
		this.business_id = business_id;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getHotline() {
		return hotline;
	}
	public void setHotline(String hotline) {
		this.hotline = hotline;
	}
	public String getKeywords() {
		return keywords;
	}
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
	public Long getIsshop() {
		return isshop;
	}
	public void setIsshop(Long isshop) {
		this.isshop = isshop;
	}
	public List<String> getCategory() {
		return category;
	}
	public void setCategory(List<String> category) {
		this.category = category;
	}
	public Long getCategory_id() {
		return category_id;
	}
	public void setCategory_id(Long category_id) {
		this.category_id = category_id;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getProfile() {
		return profile;
	}
	public void setProfile(String profile) {
		this.profile = profile;
	}
	public Long getSite_id() {
		return site_id;
	}
	public void setSite_id(Long site_id) {
		this.site_id = site_id;
	}
	public String getSite_domain() {
		return site_domain;
	}
	public void setSite_domain(String site_domain) {
		this.site_domain = site_domain;
	}
	public boolean isInStock() {
		return inStock;
	}
	public void setInStock(boolean inStock) {
		this.inStock = inStock;
	}
	public String getZoning_code() {
		return zoning_code;
	}
	public void setZoning_code(String zoning_code) {
		this.zoning_code = zoning_code;
	}
	public List<Long> getAuth() {
		return auth;
	}
	public void setAuth(List<Long> auth) {
		this.auth = auth;
	}
	public Long getIsvip() {
		return isvip;
	}
	public void setIsvip(Long isvip) {
		this.isvip = isvip;
	}
	public Long getAllow_ondoor() {
		return allow_ondoor;
	}
	public void setAllow_ondoor(Long allow_ondoor) {
		this.allow_ondoor = allow_ondoor;
	}
	public Long getAllow_reserve() {
		return allow_reserve;
	}
	public void setAllow_reserve(Long allow_reserve) {
		this.allow_reserve = allow_reserve;
	}
	public String getStore() {
		return store;
	}
	public void setStore(String store) {
		this.store = store;
	}
	public Long getLast_modified() {
		return last_modified;
	}
	public void setLast_modified(Long last_modified) {
		this.last_modified = last_modified;
	}
	public Double getScore_summary() {
		return score_summary;
	}
	public void setScore_summary(Double score_summary) {
		this.score_summary = score_summary;
	}
	
	
}
