/*
 * Wraps a response whose data block describes a site: its id, names, phone and URL, plus the lists
 * of neighbourhood and mall tabs.
 */
package cn.torritra.plotwiki.domain.NeighborandShop;

import java.util.List;

public class NeighborandShopTabitemsss {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private long siteid;
		private String plotname;
		private String sitename;
		private String phone;
		private String siteurl;
		/**
		 * The element type is the same NeighbourTabItemsss that ChannelDao caches in the channel
		 * table.
		 */
		private List<NeighbourTabItemsss> neighbourTabItems;
		private List<MallTabItemsss> mallTabItems;

		public long getSiteid() {
			return siteid;
		}

		public String getPlotname() {
			return plotname;
		}

		public String getSitename() {
			return sitename;
		}

		public String getPhone() {
			return phone;
		}

		public String getSiteurl() {
			return siteurl;
		}

		public List<NeighbourTabItemsss> getNeighbourTabItems() {
			return neighbourTabItems;
		}

		public List<MallTabItemsss> getMallTabItems() {
			return mallTabItems;
		}
	}
}
