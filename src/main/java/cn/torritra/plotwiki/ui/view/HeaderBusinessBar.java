/*
 * Builds a merchant-page header that inflates header_business into itself and provides a back
 * button, a cart icon with an item-count badge, and a "more" button that drops down a popup with
 * my-orders, my-favourites and share entries. Each constructor runs the same steps in the same
 * order: inflate the layout, keep the context, then initView, initListener and initShopCart.
 * initView finds the child views and builds the popup, initListener attaches click handlers to
 * those views, and initShopCart fetches the cart asynchronously to fill the badge. In a layout
 * editor preview, where isInEditMode is true, all three steps are skipped.
 */
package cn.torritra.plotwiki.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 *
 * 包含了分享、收藏、回退
 */
public class HeaderBusinessBar extends LinearLayout {

    private boolean isShowDetail = false;
    /**
     * Read once in initView from the user-info SharedPreferences, with an empty string when none
     * is stored; the click handlers use this captured value, so a login made after the bar is
     * built only counts through UserLoginInfo.isLoginState.
     */
    private String userid;
    private ImageView iv_business_more;
    /**
     * Built in initView and shown by the more button's handler in initListener, so initView must
     * have run before that handler is set.
     */
    PopupWindow pwindow_mine;
    private View rl_business_moreback;
    private ShareUtil share;
    private Business mBusiness;
    private ImageView iv_business_shopcart;

    /**
     * Inflated without a parent and handed to the popup as its content; getPopView exposes it so
     * outside code can reach its child views.
     */
    private View poprootview;
    private TextView mineorder,minecellect,mineshare; //我的订单，我的收藏，分享这家商家
    private TextView headbar_business_title;
    private Context context;
    private LinearLayout ll_back;
    /**
     * Badge on the cart icon; initShopCart hides it for a zero total and shows the number
     * otherwise.
     */
    private TextView shopcartItemNum;

    public HeaderBusinessBar(Context context) {
        super(context);
        // With attachToRoot true the layout's views become children of this bar, which is why
        // initView can find them with this.findViewById.
        LayoutInflater.from(context).inflate(R.layout.header_business, this, true);
        // Must be set before initView, because the popup inflation and every click handler use
        // this field.
        this.context=context;
        initView();
        // initListener dereferences views that initView assigns, so swapping these two calls would
        // throw a NullPointerException.
        initListener();
        initShopCart();
    }

    public HeaderBusinessBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.header_business, this, true);
        this.context=context;
        initView();
        initListener();
        initShopCart();
    }

    public HeaderBusinessBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.header_business, this, true);
        this.context=context;
        initView();
        initListener();
        initShopCart();
    }

    private void initView() {
        // Skipping in edit mode leaves every view field null; initListener and initShopCart test
        // the same flag so they never touch those fields.
        if (!isInEditMode()) {
            userid = MyApplication.getInstance().getUserinfoSharedPreferences().getString("userid", "");

            shopcartItemNum=(TextView)findViewById(R.id.shopcart_item_num);
            headbar_business_title = (TextView) findViewById(R.id.headbar_business_title);
            ll_back = (LinearLayout) findViewById(R.id.ll_return_headbar);
            ll_back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity)context).finish();
                }
            });

            iv_business_shopcart = (ImageView)findViewById(R.id.iv_business_shopcart);
            iv_business_shopcart.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Either the static login flag or a stored userid counts as logged in, e.g. a
                    // saved userid with the flag still false still opens the cart.
                    if (UserLoginInfo.isLoginState || !CommonUtils.isStrEmpty(userid)) {
                        ShoppingCartActivity.actionStart(context);
                    }else{
                        //如果未进行登陆，引导用户登陆
                        LoginActivity.actionStart(context);
                    }
                }
            });
            poprootview = LayoutInflater.from(context).inflate(R.layout.popupwindow_business_more, null);//整个popwindow布局
            rl_business_moreback = this.findViewById(R.id.rl_business_moreback);
            mineorder = (TextView) poprootview.findViewById(R.id.tv_pop_business_mineorder);
            minecellect = (TextView) poprootview.findViewById(R.id.tv_pop_business_minecellect);
            mineshare = (TextView) poprootview.findViewById(R.id.tv_pop_business_mineshare);
            iv_business_more = (ImageView) this.findViewById(R.id.iv_business_more);

            // The final true makes the popup focusable, so it takes key events such as back while
            // it is open.
            pwindow_mine = new PopupWindow(poprootview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            pwindow_mine.setContentView(poprootview);
            pwindow_mine.setOutsideTouchable(true);
            // A background drawable is set because on older Android versions a PopupWindow only
            // dismisses on outside touch when it has one.
            pwindow_mine.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_null));
        }
    }

    /**
     * setOnClickListener keeps one listener per view, so calling this again replaces the handlers
     * instead of stacking them.
     */
    public void initListener(){
        if (!isInEditMode()) {
            iv_business_more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops the popup under the more icon with left edges aligned and 9 dp extra
                    // vertical offset, converted to pixels by DisplayUtil.dip2px.
                    pwindow_mine.showAsDropDown(iv_business_more, 0, DisplayUtil.dip2px(getContext(), 9));
                }
            });

            mineorder.setOnClickListener(new OnClickListener() {
                /**
                 *跳转到我的订单界面
                 */
                @Override
                public void onClick(View v) {
                    // The popup is dismissed before navigating so it is not left open over this
                    // screen when the user returns.
                    pwindow_mine.dismiss();
                    if (UserLoginInfo.isLoginState || !CommonUtils.isStrEmpty(userid)) {
                        MyOrderListActivity.actionStart(context);
                    }else{
                        //如果未进行登陆，引导用户登陆
                        LoginActivity.actionStart(context);
                    }
                }
            });


            minecellect.setOnClickListener(new OnClickListener() {
                /**
                 *跳转到我的收藏页面
                 */
                @Override
                public void onClick(View v) {
                    pwindow_mine.dismiss();
                    if (UserLoginInfo.isLoginState || !CommonUtils.isStrEmpty(userid)) {
                        MyCollectActivity.actionStart(context);
                    }else{
                        //如果未进行登陆，引导用户登陆
                        LoginActivity.actionStart(context);
                    }
                }
            });
        }
    }

    public void initShopCart(){
        if (!isInEditMode()) {
            // Only the static flag is checked here, not the stored userid, so a user known only by
            // userid gets no badge update from this call.
            if (UserLoginInfo.isLoginState) {
                ShoppingCartEngine.getShoppingcartList( new ShoppingCartEngine.OnCallBack() {
                    @Override
                    public void success(JSONObject data) {
                        // The callback's JSON is re-serialised and parsed with Gson into
                        // ShoppingCartResponse, and CountUtils.totalCount derives the badge number
                        // from it.
                        ShoppingCartResponse shoppingCartResponse = new Gson().fromJson(data.toString(), ShoppingCartResponse.class);
                        int totalCount= CountUtils.totalCount(shoppingCartResponse);
                        // A zero total hides the badge and any other total shows it, e.g. 3 shows
                        // "3"; the text is set in both cases.
                        if(totalCount==0){
                            shopcartItemNum.setVisibility(View.GONE);
                        }else{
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


    /**是否显示详情*/
    public void setIsShowDetail(Boolean isShowDetail) {
        this.isShowDetail = isShowDetail;
    }

    /**设置标题*/
    public void setTitle(String title) {
        // Throws NullPointerException on a bar built in edit mode, since initView then never
        // assigned the title view.
        headbar_business_title.setText(title);
    }

    public View getPopView() {
        return poprootview;
    }
}
