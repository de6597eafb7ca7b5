/*
 * Holds one message string, read through getMessage.
 */
package cn.torritra.plotwiki.domain.notice;

public class SystemNotice {
	private String message;

	public String getMessage() {
		return message;
	}
}
