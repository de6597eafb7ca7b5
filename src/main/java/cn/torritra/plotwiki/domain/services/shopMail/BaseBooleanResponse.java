package cn.torritra.plotwiki.domain.services.shopMail;

public class BaseBooleanResponse {
	private String isSuccess;
	private String errorMessage;

	public String getIsSuccess() {
		return isSuccess;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
