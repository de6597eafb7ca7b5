/*
 * Shows one paged, pull-to-refresh grid of businesses, promotions or products, chosen by the
 * launching intent's extras and by the filter popups. onCreate builds the views, reads the extras
 * into dataType, cat, urltype and pt, then calls loadBusinessDate. That method sends each request
 * either to an endpoint whose reply comes back through BusinessHandler or AllPromotionHandler, or
 * through TakeOutHanlder to SiteInfoHandler. The handlers write into list fields that the adapters
 * share, then notify those adapters. businessPage is shared by every path: page 1 replaces a list
 * and later pages append to it. Each filter choice goes through check(), which resets the page to
 * 1 and reloads.
 */
package cn.torritra.plotwiki.ui.activity.services.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.db.ACache;
import cn.torritra.plotwiki.domain.services.PromotionsResponse;
import cn.torritra.plotwiki.domain.services.business.BusinessSimple;
import cn.torritra.plotwiki.domain.services.business.SelectBusinessResponse;
import cn.torritra.plotwiki.domain.services.homepage.PreferentialListEntity;
import cn.torritra.plotwiki.domain.services.shopMail.Frg_Business;
import cn.torritra.plotwiki.domain.services.shopMail.Frg_Product;
import cn.torritra.plotwiki.domain.services.shopMail.TakeOutInfo;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.engine.handler.BaseDataHandler;
import cn.torritra.plotwiki.ui.activity.other.LocationOverlayActivity;
import cn.torritra.plotwiki.ui.activity.services.institution.InstitutionActivity;
import cn.torritra.plotwiki.ui.adapter.BusinessesListAdapter;
import cn.torritra.plotwiki.ui.adapter.PromotionListAdapter;
import cn.torritra.plotwiki.ui.adapter.TakeOutAdapter;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.fragment.shopmail.LableItem;
import cn.torritra.plotwiki.ui.fragment.shopmail.ListViewPopupWindow;
import cn.torritra.plotwiki.ui.fragment.shopmail.SearchActivity;
import cn.torritra.plotwiki.ui.fragment.shopmail.SpinnerView;
import cn.torritra.plotwiki.ui.view.HeaderBar5;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshBase;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshGridView;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.Tos;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 商家列表页
 */
public class SelectBusinessesActivity extends BaseActivity implements View.OnClickListener, ListViewPopupWindow.Check {

    /**
     * Log tag passed to MyDebugUtils for every debug and error line in this screen.
     */
    private static final String TAG = "SelectBusinessesActivity";

    /**
     * Request code for the classify picker; onActivityResult handles only this code.
     */
    private static final int REQUEST_CODE_CLASSIFY = 1;
    /**
     * Passed to startActivityForResult in showMap; onActivityResult has no case for it, so a map
     * result reaches the default branch.
     */
    private static final int REQUEST_CODE_MAP = 2;

    private HeaderBar5 default_headerbar;
    /**
     * 列表list
     */
    private GridView businessList;
    /**
     * 刷新view
     */
    private PullToRefreshGridView ptrlistv;
    /**
     * ＝》搜索框
     */
    private View search_layout;
    /**
     * listview adapter
     */
    private BaseAdapter businesseslistAdapter = null;
    /**
     * Holds the category for dataType 4 and 8, and the search keyword for dataType 5. It is sent
     * trimmed as "cat" or "keyword", shown as the title, matched against isInstitution on clicks
     * and copied into Frg_Business categories.
     */
    private String cat = "";//
    private View showMap;
    /**
     * Read from the "dataType" extra, with 0 when missing. It picks the adapter in initDate and
     * the endpoint in loadBusinessDate: 4 and 8 list businesses, 5 searches, 7 lists promotions,
     * and 6 or any other value sends no request.
     */
    private int dataType = 0;//请求类型
    /**
     * Sent unchanged as the "type" query parameter of business and search requests.
     */
    private String urltype = "";//请求api的另外一个参数
    /**
     * One-based page number. Load-more increments it, while check() and reLoadData reset it to 1.
     * Handlers treat page 1 as "replace the list" and every later page as "append".
     */
    private int businessPage = 1;//当前第几页
    /**
     * The same instance is given to BusinessesListAdapter in initView, so handlers change this
     * list in place and then call notifyDataSetChanged.
     */
    private List<BusinessSimple> listBusinesses = new ArrayList<BusinessSimple>();
    /**
     * 最新优惠
     */
    private BaseAdapter promotionListAdapter;
    /**
     * Backs PromotionListAdapter for dataType 7; AllPromotionHandler clears it on page 1 and
     * appends on later pages.
     */
    private List<PreferentialListEntity> listPromotion = new ArrayList<>();
    /**
     * Both are created in initDate and emptied of pending messages in onDestroy.
     */
    private Handler allPromotionHandler, businessHanler;
    /**
     * Each select* flag is sent as a 0 or 1 query parameter. selectleagues becomes 1 only for
     * dataType 8, and the other five are set by the feature popup in check().
     */
    private int selectleagues = 0;
    private int selecttakeout = 0;
    private int selectdelivery = 0;
    private int selectappointment = 0;
    private int selectgroupbuy = 0;
    private int selecttalkboss = 0;
    private SpinnerView category_main_layout, distance_layout,
            sales_volume_layout, price_layout1, commodity_distance_layout;
    // layout
    private LinearLayout business_filter_ll;
    /**
     * Built on first tap in the matching show* method, so each one stays null until opened;
     * check() tests for null before clearing it.
     */
    ListViewPopupWindow mainCategoryWindow, priceCategoryWindow,
            salesVolumeCategoryWindow, orderCategoryWindow,
            featureCategoryWindow, mDistanceCategoryWindow;
    private SpinnerView feature_layout;
    /**
     * True sends business, search or promotion requests; false sends the product search in
     * loadData. check() flips it when the main-category popup reports 商家 or 商品.
     */
    private boolean isShop = true;
    private boolean isFresh = false;
    /**
     * Stops load-more from starting a second page while one is in flight: it is set when the next
     * page is requested and cleared by the handler that gets the reply.
     */
    private boolean isLoad = false;
    private int lastItemIndex;// 当前ListView中最后一个Item的索引
    /**
     * Product rows for TakeOutAdapter: parseSiteEntity clears them on page 1 and appends each
     * later page. shops is handed to the same adapter.
     */
    private List<Frg_Product> products = new ArrayList<Frg_Product>();
    private List<Frg_Business> shops = new ArrayList<Frg_Business>();
    /**
     * Optional "pt" extra, forwarded as the "pt" parameter of the product search only when it is
     * not null.
     */
    private String pt;
    /**
     * The sortby value of the product search: location, price, price-desc or soldcount from the
     * sort popups. Null leaves the parameter out, which the request comment calls the default
     * overall sort.
     */
    private String currentSort;
    TakeOutAdapter adapter;
    private View merchant_layout;
    private View commodity_layout;
    private SiteInfoHandler siteInfoHandler;
    private View no_content;
    /**
     * total and start are copied from each TakeOutInfo reply in parseSiteEntity.
     */
    private Long total;
    private Long start;

    /**
     * 列表显示宽间距
     */
    private int spaceHDp;
    /**
     * Zero gap for the single-column business list.
     */
    private int defaultHDp;// 列表默认间距

    /**
     * Category names that open InstitutionActivity instead of BusinessesActivity when a business
     * row is tapped; the match is an exact equals on cat.
     */
    private String[] isInstitution = new String[]{"政府机构", "居委会",
            "街道办事处", "物业", "交通队", "法院", "镇政府", "公安局/派出所", "其他"};
    /**
     * Disk cache keyed by the full business-list request URL, read in loadBusinessDate before
     * going to the network.
     */
    private ACache acache;
    private String acaheKey;
    /**
     * Holds the launching extras after initDate; showMap replaces it with the bundle sent to the
     * map screen.
     */
    private Bundle bundle;

    private final int maxDataSize = 20;

    //是否屏蔽商品
    private boolean notShowProduct = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initDate, because initDate sets titles, text and adapters on
        // views that initView looks up. initListener must come after initDate, because it reads
        // notShowProduct. acache must exist before loadBusinessDate reads it for dataType 4 and 8.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_business5);
        initView();
        initDate();
        initListener();
        acache = ACache.get(this);

        loadBusinessDate(dataType);
    }

    /**
     * 刷新
     */
    public void onRefresh() {
        // Reloads the current businessPage as it stands; unlike reLoadData, it neither resets the
        // page nor clears the lists.
        loadBusinessDate(dataType);
    }

    private void initDate() {
        // getDimension returns pixels as a float, and the cast drops the fraction, for example
        // 10.5 becomes 10.
        spaceHDp = (int) MyApplication.getInstance().getResources()
                .getDimension(R.dimen.default_gridview_h_space);
        defaultHDp = 0;
        businessHanler = new BusinessHandler(this);
        allPromotionHandler = new AllPromotionHandler(this);
        siteInfoHandler = new SiteInfoHandler();
        bundle = getIntent().getExtras();
        // getInt gives 0 when the extra is absent, which falls to the default branch below, so no
        // adapter is set on the grid.
        dataType = bundle.getInt("dataType");
        notShowProduct = bundle.getBoolean("notShowProduct",true);
        pt = bundle.getString("pt");
        if(notShowProduct){
            // Changes the text colour and hides the arrow image of the two spinners that
            // initListener leaves without a click listener in this mode.
            category_main_layout.setTextColor(R.color.txt);
            category_main_layout.getImageView().setVisibility(View.GONE);
            distance_layout.setTextColor(R.color.txt);
            distance_layout.getImageView().setVisibility(View.GONE);
        }
        switch (dataType) {
            case 4:// 商家菜单对应的商家列表
                urltype = bundle.getString("urltype");
                cat = bundle.getString("cat");
                if (cat != null)
                    default_headerbar.setTitle(cat);
                // Business types share businesseslistAdapter; only dataType 7 shows promotions.
                businessList.setAdapter(businesseslistAdapter);
                break;
            case 5: // 首页搜索框对应的搜索
                cat = bundle.getString("keyword");
                default_headerbar.setTitle("全部分类");
                businessList.setAdapter(businesseslistAdapter);
                break;
            case 6:// 找商家菜单最底下更多按钮对应的所有分类
                default_headerbar.setTitle("全部分类");
                businessList.setAdapter(businesseslistAdapter);
                break;
            case 7: // 首页左上角最新优惠
                default_headerbar.setTitle("最新优惠");
                businessList.setAdapter(promotionListAdapter);
                break;
            case 8:// 首页左上角活动精选 所对应的本店和分店
                urltype = bundle.getString("urltype");
                cat = bundle.getString("cat");
                // The null check runs first so that equals is never called on null. "all" or a
                // missing value becomes 全部分类, and that text is then sent as the cat parameter.
                if (cat == null || cat.equals("all")) {
                    cat = "全部分类";
                }
                default_headerbar.setTitle("联盟商家");
                // 设置列表显示
                selectleagues = 1;
                businessList.setAdapter(businesseslistAdapter);
                break;

            default:
                break;
        }
    }

    public void initView() {
        default_headerbar = (HeaderBar5) findViewById(R.id.default_headerbar);
        showMap = findViewById(R.id.headbar_img_right);
        ptrlistv = (PullToRefreshGridView) findViewById(R.id.lv_select_business);
        // The PullToRefreshGridView wraps the real GridView; items, adapters and columns are set
        // on this inner view.
        businessList = ptrlistv.getRefreshableView();
        // 滚动时暂停图片加载
        businessList.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), false, true));
        businessList.setOnItemClickListener(new ListViewItemClickListener());
        // Adapters are bound to the field lists here, once; later code mutates those lists rather
        // than replacing them.
        businesseslistAdapter = new BusinessesListAdapter(this, listBusinesses,
                R.layout.item_select_business);
        promotionListAdapter = new PromotionListAdapter(this, listPromotion,
                R.layout.item_main_services);
        adapter = new TakeOutAdapter(this, shops, products);
        adapter.setTAB(2);

        search_layout = findViewById(R.id.search_layout);
        category_main_layout = (SpinnerView) findViewById(R.id.category_main_layout);
        merchant_layout = findViewById(R.id.merchant_layout);
        commodity_layout = findViewById(R.id.commodity_layout);
        no_content = findViewById(R.id.no_content);

        feature_layout = (SpinnerView) findViewById(R.id.feature_layout);

        distance_layout = (SpinnerView) findViewById(R.id.distance_layout);

        sales_volume_layout = (SpinnerView) findViewById(R.id.sales_volume_layout);
        commodity_distance_layout = (SpinnerView) findViewById(R.id.commodity_distance_layout);
        price_layout1 = (SpinnerView) findViewById(R.id.price_layout1);

        business_filter_ll = (LinearLayout) findViewById(R.id.layout_business_filter);
        // post delays the measurement until after layout, when the location and measured height
        // are real. Example: a 1920 px screen with the bar's top at y=300 and a height of 120
        // gives popupHeight 1920-300-120=1500.
        business_filter_ll.post(new Runnable() {

            @Override
            public void run() {
                int[] loc = new int[2];
                business_filter_ll.getLocationOnScreen(loc);
                int business_filter_height = business_filter_ll.getMeasuredHeight();

                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int height = metrics.heightPixels;

                popupWidth = metrics.widthPixels;
                // 获取弹出框的高度
                popupHeight = height - loc[1] - business_filter_height;
            }
        });
    }

    /**
     * Read only when a popup is first constructed, so a popup keeps the size it was built with.
     */
    private int popupHeight;
    private int popupWidth;

    public void initListener() {

        ptrlistv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull-down restarts at page 1 through reLoadData.
                reLoadData();
            }
        });
        // 开启载入更多功能
        ptrlistv.setLoadMore(true);
        // 加载监听器
        ptrlistv.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // While a page is loading, isLoad is true and extra load-more triggers are
                // dropped. Example: page 2 is pending, so a second trigger neither bumps
                // businessPage to 3 nor sends a request.
                if (!isLoad) {
                    isLoad = true;
                    businessPage += 1;
                    loadBusinessDate(dataType);
                }

            }
        });
        showMap.setOnClickListener(this);
        search_layout.setOnClickListener(this);

        // 修改筛选条件的添加
        if (!notShowProduct) {
            //要显示商品
            category_main_layout.setOnClickListener(this);
            distance_layout.setOnClickListener(this);
        }
        feature_layout.setOnClickListener(this);
        sales_volume_layout.setOnClickListener(this);
        commodity_distance_layout.setOnClickListener(this);

        price_layout1.setOnClickListener(this);

    }

    /**
     * Runs on the main thread from SiteInfoHandler and then fills products. Page 1 empties the
     * list first. An empty or null result on page 1 swaps the grid for no_content. Any exception
     * is logged and swallowed, so a bad reply leaves the list unchanged.
     */
    private void parseSiteEntity(TakeOutInfo info) {
        total = info.getTotal();
        start = info.getStart();
        try {
            List<Frg_Product> results = info.getResults();
            if (businessPage <= 1) {
                products.clear();
            }
            if (results != null) {
                if (results.size() != 0) {
                    products.addAll(results);
                } else {
                    if (businessPage == 1) {
                        no_content.setVisibility(View.VISIBLE);
                        ptrlistv.setVisibility(View.GONE);
                    }
                    Tos.show("暂无更多数据");
                }

            } else {
                if (businessPage == 1) {
                    no_content.setVisibility(View.VISIBLE);
                    ptrlistv.setVisibility(View.GONE);
                }
                Tos.show("暂无更多数据");
            }
        } catch (Exception e) {
            MyDebugUtils.i(TAG, "切换速度过快，导致数据造型异常"+e.toString());
        }

    }

    @Override
    public void onClick(View v) {
        // Routes taps by view id to the search screen, a filter popup or the map.
        switch (v.getId()) {
            case R.id.search_layout:// 进入搜索
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.category_main_layout:
                showMainCategory();
                break;
            case R.id.distance_layout:
                showDistanceCategory();
                break;
            case R.id.sales_volume_layout:
                showSalesVolumeCategory();
                break;
            case R.id.price_layout1:
                showpPriceCategory();
                break;

            case R.id.feature_layout:
                showFeatureCategory();
                break;
            case R.id.commodity_distance_layout:
                showMDistanceCategory();
                break;
            case R.id.bt_map://地图选取商家
                // Opens the map only when at least one business is loaded, since the map receives
                // listBusinesses.
                if (listBusinesses != null && listBusinesses.size() > 0) {
                    showMap();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Callback from ListViewPopupWindow. The parent strings tested here match the third argument
     * given to LableItem in the show* methods: 商家/商品 for the main popup, "business" for the
     * feature and order popups, and "product" for the product sort popups.
     */
    @Override
    public void check(ListViewPopupWindow listViewPopupWindow, String parent,
                      String child, String extra) {
        // Any filter change starts over at page 1, so the handlers replace the list instead of
        // appending.
        businessPage = 1;
        if (parent.equals("商家") || parent.equals("商品")) {
            // Merchant mode clears the three product sort popups and currentSort, so a later
            // switch back to products starts unsorted.
            if (parent.equals("商家")) {
                isShop = true;
                if (mDistanceCategoryWindow != null) {
                    mDistanceCategoryWindow.clear();
                    mDistanceCategoryWindow.update();
                }
                if (priceCategoryWindow != null) {
                    priceCategoryWindow.clear();
                    priceCategoryWindow.update();
                }
                if (salesVolumeCategoryWindow != null) {
                    salesVolumeCategoryWindow.clear();
                    salesVolumeCategoryWindow.update();
                }
                this.currentSort = null;
            } else {
                // Product mode clears the business order and feature popups and their flags. It
                // also sets the shared static Constants.ORDER back to 1, which every business
                // request reads.
                isShop = false;
                // 将商家的条件skip掉
                if (orderCategoryWindow != null) {
                    orderCategoryWindow.clear();
                    orderCategoryWindow.update();
                }
                if (featureCategoryWindow != null) {
                    featureCategoryWindow.clear();
                    featureCategoryWindow.update();
                }
                selecttakeout = 0;
                selectdelivery = 0;
                selectappointment = 0;
                selectgroupbuy = 0;
                selecttalkboss = 0;
                Constants.ORDER = 1;

            }
            // The columns and adapter must change before the request so that the reply lands in
            // the adapter now shown.
            selectCategory();
            loadBusinessDate(dataType);
        } else {
            if (parent.equals("business")) {
                // The feature popup allows one feature at a time: all five flags are reset, then
                // at most one is set. Example: 外卖 gives takeout=1 and the rest 0, while the 特色
                // header item carries a null child and leaves all five at 0.
                if (listViewPopupWindow == featureCategoryWindow) {// 特色
                    // 重置
                    selecttakeout = 0;
                    selectdelivery = 0;
                    selectappointment = 0;
                    selectgroupbuy = 0;
                    selecttalkboss = 0;

                    if (!TextUtils.isEmpty(child)) {
                        if ("外卖".equals(child)) {
                            selecttakeout = 1;
                        } else if ("送货上门".equals(child)) {
                            selectdelivery = 1;

                        } else if ("预约服务".equals(child)) {
                            selectappointment = 1;
                        } else if ("团购活动".equals(child)) {
                            selectgroupbuy = 1;
                        } else if ("老板在线".equals(child)) {
                            selecttalkboss = 1;
                        }

                    }
                } else if ("1".equals(extra)) {
                    Constants.ORDER = 1;
                } else {
                    Constants.ORDER = 2;
                }

            } else {
                // The three product sort popups exclude one another: the chosen one sets
                // currentSort, which is null for entries without a sort key, and the other two are
                // cleared.
                this.currentSort = extra;
                if (listViewPopupWindow == mDistanceCategoryWindow) {
                    if (salesVolumeCategoryWindow != null) {
                        salesVolumeCategoryWindow.clear();
                        salesVolumeCategoryWindow.update();
                    }
                    if (priceCategoryWindow != null) {
                        priceCategoryWindow.clear();
                        priceCategoryWindow.update();
                    }
                } else if (listViewPopupWindow == salesVolumeCategoryWindow) {
                    if (mDistanceCategoryWindow != null) {
                        mDistanceCategoryWindow.clear();
                        mDistanceCategoryWindow.update();
                    }
                    if (priceCategoryWindow != null) {
                        priceCategoryWindow.clear();
                        priceCategoryWindow.update();
                    }
                } else {
                    if (mDistanceCategoryWindow != null) {
                        mDistanceCategoryWindow.clear();
                        mDistanceCategoryWindow.update();
                    }
                    if (salesVolumeCategoryWindow != null) {
                        salesVolumeCategoryWindow.clear();
                        salesVolumeCategoryWindow.update();
                    }
                }

            }
            loadBusinessDate(dataType);
        }
    }

    void showMainCategory() {
        // Built once from two fixed items with 按商家 preselected; each later tap toggles between
        // showing and dismissing it.
        if (mainCategoryWindow == null) {
            List<LableItem> parent = new ArrayList<LableItem>();
            LableItem itemMerchant = new LableItem("按商家", null, "商家", null,
                    null, true);
            LableItem itemCommodity = new LableItem("按商品", null, "商品", null,
                    null, false);
            parent.add(itemMerchant);
            parent.add(itemCommodity);
            mainCategoryWindow = new ListViewPopupWindow(this, parent,
                    category_main_layout, popupWidth, popupHeight);
            mainCategoryWindow.setCheck(this);
        }
        if (!mainCategoryWindow.isShowing()) {
            mainCategoryWindow.showAsDropDown(business_filter_ll, 0, 5);
        } else {
            mainCategoryWindow.dismiss();
        }
    }

    void showFeatureCategory() {
        if (featureCategoryWindow == null) {
            List<LableItem> parent = new ArrayList<LableItem>();
            String[] feature_array = getResources().getStringArray(
                    R.array.select_feature_category);
            String tmp;
            LableItem it;
            for (int i = 0; i < feature_array.length; i++) {
                tmp = feature_array[i];
                // The 特色 header item gets no child value, so choosing it clears every feature flag
                // in check().
                if ("特色".equals(tmp)) {
                    it = new LableItem(tmp, null, "business", null, null, true);
                } else {
                    it = new LableItem(tmp, null, "business", null, tmp, false);
                }
                parent.add(it);
            }

            featureCategoryWindow = new ListViewPopupWindow(this, parent,
                    feature_layout, popupWidth, popupHeight);
            featureCategoryWindow.setCheck(this);
        }
        if (!featureCategoryWindow.isShowing()) {
            featureCategoryWindow.showAsDropDown(business_filter_ll, 0, 0);
        } else {
            featureCategoryWindow.dismiss();
        }

    }

    void showDistanceCategory() {
        if (orderCategoryWindow == null) {
            List<LableItem> parent = new ArrayList<LableItem>();
            String[] distance_array = getResources().getStringArray(
                    R.array.select_order_category);
            String tmp;
            LableItem it;
            for (int i = 0; i < distance_array.length; i++) {
                tmp = distance_array[i];
                // Only 按距离 ("1") and 按评价 ("2") carry an order value, and 按距离 starts selected.
                if ("按距离".equals(tmp)) {
                    it = new LableItem(tmp, null, "business", "1", null, true);
                } else if ("按评价".equals(tmp)) {
                    it = new LableItem(tmp, null, "business", "2", null, false);
                } else {
                    it = null;
                }
                parent.add(it);
            }

            orderCategoryWindow = new ListViewPopupWindow(this, parent,
                    distance_layout, popupWidth, popupHeight);
            orderCategoryWindow.setCheck(this);
        }
        if (!orderCategoryWindow.isShowing()) {
            orderCategoryWindow.showAsDropDown(business_filter_ll, 0, 0);
        } else {
            orderCategoryWindow.dismiss();
        }
    }

    void showMDistanceCategory() {
        if (mDistanceCategoryWindow == null) {
            List<LableItem> parent = new ArrayList<LableItem>();
            String[] distance_array = getResources().getStringArray(
                    R.array.takeout_distance_category);
            String tmp;
            LableItem it;
            for (int i = 0; i < distance_array.length; i++) {
                tmp = distance_array[i];
                // Only 由近到远 maps to sortby=location; every other entry carries no sort key.
                if ("由近到远".equals(tmp)) {
                    it = new LableItem(tmp, null, "product", "location", null,
                            false);
                } else {
                    it = new LableItem(tmp, null, "product", null, null, false);
                }
                parent.add(it);
            }

            mDistanceCategoryWindow = new ListViewPopupWindow(this, parent,
                    commodity_distance_layout, popupWidth, popupHeight);
            mDistanceCategoryWindow.setCheck(this);
        }
        if (!mDistanceCategoryWindow.isShowing()) {
            mDistanceCategoryWindow.showAsDropDown(business_filter_ll, 0, 0);
        } else {
            mDistanceCategoryWindow.dismiss();
        }

    }

    void showpPriceCategory() {
        if (priceCategoryWindow == null) {
            List<LableItem> parent = new ArrayList<LableItem>();
            String[] feature_array = getResources().getStringArray(
                    R.array.takeout_price_category);
            String tmp;
            LableItem it;
            for (int i = 0; i < feature_array.length; i++) {
                tmp = feature_array[i];
                // 由低到高 maps to price and 由高到低 to price-desc; any other entry sends no sortby.
                if ("由低到高".equals(tmp)) {
                    it = new LableItem(tmp, null, "product", "price", null,
                            false);
                } else if ("由高到低".equals(tmp)) {
                    it = new LableItem(tmp, null, "product", "price-desc",
                            null, false);
                } else {
                    it = new LableItem(tmp, null, "product", null, null, false);
                }
                parent.add(it);
            }

            priceCategoryWindow = new ListViewPopupWindow(this, parent,
                    price_layout1, popupWidth, popupHeight);
            priceCategoryWindow.setCheck(this);
        }
        if (!priceCategoryWindow.isShowing()) {
            priceCategoryWindow.showAsDropDown(business_filter_ll, 0, 0);
        } else {
            priceCategoryWindow.dismiss();
        }

    }

    void showSalesVolumeCategory() {
        if (salesVolumeCategoryWindow == null) {
            List<LableItem> parent = new ArrayList<LableItem>();
            String[] feature_array = getResources().getStringArray(
                    R.array.takeout_sales_volume_category);
            String tmp;
            LableItem it;
            for (int i = 0; i < feature_array.length; i++) {
                tmp = feature_array[i];
                // Only 由高到低 maps to soldcount.
                if ("由高到低".equals(tmp)) {
                    it = new LableItem(tmp, null, "product", "soldcount", null,
                            false);
                } else {
                    it = new LableItem(tmp, null, "product", null, null, false);
                }
                parent.add(it);
            }

            salesVolumeCategoryWindow = new ListViewPopupWindow(this, parent,
                    sales_volume_layout, popupWidth, popupHeight);
            salesVolumeCategoryWindow.setCheck(this);
        }
        if (!salesVolumeCategoryWindow.isShowing()) {
            salesVolumeCategoryWindow.showAsDropDown(business_filter_ll, 0, 0);
        } else {
            salesVolumeCategoryWindow.dismiss();
        }

    }

    /**
     * 展示地图
     */
    private void showMap() {
        // 切换到地图页面
        Intent openMap = new Intent();
        // Overwrites the launch-extras bundle field; nothing below reads that field again.
        bundle = new Bundle();
        // listBusinesses is an ArrayList, so the cast to Serializable holds; the whole loaded
        // list, across all pages, goes to the map.
        bundle.putSerializable("bussinList",(Serializable) listBusinesses);
        MyDebugUtils.i(TAG, "二级页传给地图页数据条数： " + listBusinesses.size());
        bundle.putInt("parent", 1);
        bundle.putString("title", cat);
        openMap.putExtras(bundle);
        openMap.setClass(this, LocationOverlayActivity.class);
        startActivityForResult(openMap, REQUEST_CODE_MAP);
    }

    /**
     * 加载数据
     */
    private void loadBusinessDate(int dataType) {
        // Product mode ignores dataType and always uses the product search in loadData.
        if (isShop) {//请求商家
            switch (dataType) {
                case 4: // 商家菜单对应的商家列表
                // Types 4 and 8 use the same endpoint; they differ only in the league flag and cat
                // that initDate set.
                case 8:// 首页左上角活动精选 所对应的本店和分店

                    RequestParams params = new RequestParams();
                    params.put("lng", "" + UserSelectedAddress.myLongitude);
                    params.put("lat", "" + UserSelectedAddress.myLatitude);
                    params.put("cat", cat.trim());
                    params.put("page", "" + businessPage);
                    // On page 1 the grid is shown again, in case an earlier empty reply had
                    // swapped it for no_content.
                    if (businessPage == 1) {
                        no_content.setVisibility(View.GONE);
                        ptrlistv.setVisibility(View.VISIBLE);
                    }

                    // Constants.ORDER is static, so an order chosen here also holds for any other
                    // code that reads it.
                    params.put("order", "" + Constants.ORDER);
                    params.put("type", urltype);

                    // 判断当前的筛选条件
                    // 联盟商家
                    params.put("league", selectleagues);
                    // 外卖
                    params.put("takeout", selecttakeout);
                    // 送货上门
                    params.put("ondoor", selectdelivery);
                    // 预约服务
                    params.put("reserve", selectappointment);
                    // 团购活动
                    params.put("group", selectgroupbuy);
                    // 老板在线
                    params.put("online", selecttalkboss);

                    params.put("siteId", UserSelectedAddress.siteid);

                    String businessUrl = AsyncHttpClient.getUrlWithQueryString(false,
                            ApiUrls.BUSINESS.GET_BUS_LIST_V4, params);
                    MyDebugUtils.i(TAG, "请求商家列表" + businessUrl);
                    // The full URL is the cache key, so each page and filter mix has its own
                    // entry. Example: page 2 with takeout=1 misses a cached page 2 with takeout=0.
                    acaheKey = businessUrl;
                    JSONObject acacheJsonObj = acache.getAsJSONObject(acaheKey);
                    // A cache hit is parsed and posted to businessHanler as LOAD_DATA_SUCCESS, so
                    // cached and network replies go through the same handler code.
                    if (acacheJsonObj == null || acacheJsonObj.toString().equals("")) {
                        MyDebugUtils.i(TAG, "无缓存数据 访问网络 商家列表");
                        HttpUtil.get(businessUrl, new BaseDataHandler(this,
                                businessHanler, SelectBusinessResponse.class));
                    } else {
                        String s = acacheJsonObj.toString();
                        MyDebugUtils.i(TAG, "读取缓存数据：" + s);
                        try {
                            SelectBusinessResponse selectBusinessResponse = new Gson()
                                    .fromJson(s,
                                            SelectBusinessResponse.class);
                            Message message = businessHanler.obtainMessage();
                            message.obj = selectBusinessResponse;
                            message.what = Constants.LOAD_DATA_SUCCESS;// 加载成功
                            businessHanler.sendMessage(message);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            MobclickAgent.reportError(this, e);
                            MyDebugUtils.i(TAG, "商家列表解析缓存数据失败：");
                        }
                    }
                    break;
                // Search reads no cache and sends cat as "keyword", with the same filter flags as
                // the business list.
                case 5:// 首页搜索框对应的搜索
                    RequestParams params2 = new RequestParams();
                    params2.put("lng", "" + UserSelectedAddress.myLongitude);
                    params2.put("lat", "" + UserSelectedAddress.myLatitude);
                    params2.put("keyword", cat.trim());
                    params2.put("page", "" + businessPage);
                    params2.put("order", "" + Constants.ORDER);
                    params2.put("type", urltype);

                    // 判断当前的筛选条件
                    // 联盟商家
                    params2.put("league", selectleagues);
                    // 外卖
                    params2.put("takeout", selecttakeout);
                    // 送货上门
                    params2.put("ondoor", selectdelivery);
                    // 预约服务
                    params2.put("reserve", selectappointment);
                    // 团购活动
                    params2.put("group", selectgroupbuy);
                    // 老板在线
                    params2.put("online", selecttalkboss);

                    String businessUrl2 = AsyncHttpClient.getUrlWithQueryString(false,
                            ApiUrls.SEARCH, params2);
                    MyDebugUtils.i(TAG, "请求商家列表（搜索）" + businessUrl2);
                    HttpUtil.get(businessUrl2, new BaseDataHandler(this,
                            businessHanler, SelectBusinessResponse.class));
                    break;
                // Promotions send only the location, the page and an empty keyword; no filters
                // apply.
                case 7:// 首页左上角最新优惠
                    RequestParams params7 = new RequestParams();
                    params7.put("lng", "" + UserSelectedAddress.myLongitude);
                    params7.put("lat", "" + UserSelectedAddress.myLatitude);
                    params7.put("page", "" + businessPage);
                    params7.put("keyword", "");
                    String urlAllPromotion = AsyncHttpClient.getUrlWithQueryString(false,
                            ApiUrls.BUSINESS.ALL_PROMOTION, params7);
                    MyDebugUtils.i(TAG, "请求全部促销商家列表" + urlAllPromotion);
                    HttpUtil
                            .get(urlAllPromotion, new BaseDataHandler(this,
                                    allPromotionHandler, PromotionsResponse.class));
                    break;
                default:
                    break;
            }
        } else {//请求商品
            loadData();
        }

    }

    void loadData() {

        // Product search parameters: 10 items per page, page number as "p", location as "lat,lng",
        // and q="*" with t=product for all products.
        RequestParams params = new RequestParams();
        params.put("site", UserSelectedAddress.siteid);
        params.put("location", UserSelectedAddress.myLatitude + ","
                + UserSelectedAddress.myLongitude);
        params.put("rt", "json");
        params.put("size", "10");
        params.put("p", businessPage + "");
        params.put("from", "http://m.shop.example");
        params.put("hl", "no");
        params.put("q", "*");
        // 判断当前的排序（综合排序默认不传<如果不传则默认为综合排序>）
        if (currentSort != null) {
            params.put("sortby", currentSort);
        }

        // 商品出来
        params.put("t", "product");
        // 品牌
        if (pt != null) {
            params.put("pt", pt);
        }
        String url = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.SHOPMAIL.SEARCH,
                params);
        MyDebugUtils.i(TAG, "商家列表要访问商品的的url：" + url);
        // The anonymous TypeToken subclass keeps the generic TakeOutInfo<Frg_Product> type for
        // Gson in TakeOutHanlder.
        HttpUtil.get(url, new TakeOutHanlder(new TypeToken<TakeOutInfo<Frg_Product>>() {
        }.getType()), true);

    }

    /**
     * 重新加载
     */
    private void reLoadData() {
        MyDebugUtils.i(TAG, "reLoadData");
        // The page resets before the request so the handler treats the reply as page 1. Both lists
        // are emptied and notified so that the grid clears at once; products are not cleared here,
        // but parseSiteEntity empties them on page 1.
        businessPage = 1;
        listBusinesses.clear();
        listPromotion.clear();
        promotionListAdapter.notifyDataSetChanged();
        businesseslistAdapter.notifyDataSetChanged();
        loadBusinessDate(dataType);
        businessList.setSelection(0);
    }

    /**
     * 重新加载列表
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent's extras are not read; the reload uses the current dataType, cat and
        // filters.
        reLoadData();
        super.onNewIntent(intent);


    }

    /**
     * 解析商家列表的数据
     *
     * @param listBusinesses
     */
    private void parseListData(List<BusinessSimple> listBusinesses) {
        // Only notifies the adapter; BusinessHandler has already written the rows into
        // listBusinesses.
        businesseslistAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a Frg_Business from a BusinessSimple. Each is_* flag equal to 1 adds the matching
     * Frg_Business constant to auth, category holds only the current cat, and store is "lng,lat",
     * for example lng 121.4 and lat 31.2 give "121.4,31.2".
     */
    Frg_Business createBusiness(BusinessSimple business) {
        Frg_Business model = new Frg_Business();
        model.setName(business.getName());
        model.setAddress(business.getAddress());
        model.setLogo(business.getLogo());
        model.setBusiness_id((long) business.getBusiness_id());
        model.setScore_summary(business.getScore_summary());
        model.setAuth(new ArrayList<Long>());
        if (business.getIs_vip() == 1) {
            model.getAuth().add(Frg_Business.VIP);
        }
        if (business.getIs_group() == 1) {
            model.getAuth().add(Frg_Business.GROUP);
        }
        if (business.getIs_league() == 1) {
            model.getAuth().add(Frg_Business.LEAGUE);
        }
        model.setCategory(new ArrayList<String>());
        model.getCategory().add(cat);
        model.setStore(business.getLng() + "," + business.getLat());
        return model;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored and the screen keeps its current state.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CLASSIFY://其他分类选中的分类数据
                    cat = data.getStringExtra("cat");
                    urltype = data.getStringExtra("urltype");
                    // A reply without dataType falls back to 4, the business list.
                    dataType = data.getIntExtra("dataType", 4);
                    // The adapter must match the new dataType before reLoadData, since promotion
                    // and business replies fill different lists.
                    if (dataType == 7) {
                        businessList.setAdapter(promotionListAdapter);
                    } else {
                        businessList.setAdapter(businesseslistAdapter);
                    }
                    default_headerbar.setTitle(cat);
                    reLoadData();

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        MyDebugUtils.i(TAG, "onBackPressed");
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (allPromotionHandler != null) {
            allPromotionHandler.removeCallbacksAndMessages(null);
        }
        if (businessHanler != null) {
            businessHanler.removeCallbacksAndMessages(null);
        }

        if (siteInfoHandler != null) {
            siteInfoHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 加载商家列表数据
     */
    private class BusinessHandler extends Handler {

        /**
         * 弱引用
         */
        private WeakReference<SelectBusinessesActivity> mReference;

        public BusinessHandler(SelectBusinessesActivity activity) {
            mReference = new WeakReference<SelectBusinessesActivity>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            SelectBusinessesActivity activity = mReference.get();
            if (activity == null) {
                MyDebugUtils.e(TAG, "ACTIVITY不存在");
                return;
            }
            switch (msg.what) {
                case Constants.LOAD_DATA_SUCCESS:// 加载成功
                    // The load-more guard is cleared and the refresh indicator closes before
                    // parsing, so a slow parse does not block the next page.
                    activity.isLoad = false;
                    activity.ptrlistv.onRefreshComplete();
                    SelectBusinessResponse selectBusinessResponse = (SelectBusinessResponse) msg.obj;
                    List<BusinessSimple> business = selectBusinessResponse.getBusiness();
                    if (business != null) {
                        // Page 1 replaces the list, and an empty first page swaps the grid for
                        // no_content. Later pages only append, so an empty later page adds
                        // nothing.
                        if (businessPage == 1) {
                            listBusinesses.clear();
                            if (business.size() == 0) {
                                no_content.setVisibility(View.VISIBLE);
                                ptrlistv.setVisibility(View.GONE);
                                MyDebugUtils.toast(SelectBusinessesActivity.this, "没有更多数据");
                            }
                        }
                        listBusinesses.addAll(business);
                    } else {
                        // A null business list on page 1 empties the grid; on any page the
                        // no-more-data toast shows.
                        if (businessPage == 1) {
                            listBusinesses.clear();
                            no_content.setVisibility(View.VISIBLE);
                            ptrlistv.setVisibility(View.GONE);
                        }
                        MyDebugUtils.toast(SelectBusinessesActivity.this, "没有更多数据");
                    }
                    parseListData(business);
                    break;
                case Constants.LOAD_DATA_FAILED:// 加载失败
                    // A failed request leaves the loaded rows as they were.
                    MyDebugUtils.toast(SelectBusinessesActivity.this, "没有更多数据");
                    break;
                default:
                    break;
            }
            // Messages other than LOAD_DATA_FINISH close a refresh still in progress and clear
            // both flags.
            if (msg.what != Constants.LOAD_DATA_FINISH) {// 网络错误时不结束刷新
                if (ptrlistv.isRefreshing()) {
                    if (isLoad) {
                        isLoad = false;
                    }
                    if (isFresh) {
                        isFresh = false;
                    }
                    ptrlistv.onRefreshComplete();
                }
            }

        }

    }

    /**
     * 加载全部最新促销数据
     */
    private class AllPromotionHandler extends Handler {
        /**
         * 弱引用
         */
        private WeakReference<SelectBusinessesActivity> mReference;
        public AllPromotionHandler(SelectBusinessesActivity activity) {
            mReference = new WeakReference<SelectBusinessesActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            SelectBusinessesActivity activity = mReference.get();
            if (activity == null) {
                MyDebugUtils.e(TAG, "ACTIVITY不存在");
                return;
            }
            switch (msg.what) {
                case Constants.LOAD_DATA_SUCCESS:// 加载成功
                    activity.isLoad = false;
                    activity.ptrlistv.onRefreshComplete();
                    PromotionsResponse promotionsResponse = (PromotionsResponse) msg.obj;
                    List<PreferentialListEntity> preferentialList = promotionsResponse.getPreferentialList();
                    // The page is read once so that every check below uses the page this reply
                    // belongs to.
                    int page = activity.businessPage;
                    if (preferentialList == null) {
                        // 第几页返回的结果为0
                        if (page == 1) {
                            activity.no_content.setVisibility(View.VISIBLE);
                            activity.ptrlistv.setVisibility(View.GONE);
                        }
                        MyDebugUtils.toast(activity, "没有更多数据");
                    } else {
                        // 第几页返回的结果存的个数
                        int size = preferentialList.size();
                        if (size == 0 && page == 1) {
                            MyDebugUtils.toast(activity, "没有更多数据");
                            activity.no_content.setVisibility(View.VISIBLE);
                            activity.ptrlistv.setVisibility(View.GONE);

                            // An empty first page shows no_content and returns before the notify;
                            // an empty later page only toasts and leaves the list as it was.
                            return;
                        } else if (size == 0 && page > 1) {
                            MyDebugUtils.toast(activity, "没有更多数据");
                            return;
                        }
                        // 如果小于一页的条数，提示已经到最后一页
                        if (size < 20) {
                            MyDebugUtils.toast(activity, "没有更多数据");
                        }
                        if (page == 1) {
                            activity.listPromotion.clear();
                        }
                        for (PreferentialListEntity model : preferentialList) {
                            activity.listPromotion.add(model);
                        }
                        activity.promotionListAdapter.notifyDataSetChanged();
                    }
                    break;
                case Constants.LOAD_DATA_FAILED:// 加载失败
                    MyDebugUtils.toast(activity, "没有更多数据");
                    // Failure clears the guard and closes the indicator so that load-more can be
                    // tried again.
                    activity.isLoad = false;
                    activity.ptrlistv.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    }

    private class ListViewItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view,
                                int position, long id) {
            // In promotion mode each row is a PreferentialListEntity and always opens
            // BusinessesActivity by its business id.
            if (dataType == 7) {
                PreferentialListEntity promotionEntity = (PreferentialListEntity) parent.getAdapter()
                        .getItem(position);
                BusinessesActivity.actionStart(SelectBusinessesActivity.this, promotionEntity.getBusiness_id());
            } else {
                Object object = parent.getAdapter().getItem(position);
                // 进入商家详情页面
                if (object instanceof BusinessSimple) {
                    BusinessSimple businessEntity = (BusinessSimple) object;

                    MyDebugUtils.i(TAG,
                            "listview中选取的商户id值：" + businessEntity.getBusiness_id());
                    MyDebugUtils.i(TAG,
                            "listview中选取的商户名称：" + businessEntity.getBusiness_name());

                    for (int i = 0; i < isInstitution.length; i++) {
                        if (cat.equals(isInstitution[i])) {
                            InstitutionActivity.actionStart(SelectBusinessesActivity.this, businessEntity.getBusiness_id());
                            return;
                        }
                    }
                    BusinessesActivity.actionStart(SelectBusinessesActivity.this, businessEntity.getBusiness_id());
                } else {
                    // Any row that is not a BusinessSimple is taken to be a product from
                    // TakeOutAdapter and opens the product page.
                    Frg_Product product = (Frg_Product) object;
                    ProductActivity.activityStart(SelectBusinessesActivity.this, product.getBusiness_id(),product.getProduct_id());
                }
            }

        }

    }

    void selectCategory() {

        // Businesses use one column with zero spacing, and products use two columns with spaceHDp
        // gaps; the adapter is swapped to match the mode.
        if (isShop) {
            businessList.setNumColumns(1);
            businessList.setHorizontalSpacing(defaultHDp);
            businessList.setVerticalSpacing(defaultHDp);
            businessList.setPadding(defaultHDp, defaultHDp, defaultHDp,
                    defaultHDp);
            merchant_layout.setVisibility(View.VISIBLE);
            commodity_layout.setVisibility(View.GONE);
            businessList.setAdapter(businesseslistAdapter);
        } else {
            businessList.setNumColumns(2);
            businessList.setHorizontalSpacing(spaceHDp);
            businessList.setVerticalSpacing(spaceHDp);
            businessList.setPadding(spaceHDp, spaceHDp, spaceHDp, spaceHDp);
            commodity_layout.setVisibility(View.VISIBLE);
            merchant_layout.setVisibility(View.GONE);
            businessList.setAdapter(adapter);

        }

    }

    /**
     * Receives product-search replies from TakeOutHanlder. It has no weak reference, which is why
     * onDestroy removes its pending messages.
     */
    private class SiteInfoHandler extends Handler {
        // 成功加载信息
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.LOAD_DATA_SUCCESS:// 加载成功
                    MyDebugUtils.i(TAG, "LOAD_DATA_SUCCESS");

                    TakeOutInfo site = (TakeOutInfo) msg.obj;
                    // A null parse result is handled like an empty reply: a toast, and no_content
                    // when it is page 1.
                    if (site == null) {
                        MyDebugUtils.e(TAG, "SiteInfoHandler site 为空");
                        MyDebugUtils.toast(SelectBusinessesActivity.this, "暂无更多数据");
                        if (businessPage == 1) {
                            no_content.setVisibility(View.VISIBLE);
                            ptrlistv.setVisibility(View.GONE);
                        }
                        break;
                    }

                    try {
                        // The adapter is notified only after parseSiteEntity has changed products.
                        parseSiteEntity(site);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyDebugUtils.e(TAG, "parseSiteEntity 出错");
                    }
                    break;
                default:
                    break;
            }

            // Runs for every message, LOAD_DATA_FAILED included, which only reaches the default
            // case above, so a failed product request still closes the refresh.
            if (ptrlistv.isRefreshing()) {
                if (isLoad) {
                    isLoad = false;
                }
                if (isFresh) {
                    isFresh = false;
                }
                ptrlistv.onRefreshComplete();
            }

        }
    }

    /**
     * Parses a product-search body with Gson into the given type and passes the result to
     * siteInfoHandler on the main thread.
     */
    class TakeOutHanlder extends AsyncHttpResponseHandler {

        Type type;

        public TakeOutHanlder(Type type) {
            this.type = type;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                // A null body, or any decode or parse exception, is sent to onFailure, so the
                // handler always gets a success or a failure message.
                if (responseBody != null) {
                    Message msg = siteInfoHandler.obtainMessage();
                    Gson gson = new Gson();
                    // The body is decoded as UTF-8 before parsing; Gson can return null here, and
                    // SiteInfoHandler handles that case.
                    Object info = gson.fromJson(new String(responseBody,
                            "UTF-8"), type);
                    msg.obj = info;
                    msg.what = Constants.LOAD_DATA_SUCCESS;// 加载成功
                    siteInfoHandler.sendMessage(msg);
                } else {
                    onFailure(statusCode, headers, responseBody,
                            new RuntimeException("返回的数据有误!!"));
                }
            } catch (Exception e) {
                onFailure(statusCode, headers, responseBody, e);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] responseBody, Throwable error) {
            // Failure posts LOAD_DATA_FAILED without an object, then logs the error text.
            Message msg = siteInfoHandler.obtainMessage();
            msg.what = Constants.LOAD_DATA_FAILED;// 加载失败
            siteInfoHandler.sendMessage(msg);
            MyDebugUtils.e("失败", error.toString());
        }

    }

}
