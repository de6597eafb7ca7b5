/*
 * Application-level activity base built on BaseFrameActivity's root layout and dialog hub. It
 * loads the user SharedPreferences, switches the status bar to dark mode on MIUI or Flyme, records
 * itself in ActivityUtils for a later finishAll, and gives the dialog hub loading, empty and
 * network-error views. A connectivity receiver exists only between onResume and onPause, and it
 * writes networkConnected. The options menu offers an exit confirmation that finishes every
 * tracked activity.
 */
package cn.torritra.basicframe.frame;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.utils.ActivityUtils;
import cn.torritra.plotwiki.utils.DialogUtils;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.OSUtils;
import cn.torritra.plotwiki.utils.StatusBarDarkUtils;

import com.chatui.utils.CommonUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends BaseFrameActivity {

    /**
     * 异步加载
     */
    public AsyncHttpClient httpClient = HttpUtil.getClient();

    public SharedPreferences userInfoSP;
    public SharedPreferences tempUserInfoSP;

    /**
     * 网络状态
     */
    public boolean networkConnected;

    /**
     * 网络监听广播
     */
    private ConnectionChangeReceiver connectionReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first, because BaseFrameActivity.onCreate sets the content view and assigns
        // rootLayout, which the background call below dereferences.
        super.onCreate(savedInstanceState);

        userInfoSP = MyApplication.getInstance().getUserinfoSharedPreferences();

        tempUserInfoSP = MyApplication.getInstance().getTempUserInfoSharedPreferences();

        MyDebugUtils.i("BaseActivity", this.getClass().getSimpleName());

        if (OSUtils.isMIUI()) {
            StatusBarDarkUtils.setMiuiStatusBarDarkMode(this, true);
        } else if (OSUtils.isFlyme()) {
            StatusBarDarkUtils.setMeizuStatusBarDarkIcon(this, true);
        }

        // Paired with removeActivity in onDestroy, so the list used by finishAll drops each
        // activity once it is destroyed.
        ActivityUtils.addActivity(this);

        // getDialogHub creates and attaches the hub on first use, so this call also triggers its
        // creation.
        getDialogHub().setHeight(-1);

        // 让提示视图避开导航栏的高度
        getDialogHub().setMargins(getNavigationHeight(), 0);

        rootLayout.setBackgroundResource(R.color.writebg);

        //获取加载动画的UI
        getDialogHub().setLoadingViewBuilder(new DialogUiBuilder() {

            @Override
            public View createView(LayoutInflater inflater) {
                // Inflated without a parent, so the layout's root layout parameters are not
                // applied and the hub receives the bare view.
                View view = inflater.inflate(R.layout.activity_loading_animation_layout, null);
                return view;
            }
        });
        //获取空数据布局的UI
        getDialogHub().setEmptyViewBuilder(new DialogUiBuilder() {

            @Override
            public View createView(LayoutInflater inflater) {
                View view = inflater.inflate(R.layout.activity_empty_view_layout, null);
                return view;
            }
        });

        //获取网络异常布局的UI
        getDialogHub().setNetErrorViewBuilder(new DialogUiBuilder() {

            @Override
            public View createView(LayoutInflater inflater) {
                View view = inflater
                        .inflate(R.layout.view_net_bad_layout, null);
                return view;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtils.removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is created on each resume and unregistered on pause, so networkConnected
        // keeps its last value while paused and stays false until a first broadcast arrives.
        registerConnectionReceiver();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterConnectionReceiver();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }


    /**
     * 获得导航栏的高度
     *
     * @return
     */
    public int getNavigationHeight() {
        // Converts 42 dp to pixels and adds one; for example, if dpToPx gives 84 on a density-2
        // screen, the result is 85.
        return ViewUtil.dpToPx(this, 42.0F) + 1;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_exit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("BaseActivity", "" + item.getItemId());
        int id = item.getItemId();

        switch (id) {
            // The cancel label sits on the positive button and only dismisses the dialog, while
            // the confirm label sits on the negative button and finishes every activity tracked by
            // ActivityUtils.
            case R.id.menu_exit:
// 弹出确认框
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("退出应用？").setMessage("确定退出应用吗？")
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DialogUtils.dialogDismiss(dialog);
                            }
                        }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogUtils.dialogDismiss(dialog);
                        ActivityUtils.finishAll();
                    }
                });
                builder.show();
                break;
        }

        // Returns true for every item, so the superclass handler is never consulted.
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after BaseFrameActivity.finish has hidden the soft keyboard, and replaces the
        // default close transition with the anim_null resources in both directions.
        overridePendingTransition(R.anim.anim_null, R.anim.anim_null);
    }

    public void setNetworkConnected(boolean networkConnected) {
        this.networkConnected = networkConnected;
    }

    /**
     * 注册网络监听广播
     */
    private void registerConnectionReceiver() {
        IntentFilter intentFilter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);

        connectionReceiver = new ConnectionChangeReceiver();

        registerReceiver(connectionReceiver, intentFilter);
    }

    /**
     * 注销网络监听广播
     */
    private void unregisterConnectionReceiver() {
        // Relies on onResume having registered this same receiver, because unregistering a
        // receiver that is not registered makes Android throw IllegalArgumentException.
        unregisterReceiver(connectionReceiver);
    }

    /**
     * 网络监听
     */
    class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-reads the connection state on each broadcast instead of parsing the intent
            // extras.
            setNetworkConnected(CommonUtils.isNetworkConnected(context));
        }
    }

}
