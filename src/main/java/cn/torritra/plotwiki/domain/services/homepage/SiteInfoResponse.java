/*
 * Wraps one SiteEntity with an errorMessage and an isSuccess flag, which is a String stored
 * exactly as given. Nothing here ties the flag to whether site or errorMessage is set.
 */
package cn.torritra.plotwiki.domain.services.homepage;

public class SiteInfoResponse {

	private SiteEntity  site;
	private String errorMessage;
	private String isSuccess;

	public void setSite(SiteEntity site) {
		this.site = site;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}

	public SiteEntity getSite() {
		return site;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getIsSuccess() {
		return isSuccess;
	}
}
