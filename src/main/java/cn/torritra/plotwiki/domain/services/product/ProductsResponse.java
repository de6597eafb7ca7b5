/*
 * Product list envelope with a string isSuccess flag, an error message and a list named product
 * that holds Product entries.
 */
package cn.torritra.plotwiki.domain.services.product;

import java.util.List;

public class ProductsResponse {
	private String isSuccess;
	private String errorMessage;
	private List<Product> product;

	public String getIsSuccess() {
		return isSuccess;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public List<Product> getProduct() {
		return product;
	}
}
