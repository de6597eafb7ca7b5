/*
 * Wraps a list of Shop entries; the list is null until populated.
 */
package cn.torritra.plotwiki.domain.plot;

import java.util.List;

public class PlotMapEntity {
	private List<Shop> shops;

	public List<Shop> getShops() {
		return shops;
	}
}
