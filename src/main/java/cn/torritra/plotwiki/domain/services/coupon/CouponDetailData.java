/*
 * Extends Coupon with a receive count and a receive message, both read-only.
 */
package cn.torritra.plotwiki.domain.services.coupon;

public class CouponDetailData extends Coupon {
	private int receive_count;
	private String receive_message;

	public int getReceive_count() {
		return receive_count;
	}

	public String getReceive_message() {
		return receive_message;
	}
}
