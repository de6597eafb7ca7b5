package cn.torritra.plotwiki.domain.services.business;

public class BusinessesResponse {
	private String isSuccess;
	private String errorMessage;
	private Business business;

	public String getIsSuccess() {
		return isSuccess;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public Business getBusiness() {
		return business;
	}
}
