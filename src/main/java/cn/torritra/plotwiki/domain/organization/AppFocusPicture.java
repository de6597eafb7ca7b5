/*
 * Extends FocusPicture with one extra anchor string, read through getAnchor.
 */
package cn.torritra.plotwiki.domain.organization;

import cn.torritra.plotwiki.domain.services.shopMail.FocusPicture;

public class AppFocusPicture extends FocusPicture {
	private String anchor;

	public String getAnchor() {
		return anchor;
	}
}
