/*
 * Holds the couponList of DiscountWebListItem rows; the list is null until populated.
 */
package cn.torritra.plotwiki.domain.services.coupon;

import java.util.List;

public class DiscountWebListResponse {
	private List<DiscountWebListItem> couponList;

	public List<DiscountWebListItem> getCouponList() {
		return couponList;
	}
}
