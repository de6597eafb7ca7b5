/*
 * A dialog without a system title whose whole look is built in code by Builder.create: a white
 * rounded panel with an optional title, an optional message, a line and a row of up to two
 * buttons. The builder only collects strings and listeners, and each create call builds a new
 * dialog from the values held at that moment. A button click passes the dialog and the
 * DialogInterface button constant to the listener, then dismisses the dialog.
 */
package cn.torritra.plotwiki.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 自定义的提示对话框：标题、内容和左右两个按钮（取消在左，确定在右），由Builder创建。
 * 没有设置文字的按钮不显示；点击按钮先回调监听再关闭对话框。
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        // Must run before any content is set on the window, which is why it is in the constructor
        // and create sets the content only afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Setters return the builder so calls can be chained. A string that is never set leaves its
     * part hidden, because create checks the title, the content and both button texts with
     * TextUtils.isEmpty.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String content;
        private String sureButtonText;
        private String cancelButtonText;
        /**
         * Either listener may stay null, and its button then only dismisses the dialog.
         */
        private DialogInterface.OnClickListener sureButtonListener;
        private DialogInterface.OnClickListener cancelButtonListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setSureButonText(String text) {
            this.sureButtonText = text;
            return this;
        }

        public Builder setCancelButonText(String text) {
            this.cancelButtonText = text;
            return this;
        }

        public Builder setSureButtonListener(DialogInterface.OnClickListener listener) {
            this.sureButtonListener = listener;
            return this;
        }

        public Builder setCancelButtonListener(DialogInterface.OnClickListener listener) {
            this.cancelButtonListener = listener;
            return this;
        }

        private int dp(int value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics());
        }

        public BaseDialog create() {
            final BaseDialog dialog = new BaseDialog(context);
            int padding = dp(16);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            // Keeps the panel at least 270dp wide even with short text.
            root.setMinimumWidth(dp(270));
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(dp(8));
            root.setBackgroundDrawable(bg);

            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleView.setTextColor(0xff333333);
            titleView.setPadding(padding, padding, padding, padding / 2);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            root.addView(titleView);

            TextView contentView = new TextView(context);
            contentView.setText(content);
            contentView.setGravity(Gravity.CENTER);
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            contentView.setTextColor(0xff666666);
            contentView.setPadding(padding, 0, padding, padding);
            contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            root.addView(contentView);

            View line = new View(context);
            line.setBackgroundColor(0xffdddddd);
            // A 1px line separates the text from the buttons, and it is added even when the title
            // and content are both hidden.
            root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // The 45dp button row is added whatever the texts are. Buttons inside it share the
            // width equally through weight 1.
            root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(45)));
            if (!TextUtils.isEmpty(cancelButtonText)) {
                buttons.addView(createButton(dialog, cancelButtonText, 0xff666666, cancelButtonListener,
                        DialogInterface.BUTTON_NEGATIVE), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
            // The 1px divider appears only when both buttons are shown, between cancel on the left
            // and confirm on the right.
            if (!TextUtils.isEmpty(cancelButtonText) && !TextUtils.isEmpty(sureButtonText)) {
                View divider = new View(context);
                divider.setBackgroundColor(0xffdddddd);
                buttons.addView(divider, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            if (!TextUtils.isEmpty(sureButtonText)) {
                buttons.addView(createButton(dialog, sureButtonText, 0xff1fac95, sureButtonListener,
                        DialogInterface.BUTTON_POSITIVE), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }

            // The built panel becomes the dialog's content. The window background is then made
            // transparent, so only the rounded white panel shows.
            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            return dialog;
        }

        private TextView createButton(final BaseDialog dialog, String text, int color,
                                      final DialogInterface.OnClickListener listener, final int which) {
            TextView button = new TextView(context);
            button.setText(text);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            button.setTextColor(color);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // which is BUTTON_NEGATIVE for cancel and BUTTON_POSITIVE for confirm, so
                        // one listener can serve both buttons.
                        listener.onClick(dialog, which);
                    }
                    // Dismisses after the listener returns, even when there is no listener. A
                    // listener that throws prevents the dismiss.
                    dialog.dismiss();
                }
            });
            return button;
        }
    }
}
