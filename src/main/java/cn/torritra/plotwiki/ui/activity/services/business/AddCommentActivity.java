/*
 * Collects a comment on a target identified by intent extras and sends it to the server. The id
 * and type are put into the intent by actionStart and are read back only when submitting. A tap on
 * the submit area checks that the text is not empty. submitComment then shows a progress dialog
 * and issues a GET carrying id, type, score and text. SubmitCommentHandler closes the dialog when
 * the request ends, and on a success reply it finishes the activity with RESULT_OK.
 */
package cn.torritra.plotwiki.ui.activity.services.business;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.ui.view.MaxLengthWatcher;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.PubUtil;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: 添加商家评论界面</p>
 */
public class AddCommentActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AddCommentActivity";

    private HeaderBar bar = null;
    private Button bt_star_1 = null;
    private Button bt_star_2 = null;
    private Button bt_star_3 = null;
    private Button bt_star_4 = null;
    private Button bt_star_5 = null;
    private EditText et_comment = null;
    private TextView tv_tip = null;
    private LinearLayout rl_submit;
    /**
     * Rating sent with the comment; it stays 0 unless showStar stores another value, and whatever
     * it holds at submit time is sent unchanged.
     */
    private int score = 0;
    private String comment_body = "";
    private String userid;
    private long busid;
    /**
     * Null until the first submission; submitComment creates it and SubmitCommentHandler.onFinish
     * dismisses it.
     */
    public ProgressDialog dialog;

    // 启动本 Activity
    public static void actionStart(Context context, long busId, String type) {

        Intent intent = new Intent();
        // The keys "busId" and "type" must match the ones getBusid and getType read back; a
        // mismatch yields 0 and null at submit time.
        intent.putExtra("busId",busId);
        intent.putExtra("type",type);
        intent.setClass(context, AddCommentActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_comment);
        init();
    }

    private void init() {
        bar = (HeaderBar) findViewById(R.id.hb_addcomment);
        bar.setTitle("添加评论");
        bt_star_1 = (Button) findViewById(R.id.bt_star_1);
        bt_star_2 = (Button) findViewById(R.id.bt_star_2);
        bt_star_3 = (Button) findViewById(R.id.bt_star_3);
        bt_star_4 = (Button) findViewById(R.id.bt_star_4);
        bt_star_5 = (Button) findViewById(R.id.bt_star_5);
        et_comment = (EditText) findViewById(R.id.et_comment);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_tip.setText(getResources().getString(R.string.tip_add_comment_edit));
        // The watcher gets the tip view as well as the field; the text set on the line above is
        // the tip's starting content.
        et_comment.addTextChangedListener(new MaxLengthWatcher(tv_tip, et_comment));
        rl_submit = (LinearLayout) findViewById(R.id.rl_submit);

        // Only the submit area is registered as a click source here, although onClick also has
        // cases for the five star ids.
        rl_submit.setOnClickListener(this);

        userid = PubUtil.getUserID();


    }




    @Override
    public void onClick(View v) {
        // Each star id maps to a score from 1 to 5; the submit id runs the empty-text check before
        // any network call is made.
        switch (v.getId()) {
            case R.id.bt_star_1:
                showStar(1);
                break;
            case R.id.bt_star_2:
                showStar(2);
                break;
            case R.id.bt_star_3:
                showStar(3);
                break;
            case R.id.bt_star_4:
                showStar(4);
                break;
            case R.id.bt_star_5:
                showStar(5);
                break;
            case R.id.rl_submit:
                MyDebugUtils.i(TAG, "点击了提交评论");
                comment_body = getComment_body();
                MyDebugUtils.i(TAG, "评论内容：" + comment_body);
                // Only an exactly empty string is rejected here; text made of spaces alone passes
                // and is sent as is.
                if (comment_body.equals("")) {
                    Toast.makeText(this, getResources().getString(R.string.tip_add_comment_empty),
                            Toast.LENGTH_SHORT).show();
                } else {
                    submitComment();
                }
                break;
        }
    }

    /**
     * 显示评分的情况，得到评分score
     */
    private void showStar(int score) {
        // Case n fills the first n stars and clears the rest; for example showStar(3) sets star,
        // star, star, star0, star0. A value outside 1 to 5 matches no case, so the drawables stay
        // as they were, but it is still stored as the score below.
        switch (score) {
            case 1:
                bt_star_1.setBackgroundResource(R.drawable.star);
                bt_star_2.setBackgroundResource(R.drawable.star0);
                bt_star_3.setBackgroundResource(R.drawable.star0);
                bt_star_4.setBackgroundResource(R.drawable.star0);
                bt_star_5.setBackgroundResource(R.drawable.star0);
                break;
            case 2:
                bt_star_1.setBackgroundResource(R.drawable.star);
                bt_star_2.setBackgroundResource(R.drawable.star);
                bt_star_3.setBackgroundResource(R.drawable.star0);
                bt_star_4.setBackgroundResource(R.drawable.star0);
                bt_star_5.setBackgroundResource(R.drawable.star0);
                break;
            case 3:
                bt_star_1.setBackgroundResource(R.drawable.star);
                bt_star_2.setBackgroundResource(R.drawable.star);
                bt_star_3.setBackgroundResource(R.drawable.star);
                bt_star_4.setBackgroundResource(R.drawable.star0);
                bt_star_5.setBackgroundResource(R.drawable.star0);
                break;
            case 4:
                bt_star_1.setBackgroundResource(R.drawable.star);
                bt_star_2.setBackgroundResource(R.drawable.star);
                bt_star_3.setBackgroundResource(R.drawable.star);
                bt_star_4.setBackgroundResource(R.drawable.star);
                bt_star_5.setBackgroundResource(R.drawable.star0);
                break;
            case 5:
                bt_star_1.setBackgroundResource(R.drawable.star);
                bt_star_2.setBackgroundResource(R.drawable.star);
                bt_star_3.setBackgroundResource(R.drawable.star);
                bt_star_4.setBackgroundResource(R.drawable.star);
                bt_star_5.setBackgroundResource(R.drawable.star);
                break;
        }
        this.score = score;
        MyDebugUtils.i(TAG, "获得的评分为：" + this.score);
    }

    /**
     * 提交评论数据
     */
    private void submitComment() {
        // Indeterminate and not cancelable, so back cannot close it; it stays up until onFinish
        // dismisses it.
        dialog = ProgressDialog.show(this, null,
                getResources().getString(R.string.tip_add_comment_posting), true, false);

        RequestParams params = new RequestParams();
        // All four values go into the query string as text; the comment is read from the field
        // again rather than from comment_body.
        params.put("busid", "" + getBusid());
        params.put("type", "" + getType());
        params.put("score", "" + score);
        params.put("comment_body", getComment_body());
        MyDebugUtils.i(TAG, "添加评论的url:" + AsyncHttpClient.getUrlWithQueryString(false,
                        ApiUrls.COMMENT.SECURITY_ADD_COMMENT, params)
        );
        HttpUtil.getClient().get(ApiUrls.COMMENT.SECURITY_ADD_COMMENT,
                params, new SubmitCommentHandler());

    }

    private long getBusid() {
        // Read from the launching intent at submit time; a missing "busId" key gives 0, which is
        // then sent as "0".
        return getIntent().getExtras().getLong("busId");
    }

    private String getType() {
        // An absent "type" extra gives null, and the string concatenation in submitComment then
        // sends the text "null".
        return getIntent().getExtras().getString("type");
    }

    private String getComment_body() {
        return et_comment.getText().toString();
    }

    private class SubmitCommentHandler extends BaseJsonHandler {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                              JSONObject response) {
            // Only a network toast is shown; the activity stays open with the typed text kept, and
            // onFinish closes the dialog.
            throwable.printStackTrace();
            MyDebugUtils.e(TAG, " onFailure" + response);
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.tip_network_weak_tip),
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            MyDebugUtils.i(TAG, "发表评论返回json： " + response);
            try {
                // get() returns the raw value, so only the string "1" matches; a JSON number 1
                // parses to an Integer and shows the failure toast. A missing key throws
                // JSONException, which is only printed, leaving the screen open with no message.
                if (response.get("isSuccess").equals("1")) {
                    MyDebugUtils.i(TAG, "发表评论成功~");
                    // RESULT_OK reaches a caller that used startActivityForResult, as
                    // AllGroupbuyActivity does with FLAG_ADDCOMMENT; actionStart uses
                    // startActivity, so that path receives no result.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "抱歉，发表评论失败，请稍后重试", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // onFinish runs after both success and failure, so this is the one place the dialog is
            // closed; the null check covers a finish with no dialog ever created.
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
