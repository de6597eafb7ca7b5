/*
 * Holds the list of VisitShop entries reached through HotRecommend.getMkmap(); the list is stored
 * by reference and is not copied.
 */
package cn.torritra.plotwiki.domain.services.shopMail;

import java.util.List;

public class HotRecommendContents {
	private List<VisitShop> contents;

	public List<VisitShop> getContents() {
		return contents;
	}

	public void setContents(List<VisitShop> contents) {
		this.contents = contents;
	}
	
	
	
}
