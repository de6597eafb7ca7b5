/*
 * Wraps a list of BusinessSimple records with error text, a String success marker and a count, all
 * set and read independently.
 */
package cn.torritra.plotwiki.domain.services.business;

import java.util.List;

public class SelectBusinessResponse {
	private List<BusinessSimple> business;
	private String errorMessage;
	/**
	 * count is never derived from business.size(), so the two can differ.
	 */
	private int count;
	private String isSuccess;

	public void setBusiness(List<BusinessSimple> business){
		this.business = business;
	}

	public void setErrorMessage(String errorMessage){
		this.errorMessage = errorMessage;
	}

	public void setCount(int count){
		this.count = count;
	}

	public void setIsSuccess(String isSuccess){
		this.isSuccess = isSuccess;
	}

	public List<BusinessSimple> getBusiness(){
		return business;
	}

	public String getErrorMessage(){
		return errorMessage;
	}

	public int getCount(){
		return count;
	}

	public String getIsSuccess(){
		return isSuccess;
	}
}
