/*
 * Holds a city count and a two-dimensional array of city strings, with a getter and setter for
 * each; the count is stored on its own and is not derived from the array.
 */
package cn.torritra.plotwiki.domain.location;

public class LocationCity {
	private int cityCount;
	private String[][] cities;

	public int getCityCount() {
		return cityCount;
	}

	public void setCityCount(int cityCount) {
		this.cityCount = cityCount;
	}

	public String[][] getCities() {
		return cities;
	}

	public void setCities(String[][] cities) {
		this.cities = cities;
	}
}
