/*
 * Gathers several unrelated lists into one holder: site modules, topics, quick-search entries,
 * nearby shops and pictures, plus a count. Each list is independent and stays null until its
 * setter runs, and the class does no merging or validation.
 */
package cn.torritra.plotwiki.domain.data;

import cn.torritra.plotwiki.domain.neighborhood.home.TopicsListEntity;
import cn.torritra.plotwiki.domain.plot.NearbyShop;
import cn.torritra.plotwiki.domain.plot.Picture;
import cn.torritra.plotwiki.domain.plot.QuickSearch;
import cn.torritra.plotwiki.domain.site.SiteModule;

import java.util.List;

/* Json data 节点，管理结构特殊的数据，如接口将意义不同的List放在JsonArray内，
 * 可以在这个节点映射，而不影响其他类和Json结构实际关系。
 */
public class BaseData {
	private List<SiteModule> site_modules;
	/**
	 * count is stored on its own and is neither derived from nor checked against the length of any
	 * list here.
	 */
	private int count;
	private List<TopicsListEntity> topics;
	public List<SiteModule> getSite_modules() {
		return site_modules;
	}
	public void setSite_modules(List<SiteModule> site_modules) {
		this.site_modules = site_modules;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public List<TopicsListEntity> getTopics() {
		return topics;
	}
	public void setTopics(List<TopicsListEntity> topics) {
		this.topics = topics;
	}


	/**Json array 小区快捷导航以及站点折扣商家节点*/
	private List<QuickSearch> quicksearch;
	private List<NearbyShop> shops;

	public List<QuickSearch> getQuicksearch() {
		return quicksearch;
	}

	public void setQuicksearch(List<QuickSearch> quicksearch) {
		this.quicksearch = quicksearch;
	}

	public List<NearbyShop> getShops() {
		return shops;
	}

	public void setShops(List<NearbyShop> shops) {
		this.shops = shops;
	}

	/*Json array 站内推广节点*/
	private List<Picture> pictures;

	public List<Picture> getPictures() {
		return pictures;
	}

	public void setPictures(List<Picture> pictures) {
		this.pictures = pictures;
	}
}
