/*
 * Order list envelope with a string isSuccess flag and the Order list; unlike the sibling
 * envelopes, it has no error message field.
 */
package cn.torritra.plotwiki.domain.services.order;

import java.util.List;

public class OrderListResponse {
	private String isSuccess;
	private List<Order> orders;

	public String getIsSuccess() {
		return isSuccess;
	}

	public List<Order> getOrders() {
		return orders;
	}
}
