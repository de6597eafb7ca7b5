/*
 * Mutable record for one plot: a site id, a plot id, a name, a tag and a longitude/latitude pair.
 */
package cn.torritra.plotwiki.domain.location;

public class Plot {

	private int siteId;
	private String plot_name;
	private String tag;
	private int plotid;
	/**
	 * Longitude and latitude are separate doubles with no range check; unset values stay at 0.0.
	 */
	private double lng;
	private double lat;
	public int getSiteId() {
		return siteId;
	}
	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}
	public String getPlot_name() {
		return plot_name;
	}
	public void setPlot_name(String plot_name) {
		this.plot_name = plot_name;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public int getPlotid() {
		return plotid;
	}
	public void setPlotid(int plotid) {
		this.plotid = plotid;
	}
	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}

}
