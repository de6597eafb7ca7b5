/*
 * Shows a payment-failure screen for one order; confirming returns to the main screen and opens
 * the order list and then that order's detail. The order id travels as the "orderId" extra set by
 * activityStart and is read back when confirming. The back key is routed into the same confirm
 * path, so leaving this screen always ends on the order pages.
 */
package cn.torritra.plotwiki.ui.activity.services.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.ui.activity.MainActivity_v4;
import cn.torritra.plotwiki.ui.activity.services.order.DetailOrderActivity;
import cn.torritra.plotwiki.ui.activity.services.order.MyOrderListActivity;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.utils.ActivityUtils;
import cn.torritra.plotwiki.utils.MyDebugUtils;

/**
 * 支付失败页面，确认后跳转订单列表和订单详情
 */
public class PayFailActivity extends Activity {
    private final static String TAG = "PayFailActivity";

    /**
     * 外部启动activity
     */
    public static void activityStart(Context context, long orderId) {
        Intent intent = new Intent(context, PayFailActivity.class);
        // The key must match the one read in check_order_detail.
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_fail);

        MyDebugUtils.i(TAG, "onCreate");

        HeaderBar headerBar = (HeaderBar) findViewById(R.id.headerbar);
        headerBar.setTitle("支付未成功");
    }

    /**
     * 确认
     */
    public void check_order_detail(View v) {
        // 关闭所有的activity
        ActivityUtils.popAllActivityUntilSpecify(MainActivity_v4.class);
        // 跳转订单列表和订单详情页面
        MyOrderListActivity.actionStart(this);
        // If the extra is missing, -1 is passed on as the order id.
        DetailOrderActivity.actionStart(this, getIntent().getLongExtra("orderId", -1));

        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 禁用返回逻辑
            check_order_detail(null);// 直接走确认方法
            // Returning true consumes the back key, so the default back handling never runs after
            // the confirm path.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
