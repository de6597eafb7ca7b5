/*
 * Read-only housing listing with info and site ids, a subject and plot name, a numeric price with
 * a separate unit string, and last_modified as a long. Number fields read 0 or 0.0 when unset.
 */
package cn.torritra.plotwiki.domain.services.shopMail;

public class House {
	private long info_id;
	private long site_id;
	private String subject;
	private String plotname;
	private double price;
	private String unit;
	private long last_modified;

	public long getInfo_id() {
		return info_id;
	}

	public long getSite_id() {
		return site_id;
	}

	public String getSubject() {
		return subject;
	}

	public String getPlotname() {
		return plotname;
	}

	public double getPrice() {
		return price;
	}

	public String getUnit() {
		return unit;
	}

	public long getLast_modified() {
		return last_modified;
	}
}
