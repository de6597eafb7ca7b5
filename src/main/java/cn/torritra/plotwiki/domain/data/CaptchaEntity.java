/*
 * Holds an errorMessage and an rkey value, both exposed through getters.
 */
package cn.torritra.plotwiki.domain.data;

public class CaptchaEntity {
	private String errorMessage;
	private String rkey;

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getRkey() {
		return rkey;
	}
}
