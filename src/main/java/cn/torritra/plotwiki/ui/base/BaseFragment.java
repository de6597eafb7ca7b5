package cn.torritra.plotwiki.ui.base;

/**
 * 应用内Fragment的基类，成员（rootView、mInflater、isInit、plotId、siteId、userInfoSP、setID/getID、
 * onCreateViewSub）都来自框架的BaseFragment。
 */
public abstract class BaseFragment extends cn.torritra.basicframe.frame.BaseFragment {
}
