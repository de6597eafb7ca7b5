/*
 * Click listener that finishes the Activity hosting the given header bar.
 */
package cn.torritra.widget;

import android.app.Activity;
import android.view.View;

/**
 * 标题栏的返回按钮：关闭标题栏所在的Activity
 */
public class BackClickListener implements View.OnClickListener {

    private final HeaderBar headerBar;

    public BackClickListener(HeaderBar headerBar) {
        this.headerBar = headerBar;
    }

    /**
     * The header bar's context must be an Activity, or the cast throws ClassCastException.
     */
    @Override
    public void onClick(View v) {
        ((Activity) headerBar.getContext()).finish();
    }
}
