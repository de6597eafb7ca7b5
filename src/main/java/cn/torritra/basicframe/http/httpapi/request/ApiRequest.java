/*
 * Base class for API requests whose results are APIResponse subtypes. It supplies default answers
 * to two AsyncHttpClientManager hooks, POST and no extra headers; subclasses such as
 * commonRequestParam supply the rest.
 */
package cn.torritra.basicframe.http.httpapi.request;

import cn.torritra.basicframe.http.httpapi.AsyncHttpClientManager;
import cn.torritra.basicframe.http.httpapi.HttpMethod;
import cn.torritra.basicframe.http.httpapi.resonpon.APIResponse;

import java.util.HashMap;

/**
 * 网络请求-通过API接口
 */
public abstract class ApiRequest<RESPONSE extends APIResponse> extends AsyncHttpClientManager<RESPONSE> {

    /**
     * 默认请求方式POST，子类可调整
     */
    @Override
    protected HttpMethod getMethod() {
        return HttpMethod.post;
    }

    ;

    /**
     * 接口需要传递的header字段，默认没有
     */
    @Override
    protected HashMap<String, String> getHeaders() {
        // Null means no extra headers are sent; a subclass overrides this to add some.
        return null;
    }

}
