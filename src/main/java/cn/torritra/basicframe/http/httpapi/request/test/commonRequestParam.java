/*
 * Request for the common endpoint. It sends a user id and a common value as form parameters with
 * no JSON body. On success it wraps the returned JSON in a CommonResonponse and passes it to the
 * inherited responseHandler.
 */
package cn.torritra.basicframe.http.httpapi.request.test;

import cn.torritra.basicframe.http.httpapi.request.ApiRequest;
import cn.torritra.basicframe.http.httpapi.resonpon.test.CommonResonponse;
import cn.torritra.basicframe.http.util.Constant;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测试common接口请求
 */
public class commonRequestParam extends ApiRequest<CommonResonponse> {


    /**
     * Set once by the constructor and read later by getParams when the request is built.
     */
    private String userId;
    private String commonValue;

    public commonRequestParam(String userId, String common) {
        this.userId = userId;
        this.commonValue = common;
    }


    @Override
    protected String getUrl() {
        return Constant.commonUrl;
    }


    @Override
    protected RequestParams getParams() {
        RequestParams param = new RequestParams();
        // The wire key is "userID", spelled differently from the field, so the server sees that
        // key and not the field name.
        param.put("userID", userId);
        param.put("common", commonValue);
        return param;
    }

    @Override
    protected String getJsonBody() {
        // Null tells the base class there is no JSON body, so only the form parameters from
        // getParams are sent.
        return null;
    }


    @Override
    protected void handleSuccess(JSONObject data) throws JSONException {
        // Parsing runs before the callback, so an exception from building the response stops
        // onSuccess from being called.
        CommonResonponse fileResonponse = new CommonResonponse(data);
        responseHandler.onSuccess(fileResonponse);
    }


}
