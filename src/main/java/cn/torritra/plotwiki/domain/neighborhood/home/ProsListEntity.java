/*
 * Mutable record for one product entry: product and shop ids as longs, product and shop names, an
 * image string, a tag text, an integer score and three prices held as doubles.
 */
package cn.torritra.plotwiki.domain.neighborhood.home;

public class ProsListEntity {


	private String proname;
	/**
	 * The prices are doubles, so a value such as 0.1 is only approximate in binary;
	 * discount_price, mark_price and unitprice are kept separately, and none is derived from
	 * another.
	 */
	private double discount_price;
	private int score;
	/**
	 * shopid links the product to a shop by id only; shopname is stored separately and is not kept
	 * in step with it.
	 */
	private long shopid;
	private long proid;
	private String shopname;
	private double mark_price;
	private String tag_text;
	private double unitprice;
	private String proimg;
	public String getProimg() {
		return proimg;
	}
	public void setProimg(String proimg) {
		this.proimg = proimg;
	}
	public long getShopid() {
		return shopid;
	}
	public void setShopid(long shopid) {
		this.shopid = shopid;
	}
	public String getTag_text() {
		return tag_text;
	}
	public void setTag_text(String tag_text) {
		this.tag_text = tag_text;
	}
	public double getMark_price() {
		return mark_price;
	}
	public void setMark_price(double mark_price) {
		this.mark_price = mark_price;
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
	public String getShopname() {
		return shopname;
	}
	public void setShopname(String shopname) {
		this.shopname = shopname;
	}
	public double getUnitprice() {
		return unitprice;
	}
	public void setUnitprice(double unitprice) {
		this.unitprice = unitprice;
	}

}
