/*
 * Read-only listing entry for one organization: a numeric id, name, logo and address, plus
 * distance and summary score as doubles that read 0.0 until something assigns them.
 */
package cn.torritra.plotwiki.domain.organization;

public class Organization {
	private long id;
	private String name;
	private String logo;
	private String address;
	private double distance;
	private double score_summary;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public String getAddress() {
		return address;
	}

	public double getDistance() {
		return distance;
	}

	public double getScore_summary() {
		return score_summary;
	}
}
