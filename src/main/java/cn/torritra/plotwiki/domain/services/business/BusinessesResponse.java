/*
 * Wraps a single Business object; the getter returns null when it is absent.
 */
package cn.torritra.plotwiki.domain.services.business;

public class BusinessesResponse {
	private Business business;

	public Business getBusiness() {
		return business;
	}
}
