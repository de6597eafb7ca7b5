/*
 * Has the same envelope shape as OrderConfirmResponse but carries a single Order in userOrder.
 * isSuccess is text rather than a boolean, and the class only stores what its setters receive,
 * with each field null until set.
 */
package cn.torritra.plotwiki.domain.services.order;

public class OrderResponse {
    private String isSuccess;
    private String errorMessage; //错误信息
    private Order userOrder;

    public String getErrorMessage() {
        return errorMessage;
    }
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
    public Order getUserOrder() {
        return userOrder;
    }
    public void setUserOrder(Order userOrder) {
        this.userOrder = userOrder;
    }
    public String getIsSuccess() {
        return isSuccess;
    }
    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }
}
