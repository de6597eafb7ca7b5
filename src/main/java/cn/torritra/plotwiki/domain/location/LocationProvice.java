/*
 * Same shape as LocationCountry but for provinces: a String[][] table and a proviceCount that this
 * class never checks against the table's length.
 */
package cn.torritra.plotwiki.domain.location;

public class LocationProvice{

	private int proviceCount;
	private String[][]provice;
	public int getProviceCount() {
		return proviceCount;
	}
	public void setProviceCount(int proviceCount) {
		this.proviceCount = proviceCount;
	}
	public String[][] getProvice() {
		return provice;
	}
	public void setProvice(String[][] provice) {
		this.provice = provice;
	}
	

}
