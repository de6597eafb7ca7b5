/*
 * Immutable id/name pair fixed by its constructor; it is Serializable, so instances can travel in
 * Intents or Bundles.
 */
package cn.torritra.plotwiki.domain.services.groupbuy;

import java.io.Serializable;

public class GroupBuyCategory implements Serializable {
	private long id;
	private String name;

	public GroupBuyCategory(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
