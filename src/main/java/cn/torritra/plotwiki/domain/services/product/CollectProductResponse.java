/*
 * Envelope for a list of CollectProduct entries with a text success marker and an error message.
 * products stays null until setProducts, and the field keeps the caller's own list reference
 * rather than a copy.
 */
package cn.torritra.plotwiki.domain.services.product;

import java.util.List;

public class CollectProductResponse {
    private String isSuccess;
    private String errorMessage; //错误信息
    private List<CollectProduct> products;

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setProducts(List<CollectProduct> products) {
        this.products = products;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public String getIsSuccess() {
        return this.isSuccess;
    }

    public List<CollectProduct> getProducts() {
        return this.products;
    }
}
