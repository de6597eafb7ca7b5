/*
 * Response holder for a list of Site entries with an error message and a text success marker, laid
 * out like SelectCategoryResponse.
 */
package cn.torritra.plotwiki.domain.neighborhood.home;

import java.util.List;

/*获取站点数据*/
public class SelectSiteResponse {
	private String errorMessage;//消息提示的错误信息什么的的
	private List<Site> siteList;//站点信息
	private String isSuccess;//是否请求成功的标记

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public List<Site> getSiteList() {
		return siteList;
	}

	public void setSiteList(List<Site> siteList) {
		this.siteList = siteList;
	}

	public String getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}

	/**
	 * Empty, non-static inner class, so creating one needs an enclosing SelectSiteResponse
	 * instance.
	 */
	public class SiteListEntity {

	}

}
