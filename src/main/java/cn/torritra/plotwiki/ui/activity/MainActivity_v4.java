/*
 * Hosts the main screen. It waits for the site modules that the application object loads, adds one
 * bottom tab per active module, and shows the matching fragment. mFragments and the children of
 * mTabs share indices, and each tab's tag holds the module identify that createFragment maps to a
 * page. Fragments are created the first time their tab is shown and then hidden or shown, not
 * recreated. onResume starts a reload when isChangeModule is set, then polls until a module list
 * is available.
 */
package cn.torritra.plotwiki.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.site.SiteModule;
import cn.torritra.plotwiki.engine.GetMyLocation;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.fragment.MineFragment;
import cn.torritra.plotwiki.ui.fragment.Neighborhood.NeighborhoodFragment;
import cn.torritra.plotwiki.ui.fragment.organization.Organization;
import cn.torritra.plotwiki.ui.fragment.plot.PlotFragment;
import cn.torritra.plotwiki.ui.fragment.shopmail.ShoppingMailFragment;

/**
 * 主界面：地址栏、由站点模块生成的底部标签和各标签的页面
 */
public class MainActivity_v4 extends BaseActivity {
    private static final String TAG = "MainActivity_v4";
    /** 选择了新的小区后置为true，主界面回到前台时重新请求该站点的模块并重建标签 */
    public static boolean isChangeModule = false;

    private LinearLayout mTabs;
    private List<SiteModule> mModules;
    /**
     * One entry per tab, matching mTabs child positions; an entry stays null until its tab is
     * first shown.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    /**
     * -1 means no tab is shown yet, so the first showTab has nothing to hide.
     */
    private int mCurrent = -1;
    /**
     * Main-thread handler for the module polling and for location callbacks; it is cleared in
     * onDestroy.
     */
    private Handler mHandler = new Handler();
    private GetMyLocation mLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 登录、注册后首次进入时打开引导页
        if (getIntent().getBooleanExtra("isGuidance", false)
                && getSharedPreferences("first_pref", MODE_PRIVATE).getBoolean("isFirstIn", true)) {
            startActivity(new Intent(this, LeadActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main_v4);
        mTabs = (LinearLayout) findViewById(R.id.main_tabs);
        // 启动时定位，外卖等列表据此计算距离
        mLocation = new GetMyLocation(this, mHandler);
        mLocation.startLoc();
    }

    @Override
    protected void onDestroy() {
        // mLocation is still null when onCreate left early for the guidance screen.
        if (mLocation != null) mLocation.stopLocationClient();
        // Drops any pending waitModules poll so it cannot run after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isChangeModule) {
            isChangeModule = false;
            // Clearing the list first makes waitModules keep polling until the new reply arrives,
            // instead of rebuilding from the old list.
            app.setSiteModules(null);
            app.getModules();
        }
        waitModules();
    }

    /** 模块由MyApplication请求，回复到达（或失败后使用默认模块）前每200ms查看一次 */
    private void waitModules() {
        // Compared by reference: when the list is the same object already built, nothing is
        // rebuilt, so coming back to the foreground keeps the current tab.
        List<SiteModule> modules = app.getSiteModules();
        if (modules == null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Polling stops once the activity is finishing.
                    if (!isFinishing()) waitModules();
                }
            }, 200);
        } else if (modules != mModules) {
            buildTabs(modules);
        }
    }

    private void buildTabs(List<SiteModule> modules) {
        mModules = modules;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment f : mFragments) {
            if (f != null) ft.remove(f);
        }
        // Also removes fragments the framework restored into main_content after recreation; these
        // are not in mFragments and would otherwise sit under the new pages.
        List<Fragment> restored = getSupportFragmentManager().getFragments();
        if (restored != null) {
            for (Fragment f : restored) {
                if (f != null && f.getId() == R.id.main_content && !mFragments.contains(f)) ft.remove(f);
            }
        }
        ft.commitAllowingStateLoss();
        mFragments.clear();
        mTabs.removeAllViews();
        // Reset so that showTab(0) below is not skipped by its same-index check.
        mCurrent = -1;
        for (SiteModule m : modules) {
            // Only a status of exactly 1 gets a tab. For example, statuses [1, 0, 1] give two
            // tabs, at indices 0 and 1.
            if (m.getActive_status() == null || m.getActive_status() != 1) continue;
            // Taken before the placeholder is added, so each click listener keeps its own tab
            // position.
            final int index = mFragments.size();
            mFragments.add(null);
            TextView tab = new TextView(this);
            tab.setText(m.getColumn_name());
            tab.setTag(m.getIdentify());
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
            mTabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        if (!mFragments.isEmpty()) showTab(0);
    }

    private Fragment createFragment(String identify) {
        if ("index".equals(identify)) return NeighborhoodFragment.newInstance();
        if ("business".equals(identify)) return ShoppingMailFragment.newInstance();
        if ("organization".equals(identify)) return Organization.newInstance();
        if ("plot".equals(identify)) return PlotFragment.newInstance();
        if ("mine".equals(identify)) return new MineFragment();
        // An unknown identify gives null, and showTab then leaves that tab without a page.
        return null;
    }

    private void showTab(int index) {
        // Tapping the tab that is already shown does nothing.
        if (index == mCurrent) return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mCurrent >= 0 && mFragments.get(mCurrent) != null) ft.hide(mFragments.get(mCurrent));
        Fragment f = mFragments.get(index);
        if (f == null) {
            f = createFragment((String) mTabs.getChildAt(index).getTag());
            // Returns before commit, so the queued hide is never applied: the previous page stays
            // visible and mCurrent is unchanged.
            if (f == null) return;
            mFragments.set(index, f);
            ft.add(R.id.main_content, f);
        } else {
            ft.show(f);
        }
        ft.commitAllowingStateLoss();
        // Colours the selected tab and greys out the others.
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            ((TextView) mTabs.getChildAt(i)).setTextColor(i == index ? Color.rgb(0xE8, 0x54, 0x2E) : Color.DKGRAY);
        }
        mCurrent = index;
    }
}
