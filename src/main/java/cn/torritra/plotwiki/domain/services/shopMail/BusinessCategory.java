/*
 * Read-only business category with a display name, an originCatName string and an image.
 */
package cn.torritra.plotwiki.domain.services.shopMail;

public class BusinessCategory {
	private String category_name;
	private String originCatName;
	private String img;

	public String getCategory_name() {
		return category_name;
	}

	public String getOriginCatName() {
		return originCatName;
	}

	public String getImg() {
		return img;
	}
}
