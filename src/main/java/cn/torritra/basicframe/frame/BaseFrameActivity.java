/*
 * Root activity for the frame that inflates the subclass layout from getLayoutId into the
 * FrameLayout of frame_root_layout. Once that FrameLayout is assigned, findViewById searches only
 * inside it, and the DialogHUB is created lazily on first request. In onCreate the activity
 * registers itself with BusManager as a sticky observer of EVENT_FINISH_ACTIVITY, and onDestroy
 * unregisters it. Activity results are forwarded to each fragment held by the support
 * FragmentManager.
 */
package cn.torritra.basicframe.frame;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import cn.torritra.basicframe.bus.BusEventObserver;
import cn.torritra.basicframe.bus.BusManager;
import cn.torritra.basicframe.utils.DeviceUtil;
import cn.torritra.plotwiki.R;

import java.util.List;

public abstract class BaseFrameActivity extends FragmentActivity implements BusEventObserver {
    protected DialogHUB dialogHub;

    protected FrameLayout rootLayout;

    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content view is set, or Android throws
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        int childLayoutId = 0;
        // Calls the superclass directly, because this class's own setContentView dereferences
        // rootLayout, which is still null here.
        super.setContentView(R.layout.frame_root_layout);
        childLayoutId = getLayoutId();
        rootLayout = (FrameLayout) findViewById(R.id.view_root_layout);
        // A layout ID of 0 or below leaves the root FrameLayout empty.
        if (childLayoutId > 0) {
            rootLayout.addView(LayoutInflater.from(this).inflate(childLayoutId, null));
        }
        BusManager.getInstance().registerStickyObserver("EVENT_FINISH_ACTIVITY", this);
    }


    /**
     * 获取提示控件
     *
     * @return
     */
    public DialogHUB getDialogHub() {
        if (dialogHub == null) {
            dialogHub = createDialogHub();
        }
        return dialogHub;
    }

    /**
     * 创建提示控件
     *
     * @return
     */
    public DialogHUB createDialogHub() {
        DialogHUB dialogHub = new DialogHUB();
        dialogHub.attach(this);
        return dialogHub;
    }

    /**
     * 获取当前Activity的布局资源ID
     *
     * @return
     */
    protected abstract int getLayoutId();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.frame_root_layout);
        // Requires onCreate to have assigned rootLayout; the old FrameLayout is emptied before the
        // layout is looked up again.
        rootLayout.removeAllViews();
        // super.findViewById is used because the overridden version would search the old
        // rootLayout instead of the freshly set layout.
        rootLayout = (FrameLayout) super.findViewById(R.id.view_root_layout);
        if (layoutResID > 0) {
            rootLayout.addView(LayoutInflater.from(this).inflate(layoutResID, null));
        }
    }

    /**
     * 由子类来说明拦截返回键事件
     *
     * @return
     */
    protected boolean shouldInterceptBack() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling that finishes the
        // activity does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && shouldInterceptBack()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // 强制隐藏软键盘
        DeviceUtil.toggleSoftInput(getApplicationContext(), rootLayout, true);
    }


    @Override
    public View findViewById(int id) {
        // Before onCreate assigns rootLayout, lookups fall back to the window's normal search.
        if (rootLayout == null) {
            return super.findViewById(id);
        } else {
            return rootLayout.findViewById(id);
        }

    }

    /**
     * 处理Activity传递过来的返回的信息，并分发给当前的Fragment
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getFragments returns null once the FragmentManager is destroyed, and null entries in the
        // list are skipped.
        List<Fragment> fragmentList = getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }

    }

    public List<Fragment> getFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        return fragmentManager.isDestroyed() ? null : fragmentManager.getFragments();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消事件观察者的注册
        BusManager.getInstance().registerObserver("EVENT_FINISH_ACTIVITY", this);
        BusManager.getInstance().unregisterObserver(this);
        destroyed = true;
    }
}
