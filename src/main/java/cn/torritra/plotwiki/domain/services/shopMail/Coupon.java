/*
 * Holds one coupon offer as a flat record of merchant, validity, quantity and permission fields,
 * each read and written by a plain getter and setter. The field comments describe several flags
 * and counts as ints, but every numeric field here is declared long. Nothing checks that the flags
 * stay 0 or 1 or that the counts stay non-negative. An object built without setters reads 0 for
 * each number and null for each string.
 */
package cn.torritra.plotwiki.domain.services.shopMail;

public class Coupon {
    private long business_id; //long 商户ID
    /**
     * Both dates are raw strings; this class neither parses nor compares them, so a start after
     * the expiry is stored without complaint and validity checks fall to callers.
     */
    private String start_date; //string 有效期开始时间
    private String expired_date; //string 有效期截至时间
    private long allow_reserve; //int 是否可预定(0是不可以，1是可以)
    /**
     * user_count, received_quantity and consumed_quantity are separate fields with no link between
     * them. Nothing here keeps consumed below received or received below total_publish_quantity.
     */
    private long user_count; //int 本次优惠己领取的数量
    private String description; //string 描述
    private long allow_ondoor; //int 是否可登门(0是不可以，1是可以)
    private String title; //string 优惠劵标题
    private String business_name; //string 商户名称
    /**
     * Two identifiers coexist: id, described as the offer ID, and coupon_id further down.
     * getId/setId touch only id.
     */
    private long id; //long 本次优惠ID
    private long currency; //int 货币种类，0是元
    /**
     * As a signed long it can carry either a top-up or a spend; the class does not restrict its
     * sign.
     */
    private long ll_delta; //int 充值和花费积分
    private long operator_uid; //long 操作项ID
    private long consumed_quantity; //int 已使用数量
    /**
     * Like allow_reserve, allow_ondoor and consume_status, this is a long flag, so a value such as
     * 2 is stored unchanged.
     */
    private long istakeout; //int 是否可外卖(0是不可以，1是可以)
    private long consume_status; //int 优惠卷是否可以消费(0是不可以，1是可以)
    /**
     * The per-user limit is only stored; no method compares it with any received count.
     */
    private long owner_limit_number; //long 单用户领取优惠卷数量
    /**
     * An ordinary instance field with accessors, not the static final serialVersionUID constant
     * that Java serialization looks for, so serialization ignores it.
     */
    private long serialversionuid;
    private long site_id;
    private long coupon_id;
    private long total_publish_quantity;//int 商家发布优惠劵数量
    private long owner_uid;
    private long received_quantity;
    private long auth_status; //int  劵是否认证后发布(0是依旧优惠卷老方式，1是认证优惠卷新方式)

    /**
     * logo and status_code carry no description; both are plain stored values, and status_code is
     * a raw long not checked against any set of codes.
     */
    private String logo;
    private long status_code;

    public long getStatus_code() {
        return status_code;
    }

    public void setStatus_code(long status_code) {
        this.status_code = status_code;
    }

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

    public long getReceived_quantity() {
        return received_quantity;
    }

    public void setReceived_quantity(long received_quantity) {
        this.received_quantity = received_quantity;
    }

    public long getOwner_uid() {
        return owner_uid;
    }

    public void setOwner_uid(long owner_uid) {
        this.owner_uid = owner_uid;
    }

    public long getTotal_publish_quantity() {
        return total_publish_quantity;
    }

    public void setTotal_publish_quantity(long total_publish_quantity) {
        this.total_publish_quantity = total_publish_quantity;
    }

    public long getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(long coupon_id) {
        this.coupon_id = coupon_id;
    }

    public long getSite_id() {
        return site_id;
    }

    public void setSite_id(long site_id) {
        this.site_id = site_id;
    }

    public long getSerialversionuid() {
        return serialversionuid;
    }

    public void setSerialversionuid(long serialversionuid) {
        this.serialversionuid = serialversionuid;
    }

    public long getOwner_limit_number() {
        return owner_limit_number;
    }

    public void setOwner_limit_number(long owner_limit_number) {
        this.owner_limit_number = owner_limit_number;
    }

    public long getConsume_status() {
        return consume_status;
    }

    public void setConsume_status(long consume_status) {
        this.consume_status = consume_status;
    }

    public long getIstakeout() {
        return istakeout;
    }

    public void setIstakeout(long istakeout) {
        this.istakeout = istakeout;
    }

    public long getConsumed_quantity() {
        return consumed_quantity;
    }

    public void setConsumed_quantity(long consumed_quantity) {
        this.consumed_quantity = consumed_quantity;
    }

    public long getOperator_uid() {
        return operator_uid;
    }

    public void setOperator_uid(long operator_uid) {
        this.operator_uid = operator_uid;
    }

    public long getLl_delta() {
        return ll_delta;
    }

    public void setLl_delta(long ll_delta) {
        this.ll_delta = ll_delta;
    }

    public long getCurrency() {
        return currency;
    }

    public void setCurrency(long currency) {
        this.currency = currency;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getAllow_ondoor() {
        return allow_ondoor;
    }

    public void setAllow_ondoor(long allow_ondoor) {
        this.allow_ondoor = allow_ondoor;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(long business_id) {
        this.business_id = business_id;
    }

    public long getUser_count() {
        return user_count;
    }

    public void setUser_count(long user_count) {
        this.user_count = user_count;
    }

    public long getAllow_reserve() {
        return allow_reserve;
    }

    public void setAllow_reserve(long allow_reserve) {
        this.allow_reserve = allow_reserve;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getExpired_date() {
        return expired_date;
    }

    public void setExpired_date(String expired_date) {
        this.expired_date = expired_date;
    }
}
