/*
 * Data holder for a custom app button with a name, an image and a URL, read through getters.
 */
package cn.torritra.plotwiki.domain.common;

public class AppButtonCustom {
	private String name;
	private String image;
	private String url;

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}
}
