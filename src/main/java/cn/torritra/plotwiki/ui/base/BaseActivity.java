/*
 * Common base for the app's fragment activities. On creation it loads two user preference stores,
 * logs the concrete class name, darkens the status-bar icons on two vendor systems, and adds
 * itself to an activity registry; onDestroy removes it from that registry. Between onResume and
 * onPause it listens for connectivity broadcasts, copies the result into isHasConnect, and reports
 * page visits to the analytics agent. The options menu adds an exit entry that, once the user
 * confirms, finishes every registered activity.
 */
package cn.torritra.plotwiki.ui.base;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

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

/**
 * 通用Activity基类
 *
 */
public class BaseActivity extends FragmentActivity {
    private static final String TAG = "BaseActivity";
    /**
     * Set when the instance is constructed, so these two are usable before onCreate runs.
     */
    public AsyncHttpClient client = HttpUtil.getClient();
    public MyApplication app = MyApplication.getInstance();
    public SharedPreferences userInfoSP;
    public SharedPreferences tempUserInfoSP;
    // 广播接收者
    private ConnectionChangeReceiver myReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preference handles are assigned only here, so a subclass that reads them before
        // calling super.onCreate sees null.
        userInfoSP = MyApplication.getInstance().getUserinfoSharedPreferences();
        tempUserInfoSP = MyApplication.getInstance().getTempUserInfoSharedPreferences();
        MyDebugUtils.i(TAG, getClass().getSimpleName());
        if (OSUtils.isMIUI())
            // 小米MIUI方案
            StatusBarDarkUtils.setMiuiStatusBarDarkMode(this, true);
        else if (OSUtils.isFlyme())
            // 魅族Flyme方案
            StatusBarDarkUtils.setMeizuStatusBarDarkIcon(this, true);

        // Pairs with removeActivity in onDestroy; finishAll in the exit dialog works on this
        // registry.
        ActivityUtils.addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the receiver active only while the
        // activity is in the foreground. onPause must only ever follow a resume, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver();
        // umeng 页面跟踪
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtils.removeActivity(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Every subclass gets the exit entry unless it overrides this method.
        this.getMenuInflater().inflate(R.menu.menu_exit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Log.d(TAG, menuItem.getItemId() + "");
        // Returns true for every id, so the selection is always treated as handled, even for items
        // not matched here.
        switch (menuItem.getItemId()) {
            case R.id.menu_exit:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("退出应用？")
                        .setMessage("确定退出应用吗？")
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DialogUtils.dialogDismiss(dialog);
                            }
                        }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The confirm path dismisses the dialog first and then finishes every
                        // activity in the registry.
                        DialogUtils.dialogDismiss(dialog);
                        ActivityUtils.finishAll();
                    }
                });
                builder.show();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void finish() {
        // Called right after super.finish so that the empty animation resource replaces the
        // default exit transition.
        super.finish();
        //消除Activity跳转动画
        overridePendingTransition(R.anim.anim_null, R.anim.anim_null);
    }

    /**
     * 广播接收者收到网络变化广播时调用，记录当前的网络连接状态。
     *
     * @param flag 判断的是是否连接着网络
     */
    public void getInstantConnect(boolean flag) {
        // The framework calls onReceive on the main thread here, so this write does not race with
        // UI-thread reads.
        isHasConnect = flag;
    }

    // 有网络的标识
    // 初始化为false，所以在新建Activity的时候，是默认没有网络的，之后接收到广播，第一个调用getInstantConnect()，将初始值置为状态，
    // 后面就能一直监控网络状态
    public boolean isHasConnect;

    // 检测网络连接的广播接收者类
    class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // CommonUtils帮助类判断是否有网络
            getInstantConnect(CommonUtils.isNetworkConnected(context));
        }
    }

    /**
     * 注册广播接收者
     */
    private void registerReceiver() {
        // 注册广播接收者
        IntentFilter filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        // A new receiver is made on each resume, replacing the one unregistered at the previous
        // pause.
        myReceiver = new ConnectionChangeReceiver();
        registerReceiver(myReceiver, filter);
    }

    private void unregisterReceiver() {
        this.unregisterReceiver(myReceiver);
    }

}
