/*
 * One entry of a discount list with the same five fields as DiscountCountryListItem: id, logo,
 * link, title and subtitle. Values are stored without checks; the id is a long, and unset strings
 * read back as null.
 */
package cn.torritra.plotwiki.domain.services.coupon;

public class DiscountWebListItem {

	private long discount_id;
	private String logo;
	private String discount_url;
	private String discount_title;
	private String sub_title;

	public long getDiscount_id() {
		return discount_id;
	}

	public void setDiscount_id(long discount_id) {
		this.discount_id = discount_id;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getDiscount_url() {
		return discount_url;
	}

	public void setDiscount_url(String discount_url) {
		this.discount_url = discount_url;
	}

	public String getDiscount_title() {
		return discount_title;
	}

	public void setDiscount_title(String discount_title) {
		this.discount_title = discount_title;
	}

	public String getSub_title() {
		return sub_title;
	}

	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}

}
