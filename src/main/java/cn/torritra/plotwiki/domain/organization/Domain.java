/*
 * Read-only region record holding a zoning code with province, city and area names; nothing here
 * assigns the fields.
 */
package cn.torritra.plotwiki.domain.organization;

public class Domain {
	private String zoning_code;
	private String province;
	private String city;
	private String area;

	public String getZoning_code() {
		return zoning_code;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getArea() {
		return area;
	}
}
