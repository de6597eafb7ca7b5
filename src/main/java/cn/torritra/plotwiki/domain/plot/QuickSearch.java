/*
 * Read-only quick-search shortcut with a display name, a background image and a target url.
 */
package cn.torritra.plotwiki.domain.plot;

public class QuickSearch {
	private String name;
	private String bgimg;
	private String url;

	public String getName() {
		return name;
	}

	public String getBgimg() {
		return bgimg;
	}

	public String getUrl() {
		return url;
	}
}
