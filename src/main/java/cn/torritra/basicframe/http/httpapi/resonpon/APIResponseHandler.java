package cn.torritra.basicframe.http.httpapi.resonpon;

/** 返回结构化对象的处理器 */
public interface APIResponseHandler<RESPONSE extends APIResponse> {

    /**
     * Called with the response object built from the returned data.
     */
    void onSuccess(RESPONSE response);

    /**
     * 请求失败
     *
     * @param errcode 错误码
     * @param msg     错误信息
     */
    void onFailure(String errcode, String msg);
}
