package cn.torritra.plotwiki.domain.common;

public class PostRequestBack {
	private String isSuccess;
	private String errorMessage;

	public String getIsSuccess() {
		return isSuccess;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
