/*
 * Wraps a list of SearchSiteList records; the field stays null until setSiteLists runs.
 */
package cn.torritra.plotwiki.domain.neighborhood.home;

import java.util.List;

public class SearchSiteListByNameList {

	private List<SearchSiteList> siteLists;



	public List<SearchSiteList> getSiteLists() {
		return siteLists;
	}



	public void setSiteLists(List<SearchSiteList> siteLists) {
		this.siteLists = siteLists;
	}
}
