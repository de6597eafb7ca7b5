package cn.torritra.plotwiki.domain.services.coupon;

import java.util.List;

public class DiscountWebListResponse {
	private String isSuccess;
	private String errorMessage;
	private List<DiscountWebListItem> couponList;

	public String getIsSuccess() {
		return isSuccess;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public List<DiscountWebListItem> getCouponList() {
		return couponList;
	}
}
