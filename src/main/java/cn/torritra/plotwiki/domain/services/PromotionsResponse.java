/*
 * Carries one result of a promotions request: a success marker and error text held as strings, a
 * count, and a list of preferential entries, each field set and read on its own with no checks.
 */
package cn.torritra.plotwiki.domain.services;

import cn.torritra.plotwiki.domain.services.homepage.PreferentialListEntity;

import java.util.List;

public class PromotionsResponse {
	private String errorMessage;
	/**
	 * The count is stored apart from the list, and no setter updates it from
	 * preferentialList.size(), so the two can differ.
	 */
	private int count;
	private List<PreferentialListEntity> preferentialList;
	private String isSuccess;

	public void setErrorMessage(String errorMessage){
		this.errorMessage = errorMessage;
	}

	public void setCount(int count){
		this.count = count;
	}

	public void setPreferentialList(List<PreferentialListEntity> preferentialList){
		this.preferentialList = preferentialList;
	}

	public void setIsSuccess(String isSuccess){
		this.isSuccess = isSuccess;
	}

	public String getErrorMessage(){
		return errorMessage;
	}

	public int getCount(){
		return count;
	}

	public List<PreferentialListEntity> getPreferentialList(){
		return preferentialList;
	}

	public String getIsSuccess(){
		return isSuccess;
	}
}
