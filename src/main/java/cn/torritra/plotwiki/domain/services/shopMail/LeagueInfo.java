/*
 * Holds a list of League entries stored under the field name business.
 */
package cn.torritra.plotwiki.domain.services.shopMail;

import java.util.List;

public class LeagueInfo {
	private List<League> business;

	public List<League> getBusiness() {
		return business;
	}
}
