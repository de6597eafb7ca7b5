/*
 * Defers building a fragment's content until the fragment is first visible. onCreateView returns
 * an empty FrameLayout. tryLazyCreate fills it through onLazyCreate once the view exists and the
 * user-visible hint is true, from whichever of onViewCreated or setUserVisibleHint comes second.
 * After that, onLazyOnResume runs whenever the fragment is both visible and resumed. onDestroyView
 * resets the state so a recreated view is built again.
 */
package cn.torritra.basicframe.frame;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 延迟加载的Fragment基类：onCreateView先返回一个空的容器，
 * Fragment第一次对用户可见时调用onLazyCreate(容器)，之后每次可见并处于resume状态时调用onLazyOnResume。
 * 子类自己实现onCreateView时不经过延迟加载。
 */
public abstract class BaseFrameFragment extends Fragment {

    /**
     * 当前Fragment是否自己绘制导航栏
     */
    protected boolean isSelfNavigationController = false;

    private DialogHUB dialogHUB;

    /**
     * 延迟加载的容器
     */
    private FrameLayout lazyContainer;

    /**
     * True once onLazyCreate has run for the current view.
     */
    private boolean lazyCreated = false;

    /**
     * 第一次可见时调用，view为延迟加载的容器
     */
    protected abstract void onLazyCreate(View view);

    /**
     * 延迟加载完成后，可见并处于resume状态时调用
     */
    public abstract void onLazyOnResume(Context context);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        lazyContainer = new FrameLayout(inflater.getContext());
        // A fragment that gets a new view must run onLazyCreate again for the new container.
        lazyCreated = false;
        return lazyContainer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tryLazyCreate();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            tryLazyCreate();
            // A fragment can become visible while paused; in that case onResume makes the call
            // later.
            if (lazyCreated && isResumed()) {
                onLazyOnResume(getActivity());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lazyCreated && getUserVisibleHint()) {
            onLazyOnResume(getActivity());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lazyContainer = null;
        lazyCreated = false;
    }

    private void tryLazyCreate() {
        // getView() == lazyContainer skips lazy creation when a subclass supplies its own view,
        // and fails before onViewCreated, when getView() is still null.
        if (!lazyCreated && lazyContainer != null && getView() == lazyContainer && getUserVisibleHint()) {
            lazyCreated = true;
            onLazyCreate(lazyContainer);
        }
    }

    /**
     * 提示视图的设置，依附于Fragment的根布局
     */
    public DialogHUB getDialogHUB() {
        if (dialogHUB == null) {
            dialogHUB = new DialogHUB();
            // The HUB is only attached if the root view already exists when it is first created,
            // because it is cached afterwards.
            if (getView() instanceof ViewGroup) {
                dialogHUB.attach((ViewGroup) getView());
            }
        }
        return dialogHUB;
    }
}
