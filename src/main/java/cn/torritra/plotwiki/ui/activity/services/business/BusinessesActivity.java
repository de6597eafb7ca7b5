/*
 * Shows one merchant or organisation profile and lets the user call, open a map, chat with the
 * owner, share, favourite and comment on it. loadData builds the request URL for the business id,
 * renders any cached JSON at once and then always asks the server again. Results come back as
 * messages on BusinessInfoHandler, which calls updateBusinessView. That method sets the isOrg and
 * isVip flags, fills the detail views and refills the lists the adapters hold, then picks which
 * sections to show for storefront or detail mode. The favourite button flips its state as soon as
 * it is tapped, and the server callbacks confirm or revert it.
 */
package cn.torritra.plotwiki.ui.activity.services.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.db.ACache;
import cn.torritra.plotwiki.domain.services.business.Business;
import cn.torritra.plotwiki.domain.services.business.BusinessPreferentialNotice;
import cn.torritra.plotwiki.domain.services.business.BusinessesResponse;
import cn.torritra.plotwiki.domain.services.comment.Comment;
import cn.torritra.plotwiki.domain.services.coupon.BusinessCouponListItem;
import cn.torritra.plotwiki.domain.services.groupbuy.GroupBuyItem;
import cn.torritra.plotwiki.domain.services.product.Product;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.engine.handler.BaseDataHandler;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;
import cn.torritra.plotwiki.ui.activity.other.LocationOverlayActivity;
import cn.torritra.plotwiki.ui.activity.services.coupon.CouponDetailActivity;
import cn.torritra.plotwiki.ui.activity.services.groupbuy.GroupBuyDetailActivity;
import cn.torritra.plotwiki.ui.activity.user.LoginActivity;
import cn.torritra.plotwiki.ui.adapter.BusinessCouponListAdapter;
import cn.torritra.plotwiki.ui.adapter.BusinessProductGridAdapter;
import cn.torritra.plotwiki.ui.adapter.BusinessesNoticesAdapter;
import cn.torritra.plotwiki.ui.adapter.GroupBuyGridAdapter;
import cn.torritra.plotwiki.ui.base.EasyAdapter;
import cn.torritra.plotwiki.ui.base.EasyViewHolder;
import cn.torritra.plotwiki.ui.view.CustomProgress;
import cn.torritra.plotwiki.ui.view.GridViewInScroll;
import cn.torritra.plotwiki.ui.view.HeaderBusinessBar5;
import cn.torritra.plotwiki.ui.view.ListViewInScroll;
import cn.torritra.plotwiki.ui.view.PoiStar;
import cn.torritra.plotwiki.utils.CommonUtils;
import cn.torritra.plotwiki.utils.DialogUtils;
import cn.torritra.plotwiki.utils.DisplayUtil;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.ImageUtils;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.PackageUtils;
import cn.torritra.plotwiki.utils.PubUtil;
import cn.torritra.plotwiki.utils.ShareUtil;
import cn.torritra.plotwiki.utils.Tos;
import cn.sharesdk.framework.ShareSDK;

import com.chatui.activity.ChatActivity;
import com.chatui.db.UserDao;
import com.chatui.domain.User;
import com.chatui.utils.EMGetUserInfoUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户详情
 */
public class BusinessesActivity extends Activity implements View.OnClickListener {

    protected static final String TAG = "BusinessesActivity";

    /**
     * Read from the "business_id" intent extra, where 0 means none was given and onStart then
     * skips loading; every request and every child screen started from here receives this id.
     */
    private long business_id;

    /**
     * Starts as an empty Business created in initView and is replaced by every parsed response,
     * cached or from the network, so the share popup and the contact button read empty fields
     * until the first load arrives.
     */
    private Business mBusiness;

    private View poprootview;

    private TextView mineshare; //门店分享

    private PoiStar mPoiStar;

    private View rl_business_bottom_shop_kf;

    private View rl_business_bottom_shop_detail_btn;

    private View rl_business_bottom_shop_collect;

    private ImageView iv_bottom_collect;

    private ImageView iv_shop_icon_league;

    private ImageView iv_shop_icon_vip;

    private ImageView iv_shop_icon_tackout;

    private ImageView iv_shop_icon_delivery;

    private ImageView iv_shop_icon_appointment;

    private ImageView iv_businessBanner;

    private ImageView iv_businessLogo;

    private TextView tv_business_addr;

    private TextView tv_business_addr_tomap;

    private TextView tv_business_phone;

    private TextView tv_business_tophone;

    private TextView openinghours;

    private ImageView iv_groupbuy_null;

    private View ll_business_shopinfo;

    private TextView tv_business_leagueinfo;

    private ImageView iv_product_null;

    private TextView tv_business_major;

    private TextView tv_business_traffic;

    private TextView tv_business_profile;

    private RelativeLayout rl_coupon;

    private RelativeLayout rl_business_groupbuy;

    private RelativeLayout rl_business_shop;

    private RelativeLayout ll_promotion;

    private RelativeLayout ll_leagueinfo;

    private LinearLayout ll_business_shopinfo_major;

    private LinearLayout ll_business_shopinfo_traffic;

    private View view_business_deliveryinfo;

    private View view_business_deliveryinfo_vip;

    private LinearLayout ll_business_profile;

    private LinearLayout ll_business_comment;

    private View view_business_bottom;

    private View shopinfo_layout;

    private View extraLayout;

    private ScrollView main_scroll;

    private TextView tv_shop_info;

    private TextView tv_business_bottom_shop_info;

    private TextView tv_business_bottom_shop_collect;

    private TextView tv_delivery_service;

    private TextView tv_delivery_service_part2;

    private TextView tv_delivery_standard;

    private TextView tv_delivery_standard_text;

    private TextView tv_delivery_free;

    private TextView tv_delivery_free_text;

    private TextView tv_delivery_free_text2;

    private TextView tv_delivery_speed;

    private TextView minute;

    private View show_lindiantong;

    /**
     * Favourite state shown in the bottom bar: taken from the server on each render, flipped at
     * once by CollectClickListener, then confirmed or reverted by the add and delete callbacks.
     */
    private boolean isCollected;

    private static final int REQUEST_CODE_COUPON = 1;

    private static final int REQUEST_CODE_PRODUCT = 2;

    private static final int REQUEST_CODE_ADDCOMMENT = 5;

    /**
     * Chooses detail mode (profile and comments, no bottom bar) over storefront mode in
     * judgeViewVisible; comes from the "isShowDetail" extra and defaults to false.
     */
    private Boolean isShowDetail = false;

    /**
     * Set by showBusinessBaseInfo from getIs_vip() == 1; showDeliveryInfo and judgeViewVisible
     * branch on it, so it must be set before they run.
     */
    private Boolean isVip = false;

    /**
     * Owned by the activity and handed to noticesAdapter, so it is refilled in place with clear
     * and add and the adapter keeps seeing the same list.
     */
    private List<BusinessPreferentialNotice> notices = new ArrayList<BusinessPreferentialNotice>(); //优惠信息


    /**
     * Becomes true in showDeliveryInfo when the takeout, door delivery or reservation flag equals
     * 1, and decides whether the VIP delivery panel replaces the plain one.
     */
    private Boolean isNeedDelivery = false;

    /**
     * Shared with businessCouponListAdapter the same way as notices; for non-VIP shops
     * judgeViewVisible may append a placeholder entry to it.
     */
    private List<BusinessCouponListItem> businessCouponList = new ArrayList<BusinessCouponListItem>();

    /**
     * Shared with groupbuy_adapter and filled with at most SHOW_MAX_GROUPBUY items by
     * updateListData.
     */
    private List<GroupBuyItem> groupbuyDatas = new ArrayList<GroupBuyItem>();

    private List<Product> productDatas = new ArrayList<Product>();

    private int currentPage = 1;

    /**
     * Created only when loadData finds no cache; dismissed by a LOAD_DATA_FINISH message or at the
     * start of the next loadData call.
     */
    private CustomProgress dialog_loading;

    private ListViewInScroll lv_business_coupon;

    private BusinessCouponListAdapter businessCouponListAdapter;

    private GridViewInScroll gv_business_groupbuy;

    private GroupBuyGridAdapter groupbuy_adapter;

    private GridViewInScroll gv_business_product;

    private BusinessProductGridAdapter producat_adapter;

    private SharedPreferences userInfoSP;

    private View businessAddrInfo;

    private View businessPhoneLayout;

    private ListViewInScroll listView_comment;

    private TextView tv_add_business_comment;//添加商家评论

    private CommentAdapter commentAdapter;

    private TextView tv_allgroupbuy;

    private TextView tv_allproduct;

    /**
     * emid comes from the business owner, and username from the chat user built from that owner;
     * both stay null when the owner has no emid, and the chat and "all" screens receive them as
     * they are.
     */
    private String emid;

    private String username;

    private String userid;

    /**
     * Copied from the business on each render and sent to the map screen; both are 0 until the
     * first load.
     */
    private double latitude;

    private double longitude;

    /**
     * Rebuilt each time the phone dialog opens; PhoneListener indexes it with the tapped row, so
     * it must be assigned before the dialog is shown.
     */
    private String[] phoneArray;

    private List<Comment> mComments = new ArrayList<Comment>();

    private BusinessesNoticesAdapter noticesAdapter;

    private ListViewInScroll lv_business_notices;

    private ACache acache;

    /**
     * Full GET URL including the query string, used both to read the cache here and as the key
     * given to BaseDataHandler.
     */
    private String acaheKey;

    private HeaderBusinessBar5 header_businessbar;

    private BusinessInfoHandler businessInfoHandler;

    private TextView headbar_business_title;

    private LinearLayout header_businessbar_back_ll;

    /**
     * True when getIsShop() returns 2; it switches the labels to the organisation wording and
     * skips the VIP, delivery and promotion visibility logic.
     */
    private boolean isOrg = false;

    private View iconView;


    /**
     * Static class holding only a WeakReference, so a message that arrives after the activity is
     * gone is logged and dropped instead of touching dead views. Load results arrive from
     * BaseDataHandler and share results from ShareUtil, because both are given this same handler.
     */
    private static class BusinessInfoHandler extends Handler{

        private WeakReference<BusinessesActivity> mReference;

        public BusinessInfoHandler(BusinessesActivity theActivity){
            this.mReference=new WeakReference<BusinessesActivity>(theActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            BusinessesActivity theActivity=mReference.get();
            if (theActivity==null){
                MyDebugUtils.e(TAG,"ACTIVITY不存在");
            }else {
                switch (msg.what) {
                    // Dismisses only when a dialog exists and is still showing, so nothing happens
                    // after a cache hit where no dialog was created.
                    case Constants.LOAD_DATA_FINISH: //关闭加载框
                        if (theActivity.dialog_loading != null
                                && theActivity.dialog_loading.isShowing()) {
                            theActivity.dialog_loading.dismiss();
                        }
                        break;
                    case Constants.LOAD_DATA_SUCCESS: //商家信息
                        // msg.obj must be a BusinessesResponse; if it holds no business, the
                        // current view, such as the cached render, stays as it is.
                        BusinessesResponse res = (BusinessesResponse) msg.obj;
                        Business business = res.getBusiness();
                        if (business != null) {
                            theActivity.mBusiness = business;
                            theActivity.updateBusinessView(business);
                        }
                        break;
                    case Constants.LOAD_DATA_FAILED_TIMEOUT: //重新加载
                        // Each timeout message sends one new request for page 1; the cached
                        // render, if any, shows again first.
                        theActivity.loadData(theActivity.business_id, 1, false);
                        break;
                    case Constants.LOAD_DATA_CANCEL: //关闭页面
                        // finish is overridden below, so closing here also plays the slide-out
                        // animation.
                        theActivity.finish();
                        break;
                    // The literal codes 2, 1 and 3 carry share success, failure and cancel results
                    // from the share flow, not load results.
                    case 2: //分享成功
                        Tos.show("分享成功!");
                        break;
                    case 1: //分享失败
                        // arg1 carries the share error code and obj the Throwable; every failure
                        // is logged, but only code 20019 also shows a toast to the user.
                        int errorCode=msg.arg1;
                        Throwable throwable=(Throwable)msg.obj;
                        MyDebugUtils.e("ShareErrorMsg","分享失败:errorCode:"+errorCode,throwable);
                        if(errorCode==20019){
                            Tos.show("您已分享该帖子");
                        }
                        break;
                    case 3: //取消分享
                        MyDebugUtils.i(TAG,"取消分享");
                        Tos.show("您已取消分享");
                        break;
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_business5);
        // Created before any load or share can post to it; the share listener reads this field
        // when it is clicked.
        businessInfoHandler=new BusinessInfoHandler(this);
        userInfoSP = MyApplication.getInstance()
                .getUserinfoSharedPreferences();
        // Read once at creation, so performLogin checks this snapshot rather than a value updated
        // after a later login.
        userid = userInfoSP.getString("userid", "");
        business_id = getIntent().getLongExtra("business_id", 0);
        isShowDetail = getIntent().getBooleanExtra("isShowDetail", false);
        acache = ACache.get(this);
        // ShareSDK is initialised before initListener wires the share popup that uses it.
        ShareSDK.initSDK(MyApplication.getInstance());
        // initView must run first because initListener attaches listeners to the views it looks
        // up.
        initView();
        initListener();
    }

    /**
     * The context is cast to Activity to set the transition, so callers must pass an Activity or a
     * ClassCastException follows; isShowDetail is not put in the intent, so the new screen opens
     * in storefront mode.
     */
    public static void actionStart(Context context, long bid) {
        Intent i = new Intent();
        i.putExtra("business_id", bid);
        i.setClass(context, BusinessesActivity.class);
        context.startActivity(i);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Same as the two-argument version but also sets detail mode, and uses a different animation
     * pair.
     */
    public static void actionStart(Context context, long bid, boolean isShowDetail) {
        Intent i = new Intent();
        i.putExtra("business_id", bid);
        i.putExtra("isShowDetail", isShowDetail);
        i.setClass(context, BusinessesActivity.class);
        context.startActivity(i);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The cart badge in the header is refreshed each time the screen becomes visible.
        header_businessbar.initShopCart(); //更新购物车
        // Loading happens in onStart, not onCreate, so returning from any other screen reloads;
        // with a cache entry that means an instant render plus a background refresh.
        business_id = getIntent().getLongExtra("business_id", 0);
        if (business_id != 0L) {
            loadData(business_id, 1, true);//加载数据
        }
    }

    /**
     * Looks up every view once and binds each adapter to the activity-owned list it will display;
     * nothing is filled until updateBusinessView runs.
     */
    private void initView() {
        // An empty Business keeps mBusiness non-null before the first response arrives.
        mBusiness = new Business();
        shopinfo_layout = findViewById(R.id.shopinfo_layout);
        ll_business_shopinfo = findViewById(R.id.ll_business_shopinfo);
        header_businessbar = (HeaderBusinessBar5) findViewById(R.id.business_header);
        // The share entry lives in the header's popup view, not in the activity layout, so it is
        // looked up through poprootview.
        poprootview = header_businessbar.getPopView();
        header_businessbar_back_ll = (LinearLayout) header_businessbar.findViewById(R.id.ll_return_headbar);
        mineshare = (TextView) poprootview.findViewById(R.id.tv_pop_business_mineshare);
        headbar_business_title = (TextView) findViewById(R.id.headbar_business_title);
        main_scroll = (ScrollView) findViewById(R.id.business_main_scrollview);
        iv_businessLogo = (ImageView) findViewById(R.id.business_shop_logo);
        iv_businessBanner = (ImageView) findViewById(R.id.business_shop_banner);
        mPoiStar = (PoiStar) findViewById(R.id.star_b);
        openinghours = (TextView) findViewById(R.id.openinghours);
        iv_shop_icon_league = (ImageView) findViewById(R.id.iv_shop_icon_league);
        iv_shop_icon_vip = (ImageView) findViewById(R.id.iv_shop_icon_vip);
        iv_shop_icon_tackout = (ImageView) findViewById(R.id.iv_shop_icon_tackout);
        iv_shop_icon_delivery = (ImageView) findViewById(R.id.iv_shop_icon_delivery);
        iv_shop_icon_appointment = (ImageView) findViewById(R.id.iv_shop_icon_appointment);
        tv_business_addr = (TextView) findViewById(R.id.tv_business_addr);
        tv_business_addr_tomap = (TextView) findViewById(R.id.tv_business_addr_tomap);
        tv_business_phone = (TextView) findViewById(R.id.tv_business_phone);
        extraLayout = findViewById(R.id.extra_layout);
        businessAddrInfo = findViewById(R.id.business_addr_info);
        businessPhoneLayout = findViewById(R.id.business_phone_layout);
        tv_business_tophone = (TextView) findViewById(R.id.tv_business_tophone);
        tv_business_major = (TextView) findViewById(R.id.tv_business_majorbusiness);
        tv_business_traffic = (TextView) findViewById(R.id.tv_business_traffic);
        tv_business_profile = (TextView) findViewById(R.id.tv_business_profile);
        lv_business_notices = (ListViewInScroll) findViewById(R.id.lv_business_notices);
        noticesAdapter = new BusinessesNoticesAdapter(BusinessesActivity.this, notices);
        lv_business_notices.setAdapter(noticesAdapter);

        tv_business_leagueinfo = (TextView) findViewById(R.id.tv_business_leagueinfo);
        ll_business_shopinfo_traffic = (LinearLayout) findViewById(R.id.business_shopinfo_traffic);
        ll_business_shopinfo_major = (LinearLayout) findViewById(R.id.business_shopinfo_major);
        ll_promotion = (RelativeLayout) findViewById(R.id.ll_detailbusiness_promotion);
        ll_leagueinfo = (RelativeLayout) findViewById(R.id.ll_leagueinfo);

        view_business_deliveryinfo = findViewById(R.id.view_business_deliveryinfo);
        view_business_deliveryinfo_vip = findViewById(R.id.view_business_deliveryinfo_vip);

        //VIP配送信息
        tv_delivery_service = (TextView) view_business_deliveryinfo_vip.findViewById(R.id.tv_item_business_delivery_service);
        // The VIP delivery fields are searched inside view_business_deliveryinfo_vip, whereas
        // minute at the end is looked up from the activity root.
        tv_delivery_service_part2 = (TextView) view_business_deliveryinfo_vip.findViewById(R.id.tv_item_business_delivery_service2);
        tv_delivery_standard = (TextView) view_business_deliveryinfo_vip.findViewById(R.id.tv_item_business_delivery_standard);
        tv_delivery_standard_text = (TextView) view_business_deliveryinfo_vip.findViewById(R.id.tv_item_business_delivery_standard_text);
        tv_delivery_free = (TextView) view_business_deliveryinfo_vip.findViewById(R.id.tv_item_business_delivery_free);
        tv_delivery_free_text = (TextView) view_business_deliveryinfo_vip.findViewById(R.id.tv_item_business_delivery_free_text1);
        tv_delivery_free_text2 = (TextView) view_business_deliveryinfo_vip.findViewById(R.id.tv_item_business_delivery_free_text2);
        tv_delivery_speed = (TextView) view_business_deliveryinfo_vip.findViewById(R.id.tv_item_business_delivery_speed);
        minute = (TextView) findViewById(R.id.minute);

        rl_coupon = (RelativeLayout) findViewById(R.id.rl_business_coupon);
        lv_business_coupon = (ListViewInScroll) findViewById(R.id.listView_business_coupon);
        businessCouponListAdapter = new BusinessCouponListAdapter(this, businessCouponList, R.layout.item_list_business_coupon);
        lv_business_coupon.setAdapter(businessCouponListAdapter);

        rl_business_groupbuy = (RelativeLayout) findViewById(R.id.rl_business_groupbuy);
        gv_business_groupbuy = (GridViewInScroll) findViewById(R.id.gridView_business_groupbuy);
        groupbuy_adapter = new GroupBuyGridAdapter(this, groupbuyDatas);
        gv_business_groupbuy.setAdapter(groupbuy_adapter);
        tv_allgroupbuy = (TextView) findViewById(R.id.tv_allgroupbuy);
        iv_groupbuy_null = (ImageView) findViewById(R.id.gridView_business_groupbuy_ivnull);

        rl_business_shop = (RelativeLayout) findViewById(R.id.rl_business_shop);
        gv_business_product = (GridViewInScroll) findViewById(R.id.gridView_business_product);
        producat_adapter = new BusinessProductGridAdapter(this, productDatas);
        gv_business_product.setAdapter(producat_adapter);
        tv_allproduct = (TextView) findViewById(R.id.tv_allproduct);
        iv_product_null = (ImageView) findViewById(R.id.gridView_business_product_ivnull);

        ll_business_profile = (LinearLayout) findViewById(R.id.ll_business_profile);

        listView_comment = (ListViewInScroll) findViewById(R.id.lv_business_detail_comment);
        commentAdapter = new CommentAdapter(BusinessesActivity.this, mComments, R.layout.item_comment);
        listView_comment.setAdapter(commentAdapter);

        tv_add_business_comment = (TextView) findViewById(R.id.tv_add_business_comment);
        ll_business_comment = (LinearLayout) findViewById(R.id.ll_business_comment);

        view_business_bottom = findViewById(R.id.view_business_bottom);
        rl_business_bottom_shop_kf = view_business_bottom.findViewById(R.id.rl_business_bottom_shop_kf);
        rl_business_bottom_shop_detail_btn = view_business_bottom.findViewById(R.id.rl_business_bottom_shop_xq);
        tv_business_bottom_shop_info = (TextView) view_business_bottom.findViewById(R.id.tv_business_bottom_ditailinfo);
        tv_business_bottom_shop_collect = (TextView) view_business_bottom.findViewById(R.id.tv_business_bottom_shop_collect);
        rl_business_bottom_shop_collect = view_business_bottom.findViewById(R.id.rl_business_bottom_shop_collect);
        iv_bottom_collect = (ImageView) view_business_bottom.findViewById(R.id.iv_bottom_cx);
        show_lindiantong = findViewById(R.id.show_lindiantong);
        // This promotion view is visible only when the given package is not installed on the
        // device; updateBusinessView hides it again for organisations.
        if (PackageUtils.checkApplication(this, "cn.torritra.plotwikishop")) {
            show_lindiantong.setVisibility(View.GONE);
        } else {
            show_lindiantong.setVisibility(View.VISIBLE);
        }
        iconView=findViewById(R.id.ll_businessInfo_tagicon);
        tv_shop_info = (TextView) findViewById(R.id.shop_info);
    }

    /**
     * Plain views use the activity's own onClick switch; list items, grid items and the favourite
     * button have their own listener classes.
     */
    private void initListener() {
        tv_business_tophone.setOnClickListener(this);
        tv_business_addr_tomap.setOnClickListener(this);
        businessAddrInfo.setOnClickListener(this);
        businessPhoneLayout.setOnClickListener(this);
        tv_allgroupbuy.setOnClickListener(this);
        tv_allproduct.setOnClickListener(this);
        lv_business_coupon.setOnItemClickListener(new CouponListViewClickListener());
        gv_business_product.setOnItemClickListener(new GridViewClickListener());
        gv_business_groupbuy.setOnItemClickListener(new GroupbuyGridViewClickListener());
        rl_business_bottom_shop_kf.setOnClickListener(this);
        rl_business_bottom_shop_detail_btn.setOnClickListener(this);
        rl_business_bottom_shop_collect.setOnClickListener(new CollectClickListener());
        tv_add_business_comment.setOnClickListener(this);
        show_lindiantong.setOnClickListener(this);

        //弹出框-门店分享
        mineshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ShareUtil is built at click time so it picks up the current mBusiness name, URL,
                // logo and isOrg; results come back to businessInfoHandler.
                ShareUtil thirdShare = new ShareUtil(BusinessesActivity.this, businessInfoHandler, mBusiness.getName(), mBusiness.getBusiness_url(), mBusiness.getLogo(), business_id, mBusiness.getBusiness_url(), isOrg);
                thirdShare.shareAll(getResources());
            }
        });
    }

    /**
     * Renders the cached copy of this exact request at once if there is one, and always issues the
     * network request as well. The isShowprogrressdialog argument is not read; a dialog appears
     * only when there is no cache.
     */
    private void loadData(long business_id, int page, boolean isShowprogrressdialog) {
        RequestParams params = new RequestParams();
        params.put("busid", business_id);
        params.put("ischecked", 1);
        params.put("page", page);
        // The key is the full URL, so a different page or business id gives a different cache
        // entry; for example busid 5 and page 1 map to their own key.
        acaheKey = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.BUSINESS.GET_BUS, params);
        MyDebugUtils.i(TAG,"访问商家详情:"+ acaheKey);
        JSONObject jsonstring_CacheData = acache.getAsJSONObject(acaheKey);
        // Any dialog left over from an earlier call is closed before deciding whether a new one is
        // needed.
        DialogUtils.dialogDismiss(dialog_loading);
        // Cache-hit path: no dialog is shown, the cached JSON is parsed and rendered, and a parse
        // failure is logged and reported to analytics without stopping the refresh request below.
        if (jsonstring_CacheData != null && !jsonstring_CacheData.toString().equals("")) {
            String cacheResult = jsonstring_CacheData.toString();
            MyDebugUtils.i(TAG,"读取商家缓存数据：" + cacheResult);
            try {
                Gson gson = new Gson();
                BusinessesResponse businessCacheData = gson.fromJson(cacheResult, BusinessesResponse.class);
                Business business = businessCacheData.getBusiness();
                if (business != null) {
                    mBusiness = business;
                    updateBusinessView(business);
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                MobclickAgent.reportError(this,e);
                MyDebugUtils.i(TAG,"解析缓存数据失败：");
            }
            // The fresh response arrives as LOAD_DATA_SUCCESS and re-renders over the cached view.
            HttpUtil.get(ApiUrls.BUSINESS.GET_BUS, params, new BaseDataHandler(this,businessInfoHandler, BusinessesResponse.class, acaheKey));
        } else {
            MyDebugUtils.i(TAG,"无缓存数据 访问网络请求商家信息");
            // No cache, so a blocking "loading" dialog stays up until LOAD_DATA_FINISH or the next
            // loadData call.
            dialog_loading = CustomProgress.createAndShow(this, "加载中...", true, null);
            HttpUtil.get(ApiUrls.BUSINESS.GET_BUS, params, new BaseDataHandler(this,businessInfoHandler, BusinessesResponse.class, acaheKey));
        }
    }

    /**
     * 判断是否登录
     * @return 已登录返回false
     */
    public boolean performLogin() {
        // Returns true only after it has launched the login screen, which happens when the login
        // state is off and the stored userid is empty; callers go on with their action only on
        // false.
        boolean isLogin=false;
		if (!UserLoginInfo.isLoginState
				&& CommonUtils.isStrEmpty(userid)) {
			LoginActivity.actionStart(BusinessesActivity.this);
			isLogin=true;
		}
		return isLogin;
	}

    /**
     * The call order matters: isOrg is set before showDeliveryInfo and judgeViewVisible read it,
     * showBusinessBaseInfo sets isVip before showDeliveryInfo uses it, and updateListData fills
     * the lists before judgeViewVisible checks their sizes.
     */
    private void updateBusinessView(Business business) {
        // Organisation type 2 hides the tag icons and the promotion link and relabels the bottom
        // bar.
        if(business.getIsShop()==2){
            isOrg=true;
            iconView.setVisibility(View.GONE);
            tv_business_bottom_shop_info.setText("机构详情");
            tv_business_bottom_shop_collect.setText("收藏机构");
            tv_shop_info.setText("机构介绍");
            show_lindiantong.setVisibility(View.GONE);
        }
        this.latitude = business.getLatitude();
        this.longitude = business.getLongitude();
        showBusinessBaseInfo(business);
        showDeliveryInfo(business);
        updateListData(business);
        judgeViewVisible(isShowDetail);
        // emid stays null when the response has no owner; an empty emid leaves the contact icon
        // and username unchanged.
        emid = business.getBusinessOwner() != null ? business.getBusinessOwner().getEmid() : null;
        if (!TextUtils.isEmpty(emid)) {
            MyDebugUtils.i(TAG,"emid:" + emid + " name:" + business.getBusinessOwner().getName());
            // Saves the owner as a chat contact built from their id, name, avatar and emid, keeps
            // the resulting username for ChatActivity and the "all" screens, and switches the
            // contact icon to its other image.
            UserDao userdao = UserDao.getInstance();
            User user = EMGetUserInfoUtil.createUser(business.getBusinessOwner().getId(), business.getBusinessOwner().getName(), business.getBusinessOwner().getAvatar(), emid);
            userdao.saveContact(user);
            username = user.getUsername();
            ((ImageView)rl_business_bottom_shop_kf.findViewById(R.id.iv_bottom_kf)).setImageResource(R.drawable.bottom_kf1);
        }
    }

    /**
     * Fills the header title, hours, address, phone, main business, route, profile, favourite
     * state, rating, images and the league and VIP icons, and sets isVip for the methods that run
     * after it.
     */
    private void showBusinessBaseInfo(Business business) {
        if (!"".equals(business.getName())) {//头部bar名称
            if (business.getName().length() > 0) {
                // Names longer than 10 characters are cut: a 12-character name shows its first 10
                // characters followed by "...".
                headbar_business_title.setText(business.getName().length() > 10 ? business.getName().substring(0, 10) + "..." : business.getName());
            }
        }
        // A missing or empty business_hour falls back to the fixed 10:00-20:00 text.
        if ("".equals(business.getBusiness_hour()) || business.getBusiness_hour() == null) {
            openinghours.setText("10:00-20:00");
        } else {
            openinghours.setText(business.getBusiness_hour());
        }
        // The address, phone and main business rows are only ever made visible here and are never
        // hidden, so they rely on the layout's initial visibility when empty.
        if (!"".equals(business.getAddress()) && business.getAddress() != null) {
            businessAddrInfo.setVisibility(View.VISIBLE);
            tv_business_addr.setText(business.getAddress());
        }
        if (!"".equals(business.getHot_line()) && business.getHot_line() != null) {
            businessPhoneLayout.setVisibility(View.VISIBLE);
            tv_business_phone.setText(business.getHot_line());
        }
        if (!"".equals(business.getMajorbusiness()) && business.getMajorbusiness() != null) {
            ll_business_shopinfo_major.setVisibility(View.VISIBLE);
            tv_business_major.setText(business.getMajorbusiness());
        }
        // The route is set without a check, so a null value simply shows empty text.
        tv_business_traffic.setText(business.getTraffic_route());
        if (business.getProfile() == null || business.getProfile().equals("")) {
            tv_business_profile.setText("");
        } else {
            tv_business_profile.setText(business.getProfile());
        }
        isCollected = business.isCollected();
        // The bottom-bar favourite state is redrawn from the server's isCollected on every load,
        // which overrides any optimistic local flip.
        changeCollectStates();
        MyDebugUtils.i(TAG,"评论等级" + business.getScore_summary().intValue());
        // The rating is truncated before scaling: a summary of 4.7 gives intValue 4, which becomes
        // setStar(40).
        mPoiStar.setStar(business.getScore_summary().intValue() * 10);
        if (business.getBanner() != null) {
            // The banner uses the bg_null drawable while loading, for an empty URI and on failure,
            // decodes at RGB_565 with power-of-two sampling to save memory, and caches in memory
            // and on disc.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.bg_null)
                    .showImageForEmptyUri(R.drawable.bg_null)
                    .showImageOnFail(R.drawable.bg_null)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .build();
            ImageLoader.getInstance().displayImage(business.getBanner(), iv_businessBanner, options);
        }
        if (business.getLogo() != null) {
            ImageUtils.displayImage(business.getLogo(), iv_businessLogo);
        }
        // league_notice is written only for league members, and judgeViewVisible later shows the
        // league row for VIPs based on whether that text is empty.
        if (business.getIs_league() == 1) {
            iv_shop_icon_league.setImageResource(R.drawable.card);
            tv_business_leagueinfo.setText(business.getLeague_notice());
        } else {
            iv_shop_icon_league.setImageResource(R.drawable.card0);
        }
        if (business.getIs_vip() == 1) {
            iv_shop_icon_vip.setImageResource(R.drawable.vip);
            isVip = true;
        } else {
            iv_shop_icon_vip.setImageResource(R.drawable.vip0);
            isVip = false;
        }
    }

    /**
     * For shops, sets the takeout, door delivery and reservation icons, records isNeedDelivery and
     * chooses between the VIP and plain delivery panels; for organisations it only renames the
     * share entry.
     */
    private void showDeliveryInfo(Business business) {
        if(!isOrg){
            // For each service flag, 1 shows the active icon and marks delivery as needed; any
            // other value sets the inactive drawable and hides the icon.
            if (business.getIstakeout() == 1) {
                iv_shop_icon_tackout.setImageResource(R.drawable.takeout);
                isNeedDelivery = true;
            } else {
                iv_shop_icon_tackout.setImageResource(R.drawable.takeout0);
                iv_shop_icon_tackout.setVisibility(View.GONE);
            }

            if (business.getAllow_ondoor() == 1) {
                iv_shop_icon_delivery.setImageResource(R.drawable.delivery);
                isNeedDelivery = true;
            } else {
                iv_shop_icon_delivery.setImageResource(R.drawable.delivery0);
                iv_shop_icon_delivery.setVisibility(View.GONE);
            }
            if (business.getAllow_reserve() == 1) {
                iv_shop_icon_appointment.setImageResource(R.drawable.appointment);
                isNeedDelivery = true;
            } else {
                iv_shop_icon_appointment.setImageResource(R.drawable.appointment0);
                iv_shop_icon_appointment.setVisibility(View.GONE);
            }
            // A VIP shop without any delivery service hides the VIP panel; with one, the VIP panel
            // replaces the plain panel and is filled field by field below.
            if (isVip) {
                if (!isNeedDelivery) {
                    view_business_deliveryinfo_vip.setVisibility(View.GONE);
                } else {
                    view_business_deliveryinfo.setVisibility(View.GONE);
                    view_business_deliveryinfo_vip.setVisibility(View.VISIBLE);
                    // Each known service name is split into its first character and the rest,
                    // shown in two styled views; any other service hides both views.
                    if ("外卖餐饮".equals(business.getService())) {
                        tv_delivery_service.setText("外");
                        tv_delivery_service_part2.setText("卖餐饮");
                    } else if ("预约服务".equals(business.getService())) {
                        tv_delivery_service.setText("预");
                        tv_delivery_service_part2.setText("约服务");
                    } else if ("送货上门".equals(business.getService())) {
                        tv_delivery_service.setText("送");
                        tv_delivery_service_part2.setText("货上门");
                    } else {
                        tv_delivery_service.setVisibility(View.GONE);
                        tv_delivery_service_part2.setVisibility(View.GONE);
                    }
                    //配送标准
                    String standard = business.getStandard();
                    // An empty standard or "0" hides the amount and shows a no-limit label in the
                    // text view beside it.
                    if ("".equals(standard) || standard.equals("0")) {
                        tv_delivery_standard.setVisibility(View.GONE);
                        tv_delivery_standard_text.setText("不限");
                    } else {
                        tv_delivery_standard.setText(standard);
                    }

                    //免费配送
                    if (business.getDelivery_free().equals("0")) {
                        tv_delivery_free_text.setVisibility(View.GONE);
                        tv_delivery_free.setText("免费");
                        tv_delivery_free_text2.setVisibility(View.GONE);
                    } else {
                        tv_delivery_free.setText(business.getDelivery_free());
                    }
                    //配送速度
                    String speed = business.getDelivery_speed();
                    // An empty speed or "0" shows a pending label and hides the minute unit.
                    if ("".equals(speed) || speed.equals("0")){
                        tv_delivery_speed.setText("待定");
                        minute.setVisibility(View.GONE);
                    }else{
                        try {
                            // A numeric speed keeps the minute unit; anything else falls into the
                            // catch and is shown as plain text without the unit.
                            Integer.parseInt(speed);
                            tv_delivery_speed.setText(speed);
                        } catch (Exception e) {
                            // 非数字时逐步缩小字号，直到文字宽度不超过图标宽度
                            minute.setVisibility(View.GONE);
                            TextPaint paint = tv_delivery_speed.getPaint();
                            float padding = 0;
                            float textSize = 19;
                            // The width limit is the delivery icon dimension in pixels minus 20
                            // pixels of margin.
                            padding = getResources().getDimension(R.dimen.business_delivery_icon);
                            padding = padding - 20;
                            paint.setTextSize(DisplayUtil.sp2px(this, textSize));
                            float width = paint.measureText(speed);
                            // Starts at 19sp and drops 1sp at a time until the measured width fits
                            // the limit; for example, text measuring too wide at 19sp and 18sp but
                            // fitting at 17sp ends at 17.
                            while (width > padding) {
                                textSize = textSize - 1;
                                paint.setTextSize(DisplayUtil.sp2px(this, textSize));
                                width = paint.measureText(speed);
                            }
                            // TextView.setTextSize(float) takes sp units, which matches the sp2px
                            // conversion used while measuring.
                            tv_delivery_speed.setTextSize(textSize);
                            tv_delivery_speed.setText(speed);
                        }
                    }
                }
            } else {
                // A non-VIP shop always shows the plain delivery panel.
                view_business_deliveryinfo_vip.setVisibility(View.GONE);
                view_business_deliveryinfo.setVisibility(View.VISIBLE);
            }
            // The popup's share entry is relabelled for a shop here and for an organisation in the
            // else branch.
            TextView share = (TextView) poprootview.findViewById(R.id.tv_pop_business_mineshare);
            share.setText("店铺分享");
        }else {
            TextView share = (TextView) poprootview.findViewById(R.id.tv_pop_business_mineshare);
            share.setText("机构分享");
        }
    }

    /**
     * Each list is cleared and refilled from the response, which also drops any placeholders
     * judgeViewVisible appended on an earlier render, and each adapter is then notified.
     */
    private void updateListData(Business business) {
        notices.clear();
        List<BusinessPreferentialNotice> notices_source = business.getNotices();
        if (notices_source.size() > 0) {
            for (BusinessPreferentialNotice notice : notices_source) {
                notices.add(notice);
            }
        }
        noticesAdapter.notifyDataSetChanged();

        businessCouponList.clear();
        List<BusinessCouponListItem> couponList = business.getCouponList();
        if (couponList != null && couponList.size() > 0) {
            for (BusinessCouponListItem coupon : couponList) {
                businessCouponList.add(coupon);
            }
        } else {
            // An empty coupon list hides the coupon section here; judgeViewVisible may show it
            // again with a placeholder for a non-VIP shop.
            rl_coupon.setVisibility(View.GONE);
            lv_business_coupon.setVisibility(View.GONE);
        }
        businessCouponListAdapter.notifyDataSetChanged();

        // Any exception while copying group buys is only logged, so the product and comment lists
        // below are still refreshed.
        try {
            groupbuyDatas.clear();
            List<GroupBuyItem> groupbuy = business.getGbList();
            if (groupbuy != null) {
                for (GroupBuyItem groupbuy_item : groupbuy) {
                    // The loop visits every item but keeps only the first SHOW_MAX_GROUPBUY: with
                    // 5 group buys, the first 2 are kept.
                    if (groupbuyDatas.size() < SHOW_MAX_GROUPBUY) {
                        groupbuyDatas.add(groupbuy_item);
                    }
                }
            }
            groupbuy_adapter.notifyDataSetChanged();
        } catch (Exception e) {
            MyDebugUtils.e(TAG,"团购错误！！");
        }


        productDatas.clear();
        List<Product> products = business.getProduct();
        if (products != null) {
            for (Product product : products) {
                productDatas.add(product);
            }
        }
        producat_adapter.notifyDataSetChanged();

        mComments.clear();
        List<Comment> comments = business.getComment();
        if (comments != null) {
            for (Comment comment : comments) {
                mComments.add(comment);
            }
        }
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Upper bound on group buys shown on this screen; the rest are reached through the "all group
     * buys" link.
     */
    private final int SHOW_MAX_GROUPBUY = 2;

    /**
     * Decides section visibility from isOrg, isVip, the list sizes and the chosen mode. It must
     * run after updateListData, because it reads the list sizes and may append placeholders.
     */
    private void judgeViewVisible(boolean isShowDetail) {
        if(!isOrg){
            if (isVip) {
                // For VIP shops, each of the league, promotion, coupon, group buy and product
                // sections shows only when it has content.
                if (tv_business_leagueinfo.getText().equals("")) {
                    ll_leagueinfo.setVisibility(View.GONE);
                } else {
                    ll_leagueinfo.setVisibility(View.VISIBLE);
                }
                if (notices.size() > 0) {
                    ll_promotion.setVisibility(View.VISIBLE);
                } else {
                    ll_promotion.setVisibility(View.GONE);
                }
                if (businessCouponList.size() > 0) {
                    rl_coupon.setVisibility(View.VISIBLE);
                    lv_business_coupon.setVisibility(View.VISIBLE);
                } else {
                    rl_coupon.setVisibility(View.GONE);
                    lv_business_coupon.setVisibility(View.GONE);
                }

                if (groupbuyDatas.size() > 0) {
                    rl_business_groupbuy.setVisibility(View.VISIBLE);
                    gv_business_groupbuy.setVisibility(View.VISIBLE);

                } else {
                    rl_business_groupbuy.setVisibility(View.GONE);
                    gv_business_groupbuy.setVisibility(View.GONE);
                }

                if (productDatas.size() > 0) {
                    rl_business_shop.setVisibility(View.VISIBLE);
                    gv_business_product.setVisibility(View.VISIBLE);
                } else {
                    rl_business_shop.setVisibility(View.GONE);
                    gv_business_product.setVisibility(View.GONE);
                }
            } else {//非VIP显示宣传信息（联盟简介、优惠信息、优惠券、商家团购、商家货品）
                tv_business_leagueinfo.setText("尚未加入邻里卡联盟商户");
                ll_leagueinfo.setVisibility(View.VISIBLE);
                if (notices.size() == 0) {
                    BusinessPreferentialNotice banner = new BusinessPreferentialNotice();
                    banner.setNotice("暂无促销信息");

                    notices.add(banner);
                }
                ll_promotion.setVisibility(View.VISIBLE);
                if (businessCouponList.size() == 0) {
                    BusinessCouponListItem banner = new BusinessCouponListItem();
                    banner.setTitle("尚未发布优惠券");
                    // Coupon id 0 marks the placeholder, which CouponListViewClickListener ignores
                    // when tapped.
                    banner.setCoupon_id(0L);
                    banner.setIs_receive("领取");
                    businessCouponList.add(banner);
                }
                rl_coupon.setVisibility(View.VISIBLE);
                lv_business_coupon.setVisibility(View.VISIBLE);

                rl_business_groupbuy.setVisibility(View.VISIBLE);
                // The group buy and product grids are replaced by their empty-state images for
                // non-VIP shops.
                gv_business_groupbuy.setVisibility(View.GONE);
                iv_groupbuy_null.setVisibility(View.VISIBLE);   //商家团购尚未发布

                rl_business_shop.setVisibility(View.VISIBLE);
                gv_business_product.setVisibility(View.GONE);
                iv_product_null.setVisibility(View.VISIBLE); //商家货品空白提示
            }
        }
        // The extra container is shown when any of its three sections is visible; it is not hidden
        // here otherwise, except in detail mode below.
        if (rl_business_groupbuy.getVisibility() == View.VISIBLE || rl_business_shop.getVisibility() == View.VISIBLE || rl_coupon.getVisibility() == View.VISIBLE) {
            extraLayout.setVisibility(View.VISIBLE);
        }
        // Detail mode shows the profile, comments and shop info block and hides the tag section,
        // the extras, both delivery panels, the bottom bar and the commerce grids.
        if (isShowDetail) {//显示详情
            ll_business_profile.setVisibility(View.VISIBLE);
            ll_business_comment.setVisibility(View.VISIBLE);
            shopinfo_layout.setVisibility(View.VISIBLE);
            ll_business_shopinfo.setVisibility(View.GONE);
            extraLayout.setVisibility(View.GONE);
            view_business_deliveryinfo_vip.setVisibility(View.GONE);
            view_business_deliveryinfo.setVisibility(View.GONE);
            view_business_bottom.setVisibility(View.GONE);

            //隐藏商家团购、商家货品
            rl_business_groupbuy.setVisibility(View.GONE);
            gv_business_groupbuy.setVisibility(View.GONE);
            rl_business_shop.setVisibility(View.GONE);
            gv_business_product.setVisibility(View.GONE);

        } else {//显示标签
            // Storefront mode applies the same delivery panel rule as showDeliveryInfo, shows the
            // shop info and bottom bar, and hides the profile and comments.
            if(!isOrg){
                if (isVip) {
                    if (!isNeedDelivery) {
                        view_business_deliveryinfo_vip.setVisibility(View.GONE);
                    } else {
                        view_business_deliveryinfo.setVisibility(View.GONE);
                        view_business_deliveryinfo_vip.setVisibility(View.VISIBLE);
                    }
                } else {
                    view_business_deliveryinfo.setVisibility(View.VISIBLE);
                    view_business_deliveryinfo_vip.setVisibility(View.GONE);
                }
            }
            shopinfo_layout.setVisibility(View.VISIBLE);
            ll_business_shopinfo.setVisibility(View.VISIBLE);
            view_business_bottom.setVisibility(View.VISIBLE);
            ll_business_profile.setVisibility(View.GONE);
            ll_business_comment.setVisibility(View.GONE);
        }
    }

    /**
     * Handles taps on the views registered in initListener with this activity as listener; the
     * favourite button and the list items use their own classes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The address row and the map button start the same map screen with the stored
            // coordinates and parent 2; result code 0 is not handled in onActivityResult.
            case R.id.business_addr_info:
                Intent i = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("parent", 2);
                bundle.putDouble("lat", latitude);
                bundle.putDouble("lng", longitude);
                i.putExtras(bundle);
                i.setClass(getApplicationContext(),
                        LocationOverlayActivity.class);
                startActivityForResult(i, 0);
                break;
            case R.id.tv_business_addr_tomap:
                Intent i1 = new Intent();
                Bundle bundle1 = new Bundle();
                bundle1.putInt("parent", 2);
                bundle1.putDouble("lat", latitude);
                bundle1.putDouble("lng", longitude);
                i1.putExtras(bundle1);
                i1.setClass(getApplicationContext(),
                        LocationOverlayActivity.class);
                startActivityForResult(i1, 0);
                break;
            case R.id.business_phone_layout:
                // The numbers are built from the phone text on screen, not from mBusiness, so the
                // dialog lists whatever the last render showed.
                phoneArray = PubUtil.getPhoneArray(tv_business_phone.getText().toString());
                new AlertDialog.Builder(this)
                        .setTitle("拨打电话")
                        .setItems(phoneArray, new PhoneListener())
                        .create().show();
                break;
            case R.id.tv_business_tophone:
                phoneArray = PubUtil.getPhoneArray(tv_business_phone.getText().toString());
                new AlertDialog.Builder(this)
                        .setTitle("拨打电话")
                        .setItems(phoneArray, new PhoneListener())
                        .create().show();
                break;

            case R.id.tv_allgroupbuy:
                // Passes emid and username, which are null when the owner has no chat account.
                AllGroupbuyActivity.actionStart(this,business_id,emid,username);
                break;
            case R.id.tv_allproduct:
                AllProductActivity.actionStart(this,business_id,emid,username);
                break;

            case R.id.tv_add_business_comment:
                // Opens the comment form only when the user is logged in; a RESULT_OK return
                // reloads the business so the new comment appears.
                if( !performLogin() ){ //已登录
                    Intent addComment = new Intent();
                    addComment.putExtra("busId", business_id);
                    addComment.putExtra("type", "business");
                    addComment.setClass(this, AddCommentActivity.class);
                    startActivityForResult(addComment, REQUEST_CODE_ADDCOMMENT);
                }
                break;
            case R.id.show_lindiantong:
                // Opens the fixed download link with a VIEW intent, handled by whatever app is
                // registered for it.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://downloads.example/ufiles/m/app.apk");
                intent.setData(content_url);
                startActivity(intent);
                break;
            case R.id.rl_business_bottom_shop_kf:
                // Contact is possible only when the owner exists and has a non-empty emid.
                Boolean isLinkMe = mBusiness.getBusinessOwner() == null || TextUtils.isEmpty(mBusiness.getBusinessOwner().getEmid()) ? false : true; //是否联系店主
                // With the login state off this goes straight to the login screen, whatever the
                // stored userid is.
                if(!UserLoginInfo.isLoginState) {//若是没有登陆 跳转到登陆界面
                    Intent loginIntent = new Intent();
                    loginIntent.setClass(this, LoginActivity.class);
                    startActivity(loginIntent);
                }
                else{
                    MyDebugUtils.i(TAG,"点击联系店主");
                    // The login state is on in this branch, so performLogin returns false and the
                    // chat or "no service" toast always follows.
                    if (performLogin()==false){
                        if (isLinkMe) {
                            // 进入单聊页面
                            ChatActivity.actionStart(this, username);
                        } else {
                            Tos.show("商家未开通客服服务");
                        }
                    }
                }
                break;
            case R.id.rl_business_bottom_shop_xq:
                // Opens a new instance of this screen in detail mode for the same business, with
                // its own load.
                BusinessesActivity.actionStart(this,business_id,true);
                break;
        }
    }

    /**
     * Uses the position directly as an index into productDatas, which is the same list the product
     * adapter displays.
     */
    public class GridViewClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MyDebugUtils.i(TAG,"点击商品：" + productDatas.get(position).getProducat_name());
            ProductActivity.activityStart(BusinessesActivity.this, business_id, productDatas.get(position).getId());
        }

    }

    /**
     * Indexes groupbuyDatas by position; that list holds at most SHOW_MAX_GROUPBUY entries,
     * matching the grid.
     */
    public class GroupbuyGridViewClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MyDebugUtils.i(TAG,"点击团购商品：" + groupbuyDatas.get(position).getName());
            GroupBuyDetailActivity.activityStart(BusinessesActivity.this, groupbuyDatas.get(position).getId());
        }

    }

    /**
     * Reads the item from the adapter and opens the coupon detail only when its id is not 0, so
     * the non-VIP placeholder does nothing when tapped.
     */
    public class CouponListViewClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            BusinessCouponListItem coupon = (BusinessCouponListItem) parent.getAdapter().getItem(position);
            if (coupon.getCoupon_id() != 0) {
                CouponDetailActivity.actionStart(BusinessesActivity.this, coupon.getCoupon_id());
            }
        }

    }

    /**
     * Binds each comment's alias, body, star rating and post time into item_comment through
     * EasyViewHolder.
     */
    class CommentAdapter extends EasyAdapter<Comment> {

        public CommentAdapter(Context context, List<Comment> data, int layoutid) {
            super(context, data, layoutid);
        }

        @Override
        public void convert(EasyViewHolder holder, Comment item) {
            holder.setTextViewText(R.id.tv_cm_name, item.getPoster_alias());
            holder.setTextViewText(R.id.tv_cm_content, item.getComment_body());
            PoiStar star = (PoiStar) holder.getView(R.id.star);
            // The score is scaled by 10 before truncation: a score of 3.5 becomes setStar(35).
            star.setStar((int) (item.getScore() * 10));
            // The post time is shown as its raw string form, with no date formatting.
            holder.setTextViewText(R.id.tv_cm_time, item.getPostat() + "");
        }

    }

    /**
     * Dials the number at the tapped row, reading phoneArray as it was filled when the dialog
     * opened.
     */
    private class PhoneListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            PubUtil.call(BusinessesActivity.this, phoneArray[which]);
        }
    }

    /**
     * The flag and icon flip as soon as the user taps. The server callbacks only set the same
     * value again when isSuccess is "1"; a network failure puts the previous value back.
     */
    private class CollectClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Does nothing but open the login screen when performLogin launches it; otherwise the
            // flag flips, the matching request is sent and the bottom bar is redrawn at once.
            if(!performLogin()){
                if (isCollected) {
                    isCollected = false;
                    delCollection();
                } else {
                    isCollected = true;
                    addCollection();
                }
                changeCollectStates();
            }
        }

    }

    /**
     * Redraws the favourite icon, the selected state and the label from isCollected; the
     * uncollected label depends on isOrg.
     */
    private void changeCollectStates() {
        tv_business_bottom_shop_collect.setSelected(isCollected);
        if (isCollected) {
            iv_bottom_collect.setImageResource(R.drawable.bottom_cx0);
            tv_business_bottom_shop_collect.setText("已收藏");
        } else {
            iv_bottom_collect.setImageResource(R.drawable.bottom_cx);
            if (isOrg) {
                tv_business_bottom_shop_collect.setText("收藏机构");
            } else {
                tv_business_bottom_shop_collect.setText("收藏商家");
            }
        }
    }

    /**
     * Sends the business id and type "business" to the delete endpoint. Only an isSuccess of "1"
     * shows the toast; a missing key is caught and logged, and a network failure puts the
     * favourite state back to collected.
     */
    public void delCollection() {
        RequestParams params = new RequestParams();
        params.put("bid", business_id + "");
        params.put("type", "business");
        MyDebugUtils.i(TAG,"取消收藏" + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.USER.SECURITY_DEL_COLLECT, params));
        HttpUtil.get(ApiUrls.USER.SECURITY_DEL_COLLECT, params, new BaseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.getString("isSuccess").equals("1")) {
                        Tos.show("取消成功");
                        isCollected = false;
                        changeCollectStates();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                MyDebugUtils.e(TAG,errorResponse + "",throwable);
                isCollected = true;
                changeCollectStates();
            }
        });
    }

    /**
     * Mirror of delCollection for the add endpoint: "1" confirms the collected state, and a
     * network failure puts it back to not collected.
     */
    public void addCollection() {
        RequestParams params = new RequestParams();
        params.put("bid", business_id + "");
        params.put("type", "business");
        MyDebugUtils.i(TAG,"添加收藏:" + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.USER.SECURITY_ADD_COLLECT, params));
        HttpUtil.get(ApiUrls.USER.SECURITY_ADD_COLLECT, params, new BaseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.getString("isSuccess").equals("1")) {
                        Tos.show("收藏成功");
                        isCollected = true;
                        changeCollectStates();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                MyDebugUtils.e(TAG,errorResponse + "",throwable);
                isCollected = false;
                changeCollectStates();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the add-comment request code is handled; a successful comment reloads the business,
        // whose response also carries the comment list.
        if (requestCode == REQUEST_CODE_ADDCOMMENT) {
            if (resultCode == Activity.RESULT_OK) {
                loadData(business_id, 1, false);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every close of this screen, including the LOAD_DATA_CANCEL path, plays the slide
        // animation back to the right.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

}
