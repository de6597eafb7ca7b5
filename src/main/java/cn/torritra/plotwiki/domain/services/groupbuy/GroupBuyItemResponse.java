/*
 * Wraps a group-buy list with a success marker and error message; the success marker is a String,
 * so callers compare text, and the list accessors read and write gbList.
 */
package cn.torritra.plotwiki.domain.services.groupbuy;

import java.util.List;

public class GroupBuyItemResponse {


	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public List<GroupBuyItem> getGroupBuyItem() {
		return gbList;
	}

	public void setGroupBuyItem(List<GroupBuyItem> groupBuyItem) {
		this.gbList = groupBuyItem;
	}

	public String getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}

	private String errorMessage;

	private List<GroupBuyItem> gbList;

	private String isSuccess;

}
