/*
 * Fragment base whose setup runs when BaseFrameFragment's lazy creation fires. It then loads the
 * user SharedPreferences, paints the root view background and gives the dialog hub empty, loading
 * and network-error views. When isSelfNavigationController is set, it also offsets the hub by the
 * host's navigation height. Every getDialogHUB call reapplies setHeight(-1) to the hub returned by
 * the superclass. The host activity must be a BaseActivity for getNavigationHeight to work.
 */
package cn.torritra.basicframe.frame;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;

public abstract class BaseFragment extends BaseFrameFragment {

    public SharedPreferences userInfoSP;
    public String plotId;
    public Integer siteId;
    public String ID;


    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    /**
     * Fragment的根视图
     */
    protected View rootView;

    /**
     * 用以控制当前的Fragment是否被初始化
     */
    protected volatile boolean isInit = false;

    /**
     * 当前视图的LayoutInflater
     */
    protected LayoutInflater mInflater;

    @Override
    protected void onLazyCreate(View view) {
        userInfoSP = MyApplication.getInstance().getUserinfoSharedPreferences();

        // rootView must already be assigned when onLazyCreate runs, or this line throws a
        // NullPointerException.
        rootView.setBackgroundResource(R.color.writebg);

        //获取空数据布局的UI
        getDialogHUB().setEmptyViewBuilder(new DialogUiBuilder() {

            @Override
            public View createView(LayoutInflater inflater) {
                View view = inflater.inflate(R.layout.activity_empty_view_layout, null);
                return view;
            }
        });
        //获取加载动画的UI
        getDialogHUB().setLoadingViewBuilder(new DialogUiBuilder() {

            @Override
            public View createView(LayoutInflater inflater) {
                View view = inflater.inflate(R.layout.activity_loading_animation_layout, null);
                return view;
            }
        });

        //获取网络异常布局的UI
        getDialogHUB().setNetErrorViewBuilder(new DialogUiBuilder() {

            @Override
            public View createView(LayoutInflater inflater) {
                View view = inflater
                        .inflate(R.layout.view_net_bad_layout, null);
                return view;
            }
        });

        if (isSelfNavigationController) {
            // 让提示视图避开导航栏的高度
            getDialogHUB().setMargins(getNavigationHeight(), 0);
        }
    }

    /**
     * 设置当前的错误的图片
     *
     * @return
     */
    protected int onSetErrorViewImageRes() {
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onCreateViewSub() {

        // 从父容器中移除根视图，防止重复添加
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

    @Override
    public void onLazyOnResume(Context context) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    public int getNavigationHeight() {
        // Casts the host activity, so this throws ClassCastException if the fragment sits in an
        // activity other than BaseActivity, and NullPointerException if it is detached.
        return ((BaseActivity) getActivity()).getNavigationHeight();
    }

    @Override
    public DialogHUB getDialogHUB() {
        final DialogHUB ret = super.getDialogHUB();
        // Applied on every call rather than once, so each caller gets the hub with this height
        // setting.
        ret.setHeight(-1);
        return ret;
    }
}
