/*
 * Describes one merchant in full: identity, contact and profile text, flags stored as ints,
 * location, and lists of comments, group-buy items, products, coupons and preferential notices.
 * Every member is a plain getter or setter except toString, and no setter validates or derives
 * anything, so callers may fill and read fields in any order. Wrapper fields such as id, score,
 * score_summary, longitude and latitude stay null until set, while int and boolean fields start at
 * 0 and false. Because the class is Serializable, each object held in its fields must also be
 * serializable for an instance to be written out.
 */
package cn.torritra.plotwiki.domain.services.business;

import cn.torritra.plotwiki.domain.services.comment.Comment;
import cn.torritra.plotwiki.domain.services.coupon.BusinessCouponListItem;
import cn.torritra.plotwiki.domain.services.groupbuy.GroupBuyItem;
import cn.torritra.plotwiki.domain.services.product.Product;

import java.io.Serializable;
import java.util.List;

public class Business implements Serializable {
	private Long id; // id
	private String business_name; // 商户名
	private String website;
	private String email;
	private Long score; // 积分
	private String profile; // 商家简介
	private String logo; // 商家logo
	private String majorbusiness; // 所属行业
	private String address; // 地址
	private int allow_ondoor; // 允许上门
	private String business_hour; // 营业时间
	private int istakeout; // 自取开关
	private String business_url;
	/**
	 * noticeCount is kept apart from notices; setNotices does not update it, so it can disagree
	 * with notices.size().
	 */
	private int noticeCount;
	private int is_vip;
	private String hot_line; //热线
	/**
	 * A Double rather than a double, so getScore_summary can return null, and unboxing it while
	 * unset throws NullPointerException.
	 */
	private Double score_summary; // 商家评分总结
	private List<BusinessPreferentialNotice> notices;
	private String banner;
	/**
	 * Distance is an int here, so a caller must drop any fractional part before setDistance;
	 * BusinessSimple keeps it as a double.
	 */
	private int distance;
	/**
	 * is_league and league_notice are set separately; nothing ties the notice text to the flag
	 * value.
	 */
	private int is_league;
	private String league_notice;
	/**
	 * The accessors are named getIsShop and setIsShop, so bean-style tools see a property called
	 * isShop rather than shop.
	 */
	private int isShop;//是否实体店
	public void setIsShop(int isShop) {
		this.isShop = isShop;
	}
	public int getIsShop() {
		return isShop;
	}
	public String getBanner() {
		return banner;
	}


	public void setBanner(String banner) {
		this.banner = banner;
	}


	public int getIs_league() {
		return is_league;
	}



	public void setIs_league(int is_league) {
		this.is_league = is_league;
	}



	public String getLeague_notice() {
		return league_notice;
	}



	public void setLeague_notice(String league_notice) {
		this.league_notice = league_notice;
	}



	/**
	 * Coordinates are Double wrappers, so a missing position reads as null rather than 0.0 and
	 * must be checked before arithmetic.
	 */
	private Double longitude;
	private String comment_body; // 评论总述
	private Double latitude;
	/**
	 * With isCollected() and setCollected(), the JavaBeans property name for this field is
	 * collected, not isCollected.
	 */
	private boolean isCollected;
	private BusinessOwner owner; // 商家管理员

	/**
	 * These four lists are stored and returned as the same reference with no copy, so changes made
	 * through a getter's result show up in this object.
	 */
	private List<Comment> comment;
	private List<GroupBuyItem> gbList;
	private List<Product> product;
	private List<BusinessCouponListItem> couponList;

	private String service;

	private String standard;

	private String delivery_free;
	private String traffic_route;
	private String delivery_speed;
	/**
	 * allow_reserve, like allow_ondoor and istakeout, is an int flag with no range check, and it
	 * reads as 0 when unset.
	 */
	private int allow_reserve;

	public List<BusinessCouponListItem> getCouponList() {
		return couponList;
	}

	public void setCouponList(List<BusinessCouponListItem> couponList) {
		this.couponList = couponList;
	}

	public List<GroupBuyItem> getGbList() {
		return gbList;
	}

	public List<Comment> getComment() {
		return comment;
	}

	public void setComment(List<Comment> comment) {
		this.comment = comment;
	}

	public void setGbList(List<GroupBuyItem> gbList) {
		this.gbList = gbList;
	}

	public List<Product> getProduct() {
		return product;
	}

	public void setProduct(List<Product> product) {
		this.product = product;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getDelivery_speed() {
		return delivery_speed;
	}

	public void setDelivery_speed(String delivery_speed) {
		this.delivery_speed = delivery_speed;
	}

	public String getStandard() {
		return standard;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public String getDelivery_free() {
		return delivery_free;
	}

	public void setDelivery_free(String delivery_free) {
		this.delivery_free = delivery_free;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getTraffic_route() {
		return traffic_route;
	}

	public void setTraffic_route(String traffic_route) {
		this.traffic_route = traffic_route;
	}

	public int getIs_vip() {
		return is_vip;
	}

	public void setIs_vip(int is_vip) {
		this.is_vip = is_vip;
	}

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

	public String getHot_line() {
		return hot_line;
	}

	public void setHot_line(String hot_line) {
		this.hot_line = hot_line;
	}

	public List<BusinessPreferentialNotice> getNotices() {
		return notices;
	}

	public void setNotices(List<BusinessPreferentialNotice> notices) {
		this.notices = notices;
	}

	public String getBusiness_url() {
		return business_url;
	}

	public void setBusiness_url(String business_url) {
		this.business_url = business_url;
	}

	public int getIstakeout() {
		return istakeout;
	}

	public void setIstakeout(int istakeout) {
		this.istakeout = istakeout;
	}

	public String getBusiness_hour() {
		return business_hour;
	}

	public void setBusiness_hour(String business_hour) {
		this.business_hour = business_hour;
	}

	public int getAllow_ondoor() {
		return allow_ondoor;
	}

	public void setAllow_ondoor(int allow_ondoor) {
		this.allow_ondoor = allow_ondoor;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * getName and setName read and write business_name, so accessor-based mappers see a property
	 * called name while field-based ones see business_name.
	 */
	public String getName() {

		return business_name;
	}

	public void setName(String business_name) {
		this.business_name = business_name;
	}

	/**
	 * Accessor-based tools see this as businessOwner, although the field is named owner.
	 */
	public BusinessOwner getBusinessOwner() {
		return owner;
	}

	public void setBusinessOwner(BusinessOwner owner) {
		this.owner = owner;
	}

	public int getAllow_reserve() {
		return allow_reserve;
	}

	public void setAllow_reserve(int allow_reserve) {
		this.allow_reserve = allow_reserve;
	}
	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
	public int getNoticeCount() {
		return noticeCount;
	}

	public void setNoticeCount(int noticeCount) {
		this.noticeCount = noticeCount;
	}
	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public String getMajorbusiness() {
		return majorbusiness;
	}

	public void setMajorbusiness(String majorbusiness) {
		this.majorbusiness = majorbusiness;
	}

	public boolean isCollected() {
		return isCollected;
	}

	public void setCollected(boolean isCollected) {
		this.isCollected = isCollected;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Returns null when no score was set, since the field is a Long wrapper.
	 */
	public Long getScore() {
		return score;
	}

	public void setScore(Long score) {
		this.score = score;
	}

	public String getComment_body() {
		return comment_body;
	}

	public void setComment_body(String comment_body) {
		this.comment_body = comment_body;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	/**
	 * Only eleven scalar fields are printed; the lists, owner, flags and contact fields are left
	 * out, so the output stays short and never walks nested objects, and unset wrappers print as
	 * null.
	 */
	@Override
	public String toString() {
		return "Businesses [id=" + id + ", business_name=" + business_name
				+ ", logo=" + logo + ", majorbusiness=" + majorbusiness
				+ ", longitude=" + longitude + ", latitude=" + latitude
				+ ", address=" + address + ", hot_line=" + hot_line
				+ ", score_summary=" + score_summary + ", score=" + score
				+ ", comment_body=" + comment_body + "]";
	}

}
