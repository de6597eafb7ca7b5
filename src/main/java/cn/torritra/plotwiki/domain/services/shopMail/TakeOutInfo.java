/*
 * Generic page wrapper. total and start are boxed Long, so absent values read null rather than 0,
 * and results holds the items of type T.
 */
package cn.torritra.plotwiki.domain.services.shopMail;

import java.util.List;

public class TakeOutInfo<T> {
	private Long total;
	private Long start;
	private List<T> results;

	public Long getTotal() {
		return total;
	}

	public Long getStart() {
		return start;
	}

	public List<T> getResults() {
		return results;
	}
}
