/*
 * Shows the result of a coupon check: a title, a line with the site and the coupon currency
 * gained, a line with the user's total, and two buttons. The constructor only stores values. The
 * views are built in onCreate, which runs when the dialog is first created or shown, and it then
 * calls showData to fill the two lines. setData can be called either side of that. Before onCreate
 * it only stores values; after it, the text updates at once. The mall button closes the dialog and
 * opens WebViewActivity at siteUrl plus the currency shop path.
 */
package cn.torritra.plotwiki.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torritra.plotwiki.ui.activity.other.WebViewActivity;

/**
 * 优惠券验证成功后的提示：本次在哪个站点获得多少邻里币、当前共有多少邻里币，
 * 可进入邻里币商城或关闭。
 */
public class DialogCheckCoupon extends Dialog {
    private Context context;
    private String siteName;
    private long currency;
    private long userCurrency;
    private String siteUrl;
    private TextView gainView;
    private TextView totalView;

    public DialogCheckCoupon(Context context, String siteName, long currency, long userCurrency, String siteUrl) {
        super(context);
        this.context = context;
        this.siteName = siteName;
        this.currency = currency;
        this.userCurrency = userCurrency;
        this.siteUrl = siteUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The panel is at least 270dp wide. Its bottom padding is 0, so the button row sits on the
        // panel's bottom edge.
        root.setMinimumWidth(dp(270));
        root.setPadding(padding, padding, padding, 0);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        // This panel background is the only visible frame, because onCreate later makes the window
        // background transparent.
        root.setBackgroundDrawable(bg);

        TextView title = createText("验券成功", 17, 0xff333333);
        root.addView(title);
        gainView = createText("", 14, 0xff666666);
        // A full padding gap above the gain line separates it from the title.
        gainView.setPadding(0, padding, 0, 0);
        root.addView(gainView);
        totalView = createText("", 14, 0xff666666);
        // Half a gap above the total line and a full gap below it, before the buttons.
        totalView.setPadding(0, padding / 2, 0, padding);
        root.addView(totalView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView mall = createText("邻里币商城", 16, 0xff1fac95);
        mall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The dialog is dismissed first, then the shop page opens from the context the
                // dialog was created with. The URL is siteUrl with "/ucenter/currency_shop"
                // appended.
                WebViewActivity.actionStart(context, siteUrl + "/ucenter/currency_shop", "邻里币商城");
            }
        });
        TextView ok = createText("确定", 16, 0xff1fac95);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Width 0 with weight 1 on each button splits the row evenly between the two, each 45dp
        // tall.
        buttons.addView(mall, new LinearLayout.LayoutParams(0, dp(45), 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, dp(45), 1));
        root.addView(buttons);

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // This call runs after the views exist, so the constructor's values or any earlier setData
        // values appear.
        showData();
    }

    private TextView createText(String text, int sizeSp, int color) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTextColor(color);
        return textView;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /**
     * 设置站点名称、本次获得的邻里币和用户当前的邻里币
     */
    public void setData(String siteName, long currency, long userCurrency) {
        this.siteName = siteName;
        this.currency = currency;
        this.userCurrency = userCurrency;
        showData();
    }

    private void showData() {
        // A null gainView means onCreate has not run yet. The values stay in the fields until
        // onCreate calls this method.
        if (gainView == null) {
            return;
        }
        // A null siteName is left out rather than printed as "null", and the two longs are printed
        // as whole numbers. For example, currency 5 and userCurrency 120 appear as 5 and 120 in
        // the two lines.
        gainView.setText("本次消费在" + (siteName == null ? "" : siteName) + "获得" + currency + "邻里币");
        totalView.setText("您当前共有" + userCurrency + "邻里币");
    }
}
