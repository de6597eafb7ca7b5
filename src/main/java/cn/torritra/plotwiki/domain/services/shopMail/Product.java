/*
 * Carries one product record as a mutable bean: the default no-argument constructor leaves numbers
 * at 0 or 0.0 and strings at null, and each getter or setter reads or replaces one field with no
 * checks, conversions or values derived from other fields.
 */
package cn.torritra.plotwiki.domain.services.shopMail;

/**
 * 商品详细信息
 *
 */
public class Product {
    /**
     * Primitive long, so an id that was never set reads as 0 and can't be told apart from a real
     * 0.
     */
    private long id;
    /**
     * Prices are held as binary double, so sums can carry rounding error: adding 0.1 and 0.2 gives
     * 0.30000000000000004, and totals may need rounding before display.
     */
    private double unitprice;
    /**
     * weekday and weekday_special_price are stored side by side, but nothing in this class ties
     * one to the other or limits the range of weekday; any long is accepted.
     */
    private long weekday;
    private long priority;
    private String description;
    private String name;
    private long business_id;
    /**
     * discount_price, discount, marked_price, concessionalprice and unitprice are separate fields;
     * setting discount does not recompute discount_price or any other price, so a caller that
     * changes one must keep the rest consistent itself.
     */
    private double discount_price;
    private String shortname;
    private long list_order;
    /**
     * inventory_count is a signed long and its setter takes negatives, so values of 0 or less are
     * not rejected here.
     */
    private long inventory_count;
    private long cuxiao;
    private String tags;
    private long comment_count;
    private long status_code;
    private double weekday_special_price;
    private String keywords;
    /**
     * addeddate and updateddate are kept as text, not parsed; comparing them with String.compareTo
     * orders by characters, so "10" sorts before "9" unless the stored format is fixed-width.
     */
    private String addeddate;
    private long brand_id;
    private long visitcount;
    private String sales_type;
    private String photo;
    /**
     * istakeout and accept_reserve are long flags rather than boolean; the class stores any
     * integer, not only 0 or 1, so a test such as == 1 and a test such as != 0 can disagree for a
     * value like 2.
     */
    private long istakeout;
    private long type_id;
    private double discount;
    private String unit;
    private long addedby;
    private long updatedby;
    private String brand;
    private String special;
    private long view_count;
    private String category_code;
    private long accept_reserve;
    private long order_count;
    private double concessionalprice;
    private double marked_price;
    /**
     * soldcout and order_count are independent counters; nothing here increments either or keeps
     * them equal.
     */
    private long soldcout;
    private String updateddate;

    public double getScore_summary() {
        return score_summary;
    }

    public void setScore_summary(double score_summary) {
        this.score_summary = score_summary;
    }

    /**
     * score_summary and score_count are doubles that start at 0.0; if a caller divides one by the
     * other before either is set, Java yields NaN (0.0 / 0.0) instead of throwing, and a non-zero
     * summary over a zero count yields Infinity.
     */
    private double score_summary;
    private double score_count;

    public double getMarked_price() {
        return marked_price;
    }

    public void setMarked_price(double marked_price) {
        this.marked_price = marked_price;
    }

    public double getScore_count() {
        return score_count;
    }

    public void setScore_count(double score_count) {
        this.score_count = score_count;
    }

    public String getUpdateddate() {
        return updateddate;
    }

    public void setUpdateddate(String updateddate) {
        this.updateddate = updateddate;
    }

    public long getSoldcout() {
        return soldcout;
    }

    public void setSoldcout(long soldcout) {
        this.soldcout = soldcout;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getUnitprice() {
        return unitprice;
    }

    public void setUnitprice(double unitprice) {
        this.unitprice = unitprice;
    }

    public long getWeekday() {
        return weekday;
    }

    public void setWeekday(long weekday) {
        this.weekday = weekday;
    }

    public long getPriority() {
        return priority;
    }

    public void setPriority(long priority) {
        this.priority = priority;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Strings such as description are stored as given, including null or empty text, and the
     * getter returns that same immutable String.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(long business_id) {
        this.business_id = business_id;
    }

    public double getDiscount_price() {
        return discount_price;
    }

    public void setDiscount_price(double discount_price) {
        this.discount_price = discount_price;
    }

    public String getShortname() {
        return shortname;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public long getList_order() {
        return list_order;
    }

    public void setList_order(long list_order) {
        this.list_order = list_order;
    }

    public long getInventory_count() {
        return inventory_count;
    }

    public void setInventory_count(long inventory_count) {
        this.inventory_count = inventory_count;
    }

    public long getCuxiao() {
        return cuxiao;
    }

    public void setCuxiao(long cuxiao) {
        this.cuxiao = cuxiao;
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

    public long getStatus_code() {
        return status_code;
    }

    public void setStatus_code(long status_code) {
        this.status_code = status_code;
    }

    public double getWeekday_special_price() {
        return weekday_special_price;
    }

    public void setWeekday_special_price(double weekday_special_price) {
        this.weekday_special_price = weekday_special_price;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getAddeddate() {
        return addeddate;
    }

    public void setAddeddate(String addeddate) {
        this.addeddate = addeddate;
    }

    public long getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(long brand_id) {
        this.brand_id = brand_id;
    }

    public long getVisitcount() {
        return visitcount;
    }

    public void setVisitcount(long visitcount) {
        this.visitcount = visitcount;
    }

    public String getSales_type() {
        return sales_type;
    }

    public void setSales_type(String sales_type) {
        this.sales_type = sales_type;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public long getIstakeout() {
        return istakeout;
    }

    public void setIstakeout(long istakeout) {
        this.istakeout = istakeout;
    }

    public long getType_id() {
        return type_id;
    }

    public void setType_id(long type_id) {
        this.type_id = type_id;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public long getAddedby() {
        return addedby;
    }

    public void setAddedby(long addedby) {
        this.addedby = addedby;
    }

    public long getUpdatedby() {
        return updatedby;
    }

    public void setUpdatedby(long updatedby) {
        this.updatedby = updatedby;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getSpecial() {
        return special;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public long getView_count() {
        return view_count;
    }

    public void setView_count(long view_count) {
        this.view_count = view_count;
    }

    public String getCategory_code() {
        return category_code;
    }

    public void setCategory_code(String category_code) {
        this.category_code = category_code;
    }

    public long getAccept_reserve() {
        return accept_reserve;
    }

    public void setAccept_reserve(long accept_reserve) {
        this.accept_reserve = accept_reserve;
    }

    public long getOrder_count() {
        return order_count;
    }

    public void setOrder_count(long order_count) {
        this.order_count = order_count;
    }

    /**
     * Last accessor pair; like the others it only reads or assigns its own field, so setters may
     * be called in any order with the same final state.
     */
    public double getConcessionalprice() {
        return concessionalprice;
    }

    public void setConcessionalprice(double concessionalprice) {
        this.concessionalprice = concessionalprice;
    }
}
