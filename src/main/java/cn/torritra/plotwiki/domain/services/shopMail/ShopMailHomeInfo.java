/*
 * Bundles lists of shops, products, group buys, coupons, categories and other page modules into
 * one mutable object, with a String success marker, an error message and the site id and name;
 * each accessor reads or replaces its field directly.
 */
package cn.torritra.plotwiki.domain.services.shopMail;

import java.util.List;

/**
 * 首页所有模块组装对象
 */

public class ShopMailHomeInfo {
    /**
     * List fields start as null, not empty lists, because no constructor or initializer sets them;
     * a caller reading a module that was never set must handle null before iterating.
     */
    private List<FocusPicture> focus_picture;
    /**
     * isSuccess is a String rather than a boolean, so it must be compared by content with equals;
     * == compares references and may be false for equal text, and an unset value is null.
     */
    private String isSuccess;
    /**
     * errorMessage is independent of isSuccess; setting one does not change the other, so the two
     * can disagree unless the caller sets both.
     */
    private String errorMessage;

    /**
     * buy_shop, takeout_shop and server_shop share the Shop type but are distinct lists; one Shop
     * object may sit in several of them, and a change to it shows in each.
     */
    private List<Shop> buy_shop;
    /**
     * leaguebus and league_shop both hold LeagueShop but are separate fields with separate
     * accessors; filling one leaves the other null.
     */
    private List<LeagueShop> leaguebus;
    private List<VipShop> vipshop;
    /**
     * business_info and hot_recommend both hold VisitShop lists and are likewise independent of
     * each other.
     */
    private List<VisitShop> business_info;
    private List<VisitShop> hot_recommend;
    private List<Shop> takeout_shop;
    private List<LeagueShop> league_shop;
    private List<Shop> server_shop;

    private List<SpecialRecommend> special_recommend;
    /**
     * server_product, buy_product and takeout_product reuse the Product class.
     */
    private List<Product> server_product;
    private List<Product> buy_product;
    /**
     * special_theme_1 and special_theme_2 hold SpecialProduct entries, each set through its own
     * setter.
     */
    private List<SpecialProduct> special_theme_1;
    private List<SpecialProduct> special_theme_2;
    private List<Product> takeout_product;

    private List<Wechat> wechat;
    private List<MallCategory> mallcategory;
    private List<Category> category;

    private List<Coupon> coupon;
    /**
     * site_id is a primitive long and reads 0 when unset, while site_name reads null.
     */
    private long site_id;
    private String site_name;

    // X 购
    private List<GroupBuy> gb_buy;
    // 美餐 x
    private List<GroupBuy> gb_food;
    // 开心 x
    private List<GroupBuy> gb_happy;
    // 旅游 x
    private List<GroupBuy> gb_trip;
    // 服务 x
    private List<GroupBuy> gb_server;
    // 吃喝玩乐 x
    private List<GroupBuy> gb_other;

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Getters return the stored list itself, not a copy, so adding or removing through the
     * returned list changes the list this object holds.
     */
    public List<GroupBuy> getGb_server() {
        return gb_server;
    }

    /**
     * Setters keep the caller's list reference, so later changes made through that reference are
     * visible here; passing null returns the module to its unset state.
     */
    public void setGb_server(List<GroupBuy> gb_server) {
        this.gb_server = gb_server;
    }

    public List<FocusPicture> getFocus_picture() {
        return focus_picture;
    }

    public void setFocus_picture(List<FocusPicture> focus_picture) {
        this.focus_picture = focus_picture;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public List<Shop> getServer_shop() {
        return server_shop;
    }

    public void setServer_shop(List<Shop> server_shop) {
        this.server_shop = server_shop;
    }

    public List<MallCategory> getMallcategory() {
        return mallcategory;
    }

    public void setMallcategory(List<MallCategory> mallcategory) {
        this.mallcategory = mallcategory;
    }

    public List<LeagueShop> getLeaguebus() {
        return leaguebus;
    }

    public void setLeaguebus(List<LeagueShop> leaguebus) {
        this.leaguebus = leaguebus;
    }

    public List<SpecialProduct> getSpecial_theme_1() {
        return special_theme_1;
    }

    public void setSpecial_theme_1(List<SpecialProduct> special_theme_1) {
        this.special_theme_1 = special_theme_1;
    }

    public List<SpecialProduct> getSpecial_theme_2() {
        return special_theme_2;
    }

    public void setSpecial_theme_2(List<SpecialProduct> special_theme_2) {
        this.special_theme_2 = special_theme_2;
    }

    /**
     * gb_happy, like the other five gb_ lists, holds GroupBuy entries in its own field; the six
     * are never merged by this class.
     */
    public List<GroupBuy> getGb_happy() {
        return gb_happy;
    }

    public void setGb_happy(List<GroupBuy> gb_happy) {
        this.gb_happy = gb_happy;
    }

    public List<Shop> getTakeout_shop() {
        return takeout_shop;
    }

    public void setTakeout_shop(List<Shop> takeout_shop) {
        this.takeout_shop = takeout_shop;
    }

    public List<LeagueShop> getLeague_shop() {
        return league_shop;
    }

    public void setLeague_shop(List<LeagueShop> league_shop) {
        this.league_shop = league_shop;
    }

    public List<Product> getTakeout_product() {
        return takeout_product;
    }

    public void setTakeout_product(List<Product> takeout_product) {
        this.takeout_product = takeout_product;
    }

    public List<GroupBuy> getGb_other() {
        return gb_other;
    }

    public void setGb_other(List<GroupBuy> gb_other) {
        this.gb_other = gb_other;
    }

    public List<Coupon> getCoupon() {
        return coupon;
    }

    public void setCoupon(List<Coupon> coupon) {
        this.coupon = coupon;
    }

    public List<GroupBuy> getGb_buy() {
        return gb_buy;
    }

    public void setGb_buy(List<GroupBuy> gb_buy) {
        this.gb_buy = gb_buy;
    }

    public long getSite_id() {
        return site_id;
    }

    public void setSite_id(long site_id) {
        this.site_id = site_id;
    }

    public List<Shop> getBuy_shop() {
        return buy_shop;
    }

    public void setBuy_shop(List<Shop> buy_shop) {
        this.buy_shop = buy_shop;
    }

    public List<GroupBuy> getGb_food() {
        return gb_food;
    }

    public void setGb_food(List<GroupBuy> gb_food) {
        this.gb_food = gb_food;
    }

    public String getSite_name() {
        return site_name;
    }

    public void setSite_name(String site_name) {
        this.site_name = site_name;
    }

    public List<Product> getBuy_product() {
        return buy_product;
    }

    public void setBuy_product(List<Product> buy_product) {
        this.buy_product = buy_product;
    }

    public List<Category> getCategory() {
        return category;
    }

    public void setCategory(List<Category> category) {
        this.category = category;
    }

    public List<SpecialRecommend> getSpecial_recommend() {
        return special_recommend;
    }

    public void setSpecial_recommend(List<SpecialRecommend> special_recommend) {
        this.special_recommend = special_recommend;
    }

    public List<VisitShop> getHot_recommend() {
        return hot_recommend;
    }

    public void setHot_recommend(List<VisitShop> hot_recommend) {
        this.hot_recommend = hot_recommend;
    }

    public List<Product> getServer_product() {
        return server_product;
    }

    public void setServer_product(List<Product> server_product) {
        this.server_product = server_product;
    }

    public List<Wechat> getWechat() {
        return wechat;
    }

    public void setWechat(List<Wechat> wechat) {
        this.wechat = wechat;
    }

    public List<VipShop> getVipshop() {
        return vipshop;
    }

    public void setVipshop(List<VipShop> vipshop) {
        this.vipshop = vipshop;
    }

    public List<GroupBuy> getGb_trip() {
        return gb_trip;
    }

    public void setGb_trip(List<GroupBuy> gb_trip) {
        this.gb_trip = gb_trip;
    }

    public List<VisitShop> getBusiness_info() {
        return business_info;
    }

    /**
     * No method here copies, sorts or filters the lists it stores.
     */
    public void setBusiness_info(List<VisitShop> business_info) {
        this.business_info = business_info;
    }
}
