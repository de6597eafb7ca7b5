/*
 * Builds an organization application form in code: a header bar over a scrolling list of labelled
 * fields and a submit button. submit requires a name, a contact and a phone number; address and
 * introduction may be empty. It then posts all fields with the selected site and user id, and
 * disables the button behind a non-cancelable progress dialog until onFinish. A reply with
 * isSuccess "1" closes the screen; any other result shows a toast and keeps the input for another
 * try.
 */
package cn.torritra.plotwiki.ui.activity.organization;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.utils.HttpUtil;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 机构入驻：填写机构名称、联系人、联系电话、地址和简介，提交到ORGANISATION.ORGANIZATIONJOIN
 * （POST：site_id、userid、org_name、contact、phone、address、introduction；
 * 回复JSON的isSuccess为"1"表示提交成功，否则errorMessage为原因）。
 */
public class OrganizationJoinActivity extends BaseActivity implements View.OnClickListener {
    private EditText nameView;
    private EditText contactView;
    private EditText phoneView;
    private EditText addressView;
    private EditText introductionView;
    private Button submitButton;
    /**
     * A new dialog is created on every submit and dismissed in onFinish.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because Android rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(createContentView());
    }

    private View createContentView() {
        // 12dp in pixels, used as the form padding; twice this value is the button's top margin.
        int padding = dp(12);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        HeaderBar headerBar = new HeaderBar(this);
        headerBar.setTitle("机构入驻");
        root.addView(headerBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        ScrollView scrollView = new ScrollView(this);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(padding, padding, padding, padding);
        nameView = addField(form, "机构名称", "请输入机构名称", InputType.TYPE_CLASS_TEXT);
        contactView = addField(form, "联系人", "请输入联系人姓名", InputType.TYPE_CLASS_TEXT);
        phoneView = addField(form, "联系电话", "请输入联系电话", InputType.TYPE_CLASS_PHONE);
        addressView = addField(form, "机构地址", "请输入机构地址", InputType.TYPE_CLASS_TEXT);
        // Adding the multi-line flag lets the introduction field accept line breaks.
        introductionView = addField(form, "机构简介", "请简要介绍机构", InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        introductionView.setMinLines(3);
        submitButton = new Button(this);
        submitButton.setText("提交");
        submitButton.setOnClickListener(this);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = padding * 2;
        form.addView(submitButton, buttonParams);
        scrollView.addView(form);
        // Height 0 with weight 1 makes the scroll view fill all space below the header bar.
        root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    /**
     * Adds a label and then its input to the form, so the order of calls sets the order on screen.
     * It returns the input so the caller can read it at submit time.
     */
    private EditText addField(LinearLayout form, String label, String hint, int inputType) {
        TextView labelView = new TextView(this);
        labelView.setText(label);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        labelView.setTextColor(0xff333333);
        labelView.setPadding(0, dp(12), 0, dp(4));
        form.addView(labelView);
        EditText editText = new EditText(this);
        editText.setHint(hint);
        editText.setInputType(inputType);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        form.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return editText;
    }

    private int dp(int value) {
        // For example, at density 2.0, dp(12) is 24 pixels; the cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            submit();
        }
    }

    private void submit() {
        // Values are trimmed, so input made only of spaces counts as empty below.
        String name = nameView.getText().toString().trim();
        String contact = contactView.getText().toString().trim();
        String phone = phoneView.getText().toString().trim();
        String address = addressView.getText().toString().trim();
        String introduction = introductionView.getText().toString().trim();
        // Checked in order, and only the first missing field is reported.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入机构名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(contact)) {
            Toast.makeText(this, "请输入联系人", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入联系电话", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("site_id", UserSelectedAddress.siteid);
        // Falls back to an empty string when no user id is stored.
        params.put("userid", userInfoSP.getString("userid", ""));
        params.put("org_name", name);
        params.put("contact", contact);
        params.put("phone", phone);
        params.put("address", address);
        params.put("introduction", introduction);
        // Disabled so that repeated taps cannot send duplicate requests while one is in flight.
        submitButton.setEnabled(false);
        // The arguments make the dialog indeterminate and not cancelable, so the user cannot
        // dismiss it while the post runs.
        progressDialog = ProgressDialog.show(this, null, "正在提交...", true, false);
        HttpUtil.getClient().post(ApiUrls.ORGANISATION.ORGANIZATIONJOIN, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // optString returns an empty string for a missing field, so a reply without
                // isSuccess counts as a failure.
                if ("1".equals(response.optString("isSuccess"))) {
                    Toast.makeText(getApplicationContext(), "提交成功，请等待审核", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    String message = response.optString("errorMessage");
                    // Shows the server's errorMessage when there is one, otherwise a generic
                    // failure text.
                    Toast.makeText(getApplicationContext(),
                            TextUtils.isEmpty(message) ? "提交失败" : message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Both failure overloads show the same network message, whether or not the error
                // body parsed as JSON.
                Toast.makeText(getApplicationContext(), "提交失败，请检查您的网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getApplicationContext(), "提交失败，请检查您的网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // Runs after success and after failure, so the button is re-enabled and the dialog
                // closed on every outcome.
                submitButton.setEnabled(true);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
