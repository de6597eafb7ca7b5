/*
 * Extends Coupon with a start time, an end time and an isexpired flag, all held as strings.
 */
package cn.torritra.plotwiki.domain.neighborhood.home;

import cn.torritra.plotwiki.domain.services.shopMail.Coupon;

public class CouponListEntity extends Coupon {
	private String startTime;
	private String endTime;
	private String isexpired;

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getIsexpired() {
		return isexpired;
	}
}
