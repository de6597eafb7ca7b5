package cn.torritra.plotwiki.domain.services.shopMail;

/**
 * Read-only holder for a single name string.
 */
public class forumInfo {
	private String name;

	public String getName() {
		return name;
	}
}
