/*
 * Envelope with a string isSuccess flag, an error message and a single Coupon from this package.
 */
package cn.torritra.plotwiki.domain.services.coupon;

public class CouponResponse {
	private String isSuccess;
	private String errorMessage;
	private Coupon coupon;

	public String getIsSuccess() {
		return isSuccess;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public Coupon getCoupon() {
		return coupon;
	}
}
