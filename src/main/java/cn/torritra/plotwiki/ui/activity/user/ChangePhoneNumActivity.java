/*
 * Binds or changes the user's phone number in two steps: request a code for the entered number,
 * then submit that code. A successful code request starts MyHandler's once-per-second countdown,
 * which disables the request button and shows the seconds remaining until timeCount runs out, then
 * restores the button. A successful submit saves the number locally with CacheUserInfo and then
 * finishes. When launched with isReturnForResult it first returns RESULT_OK; otherwise it opens
 * ShowPhoneNumActivity unless flag equals FLAG_NO_JUMP. The submit step sends the phoneNum saved
 * by the last code request, so the code request must come first.
 */
package cn.torritra.plotwiki.ui.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.engine.CacheUserInfo;
import cn.torritra.plotwiki.engine.PhoneEngine;
import cn.torritra.plotwiki.engine.handler.BaseDataCallBack;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.utils.CommonUtils;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.StringUtil;
import cn.torritra.plotwiki.utils.Tos;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定或更换手机号界面
 */
public class ChangePhoneNumActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = "ChangePhoneNumActivity";
    private EditText et_phonenum;
    private Button btn_getValidateCode;
    private EditText setphonenum_et_validatecode;
    /**
     * The message what used for countdown ticks; it is the only message type MyHandler posts and
     * removes.
     */
    public static final int BEGIN_TIME = 1;
    private MyHandler myHandler = new MyHandler(this);
    /**
     * Seconds left before a new code can be requested. MyHandler decrements it on each tick and
     * resets it to 180 when it reaches 0.
     */
    private int timeCount = 180;

    private String phoneNum;
    private String userid;

    public static void actionStart(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ChangePhoneNumActivity.class);
        context.startActivity(intent);
    }


    /***
     * @param requestCode 请求码, 用于返回值的判断
     * @param isReturnForResult 是否支持返回值
     */
    public static void actionStartForResult (Activity activty, int requestCode, boolean isReturnForResult) {
        Intent intent = new Intent();
        intent.setClass(activty, ChangePhoneNumActivity.class);
        intent.putExtra("isReturnForResult", isReturnForResult);
        activty.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phonenum);
        initView();
        getIntentData();
        // userid is read after initView, which needs only userInfoSP to choose the header title.
        userid = MyApplication.getInstance().getLoginUserId();
    }

    private int flag;
    private boolean isReturnForResult;//判断是否需要返回值

    public final static int FLAG_NO_JUMP = 1;

    private void getIntentData() {
        // flag defaults to -1 when the extra is missing, which differs from FLAG_NO_JUMP, so
        // without it a successful bind opens ShowPhoneNumActivity.
        flag = getIntent().getIntExtra("flag", -1);
        isReturnForResult = getIntent().getBooleanExtra("isReturnForResult", false);
    }

    private void initView() {

        HeaderBar headerBar = (HeaderBar) findViewById(R.id.hb_changePhone);
        // The title depends on whether the stored user info already has a phone, choosing between
        // change and bind wording.
        if (CommonUtils.hasBindPhoneAlready(userInfoSP)) {
            headerBar.setTitle("更换手机");
        } else {
            headerBar.setTitle("绑定手机");
        }

        btn_getValidateCode = (Button) findViewById(R.id.setphonenum_btn_commit);
        setphonenum_et_validatecode = (EditText) findViewById(R.id.setphonenum_et_validatecode);
        et_phonenum = (EditText) findViewById(R.id.setphonenum_et_phonenum);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setphonenum_btn_commit:

                // Saved in a field because the later submit sends this value, not whatever the
                // input holds at submit time.
                phoneNum = et_phonenum.getText().toString().trim();

                // Numbers that fail StringUtil.isMobileNumber stop here with a toast, and no
                // request is made.
                if (!StringUtil.isMobileNumber(phoneNum)) {

                    Toast.makeText(ChangePhoneNumActivity.this, "手机号码格式错误", Toast.LENGTH_SHORT).show();
                } else {
                    // 发送请求验证码的网络请求
                    PhoneEngine.getValidateCode(userid, phoneNum, new BaseDataCallBack(new BaseDataCallBack.OnCallBack() {


                        @Override
                        public void success(JSONObject bean) {
                            try {
                                if (bean.getString("isSuccess").equals("1")) {
                                    MyDebugUtils.i(TAG, "验证码的数据回调：" + bean);
                                    // Removing pending ticks first keeps a single countdown chain
                                    // if another success arrives. The first tick comes one second
                                    // later.
                                    myHandler.removeMessages(BEGIN_TIME);
                                    myHandler.sendEmptyMessageDelayed(BEGIN_TIME, 1000);
                                    Tos.show("验证码已发送");
                                } else {
                                    Tos.show(bean.getString("errorMessage"));
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failed(String error) {
                            Tos.show(error);
                        }

                        @Override
                        public void timeOut() {
                            Tos.show("无法连接网络，请重试");
                        }

                        @Override
                        public void finish() {

                        }
                    }));
                }
                break;

            case R.id.setphonenum_btn_commit_validatecode:
                // Only an empty field is rejected here; the value actually sent is the trimmed
                // text.
                if (setphonenum_et_validatecode.getText().toString().equals("")) {
                    Tos.show("验证码不能为空");
                } else {

                    // Sends phoneNum from the last code request together with the trimmed code; if
                    // no code was requested yet, phoneNum has not been set.
                    PhoneEngine.updatePhoneNum(userid, phoneNum, setphonenum_et_validatecode.getText().toString().trim(), new BaseDataCallBack(new BaseDataCallBack.OnCallBack() {
                        @Override
                        public void success(JSONObject bean) {
                            try {
                                if (bean.getString("isSuccess").equals("1")) {
                                    //成功，本地保存用户手机号
                                    CacheUserInfo.SaveUserPhone(phoneNum, userInfoSP);
                                    Tos.show("绑定手机成功");

                                    // 进行返回值请求, 则返回上个界面
                                    if (isReturnForResult) {
                                        setResult(RESULT_OK);
                                        ChangePhoneNumActivity.this.finish();
                                    } else {

                                        // When flag equals FLAG_NO_JUMP, the screen just finishes
                                        // and returns to the activity below it.
                                        if (flag != FLAG_NO_JUMP) {
                                            ShowPhoneNumActivity.actionStartClearTop(ChangePhoneNumActivity.this, userid);
                                        }

                                        ChangePhoneNumActivity.this.finish();
                                    }

                                } else {
                                    Tos.show(bean.getString("errorMessage"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void failed(String error) {
                            Tos.show(error);
                        }

                        @Override
                        public void timeOut() {
                            Tos.show("无法连接网络，请稍后重试");
                        }

                        @Override
                        public void finish() {
                        }
                    }));
                }
                break;
        }
    }


    /**
     * 验证码重新发送的倒计时
     */
    public static class MyHandler extends Handler {
        /**
         * Held weakly so a pending countdown tick does not keep a closed activity from being
         * collected; ticks after that only log.
         */
        WeakReference<ChangePhoneNumActivity> weakReference;
        ChangePhoneNumActivity mActivity;

        public MyHandler(ChangePhoneNumActivity activity) {
            weakReference = new WeakReference<ChangePhoneNumActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            mActivity = weakReference.get();
            if (mActivity == null) {
                MyDebugUtils.e(TAG, "activity已经被回收");
            } else {
                // Trace with timeCount at 180: the first tick shows "180秒后重新发送" and leaves 179,
                // and later ticks count the text down to 1. The 181st tick, about 181 seconds
                // after the code was sent, restores the button and resets timeCount.
                if (mActivity.timeCount > 0) {
                    mActivity.btn_getValidateCode.setText(mActivity.timeCount + "秒后重新发送");
                    // setClickable(false) blocks new code requests while the countdown runs.
                    mActivity.btn_getValidateCode.setClickable(false);
                    mActivity.btn_getValidateCode.setTextColor(mActivity.getResources().getColor(R.color.not_important_txt));
                    mActivity.btn_getValidateCode.setBackgroundColor(mActivity.getResources().getColor(R.color.back_gray));
                    mActivity.timeCount--;
                    // Each tick schedules the next one, so the countdown stops only by reaching 0
                    // or through removeMessages.
                    mActivity.myHandler.sendEmptyMessageDelayed(BEGIN_TIME, 1000);
                } else {
                    mActivity.btn_getValidateCode.setText(mActivity.getResources().getString(R.string.get_validate_code));
                    // Reset here so the next successful request starts a fresh 180-second
                    // countdown.
                    mActivity.timeCount = 180;
                    mActivity.btn_getValidateCode.setClickable(true);
                    mActivity.btn_getValidateCode.setTextColor(mActivity.getResources().getColor(R.color.blue_txt));
                    mActivity.btn_getValidateCode.setBackgroundColor(mActivity.getResources().getColor(R.color.statusBar_bag));
                }
            }
        }
    }
}
