/*
 * Lets a user change their password. onCreate takes the user id from the launching Intent and
 * builds an HttpUtil bound to the handler. onClick checks the three inputs and posts the old
 * password, new password and id. The handler then reads the reply, dismisses the progress dialog,
 * and either closes the screen or shows the reason. The click and the reply share the dialog and
 * the entered passwords through fields.
 */
package cn.torritra.plotwiki.ui.activity.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.utils.DialogUtils;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.PubUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {
    // 标题
    private HeaderBar headerbar;
    // 旧密码
    private EditText et_oldpwd;
    // 新密码
    private EditText et_newpwd;
    // 确认新密码
    private EditText et_renewpwd;
    // 对话框
    ProgressDialog dialog;
    // 用户id
    String userid = "";
    /**
     * Set from the trimmed inputs on each commit and sent as request values.
     */
    String oldpwd = "";
    String newpwd = "";
    /**
     * 请求的类
     */
    private HttpUtil httpUtil = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_changepwd);
        headerbar = (HeaderBar) findViewById(R.id.changepwdheader);
        headerbar.setTitle("修改密码");
        Intent intent = getIntent();
        // getStringExtra returns null when the intent carries no "userid" extra, so the request
        // would then send a null id.
        userid = intent.getStringExtra("userid");
        // The handler field is initialised during construction, so it already exists here; the
        // request's reply comes back through it.
        httpUtil = new HttpUtil(handler);
        et_oldpwd = (EditText) findViewById(R.id.changepwd_et_oldpwd);
        et_newpwd = (EditText) findViewById(R.id.changepwd_et_newpwd);
        et_renewpwd = (EditText) findViewById(R.id.changepwd_et_renewpwd);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.changepwd_btn_commit:
                oldpwd = et_oldpwd.getText().toString().trim();
                newpwd = et_newpwd.getText().toString().trim();
                final String renewpwd = et_renewpwd.getText().toString().trim();
                // Checks run in order and stop at the first failure. For example, new "abcd" fails
                // on length before the match is checked, while new "abcde" with confirm "abcde"
                // and old "abcde" passes the first two and is rejected as unchanged. Inputs are
                // trimmed first, so surrounding spaces don't count toward the five characters.
                if (newpwd.length()<5) {
                    Toast.makeText(this, "密码不能少于5位", Toast.LENGTH_SHORT).show();
                } else if (!newpwd.equals(renewpwd)) {
                    Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
                } else if (newpwd.equals(oldpwd)) {
                    Toast.makeText(this, "新旧密码一样，无需更改", Toast.LENGTH_SHORT).show();
                } else {
                    // When checkNetWork reports no network, neither the dialog nor the request is
                    // started.
                    if (PubUtil.checkNetWork(this)) {
                        // Names and values are paired by position, so both arrays must keep the
                        // same order.
                        String[] param = new String[]{"oldpwd", "newpwd", "userid"};
                        String[] value = new String[]{oldpwd, newpwd, userid};
                        dialog = DialogUtils.showDialog(this);
                        httpUtil.executeHttpWithRetry(HttpUtil.POST,
                                ApiUrls.USER.SECURITY_CHANGE_PWD, param, value);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 网络访问句柄
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // The reply is stored in the bundle under the request URL string as its key.
            String result = bundle.getString(ApiUrls.USER.SECURITY_CHANGE_PWD);
            // Dismissed before branching, so the dialog closes on success, server error and parse
            // failure alike.
            DialogUtils.dialogDismiss(dialog);
            // "error" marks a failed request; any other reply is parsed as JSON.
            if (result.equals("error")) {
                Toast.makeText(getApplicationContext(), "服务器出错了，请稍后再试~",
                        Toast.LENGTH_SHORT).show();
            } else {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    // Success only when isSuccess is the string "1"; otherwise the reply's
                    // errorMessage is shown.
                    if (jsonObject.get("isSuccess").equals("1")) {
                        finish();
                        Toast.makeText(getApplicationContext(),
                                "密码修改成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                jsonObject.getString("errorMessage"),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that isn't valid JSON or lacks the expected fields ends here and is
                    // shown as a server error.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "服务器出错了，请稍后再试~",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

}
