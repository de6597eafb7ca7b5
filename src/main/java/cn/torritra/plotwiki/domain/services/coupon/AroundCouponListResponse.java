/*
 * Holds a couponList of the Coupon type from the shopMail package, not the Coupon that this
 * package's classes use.
 */
package cn.torritra.plotwiki.domain.services.coupon;

import cn.torritra.plotwiki.domain.services.shopMail.Coupon;

import java.util.List;

public class AroundCouponListResponse {
	private List<Coupon> couponList;

	public List<Coupon> getCouponList() {
		return couponList;
	}
}
