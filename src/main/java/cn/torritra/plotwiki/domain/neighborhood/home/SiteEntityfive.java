/*
 * Mutable record for one site's page. It holds the site name, id, URL and phone, a plot id and
 * plot name, an activity URL, a list of page-data blocks and a list of app buttons. The lists stay
 * null until set, and their setters replace the whole list reference rather than filling an
 * existing one.
 */
package cn.torritra.plotwiki.domain.neighborhood.home;

import java.util.List;

public class SiteEntityfive {

		private String sitename;
		private String all_activity_url;
		/**
		 * Each SiteEntityfivepageData element groups the topic, coupon, product and business lists
		 * for the page.
		 */
		private List<SiteEntityfivepageData> pageData;
		/**
		 * siteid is an int while plotId is a String, so the two ids use different types.
		 */
		private int siteid;
		private List<SiteEntityfiveappbuttons> appbuttons;
		private String plotId;
		private String siteurl;

	    private String plotname;
		private String phone;

		public String getPlotId() {
			return plotId;
		}

		public void setPlotId(String plotId) {
			this.plotId = plotId;
		}

		public List<SiteEntityfiveappbuttons> getAppbuttons() {
			return appbuttons;
		}

		public void setAppbuttons(List<SiteEntityfiveappbuttons> appbuttons) {
			this.appbuttons = appbuttons;
		}

		public List<SiteEntityfivepageData> getPageData() {
			return pageData;
		}

		public void setPageData(List<SiteEntityfivepageData> pageData) {
			this.pageData = pageData;
		}

		public int getSiteid() {
			return siteid;
		}

		public void setSiteid(int siteid) {
			this.siteid = siteid;
		}

		public String getSiteurl() {
			return siteurl;
		}

		public void setSiteurl(String siteurl) {
			this.siteurl = siteurl;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getSitename() {
			return sitename;
		}

		public void setSitename(String sitename) {
			this.sitename = sitename;
		}

		public String getAll_activity_url() {
			return all_activity_url;
		}

		public void setAll_activity_url(String all_activity_url) {
			this.all_activity_url = all_activity_url;
		}

		public String getPlotname() {
			return plotname;
		}

		public void setPlotname(String plotname) {
			this.plotname = plotname;
		}


	
   
}
