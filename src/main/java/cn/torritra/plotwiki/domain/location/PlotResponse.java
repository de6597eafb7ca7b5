/*
 * Wraps a list of Plot records with a success marker and an error message; isSuccess is a String,
 * so success is read as text, not as a boolean.
 */
package cn.torritra.plotwiki.domain.location;

import java.util.List;

public class PlotResponse {

	private String isSuccess;
	private String errorMessage;
	private List<Plot> plotList;
	public String getErrorMessage() {
		return errorMessage;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public List<Plot> getPlotList() {
		return plotList;
	}
	public void setPlotList(List<Plot> plotList) {
		this.plotList = plotList;
	}
	public String getIsSuccess() {
		return isSuccess;
	}
	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}



}
