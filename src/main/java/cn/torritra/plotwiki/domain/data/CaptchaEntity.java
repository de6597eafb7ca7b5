package cn.torritra.plotwiki.domain.data;

public class CaptchaEntity {
	private String isSuccess;
	private String errorMessage;
	private String rkey;

	public String getIsSuccess() {
		return isSuccess;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getRkey() {
		return rkey;
	}
}
