/*
 * Read-only category tile with category_name, name, image and url strings.
 */
package cn.torritra.plotwiki.domain.services.shopMail;

public class Category {
	private String category_name;
	private String name;
	private String image;
	private String url;

	public String getCategory_name() {
		return category_name;
	}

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
