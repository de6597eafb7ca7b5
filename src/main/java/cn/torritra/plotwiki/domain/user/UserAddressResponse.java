/*
 * Envelope for address_books, with a string isSuccess flag, an error message and the UserAddress
 * list.
 */
package cn.torritra.plotwiki.domain.user;

import java.util.List;

public class UserAddressResponse {
	private String isSuccess;
	private String errorMessage;
	private List<UserAddress> address_books;

	public String getIsSuccess() {
		return isSuccess;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public List<UserAddress> getAddress_books() {
		return address_books;
	}
}
