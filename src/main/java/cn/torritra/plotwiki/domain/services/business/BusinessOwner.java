/*
 * Read-only owner profile with id, name, avatar and emid; being Serializable, it can be put into
 * Intents or Bundles.
 */
package cn.torritra.plotwiki.domain.services.business;

import java.io.Serializable;

public class BusinessOwner implements Serializable {
	private long id;
	private String name;
	private String avatar;
	private String emid;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getEmid() {
		return emid;
	}
}
