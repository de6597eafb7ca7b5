/*
 * Builds the "mine" page in code as a vertical LinearLayout inside a ScrollView. The top row is
 * the account row, followed by one row for each entry of NAMES. Tapping a row starts the activity
 * at the same index in TARGETS. The account row, and the coupon row when signed out, send the user
 * to LoginActivity instead. onResume refreshes the account text from the login flag and the stored
 * name, so it updates after coming back from login.
 */
package cn.torritra.plotwiki.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.ui.activity.services.order.MyOrderListActivity;
import cn.torritra.plotwiki.ui.activity.user.LoginActivity;
import cn.torritra.plotwiki.ui.activity.user.MineInnerDetailsActivity;
import cn.torritra.plotwiki.ui.activity.user.MineSystemNoticActivity;
import cn.torritra.plotwiki.ui.activity.user.MyAddressActivity;
import cn.torritra.plotwiki.ui.activity.user.MyAttentionActivity;
import cn.torritra.plotwiki.ui.activity.user.MyCollectActivity;
import cn.torritra.plotwiki.ui.activity.user.MyCouponActivity;
import cn.torritra.plotwiki.ui.activity.user.MyMarkBusinessActivity;
import cn.torritra.plotwiki.ui.activity.user.MyTopicsActivity;
import cn.torritra.plotwiki.ui.activity.user.UserSeting;

/**
 * “我的”页：账户入口和我的订单、优惠券、收藏等
 */
public class MineFragment extends Fragment {
    /**
     * NAMES and TARGETS are paired by index and must keep the same length and order, because the
     * loop reads TARGETS[i] for each NAMES[i].
     */
    private static final String[] NAMES = {"我的订单", "我的优惠券", "我的收藏", "我的关注", "我的话题",
            "我标注的商家", "收货地址", "系统通知", "设置"};
    private static final Class<?>[] TARGETS = {MyOrderListActivity.class, MyCouponActivity.class,
            MyCollectActivity.class, MyAttentionActivity.class, MyTopicsActivity.class,
            MyMarkBusinessActivity.class, MyAddressActivity.class, MineSystemNoticActivity.class, UserSeting.class};

    private TextView mAccount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        // The null target makes addRow attach no listener, so the account row gets its own
        // listener just below.
        mAccount = addRow(list, "", null);
        mAccount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login flag is read at tap time, not when the page is built. A user who signs
                // in and comes back then opens the details page.
                startActivity(new Intent(getActivity(),
                        UserLoginInfo.isLoginState ? MineInnerDetailsActivity.class : LoginActivity.class));
            }
        });
        for (int i = 0; i < NAMES.length; i++) {
            addRow(list, NAMES[i], TARGETS[i]);
        }
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(list);
        return scroll;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, after onCreateView has set mAccount. When signed in, the row
        // shows the "name" preference, or an empty string if none is stored.
        mAccount.setText(UserLoginInfo.isLoginState
                ? MyApplication.getInstance().getUserinfoSharedPreferences().getString("name", "")
                : "登录 / 注册");
    }

    private TextView addRow(LinearLayout list, String name, final Class<?> target) {
        TextView row = new TextView(getActivity());
        row.setText(name);
        row.setTextColor(Color.DKGRAY);
        // 14dp is converted to pixels for this device, and each row uses it as padding on all
        // sides.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        row.setPadding(pad, pad, pad, pad);
        // Rows without a target are plain labels with no click handling.
        if (target != null) {
            // The target is decided on each tap. A signed-in user opens any target. A signed-out
            // user opens every target except MyCouponActivity, which goes to LoginActivity.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // my coupons need a signed-in user, as the account row above
                    startActivity(new Intent(getActivity(), UserLoginInfo.isLoginState || target != MyCouponActivity.class
                            ? target : LoginActivity.class));
                }
            });
        }
        list.addView(row);
        return row;
    }
}
