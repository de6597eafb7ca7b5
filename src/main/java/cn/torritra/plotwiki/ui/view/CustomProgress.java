/*
 * A modal loading dialog built in code: a rounded, translucent dark panel with a ProgressBar and a
 * message line below it. createAndShow sets the message, cancelability and cancel listener, shows
 * the dialog and returns it so the caller can dismiss it later. setMessage hides the message line
 * when the text is null or empty, leaving only the spinner.
 */
package cn.torritra.plotwiki.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中的进度对话框：转圈加一行提示文字（文字为空时只转圈）
 */
public class CustomProgress extends Dialog {
    private TextView mMessageView;

    public CustomProgress(Context context) {
        super(context);
        // Window features must be requested before content is added, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = dp(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        // An alpha of 0xcc is 204 out of 255, so the panel is black at about 80 percent opacity.
        bg.setColor(0xcc000000);
        bg.setCornerRadius(dp(context, 8));
        layout.setBackgroundDrawable(bg);
        // The 100dp minimum width keeps the panel from shrinking to the spinner's width when there
        // is no message.
        layout.setMinimumWidth(dp(context, 100));
        layout.addView(new ProgressBar(context));
        mMessageView = new TextView(context);
        mMessageView.setTextColor(Color.WHITE);
        mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mMessageView.setGravity(Gravity.CENTER);
        // Half of the 16dp padding, 8dp, separates the text from the spinner.
        mMessageView.setPadding(0, padding / 2, 0, 0);
        layout.addView(mMessageView);
        setContentView(layout);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background leaves only the rounded panel visible, without the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
        }
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    public void setMessage(CharSequence message) {
        mMessageView.setText(message);
        // GONE also removes the line's space, so the spinner sits centred alone in the panel.
        mMessageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /**
     * 创建并显示进度对话框
     *
     * @param context        上下文
     * @param message        提示文字
     * @param cancelable     能否按返回键取消
     * @param cancelListener 取消时的回调，可为null
     */
    public static CustomProgress createAndShow(Context context, String message, boolean cancelable,
                                               OnCancelListener cancelListener) {
        CustomProgress dialog = new CustomProgress(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        // Touching outside never cancels the dialog. When cancelable is true, only the back key
        // does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
