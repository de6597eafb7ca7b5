/*
 * Read-only picture entry with image, description and link strings.
 */
package cn.torritra.plotwiki.domain.plot;

public class Picture {
	private String img;
	private String des;
	private String url;

	public String getImg() {
		return img;
	}

	public String getDes() {
		return des;
	}

	public String getUrl() {
		return url;
	}
}
