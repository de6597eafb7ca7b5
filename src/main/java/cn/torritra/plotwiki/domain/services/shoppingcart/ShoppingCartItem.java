/*
 * One cart line: ids for the item and its cart, a name, logo and code, two prices, a quantity, and
 * an allow_offline_pay flag stored as an int.
 */
package cn.torritra.plotwiki.domain.services.shoppingcart;

public class ShoppingCartItem {
	private long id;
	private long cart_id;
	private String name;
	private String logo;
	private String code;
	private double price;
	/**
	 * current_price is stored separately from price; nothing here derives one from the other.
	 */
	private double current_price;
	private int quantity;
	private int allow_offline_pay;

	public long getId() {
		return id;
	}

	public long getCart_id() {
		return cart_id;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public String getCode() {
		return code;
	}

	public double getPrice() {
		return price;
	}

	public double getCurrent_price() {
		return current_price;
	}

	public int getQuantity() {
		return quantity;
	}

	/**
	 * Quantity is the only mutable field, so local edits change it in place without touching
	 * either price.
	 */
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getAllow_offline_pay() {
		return allow_offline_pay;
	}
}
