package cn.torritra.plotwiki.domain.organization;

import cn.torritra.plotwiki.domain.common.AppButtonCustom;

import java.util.List;

public class OrganizationEntityFive {
	private String isSuccess;
	private String errorMessage;
	private List<AppFocusPicture> appFocusPictures;
	private List<AppButtonCustom> appButtonCustoms;
	private List<Organization> organizations;
	private List<Domain> domains;

	public String getIsSuccess() {
		return isSuccess;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public List<AppFocusPicture> getAppFocusPictures() {
		return appFocusPictures;
	}

	public List<AppButtonCustom> getAppButtonCustoms() {
		return appButtonCustoms;
	}

	public List<Organization> getOrganizations() {
		return organizations;
	}

	public List<Domain> getDomains() {
		return domains;
	}
}
