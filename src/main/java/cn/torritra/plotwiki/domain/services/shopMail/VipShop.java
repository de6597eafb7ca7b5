/*
 * Holds one record as a mutable bean. Every field has its own getter and setter, which copy the
 * value in or out with no validation, conversion or side effect. Fields never set keep Java
 * defaults: 0, 0.0 or null. The class stores numeric codes and flags as longs and dates as
 * Strings, and it never interprets, combines or checks any of them. Callers may set fields in any
 * order, and reading a field never changes state.
 */
package cn.torritra.plotwiki.domain.services.shopMail;

/**
 * With no declared constructor, the implicit public no-argument constructor creates an all-default
 * instance. Since equals and hashCode are not overridden, instances compare by identity.
 */
public class VipShop {
		/**
		 * This field is a double, unlike the long field of the same name in SpecialRecommend.
		 * Moving a value from here to there needs an explicit narrowing cast that drops the
		 * fraction, so 4.7 becomes 4.
		 */
		private double score_summary;

		private String scale;

		private  long id;
		private  long isshop;
		private  String description;
		private  String name;
		private  long support_count;
		/**
		 * This is a long, while updateddate, registereddate and createddate are Strings. The class
		 * converts between none of them.
		 */
		private  long auth_expired_time;
		private  long business_status;
		/**
		 * Longitude and latitude are separate doubles with no range check. A value such as 200.0
		 * is stored as given, and nothing pairs or validates the two together.
		 */
		private  double longitude;
		private  long open_contact_person;
		private  long allow_reserve;
		private  long vip_present_code;
		private  long oppose_count;
		/**
		 * Kept as a String, so leading zeros in the text survive, which a numeric field would
		 * lose.
		 */
		private  String license_number;
		private  long state;
		private  double score_count;
		/**
		 * Closetime and opentime are independent longs. Nothing enforces an order between them, so
		 * closetime may be set lower than opentime.
		 */
		private  long closetime;
		private  long industry_rank_id;
		private  String auxiliary_info;
		private  String updateddate;
		private  long accreditation_id;
		private  String allow_payment_method;
		private  long opentime;
		private  String zone_code;
		private  String spell;
		private  String profile;
		private  String tags;
		private  long comment_count;
		private  String logo;
		private  long auth_status;
		private  String registereddate;
		private  String hot_line;
		private  long creater_uid;
		private  String keywords;
		private  String website;
		private  long actived_tpl_id;
		private  long site_id;
		private  long category_id;
		private  String createddate;
		/**
		 * Kept as a String for the same reason as license_number: characters and leading zeros are
		 * preserved exactly as set.
		 */
		private  String postcode;
		private  String contact_info;
		private  long istakeout;
		private  long allow_ondoor;
		private  String address;
		private  long mobile_validate_status;
		private  double latitude;
		private String majorbusiness;
		
		
		/**
		 * The accessor pairs do not follow field order. Order has no effect on behaviour, because
		 * bean tools find properties by method name, not by position.
		 */
		public String getScale() {
			return scale;
		}
		public void setScale(String scale) {
			this.scale = scale;
		}
		/**
		 * Returns the double exactly as stored. A fresh instance gives 0.0, which cannot be told
		 * apart from a score explicitly set to zero.
		 */
		public double getScore_summary() {
			return score_summary;
		}
		public void setScore_summary(double score_summary) {
			this.score_summary = score_summary;
		}
		public String getLicense_number() {
			return license_number;
		}
		public void setLicense_number(String license_number) {
			this.license_number = license_number;
		}
		public long getState() {
			return state;
		}
		public void setState(long state) {
			this.state = state;
		}
		public double getScore_count() {
			return score_count;
		}
		public void setScore_count(double score_count) {
			this.score_count = score_count;
		}
		public long getClosetime() {
			return closetime;
		}
		public void setClosetime(long closetime) {
			this.closetime = closetime;
		}
		public String getAuxiliary_info() {
			return auxiliary_info;
		}
		public void setAuxiliary_info(String auxiliary_info) {
			this.auxiliary_info = auxiliary_info;
		}
		public String getUpdateddate() {
			return updateddate;
		}
		public void setUpdateddate(String updateddate) {
			this.updateddate = updateddate;
		}
		public long getAccreditation_id() {
			return accreditation_id;
		}
		public void setAccreditation_id(long accreditation_id) {
			this.accreditation_id = accreditation_id;
		}
		public String getAllow_payment_method() {
			return allow_payment_method;
		}
		public void setAllow_payment_method(String allow_payment_method) {
			this.allow_payment_method = allow_payment_method;
		}
		/**
		 * Defaults to 0 until setId is called. No uniqueness or positivity rule is applied.
		 */
		public long getId() {
			return id;
		}
		public void setId(long id) {
			this.id = id;
		}
		public long getIsshop() {
			return isshop;
		}
		public void setIsshop(long isshop) {
			this.isshop = isshop;
		}
		public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public long getSupport_count() {
			return support_count;
		}
		public void setSupport_count(long support_count) {
			this.support_count = support_count;
		}
		public long getAuth_expired_time() {
			return auth_expired_time;
		}
		public void setAuth_expired_time(long auth_expired_time) {
			this.auth_expired_time = auth_expired_time;
		}
		public long getBusiness_status() {
			return business_status;
		}
		public void setBusiness_status(long business_status) {
			this.business_status = business_status;
		}
		public double getLongitude() {
			return longitude;
		}
		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}
		public long getOpen_contact_person() {
			return open_contact_person;
		}
		public void setOpen_contact_person(long open_contact_person) {
			this.open_contact_person = open_contact_person;
		}
		/**
		 * allow_reserve, allow_ondoor, isshop and istakeout are longs rather than booleans. Any
		 * value, such as 2 or -1, is accepted and returned as given.
		 */
		public long getAllow_reserve() {
			return allow_reserve;
		}
		public void setAllow_reserve(long allow_reserve) {
			this.allow_reserve = allow_reserve;
		}
		/**
		 * Held as a long, so a code given as text with leading zeros would lose them once parsed
		 * to fit here.
		 */
		public long getVip_present_code() {
			return vip_present_code;
		}
		public void setVip_present_code(long vip_present_code) {
			this.vip_present_code = vip_present_code;
		}
		public long getOppose_count() {
			return oppose_count;
		}
		public void setOppose_count(long oppose_count) {
			this.oppose_count = oppose_count;
		}
		public long getIndustry_rank_id() {
			return industry_rank_id;
		}
		public void setIndustry_rank_id(long industry_rank_id) {
			this.industry_rank_id = industry_rank_id;
		}
		public long getOpentime() {
			return opentime;
		}
		public void setOpentime(long opentime) {
			this.opentime = opentime;
		}
		public String getZone_code() {
			return zone_code;
		}
		public void setZone_code(String zone_code) {
			this.zone_code = zone_code;
		}
		public String getSpell() {
			return spell;
		}
		public void setSpell(String spell) {
			this.spell = spell;
		}
		public String getProfile() {
			return profile;
		}
		public void setProfile(String profile) {
			this.profile = profile;
		}
		public String getTags() {
			return tags;
		}
		public void setTags(String tags) {
			this.tags = tags;
		}
		public long getComment_count() {
			return comment_count;
		}
		public void setComment_count(long comment_count) {
			this.comment_count = comment_count;
		}
		/**
		 * Plain String reference with no check on its content. An empty string and null are both
		 * stored and returned as they are.
		 */
		public String getLogo() {
			return logo;
		}
		public void setLogo(String logo) {
			this.logo = logo;
		}
		public long getAuth_status() {
			return auth_status;
		}
		public void setAuth_status(long auth_status) {
			this.auth_status = auth_status;
		}
		public String getRegistereddate() {
			return registereddate;
		}
		public void setRegistereddate(String registereddate) {
			this.registereddate = registereddate;
		}
		public String getHot_line() {
			return hot_line;
		}
		public void setHot_line(String hot_line) {
			this.hot_line = hot_line;
		}
		public long getCreater_uid() {
			return creater_uid;
		}
		public void setCreater_uid(long creater_uid) {
			this.creater_uid = creater_uid;
		}
		public String getKeywords() {
			return keywords;
		}
		public void setKeywords(String keywords) {
			this.keywords = keywords;
		}
		public String getWebsite() {
			return website;
		}
		public void setWebsite(String website) {
			this.website = website;
		}
		public long getActived_tpl_id() {
			return actived_tpl_id;
		}
		public void setActived_tpl_id(long actived_tpl_id) {
			this.actived_tpl_id = actived_tpl_id;
		}
		public long getSite_id() {
			return site_id;
		}
		public void setSite_id(long site_id) {
			this.site_id = site_id;
		}
		public long getCategory_id() {
			return category_id;
		}
		public void setCategory_id(long category_id) {
			this.category_id = category_id;
		}
		public String getCreateddate() {
			return createddate;
		}
		public void setCreateddate(String createddate) {
			this.createddate = createddate;
		}
		public String getPostcode() {
			return postcode;
		}
		public void setPostcode(String postcode) {
			this.postcode = postcode;
		}
		public String getContact_info() {
			return contact_info;
		}
		public void setContact_info(String contact_info) {
			this.contact_info = contact_info;
		}
		public long getIstakeout() {
			return istakeout;
		}
		public void setIstakeout(long istakeout) {
			this.istakeout = istakeout;
		}
		public long getAllow_ondoor() {
			return allow_ondoor;
		}
		public void setAllow_ondoor(long allow_ondoor) {
			this.allow_ondoor = allow_ondoor;
		}
		public String getAddress() {
			return address;
		}
		public void setAddress(String address) {
			this.address = address;
		}
		public long getMobile_validate_status() {
			return mobile_validate_status;
		}
		public void setMobile_validate_status(long mobile_validate_status) {
			this.mobile_validate_status = mobile_validate_status;
		}
		public double getLatitude() {
			return latitude;
		}
		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}
		/**
		 * Like every getter in the class, this returns the last value set, or the default when
		 * none was set. It has no lazy loading or side effect.
		 */
		public String getMajorbusiness() {
			return majorbusiness;
		}
		public void setMajorbusiness(String majorbusiness) {
			this.majorbusiness = majorbusiness;
		}
  }
