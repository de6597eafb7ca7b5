/*
 * Data holder for an app message, exposing its title, logo, message text and creation time through
 * getters only.
 */
package cn.torritra.plotwiki.domain;

public class AppMessage {
	private String title;
	private String logo;
	private String message;
	private String create_time;

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}

	public String getMessage() {
		return message;
	}

	public String getCreate_time() {
		return create_time;
	}
}
