package cn.torritra.plotwiki.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.URLConstants;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;
import cn.torritra.plotwiki.ui.activity.other.WebViewActivity;
import cn.torritra.plotwiki.ui.activity.user.LoginActivity;
import cn.torritra.plotwiki.ui.base.BaseFragment;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.Tos;

import com.chatui.activity.EMChatMainActivity;
import com.easemob.chat.EMChatManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邻里交流
 *
 */
public class CommunicationsFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "CommunicationsFragment";
    private TextView tv_msgnumber;
    private TextView imagetext, activitytext, helptext, oldtext;
    private RelativeLayout old, communications_talk, imageshow, help, activity_ll;

    public static CommunicationsFragment newInstance() {
        CommunicationsFragment fragment = new CommunicationsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflater is kept from onCreate, and onCreateView uses it instead of the one it
        // receives.
        mInflater = getActivity().getLayoutInflater();
        MyDebugUtils.d(TAG, "oncreate");
        // The request starts before any view exists. The callback therefore null-checks each
        // TextView, and titles that arrive before onCreateView are not applied later.
        loadTalkData();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreations, so the lookups and click listeners
        // are wired only once per fragment instance.
        if (rootView == null) {
            rootView = mInflater.inflate(R.layout.frg_main_communications, container, false);
            communications_talk = (RelativeLayout) rootView.findViewById(R.id.communications_talk_main);
            imageshow = (RelativeLayout) rootView.findViewById(R.id.communications_image_main);
            activity_ll = (RelativeLayout) rootView.findViewById(R.id.communications_activity_main);
            help = (RelativeLayout) rootView.findViewById(R.id.communications_help_main);
            old = (RelativeLayout) rootView.findViewById(R.id.communications_old_main);
            imagetext = (TextView) rootView.findViewById(R.id.communications_image_content);
            activitytext = (TextView) rootView.findViewById(R.id.communications_activity_content);
            helptext = (TextView) rootView.findViewById(R.id.communications_help_content);
            oldtext = (TextView) rootView.findViewById(R.id.communications_old_content);
            tv_msgnumber = (TextView) rootView.findViewById(R.id.talk_msgnumber_tv);
            imageshow.setOnClickListener(this);
            activity_ll.setOnClickListener(this);
            help.setOnClickListener(this);
            old.setOnClickListener(this);
            communications_talk.setOnClickListener(this);
        }
        // A reused rootView may still sit in the previous container, and a View can have only one
        // parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        // Both checks rerun on every onStart, so the activity entry and the unread badge follow
        // changes made while this fragment was stopped.
        super.onStart();
        // 判定当前小区有没有活动
        updateView();
        // 环信未读信息
        refreshMsgNumber();
    }

    // 判断活动
    private void updateView() {
        if (UserSelectedAddress.hasActivity) {
            activity_ll.setVisibility(View.GONE);
        } else {
            activity_ll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取未读消息数
     */
    public void refreshMsgNumber() {
        // Any exception from the chat SDK is logged, and the badge is left as it was.
        try {
            int unreadMsgsCount = EMChatManager.getInstance().getUnreadMsgsCount();
            if (unreadMsgsCount > 0) {
                tv_msgnumber.setVisibility(View.VISIBLE);
                tv_msgnumber.setText("" + unreadMsgsCount);
            } else {
                // A count of zero or less hides the badge with INVISIBLE, which keeps its layout
                // space.
                tv_msgnumber.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyDebugUtils.e(TAG, "取环信未读信息有误！");
        }

    }

    private void loadTalkData() {
        RequestParams params = new RequestParams();
        params.put("plotid", UserSelectedAddress.plotid);
        params.put("lat", UserSelectedAddress.myLatitude);
        params.put("lng", UserSelectedAddress.myLongitude);
        MyDebugUtils.i(TAG, "请求交流信息:" + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.Communication.GET_TITLE, params));
        HttpUtil.get(ApiUrls.Communication.GET_TITLE, params, new BaseJsonHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Only the string "1" counts as success. All four titles are read before any label
                // is set, so one missing key makes getString throw and no label changes.
                try {
                    if ("1".equals(response.getString("isSuccess"))) {
                        JSONObject jb = response.getJSONObject("topics");
                        String infortext = jb.getString("title_information");
                        String helptext = jb.getString("title_help");
                        String intext = jb.getString("title");
                        String activitytext = jb.getString("title_activity");
                        if (intext != null) {
                            if (imagetext != null) {
                                imagetext.setText(intext);
                            }
                        }
                        if (infortext != null) {
                            if (oldtext != null) {
                                oldtext.setText(infortext);
                            }
                        }
                        if (helptext != null) {
                            // The locals helptext and activitytext shadow the fields with the same
                            // names, so the fields are reached through
                            // CommunicationsFragment.this.
                            if (CommunicationsFragment.this.helptext != null) {
                                CommunicationsFragment.this.helptext.setText(helptext);
                            }
                        }
                        if (activitytext != null) {
                            if (CommunicationsFragment.this.activitytext != null) {
                                CommunicationsFragment.this.activitytext.setText(activitytext);
                            }
                        }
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
                MyDebugUtils.e(TAG, errorResponse + "", throwable);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A new Intent is built for each click, and every branch sets its own target class before
        // startActivity.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.communications_talk_main://邻里聊天
                // A user who is not logged in gets the login screen and a toast. A user who is
                // logged in but whose chat connection is not ready only gets a toast, and the chat
                // does not open.
                if (!UserLoginInfo.isLoginState) {
                    LoginActivity.actionStart(getActivity());
                    Tos.loginFirst();
                } else {
                    if (UserLoginInfo.isLoginState && UserLoginInfo.EMLogin) {
                        // 进入群聊
                        intent.setClass(getActivity(), EMChatMainActivity.class);
                        startActivity(intent);
                    } else if (!UserLoginInfo.EMLogin) {
                        Tos.show("聊天服务连接中，请稍候~");
                    }
                    MyDebugUtils.i(TAG, "点击了聊天");
                }
                break;
            case R.id.communications_image_main://美图秀场
                // The four web entries differ only in url; title, jump and ref are the same for
                // all of them.
                intent.setClass(getActivity(), WebViewActivity.class);
                intent.putExtra("url", URLConstants.IMAGESHOW);
                intent.putExtra("title", "邻里交流");
                intent.putExtra("jump", false);
                intent.putExtra("ref", "entry");
                startActivity(intent);
                break;
            case R.id.communications_activity_main://小区活动
                intent.setClass(getActivity(), WebViewActivity.class);
                intent.putExtra("url", URLConstants.ACTIVITY);
                intent.putExtra("title", "邻里交流");
                intent.putExtra("jump", false);
                intent.putExtra("ref", "entry");
                startActivity(intent);
                break;

            case R.id.communications_help_main://互帮互助
                intent.setClass(getActivity(), WebViewActivity.class);
                intent.putExtra("url", URLConstants.HELP);
                intent.putExtra("title", "邻里交流");
                intent.putExtra("jump", false);
                intent.putExtra("ref", "entry");
                startActivity(intent);
                break;

            case R.id.communications_old_main://二手交易
                intent.setClass(getActivity(), WebViewActivity.class);
                intent.putExtra("url", URLConstants.SECONDHAND);
                intent.putExtra("title", "邻里交流");
                intent.putExtra("jump", false);
                intent.putExtra("ref", "entry");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // This clears the support Fragment's private child FragmentManager after detach, so a
        // re-attached instance builds a new one instead of keeping one tied to the old host. It
        // depends on the field name, and if the field is absent the RuntimeException is thrown
        // from onDetach.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
