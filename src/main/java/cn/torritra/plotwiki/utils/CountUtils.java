/*
 * Sums over nested shopping-cart lists. One method returns the total item quantity across all
 * carts. The other returns an order's price, adding the delivery fee to the price times quantity
 * of each product.
 */
package cn.torritra.plotwiki.utils;

import cn.torritra.plotwiki.domain.services.order.OrderConfirmResponse;
import cn.torritra.plotwiki.domain.services.shoppingcart.ShoppingCart;
import cn.torritra.plotwiki.domain.services.shoppingcart.ShoppingCartItem;
import cn.torritra.plotwiki.domain.services.shoppingcart.ShoppingCartResponse;

import java.util.List;

/**
 * 统计购物车商品总数
 */
public class CountUtils {

	public static int totalCount(ShoppingCartResponse data) {
		int count = 0;
		List<ShoppingCart> cartList = data.getShop_cart();
		// A response without a cart list counts as 0 items; it is only logged.
		if (cartList == null) {
			MyDebugUtils.i("ShopCartNum", "null");
		} else {
			for (int j = 0; j < cartList.size(); j++) {
				List<ShoppingCartItem> shoppingCartItemList = cartList.get(j)
						.getProducts();
				// Adds quantities, not distinct products. Two carts holding items with quantities
				// 2, 1 and 3 give 6.
				for (int i = 0; i < shoppingCartItemList.size(); i++) {
					count = count + shoppingCartItemList.get(i).getQuantity();
				}
			}
		}
		return count;
	}

	/**
	 * 计算总金额
	 */
	public static double getTotalPrice(OrderConfirmResponse data) {
		List<ShoppingCartItem> orderList = data.getOrder().getBuy()
				.getProducts();
		double totalPrice = 0;
		for (int i = 0; i < orderList.size(); i++) {
			double current_price = orderList.get(i).getCurrent_price();
			int num = orderList.get(i).getQuantity();
			// Each line adds price × quantity. A price of 12.5 with quantity 2 adds 25.0.
			totalPrice = totalPrice + current_price * (double) num;
		}
		double delivery_fee = data.getOrder().getBuy().getDelivery_fee();
		// The delivery fee is added once per order. 25.0 + 5.0 gives 30.0.
		totalPrice = totalPrice + delivery_fee;
		return totalPrice;
	}

}
