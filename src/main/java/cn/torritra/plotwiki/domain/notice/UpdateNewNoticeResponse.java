/*
 * Combines the two new-item flags with a success flag and error text, both kept as strings. The
 * accessors only store and return fields, and nothing ties the flags to the success value.
 */
package cn.torritra.plotwiki.domain.notice;

public class UpdateNewNoticeResponse {

	private boolean has_newnotice;
	private boolean has_newwords;
	private String errorMessage;
	private String isSuccess;

	public void setHas_newnotice(boolean has_newnotice) {
		this.has_newnotice = has_newnotice;
	}

	public void setHas_newwords(boolean has_newwords) {
		this.has_newwords = has_newwords;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}

	public boolean isHas_newnotice() {
		return has_newnotice;
	}

	public boolean isHas_newwords() {
		return has_newwords;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getIsSuccess() {
		return isSuccess;
	}
}
