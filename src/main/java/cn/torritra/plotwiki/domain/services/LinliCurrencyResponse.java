/*
 * Result envelope whose isSuccess flag is a string rather than a boolean, paired with an error
 * message and a LinliCurrency payload.
 */
package cn.torritra.plotwiki.domain.services;

public class LinliCurrencyResponse {
	private String isSuccess;
	private String errorMessage;
	private LinliCurrency linliCurrency;

	public String getIsSuccess() {
		return isSuccess;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public LinliCurrency getLinliCurrency() {
		return linliCurrency;
	}
}
