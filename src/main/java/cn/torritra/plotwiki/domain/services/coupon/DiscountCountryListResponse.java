package cn.torritra.plotwiki.domain.services.coupon;

import java.util.List;

public class DiscountCountryListResponse {
	private String isSuccess;
	private String errorMessage;
	private List<DiscountCountryListItem> couponList;

	public String getIsSuccess() {
		return isSuccess;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public List<DiscountCountryListItem> getCouponList() {
		return couponList;
	}
}
