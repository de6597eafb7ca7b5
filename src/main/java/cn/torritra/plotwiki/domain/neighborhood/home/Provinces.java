/*
 * Holds a province code and name with a checked flag; the name and the flag can be changed after
 * creation.
 */
package cn.torritra.plotwiki.domain.neighborhood.home;

public class Provinces {
	private String code;
	private String name;
	private boolean isChecked;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
