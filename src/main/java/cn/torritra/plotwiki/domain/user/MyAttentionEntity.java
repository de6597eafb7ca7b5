/*
 * Holds a siteList of Zoning_site entries; the list is null until populated.
 */
package cn.torritra.plotwiki.domain.user;

import cn.torritra.plotwiki.domain.site.Zoning_site;

import java.util.List;

public class MyAttentionEntity {
	private List<Zoning_site> siteList;

	public List<Zoning_site> getSiteList() {
		return siteList;
	}
}
