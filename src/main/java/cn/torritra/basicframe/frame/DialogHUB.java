/*
 * Holds the settings for the loading, empty and network-error hint views: one builder per kind,
 * the overlay height and top and bottom margins, and one host. The host is either an activity or a
 * parent layout. Each attach clears the other host, so the last call wins.
 */
package cn.torritra.basicframe.frame;

import android.view.ViewGroup;

/**
 * 提示视图(加载中、空数据、网络异常)的设置：保存三种视图的构建器、
 * 提示层的高度和上下边距，以及所依附的Activity(或Fragment的布局)。
 */
public class DialogHUB {
    private DialogUiBuilder loadingViewBuilder;
    private DialogUiBuilder emptyViewBuilder;
    private DialogUiBuilder netErrorViewBuilder;

    /**
     * Defaults to MATCH_PARENT (-1), so the overlay fills its host until setHeight changes it.
     */
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;
    private int marginTop;
    private int marginBottom;

    private BaseFrameActivity activity;
    private ViewGroup parent;

    /**
     * 依附到Activity的根布局
     */
    public void attach(BaseFrameActivity activity) {
        this.activity = activity;
        this.parent = null;
    }

    /**
     * 依附到指定的布局(Fragment使用)
     */
    void attach(ViewGroup parent) {
        this.activity = null;
        this.parent = parent;
    }

    public void setLoadingViewBuilder(DialogUiBuilder builder) {
        this.loadingViewBuilder = builder;
    }

    public void setEmptyViewBuilder(DialogUiBuilder builder) {
        this.emptyViewBuilder = builder;
    }

    public void setNetErrorViewBuilder(DialogUiBuilder builder) {
        this.netErrorViewBuilder = builder;
    }

    /**
     * 提示层的高度(像素，-1为充满)
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 提示层的上下边距(像素)，用来避开导航栏
     */
    public void setMargins(int top, int bottom) {
        this.marginTop = top;
        this.marginBottom = bottom;
    }
}
