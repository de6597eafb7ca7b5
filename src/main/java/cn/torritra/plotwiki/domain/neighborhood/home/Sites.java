/*
 * Mutable record for one site with the same 22 fields as SearchSiteList. It has numeric id, sync
 * id, rank, sort number and state fields, plus text for names, domain, path, logo, image,
 * coordinates, zoning code, community id, keywords and settings. The fields have no access
 * modifier, so classes in the same package can read and write them directly without the setters,
 * and the accessors add no checks.
 */
package cn.torritra.plotwiki.domain.neighborhood.home;

public class Sites {
	/**
	 * site_id stays 0 when never set, as do the other int fields.
	 */
	int site_id;
	
	String site_domain;
	
	String description;
	String site_path;
	int sync_site_id;
	/**
	 * longlat keeps both coordinates in one String; splitting and parsing are left to whoever
	 * reads it.
	 */
	String longlat;
	String name_explain;
	String static_dir;
	String site_name;
	String site_logo;
	String zoning_code;//小区标识key
	String imgurl;
	/**
	 * community_id is text even though site_id is an int, so matching the two needs a conversion.
	 */
	String community_id;
	String baidustatistics;
	/**
	 * sort_num and rank are independent ints; nothing here sorts by them.
	 */
	int sort_num;
	String site_title;
	int rank;

	/**
	 * settings is stored as a single raw String and is not parsed here.
	 */
	String settings;

	String keywords;
	String wxdoi;
	/**
	 * state is an int with no meaning assigned in this class; any value is accepted.
	 */
	int state;
	String wbcode;
	
	public String getSettings() {
		return settings;
	}
	public void setSettings(String settings) {
		this.settings = settings;
	}
	public String getSite_domain() {
		return site_domain;
	}
	public void setSite_domain(String site_domain) {
		this.site_domain = site_domain;
	}
	public String getKeywords() {
		return keywords;
	}
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getSite_path() {
		return site_path;
	}
	public void setSite_path(String site_path) {
		this.site_path = site_path;
	}
	public int getSync_site_id() {
		return sync_site_id;
	}
	public void setSync_site_id(int sync_site_id) {
		this.sync_site_id = sync_site_id;
	}
	public String getLonglat() {
		return longlat;
	}
	public void setLonglat(String longlat) {
		this.longlat = longlat;
	}
	public String getName_explain() {
		return name_explain;
	}
	public void setName_explain(String name_explain) {
		this.name_explain = name_explain;
	}
	public String getStatic_dir() {
		return static_dir;
	}
	public void setStatic_dir(String static_dir) {
		this.static_dir = static_dir;
	}
	public String getSite_name() {
		return site_name;
	}
	public void setSite_name(String site_name) {
		this.site_name = site_name;
	}
	public String getSite_logo() {
		return site_logo;
	}
	public void setSite_logo(String site_logo) {
		this.site_logo = site_logo;
	}
	public String getZoning_code() {
		return zoning_code;
	}
	public void setZoning_code(String zoning_code) {
		this.zoning_code = zoning_code;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getCommunity_id() {
		return community_id;
	}
	public void setCommunity_id(String community_id) {
		this.community_id = community_id;
	}
	public String getBaidustatistics() {
		return baidustatistics;
	}
	public void setBaidustatistics(String baidustatistics) {
		this.baidustatistics = baidustatistics;
	}
	public int getSort_num() {
		return sort_num;
	}
	public void setSort_num(int sort_num) {
		this.sort_num = sort_num;
	}
	public int getSite_id() {
		return site_id;
	}
	public void setSite_id(int site_id) {
		this.site_id = site_id;
	}
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public String getWxdoi() {
		return wxdoi;
	}
	public void setWxdoi(String wxdoi) {
		this.wxdoi = wxdoi;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getWbcode() {
		return wbcode;
	}
	public void setWbcode(String wbcode) {
		this.wbcode = wbcode;
	}
	public String getSite_title() {
		return site_title;
	}
	public void setSite_title(String site_title) {
		this.site_title = site_title;
	}

}
