/*
 * Envelope for one coupon detail: a string isSuccess flag, an error message and a CouponDetailData
 * payload.
 */
package cn.torritra.plotwiki.domain.services.coupon;

public class CouponDetailDataResponse {
	private String isSuccess;
	private String errorMessage;
	private CouponDetailData coupon;

	public String getIsSuccess() {
		return isSuccess;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public CouponDetailData getCoupon() {
		return coupon;
	}
}
