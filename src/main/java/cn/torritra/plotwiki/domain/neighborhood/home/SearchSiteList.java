/*
 * Mutable record for one site from a site search. It has numeric id, rank, sort number, sync id
 * and state fields, plus text fields for name, title, domain, path, logo, image, coordinates,
 * description, keywords and settings. It has the same field names and types as Sites but declares
 * them private, so other classes reach them only through the accessors. No field is validated or
 * derived from another.
 */
package cn.torritra.plotwiki.domain.neighborhood.home;

public class SearchSiteList {


	 private  int site_id;
	 private  String site_name ;
	 private  String site_title;
	 private  String site_domain;
	 /**
	  * rank and sort_num are separate ints; nothing here sorts by either or keeps them consistent.
	  */
	 private  int rank ;
	 private  String site_logo ;
	 private  int sort_num ;
	 private  String description ;
	 /**
	  * community_id is a String while site_id and sync_site_id are ints, so mapping between these
	  * ids needs a conversion.
	  */
	 private  String community_id ;
	 /**
	  * sync_site_id is stored apart from site_id, with no check that it refers to another site.
	  */
	 private  int sync_site_id;
	 /**
	  * settings is kept as one raw String; nothing in this class parses it.
	  */
	 private  String settings;
	 private  String site_path ;
	 /**
	  * longlat keeps both coordinates in one String, not as two doubles as in Plot, so a reader
	  * needing numbers has to split and parse it.
	  */
	 private  String longlat;
	 private  String imgurl ;
	 private  String zoning_code;
	 private  String static_dir ;
	 private  String name_explain;
	 private  String baidustatistics;
	 private  String keywords ;
	 private  String wxdoi ;
	 /**
	  * state is a plain int; the class attaches no meaning to its values and accepts any.
	  */
	 private  int state ;
	 private  String wbcode;

	 	public String getSettings() {
			return settings;
		}

		public void setSettings(String settings) {
			this.settings = settings;
		}

		public String getKeywords() {
			return keywords;
		}

		public void setKeywords(String keywords) {
			this.keywords = keywords;
		}

		public String getSite_domain() {
			return site_domain;
		}

		public void setSite_domain(String site_domain) {
			this.site_domain = site_domain;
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

		public String getBaidustatistics() {
			return baidustatistics;
		}

		public void setBaidustatistics(String baidustatistics) {
			this.baidustatistics = baidustatistics;
		}

		public String getCommunity_id() {
			return community_id;
		}

		public void setCommunity_id(String community_id) {
			this.community_id = community_id;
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
