/*
 * Lets a logged-in user change their nickname. onCreate fills the edit field from the stored name.
 * The save click posts userid and the trimmed input only when it differs from that name.
 * MyJsonHttpResponseHandler reports the outcome: on isSuccess "1" it stores the new name in the
 * user-info preferences, opens MineInnerDetailsActivity and finishes. On "0" or a network failure
 * it shows a message and stays on this screen. The progress dialog opened before the request is
 * closed in onFinish.
 */
package cn.torritra.plotwiki.ui.activity.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.utils.DialogUtils;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSetActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AccountSetActivity";
    private HeaderBar headerbar;
    private EditText et_name;
    String userid = "";
    String name="";
    /**
     * Kept as a field because the success callback writes it to preferences after the click
     * handler has returned.
     */
    String new_name="";
    private ProgressDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settingaccount);

        headerbar = (HeaderBar) findViewById(R.id.setaccountheader);
        headerbar.setTitle("账号设置");

        // Both values come from the user-info preferences with "" when absent, so with no stored
        // name any non-empty input counts as a change.
        userid = MyApplication.getInstance().getUserinfoSharedPreferences().getString("userid","");
        name= MyApplication.getInstance().getUserinfoSharedPreferences().getString("name","");



        et_name = (EditText) findViewById(R.id.setaccount_et_name);

        et_name.setText(name);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setaccount_btn_save:
                MyDebugUtils.i(TAG, "点击了保存");
                // Trimmed before comparing, so "abc " against a stored "abc" counts as unchanged
                // and no request is sent.
                new_name = et_name.getText().toString().trim();

                MyDebugUtils.i("name",name);
                MyDebugUtils.i("new_name",new_name);
                if(name.equals(new_name)){
                    Toast.makeText(getApplicationContext(),"你还未变更昵称",Toast.LENGTH_SHORT).show();
                }else{


                    dialog = DialogUtils.showDialog(this);
                    RequestParams params = new RequestParams();
                    params.put("userid", userid);
                    params.put("name", new_name);

                    // This query-string URL is only logged; the request itself posts params in the
                    // body to the same endpoint.
                    String uri = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.USER.SECURITY_SET_ACCOUNT, params);
                    MyDebugUtils.i(TAG, "uri" + uri);
                    HttpUtil.getClient().post(ApiUrls.USER.SECURITY_SET_ACCOUNT,params,new MyJsonHttpResponseHandler());
                }
                break;
        }
    }

    private class MyJsonHttpResponseHandler extends BaseJsonHandler {

        @Override
        public void onFailure(int statusCode ,Header[] headers,Throwable throwable,JSONObject response) {
            super.onFailure(statusCode,headers,throwable, response);
            MyDebugUtils.e(TAG, " onFailure" + response, throwable);
            Toast.makeText(getApplicationContext(), "当前网络状态不好，请检查后再试", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers,responseString, throwable);
            MyDebugUtils.e(TAG, " onFailure" + responseString, throwable);
            Toast.makeText(getApplicationContext(), "当前网络状态不好，请检查后再试", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {
            // Runs after either outcome, so the dialog shown before the post is dismissed on
            // success and on failure.
            DialogUtils.dialogDismiss(dialog);

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response){
            try {
                MyDebugUtils.i(TAG, "-onSuccess()-->url返回" + response);

                // Compared with the String "1", so only a string value matches. Values other than
                // "1" and "0" leave the screen without any message.
                if (response.get("isSuccess").equals("1")){

                    Toast.makeText(getApplicationContext(),"账户设置成功！",Toast.LENGTH_SHORT).show();
                    // apply updates the in-memory preferences at once, so the new name is readable
                    // before the next activity starts.
                    SharedPreferences.Editor editor = MyApplication.getInstance().getUserinfoSharedPreferences().edit();
                    editor.putString("name", new_name);
                    editor.apply();
                    Intent mineinnerdetaisl_intent = new Intent(AccountSetActivity.this,MineInnerDetailsActivity.class);

                    startActivity(mineinnerdetaisl_intent);
                    finish();
                }else if(response.get("isSuccess").equals("0")){
                    MyDebugUtils.e(TAG, response.getString("errorMessage"));
                    Toast.makeText(getApplicationContext(), response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                // A missing isSuccess or errorMessage key lands here and shows the network toast.
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "当前网络信号太弱,请检查你的网络", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
