/*
 * Holds one merchant record as a mutable bean: delivery fees, opening hours, promotion text,
 * counts of comments and votes, location, certification, site and display settings. Each field has
 * a getter that returns it and a setter that overwrites it, and no method validates, converts or
 * derives a value, so ranges and consistency between fields rest with the code that fills the
 * object. Primitive fields start at 0 or false until set; the String fields and action_id start as
 * null.
 */
package cn.torritra.plotwiki.domain.plot;

/**
 * 商户实体类
 *
 */
public class Shop {
	/**
	 * No method here compares a price with this threshold or selects a fee; the threshold,
	 * deliver_fee and deliver_fee_type are stored side by side and only read back.
	 */
	private float free_deliver_fee_threshold;

	public float getFree_deliver_fee_threshold() {
		return free_deliver_fee_threshold;
	}

	public void setFree_deliver_fee_threshold(float free_deliver_fee_threshold) {
		this.free_deliver_fee_threshold = free_deliver_fee_threshold;
	}

	private float mean_price;

	public float getMean_price() {
		return mean_price;
	}

	public void setMean_price(float mean_price) {
		this.mean_price = mean_price;
	}
	
	/**
	 * Fee amounts are float, so a decimal such as 0.1 is held as the nearest float value rather
	 * than exactly; round before showing or comparing amounts.
	 */
	private float deliver_fee;

	public float getDeliver_fee() {
		return deliver_fee;
	}

	public void setDeliver_fee(float deliver_fee) {
		this.deliver_fee = deliver_fee;
	}
	
	/**
	 * The fee type is a bare long with no constants or checks, so any value passes through
	 * unchanged.
	 */
	private long deliver_fee_type;

	public long getDeliver_fee_type() {
		return deliver_fee_type;
	}

	public void setDeliver_fee_type(long deliver_fee_type) {
		this.deliver_fee_type = deliver_fee_type;
	}
	
	/**
	 * Opening and closing times are plain ints with no unit or range enforced, and nothing here
	 * checks the order of the two.
	 */
	private int opentime;
	private int closetime;
	private String subject;
	private int actived_tpl_id; //商家模板ID
	private String action_name;	//活动名
	/**
	 * Boxed Long, unlike the other ids, so getAction_id returns null until setAction_id is called,
	 * and unboxing that result into a long throws NullPointerException.
	 */
	private Long action_id; //活动ID
	private String countDown; //商家活动倒计时
	/**
	 * youhui_message and preferential_info are separate fields with separate accessors; setting
	 * one never updates the other.
	 */
	private String youhui_message;	//优惠信息
	private long id;
	private String name;
	private String logo;
	private String majorbusiness;
	private String keywords;
	private long state;
	private String zone_code;//小区id
	private String address;	//商家地址
	private String hot_line;  //电话
	private long comment_count;  //评论数
	private long support_count;  //点赞数
	private long oppose_count;	//踩数
	/**
	 * The score total and the score count are stored apart; no average is computed here, and a
	 * caller dividing them must handle a count of 0.
	 */
	private double score_summary;	//业主评分
	private long score_count;	//分数计数
	private String preferential_info; //优惠信息

	public String getPreferential_info() {
		return preferential_info;
	}
	public void setPreferential_info(String preferential_info) {
		this.preferential_info = preferential_info;
	}
	//当前选择的子类
	private String category;
	//当前所在小区
	private String community;
	private String spell;    //拼音
	private long auth_expired_time;	//过期时间
	private long auth_status;   //认证状态
	/**
	 * Attributes such as istakeout, allow_ondoor, allow_reserve, allowgroupbuy and isleague are
	 * held as longs and passed through unchanged; the class restricts them to no set of values.
	 */
	private long istakeout;    //是否可送外卖
	/**
	 * Coordinates are stored as given; no range check or distance calculation happens here, and
	 * lldistance is an independent field set by its own setter.
	 */
	private double lng;
	private double lat;
	private String scale; //营业面积
	private long allow_ondoor;
	private long allow_reserve;
	//商家动态的发布者
	private long creater_uid;
	/**
	 * creater_uid and creater are set separately, so nothing keeps the name matching the uid.
	 */
	private String creater;
	
	/**
	 * Site domain, name and id are independent fields; the class does not look one up from
	 * another.
	 */
	private String site_domain;
	private String site_name;
	private long site_id;


	private long isleague;
	private String discount;
	
	public long getIsleague() {
		return isleague;
	}
	public void setIsleague(long isleague) {
		this.isleague = isleague;
	}
	
	public long getSite_id() {
		return site_id;
	}
	public void setSite_id(long site_id) {
		this.site_id = site_id;
	}
	/**
	 * isshouye has two readers, getIsshouye and isIsshouye, which both return this field, so
	 * either name works for code or tools that expect one style.
	 */
	private boolean isshouye;
	private int showorder;
	/**
	 * The category text and category_id are separate; setting one leaves the other as it was.
	 */
	private long category_id;
	private long allowgroupbuy;
	/**
	 * Primitive double, so a shop whose distance was never set reads 0.0, indistinguishable from a
	 * real distance of zero.
	 */
	private double lldistance;
	
	
	public int getOpentime() {
		return opentime;
	}
	public void setOpentime(int opentime) {
		this.opentime = opentime;
	}
	public int getClosetime() {
		return closetime;
	}
	public void setClosetime(int closetime) {
		this.closetime = closetime;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public int getActived_tpl_id() {
		return actived_tpl_id;
	}
	public void setActived_tpl_id(int actived_tpl_id) {
		this.actived_tpl_id = actived_tpl_id;
	}
	public String getAction_name() {
		return action_name;
	}
	public void setAction_name(String action_name) {
		this.action_name = action_name;
	}

	public Long getAction_id() {
		return action_id;
	}

	public void setAction_id(Long action_id) {
		this.action_id = action_id;
	}
	public String getCountDown() {
		return countDown;
	}
	public void setCountDown(String countDown) {
		this.countDown = countDown;
	}
	public String getYouhui_message() {
		return youhui_message;
	}
	public void setYouhui_message(String youhui_message) {
		this.youhui_message = youhui_message;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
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
	public String getMajorbusiness() {
		return majorbusiness;
	}
	public void setMajorbusiness(String majorbusiness) {
		this.majorbusiness = majorbusiness;
	}
	public String getKeywords() {
		return keywords;
	}
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
	public long getState() {
		return state;
	}
	public void setState(long state) {
		this.state = state;
	}
	public String getZone_code() {
		return zone_code;
	}
	public void setZone_code(String zone_code) {
		this.zone_code = zone_code;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getHot_line() {
		return hot_line;
	}
	public void setHot_line(String hot_line) {
		this.hot_line = hot_line;
	}
	public long getComment_count() {
		return comment_count;
	}
	public void setComment_count(long comment_count) {
		this.comment_count = comment_count;
	}
	public long getSupport_count() {
		return support_count;
	}
	public void setSupport_count(long support_count) {
		this.support_count = support_count;
	}
	public long getOppose_count() {
		return oppose_count;
	}
	public void setOppose_count(long oppose_count) {
		this.oppose_count = oppose_count;
	}
	public double getScore_summary() {
		return score_summary;
	}
	public void setScore_summary(double score_summary) {
		this.score_summary = score_summary;
	}
	public long getScore_count() {
		return score_count;
	}
	public void setScore_count(long score_count) {
		this.score_count = score_count;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getCommunity() {
		return community;
	}
	public void setCommunity(String community) {
		this.community = community;
	}
	public String getSpell() {
		return spell;
	}
	public void setSpell(String spell) {
		this.spell = spell;
	}
	public long getAuth_expired_time() {
		return auth_expired_time;
	}
	public void setAuth_expired_time(long auth_expired_time) {
		this.auth_expired_time = auth_expired_time;
	}
	public long getAuth_status() {
		return auth_status;
	}
	public void setAuth_status(long auth_status) {
		this.auth_status = auth_status;
	}
	public long getIstakeout() {
		return istakeout;
	}
	public void setIstakeout(long istakeout) {
		this.istakeout = istakeout;
	}
	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public String getScale() {
		return scale;
	}
	public void setScale(String scale) {
		this.scale = scale;
	}
	public long getAllow_ondoor() {
		return allow_ondoor;
	}
	public void setAllow_ondoor(long allow_ondoor) {
		this.allow_ondoor = allow_ondoor;
	}
	public long getAllow_reserve() {
		return allow_reserve;
	}
	public void setAllow_reserve(long allow_reserve) {
		this.allow_reserve = allow_reserve;
	}
	public long getCreater_uid() {
		return creater_uid;
	}
	public void setCreater_uid(long creater_uid) {
		this.creater_uid = creater_uid;
	}
	public String getCreater() {
		return creater;
	}
	public void setCreater(String creater) {
		this.creater = creater;
	}
	public String getSite_domain() {
		return site_domain;
	}
	public void setSite_domain(String site_domain) {
		this.site_domain = site_domain;
	}
	public String getSite_name() {
		return site_name;
	}
	public void setSite_name(String site_name) {
		this.site_name = site_name;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	
	public boolean getIsshouye() {
		return isshouye;
	}
	public void setIsshouye(boolean isshouye) {
		this.isshouye = isshouye;
	}
	
	public boolean isIsshouye() {
		return isshouye;
	}
	
	public int getShoworder() {
		return showorder;
	}
	public void setShoworder(int showorder) {
		this.showorder = showorder;
	}
	public long getCategory_id() {
		return category_id;
	}
	
	public void setCategory_id(long category_id) {
		this.category_id = category_id;
	}

	public long getAllowgroupbuy() {
		return allowgroupbuy;
	}
	public void setAllowgroupbuy(long allowgroupbuy) {
		this.allowgroupbuy = allowgroupbuy;
	}
	public double getLldistance() {
		return lldistance;
	}
	public void setLldistance(double lldistance) {
		this.lldistance = lldistance;
	}

}
