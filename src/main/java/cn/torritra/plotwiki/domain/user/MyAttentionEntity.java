package cn.torritra.plotwiki.domain.user;

import cn.torritra.plotwiki.domain.site.Zoning_site;

import java.util.List;

public class MyAttentionEntity {
	private String isSuccess;
	private String errorMessage;
	private List<Zoning_site> siteList;

	public String getIsSuccess() {
		return isSuccess;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public List<Zoning_site> getSiteList() {
		return siteList;
	}
}
