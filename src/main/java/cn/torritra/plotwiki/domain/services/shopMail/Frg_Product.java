/*
 * Read-only product card carrying its own id and its business's id, plus name, photo, price and
 * markscore.
 */
package cn.torritra.plotwiki.domain.services.shopMail;

public class Frg_Product {
	private long product_id;
	private long business_id;
	private String name;
	private String photo;
	private double price;
	/**
	 * Like price, markscore is a double and reads 0.0 when the source leaves it unset.
	 */
	private double markscore;

	public long getProduct_id() {
		return product_id;
	}

	public long getBusiness_id() {
		return business_id;
	}

	public String getName() {
		return name;
	}

	public String getPhoto() {
		return photo;
	}

	public double getPrice() {
		return price;
	}

	public double getMarkscore() {
		return markscore;
	}
}
