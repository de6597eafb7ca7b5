/*
 * Cart envelope with a string isSuccess flag, an error message and the shop_cart list of
 * ShoppingCart groups.
 */
package cn.torritra.plotwiki.domain.services.shoppingcart;

import java.util.List;

public class ShoppingCartResponse {
	private String isSuccess;
	private String errorMessage;
	private List<ShoppingCart> shop_cart;

	public String getIsSuccess() {
		return isSuccess;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public List<ShoppingCart> getShop_cart() {
		return shop_cart;
	}
}
