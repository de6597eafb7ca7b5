/*
 * Collects feedback text and an optional contact, then sends them to the feedback endpoint as a
 * GET with query parameters. The submit button's listener first requires non-blank content through
 * validate and only then calls UserSumbit. UserSumbit's JSON handler closes the screen on success
 * or shows the returned error. Network or HTTP failures go to onFailure, which logs the error
 * response and shows a connection message.
 */
package cn.torritra.plotwiki.ui.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.utils.DialogUtils;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.Tos;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {

    private static final String TAG = FeedbackActivity.class.getSimpleName();

    //反馈内容
    private EditText content;

    //联系方式
    private EditText call;
    private Button sumbit;
    private HeaderBar headerbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initview();
    }


    private void initview() {
        headerbar = (HeaderBar) findViewById(R.id.settingsheader);
        headerbar.setTitle("用户反馈");

        content = (EditText) findViewById(R.id.feedback_content);
        call = (EditText) findViewById(R.id.feedback_call);
        sumbit = (Button) findViewById(R.id.feedback_submit);

        sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!validate()) {
                    // Blank content stops submission here, and this message is shown instead.
                    DialogUtils.showDialog(FeedbackActivity.this, "您还没有提出宝贵的意见", false);
                } else {
                    UserSumbit();
                }
            }
        });
    }

    private void UserSumbit() {
        RequestParams params = new RequestParams();
        // Content is sent untrimmed, unlike the contact, so its surrounding whitespace reaches the
        // server.
        params.put("content", content.getText().toString());
        params.put("call", call.getText().toString().trim());
        // Sent with the fixed value 2 on every submission.
        params.put("type", 2);
        // Built only for the debug log below; the request passes the same URL and params to the
        // client itself.
        String morenAddress = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.USER.ADD_FEEDBACK, params);

        MyDebugUtils.d(TAG, "反馈的URL:" + morenAddress);

        HttpUtil.getClient().get(ApiUrls.USER.ADD_FEEDBACK, params, new BaseJsonHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(statusCode, headers, jsonObject);
                try {

                    // Both fields are read before checking success, so a reply without
                    // errorMessage throws here and is only printed. The screen then stays open
                    // with no message.
                    String isSuccess = jsonObject.getString("isSuccess");
                    String errorMessage = jsonObject.getString("errorMessage");

                    // Only the string "1" counts as success.
                    if (isSuccess.equals("1")) {
                        Tos.show("您已经提交成功，谢谢您的支持");
                        finish();

                    } else {
                        Tos.show("提交失败失败,原因:" + errorMessage);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                // Prefixing with an empty string turns a null errorResponse into the text "null"
                // instead of failing.
                MyDebugUtils.e("反馈", "" + errorResponse, throwable);

                // Every failure callback is reported to the user as a network problem.
                Tos.show("提交失败失败,原因: 请检查网络连接。");
            }
        });

    }

    private boolean validate() {
        // Whitespace-only content counts as empty: "  " trims to "", so validate returns false.
        return !content.getText().toString().trim().equals("");
    }

}
