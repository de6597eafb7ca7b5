/*
 * Data holder for an app button entry with a name, image, URL, category name, user-defined type
 * and user-defined id, all strings exposed through getters only.
 */
package cn.torritra.plotwiki.domain.neighborhood.home;

public class SiteEntityfiveappbuttons {
	private String name;
	private String image;
	private String url;
	private String categoryname;
	private String userDefinedType;
	private String userDefinedId;

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public String getUserDefinedType() {
		return userDefinedType;
	}

	public String getUserDefinedId() {
		return userDefinedId;
	}
}
