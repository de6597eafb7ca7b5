/*
 * Shows one product's detail screen. The business and product ids come from the launching Intent,
 * and each onStart fetches the product JSON and the cart count. getListInfo copies the response
 * into views and into the lists mData, mComments and dateIntroduceList; the adapters read these
 * lists, so each refill is followed by notifyDataSetChanged. The user can add the product to the
 * cart (a flying-image animation, then the request), toggle the favorite (the static isCollected
 * flag, updated optimistically), share, open a popup menu, open an image pager, or chat with the
 * shop owner. The views must be bound in initView before initListener, changeCollectStates or any
 * load touches them.
 */
package cn.torritra.plotwiki.ui.activity.services.business;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.domain.services.business.BusinessOwner;
import cn.torritra.plotwiki.domain.services.comment.Comment;
import cn.torritra.plotwiki.domain.services.product.RecommendProduct;
import cn.torritra.plotwiki.domain.services.shopMail.MallShop;
import cn.torritra.plotwiki.domain.services.shoppingcart.ShoppingCartResponse;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.engine.ShoppingCartEngine;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;
import cn.torritra.plotwiki.ui.activity.MainActivity_v4;
import cn.torritra.plotwiki.ui.activity.other.ImagePagerActivity;
import cn.torritra.plotwiki.ui.activity.other.WebViewActivity;
import cn.torritra.plotwiki.ui.activity.services.order.MyOrderListActivity;
import cn.torritra.plotwiki.ui.activity.services.order.ShoppingCartActivity;
import cn.torritra.plotwiki.ui.activity.user.LoginActivity;
import cn.torritra.plotwiki.ui.activity.user.MyCollectActivity;
import cn.torritra.plotwiki.ui.adapter.ProductIntroduceAdapter;
import cn.torritra.plotwiki.ui.base.EasyAdapter;
import cn.torritra.plotwiki.ui.base.EasyViewHolder;
import cn.torritra.plotwiki.ui.view.HeaderBusinessBar5;
import cn.torritra.plotwiki.ui.view.ListViewInScroll;
import cn.torritra.plotwiki.ui.view.PoiStar;
import cn.torritra.plotwiki.utils.CommonUtils;
import cn.torritra.plotwiki.utils.CountUtils;
import cn.torritra.plotwiki.utils.DialogUtils;
import cn.torritra.plotwiki.utils.DisplayUtil;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.ImageUtils;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.ProductUtils;
import cn.torritra.plotwiki.utils.ShareUtil;
import cn.torritra.plotwiki.utils.Tos;
import cn.sharesdk.framework.ShareSDK;

import com.chatui.activity.ChatActivity;
import com.chatui.db.UserDao;
import com.chatui.domain.User;
import com.chatui.utils.EMGetUserInfoUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务-商家模块 -商品界面
 */
public class ProductActivity extends Activity implements OnClickListener {
    //发表评论的requestCode
    private static final int FLAG_ADDCOMMENT = 5;

    //数据元对象
    private List<RecommendProduct> mData = new ArrayList<RecommendProduct>();
    //商家对象
    private List<MallShop> mallShops = new ArrayList<MallShop>();
    //商品推荐
    private RecommendProductAdapter rpAdapter;

    //动画执行的总时间
    private long AnimationDuration = 700;
    /**
     * Read from the user-info SharedPreferences in onCreate, defaulting to an empty string. The
     * login checks count the user as logged out only when this is empty and
     * UserLoginInfo.isLoginState is false. addCollection sends it as a parameter.
     */
    private String userid;

    //是否已收藏
    private static boolean isCollected = false;
    /**
     * productLogo and url are set from the last successful product response and passed to the
     * share dialog from the popup menu. Before any load succeeds, both are null.
     */
    private String productLogo;
    private String url;

    private Gson mGson;
    private AsyncHttpClient client;
    public String TAG = "ProductActivity";
    private View backView;
    private View shopCartView;
    private View shop_more;
    private RelativeLayout rl_coupon_business_info;
    private TextView tv_price;
    private TextView tv_productName;
    private TextView headbar_business_title;
    private TextView mineshare;
    /**
     * Created once in initView and reused. loadProductData shows it for every load, and
     * ProductHandler.onFinish dismisses it.
     */
    private ProgressDialog pd;

    private PoiStar comment_poistar;
    private TextView tv_brand;
    private TextView tv_category;
    private ImageView iv_logo;
    /**
     * The product id from the Intent, or -1 when the extra is missing. The same id is used for the
     * product fetch, the cart add, both favorite requests and the comment target.
     */
    private long id;
    private TextView tv_add_product_comment;
    private CommentAdapter commentAdapter;
    private GridView mGrid;

    private View view_business_bottom;
    private View rl_business_bottom_product_collect;
    private TextView tv_business_bottom_collect;
    private ImageView iv_bottom_collect;
    private View addShoppingcartLayout;
    private TextView add_shoppingcart;
    private View cart_img;
    private TextView shop_number_text;
    /**
     * Built lazily on the first tap of the "more" button, then reused for every later tap.
     */
    private PopupWindow pwindow_mine;
    private TextView extra_introduce;
    private View extra_layout;
    private ImageView label_image;
    private HeaderBusinessBar5 header_businessbar;
    /**
     * First holds the header bar's popup view so the share item can be found. The more-menu
     * inflation later overwrites it with the menu's own layout.
     */
    private View poprootview;
    private ListViewInScroll listView_comment;
    private TextView coupon_business_name;
    private TextView coupon_hotline;
    private TextView coupon_address;
    /**
     * popWidth and popHeight are set only when the menu popup is first built. They are reused for
     * the horizontal offset on every display.
     */
    int popWidth;
    int popHeight;
    private LinearLayout ll_recommend;
    /**
     * Shared with commentAdapter by reference, so getListInfo refills this same list instead of
     * replacing it.
     */
    private List<Comment> mComments = new ArrayList<Comment>();
    private View tvAllRecommend;

    private ListViewInScroll lv_detail;
    private ProductIntroduceAdapter mProductIntroduceAdapter;

    private View rl_business_bottom_product_kf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_product5);
        // When the activity is launched through the one-argument activityStart, there is no
        // business_id extra, so busid becomes -1 and that value is sent with every product
        // request.
        busid = getIntent().getLongExtra("business_id", -1);
        id = getIntent().getLongExtra("product_id", -1);
        userInfoSP = MyApplication.getInstance().getUserinfoSharedPreferences();
        userid = userInfoSP.getString("userid", "");

        client = HttpUtil.getClient();
        //使用 sharesdk前需要初始化
        ShareSDK.initSDK(MyApplication.getInstance());

        MyDebugUtils.i(TAG, "商家 " + "busid：" + this.busid + " " + "商品 id:" + this.id + " " + "用户 userid:" + this.userid);
        // initView must run first: initListener and changeCollectStates both dereference the views
        // it looks up.
        initView();
        initListener();
        changeCollectStates();

        // Built last, as a transparent full-window layer on the decor view. setAnim draws the
        // flying product image on this layer.
        aniLayout = createAnimLayout();
    }

    /**
     * Looks up the views and binds each adapter to its backing list. Later loads only need to
     * refill the list and call notifyDataSetChanged.
     */
    private void initView() {
        rl_coupon_business_info = (RelativeLayout) findViewById(R.id.rl_coupon_business_info);
        coupon_business_name = (TextView) findViewById(R.id.coupon_business_name);
        coupon_hotline = (TextView) findViewById(R.id.coupon_hotline);
        coupon_address = (TextView) findViewById(R.id.coupon_address);
        headbar_business_title = (TextView) findViewById(R.id.headbar_business_title);
        headbar_business_title.setText("商品详情");
        header_businessbar = (HeaderBusinessBar5) findViewById(R.id.product_header);
        poprootview = header_businessbar.getPopView();
        mineshare = (TextView) poprootview.findViewById(R.id.tv_pop_business_mineshare);
        backView = findViewById(R.id.back);
        shopCartView = findViewById(R.id.shop_cart);
        extra_layout = findViewById(R.id.extra_layout);
        label_image = (ImageView) findViewById(R.id.label_image);
        extra_introduce = (TextView) findViewById(R.id.extra_introduce);
        tvAllRecommend = findViewById(R.id.tv_all_recommend);

        //购物车
        addShoppingcartLayout = findViewById(R.id.addShoppingcart_layout);
        shop_number_text = (TextView) findViewById(R.id.shop_number_text);
        cart_img = findViewById(R.id.cart_img);
        shop_more = findViewById(R.id.shop_more);
        mGrid = (GridView) findViewById(R.id.gv_recommend_productDetail);
        rpAdapter = new RecommendProductAdapter();
        mGrid.setAdapter(rpAdapter);

        // The dialog is created here and reused for every load, not created per request.
        pd = DialogUtils.showDialog("正在加载", this);   // loading动画

        iv_logo = (ImageView) findViewById(R.id.productImg);
        tv_price = (TextView) findViewById(R.id.productPrice);
        tv_productName = (TextView) findViewById(R.id.productName);
        tv_brand = (TextView) findViewById(R.id.productBrand);
        tv_category = (TextView) findViewById(R.id.productCategory);
        ll_recommend = (LinearLayout) findViewById(R.id.ll_recommend);

        add_shoppingcart = (TextView) findViewById(R.id.tv_Product_addShoppingcart);
        lv_detail = (ListViewInScroll) findViewById(R.id.product_detail_lv);
        // dateIntroduceList is declared further down, but field initializers run before onCreate,
        // so the list already exists when it is handed to the adapter here.
        mProductIntroduceAdapter = new ProductIntroduceAdapter(this, dateIntroduceList);
        lv_detail.setAdapter(mProductIntroduceAdapter);

        // 评论
        listView_comment = (ListViewInScroll) findViewById(R.id.lv_business_product_comment);
        commentAdapter = new CommentAdapter(ProductActivity.this, mComments, R.layout.item_comment);
        listView_comment.setAdapter(commentAdapter);
        comment_poistar = (PoiStar) findViewById(R.id.comment_poistar);
        tv_add_product_comment = (TextView) findViewById(R.id.tv_add_business_product_comment);

        // 底部
        view_business_bottom = findViewById(R.id.view_business_product_bottom);
        rl_business_bottom_product_collect = view_business_bottom.findViewById(R.id.rl_business_bottom_product_collect);
        rl_business_bottom_product_kf = view_business_bottom.findViewById(R.id.rl_business_bottom_product_kf);
        tv_business_bottom_collect = (TextView) view_business_bottom.findViewById(R.id.tv_business_bottom_product_collect);
        iv_bottom_collect = (ImageView) view_business_bottom.findViewById(R.id.iv_bottom_cx);

    }

    /**
     * Registers this activity as the click listener for the header, cart and comment views. The
     * grid, detail-list, favorite, share and more-menu views get their own listeners.
     */
    private void initListener() {

        rl_coupon_business_info.setOnClickListener(this);

        // 发表评论
        tv_add_product_comment.setOnClickListener(this);

        //返回
        backView.setOnClickListener(this);
        shopCartView.setOnClickListener(this);
        tvAllRecommend.setOnClickListener(this);

        /**
         * 推荐商品，GridView的点击事件
         * 点击GridView时利用商品的id跳转到商品详情页面
         */
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                RecommendProduct rp = (RecommendProduct) parent.getAdapter().getItem(position);

                // The tapped product is opened with this screen's busid. This instance is then
                // finished, so hopping between recommendations does not grow the back stack.
                ProductActivity.activityStart(ProductActivity.this, busid, rp.getId());
                ProductActivity.this.finish();
            }
        });

        // 底部，点击收藏
        rl_business_bottom_product_collect.setOnClickListener(new MyClickListener());

        //点击分享
        mineshare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //点击分享

                new ShareUtil(ProductActivity.this, null, "", "", "", busid).shareAll(getResources());
            }
        });
        shop_more.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //点击更多按钮
                if (pwindow_mine == null) {
                    poprootview = LayoutInflater.from(ProductActivity.this).inflate(R.layout.popupwindow_product_more5, null);

                    // 设置按钮的点击事件
                    View tv_returnhome = poprootview.findViewById(R.id.return_home);
                    View tv_share = poprootview.findViewById(R.id.share);
                    View tv_myorder = poprootview.findViewById(R.id.my_indent);
                    View tv_mycollect = poprootview.findViewById(R.id.my_collect);
                    View tv_businesshome = poprootview.findViewById(R.id.into_business);

                    //popwindow的宽高
                    popWidth = DisplayUtil.dip2px(ProductActivity.this, 110);
                    popHeight = DisplayUtil.dip2px(ProductActivity.this, 235);

                    tv_returnhome.setOnClickListener(ProductActivity.this);
                    tv_share.setOnClickListener(ProductActivity.this);
                    tv_myorder.setOnClickListener(ProductActivity.this);
                    tv_mycollect.setOnClickListener(ProductActivity.this);
                    tv_businesshome.setOnClickListener(ProductActivity.this);

                    pwindow_mine = new PopupWindow(popWidth, popHeight);
                    pwindow_mine.setContentView(poprootview);
                    pwindow_mine.setFocusable(true);
                    pwindow_mine.setOutsideTouchable(true);
                    // Together with setOutsideTouchable, the background drawable lets a tap
                    // outside the popup dismiss it.
                    pwindow_mine.setBackgroundDrawable(new BitmapDrawable());
                }


                int dipWidth = DisplayUtil.dip2px(ProductActivity.this, 50); // 调整距离
                // The x offset shifts the popup left so that only dipWidth of it lines up under
                // the button. With density 2, popWidth is 220 px and dipWidth is 100 px, giving an
                // offset of -120 px.
                pwindow_mine.showAsDropDown(shop_more, -(popWidth - dipWidth), 0);
            }
        });

        lv_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only entries whose type is "image" respond. Tapped text entries are ignored.
                HashMap<String, String> dataItem = (HashMap<String, String>) parent.getAdapter().getItem(position);
                String dtype = dataItem.get("type");
                if (TextUtils.equals("image", dtype)) {
                    String value = dataItem.get("value");
                    List<WebViewActivity.Image> images = new ArrayList<>();

                    int currentNum = 0;
                    int currentIndex = 0;
                    // Collects every image entry in order and records the position of the tapped
                    // one. For entries [text, A, text, B], a tap on B gives currentNum 2 at B, so
                    // currentIndex is 1. If the same URL appears twice, the last match wins.
                    for (HashMap<String, String> hashMap : dateIntroduceList) {
                        String type = hashMap.get("type");
                        switch (type) {
                            case "text":

                                break;
                            case "image":
                                currentNum++;
                                WebViewActivity.Image image = new WebViewActivity.Image();
                                image.setImageUrl(hashMap.get("value"));
                                images.add(image);

                                currentIndex = (TextUtils.equals(value, hashMap.get("value"))) ? currentNum - 1 : currentIndex;
                                break;
                            default:
                                break;
                        }
                    }

                    Intent intent = new Intent();
                    intent.setClass(ProductActivity.this, ImagePagerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("datas", (ArrayList<? extends Parcelable>) images);
                    // ImagePagerActivity receives the whole image list and the starting index, so
                    // it can page through all detail images.
                    bundle.putInt("index", currentIndex);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Opens the login screen and returns true only when both the login flag is false and userid is
     * empty. A stored userid alone counts as logged in.
     */
    public boolean performLogin() {
        // 判断用户是否登录
        boolean isNoLogin = false;
        if (!UserLoginInfo.isLoginState && CommonUtils.isStrEmpty(userid)) {
            isNoLogin = true;
            LoginActivity.actionStart(ProductActivity.this);
        }
        return isNoLogin;
    }

    // 创建动画层
    private ViewGroup aniLayout;

    /**
     * The layout params (-1, -1) are MATCH_PARENT in both directions. Adding the layer to the
     * decor view puts it above the content, so window coordinates map directly onto its margins.
     */
    private ViewGroup createAnimLayout() {
        ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
        FrameLayout animLayout = new FrameLayout(this);
        animLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * Places a 36×36 px copy of the image's drawable at the given window coordinates, expressed as
     * left and top margins on the overlay.
     */
    private View addViewToAnimLayout(final ViewGroup parent, final ImageView view, int[] location) {
        int x = location[0];
        int y = location[1];
        ImageView ivImage = new ImageView(ProductActivity.this);
        ivImage.setImageDrawable(view.getDrawable());
        parent.addView(ivImage);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(36, 36);
        lp.leftMargin = x;
        lp.topMargin = y;
        ivImage.setLayoutParams(lp);
        return ivImage;
    }

    private void setAnim(final View v, final ImageView iv, final View lastTarget, final ViewGroup parent, final int cart_type) {
        // The copy shrinks from 1.5× to nothing around a point 10% in from its top-left corner, at
        // the same time as it moves. Fill-after keeps it at its end state, which is invisible.
        Animation scaleAnimation = new ScaleAnimation(1.5f, 0f, 1.5f, 0f, Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0.1f);
        scaleAnimation.setDuration(AnimationDuration);
        scaleAnimation.setFillAfter(true);
        int[] start_location = new int[2];
        v.getLocationInWindow(start_location);
        final View view = addViewToAnimLayout(parent, iv, start_location);
        int[] end_location = new int[2];
        lastTarget.getLocationInWindow(end_location);
        // The travel is the difference between the two window positions. From (100, 1500) to a
        // cart icon at (900, 80), the move is endX 800, endY -1420.
        int endX = ((end_location[0] - start_location[0]));
        int endY = ((end_location[1] - start_location[1]));
        Animation translateAnimation = new TranslateAnimation(0, endX, 0, endY);
        translateAnimation.setDuration(AnimationDuration);
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(true);
        set.addAnimation(scaleAnimation);
        set.addAnimation(translateAnimation);
        view.startAnimation(set);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The cart request is sent only when the translation ends: one unit, with the
                // product's cart_type. On success the badge count is fetched again.
                ShoppingCartEngine.addProductToShoppingCart(id, 1, cart_type, new ShoppingCartEngine.OnCallBack() {
                    @Override
                    public void success(JSONObject object) {
                        MyDebugUtils.i(TAG, object + "");
                        fetchShopCartItemNum();
                    }

                    @Override
                    public void failed(String msg) {
                        Tos.show("添加购物车失败");
                    }

                    @Override
                    public void finish() {
                    }
                });
            }
        });
    }

    /**
     * 方法的入口
     */
    public static void activityStart(Context context, long business_id, long product_id) {
        Intent intent = new Intent(context, ProductActivity.class);
        intent.putExtra("product_id", product_id);
        intent.putExtra("business_id", business_id);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * 方法的入口
     */
    public static void activityStart(Context context, long product_id) {
        Intent intent = new Intent(context, ProductActivity.class);
        intent.putExtra("product_id", product_id);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    //商品介绍
    private ArrayList<HashMap<String, String>> dateIntroduceList = new ArrayList<HashMap<String, String>>();
    /**
     * userInfoSP is the user-info SharedPreferences read in onCreate. busid is the business id
     * from the Intent, or -1 when none was passed.
     */
    private SharedPreferences userInfoSP;
    private long busid;

    // 请求的页数
    private int currentPage = 1;

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so returning from another screen, such as the cart or login,
        // reloads the product and refreshes the cart badge.
        loadProductData(busid, id, currentPage);

        fetchShopCartItemNum();
    }

    /**
     * Shows the loading dialog and sends a GET with busid, id, page and info=comment. The URL is
     * built only for logging; HttpUtil.get receives the same URL.
     */
    public void loadProductData(long busid, long id, int currentPage) {
        pd.show();
        RequestParams rp = new RequestParams();
        rp.put("busid", busid + "");
        rp.put("id", id + "");
        rp.put("page", currentPage + "");
        rp.put("info", "comment");

        String url = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.Product.GET_PRODUCT, rp);
        MyDebugUtils.i(TAG, "访问商品信息:" + url);
        HttpUtil.get(url, new ProductHandler());
    }

    /**
     * Routes the product response. Failures show a network toast, successes are parsed, and the
     * dialog is dismissed in onFinish in both cases.
     */
    private class ProductHandler extends JsonHttpResponseHandler {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject object) {
            Tos.networkFail();
            MyDebugUtils.e(TAG, object + "", throwable);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            MyDebugUtils.i(TAG, "请求响应：" + response);
            parseJsonInfo(response);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            DialogUtils.dialogDismiss(pd);  //加载动画的取消
        }
    }

    //商品信息解析
    private void parseJsonInfo(JSONObject response) {
        try {
            // get returns an Object, so the check passes only when isSuccess is the string "1",
            // not the number 1. Any exception while filling the screen is caught and logged here,
            // so a bad response leaves earlier content in place.
            if (response.get("isSuccess").equals("1")) {
                getListInfo(response);
                commentAdapter.notifyDataSetChanged();
                rpAdapter.notifyDataSetChanged();
                listView_comment.setSelection(0);
                ScrollView pScrollView = (ScrollView) findViewById(R.id.product_main_scrollview);
                // After the lists are refreshed, the page scrolls back to near its top (y = 20
                // px).
                pScrollView.smoothScrollTo(0, 20);

            }
        } catch (Exception e) {
            MyDebugUtils.e(TAG, e.getLocalizedMessage());
        }
    }

    //获取服务器端的数据解析
    private void getListInfo(JSONObject response) {
        try {
            MyDebugUtils.d(TAG, "开始解析JSON数据");
            // The four arrays are read before any view changes, so a missing key throws
            // JSONException before anything is updated. A key missing later leaves a partly
            // updated screen.
            JSONObject productsarry = (JSONObject) response.get("product");

            JSONArray discountsarry = (JSONArray) productsarry.get("comments");  //商品评论
            JSONArray recommendedarry = (JSONArray) productsarry.get("recommended");   // 商品推荐
            JSONArray shopsarry = (JSONArray) response.get("shop");      //商家信息

            // This call still uses the previous isCollected value. The server's value is applied
            // further down.
            changeCollectStates();//收藏状态

            JSONArray takeawayarry = (JSONArray) response.get("takeaway");

            String threshold = "";
            String youhui = "";
            if (takeawayarry.length() > 0) {
                // Only the last takeaway entry survives the loop. String.valueOf accepts a number
                // for the threshold, but the cast for youhui requires a string.
                for (int i = 0; i < takeawayarry.length(); i++) {
                    JSONObject take = (JSONObject) takeawayarry.get(i);
                    threshold = String.valueOf(take.get("free_deliver_fee_threshold"));
                    youhui = (String) take.get("youhui");
                }
            }

            if (shopsarry.length() > 0) {
                MyDebugUtils.d(TAG, "商家");
                mallShops.clear();
                for (int i = 0; i < shopsarry.length(); i++) {
                    JSONObject shops_= shopsarry.getJSONObject(i);

                    MallShop m = new MallShop();
                    m.setBusiness_name(shops_.getString("business_name"));
                    m.setPhone_number(shops_.getString("phone_number"));
                    m.setAddress(shops_.getString("address"));
                    mallShops.add(m);

                }
            }
            // Uses the first shop. If the "shop" array is empty, the list keeps the shops from the
            // previous load. If the list was never filled, the shop lines are left as they are.
            if (mallShops.size() > 0) {
                coupon_business_name.setText(mallShops.get(0).getBusiness_name() + "");
                coupon_hotline.setText(mallShops.get(0).getPhone_number() + "");
                coupon_address.setText(mallShops.get(0).getAddress() + "");
            }

            url = productsarry.getString("url");

            // The extra-offer row becomes visible only when a threshold was found. No code here
            // hides it again.
            if (!TextUtils.isEmpty(threshold)) {
                extra_layout.setVisibility(View.VISIBLE);
                extra_introduce.setText(threshold + "    " + youhui);
            }

            tv_price.setText(productsarry.getString("price") + "");

            tv_productName.setText(productsarry.getString("product_name") + "");
            // The star view takes the score times ten: a score of 4 becomes 40. getInt truncates a
            // fractional score first, so 4.5 also becomes 40.
            comment_poistar.setStar(productsarry.getInt("score") * 10);

            productLogo = productsarry.getString("logo");
            ImageUtils.displayImage(productsarry.getString("logo"), iv_logo);

            // An empty brand string is shown as "未知".
            if (TextUtils.isEmpty(productsarry.getString("brand"))) {
                tv_brand.setText("未知");
            } else {
                tv_brand.setText(productsarry.getString("brand"));
            }

            tv_category.setText(productsarry.getString("category"));

            final int cart_type = productsarry.getInt("cart_type");
            // cart_type 为 20 时不显示加入购物车
            if (cart_type == 20){
                addShoppingcartLayout.setVisibility(View.GONE);
            }
            // The click listener is reset on each load so it captures the latest cart_type. Unlike
            // the other login checks, this one looks only at UserLoginInfo.isLoginState.
            addShoppingcartLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!UserLoginInfo.isLoginState) {
                        LoginActivity.actionStart(ProductActivity.this);
                        Tos.loginFirst();
                    } else {
                        setAnim(addShoppingcartLayout, iv_logo, cart_img, aniLayout, cart_type);
                    }
                }
            });


            // The server's value replaces whatever the local toggle had set.
            isCollected = productsarry.getBoolean("isCollected");
            changeCollectStates();

            // 商品详情
            if (productsarry.has("detail")) {
                lv_detail.setVisibility(View.VISIBLE);

                String str_detail = productsarry.getString("detail");

                str_detail = ProductUtils.replaceSourceIntroduce(str_detail);

                // The list is cleared before parsing, so a detail string that fails to parse
                // leaves an empty detail list rather than the previous product's entries. A null
                // parse result also leaves it empty.
                dateIntroduceList.clear();
                Gson gson = new Gson();
                Type dictType = new TypeToken<ArrayList<HashMap<String, String>>>() {
                }.getType();

                ArrayList<HashMap<String, String>> productIntroduceList;
                try {
                    productIntroduceList = gson.fromJson(str_detail, dictType);
                    if (productIntroduceList != null && productIntroduceList.size() != 0) {
                        for (HashMap<String, String> hashMap : productIntroduceList) {
                            dateIntroduceList.add(hashMap);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // 说明返回的 detail 不是可解析的 json 字符串
                    e.printStackTrace();
                    MyDebugUtils.e(TAG, "解析商品详情报错");
                }
                mProductIntroduceAdapter.notifyDataSetChanged();

            } else {
                //无商品详情
                MyDebugUtils.d(TAG, "无商品详情");
            }


            // Recommendations are replaced only when the response has some, so an empty array
            // keeps the previous list on screen.
            if (recommendedarry.length() > 0) {
                MyDebugUtils.d(TAG, "推荐商品");
                mData.clear();
                for (int i = 0; i < recommendedarry.length(); i++) {
                    JSONObject Recommends = recommendedarry.getJSONObject(i);

                    RecommendProduct r = new RecommendProduct();
                    r.setName(Recommends.getString("product_name"));
                    r.setId(Recommends.getLong("product_id"));
                    r.setImage(Recommends.getString("logo"));
                    r.setPrice(Recommends.getDouble("price"));
                    mData.add(r);
                }
            }


            // Same as the recommendations: an empty comments array keeps the comments already
            // shown.
            if (discountsarry.length() > 0) {
                MyDebugUtils.d(TAG, "评论");
                mComments.clear();
                for (int i = 0; i < discountsarry.length(); i++) {
                    JSONObject Comments = discountsarry.getJSONObject(i);

                    Comment comment = new Comment();
                    comment.setComment_body(Comments.getString("comment_body"));
                    comment.setPostat(Comments.getString("postat"));
                    comment.setPoster_alias(Comments.getString("poster_alias"));
                    mComments.add(comment);

                }
            }

            //获取环信信息
            Gson gsonBusiness = new Gson();
            // The owner object must be present, otherwise JSONException ends the parse here. A
            // non-empty emid marks the owner as reachable by chat; the owner is then saved as a
            // local contact and becomes the username target.
            BusinessOwner businessOwner = gsonBusiness.fromJson(productsarry.getJSONObject("owner").toString(), BusinessOwner.class);
            final Boolean isLoginIM = !TextUtils.isEmpty(businessOwner.getEmid());
            if (isLoginIM){
                rl_business_bottom_product_kf.setVisibility(View.VISIBLE);
                final User user = EMGetUserInfoUtil.createUser(
                        businessOwner.getId(),
                        businessOwner.getName(),
                        businessOwner.getAvatar(),
                        businessOwner.getEmid());
                UserDao.getInstance().saveContact(user);
                username = user.getUsername();

                if (UserLoginInfo.isLoginState && !TextUtils.isEmpty(user.getUsername())) {
                    rl_business_bottom_product_kf.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyDebugUtils.i(TAG, "点击客服");
                            ChatActivity.actionStart(ProductActivity.this, user.getUsername());

                        }
                    });
                }
                ((ImageView)rl_business_bottom_product_kf.findViewById(R.id.iv_bottom_kf)).setImageResource(R.drawable.bottom_kf1);
            }
            // This is the listener that stays on the customer-service button after each load. When
            // logged in, it opens the chat with username if the owner has an emid and shows a
            // toast otherwise. When logged out, a tap does nothing.
            rl_business_bottom_product_kf.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 客服
                    MyDebugUtils.i(TAG, "点击联系店主");
                    if (UserLoginInfo.isLoginState) {
                        if (isLoginIM){
                            ChatActivity.actionStart(ProductActivity.this, username);
                        }
                        else {
                            Tos.show("商家未开通客服服务");
                        }

                    }
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set from the IM user built during the last load, and read by the customer-service listener.
     */
    private String username;
    @Override
    public void onClick(View v) {
        // Dispatches by view id for the views registered in initListener and for the more-menu
        // items. Unknown ids fall through to default.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rl_coupon_business_info:
                BusinessesActivity.actionStart(ProductActivity.this, busid);
                break;
            case R.id.shop_cart:
                // 判断用户是否登录
                if (!UserLoginInfo.isLoginState && CommonUtils.isStrEmpty(userid)) {
                    LoginActivity.actionStart(ProductActivity.this);
                } else {
                    ShoppingCartActivity.actionStart(ProductActivity.this);
                }

                break;
            case R.id.tv_add_business_product_comment:
                // performLogin opens the login screen itself when needed. Otherwise
                // AddCommentActivity receives the product id under "busId" with type "product",
                // and a RESULT_OK reply triggers a reload in onActivityResult.
                boolean isNoLoginComment = performLogin();
                if (!isNoLoginComment) {
                    Intent pCommentIntent = new Intent();
                    pCommentIntent.putExtra("busId", id);
                    pCommentIntent.putExtra("type","product");
                    pCommentIntent.setClass(this, AddCommentActivity.class);
                    startActivityForResult(pCommentIntent, FLAG_ADDCOMMENT);
                }
                break;
            case R.id.share:
                // 分享
                new ShareUtil(this, null, tv_productName.getText().toString(), url, productLogo, false).shareAll(getResources());
                break;
            case R.id.my_indent:
                if (!UserLoginInfo.isLoginState && CommonUtils.isStrEmpty(userid)) {
                    LoginActivity.actionStart(ProductActivity.this);
                } else {
                    MyOrderListActivity.actionStart(ProductActivity.this);
                }
                break;
            case R.id.my_collect:
                //调转到我的收藏
                if (!UserLoginInfo.isLoginState && CommonUtils.isStrEmpty(userid)) {
                    LoginActivity.actionStart(ProductActivity.this);
                } else {
                    MyCollectActivity.actionStart(ProductActivity.this);
                }
                break;
            case R.id.into_business:
                BusinessesActivity.actionStart(ProductActivity.this, busid);
                break;
            case R.id.return_home:
                Intent intent = new Intent(ProductActivity.this, MainActivity_v4.class);
                // CLEAR_TOP with SINGLE_TOP returns to an existing main screen, finishing the
                // activities above it, instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                break;
            default:
                break;
        }
    }

    /**
     * Runs only when the login flag is set, so a logged-out user's badge is left as it was.
     * Failures are ignored and keep the last count. A total of 0 hides the badge; any other total
     * shows it with the number.
     */
    public void fetchShopCartItemNum() {
        if ((UserLoginInfo.isLoginState)) {
            ShoppingCartEngine.getShoppingcartList(new ShoppingCartEngine.OnCallBack() {
                @Override
                public void success(JSONObject object) {
                    Gson gson = new Gson();
                    ShoppingCartResponse shoppingCartResponse = gson.fromJson(object.toString(), ShoppingCartResponse.class);
                    int totalNum = CountUtils.totalCount(shoppingCartResponse);
                    if (totalNum == 0) {
                        shop_number_text.setVisibility(View.GONE);
                    } else {
                        shop_number_text.setVisibility(View.VISIBLE);
                    }
                    shop_number_text.setText(totalNum + "");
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

    class CommentAdapter extends EasyAdapter<Comment> {

        public CommentAdapter(final Context context, List<Comment> commens, final int c) {
            super(context, commens, c);
        }

        @Override
        public void convert(EasyViewHolder h, final Comment commentResponse) {
            // postat is concatenated with "", so a null time shows as the text "null".
            h.setTextViewText(R.id.tv_cm_name, commentResponse.getPoster_alias());
            h.setTextViewText(R.id.tv_cm_content, commentResponse.getComment_body());
            h.setTextViewText(R.id.tv_cm_time, commentResponse.getPostat() + "");
        }
    }

    //商品推荐
    class RecommendProductAdapter extends BaseAdapter {

        /**
         * The grid reads mData directly, so getListInfo's refill followed by notifyDataSetChanged
         * is enough to update it.
         */
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public RecommendProduct getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position. The grid's click handler fetches the product
            // through getItem instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_product_detail, null);
                viewHolder = new ViewHolder();
                viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_productLogo_productDetail);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_productName_productDetail);
                viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_productPrice_productDetail);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }
            ImageUtils.displayImage(mData.get(position).getImage(), viewHolder.iv);
            viewHolder.tv_name.setText(mData.get(position).getName());
            viewHolder.tv_price.setText(mData.get(position).getPrice() + "");

            return convertView;
        }
    }

    /**
     * Caches a recommendation row's three views so recycled rows skip the lookups.
     */
    class ViewHolder {
        ImageView iv;
        TextView tv_name;
        TextView tv_price;

    }

    class MyClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Asks for login when needed. Otherwise the flag and the UI flip at once and the
            // matching request is sent; success confirms the flip and a network failure restores
            // the previous value.
            boolean isNoLoginOrderLinster = performLogin();
            if (!isNoLoginOrderLinster) {
                // The flag and UI flip at once, before the request. Success only reaffirms the new
                // value. A network failure puts the previous value back.
                if (isCollected) {
                    isCollected = false;
                    //取消收藏接口请求
                    delCollection();
                } else {
                    isCollected = true;
                    //添加收藏接口请求
                    addCollection();
                }
                changeCollectStates();
            }

        }

    }

    /**
     * 改变收藏状态
     */
    private void changeCollectStates() {
        // The selected state, icon and label all follow the static isCollected flag. It is static,
        // so every instance of this screen reads and writes the same value.
        tv_business_bottom_collect.setSelected(isCollected);
        if (isCollected) {
            iv_bottom_collect.setImageResource(R.drawable.bottom_cx0);
            tv_business_bottom_collect.setText("已收藏");
        } else {
            iv_bottom_collect.setImageResource(R.drawable.bottom_cx);
            tv_business_bottom_collect.setText("收藏商品");
        }
    }

    /**
     * 删除收藏
     */
    public void delCollection() {
        // Sends a GET with bid and type. The URL is built only for logging; the client receives
        // the base URL and the params separately.
        RequestParams rp = new RequestParams();
        rp.put("bid", id + "");
        rp.put("type", "product");
        String url = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.USER.SECURITY_DEL_COLLECT, rp);
        MyDebugUtils.i(TAG, "取消收藏" + url);
        HttpUtil.getClient().get(ApiUrls.USER.SECURITY_DEL_COLLECT, rp, new BaseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.getString("isSuccess").equals("1")) {
                        // Only isSuccess "1" confirms the removal. Any other reply leaves the
                        // optimistic value as it is.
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
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject object) {
                super.onFailure(statusCode, headers, throwable, object);
                MyDebugUtils.e(TAG, object + "", throwable);
                // On failure the item is shown as favorited again, undoing the toggle in
                // MyClickListener.
                isCollected = true;
                changeCollectStates();
            }
        });
    }

    /**
     * 添加收藏
     */
    public void addCollection() {
        RequestParams rp = new RequestParams();
        // Unlike the removal request, the add request also carries userid.
        rp.put("userid", userid);
        rp.put("bid", id + "");
        rp.put("type", "product");
        String url = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.USER.SECURITY_ADD_COLLECT, rp);
        MyDebugUtils.i(TAG, "添加收藏:" + url);
        HttpUtil.getClient().get(ApiUrls.USER.SECURITY_ADD_COLLECT, rp, new BaseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.getString("isSuccess").equals("1")) {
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
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject object) {
                super.onFailure(statusCode, headers, throwable, object);
                MyDebugUtils.e(TAG, object + "", throwable);
                // On failure the item is shown as not favorited again, undoing the optimistic
                // toggle.
                isCollected = false;
                changeCollectStates();
            }
        });
    }


    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only after AddCommentActivity, started with FLAG_ADDCOMMENT, returns RESULT_OK,
        // so the new comment appears. Cancelling does not reload.
        if (requestCode == FLAG_ADDCOMMENT && resultCode == Activity.RESULT_OK) {
            loadProductData(busid, id, currentPage);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the reverse slide on every finish, including the back button, the back view and
        // the recommendation hop.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }
}
