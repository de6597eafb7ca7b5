/*
 * Read-only business info item with subject, body, content and url strings.
 */
package cn.torritra.plotwiki.domain.services.shopMail;

public class BusinessInfo {
	private String subject;
	private String body;
	private String content;
	private String url;

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}
}
