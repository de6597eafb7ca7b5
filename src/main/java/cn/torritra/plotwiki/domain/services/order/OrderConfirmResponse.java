/*
 * Wraps an OrderConfirmContent with a success marker and error text. isSuccess is a String rather
 * than a boolean, so callers compare text. The class sets no defaults and checks nothing, so all
 * three fields start null.
 */
package cn.torritra.plotwiki.domain.services.order;

public class OrderConfirmResponse {
    private String isSuccess;
    private String errorMessage; //错误信息
    private OrderConfirmContent order;

    public String getErrorMessage() {
        return errorMessage;
    }
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
    public OrderConfirmContent getOrder() {
        return order;
    }
    public void setOrder(OrderConfirmContent order) {
        this.order = order;
    }
    public String getIsSuccess() {
        return isSuccess;
    }
    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }
}
