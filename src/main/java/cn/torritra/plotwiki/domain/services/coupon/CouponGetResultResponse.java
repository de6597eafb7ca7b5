/*
 * Envelope carrying a string isSuccess flag, an error message and the numeric coupon_id, which
 * reads 0 when unset.
 */
package cn.torritra.plotwiki.domain.services.coupon;

public class CouponGetResultResponse {
	private String isSuccess;
	private String errorMessage;
	private long coupon_id;

	public String getIsSuccess() {
		return isSuccess;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public long getCoupon_id() {
		return coupon_id;
	}
}
