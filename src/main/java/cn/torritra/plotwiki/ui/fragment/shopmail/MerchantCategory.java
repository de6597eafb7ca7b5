/*
 * Fixed set of merchant kinds, each pairing a drawable, a numeric label and a display name.
 */
package cn.torritra.plotwiki.ui.fragment.shopmail;

import cn.torritra.plotwiki.R;

/**
 * 商家类别
 * 
 * 
 */
public enum MerchantCategory {
	/**
	 * 会员商家
	 */
	vip(R.drawable.edition5_vip, 1, "会员商家"),
	/**
	 * 联盟商家
	 */
	league(R.drawable.edition5_card1, 2, "联盟商家"),
	/**
	 * 餐饮外卖
	 */
	takeout(R.drawable.edition5_take_out, 8, "餐饮外卖"),
	/**
	 * 送货上门
	 */
	allowondoor(R.drawable.edition5_delivery, 16, "送货上门"),
	/**
	 * 预约服务
	 */
	allowreserve(R.drawable.edition5_appointment, 32, "预约服务"),
	
	/**
	 * 团购服务
	 */
	groupbuy(R.drawable.edition5_group, 64, "团购服务");
	
	
	
	

	private int logo;

	/**
	 * Labels are distinct powers of two, with 4 skipped, so a set of kinds fits in one int, e.g.
	 * vip | takeout = 1 | 8 = 9.
	 */
	private int label;

	private String name;

	private MerchantCategory(int logo, int label, String name) {
		this.logo = logo;
		this.label = label;
		this.name = name;
	}

	public int getLogo() {
		return logo;
	}

	/**
	 * The setters change the single shared constant, so a new value is seen everywhere that
	 * constant is used.
	 */
	public void setLogo(int logo) {
		this.logo = logo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLabel() {
		return label;
	}

	public void setLabel(int label) {
		this.label = label;
	}

}
