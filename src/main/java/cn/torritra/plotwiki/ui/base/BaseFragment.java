/*
 * Fills the framework fragment's userInfoSP field from the application's user-info preferences
 * during onCreate, before any subclass builds its views.
 */
package cn.torritra.plotwiki.ui.base;

import android.os.Bundle;

import cn.torritra.plotwiki.MyApplication;

/**
 * 应用内Fragment的基类，成员（rootView、mInflater、isInit、plotId、siteId、userInfoSP、setID/getID、
 * onCreateViewSub）都来自框架的BaseFragment。
 * 应用的Fragment都自己实现onCreateView（不经过框架的延迟加载），所以用户信息在onCreate中取得。
 */
public abstract class BaseFragment extends cn.torritra.basicframe.frame.BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView in the fragment lifecycle, so subclasses find the
        // field set when they build their views.
        userInfoSP = MyApplication.getInstance().getUserinfoSharedPreferences();
    }
}
