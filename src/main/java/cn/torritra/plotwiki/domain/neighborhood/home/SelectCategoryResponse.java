/*
 * Response holder pairing a list of Category entries with an error message and a success marker.
 * isSuccess is text, not a boolean, and nothing here keeps it consistent with errorMessage or the
 * list.
 */
package cn.torritra.plotwiki.domain.neighborhood.home;

import java.util.List;

/*获取分类数据*/
public class SelectCategoryResponse {
	private String errorMessage;//消息提示的错误信息什么的的
	private List<Category> categoryList;//分类信息
	private String isSuccess;//是否请求成功的标记

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public List<Category> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<Category> categoryList) {
		this.categoryList = categoryList;
	}

	public String getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}
}
