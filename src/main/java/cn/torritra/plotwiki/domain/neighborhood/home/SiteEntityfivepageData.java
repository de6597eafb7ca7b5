/*
 * Groups the lists that make up one page block: four topic lists, a coupon list, a product list
 * and a business list. Every list stays null until set and is set independently, so a block may
 * carry any subset of them.
 */
package cn.torritra.plotwiki.domain.neighborhood.home;

import java.util.List;

public class SiteEntityfivepageData {

	/**
	 * The four topic lists share the element type TopicsListEntity and differ only by field name,
	 * tlist1st through tlist4th; nothing here merges or orders them.
	 */
	private List<TopicsListEntity> tlist1st;
	private List<TopicsListEntity> tlist2th;
	private List<CouponListEntity> couponlist;
	private List<ProsListEntity> pros;
	private List<BusinessListEntity> businesses;
	private List<TopicsListEntity> tlist3th;
	private List<TopicsListEntity> tlist4th;
	

	
	
	
	public  List<CouponListEntity> getCouponlist() {
		return couponlist;
	}
	public void setCouponlist( List<CouponListEntity> couponlist) {
		this.couponlist = couponlist;
	}
	public  List<TopicsListEntity> getTlist1st() {
		return tlist1st;
	}
	public void setTlist1st( List<TopicsListEntity> tlist1st) {
		this.tlist1st = tlist1st;
	}
	public  List<TopicsListEntity> getTlist2th() {
		return tlist2th;
	}
	public void setTlist2th( List<TopicsListEntity> tlist2th) {
		this.tlist2th = tlist2th;
	}
	public  List<ProsListEntity> getPros() {
		return pros;
	}
	public void setPros( List<ProsListEntity> pros) {
		this.pros = pros;
	}
	public  List<BusinessListEntity> getBusinesses() {
		return businesses;
	}
	public void setBusinesses( List<BusinessListEntity> businesses) {
		this.businesses = businesses;
	}
	public List<TopicsListEntity> getTlist3th() {
		return tlist3th;
	}
	public void setTlist3th( List<TopicsListEntity> tlist3th) {
		this.tlist3th = tlist3th;
	}
	public List<TopicsListEntity> getTlist4th() {
		return tlist4th;
	}
	public void setTlist4th( List<TopicsListEntity> tlist4th) {
		this.tlist4th = tlist4th;
	}

}
