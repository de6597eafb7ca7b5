/*
 * Holds one order as a plain mutable record: price, payment, receiver, invoice and merchant data,
 * plus the ordered line items as ShoppingCartItem objects. Each field is read and written through
 * a getter/setter pair. Several pairs use shorter names than their fields: getId/setId for
 * order_id, getBid/setBid for business_id and getBname/setBname for business_name. Bean-style
 * mapping by property name therefore sees id, bid and bname. No method checks or derives anything,
 * so totals, status codes and flags hold whatever the caller last set.
 */
package cn.torritra.plotwiki.domain.services.order;

import cn.torritra.plotwiki.domain.services.shoppingcart.ShoppingCartItem;

import java.util.List;

public class Order {

    private long order_id;// int 订单ID，唯一标示
    /**
     * The price is a double, so sums of yuan amounts can carry binary rounding error; nothing in
     * this class rounds it.
     */
    private double total_price; // float 订单总价(元)
    /**
     * Never recomputed from goods; calling setGoods leaves this count unchanged, so the caller
     * keeps the two in step.
     */
    private int total_amount; // int 所有商品数量的总和
    /**
     * Free text; nothing here compares it with the two listed values or with allow_offline_pay, so
     * a COD order can be stored even when allow_offline_pay is 0.
     */
    private String pay_type; //string 支付方式（pay online：在线支付 / COD：货到付款）
    private String receiver; //string 收货人名字
    private String address; //string 收货人地址
    /**
     * Kept apart from total_price; no method adds the fee in, so whether the total already
     * includes it depends on whoever set it.
     */
    private double express_fee; //float 运费(元)
    private String invoice_title; //string 发票抬头
    private String invoice_body; //string 发票内容
    private String mobile; //string 收货人手机(必须)
    private String client_memo; //string 买家留言
    /**
     * An int flag with no stated meaning; like the other int flags here, such as can_cancel and
     * allow_offline_pay, it reads 0 until its setter is called, and no range is enforced.
     */
    private int need_invoice;
    private long business_id; // int 商户ID，唯一标示
    private String business_name; // string 商户名称
    private String logo; // string 商户logo
    /**
     * Stored as free text; nothing compares it with the listed codes, so a misspelled code passes
     * through unchanged.
     */
    private String status; // string 订单状态（ placedOrder：下单， confirmedOrder：已接单， inShipping：配送中，gotCustomer:已完成， canceledOrder：已取消，waitingForPay：待付款）
    private String sn; // string 合作商生成订单号
    /**
     * Kept as text and never parsed here, so a malformed time is stored as is.
     */
    private String time; // string 下单时间(格式: "2013-11-05T15:36:49")
    private int order_type; // int 订单类型（0：外卖，1：到店支付， 2：预定）
    /**
     * Stays null until setGoods is called; setGoods keeps the list reference passed in, so later
     * changes to that list show through getGoods.
     */
    private List<ShoppingCartItem> goods; //array products，同购物车array products

    private int allow_offline_pay; //int 是否可以使用货到付款(1:可以, 0: 不行)
    private String order_follow; //“订单即时跟踪” 链接，H5页面
    private int can_cancel;//1是可以 0是不行

    public String getLogo () {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public int getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(int total_amount) {
        this.total_amount = total_amount;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getBname() {
        return business_name;
    }

    public void setBname(String bname) {
        this.business_name = bname;
    }

    public long getId() {
        return order_id;
    }

    public void setId(long order_id) {
        this.order_id = order_id;
    }

    public String getTime() { return time; }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getAllow_offline_pay() {
        return allow_offline_pay;
    }

    public void setAllow_offline_pay(int allow_offline_pay) {
        this.allow_offline_pay = allow_offline_pay;
    }

    public List<ShoppingCartItem> getGoods() {
        return goods;
    }

    public void setGoods(List<ShoppingCartItem> goods) {
        this.goods = goods;
    }

    public double getTotal_price() {
        return total_price;
    }

    public void setTotal_price(double total_price) {
        this.total_price = total_price;
    }

    public long getBid() {
        return business_id;
    }

    public void setBid(long bid) {
        this.business_id = bid;
    }

    public double getExpress_fee() {
        return express_fee;
    }

    public void setExpress_fee(double express_fee) {
        this.express_fee = express_fee;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getInvoice_title() {
        return invoice_title;
    }

    public void setInvoice_title(String invoice_title) {
        this.invoice_title = invoice_title;
    }

    public int getNeed_invoice() { return need_invoice; }

    public void setNeed_invoice(int need_invoice) { this.need_invoice = need_invoice; }

    public String getAddress() { return address; }

    public void setAddress(String address) { this.address = address; }

    public String getInvoice_body() { return invoice_body; }

    public void setInvoice_body(String invoice_body) { this.invoice_body = invoice_body; }

    public String getOrder_follow() { return order_follow; }

    public void setOrder_follow(String order_follow) { this.order_follow = order_follow; }

    public String getMobile() { return mobile; }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getClient_memo() { return client_memo; }

    public void setClient_memo(String client_memo) {
        this.client_memo = client_memo;
    }

    public int getCan_cancel() {
        return can_cancel;
    }

    public void setCan_cancel(int can_cancel) {
        this.can_cancel = can_cancel;
    }
}
