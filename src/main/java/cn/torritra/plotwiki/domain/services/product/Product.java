/*
 * Short product record whose accessor names differ from its fields: getId/setId map to product_id
 * and getImage/setImage map to logo. The name is read by getProducat_name but written by
 * setProduct_name, so a bean mapper treats these as two separate properties.
 */
package cn.torritra.plotwiki.domain.services.product;

public class Product {
	private int product_id;
	private int show_cart;
	private String logo;
	private String product_name;
	private Double price;

	public int getId() {
		return product_id;
	}

	public void setId(int id) {
		this.product_id = id;
	}

	public int getShow_cart() {
		return show_cart;
	}

	public void setShow_cart(int show_cart) {
		this.show_cart = show_cart;
	}

	public String getImage() {
		return logo;
	}

	public void setImage(String image) {
		this.logo = image;
	}

	public String getProducat_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}
}
