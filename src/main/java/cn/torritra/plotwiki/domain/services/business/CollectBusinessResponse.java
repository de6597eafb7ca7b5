/*
 * Wraps a list of CollectBusiness entries with error text and a String success marker; the list is
 * kept and returned as the same reference, and there is no count field.
 */
package cn.torritra.plotwiki.domain.services.business;

import java.util.List;

public class CollectBusinessResponse {
	private List<CollectBusiness> business;
	private String errorMessage;
	private String isSuccess;

	public void setBusiness(List<CollectBusiness> business){
		this.business = business;
	}

	public void setErrorMessage(String errorMessage){
		this.errorMessage = errorMessage;
	}

	public void setIsSuccess(String isSuccess){
		this.isSuccess = isSuccess;
	}

	public List<CollectBusiness> getBusiness(){
		return business;
	}

	public String getErrorMessage(){
		return errorMessage;
	}

	public String getIsSuccess(){
		return isSuccess;
	}
}
