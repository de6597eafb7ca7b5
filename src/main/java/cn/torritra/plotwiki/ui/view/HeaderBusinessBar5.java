/*
 * Builds a variant of the merchant-page header from header_business5 and
 * popupwindow_business_more5, with the same back button, cart badge and "more" popup offering
 * my-orders, my-favourites and share entries. The constructors run inflate, context capture,
 * initView, initListener and initShopCart in that fixed order, and every step is skipped in a
 * layout editor preview. In this version the popup has a fixed size of 132 by 141 dp rather than
 * wrapping its content, and focus is set through a separate call. The my-orders entry starts its
 * screen with an explicit Intent, and hide() lets a host remove the rl_business_moreback part of
 * the header.
 */
package cn.torritra.plotwiki.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.services.business.Business;
import cn.torritra.plotwiki.domain.services.shoppingcart.ShoppingCartResponse;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.engine.ShoppingCartEngine;
import cn.torritra.plotwiki.ui.activity.services.order.MyOrderListActivity;
import cn.torritra.plotwiki.ui.activity.services.order.ShoppingCartActivity;
import cn.torritra.plotwiki.ui.activity.user.LoginActivity;
import cn.torritra.plotwiki.ui.activity.user.MyCollectActivity;
import cn.torritra.plotwiki.utils.CommonUtils;
import cn.torritra.plotwiki.utils.CountUtils;
import cn.torritra.plotwiki.utils.DisplayUtil;
import cn.torritra.plotwiki.utils.ShareUtil;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 商家头部控件
 * 包含了分享、收藏、回退
 */
public class HeaderBusinessBar5 extends LinearLayout {

    private boolean isShowDetail = false;
    /**
     * Captured once in initView from SharedPreferences, defaulting to an empty string; handlers
     * treat a non-empty value as logged in even when the static flag is false.
     */
    private String userid;
    private ImageView iv_business_more;
    /**
     * Created in initView and shown or dismissed by the handlers from initListener, which
     * therefore must run second.
     */
    PopupWindow pwindow_mine;
    private View rl_business_moreback;
    private ShareUtil share;
    private Business mBusiness;
    private ImageView iv_business_shopcart;

    /**
     * Popup content inflated without a parent; getPopView returns it, or null when the bar was
     * built in edit mode.
     */
    private View poprootview;
    private TextView mineorder, minecellect, mineshare; //我的订单，我的收藏，分享这家商家
    private TextView headbar_business_title;
    private Context context;
    private LinearLayout ll_back;
    /**
     * Cart badge; hidden when the fetched total is zero, shown with the number otherwise.
     */
    private TextView shopcartItemNum;

    public HeaderBusinessBar5(Context context) {
        super(context);
        // Attaching to this bar is what lets initView find the header's views with
        // this.findViewById.
        LayoutInflater.from(context).inflate(R.layout.header_business5, this, true);
        // Needed before initView, where it is used to inflate the popup and is captured by the
        // click handlers.
        this.context = context;
        initView();
        // initListener uses views that initView assigns, so this order must be kept.
        initListener();
        initShopCart();
    }

    public HeaderBusinessBar5(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.header_business5, this, true);
        this.context = context;
        initView();
        initListener();
        initShopCart();
    }

    public HeaderBusinessBar5(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.header_business5, this, true);
        this.context = context;
        initView();
        initListener();
        initShopCart();
    }

    private void initView() {
        // In edit mode every view field stays null; the other init methods check the same flag so
        // they never touch them.
        if (!isInEditMode()) {
            userid = MyApplication.getInstance().getUserinfoSharedPreferences().getString("userid", "");

            shopcartItemNum = (TextView) findViewById(R.id.shopcart_item_num);
            headbar_business_title = (TextView) findViewById(R.id.headbar_business_title);
            ll_back = (LinearLayout) findViewById(R.id.ll_return_headbar);
            ll_back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) context).finish();
                }
            });

            iv_business_shopcart = (ImageView) findViewById(R.id.iv_business_shopcart);
            iv_business_shopcart.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A stored userid counts as logged in even when the static flag is false, e.g.
                    // after an app restart.
                    if (UserLoginInfo.isLoginState || !CommonUtils.isStrEmpty(userid)) {
                        ShoppingCartActivity.actionStart(context);
                    } else {
                        //如果未进行登陆，引导用户登陆
                        LoginActivity.actionStart(context);
                    }
                }
            });
            // A null parent keeps the content free-standing so PopupWindow can host it.
            poprootview = LayoutInflater.from(context).inflate(R.layout.popupwindow_business_more5, null);//整个popwindow布局
            rl_business_moreback = this.findViewById(R.id.rl_business_moreback);
            mineorder = (TextView) poprootview.findViewById(R.id.tv_pop_business_mineorder);
            minecellect = (TextView) poprootview.findViewById(R.id.tv_pop_business_minecellect);
            mineshare = (TextView) poprootview.findViewById(R.id.tv_pop_business_mineshare);
            iv_business_more = (ImageView) this.findViewById(R.id.iv_business_more);
            // The popup takes this fixed size in pixels whatever its content measures.
            int popupwindowWidth=DisplayUtil.dip2px(getContext(),132);
            int popupwindowHeight=DisplayUtil.dip2px(getContext(),141);

            // This constructor takes no content or focus flag, so both are supplied by the
            // following calls, before the popup is ever shown.
            pwindow_mine = new PopupWindow(popupwindowWidth, popupwindowHeight);
            pwindow_mine.setContentView(poprootview);
            pwindow_mine.setFocusable(true);
            pwindow_mine.setOutsideTouchable(true);
            // On older Android versions outside-touch dismissal only works when the popup has a
            // background drawable.
            pwindow_mine.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_null));
        }
    }


    public void initListener() {
        if (!isInEditMode()) {
            iv_business_more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the popup below the more icon, left-aligned, shifted a further 9 dp
                    // down after conversion to pixels.
                    pwindow_mine.showAsDropDown(iv_business_more, 0, DisplayUtil.dip2px(getContext(), 9));

                }
            });

            mineorder.setOnClickListener(new OnClickListener() {
                /**
                 * 跳转到我的订单界面
                 */
                @Override
                public void onClick(View v) {
                    // Dismissing first keeps the popup from staying open over this screen while
                    // the next one starts.
                    pwindow_mine.dismiss();
                    // One Intent is reused; the branch taken sets its target class, either the
                    // order list or the login screen.
                    Intent intent = new Intent();
                    if (UserLoginInfo.isLoginState || !CommonUtils.isStrEmpty(userid)) {
                        intent.setClass(context, MyOrderListActivity.class);
                        context.startActivity(intent);
                    } else {
                        //如果未进行登陆，引导用户登陆
                        intent.setClass(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                }
            });


            minecellect.setOnClickListener(new OnClickListener() {
                /**
                 * 跳转到我的收藏页面
                 */
                @Override
                public void onClick(View v) {
                    pwindow_mine.dismiss();
                    // Same login test as the cart icon: static flag or a non-empty stored userid.
                    if (UserLoginInfo.isLoginState || !CommonUtils.isStrEmpty(userid)) {
                        MyCollectActivity.actionStart(context);
                    } else {
                        //如果未进行登陆，引导用户登陆
                        LoginActivity.actionStart(context);
                    }
                }
            });
        }
    }

    public void initShopCart() {
        if (!isInEditMode()) {
            // Only the static flag gates the request; the stored userid is not consulted here.
            if (UserLoginInfo.isLoginState) {
                ShoppingCartEngine.getShoppingcartList(new ShoppingCartEngine.OnCallBack() {
                    @Override
                    public void success(JSONObject data) {
                        // Gson maps the callback's JSON into ShoppingCartResponse, and
                        // CountUtils.totalCount reduces it to the badge number.
                        ShoppingCartResponse shoppingCartResponse = new Gson().fromJson(data.toString(), ShoppingCartResponse.class);
                        int totalCount = CountUtils.totalCount(shoppingCartResponse);
                        // A total of 0 hides the badge; e.g. 5 shows it with the text "5".
                        if (totalCount == 0) {
                            shopcartItemNum.setVisibility(View.GONE);
                        } else {
                            shopcartItemNum.setVisibility(View.VISIBLE);
                        }
                        shopcartItemNum.setText(totalCount + "");
                    }

                    @Override
                    public void failed(String msg) {

                    }

                    @Override
                    public void finish() {

                    }
                });
            }
        }
    }


    /**
     * 是否显示详情
     */
    public void setIsShowDetail(Boolean isShowDetail) {
        this.isShowDetail = isShowDetail;
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        // Throws NullPointerException if the bar was built in edit mode, because the title view
        // was never looked up.
        headbar_business_title.setText(title);
    }

    public View getPopView() {
        return poprootview;
    }

    public void hide() {
        // GONE removes the rl_business_moreback view from layout so the rest of the header takes
        // its space; throws NullPointerException if the bar was built in edit mode.
        rl_business_moreback.setVisibility(View.GONE);
    }
}
