/*
 * Gives BaseDialog and its Builder a second class name; both constructors only pass the context to
 * the parent and add no behaviour.
 */
package cn.torritra.plotwiki.ui.view.dialog;

import android.content.Context;

/**
 * 与BaseDialog相同的提示对话框
 */
public class DialogBase extends BaseDialog {

    public DialogBase(Context context) {
        super(context);
    }

    public static class Builder extends BaseDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
