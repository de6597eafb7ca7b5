/*
 * Runs the password-recovery screen, which works either by phone number and SMS code or by email.
 * On the phone path, tapping the code button runs a Geetest check in the background and then shows
 * its dialog. A passed check, or a failed pre-check, requests an SMS code, and a successful reply
 * starts a 60-second countdown driven by VcodeHandler. Submitting then verifies the code, stores
 * the returned rkey and swaps to the new-password form, and a second submit posts the new password
 * with that rkey. The mail path sends a reset email and turns the submit button into a close
 * button. All network replies come back as Messages to small Handler subclasses that update the
 * activity's fields and views.
 */
package cn.torritra.plotwiki.ui.activity.user;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.domain.data.CaptchaEntity;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.engine.handler.BaseDataHandler;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.utils.DialogUtils;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.StringUtil;
import cn.torritra.plotwiki.utils.Tos;

import com.gt_sdk.GeetestLib;
import com.gt_sdk.GtDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPwdActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ForgotPwdActivity";
    /**
     * Code-request modes chosen in getValidateCode: type 1 requests the SMS code directly, type 2
     * puts the Geetest dialog in front of it.
     */
    private final int VALIDATA_CODE_TYPE_NONE = 1;
    private final int VALIDATA_CODE_TYPE_GEET = 2;
    public static final int BEGIN_TIME = 1;
    /**
     * Set to 2, so getValidateCode always takes the Geetest branch as written.
     */
    private int VALIDATA_CODE_TYPE = 2;
    private HeaderBar mHeaderBar;
    /**
     * Drives the resend countdown; it is created with the activity so it exists before any captcha
     * reply can schedule messages on it.
     */
    private VcodeHandler vCodeHandler = new VcodeHandler(this);
    private boolean isPhone = true, isMail = false;
    private LinearLayout phoneCheck, mailCheck;
    private TextView getCaptcha;
    private String numberPhone;
    private EditText phoneNumber;
    /**
     * Seconds left before the code can be requested again; VcodeHandler decrements it and resets
     * it to 60 when it reaches zero.
     */
    private int timeCount = 60;
    private CaptchaEntity captchaEntity;
    /**
     * Static, so it is shared by every instance of this screen; it blocks repeat taps on the code
     * button until the Geetest callbacks or the pre-check fallback set it back to true.
     */
    public static boolean isGetCodeValid = true;
    /**
     * Static flag read by VcodeHandler; the countdown only reschedules itself while this is true,
     * and initLayout sets it to true again for each new screen.
     */
    public static boolean isSendMsg = true;
    /**
     * Configured with the start and validate URLs in initData, then used from GtAppDlgTask
     * (pre-check, gt and challenge) and from the dialog callback (submitting the result).
     */
    private GeetestLib mGeetestLib = new GeetestLib();
    private String captchaURL = ApiUrls.GeeTest.STARTCAPTCHAURL;
    private String validURL = ApiUrls.GeeTest.VALIDATEURL;
    private RequestParams mRequestParams;
    private LinearLayout regetCaptcha, llPhoneCheck, llFindPwd,
            llResetPwd, llSubmit, llAllEdit, llMailSuccessMsg, mHasConnect, mailErrMsg;
    private EditText newPwd, rePwd, captcha, mail;
    /**
     * Becomes true only after the server accepts the SMS code; goReset then validates and submits
     * the password form instead of the phone or mail forms.
     */
    private boolean isResetPwd = false;
    private ImageView ivShowPwd, ivShowRePwd;
    private TextView tvTimeCount, mailSuccessMsg, tvSubmit;
    private Context mContext = this;
    /**
     * Reset key returned by the code-verification reply and sent with the new password in
     * resetPwd.
     */
    private String rkey;
    private View phoneUnderline, mailUnderline;
    private LinearLayout llMailCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // The init methods depend on this order: initView must fill every view field before
        // initLayout, initData and setListener touch them.
        initView();
        initLayout();
        initData();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        llMailSuccessMsg = (LinearLayout) findViewById(R.id.ll_mail_success_msg);
        regetCaptcha = (LinearLayout) findViewById(R.id.reget_captcha);
        mHeaderBar = (HeaderBar) findViewById(R.id.main_page_header_title);
        mailSuccessMsg = (TextView) findViewById(R.id.mail_success_msg);
        llPhoneCheck = (LinearLayout) findViewById(R.id.ll_phone_check);
        mHasConnect = (LinearLayout) findViewById(R.id.is_has_connect);
        llMailCheck = (LinearLayout) findViewById(R.id.ll_mail_check);
        mailErrMsg = (LinearLayout) findViewById(R.id.mail_err_msg);
        llResetPwd = (LinearLayout) findViewById(R.id.ll_reset_pwd);
        phoneCheck = (LinearLayout) findViewById(R.id.phone_check);
        llFindPwd = (LinearLayout) findViewById(R.id.ll_find_pwd);
        llAllEdit = (LinearLayout) findViewById(R.id.ll_all_edit);
        phoneNumber = (EditText) findViewById(R.id.phone_number);
        mailCheck = (LinearLayout) findViewById(R.id.mail_check);
        llSubmit = (LinearLayout) findViewById(R.id.ll_submit);
        getCaptcha = (TextView) findViewById(R.id.get_captcha);
        tvTimeCount = (TextView) findViewById(R.id.time_count);
        phoneUnderline = findViewById(R.id.phone_underline);
        newPwd = (EditText) findViewById(R.id.new_pwd);
        rePwd = (EditText) findViewById(R.id.re_pwd);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        mailUnderline = findViewById(R.id.mail_underline);
        captcha = (EditText) findViewById(R.id.captcha);
        mail = (EditText) findViewById(R.id.mail);
        ivShowPwd = (ImageView) findViewById(R.id.show_pwd);
        ivShowRePwd = (ImageView) findViewById(R.id.show_re_pwd);
    }

    /**
     * Puts the screen into its first step: the find-password form and the code button are shown,
     * while the reset form, the mail success message and the countdown are hidden.
     */
    private void initLayout() {
        llFindPwd.setVisibility(View.VISIBLE);
        llResetPwd.setVisibility(View.GONE);
        llAllEdit.setVisibility(View.VISIBLE);
        llMailSuccessMsg.setVisibility(View.GONE);
        regetCaptcha.setVisibility(View.GONE);
        getCaptcha.setVisibility(View.VISIBLE);
        isSendMsg = true;
    }

    /**
     * Points the Geetest library at the project's captcha URLs before any GtAppDlgTask can run
     * preProcess, and hides the mail form so the phone tab is active at start.
     */
    private void initData() {
        mGeetestLib.setCaptchaURL(captchaURL);
        mGeetestLib.setValidateURL(validURL);
        mHeaderBar.setTitle("找回密码");
        llMailCheck.setVisibility(View.GONE);
    }

    private void setListener() {
        phoneCheck.setOnClickListener(this);
        mailCheck.setOnClickListener(this);
        getCaptcha.setOnClickListener(this);
        llSubmit.setOnClickListener(this);
        ivShowPwd.setOnClickListener(this);
        ivShowRePwd.setOnClickListener(this);
        newPwd.setOnFocusChangeListener(new NewPwdListener());
        rePwd.setOnFocusChangeListener(new RePwdListener());
        mail.addTextChangedListener(new CheckMail());
    }

    @Override
    public void onClick(View v) {
        // Read on every click, before the switch, so goReset and resetPwd use whatever the phone
        // field holds at the moment of that click.
        numberPhone = phoneNumber.getText().toString().trim();
        switch (v.getId()) {
            case R.id.phone_check:
                isPhone = true;
                phoneUnderline.setVisibility(View.VISIBLE);
                mailUnderline.setVisibility(View.GONE);
                llMailCheck.setVisibility(View.GONE);
                llPhoneCheck.setVisibility(View.VISIBLE);
                break;
            case R.id.mail_check:
                isPhone = false;
                isResetPwd = false;
                mailUnderline.setVisibility(View.VISIBLE);
                phoneUnderline.setVisibility(View.GONE);
                llMailCheck.setVisibility(View.VISIBLE);
                llPhoneCheck.setVisibility(View.GONE);
                break;
            case R.id.get_captcha:
                // Both conditions must hold: a bad number shows a toast from validPhone, and a tap
                // while a request or dialog is still open does nothing because isGetCodeValid is
                // false.
                if (validPhone(numberPhone) && isGetCodeValid) {
                    isGetCodeValid = false;
                    getValidateCode(VALIDATA_CODE_TYPE);
                }
                break;
            case R.id.show_pwd:
                showPwd(false);
                break;
            case R.id.show_re_pwd:
                showPwd(true);
                break;
            case R.id.ll_submit:
                goReset(numberPhone);
                break;

            default:
                break;
        }
    }

    /**
     * Toggles one password field between hidden and visible text and switches the matching eye
     * icon; isRePwd chooses the confirm field over the first one.
     */
    private void showPwd(boolean isRePwd) {
        if (!isRePwd) {
            // The check compares against the visible-password value alone, so the field's starting
            // input type, or any other value, switches it to visible and only a second tap hides
            // it again.
            if (newPwd.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                newPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                ivShowPwd.setImageResource(R.drawable.v_5_4_open_eyes);
            } else {
                newPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ivShowPwd.setImageResource(R.drawable.v_5_4_close_eyes);
            }
        } else {
            if (rePwd.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                rePwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                ivShowRePwd.setImageResource(R.drawable.v_5_4_open_eyes);
            } else {
                rePwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ivShowRePwd.setImageResource(R.drawable.v_5_4_close_eyes);
            }
        }
    }

    /**
     * Submit does nothing unless the isHasConnect flag is true. Otherwise it moves to the next
     * step based on state: phone verification, then the password reset once isResetPwd is set, or
     * else the reset email.
     */
    private void goReset(String numberPhone) {
        if (isHasConnect) {
            if (isPhone) {
                if (validPhone(numberPhone)) {
                    validMobileCode();
                }
            } else {
                // isPhone is false in two situations: the mail tab is active, or
                // ValidMobileCodeHandler has just succeeded. isResetPwd tells the two apart.
                if (isResetPwd) {
                    if (validPwd()) {
                        resetPwd();
                    }
                } else {
                    // isMail is kept up to date by CheckMail; an invalid or untouched address only
                    // shows the mail error row.
                    if (!isPhone && isMail) {
                        sendMail();
                    } else {
                        mailErrMsg.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Re-checks the email field after every edit and keeps isMail and the error row in step with
     * it, so goReset can decide without reading the field again.
     */
    class CheckMail implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            isMail = StringUtil.isValidEmail(s.toString());
            if (!isMail) {
                mailErrMsg.setVisibility(View.VISIBLE);
            } else {
                mailErrMsg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns whether StringUtil accepts the number as a mobile number, and shows a toast for a
     * rejected one so callers need no message of their own.
     */
    private boolean validPhone(String numberPhone) {
        boolean isVild = false;
        if (StringUtil.isMobileNumber(numberPhone)) {
            isVild = true;
        } else {
            isVild = false;
            Tos.show("手机号输入有误,请重新输入!");
        }
        return isVild;
    }

    /**
     * Both trimmed entries must be 6 to 25 characters long and equal; each check shows its own
     * toast and returns false. For example, "abc12" (5 characters) is rejected, "abc123" passes,
     * and two different valid passwords fail the final equals check.
     */
    private boolean validPwd() {
        boolean b = false;
        String pwd = newPwd.getText().toString().trim();
        String nRePwd = rePwd.getText().toString().trim();
        if (pwd.length() < 6 || pwd.length() > 25) {
            Tos.show("请输入6-25位密码");
            return b;
        }
        if (nRePwd.length() < 6 || nRePwd.length() > 25) {
            Tos.show("请输入6-25位密码");
            return b;
        }
        if (!StringUtil.isNotEmpty(pwd) || !StringUtil.isNotEmpty(nRePwd)) {
            Tos.show("密码不能为空");
            return b;
        }
        if (!pwd.equals(nRePwd)) {
            Tos.show("两次密码输入不一致!");
            return b;
        }
        return true;
    }

    /**
     * Posts the account name (the phone text read on the last click), the trimmed new password and
     * the rkey from code verification; the reply goes to ResetPwdHandler.
     */
    private void resetPwd() {
        mRequestParams = new RequestParams();
        mRequestParams.put("uname", numberPhone);
        mRequestParams.put("pwd", newPwd.getText().toString().trim());
        mRequestParams.put("rkey", rkey);
        // The query-string URL is built only for BaseDataHandler; the request itself is a POST
        // with the parameters in the body, and the log prints only the base URL.
        String url = AsyncHttpClient.getUrlWithQueryString(false,
                ApiUrls.USER.RESETPWD, mRequestParams);
        MyDebugUtils.i(TAG, "请求修改密码:" + ApiUrls.USER.RESETPWD);
        ResetPwdHandler resetPwdHandler = new ResetPwdHandler();
        HttpUtil.getClient().post(ApiUrls.USER.RESETPWD, mRequestParams,
                new BaseDataHandler(mContext, resetPwdHandler, CaptchaEntity.class, url));
    }

    /**
     * Dispatches on the mode constants; a value other than 1 or 2 matches no case and requests
     * nothing.
     */
    private void getValidateCode(int type) {
        switch (type) {
            case VALIDATA_CODE_TYPE_NONE:
                getCaptcha();
                break;
            case VALIDATA_CODE_TYPE_GEET:
                new GtAppDlgTask().execute();
                break;
        }
    }

    /**
     * Sends the trimmed phone number and the typed code as a GET query string; a success reply
     * moves the screen to the reset form through ValidMobileCodeHandler.
     */
    private void validMobileCode() {
        mRequestParams = new RequestParams();
        mRequestParams.put("mobile", phoneNumber.getText().toString().trim());
        mRequestParams.put("mobileCode", captcha.getText().toString().trim());
        String url = AsyncHttpClient.getUrlWithQueryString(false,
                ApiUrls.USER.VALIDMOBILECODE, mRequestParams);
        MyDebugUtils.i(TAG, "请求后台验证手机号与验证码:" + url);
        ValidMobileCodeHandler validMobileCodeHandler = new ValidMobileCodeHandler();
        HttpUtil.getClient().get(url,
                new BaseDataHandler(mContext, validMobileCodeHandler, CaptchaEntity.class, url));
    }

    /**
     * Sends the untrimmed mail text as both email and uname, together with the selected site id;
     * MailHandler shows the outcome.
     */
    private void sendMail() {
        mRequestParams = new RequestParams();
        mRequestParams.put("siteId", UserSelectedAddress.siteid);
        mRequestParams.put("email", mail.getText().toString());
        mRequestParams.put("uname", mail.getText().toString());
        String url = AsyncHttpClient.getUrlWithQueryString(false,
                ApiUrls.USER.RESETPWDMAIL, mRequestParams);
        MyDebugUtils.i(TAG, "重置密码,请求后台发送邮件" + url);
        MailHandler mailHandler = new MailHandler();
        HttpUtil.get(url, new BaseDataHandler(mContext, mailHandler, CaptchaEntity.class, url));
    }

    /**
     * Requests the SMS code with the selected site id and the raw phone text as both mobile and
     * uname; a success reply starts the countdown.
     */
    public void getCaptcha() {
        mRequestParams = new RequestParams();
        mRequestParams.put("siteId", UserSelectedAddress.siteid);
        // Concatenating with "" turns the Editable into a String, so the text is not trimmed here.
        mRequestParams.put("mobile", "" + phoneNumber.getText());
        mRequestParams.put("uname", "" + phoneNumber.getText());
        String url = AsyncHttpClient.getUrlWithQueryString(false,
                ApiUrls.USER.GETCATPCHA, mRequestParams);
        MyDebugUtils.i(TAG, "请求后台获取验证码:" + url);
        MobileCaptchaHandler mobileCaptchaHandler = new MobileCaptchaHandler();
        HttpUtil.get(url, new BaseDataHandler(mContext, mobileCaptchaHandler, CaptchaEntity.class, url));
    }


    /**
     * Static with a weak reference, so a delayed countdown message does not hold the activity;
     * once the activity is collected, its messages are ignored.
     */
    public static class VcodeHandler extends Handler {
        ForgotPwdActivity mActivity;
        WeakReference<ForgotPwdActivity> weakReference;

        public VcodeHandler(ForgotPwdActivity activity) {
            super();
            weakReference = new WeakReference<ForgotPwdActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            mActivity = weakReference.get();
            if (mActivity != null) {
                // One tick per message: the current count is shown first and then decremented. The
                // first message arrives one second after the code reply, so "(60)" shows at about
                // one second and "(1)" at about sixty, and the next tick resets the button.
                if (mActivity.timeCount > 0) {
                    mActivity.getCaptcha.setVisibility(View.GONE);
                    mActivity.regetCaptcha.setVisibility(View.VISIBLE);
                    mActivity.tvTimeCount.setText("("
                            + mActivity.timeCount + ")");
                    mActivity.timeCount--;
                    // Each tick schedules the next one a second later, so the countdown keeps
                    // going only while isSendMsg stays true.
                    if (isSendMsg) {
                        mActivity.vCodeHandler.sendEmptyMessageDelayed(BEGIN_TIME, 1000);
                    }
                } else {
                    // Restores the counter for the next request and shows the code button again,
                    // labelled as a resend.
                    mActivity.timeCount = 60;
                    mActivity.getCaptcha.setVisibility(View.VISIBLE);
                    mActivity.getCaptcha.setText("重新发送");
                    mActivity.regetCaptcha.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Handles the SMS-code request reply; it expects msg.obj to hold the parsed CaptchaEntity in
     * both the success and failure cases.
     */
    private class MobileCaptchaHandler extends Handler {

        public MobileCaptchaHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // request succeeded
                case Constants.LOAD_DATA_SUCCESS:
                    captchaEntity = (CaptchaEntity) msg.obj;
                    if (captchaEntity == null) {
                        MyDebugUtils.e(TAG, "CaptchaHandler captchaEntity 为空");
                    } else {
                        try {
                            MyDebugUtils.i(TAG, "成功请求到手机验证码");
                            // Clearing pending ticks before starting keeps a second successful
                            // request from running two countdowns at once, which would decrement
                            // timeCount twice per second.
                            vCodeHandler.removeMessages(ForgotPwdActivity.BEGIN_TIME);
                            vCodeHandler.sendEmptyMessageDelayed(ForgotPwdActivity.BEGIN_TIME, 1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyDebugUtils.e(TAG, "getCode 出错" + e.toString());
                        }
                    }
                    break;
                // server returned an error
                case Constants.LOAD_DATA_FAILED:
                    captchaEntity = (CaptchaEntity) msg.obj;
                    Tos.show(captchaEntity.getErrorMessage());

                    break;
            }
        }
    }

    /**
     * On success it stores the reset key and switches the screen to the password form, setting
     * isResetPwd so the next submit calls resetPwd. On failure it shows the server's error
     * message.
     */
    private class ValidMobileCodeHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constants.LOAD_DATA_SUCCESS:
                    captchaEntity = (CaptchaEntity) msg.obj;
                    // rkey must be stored before the form switches, because resetPwd sends it with
                    // the new password.
                    rkey = captchaEntity.getRkey();
                    isResetPwd = true;
                    isPhone = false;
                    regetCaptcha.setVisibility(View.GONE);
                    llFindPwd.setVisibility(View.GONE);
                    llResetPwd.setVisibility(View.VISIBLE);
                    mHeaderBar.setTitle("重置密码");
                    break;

                case Constants.LOAD_DATA_FAILED:
                    isResetPwd = false;
                    captchaEntity = (CaptchaEntity) msg.obj;
                    Tos.show(captchaEntity.getErrorMessage());
                    break;
            }
        }
    }

    /**
     * On success, replaces the submit click listener with one that closes the activity, hides the
     * inputs and shows the address the email was sent to.
     */
    private class MailHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constants.LOAD_DATA_SUCCESS:
                    tvSubmit.setText("确定");
                    llSubmit.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            finish();
                        }

                    });
                    llAllEdit.setVisibility(View.GONE);
                    llMailSuccessMsg.setVisibility(View.VISIBLE);
                    mailSuccessMsg.setText("已经向您的邮箱" + "\'" + mail.getText().toString() + "\'" + "发送一封密码重置邮件,请登录您的邮箱查看,并按照提示进行操作.");
                    break;
                case Constants.LOAD_DATA_FAILED:
                    captchaEntity = (CaptchaEntity) msg.obj;
                    Tos.show(captchaEntity.getErrorMessage());
                    break;
            }
        }
    }

    /**
     * A success reply shows a dialog; a failure shows the server's error message as a toast.
     */
    private class ResetPwdHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constants.LOAD_DATA_SUCCESS:
                    DialogUtils.showDialog(mContext, "密码重置成功", true);
                    break;
                case Constants.LOAD_DATA_FAILED:
                    captchaEntity = (CaptchaEntity) msg.obj;
                    Tos.show(captchaEntity.getErrorMessage());
                    break;
            }
        }
    }

    /**
     * preProcess runs off the main thread; the dialog or the fallback then runs in onPostExecute
     * on the main thread.
     */
    class GtAppDlgTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... arg0) {
            return mGeetestLib.preProcess();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A false result skips the dialog entirely: the tap guard is released and the SMS code
            // is requested without a Geetest check.
            if (result) {
                openGtTest(mContext, mGeetestLib.getGt(),
                        mGeetestLib.getChallenge(), true);
            } else {
                isGetCodeValid = true;
                getCaptcha();
            }
        }
    }

    /**
     * Shows the Geetest dialog for the given gt and challenge. Its callbacks always release
     * isGetCodeValid, and only a successful result goes on to request the SMS code.
     */
    private void openGtTest(final Context context, String gt, String challenge,
                            boolean isDefaultBtn) {
        final GtDialog dialog = new GtDialog(context, gt, challenge, isDefaultBtn);
        dialog.onWindowFocusChanged(true);
        // 设置回调函数
        dialog.setGtListener(new GtDialog.GtListener() {

            @Override
            public void gtResult(boolean success, String result) {
                isGetCodeValid = true;
                if (success) {
                    // 处理你的验证结果
                    try {
                        JSONObject res_json = new JSONObject(result);
                        Map<String, String> validateParams = new HashMap<String, String>();
                        validateParams.put(
                                "geetest_challenge",
                                res_json.getString("geetest_challenge"));
                        validateParams.put(
                                "geetest_validate",
                                res_json.getString("geetest_validate"));
                        validateParams.put(
                                "geetest_seccode",
                                res_json.getString("geetest_seccode"));
                        // Submits the three fields read from the dialog's JSON result; a missing
                        // field throws JSONException, which skips the code request.
                        mGeetestLib.submitPostData(validateParams,
                                "utf-8");
                        // Called no matter what submitPostData returns, so after a passed dialog
                        // the SMS request always goes out.
                        getCaptcha();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Tos.show("验证失败,请重新尝试 >_< ");
                }
            }

            @Override
            public void closeGt() {
                // Closing the dialog without finishing it also releases the tap guard, so the user
                // can start over.
                isGetCodeValid = true;
                Tos.show("Close geetest windows");
            }

        });
        dialog.show(); // 显示验证码
    }

    /**
     * Shows the eye icon for the new-password field only while that field has focus; RePwdListener
     * does the same for the confirm field.
     */
    class NewPwdListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                ivShowPwd.setVisibility(View.VISIBLE);
            } else {
                ivShowPwd.setVisibility(View.GONE);
            }
        }
    }

    class RePwdListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                ivShowRePwd.setVisibility(View.VISIBLE);
            } else {
                ivShowRePwd.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the no-connection row when the result is false and hides it when it is true.
     */
    @Override
    public void getInstantConnect(boolean result) {
        super.getInstantConnect(result);
        if (result) {
            mHasConnect.setVisibility(View.GONE);
        } else {
            mHasConnect.setVisibility(View.VISIBLE);
        }
    }
}
