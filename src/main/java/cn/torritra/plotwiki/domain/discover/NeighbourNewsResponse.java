/*
 * Response holder with an isSuccess string and the list of NeighbourNews entries.
 */
package cn.torritra.plotwiki.domain.discover;

import java.util.List;

public class NeighbourNewsResponse {
	private String isSuccess;
	private List<NeighbourNews> messages;

	public String getIsSuccess() {
		return isSuccess;
	}

	public List<NeighbourNews> getMessages() {
		return messages;
	}
}
