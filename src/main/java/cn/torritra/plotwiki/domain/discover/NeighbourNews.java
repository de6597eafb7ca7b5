/*
 * Data holder for one news entry with an id, a numeric type, a title, a logo and a creation time,
 * all read through getters.
 */
package cn.torritra.plotwiki.domain.discover;

public class NeighbourNews {
	private long id;
	private int type;
	private String title;
	private String logo;
	private String create_time;

	public long getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}

	public String getCreate_time() {
		return create_time;
	}
}
