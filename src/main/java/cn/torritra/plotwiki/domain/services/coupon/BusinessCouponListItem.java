/*
 * Mutable coupon list row with a numeric coupon id, a title and an is_receive flag kept as a
 * string. It is Serializable, and every field has a setter, so rows can be updated in place after
 * loading.
 */
package cn.torritra.plotwiki.domain.services.coupon;

import java.io.Serializable;

public class BusinessCouponListItem implements Serializable {
	private long coupon_id;
	private String title;
	private String is_receive;

	public long getCoupon_id() {
		return coupon_id;
	}

	public void setCoupon_id(long coupon_id) {
		this.coupon_id = coupon_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIs_receive() {
		return is_receive;
	}

	public void setIs_receive(String is_receive) {
		this.is_receive = is_receive;
	}
}
