/*
 * Wraps a single SiteEntityfive object under a data field.
 */
package cn.torritra.plotwiki.domain.neighborhood.home;

public class SiteInfoResponsefive {
	private SiteEntityfive data;

	public SiteEntityfive getData() {
		return data;
	}
}
