/*
 * Pairs a delivery address with a shopping cart as the content of an order-confirmation reply,
 * carried in OrderConfirmResponse's order field; both references stay null until set.
 */
package cn.torritra.plotwiki.domain.services.order;

import cn.torritra.plotwiki.domain.services.shoppingcart.ShoppingCart;
import cn.torritra.plotwiki.domain.user.UserAddress;

public class OrderConfirmContent {
    private UserAddress detail; //UserAddress 配送地址
    private ShoppingCart buy; //array 购物车
    public UserAddress getDetail() {
        return detail;
    }
    public void setDetail(UserAddress detail) {
        this.detail = detail;
    }
    public ShoppingCart getBuy() {
        return buy;
    }

    public void setBuy(ShoppingCart buy) {
        this.buy = buy;
    }
}
