/*
 * Mutable saved plot with an id, a name, coordinates, a tag and a default flag.
 */
package cn.torritra.plotwiki.domain.user;

public class UserPlots {
	private long plotID;
	private String plotName;
	private double lat;
	private double lng;
	/**
	 * tag has a getter but, unlike the other fields, no setter.
	 */
	private String tag;
	private boolean isDefault;

	public long getPlotID() {
		return plotID;
	}

	public void setPlotID(long plotID) {
		this.plotID = plotID;
	}

	public String getPlotName() {
		return plotName;
	}

	public void setPlotName(String plotName) {
		this.plotName = plotName;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getTag() {
		return tag;
	}

	public boolean isDefault() {
		return isDefault;
	}

	/**
	 * Named setDefault to pair with isDefault() for the boolean field isDefault.
	 */
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
}
