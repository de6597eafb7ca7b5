package cn.torritra.plotwiki.domain.neighborhood.home;

public class SiteInfoResponsefive {
	private String isSuccess;
	private String errorMessage;
	private SiteEntityfive data;

	public String getIsSuccess() {
		return isSuccess;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public SiteEntityfive getData() {
		return data;
	}
}
