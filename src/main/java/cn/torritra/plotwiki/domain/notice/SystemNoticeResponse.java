/*
 * Wraps a notice query result: a success flag and error text, both kept as strings, a long
 * maxbusid, and two notice lists, one of BusinessMarkNotice and one of SystemNotice. The accessors
 * only store and return fields.
 */
package cn.torritra.plotwiki.domain.notice;

import cn.torritra.plotwiki.domain.services.business.BusinessMarkNotice;

import java.util.List;

public class SystemNoticeResponse{
	private String errorMessage;
	private String isSuccess;
	private long maxbusid;
	private List<BusinessMarkNotice> noticeList;
	private List<SystemNotice> systemList;

	/**
	 * The field noticeList is reached only through getMarkNoticeList and setMarkNoticeList, so
	 * bean-based mapping sees the property as markNoticeList, not noticeList.
	 */
	public List<BusinessMarkNotice> getMarkNoticeList() {
		return noticeList;
	}

	public void setMarkNoticeList(List<BusinessMarkNotice> noticeList) {
		this.noticeList = noticeList;
	}

	public List<SystemNotice> getSystemList() {
		return systemList;
	}

	public void setSystemList(List<SystemNotice> systemList) {
		this.systemList = systemList;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public long getMaxbusid() {
		return maxbusid;
	}

	public void setMaxbusid(long maxbusid) {
		this.maxbusid = maxbusid;
	}

	public String getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}
}
