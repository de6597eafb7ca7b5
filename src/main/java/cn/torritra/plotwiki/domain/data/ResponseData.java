package cn.torritra.plotwiki.domain.data;

public class ResponseData {
	private String isSuccess;
	private String errorMessage;
	private BaseData data;

	public String getIsSuccess() {
		return isSuccess;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public BaseData getData() {
		return data;
	}
}
