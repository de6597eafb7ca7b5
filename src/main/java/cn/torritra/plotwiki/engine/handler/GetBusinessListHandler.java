/*
 * Handles a JSON reply listing businesses. When "total" is not "0", it maps the "results" array
 * with Gson into BusinessSimple objects and hands the list to the listener given to the
 * constructor. A total of "0" yields an empty list rather than a failure. Non-200 statuses, JSON
 * errors and transport failures all go to onFailRequest.
 */
package cn.torritra.plotwiki.engine.handler;

import android.util.Log;

import cn.torritra.plotwiki.domain.plot.Shop;
import cn.torritra.plotwiki.domain.services.business.BusinessSimple;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBusinessListHandler extends BaseJsonHandler {
    private onGetOrganizationListLListener listener;

    public interface onGetOrganizationListLListener {
        public void onGetOrganizationList(List<Shop> list);
        public void onFailRequest(String errorMessage);
    }

    public GetBusinessListHandler(onGetOrganizationListLListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // The base class's success handling runs before the parsing here.
        super.onSuccess(statusCode, headers, response);
        Log.i("TAG","onSuccess: 成功----------------------");
        if (statusCode == 200) {
            try {
                // total is read and compared as text, so only the exact string "0" counts as
                // empty; a missing total throws and ends in onFailRequest.
                if (!"0".equals(response.getString("total"))) {

                    MyDebugUtils.i("机构信息:", "" + response);
                    // The cast expects results to be a JSON array; only JSONException is caught
                    // below.
                    JSONArray array = (JSONArray) response.get("results");

                    Gson gson = new Gson();

                    List list = gson.fromJson(array.toString(),
                            new TypeToken<List<BusinessSimple>>() {
                            }.getType());
                    MyDebugUtils.i("机构信息:", "" + response);
                    listener.onGetOrganizationList(list);
                } else {
                    listener.onGetOrganizationList(new ArrayList<Shop>());
                }

            } catch (JSONException e) {
                e.printStackTrace();

                listener.onFailRequest(e.getMessage());
            }
        } else {
            listener.onFailRequest("statusCode:" + statusCode);
        }

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

        // Only responseString reaches the listener; the status code and throwable are dropped.
        listener.onFailRequest(responseString);
        Log.i("TAG","onFailure: 失败-----------------------");
    }
}
