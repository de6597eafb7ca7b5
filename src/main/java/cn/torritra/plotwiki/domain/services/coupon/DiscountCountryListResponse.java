/*
 * Holds the couponList of DiscountCountryListItem rows; the list is null until populated.
 */
package cn.torritra.plotwiki.domain.services.coupon;

import java.util.List;

public class DiscountCountryListResponse {
	private List<DiscountCountryListItem> couponList;

	public List<DiscountCountryListItem> getCouponList() {
		return couponList;
	}
}
