/*
 * Two-level payload: the outer object only wraps Data, which holds nine lists covering focus
 * pictures, categories, activities, colums, ads, business categories, shops, products and business
 * info. No list is initialised here, so callers must null-check data first and then each list they
 * read.
 */
package cn.torritra.plotwiki.domain.services.shopMail;

import cn.torritra.plotwiki.domain.services.homepage.Advertisement;

import java.util.List;

public class ShopMallHomeInfo2 {
	private Data data;

	public Data getData() {
		return data;
	}

	/**
	 * Static nested, so Data can be created without an outer ShopMallHomeInfo2 instance.
	 */
	public static class Data {
		private List<FocusPicture> focus_picture;
		private List<Category> category;
		private List<Activity> activities;
		private List<Colum> colums;
		private List<Advertisement> ad;
		private List<BusinessCategory> busi_cats;
		private List<MallShop> shops;
		private List<MallProduct> products;
		private List<BusinessInfo> busi_infos;

		public List<FocusPicture> getFocus_picture() {
			return focus_picture;
		}

		public List<Category> getCategory() {
			return category;
		}

		public List<Activity> getActivities() {
			return activities;
		}

		public List<Colum> getColums() {
			return colums;
		}

		public List<Advertisement> getAd() {
			return ad;
		}

		/**
		 * setAd is the only setter in Data, letting callers replace the ad list on an existing
		 * instance.
		 */
		public void setAd(List<Advertisement> ad) {
			this.ad = ad;
		}

		public List<BusinessCategory> getBusi_cats() {
			return busi_cats;
		}

		public List<MallShop> getShops() {
			return shops;
		}

		public List<MallProduct> getProducts() {
			return products;
		}

		public List<BusinessInfo> getBusi_infos() {
			return busi_infos;
		}
	}
}
