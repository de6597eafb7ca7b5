/*
 * Mutable data holder for one site record keyed by site_id. It carries a zoning code, community
 * id, domain, path, name, static directory, longlat text, rank and state bytes, keywords and
 * description text, title, logo, a settings string, a sync_site_id and a sort number. Every getter
 * returns its field and every setter overwrites it with no validation or conversion. Boxed Byte
 * and Long types let an unset value stay null instead of defaulting to zero.
 */
package cn.torritra.plotwiki.domain.site;

public class Zoning_site {
	/**
	 * Long rather than long, so an unset id stays null; it has the same name and type as the
	 * site_id field in SiteModule.
	 */
	protected Long site_id;

	protected String zoning_code;

	protected String community_id;

	protected String site_domain;

	protected String site_path;

	protected String site_name;

	protected String static_dir;

	/**
	 * Kept as one String; nothing here parses or splits it, so its format is whatever the writer
	 * stored.
	 */
	protected String longlat;

	/**
	 * rank and state are boxed Byte, so they hold -128 to 127 or null; unboxing either to byte
	 * while it is null throws NullPointerException.
	 */
	protected Byte rank;

	protected Byte state;

	protected String name_explain;

	protected String imgurl;

	protected String keywords;

	protected String description;

	protected String baidustatistics;

	protected String site_title;

	protected String wbcode;

	protected String wxdoi;

	/**
	 * A single free-form String; any structure inside it is left to the code that reads it.
	 */
	protected String settings;

	protected String site_logo;

	/**
	 * A second site id value kept apart from site_id; nothing in this class relates or compares
	 * the two.
	 */
	protected Long sync_site_id;

	protected Long sort_num;


	public Long getSite_id() {
		return site_id;
	}

	public void setSite_id(Long site_id) {
		this.site_id = site_id;
	}

	public String getZoning_code() {
		return zoning_code;
	}

	public void setZoning_code(String zoning_code) {
		this.zoning_code = zoning_code;
	}

	public String getCommunity_id() {
		return community_id;
	}

	public void setCommunity_id(String community_id) {
		this.community_id = community_id;
	}

	public String getSite_domain() {
		return site_domain;
	}

	public void setSite_domain(String site_domain) {
		this.site_domain = site_domain;
	}

	public String getSite_path() {
		return site_path;
	}

	public void setSite_path(String site_path) {
		this.site_path = site_path;
	}

	public String getSite_name() {
		return site_name;
	}

	public void setSite_name(String site_name) {
		this.site_name = site_name;
	}

	public String getStatic_dir() {
		return static_dir;
	}

	public void setStatic_dir(String static_dir) {
		this.static_dir = static_dir;
	}

	public String getLonglat() {
		return longlat;
	}

	public void setLonglat(String longlat) {
		this.longlat = longlat;
	}

	public Byte getRank() {
		return rank;
	}

	public void setRank(Byte rank) {
		this.rank = rank;
	}

	public Byte getState() {
		return state;
	}

	public void setState(Byte state) {
		this.state = state;
	}

	public String getName_explain() {
		return name_explain;
	}

	public void setName_explain(String name_explain) {
		this.name_explain = name_explain;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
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

	public String getBaidustatistics() {
		return baidustatistics;
	}

	public void setBaidustatistics(String baidustatistics) {
		this.baidustatistics = baidustatistics;
	}

	public String getSite_title() {
		return site_title;
	}

	public void setSite_title(String site_title) {
		this.site_title = site_title;
	}

	public String getWbcode() {
		return wbcode;
	}

	public void setWbcode(String wbcode) {
		this.wbcode = wbcode;
	}

	public String getWxdoi() {
		return wxdoi;
	}

	public void setWxdoi(String wxdoi) {
		this.wxdoi = wxdoi;
	}

	public String getSettings() {
		return settings;
	}

	public void setSettings(String settings) {
		this.settings = settings;
	}

	public String getSite_logo() {
		return site_logo;
	}

	public void setSite_logo(String site_logo) {
		this.site_logo = site_logo;
	}

	public Long getSync_site_id() {
		return sync_site_id;
	}

	public void setSync_site_id(Long sync_site_id) {
		this.sync_site_id = sync_site_id;
	}

	public Long getSort_num() {
		return sort_num;
	}

	public void setSort_num(Long sort_num) {
		this.sort_num = sort_num;
	}
	
	
}
