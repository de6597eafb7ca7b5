package cn.torritra.plotwiki.domain.services.shopMail;

public class forumInfo {
	private String isSuccess;
	private String errorMessage;
	private String name;

	public String getIsSuccess() {
		return isSuccess;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getName() {
		return name;
	}
}
