package cn.torritra.plotwiki.domain.services.coupon;

import cn.torritra.plotwiki.domain.services.shopMail.Coupon;

import java.util.List;

public class AroundCouponListResponse {
	private String isSuccess;
	private String errorMessage;
	private List<Coupon> couponList;

	public String getIsSuccess() {
		return isSuccess;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public List<Coupon> getCouponList() {
		return couponList;
	}
}
