/*
 * One cart group keyed by bid and bname, with an integer cart_type, a delivery_fee and its
 * ShoppingCartItem list; all fields are read-only.
 */
package cn.torritra.plotwiki.domain.services.shoppingcart;

import java.util.List;

public class ShoppingCart {
	private long bid;
	private String bname;
	private int cart_type;
	private double delivery_fee;
	private List<ShoppingCartItem> products;

	public long getBid() {
		return bid;
	}

	public String getBname() {
		return bname;
	}

	public int getCart_type() {
		return cart_type;
	}

	public double getDelivery_fee() {
		return delivery_fee;
	}

	public List<ShoppingCartItem> getProducts() {
		return products;
	}
}
