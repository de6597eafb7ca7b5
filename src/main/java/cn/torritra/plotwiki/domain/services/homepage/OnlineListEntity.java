/*
 * Holds one online entry with the same five fields as DiscountListEntity (sub_title, discount_url,
 * discount_title, logo, discount_id), kept in the onlineList of SiteEntity. Setters store
 * arguments unchanged and getters return them. A string that was never set reads as null, and
 * discount_id reads as 0.
 */
package cn.torritra.plotwiki.domain.services.homepage;

public class OnlineListEntity {

	public void setSub_title( String sub_title) {
		this.sub_title = sub_title ;
	}

	public void setDiscount_url( String discount_url) {
		this.discount_url = discount_url ;
	}

	public void setDiscount_title( String discount_title) {
		this.discount_title = discount_title ;
	}

	public void setLogo( String logo) {
		this.logo = logo ;
	}

	public void setDiscount_id(long discount_id) {
		this.discount_id = discount_id ;
	}

	public String getSub_title() {
		return sub_title;
	}

	public String getDiscount_url() {
		return discount_url;
	}

	public String getDiscount_title() {
		return discount_title;
	}

	public String getLogo() {
		return logo;
	}

	public long getDiscount_id() {
		return discount_id;
	}

	private String sub_title;
	private String discount_url;
	private String discount_title;
	private String logo;
	private long discount_id;
	
}
