package cn.torritra.basicframe.frame;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

/**
 * 延迟加载的Fragment基类：视图创建后、第一次对用户可见时调用onLazyCreate，
 * 之后每次可见并处于resume状态时调用onLazyOnResume。
 */
public abstract class BaseFrameFragment extends Fragment {

    /**
     * 当前Fragment是否自己绘制导航栏
     */
    protected boolean isSelfNavigationController = false;

    private DialogHUB dialogHUB;

    private View lazyView;

    private boolean lazyCreated = false;

    /**
     * 视图创建后、第一次可见时调用
     */
    protected abstract void onLazyCreate(View view);

    /**
     * 可见并处于resume状态时调用
     */
    public abstract void onLazyOnResume(Context context);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 复用同一个根视图时不重复初始化
        if (view != lazyView) {
            lazyView = view;
            lazyCreated = false;
        }
        tryLazyCreate();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            tryLazyCreate();
            if (lazyCreated && isResumed()) {
                onLazyOnResume(getActivity());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        tryLazyCreate();
        if (lazyCreated && getUserVisibleHint()) {
            onLazyOnResume(getActivity());
        }
    }

    private void tryLazyCreate() {
        if (!lazyCreated && lazyView != null && getUserVisibleHint()) {
            lazyCreated = true;
            onLazyCreate(lazyView);
        }
    }

    /**
     * 提示视图的设置，依附于Fragment的根布局
     */
    public DialogHUB getDialogHUB() {
        if (dialogHUB == null) {
            dialogHUB = new DialogHUB();
            if (getView() instanceof ViewGroup) {
                dialogHUB.attach((ViewGroup) getView());
            }
        }
        return dialogHUB;
    }
}
