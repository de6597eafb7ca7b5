/*
 * Builds the mall home screen: a pull-to-refresh page with two picture banners, a category strip,
 * an activity grid and three optional sections for shops, products and info items. Each load runs
 * in two stages. loadData fetches home-page data and reports to mailInfoHandler, which stores it
 * in shopInfo and only then starts loadADData, whose result goes to ADHandler. ADHandler merges at
 * most one advertisement into shopInfo and calls parseInfo, which clears and refills the lists the
 * adapters were built on. Both stages read a response cached under the request URL unless a
 * refresh is running or nothing is cached. Tapping add on a product plays a fly-to-cart animation
 * before the cart request and badge update.
 */
package cn.torritra.plotwiki.ui.fragment.shopmail;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.db.ACache;
import cn.torritra.plotwiki.domain.services.homepage.Advertisement;
import cn.torritra.plotwiki.domain.services.shopMail.Activity;
import cn.torritra.plotwiki.domain.services.shopMail.BusinessCategory;
import cn.torritra.plotwiki.domain.services.shopMail.BusinessInfo;
import cn.torritra.plotwiki.domain.services.shopMail.Category;
import cn.torritra.plotwiki.domain.services.shopMail.Colum;
import cn.torritra.plotwiki.domain.services.shopMail.FocusPicture;
import cn.torritra.plotwiki.domain.services.shopMail.MallProduct;
import cn.torritra.plotwiki.domain.services.shopMail.MallShop;
import cn.torritra.plotwiki.domain.services.shopMail.ShopMallHomeInfo2;
import cn.torritra.plotwiki.domain.services.shoppingcart.ShoppingCartResponse;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.engine.ADResponseHander;
import cn.torritra.plotwiki.engine.ShoppingCartEngine;
import cn.torritra.plotwiki.engine.handler.BaseDataHandler;
import cn.torritra.plotwiki.ui.activity.other.WebViewActivity;
import cn.torritra.plotwiki.ui.activity.services.business.BusinessesActivity;
import cn.torritra.plotwiki.ui.activity.services.business.ClassifyActivity;
import cn.torritra.plotwiki.ui.activity.services.business.ProductActivity;
import cn.torritra.plotwiki.ui.activity.services.business.SelectBusinessesActivity;
import cn.torritra.plotwiki.ui.activity.services.coupon.TopDiscountActivity;
import cn.torritra.plotwiki.ui.activity.services.order.ShoppingCartActivity;
import cn.torritra.plotwiki.ui.activity.shopmail.JoinShopBaseInfoActivity;
import cn.torritra.plotwiki.ui.activity.user.LoginActivity;
import cn.torritra.plotwiki.ui.adapter.ActivityAdapter;
import cn.torritra.plotwiki.ui.adapter.BusinessCategoryAdapter;
import cn.torritra.plotwiki.ui.adapter.FunctionItemAdapter;
import cn.torritra.plotwiki.ui.adapter.MallInfoAdapter;
import cn.torritra.plotwiki.ui.adapter.MallProductAdapter;
import cn.torritra.plotwiki.ui.adapter.MallShopAdapter;
import cn.torritra.plotwiki.ui.adapter.NetworkAdvertisement;
import cn.torritra.plotwiki.ui.adapter.NetworkFocusPicture;
import cn.torritra.plotwiki.ui.base.BaseFragment;
import cn.torritra.plotwiki.ui.view.CustomProgress;
import cn.torritra.plotwiki.ui.view.HorizontalListView.HorizontalListView;
import cn.torritra.plotwiki.utils.CommonUtils;
import cn.torritra.plotwiki.utils.CountUtils;
import cn.torritra.plotwiki.utils.DisplayUtil;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.Tos;

import com.convenientbanner.CBViewHolderCreator;
import com.convenientbanner.ConvenientBanner;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商城主页
 */
public class ShoppingMallHomeFragment extends BaseFragment implements View.OnClickListener, MallProductAdapter.AddToCart {
    public static final String TAG = ShoppingMallHomeFragment.class.getSimpleName();
    /**
     * Passed to setID in the constructor; it is the only value this class gives to that base-class
     * call.
     */
    private static final String CHANNEL_TAB="mallhome";

    public static final Integer REPAST_MERCHANT = 1;     //餐饮商家
    public static final Integer REPAST_COMMODITY = 2;    //餐饮商品
    public static final Integer CONVENIENCE_MERCHANT = 3; //便民商家
    public static final Integer CONVENIENCE_SERVICE = 4;    //便民服务
    public static final Integer CONSUME_MERCHANT = 5;     //消费商家
    public static final Integer CONSUME_SERVICE = 6;    //消费服务

    /**
     * Page body; parseInfo turns it visible if it is GONE, so once any load has parsed, the body
     * stays shown.
     */
    private View content;

    /**
     * Pull gestures call loadData; isRefreshing() on this view is what makes loadData and
     * loadADData skip their caches.
     */
    private PullToRefreshScrollView pullToRefreshScrollView;
    private TextView location;
    private ConvenientBanner convenientBanner;
    /**
     * Horizontal category strip; each item is one fifth of MyApplication.width wide, set in
     * initAdapter.
     */
    private HorizontalListView function_recommend;
    private GridView activitys;
    /**
     * Second banner, backed by focusPictures; auto-turning is stopped in initAdapter and it shows
     * at most one ad after ADHandler trims the list.
     */
    private ConvenientBanner  focus_picture;
    private View shop_layout;
    private TextView shop_title;
    private TextView shop_hint;
    private ImageView shop_more;
    private GridView shop_classify;
    private ListView shop_recommend;
    private View product_layout;
    private TextView product_title;
    private TextView product_hint;
    private GridView product_recommend;
    private View business_layout;
    private TextView business_title;
    private TextView business_hint;
    private ListView business_recommend;


    private View buy_car;
    /**
     * Cart count badge; it is hidden when logged out or when the counted total is zero.
     */
    private TextView cart_num;

    /**
     * Overlay added on top of rootView in createAniLayout; it holds the temporary image copies
     * that fly to the cart.
     */
    private FrameLayout animationLayout;//添加到购物车动画布局

    private View search_layout;
    private ScrollView scrollView;
    /**
     * 网络图片轮播数据源
     */
    private List<FocusPicture> listAdinfo    = new ArrayList<>();
    /**
     * Like the other lists here, it is only cleared and refilled by clearData and parseInfo, never
     * reassigned. That keeps it the same object its adapter was built with in initAdapter.
     */
    private List<Category>     categories    = new ArrayList<Category>();
    private List<Activity>     activities    = new ArrayList<Activity>();
    /**
     * Unlike the other lists, this one is reassigned in parseInfo from the response and has no
     * adapter. It only decides which of the three section layouts are shown.
     */
    private List<Colum>        colums        = new ArrayList<Colum>();
    /**
     * Backs the second banner; after a parse it holds either the ads from shopInfo or one
     * placeholder entry.
     */
    private List<Advertisement> focusPictures = new ArrayList<Advertisement>();
    private List<BusinessCategory> businessCategories = new ArrayList<BusinessCategory>();
    private List<MallShop>         shops              = new ArrayList<MallShop>();
    private List<MallProduct>      products           = new ArrayList<MallProduct>();
    private List<BusinessInfo>     businessInfos = new ArrayList<>();

    /**
     * 导航适配器
     */
    private FunctionItemAdapter pointViewPagerAdapter;

    private ActivityAdapter       activityAdapter;
    private BusinessCategoryAdapter businessCategoryAdapter;
    private MallShopAdapter          mallShopAdapter;
    private MallProductAdapter       mallProductAdapter;
    private MallInfoAdapter          mallInfoAdapter;

    /**
     * Created lazily on the first loadData and reused afterwards. It is dismissed only when
     * ADHandler gets LOAD_AD_FINISHED.
     */
    private CustomProgress customProgress;
    /**
     * Response cache keyed by full request URL; set in initData, so it exists before onStart first
     * calls loadData.
     */
    private ACache           acache; //缓存

    /**
     * Home data from the latest successful first stage. ADHandler reads it on both ad success and
     * ad failure, so it must be set before the ad stage reports.
     */
    private ShopMallHomeInfo2 shopInfo; //主页初始信息

    /**
     * Tags the fragment with CHANNEL_TAB through the base class; newInstance adds nothing beyond
     * this constructor.
     */
    public ShoppingMallHomeFragment(){
        setID(CHANNEL_TAB);
    }

    public static ShoppingMallHomeFragment newInstance() {
        ShoppingMallHomeFragment shoppingMallHomeFragment = new ShoppingMallHomeFragment();

        return shoppingMallHomeFragment;
    }

    /**
     * The inflated view is kept in rootView and reused, so the init chain runs only the first
     * time. The order matters: views are looked up before adapters are attached, adapters exist
     * before listeners are set, because initListener registers on mallProductAdapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frg_main_shopmall_new, null);

            initView();
            initAdapter();
            initListener();
            initData();
        }
        // A reused rootView can still be attached to the container from a previous onCreateView.
        // Android refuses to add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    void initData() {
        // Nothing else is set up here. Data loading starts later, from onStart or a pull.
        acache = ACache.get(getActivity()); //初始化缓存工具类实例
    }

    /**
     * Finds every widget, then fixes grid columns and spacing in code: 2 columns for activities, 3
     * for shop categories, 2 for products. Dip values go through DisplayUtil.dip2px, so at a
     * density of 3.0 a 5dp gap becomes 15px.
     */
    void initView() {
        content = rootView.findViewById(R.id.content);
        pullToRefreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.scroll_view);
        scrollView = pullToRefreshScrollView.getRefreshableView();

        location = (TextView) rootView.findViewById(R.id.location);
        search_layout = rootView.findViewById(R.id.search_layout);

        convenientBanner = (ConvenientBanner) rootView.findViewById(R.id.focus_picture);
        function_recommend = (HorizontalListView) rootView.findViewById(R.id.function_recommend);
        activitys = (GridView) rootView.findViewById(R.id.activitys);
        focus_picture = (ConvenientBanner) rootView.findViewById(R.id.focus_picture2);
        shop_layout = rootView.findViewById(R.id.shop_layout);
        shop_title = (TextView) rootView.findViewById(R.id.shop_title);
        shop_hint = (TextView) rootView.findViewById(R.id.shop_hint);
        shop_more = (ImageView) rootView.findViewById(R.id.shop_more);
        shop_classify = (GridView) rootView.findViewById(R.id.shop_classify);
        shop_recommend = (ListView) rootView.findViewById(R.id.shop_recommend);
        product_layout = rootView.findViewById(R.id.product_layout);
        product_title = (TextView) rootView.findViewById(R.id.product_title);
        product_hint = (TextView) rootView.findViewById(R.id.product_hint);
        product_recommend = (GridView) rootView.findViewById(R.id.product_recommend);
        business_layout = rootView.findViewById(R.id.business_layout);
        business_title = (TextView) rootView.findViewById(R.id.business_title);
        business_hint = (TextView) rootView.findViewById(R.id.business_hint);
        business_recommend = (ListView) rootView.findViewById(R.id.business_recommend);

        buy_car = rootView.findViewById(R.id.buy_car);
        cart_num = (TextView) rootView.findViewById(R.id.cart_num);

        function_recommend.setBackgroundColor(Color.WHITE);
        activitys.setNumColumns(2);
        activitys.setVerticalSpacing(DisplayUtil.dip2px(getActivity(), 2));
        activitys.setHorizontalSpacing(DisplayUtil.dip2px(getActivity(), 2));
        activitys.setPadding(0, 0, 0, 0);
        shop_classify.setNumColumns(3);
        shop_classify.setVerticalSpacing(DisplayUtil.dip2px(getActivity(), 2));
        shop_classify.setHorizontalSpacing(DisplayUtil.dip2px(getActivity(), 2));
        shop_classify.setPadding(0, 0, 0, 0);
        // A bitmap drawable with no bitmap draws nothing, so the 5dp divider height below is left
        // as plain space between shop rows.
        shop_recommend.setDivider(new BitmapDrawable());
        shop_recommend.setDividerHeight(DisplayUtil.dip2px(getActivity(), 5));
        product_recommend.setNumColumns(2);
        product_recommend.setVerticalSpacing(DisplayUtil.dip2px(getActivity(), 5));
        product_recommend.setHorizontalSpacing(DisplayUtil.dip2px(getActivity(), 0));
        product_recommend.setPadding(0, 0, 0, 0);
        business_recommend.setDivider(new BitmapDrawable());
        business_recommend.setDividerHeight(DisplayUtil.dip2px(getActivity(),5));

        // Must run after rootView exists, since the overlay is added to it as a child; addToCart
        // later relies on animationLayout being non-null.
        createAniLayout();
    }

    /**
     * 创建动画层
     *
     */

    void createAniLayout() {
        // 创建对象
        animationLayout = new FrameLayout(getActivity());
        //设置布局参数
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Match-parent size lets the overlay cover the whole root, so image copies can be placed
        // anywhere in it by margins. Being added last, it is drawn above the page content.
        animationLayout.setLayoutParams(layoutParams);
        //添加到根布局
        ((ViewGroup) rootView).addView(animationLayout);

    }

    /**
     * Binds each list field to its widget or adapter once. Later loads only mutate those lists and
     * call notifyDataSetChanged in parseInfo.
     */
    void initAdapter() {
        // Fixes the top banner at 170dp high; with a density of 2.0 that is 340 pixels, whatever
        // the picture sizes.
        convenientBanner.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getActivity(), 170)));
        convenientBanner.setPages(new CBViewHolderCreator<NetworkFocusPicture>() {

            @Override
            public NetworkFocusPicture createHolder() {
                return new NetworkFocusPicture();
            }

        }, listAdinfo, false)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});

        pointViewPagerAdapter = new FunctionItemAdapter(getActivity(), categories);

        activityAdapter = new ActivityAdapter(getActivity(), activities, R.layout.item_image);

        focus_picture.setPages(new CBViewHolderCreator<NetworkAdvertisement>() {

            @Override
            public NetworkAdvertisement createHolder() {
                return new NetworkAdvertisement();
            }

        }, focusPictures, false);
        // The second banner is not set to turn by itself. Only manual paging, set in parseInfo,
        // can change its page.
        focus_picture.stopTurning();

        businessCategoryAdapter = new BusinessCategoryAdapter(getActivity(), businessCategories, R.layout.item_image_dec);
        mallShopAdapter = new MallShopAdapter(getActivity(), shops, R.layout.frg_main_shop_mall_shop_item);
        mallProductAdapter = new MallProductAdapter(getActivity(), products, R.layout.frg_main_shop_mall_product_item);
        mallInfoAdapter = new MallInfoAdapter(getActivity(), businessInfos, R.layout.frg_main_shop_mall_info_item);

        // With MyApplication.width of 1080 each item is 216 wide, so five categories fill that
        // width and more must be scrolled to.
        int itemWidth = MyApplication.width/5;
        function_recommend.setItemWidth(itemWidth);

        function_recommend.setAdapter(pointViewPagerAdapter);
        activitys.setAdapter(activityAdapter);
        shop_classify.setAdapter(businessCategoryAdapter);
        shop_recommend.setAdapter(mallShopAdapter);
        product_recommend.setAdapter(mallProductAdapter);
        business_recommend.setAdapter(mallInfoAdapter);
    }

    /**
     * Wires search, cart, pull-to-refresh, item taps for every list, and the product adapter's
     * add-to-cart callback.
     */
    void initListener() {
        search_layout.setOnClickListener(this);
        buy_car.setOnClickListener(this);

        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull gives isRefreshing() true inside loadData and loadADData, so both stages
                // go to the network, not the cache.
                loadData();
            }
        });

        function_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Decision order: a URL containing "html" wins and opens that bundled page under
                // the app's assets. Next, the two discount names open the discount screen, and the
                // two merchant-join names open joining or login. Anything else goes to
                // startSelectActivity.
                Category category = (Category) adapterView.getAdapter().getItem(i);
                String category_name = category.getCategory_name();
                if (!TextUtils.isEmpty(category.getUrl()) && category.getUrl().indexOf("html") != -1) {
                    if (!TextUtils.isEmpty(category.getUrl())) {
                        WebViewActivity.actionStart(getActivity(), "file:///android_asset/ssll-web/"+category.getUrl(),category.getName());
                    }
                } else if ("邻优惠".equals(category_name) || "优惠券".equals(category_name)) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), TopDiscountActivity.class);
                    startActivity(intent);
                } else if ("商家入驻".equals(category_name) || "商户入驻".equals(category_name)) {
                    Intent intent = new Intent();
                    // Logged-out users are sent to login instead of the join form; nothing here
                    // resumes the join form after login.
                    if(!UserLoginInfo.isLoginState){
                        intent.setClass(getActivity(), LoginActivity.class);
                        getActivity().startActivity(intent);
                    }else{
                        intent.setClass(getActivity(), JoinShopBaseInfoActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent);
                    }
                } else {
                    startSelectActivity(category.getCategory_name());
                }
            }

            // The "all categories" or "all services" names open ClassifyActivity with type 3. Any
            // other name becomes the "cat" filter for SelectBusinessesActivity. Both carry
            // dataType 4 and urltype "nine".
            private void startSelectActivity(String category_name) {
                Intent intent = new Intent();
                intent.putExtra("dataType", 4);
                intent.putExtra("urltype", "nine");
                if ("全部分类".equals(category_name) || "全部服务".equals(category_name)) {
                    intent.putExtra("type", 3);
                    intent.setClass(getActivity(), ClassifyActivity.class);
                } else {
                    intent.putExtra("cat", category_name);
                    intent.setClass(getActivity(), SelectBusinessesActivity.class);
                }
                startActivity(intent);
            }
        });

        activitys.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the same list the adapter shows, so both must stay in the
                // same order. Rows with an empty reco_url do nothing on tap.
                Activity activity = activities.get(i);
                if (!TextUtils.isEmpty(activity.getReco_url())) {
                    WebViewActivity.actionStart(getActivity(),activity.getReco_url(),null);
                }
            }
        });

        shop_classify.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                BusinessCategory businessCategory = businessCategories.get(i);

                Intent intent = new Intent();
                intent.putExtra("dataType", 4);
                intent.putExtra("urltype", "nine");
                // The "cat" extra uses getOriginCatName, not the displayed name, matching what
                // startSelectActivity sends for strip categories.
                intent.putExtra("cat", businessCategory.getOriginCatName());
                intent.setClass(getActivity(), SelectBusinessesActivity.class);
                startActivity(intent);
            }
        });

        shop_more.setOnClickListener(this);
        shop_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MallShop mallShop = shops.get(i);
                BusinessesActivity.actionStart(getActivity(),mallShop.getBusiness_id());
            }
        });

        product_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MallProduct mallProduct = products.get(i);
                // Opens the product screen with both the shop id and the product id of the tapped
                // item.
                ProductActivity.activityStart(getActivity(),mallProduct.getShopid(),mallProduct.getProid());
            }
        });

        business_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                BusinessInfo businessInfo = businessInfos.get(i);
                WebViewActivity.actionStart(getActivity(),businessInfo.getUrl(),null);
            }
        });

        // Sends the product adapter's add-to-cart taps to addToCart; mallProductAdapter must
        // already exist, which initAdapter ensures.
        mallProductAdapter.setAddToCart(this);
    }

    /**
     * Each case starts a screen; the shop_more case opens the same classify screen as the "all
     * categories" strip item, with type 3.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_layout:
                Intent intent = new Intent();
                intent.setClass(getActivity(), SearchActivity.class);
                startActivity(intent);
            break;

            case R.id.shop_more:
                Intent intent1 = new Intent();
                intent1.putExtra("dataType", 4);
                intent1.putExtra("urltype", "nine");
                intent1.putExtra("type", 3);
                intent1.setClass(getActivity(), ClassifyActivity.class);
                startActivity(intent1);
            break;

            case R.id.buy_car:
                // Login is shown only when both the login flag is false and the stored userid is
                // empty. Either one alone is enough to open the cart.
                if(!UserLoginInfo.isLoginState && CommonUtils.isStrEmpty(MyApplication.getInstance()
                        .getUserinfoSharedPreferences().getString("userid", ""))){
                    LoginActivity.actionStart(getActivity());
                }else{
                    ShoppingCartActivity.actionStart(getActivity());
                }
            break;
        }
    }

    /**
     * Runs on every return to the fragment: it refreshes the address label and reloads only when
     * needed. The cart badge is checked each time.
     */
    @Override
    public void onStart() {
        super.onStart();
        location.setText(UserSelectedAddress.plotAddress);

        // siteId is null until the first loadData stores it, so the first start always loads.
        // Later starts reload only when the selected site differs; for example, stored "12" and
        // selected "15" scroll to the top and reload.
        if (siteId == null) {
            loadData();
        } else {
            if (!siteId.equals(UserSelectedAddress.siteid)) {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                loadData();
            }
        }

        // Logged-out users see no badge. Logged-in users get a fresh count from the server on each
        // start.
        if (!UserLoginInfo.isLoginState) {//购物车数量不显示
            cart_num.setVisibility(View.GONE);
        } else {//购物车数量更新
            fetchShopCartItemNum();
        }
    }

    //请求入口
    public void loadData() {
        // Stays null if the cached JSON fails to parse, so the failure message carries a null
        // object.
        ShopMallHomeInfo2 homeInfo = null;

        // Shows one dialog for the whole two-stage load. If a dialog object already exists it is
        // shown again, not recreated.
        if (customProgress != null) {
            customProgress.show();
        } else {
            customProgress = CustomProgress.createAndShow(getActivity(), "加载中...", false, null);
        }

        // The cache key is the whole URL built from these params. A change in longitude, latitude,
        // site or plot therefore misses the cache and goes to the network.
        RequestParams params = new RequestParams();
        params.put("lng", "" + UserSelectedAddress.myLongitude);
        params.put("lat", "" + UserSelectedAddress.myLatitude);
        params.put("siteId", UserSelectedAddress.siteid);
        // Recorded before the request finishes. A failed load still counts as done for this site,
        // and onStart will not retry until the site changes.
        siteId = UserSelectedAddress.siteid;
        params.put("plotId", UserSelectedAddress.plotid);
        params.put("system_version", "5.4");

        String mainSquareUrl = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.SHOPMAIL.MAILHOME, params);
        MyDebugUtils.d(TAG, "商城首页信息请求url：" + mainSquareUrl);
        // Cached home data is used only when no refresh is running. A pull always fetches fresh
        // data even if a cache entry exists.
        JSONObject cacheData = acache.getAsJSONObject(mainSquareUrl);
        if (pullToRefreshScrollView.isRefreshing()) {
            MyDebugUtils.d(TAG, "刷新页面 访问网络请求商城首页信息");
            // BaseDataHandler receives mailInfoHandler, the URL and the target class. The same
            // mailInfoHandler cases handle its reports and the cache branch below.
            HttpUtil.get(mainSquareUrl, new BaseDataHandler(getActivity(), mailInfoHandler, ShopMallHomeInfo2.class, mainSquareUrl)); //网络请求
        } else if (null == cacheData || cacheData.toString().equals("")) {
            MyDebugUtils.d(TAG, "无缓存数据 访问网络请求商城首页信息");
            HttpUtil.get(mainSquareUrl, new BaseDataHandler(getActivity(), mailInfoHandler, ShopMallHomeInfo2.class, mainSquareUrl)); //网络请求
        } else {
            // On the cache path this message is a no-op in mailInfoHandler, so the progress dialog
            // stays up until the ad stage sends LOAD_AD_FINISHED. Only ADHandler dismisses the dialog and
            // ends the pull-to-refresh.
            mailInfoHandler.sendEmptyMessage(Constants.LOAD_DATA_FINISH);
            String jsonString = cacheData.toString();
            MyDebugUtils.d(TAG, "访问缓存请求商城首页信息：" + jsonString);
            //解析json,生产数据对象
            try {
                // Parsing happens on the calling thread; the result is still posted to
                // mailInfoHandler rather than used directly, so both paths go through the same
                // handler.
                homeInfo = new Gson().fromJson(jsonString, ShopMallHomeInfo2.class);
                Message message = mailInfoHandler.obtainMessage();
                message.obj = homeInfo;
                message.what = Constants.LOAD_DATA_SUCCESS;
                mailInfoHandler.sendMessage(message);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                MobclickAgent.reportError(getActivity(),e);
                Message message = mailInfoHandler.obtainMessage();
                message.obj = homeInfo;
                message.what = Constants.LOAD_DATA_FAILED;
                mailInfoHandler.sendMessage(message);
                MyDebugUtils.e(TAG, "解析缓存数据失败：");
            }
        }
    }

    /**
     * Second stage, started only from mailInfoHandler after shopInfo is stored. It mirrors
     * loadData: network when refreshing or uncached, otherwise cached JSON parsed here.
     */
    private void loadADData() {
        RequestParams params = new RequestParams();
        params.put("siteId", UserSelectedAddress.siteid);
        params.put("page", "phone");
        params.put("boot", "no");

        // The ad cache is keyed by this URL, which depends only on the site, so every plot in a
        // site shares one ad cache entry.
        String mainSquareADUrl = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.ADVERTISEMENT.AD, params);
        MyDebugUtils.i(TAG, "商城首页广告请求url：" + mainSquareADUrl);

        JSONArray cacheData = acache.getAsJSONArray(mainSquareADUrl);
        if (pullToRefreshScrollView.isRefreshing()) {
            MyDebugUtils.i(TAG, "无缓存数据 访问网络请求商城广告信息");
            HttpUtil.get(mainSquareADUrl, new ADResponseHander(adHandler, getActivity(), mainSquareADUrl));
        } else if (null == cacheData || cacheData.toString().equals("")) {
            MyDebugUtils.i(TAG, "无缓存数据 访问网络请求商城广告信息");
            HttpUtil.get(mainSquareADUrl, new ADResponseHander(adHandler, getActivity(), mainSquareADUrl));
        } else {
            // Queued before the parsed result. The handler runs messages in order, so the dialog
            // closes and the refresh ends just before parseInfo runs from the next message.
            adHandler.sendEmptyMessage(Constants.LOAD_AD_FINISHED);
            String jsonString = cacheData.toString();
            MyDebugUtils.d(TAG, "读取商城广告缓存数据：" + jsonString);
            //解析json,生产数据对象
            try {
                // A TypeToken is needed because the cache holds a JSON array and Gson needs the
                // generic element type to build Advertisement objects.
                List<Advertisement> adList = new Gson().fromJson(jsonString, new TypeToken<List<Advertisement>>() {}.getType());
                Message message = adHandler.obtainMessage();
                message.obj = adList;
                message.what = Constants.LOAD_AD_SUCCESS;
                adHandler.sendMessage(message);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                MobclickAgent.reportError(getActivity(),e);
                Message message = adHandler.obtainMessage();
                // On this path the failure object is a message string, not a list. ADHandler's
                // failure case ignores msg.obj, so that is enough.
                message.obj = "解析缓存数据失败";
                message.what = Constants.LOAD_AD_FAILED;
                adHandler.sendMessage(message);
                MyDebugUtils.e(TAG, "解析缓存数据失败：");
            }
        }
    }

    /**
     * 商城首页数据解析
     * @param shopMallHomeInfo2
     */
    void parseInfo(ShopMallHomeInfo2 shopMallHomeInfo2) {
        // Clears the adapter lists first, so every parse replaces the page contents rather than
        // appending to the previous load.
        clearData(); //清理数据

        List<FocusPicture> images = shopMallHomeInfo2.getData().getFocus_picture();
        // An empty or missing list gets one placeholder entry loaded from a drawable URI. The top
        // banner therefore never has zero pages.
        if(images != null && images.size() != 0) {
            listAdinfo.addAll(images);
        }else{//放置默认图片
            FocusPicture urlImage = new FocusPicture();
            urlImage.setImage("drawable://2130837878");
            listAdinfo.add(urlImage);
        }
        List<Category> categories2 = shopMallHomeInfo2.getData().getCategory();
        // Unlike the two banners, these lists get no placeholder; an empty list only hides its
        // widget further down.
        categories.addAll(categories2);

        List<Activity> activities2 = shopMallHomeInfo2.getData().getActivities();
        activities.addAll(activities2);
        colums = shopMallHomeInfo2.getData().getColums();

        List<Advertisement> advertisements = shopMallHomeInfo2.getData().getAd();
        // ADHandler sets the ad list to null or one entry before this runs. A null or empty list
        // falls back to a single drawable placeholder.
        if(advertisements == null || advertisements.size() == 0){
            Advertisement advertisement = new Advertisement();
            advertisement.setMedia("drawable://2130837564");
            focusPictures.add(advertisement);
        }else{
            focusPictures.addAll(advertisements);
        }
        List<BusinessCategory> businessCategories2 = shopMallHomeInfo2.getData().getBusi_cats();
        businessCategories.addAll(businessCategories2);

        List<MallShop> mallShops = shopMallHomeInfo2.getData().getShops();
        shops.addAll(mallShops);

        List<MallProduct> mallProducts = shopMallHomeInfo2.getData().getProducts();
        products.addAll(mallProducts);

        List<BusinessInfo> businessInfos2 = shopMallHomeInfo2.getData().getBusi_infos();
        businessInfos.addAll(businessInfos2);

        if(content.getVisibility() == View.GONE){
            content.setVisibility(View.VISIBLE);
        }

        // A single picture turns off manual paging and looping, so the placeholder or a lone image
        // stays still. Two or more pictures can be swiped and looped.
        if(listAdinfo.size() == 1) {
            convenientBanner.setManualPageable(false);
            convenientBanner.setCanLoop(false);
        }else{
            convenientBanner.setManualPageable(true);
            convenientBanner.setCanLoop(true);
        }
        convenientBanner.notifyDataSetChanged();

        if(categories.size() == 0){
            function_recommend.setVisibility(View.GONE);
        }else{
            function_recommend.setVisibility(View.VISIBLE);
        }
        pointViewPagerAdapter.notifyDataSetChanged();

        if(focusPictures.size() == 0){
            focus_picture.setVisibility(View.GONE);
        }else{
            // Manual paging is only enabled with at least two ads. After ADHandler's trimming
            // there is at most one, so the second banner stays fixed.
            if(focusPictures.size() == 1) {
                focus_picture.setManualPageable(false);
            }else{
                focus_picture.setManualPageable(true);
            }
            focus_picture.setVisibility(View.VISIBLE);
        }
        focus_picture.notifyDataSetChanged();

        if(activities.size() == 0){
            activitys.setVisibility(View.GONE);
        }else{
            activitys.setVisibility(View.VISIBLE);
        }
        activityAdapter.notifyDataSetChanged();

        // All three sections are hidden first, then each column type in the response reveals one.
        // Types 1, 2 and 3 map to shops, products and info items; any other type is ignored.
        shop_layout.setVisibility(View.GONE);
        product_layout.setVisibility(View.GONE);
        business_layout.setVisibility(View.GONE);
        if(colums != null && colums.size() != 0) {
            // When two columns share a type, the later one's name and subject overwrite the
            // earlier one's on the same section.
            for (Colum colum : colums) {
                switch (colum.getColu_type()) {
                    case 1:
                        shop_layout.setVisibility(View.VISIBLE);
                        shop_title.setText(colum.getName());
                        shop_hint.setText(colum.getSubject());
                    break;

                    case 2:
                        product_layout.setVisibility(View.VISIBLE);
                        product_title.setText(colum.getName());
                        product_hint.setText(colum.getSubject());
                    break;

                    case 3:
                        business_layout.setVisibility(View.VISIBLE);
                        business_title.setText(colum.getName());
                        business_hint.setText(colum.getSubject());
                    break;
                }

            }
        }


        // These list widgets hide when empty inside their section. A section can still show a
        // title over an empty area if its column exists but its list is empty.
        if(businessCategories.size() == 0){
            shop_classify.setVisibility(View.GONE);
        }else{
            shop_classify.setVisibility(View.VISIBLE);
        }
        businessCategoryAdapter.notifyDataSetChanged();

        if (shops.size() == 0) {
            shop_recommend.setVisibility(View.GONE);
        } else {
            shop_recommend.setVisibility(View.VISIBLE);
        }
        mallShopAdapter.notifyDataSetChanged();

        if (products.size() == 0) {
            product_recommend.setVisibility(View.GONE);
        } else {
            product_recommend.setVisibility(View.VISIBLE);
        }
        mallProductAdapter.notifyDataSetChanged();

        if (businessInfos.size() == 0) {
            business_recommend.setVisibility(View.GONE);
        } else {
            business_recommend.setVisibility(View.VISIBLE);
        }
        mallInfoAdapter.notifyDataSetChanged();
    }

    /**
     * Leaves colums alone, since parseInfo replaces that reference outright instead of refilling
     * it.
     */
    void clearData() {
        listAdinfo.clear();
        categories.clear();
        focusPictures.clear();
        activities.clear();
        businessCategories.clear();
        shops.clear();
        products.clear();
        businessInfos.clear();
    }

    /**
     * Called by the product adapter. startView is where the flight starts, and the row's
     * R.id.image view supplies the picture that flies. Logged-out users get the login screen and a
     * prompt instead, and no cart request is sent.
     */
    @Override
    public void addToCart(View startView,View parentView,final MallProduct product) {
        if(UserLoginInfo.isLoginState){
            ImageView goods = (ImageView) parentView.findViewById(R.id.image);

            View target = buy_car;//目标地点控件
            final ViewGroup anim_mask_layout;//动画层
            anim_mask_layout = animationLayout;//给创建的动画层赋值
            setAnim(startView,goods, target, anim_mask_layout,product);
        }else{
            LoginActivity.actionStart(getActivity());
            Tos.loginFirst();
        }
    }

    /**
     * Builds a snapshot image at the start point and flies it to the cart. It is scaled from 1.5
     * times down to zero around a pivot at 10% of its own size while moving. Only when both
     * animations end is the cart request sent.
     */
    private void setAnim(final View otherView,ImageView v, View v2, final ViewGroup anim_mask_layout,final MallProduct item) {
        //设置缩放动画
        Animation set = new ScaleAnimation(1.5f, 0, 1.5f, 0,
                Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0.1f);

        // Both animations share AnimationDuration, 700 ms, so scaling and moving finish together.
        // Fill-after keeps the shrunken end state until the view is removed.
        set.setDuration(AnimationDuration);
        set.setFillAfter(true);
        // 计算位移动画的起点坐标
        int[] parentLocation=new int[2];
        otherView.getLocationInWindow(parentLocation);

        final View view = addViewToAnimLayout(anim_mask_layout, v, parentLocation);

        // 计算位移的终点坐标
        int[] endLocation=new int[2];
        v2.getLocationInWindow(endLocation);// 购物车图片的坐标

        // The move is the difference of window positions between the start view and the cart. For
        // example, start (100, 800) and cart (600, 1200) give a move of (500, 400).
        int endX = endLocation[0] - parentLocation[0];
        int endY = endLocation[1] - parentLocation[1];
        TranslateAnimation translateAnimation = new TranslateAnimation(0,endX, 0, endY);//位移动画
        translateAnimation.setDuration(AnimationDuration);

        //组合动画
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(set);
        animationSet.addAnimation(translateAnimation);

        view.startAnimation(animationSet);
        // The listener is attached after startAnimation. The animation begins on a later frame, so
        // onAnimationEnd still fires.
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The product is added to the cart, quantity 1, only after the animation finishes.
                // The overlay copy is removed whether or not the request succeeds, and the badge
                // is refreshed only on success.
                ShoppingCartEngine.addProductToShoppingCart(item.getProid(), 1, item.getCart_type(),  new ShoppingCartEngine.OnCallBack() {
                    @Override
                    public void success(JSONObject data)
                    {
                        //remove view
                        view.setDrawingCacheEnabled(false);
                        anim_mask_layout.removeView(view);
                        MyDebugUtils.i(TAG, "" + data);
                        fetchShopCartItemNum();
                    }

                    @Override
                    public void failed(String error)
                    {
                        view.setDrawingCacheEnabled(false);
                        anim_mask_layout.removeView(view);
                        Tos.show("添加购物车失败");
                    }

                    @Override
                    public void finish()
                    {

                    }
                });

            }
        });
    }


    /**
     * Does nothing when logged out. Otherwise it fetches the whole cart, counts it with
     * CountUtils.totalCount, and sets the badge. A zero total hides the badge, and any other total
     * is shown as a number.
     */
    public void fetchShopCartItemNum() {
        if (UserLoginInfo.isLoginState) {
            ShoppingCartEngine.getShoppingcartList(new ShoppingCartEngine.OnCallBack() {
                @Override
                public void success(JSONObject data) {
                    Gson gson = new Gson();
                    // A failed request leaves the badge as it was, since the failure callback does
                    // nothing.
                    ShoppingCartResponse shoppingCartResponse = gson.fromJson(data.toString(), ShoppingCartResponse.class);
                    int counts = CountUtils.totalCount(shoppingCartResponse);
                    if (counts == 0) {
                        cart_num.setVisibility(View.GONE);
                    } else {
                        cart_num.setVisibility(View.VISIBLE);
                    }
                    cart_num.setText("" + counts);
                }

                @Override
                public void failed(String error) {

                }

                @Override
                public void finish() {

                }
            });
        }
    }


    /**
     * 创建动画图层 图片
     *
     * @param vg   存放动画的容器视图
     * @param view 用于生成动画图片的视图
     * @param vieModelLocation    动画起点的位置
     * @return 执行动画的图片视图
     */
    private View addViewToAnimLayout(ViewGroup vg, ImageView view, int[] vieModelLocation) {

        // The copy is placed in the overlay by margins equal to the start view's window
        // coordinates. Its size is a fixed 36 by 36 pixels, not dp, so it looks smaller on denser
        // screens.
        int x = vieModelLocation[0];
        int y = vieModelLocation[1];
        ImageView iview = new ImageView(getActivity());
        // The copy shows the image's drawing-cache bitmap, which is only built while the cache is
        // enabled on the source view.
        view.setDrawingCacheEnabled(true);
        iview.setImageBitmap(view.getDrawingCache());
        vg.addView(iview);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(36, 36);//动画图片的大小
        lp.leftMargin = x;
        lp.topMargin = y;
        iview.setLayoutParams(lp);
        return iview;

    }
    /**
     * Length in milliseconds of both the scale and move animations in setAnim.
     */
    private long AnimationDuration = 700;


    /**
     * Like mailInfoHandler, it is built with the no-argument Handler constructor, so messages run
     * on the Looper of the thread that creates the fragment.
     */
    private ADHandler adHandler = new ADHandler();
    /**
     * Ends the two-stage load. Success and failure both call parseInfo on shopInfo; only
     * LOAD_AD_FINISHED closes the dialog and ends the pull-to-refresh.
     */
    private class ADHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case Constants.LOAD_AD_SUCCESS: //请求成功
                    List<Advertisement> adList = (List<Advertisement>)msg.obj;
                    // Only the first ad is kept. An empty or null list clears the ad field, so
                    // parseInfo shows its placeholder; for example, three ads received means one
                    // shown.
                    if(adList == null || adList.size() == 0){
                        shopInfo.getData().setAd(null);
                    }else {
                        List<Advertisement> ads = new ArrayList<Advertisement>();
                        ads.add(adList.get(0));
                        shopInfo.getData().setAd(ads);
                    }
                    parseInfo(shopInfo);
                    break;
                case Constants.LOAD_AD_FAILED: //请求失败
                    Toast.makeText(getActivity(), "当前网络不好,请检查后再试", Toast.LENGTH_LONG).show();
                    // On failure the page is still drawn from shopInfo with whatever ad list the
                    // home data itself carried.
                    parseInfo(shopInfo);
                    break;

                case Constants.LOAD_AD_FINISHED: //请求结束
                    // customProgress is created by loadData before any request, so it exists by
                    // the time this message arrives.
                    if(customProgress.isShowing()){
                        customProgress.dismiss();
                    }
                    pullToRefreshScrollView.onRefreshComplete();
                    break;
            }
        }
    }

    /**
     * First-stage receiver for both network and cache results. Success starts the ad stage;
     * failures end the load without parsing.
     */
    Handler mailInfoHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case Constants.LOAD_DATA_SUCCESS: //首页信息请求成功
                    // Stored before loadADData is called, because either ADHandler outcome parses
                    // shopInfo.
                    shopInfo = (ShopMallHomeInfo2) msg.obj;
                    loadADData();
                    break;
                case Constants.LOAD_DATA_FAILED_TIMEOUT:
                case Constants.LOAD_DATA_FAILED: //首页信息请求失败
                    Toast.makeText(getActivity(), "当前网络不好,请检查后再试", Toast.LENGTH_LONG).show();
                    // Timeout and failure are handled alike: the dialog and refresh are closed
                    // through the ad handler. The previously shown content stays, since parseInfo
                    // is not called.
                    adHandler.sendEmptyMessage(Constants.LOAD_AD_FINISHED);
                    break;

                // Ignored here; dismissal is left to LOAD_AD_FINISHED.
                case Constants.LOAD_DATA_FINISH:
                    break;
            }
        }
    };
}
