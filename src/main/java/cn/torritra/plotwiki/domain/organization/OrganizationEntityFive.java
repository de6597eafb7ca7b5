/*
 * Bundles four lists into one payload: focus pictures, custom buttons, organizations and Domain
 * region records. Only getters exist, so each list stays null until filled from outside, and
 * callers should null-check before iterating.
 */
package cn.torritra.plotwiki.domain.organization;

import cn.torritra.plotwiki.domain.common.AppButtonCustom;

import java.util.List;

public class OrganizationEntityFive {
	private List<AppFocusPicture> appFocusPictures;
	private List<AppButtonCustom> appButtonCustoms;
	private List<Organization> organizations;
	private List<Domain> domains;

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
