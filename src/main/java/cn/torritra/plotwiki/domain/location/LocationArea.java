/*
 * Holds an area count and a two-dimensional array of area strings, both set through setters only.
 */
package cn.torritra.plotwiki.domain.location;

public class LocationArea {
	private int areaCount;
	private String[][] areas;

	public void setAreaCount(int areaCount) {
		this.areaCount = areaCount;
	}

	public void setAreas(String[][] areas) {
		this.areas = areas;
	}
}
