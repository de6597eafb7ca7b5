/*
 * Holds one entry for the preferentialList of SiteEntity. It keeps free text in content, the
 * business it belongs to, its distance, the is_league and is_vip flags and a message_id. Values
 * pass through setters and getters unchanged, and anything unset keeps its Java default.
 */
package cn.torritra.plotwiki.domain.services.homepage;

public class PreferentialListEntity {


	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setBusiness_name( String business_name) {
		this.business_name = business_name ;
	}

	public void setSub_title( String sub_title) {
		this.sub_title = sub_title ;
	}

	public void setDistance(int distance) {
		this.distance = distance ;
	}

	public void setIs_league(int is_league) {
		this.is_league = is_league ;
	}

	public void setIs_vip(int is_vip) {
		this.is_vip = is_vip ;
	}

	public void setLogo( String logo) {
		this.logo = logo ;
	}

	public void setMessage_id(long message_id) {
		this.message_id = message_id ;
	}
	
	/**
	 * Takes an int but stores it in the long business_id, so getBusiness_id returns it widened: 42
	 * comes back as 42L. Ids wider than the int range can't be passed through this setter.
	 */
	public void setBusiness_id(int businessId) {
		business_id = businessId;
	}

	public String getBusiness_name() {
		return business_name;
	}

	public String getSub_title() {
		return sub_title;
	}

	public int getDistance() {
		return distance;
	}

	public int getIs_league() {
		return is_league;
	}

	public int getIs_vip() {
		return is_vip;
	}

	public String getLogo() {
		return logo;
	}

	public long getMessage_id() {
		return message_id;
	}

	public long getBusiness_id() {
		return business_id;
	}

	
	private String content ;
	private String 	business_name ;
	private String 	sub_title ;
	private int distance ;
	private int is_league ;
	private int is_vip ;
	private String logo ;
	private long message_id ;
	private long business_id;	
}
