/*
 * Carries one shop record as a mutable bean: the default no-argument constructor leaves numeric
 * fields at 0, the single boolean at false and strings at null, and each getter or setter reads or
 * replaces exactly one field with no validation.
 */
package cn.torritra.plotwiki.domain.services.shopMail;

/**
 * 商家详细信息
 *
 */

public class Shop {
    /**
     * id is a primitive long; an unset id reads as 0.
     */
    private long id;
    /**
     * isleague, allow_reserve, allowgroupbuy, istakeout and allow_ondoor are longs, so any integer
     * is accepted, not only 0 and 1.
     */
    private long isleague;
    private String name;
    /**
     * auth_expired_time, opentime and closetime are plain longs with no unit or range enforced, so
     * this class does not check that opentime is earlier than closetime.
     */
    private long auth_expired_time;
    /**
     * support_count and oppose_count are separate counters; neither setter touches the other.
     */
    private long support_count;
    private long showorder;
    private long allow_reserve;
    private long opentime;
    private String zone_code;
    private long oppose_count;
    private String spell;
    /**
     * lat and lng are long, so they hold whole numbers only; a (long) cast from a double
     * coordinate truncates toward zero, turning 30.67 into 30.
     */
    private long lat;
    private long comment_count;
    private long auth_status;
    private String logo;
    private String keywords;
    private long creater_uid;
    private String hot_line;
    /**
     * actived_tpl_id, site_id, category_id, creater_uid and action_id are stored ids only; this
     * class does not look them up, so nothing checks that they refer to existing records.
     */
    private long actived_tpl_id;
    private long site_id;
    private long category_id;
    /**
     * mean_price is a double while deliver_fee and free_deliver_fee_threshold are longs; mixing
     * them in arithmetic promotes the long to double, e.g. 5 + 12.5 gives 17.5.
     */
    private double mean_price;
    private long allowgroupbuy;
    private String preferential_info;
    private long istakeout;
    /**
     * deliver_fee_type, deliver_fee and free_deliver_fee_threshold are stored independently; no
     * fee is computed from them inside this class.
     */
    private long deliver_fee_type;
    private long free_deliver_fee_threshold;
    private long allow_ondoor;
    private String address;
    /**
     * isshouye is the only boolean field, so unlike the long flags it holds just true or false and
     * defaults to false.
     */
    private boolean isshouye;
    private String majorbusiness;
    private long lng;
    /**
     * score_summary and score_count have the same names and double types as in Product; both
     * default to 0.0, so dividing them before they are set gives NaN rather than an exception.
     */
    private double score_summary;
    /**
     * state and auth_status are separate longs; nothing here restricts or relates their values.
     */
    private long state;
    private double score_count;
    private long closetime;
    private String scale;
    private long deliver_fee;
    private long action_id;

    public long getAction_id() {
        return action_id;
    }

    public void setAction_id(long action_id) {
        this.action_id = action_id;
    }

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public long getDeliver_fee() {
        return deliver_fee;
    }

    public void setDeliver_fee(long deliver_fee) {
        this.deliver_fee = deliver_fee;
    }

    public double getScore_summary() {
        return score_summary;
    }

    public void setScore_summary(double score_summary) {
        this.score_summary = score_summary;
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

    public long getLng() {
        return lng;
    }

    public void setLng(long lng) {
        this.lng = lng;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getIsleague() {
        return isleague;
    }

    public void setIsleague(long isleague) {
        this.isleague = isleague;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getAuth_expired_time() {
        return auth_expired_time;
    }

    public void setAuth_expired_time(long auth_expired_time) {
        this.auth_expired_time = auth_expired_time;
    }

    public long getSupport_count() {
        return support_count;
    }

    public void setSupport_count(long support_count) {
        this.support_count = support_count;
    }

    public long getShoworder() {
        return showorder;
    }

    public void setShoworder(long showorder) {
        this.showorder = showorder;
    }

    public long getAllow_reserve() {
        return allow_reserve;
    }

    public void setAllow_reserve(long allow_reserve) {
        this.allow_reserve = allow_reserve;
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

    public long getOppose_count() {
        return oppose_count;
    }

    public void setOppose_count(long oppose_count) {
        this.oppose_count = oppose_count;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    public long getLat() {
        return lat;
    }

    public void setLat(long lat) {
        this.lat = lat;
    }

    public long getComment_count() {
        return comment_count;
    }

    public void setComment_count(long comment_count) {
        this.comment_count = comment_count;
    }

    public long getAuth_status() {
        return auth_status;
    }

    public void setAuth_status(long auth_status) {
        this.auth_status = auth_status;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public long getCreater_uid() {
        return creater_uid;
    }

    public void setCreater_uid(long creater_uid) {
        this.creater_uid = creater_uid;
    }

    public String getHot_line() {
        return hot_line;
    }

    public void setHot_line(String hot_line) {
        this.hot_line = hot_line;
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

    public double getMean_price() {
        return mean_price;
    }

    public void setMean_price(double mean_price) {
        this.mean_price = mean_price;
    }

    public long getAllowgroupbuy() {
        return allowgroupbuy;
    }

    public void setAllowgroupbuy(long allowgroupbuy) {
        this.allowgroupbuy = allowgroupbuy;
    }

    public String getPreferential_info() {
        return preferential_info;
    }

    public void setPreferential_info(String preferential_info) {
        this.preferential_info = preferential_info;
    }

    public long getIstakeout() {
        return istakeout;
    }

    public void setIstakeout(long istakeout) {
        this.istakeout = istakeout;
    }

    public long getDeliver_fee_type() {
        return deliver_fee_type;
    }

    public void setDeliver_fee_type(long deliver_fee_type) {
        this.deliver_fee_type = deliver_fee_type;
    }

    public long getFree_deliver_fee_threshold() {
        return free_deliver_fee_threshold;
    }

    public void setFree_deliver_fee_threshold(long free_deliver_fee_threshold) {
        this.free_deliver_fee_threshold = free_deliver_fee_threshold;
    }

    public long getAllow_ondoor() {
        return allow_ondoor;
    }

    public void setAllow_ondoor(long allow_ondoor) {
        this.allow_ondoor = allow_ondoor;
    }

    /**
     * address, hot_line, logo and the other strings are stored as given, including null or empty
     * text, and returned as the same reference.
     */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isshouye() {
        return isshouye;
    }

    public void setIsshouye(boolean isshouye) {
        this.isshouye = isshouye;
    }

    public String getMajorbusiness() {
        return majorbusiness;
    }

    /**
     * Last accessor; none of the setters reads another field, so calling them in any order leaves
     * the same final state.
     */
    public void setMajorbusiness(String majorbusiness) {
        this.majorbusiness = majorbusiness;
    }
}
