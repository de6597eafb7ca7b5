/*
 * Holds one mall product listing as plain mutable state behind accessor pairs, with no checks,
 * defaults or derived values. Ids and prices are primitives, so an unset field reads as 0 or 0.0
 * rather than null. The shop is referred to by the copied values shopid and shopname, not by a
 * MallShop object.
 */
package cn.torritra.plotwiki.domain.services.shopMail;

public class MallProduct {
	
	
	private long proid;
	private String proname;
	private String proimg;
	private String desc;
	private long shopid;
	private String shopname;
	/**
	 * istakeout is an int, not a boolean, and this class does not limit it to 0 and 1; MallShop
	 * has a similar field spelled isTakeOut.
	 */
	private int istakeout;
	private int score;
	/**
	 * mark_price, unitprice and discount_price are separate doubles with no rule tying them
	 * together, so nothing keeps discount_price at or below unitprice or mark_price. Double
	 * rounding also applies; for example 0.1 * 3 gives 0.30000000000000004.
	 */
	private double mark_price;
	private double unitprice;
	private double discount_price;
	private String sales_type;
	private String tag_text;
	private int cuxiao; //Promotion
	private int cart_type;
	
	public String getSales_type() {
		return sales_type;
	}
	public void setSales_type(String sales_type) {
		this.sales_type = sales_type;
	}
	public String getProimg() {
		return proimg;
	}
	public void setProimg(String proimg) {
		this.proimg = proimg;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getProname() {
		return proname;
	}
	public void setProname(String proname) {
		this.proname = proname;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public String getShopname() {
		return shopname;
	}
	public void setShopname(String shopname) {
		this.shopname = shopname;
	}
	public int getIstakeout() {
		return istakeout;
	}
	public void setIstakeout(int istakeout) {
		this.istakeout = istakeout;
	}
	public long getShopid() {
		return shopid;
	}
	public void setShopid(long shopid) {
		this.shopid = shopid;
	}
	public double getMark_price() {
		return mark_price;
	}
	public void setMark_price(double mark_price) {
		this.mark_price = mark_price;
	}
	public double getUnitprice() {
		return unitprice;
	}
	public void setUnitprice(double unitprice) {
		this.unitprice = unitprice;
	}
	public String getTag_text() {
		return tag_text;
	}
	public void setTag_text(String tag_text) {
		this.tag_text = tag_text;
	}
	public double getDiscount_price() {
		return discount_price;
	}
	public void setDiscount_price(double discount_price) {
		this.discount_price = discount_price;
	}
	public long getProid() {
		return proid;
	}
	public void setProid(long proid) {
		this.proid = proid;
	}
	public int getCuxiao() {
		return cuxiao;
	}
	public void setCuxiao(int cuxiao) {
		this.cuxiao = cuxiao;
	}
	public int getCart_type() {
		return cart_type;
	}
	public void setCart_type(int cart_type) {
		this.cart_type = cart_type;
	}
	
	
}
