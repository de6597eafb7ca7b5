/*
 * Read-only nearby shop summary with an id, a name and a picture string, and no setters.
 */
package cn.torritra.plotwiki.domain.plot;

public class NearbyShop {
	private long id;
	private String name;
	private String picture;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPicture() {
		return picture;
	}
}
