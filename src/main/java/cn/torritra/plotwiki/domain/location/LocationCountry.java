/*
 * Holds a country table as a two-dimensional String array with a separate count; the setters store
 * each one independently, so nothing ties countryCount to countries.length.
 */
package cn.torritra.plotwiki.domain.location;

/*国家列表json数据*/
public class LocationCountry {

	private int countryCount;
	private String[][]countries;
	public int getCountryCount() {
		return countryCount;
	}
	public void setCountryCount(int countryCount) {
		this.countryCount = countryCount;
	}
	public String[][] getCountries() {
		return countries;
	}
	public void setCountries(String[][] countries) {
		this.countries = countries;
	}
	

}
