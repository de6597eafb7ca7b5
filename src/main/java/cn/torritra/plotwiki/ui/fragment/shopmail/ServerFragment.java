/*
 * Shows a paged search of merchants or products in a pull-to-refresh grid, as a one-column
 * merchant list or a two-column product grid. Filter popups report the user's choice through
 * check(). It updates the shared mode, sort key, label and page, then calls loadData. loadData
 * turns that state and the user's selected site and location into a query, cancels an unfinished
 * request and starts a GET. Its TakeOutHanlder parses the JSON with Gson and posts a message to
 * SiteInfoHandler, which replaces or appends results, reapplies the layout and ends the refresh
 * state. The isFresh and isLoad flags stop a second refresh or load-more from starting until the
 * handler clears them.
 */
package cn.torritra.plotwiki.ui.fragment.shopmail;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.domain.services.shopMail.Frg_Business;
import cn.torritra.plotwiki.domain.services.shopMail.Frg_Product;
import cn.torritra.plotwiki.domain.services.shopMail.TakeOutInfo;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.ui.activity.services.business.BusinessesActivity;
import cn.torritra.plotwiki.ui.activity.services.business.ProductActivity;
import cn.torritra.plotwiki.ui.adapter.TakeOutAdapter;
import cn.torritra.plotwiki.ui.base.BaseFragment;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshBase;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshGridView;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.Tos;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the filter bar, the item listener for the result grid and the
 * Check callback that every filter popup reports to.
 */
public class ServerFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ListViewPopupWindow.Check {

    public static final String TAG = ServerFragment.class.getSimpleName();
    /** 频道ID */
    public static final String CHANNEL_TAB = "server";

    /**
     * Set by the Runnable posted in initView once the category bar is laid out, and handed to each
     * popup so it spans the screen width and the space below the bar.
     */
    private int popupWidth;
    private int popupHeight;
    /**
     * One-based page sent as the p parameter. It is reset to 1 on refresh and on any filter
     * choice, raised by load-more, and stepped back when a load-more fails.
     */
    private int page = 1;
    private boolean isShop = true;///false为第二个框,true为第一个框
    private GridView contentGridView;
    TakeOutAdapter adapter;
    /**
     * Both lists are passed to TakeOutAdapter by reference and changed in place, so
     * notifyDataSetChanged shows new results without a new adapter.
     */
    private List<Frg_Business> shops;
    private List<Frg_Product> products;
    /**
     * Popups are built on first tap and stay null until then, which is why check() tests each one
     * before clearing it.
     */
    ListViewPopupWindow mainCategoryWindow;
    ListViewPopupWindow featureCategoryWindow;
    ListViewPopupWindow distanceCategoryWindow;
    ListViewPopupWindow salesVolumeCategoryWindow;
    ListViewPopupWindow priceCategoryWindow;
    ListViewPopupWindow mDistanceCategoryWindow;
    /**
     * Handle of the last search. loadData cancels it if it is still running before it starts
     * another.
     */
    RequestHandle handle;
    private View categoryBarView;
    private SpinnerView categoryMainLayout;
    private SpinnerView distanceLayout;
    private SpinnerView featureLayout,commodityDistanceLayout;
    private View searchLayout,commodityLayout;
    private View merchantLayout;
    private SpinnerView salesVolumeLayout,priceDistanceLayout;
    private Long start;
    private Long total;
    /**
     * Grid spacing and padding in pixels: defaultHDp (0) for the merchant list, spaceHDp for the
     * product grid.
     */
    private int defaultHDp;
    private int spaceHDp;
    private SiteInfoHandler siteInfoHandler;
    /**
     * Sent as sortby and auth. A null value leaves that parameter out of the query.
     */
    private String currentSort;
    private String label;
    private PullToRefreshGridView shopmailContentListView;
    /**
     * Guard flags for pull-to-refresh and load-more, set by the listeners in initView and cleared
     * in SiteInfoHandler.
     */
    private boolean isFresh=false;
    private boolean isLoad=false;
    /**
     * Same values that selectCategory passes to adapter.setTAB for each mode.
     */
    public static final int SHOP = 1;
    public static final int PRODUCT = 2;

    /**
     * Registers this fragment's channel id with the base class.
     */
    public ServerFragment() {
        setID(CHANNEL_TAB);
    }

    /**
     * rootView is inflated and set up only once and reused on later calls. The init order matters:
     * the views must exist before the adapter and listeners, and siteInfoHandler must exist before
     * the first request's reply arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frg_merchant_product, null);
            initView();
            initAdapter();
            initListener();
            initData();
        }
        // A View can have only one parent, so the cached root is detached from its old container
        // before it is returned for reuse.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 初始化View
     */
    void initView() {
        searchLayout = rootView.findViewById(R.id.search_layout);
        categoryBarView = rootView.findViewById(R.id.category_bar);
        categoryMainLayout = (SpinnerView) rootView.findViewById(R.id.category_main_layout);
        merchantLayout = rootView.findViewById(R.id.merchant_layout);
        featureLayout = (SpinnerView) rootView.findViewById(R.id.feature_layout);
        distanceLayout = (SpinnerView) rootView.findViewById(R.id.distance_layout);
        commodityLayout = rootView.findViewById(R.id.commodity_layout);
        salesVolumeLayout = (SpinnerView) rootView.findViewById(R.id.sales_volume_layout);
        priceDistanceLayout = (SpinnerView) rootView.findViewById(R.id.price_layout1);
        commodityDistanceLayout = (SpinnerView) rootView.findViewById(R.id.commodity_distance_layout);
        shopmailContentListView = (PullToRefreshGridView) rootView.findViewById(R.id.shopmail_content_list);
        // The adapter and the item listener go on the inner GridView, not on the pull-to-refresh
        // wrapper.
        contentGridView = shopmailContentListView.getRefreshableView();
        contentGridView.setNumColumns(1);
        // Posted so it runs after layout, when the bar's screen position and measured height are
        // known. popupHeight is the space from the bar's bottom edge to the screen bottom; for
        // example, a 1920 px screen with the bar at y=300 and 120 px tall gives 1920-300-120 =
        // 1500.
        categoryBarView.post(new Runnable() {
            @SuppressWarnings("deprecation")
            @Override
            public void run() {
                int[] locations = new int[2];
                categoryBarView.getLocationOnScreen(locations);
                int categoryBarHeight = categoryBarView.getMeasuredHeight();
                Resources resources = getResources();
                DisplayMetrics dm = resources.getDisplayMetrics();
                int screenHeight = dm.heightPixels;
                popupWidth = dm.widthPixels;
                popupHeight = screenHeight - locations[1] - categoryBarHeight;

            }
        });
        // A refresh always restarts at page 1, so the handler replaces the list instead of
        // appending. Further pulls are ignored while isFresh is set.
        shopmailContentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener(){
            @Override
            public void onRefresh() {
                if (!isFresh){
                    isFresh = true;
                    page = 1;
                    loadData();
                }
            }
        });
        shopmailContentListView.setLoadMore(true);
        // Load-more asks for the next page, which the handler appends. If that request fails, the
        // handler undoes the page++.
        shopmailContentListView.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener(){
            @Override
            public void onLoadMore() {
                if (!isLoad){
                    isLoad = true;
                    page++;
                    loadData();
                }
            }
        });
    }

    /**
     * Lists start empty and are shared with the adapter, which reads from whichever one matches
     * the current mode.
     */
    void initAdapter() {
        shops = new ArrayList<Frg_Business>();
        products = new ArrayList<Frg_Product>();
        adapter = new TakeOutAdapter(getActivity(), shops, products);
        contentGridView.setAdapter(adapter);
    }

    void initListener() {
        contentGridView.setOnItemClickListener(this);
        searchLayout.setOnClickListener(this);
        categoryMainLayout.setOnClickListener(this);
        featureLayout.setOnClickListener(this);
        distanceLayout.setOnClickListener(this);
        salesVolumeLayout.setOnClickListener(this);
        priceDistanceLayout.setOnClickListener(this);
        commodityDistanceLayout.setOnClickListener(this);
    }

    /**
     * The clicked item's runtime type picks the target screen. Anything that is not a Frg_Business
     * is cast to Frg_Product, so the adapter must only return these two types.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = parent.getAdapter().getItem(position);
        if (object instanceof Frg_Business){
            Frg_Business business = (Frg_Business) object;
            BusinessesActivity.actionStart(getActivity(),business.getBusiness_id());
        } else {
            Frg_Product product = (Frg_Product) object;
            ProductActivity.activityStart(getActivity(),product.getBusiness_id(),product.getProduct_id());
        }
    }
    /**
     * 初始化Data
     */
    void initData() {
        // The no-argument Handler binds to the calling thread's looper; here that is the main
        // thread, so list updates run on the UI thread.
        this.siteInfoHandler = new SiteInfoHandler();
        // getDimension returns pixels, truncated here to int.
        spaceHDp = (int) MyApplication.getInstance().getResources().getDimension(R.dimen.default_gridview_h_space);
        defaultHDp = 0;
        loadData();
    }

    //加载数据
    void loadData() {
        // Builds the search query from the shared state. size 10 is the page size, p is the page
        // number, and the keys crc/pt, t and isshop depend on the merchant or product mode.
        RequestParams param=new RequestParams();
        param.put("site", UserSelectedAddress.siteid);
        param.put("location",UserSelectedAddress.myLatitude+","+UserSelectedAddress.myLongitude);
        param.put("rt","json");
        param.put("size","10");
        param.put("p",""+page);
        param.put("from","http://m.portal.example");
        param.put("hl","no");
        param.put("q","*");
        if (isShop){
            param.put("crc", "3");
        } else {
            param.put("pt","3");
        }
        param.put("imagepath","abs");
        // sortby and auth are added only when a popup set them, so a null sort or label means the
        // server's default.
        if (currentSort != null){
            param.put("sortby",currentSort);
        }
        if (label !=null){
            param.put("auth",label);
        }
        if (isShop) {
            param.put("t", "business");
            param.put("isshop","1");
        } else {
        param.put("t","product");}
        String url = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.SHOPMAIL.SEARCH, param);
        MyDebugUtils.i(TAG, "便民服务要访问的URL：" + url);
        // Any unfinished earlier request is cancelled before the new one starts, so only the
        // latest parameters are being fetched.
        if (handle != null && !handle.isFinished()) {
            handle.cancel(true);
        }
        // The TypeToken keeps the generic argument, so Gson builds the results as Frg_Business or
        // Frg_Product objects instead of untyped maps.
        if (isShop) {
            handle = HttpUtil.get(url, new TakeOutHanlder((new TypeToken<TakeOutInfo<Frg_Business>>(){}).getType()), true);
        } else {
            handle = HttpUtil.get(url, new TakeOutHanlder((new TypeToken<TakeOutInfo<Frg_Product>>() {}).getType()), true);
        }
    }
    /**
     * Called by every popup. Every choice resets to page 1. The two main-tab items switch the
     * mode, take their sort and label (both null as built in showMainCategory) and clear the
     * popups of the mode being left.
     */
    @Override
    public void check(ListViewPopupWindow popupWindow, String tab, String label, String sort) {
        page=1;
        if (tab.equals("商家")||tab.equals("商品")) {
           this.currentSort=sort;
            this.label=label;
            if (tab.equals("商家")) {
                isShop = true;
                if (mDistanceCategoryWindow!=null) {
                    mDistanceCategoryWindow.clear();
                    mDistanceCategoryWindow.update();
                }
                if(priceCategoryWindow!=null) {
                    priceCategoryWindow.clear();
                    priceCategoryWindow.update();
                }
                if (salesVolumeCategoryWindow!=null) {
                    salesVolumeCategoryWindow.clear();
                    salesVolumeCategoryWindow.update();
                }
            } else {
                isShop = false;
                if (distanceCategoryWindow!=null) {
                    distanceCategoryWindow.clear();
                    distanceCategoryWindow.update();
                }
                if (featureCategoryWindow!=null) {
                    featureCategoryWindow.clear();
                    featureCategoryWindow.update();
                }
            }
            // Pending success messages are dropped so a reply queued for the old mode is not
            // parsed into the new mode's list. The layout is switched before the reload.
            selectCategory();
            adapter.notifyDataSetChanged();
            siteInfoHandler.removeMessages(Constants.LOAD_DATA_SUCCESS);
            loadData();
        } else {
            // Merchant filters share the tab "business". The feature popup sets only the label;
            // the distance popup sets only the sort, so the two combine.
            if (tab.equals("business")) {
                if (popupWindow == featureCategoryWindow) {
                    this.label = label;
                } else {
                    this.currentSort = sort;
                }
            } else {
                // Product filters drop the label and each sets the sort on its own, so the other
                // two product popups are cleared. For example, choosing the price popup's
                // low-to-high entry sends sortby=price and clears the sales and distance popups.
                this.label=null;
                this.currentSort=sort;
                if (popupWindow==mDistanceCategoryWindow) {
                    if(salesVolumeCategoryWindow!=null) {
                        salesVolumeCategoryWindow.clear();
                        salesVolumeCategoryWindow.update();
                    }
                    if(priceCategoryWindow!=null) {
                        priceCategoryWindow.clear();
                        priceCategoryWindow.update();
                    }
                } else if (popupWindow == salesVolumeCategoryWindow) {
                    if (mDistanceCategoryWindow!=null) {
                        mDistanceCategoryWindow.clear();
                        mDistanceCategoryWindow.update();
                    }
                    if(priceCategoryWindow!=null) {
                        priceCategoryWindow.clear();
                        priceCategoryWindow.update();
                    }
                } else {
                    if (mDistanceCategoryWindow!=null) {
                        mDistanceCategoryWindow.clear();
                        mDistanceCategoryWindow.update();
                    }
                    if (salesVolumeCategoryWindow!=null) {
                        salesVolumeCategoryWindow.clear();
                        salesVolumeCategoryWindow.update();
                    }
                }
            }
            loadData();
        }
    }

    /**
     * Sends each filter-bar tap to the popup for that view id. The search area opens
     * SearchActivity instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_layout:
                Intent intent = new Intent(getActivity(),SearchActivity.class);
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
            default:
                break;
        }
    }
    /**
     * The first item is created checked, marking merchant mode as the starting choice, which
     * matches isShop = true. Each tap toggles the popup, which drops 5 px below the category bar.
     */
    void showMainCategory() {
        if (mainCategoryWindow == null) {
            List<LableItem> items = new ArrayList<LableItem>();
            LableItem item1 = new LableItem("按商家", null, "商家", null, null, true);
            LableItem item2 = new LableItem("按商品", null, "商品", null, null, false);
            items.add(item1);
            items.add(item2);
            mainCategoryWindow = new ListViewPopupWindow(getActivity(), items, categoryMainLayout,popupWidth,popupHeight);
            mainCategoryWindow.setCheck(this);

        }
        if (!mainCategoryWindow.isShowing()) {
            mainCategoryWindow.showAsDropDown(categoryBarView,0,5);
        } else {
            mainCategoryWindow.dismiss();
        }
    }

    /**
     * One item per MerchantCategory value. Its label is turned into a string and becomes the auth
     * parameter when chosen.
     */
    void showFeatureCategory() {
        if (featureCategoryWindow == null) {
            List<LableItem> items = new ArrayList<LableItem>();
            for (MerchantCategory b : MerchantCategory.values()) {
                items.add(new LableItem(b.getName(), b.getLogo(), "business", null, b.getLabel()+"", false));
            }
            featureCategoryWindow = new ListViewPopupWindow(getActivity(), items, featureLayout,popupWidth,popupHeight);
            featureCategoryWindow.setCheck(this);
        }
        if (!featureCategoryWindow.isShowing()) {
            featureCategoryWindow.showAsDropDown(categoryBarView,0,5);
        } else {
            featureCategoryWindow.dismiss();
        }
    }
    /**
     * Only the entry equal to the nearest-first text carries the sort key "location". Any other
     * entry has a null sort, which removes sortby from the next query.
     */
    void showDistanceCategory() {
        if (distanceCategoryWindow == null) {
            List<LableItem> items = new ArrayList<LableItem>();
            String[] dis = getResources().getStringArray(R.array.takeout_distance_category);
            for (String s : dis) {
                LableItem item = new LableItem(s, null, "business", null, null, false);
                if (s.equals("由近到远")) {
                    item = new LableItem(s, null, "business", "location", null, false);
                }
                items.add(item);
            }
            distanceCategoryWindow = new ListViewPopupWindow(getActivity(), items, distanceLayout,popupWidth,popupHeight);
            distanceCategoryWindow.setCheck(this);
        }
        if (!distanceCategoryWindow.isShowing()) {
            distanceCategoryWindow.showAsDropDown(categoryBarView,0,5);
        } else {
            distanceCategoryWindow.dismiss();
        }
    }
    /**
     * Same distance entries as showDistanceCategory but tagged "product", so check() handles them
     * in the product branch and clears the other product popups.
     */
    void showMDistanceCategory() {
        if (mDistanceCategoryWindow == null) {
            List<LableItem> items = new ArrayList<LableItem>();
            String[] dis = getResources().getStringArray(R.array.takeout_distance_category);
            for (String s : dis) {
                LableItem item = new LableItem(s, null, "product", null, null, false);
                if (s.equals("由近到远")) {
                    item = new LableItem(s, null, "product", "location", null, false);
                }
                items.add(item);
            }
            mDistanceCategoryWindow = new ListViewPopupWindow(getActivity(), items, commodityDistanceLayout,popupWidth,popupHeight);
            mDistanceCategoryWindow.setCheck(this);
        }
        if (!mDistanceCategoryWindow.isShowing()) {
            mDistanceCategoryWindow.showAsDropDown(categoryBarView,0,5);
        } else {
            mDistanceCategoryWindow.dismiss();
        }
    }
    /**
     * The two ordering entries map to "price" and "price-desc". Any other entry sends no sort.
     */
    void showpPriceCategory() {
        if (priceCategoryWindow == null) {
            List<LableItem> items = new ArrayList<LableItem>();
            String[] pri = getResources().getStringArray(R.array.takeout_price_category);
            for (String s : pri) {
                LableItem item = new LableItem(s, null, "product", null, null, false);
                if (s.equals("由低到高")) {
                    item = new LableItem(s, null, "product", "price", null, false);
                } else if (s.equals("由高到低")) {
                    item = new LableItem(s, null, "product", "price-desc", null, false);
                }
                items.add(item);
            }
            priceCategoryWindow = new ListViewPopupWindow(getActivity(), items, priceDistanceLayout,popupWidth,popupHeight);
            priceCategoryWindow.setCheck(this);
        }
        if (!priceCategoryWindow.isShowing()) {
            priceCategoryWindow.showAsDropDown(categoryBarView,0,5);
        } else {
            priceCategoryWindow.dismiss();
        }
    }
    /**
     * Only the high-to-low entry sorts, using "soldcount". Other entries clear the sort.
     */
    void showSalesVolumeCategory() {
        if (salesVolumeCategoryWindow == null) {
            List<LableItem> items = new ArrayList<LableItem>();
            String[] sal = getResources().getStringArray(R.array.takeout_sales_volume_category);
            for (String s : sal) {
                LableItem item = new LableItem(s, null, "product", null, null, false);
                if (s.equals("由高到低")) {
                    item = new LableItem(s, null, "product", "soldcount", null, false);
                }
                items.add(item);
            }
            salesVolumeCategoryWindow = new ListViewPopupWindow(getActivity(), items, salesVolumeLayout,popupWidth,popupHeight);
            salesVolumeCategoryWindow.setCheck(this);
        }
        if (!salesVolumeCategoryWindow.isShowing()) {
            salesVolumeCategoryWindow.showAsDropDown(categoryBarView,0,5);
        } else {
            salesVolumeCategoryWindow.dismiss();
        }
    }
    /**
     * Mode is read at parse time. Page 1 replaces the list and later pages append. An empty result
     * keeps the current list and shows a toast; a null result leaves the list as it is (already
     * cleared on page 1). An exception is only logged.
     */
    @SuppressWarnings("unchecked")
    private void parseSiteEntity(TakeOutInfo takeOutInfo) {
        total=takeOutInfo.getTotal();
        start=takeOutInfo.getStart();
        if (isShop) {
            try {
                List s = takeOutInfo.getResults();
                if (page <= 1) {
                    shops.clear();
                }
                if (s != null) {
                    if (s.size() != 0) {
                        shops.addAll(s);
                    } else {
                        Tos.show("暂无更多数据");
                    }
                }
            } catch (Exception e) {
                MyDebugUtils.i(TAG,"切换速度过快，导致数据造型异常"+e.toString());
            }
        } else {
            try {
                    List s = takeOutInfo.getResults();
                    if (page <= 1) {
                        products.clear();
                    }
                    if (s != null) {
                        if (s.size() != 0) {
                            products.addAll(s);
                        } else {
                            Tos.show("暂无更多数据");
                        }
                    }
            } catch (Exception e) {
                MyDebugUtils.i(TAG,"切换速度过快，导致数据造型异常"+e.toString());
            }
        }
    }

    /**
     * 根据分类切换界面样式
     */
    void selectCategory(){
        if (isShop) {
            contentGridView.setNumColumns(1);
            contentGridView.setHorizontalSpacing(defaultHDp);
            contentGridView.setVerticalSpacing(defaultHDp);
            contentGridView.setPadding(defaultHDp,defaultHDp,defaultHDp,defaultHDp);
            contentGridView.setNumColumns(1);
            adapter.setTAB(1);
            merchantLayout.setVisibility(View.VISIBLE);
            commodityLayout.setVisibility(View.GONE);
        } else {
            contentGridView.setNumColumns(2);
            contentGridView.setHorizontalSpacing(spaceHDp);
            contentGridView.setVerticalSpacing(spaceHDp);
            contentGridView.setPadding(spaceHDp,spaceHDp,spaceHDp,spaceHDp);
            adapter.setTAB(2);
            merchantLayout.setVisibility(View.GONE);
            commodityLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Receives the reply messages posted by TakeOutHanlder. After any message it ends a running
     * refresh and clears both guard flags.
     */
    private class SiteInfoHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // The code here has to match msg.what in TakeOutHanlder.onSuccess. Any other code
                // skips parsing and ends the refresh state below.
                case Constants.LOAD_DATA_SUCCESS:
                    MyDebugUtils.i(TAG, "LOAD_DATA_SUCCESS");
                    TakeOutInfo takeOutInfo = (TakeOutInfo) msg.obj;
                    // A null body skips parsing but still reaches the refresh cleanup after the
                    // switch.
                    if (takeOutInfo == null) {
                        MyDebugUtils.e(TAG, "SiteInfoHandler site 为空");
                        break;
                    }
                    try {
                        parseSiteEntity(takeOutInfo);
                        selectCategory();
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyDebugUtils.e(TAG, "parseSiteEntity 出错");
                    }
                    break;
                case Constants.LOAD_DATA_FAILED:
                    // Only a failed load-more steps back, so the next load-more asks for the same
                    // page again; for example, a failure on page 3 sets page to 2 and the next
                    // load-more asks for 3.
                    if (isLoad && page > 1) {
                        page--;
                    }
                    break;
                default:
                    break;
            }
            if (shopmailContentListView.isRefreshing()) {
                if (isLoad) {
                    isLoad = false;
                }
                if (isFresh) {
                    isFresh = false;
                }
                shopmailContentListView.onRefreshComplete();
            }
        }
    }
    /**
     * Holds the result type chosen in loadData, so one class can parse both merchant and product
     * replies.
     */
    class TakeOutHanlder extends AsyncHttpResponseHandler {
        Type type;

        public TakeOutHanlder(Type type) {
            this.type = type;
        }

        /**
         * Decodes the body as UTF-8 and parses it with the given type. A null body or a parse
         * exception goes to onFailure, so the handler always receives one message per reply.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                byte[] responseBody) {
            try {
                if (responseBody != null) {
                    Message msg = siteInfoHandler.obtainMessage();
                    String respStr = new String(responseBody, "UTF-8");
                    Gson gson = new Gson();
                    msg.obj = gson.fromJson(respStr,type);
                    msg.what = Constants.LOAD_DATA_SUCCESS;
                    siteInfoHandler.sendMessage(msg);
                } else {
                    onFailure(statusCode, headers, responseBody,
                            new RuntimeException("返回的数据有误!!"));
                }
            } catch (Exception e) {
                onFailure(statusCode, headers, responseBody, e);
            }
        }

        /**
         * Used both for network failures and for bodies onSuccess could not parse.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers,
                byte[] responseBody, Throwable error) {
            Message msg = siteInfoHandler.obtainMessage();
            // handleMessage steps a load-more page back for this code and ends the refresh state.
            msg.what = Constants.LOAD_DATA_FAILED;
            siteInfoHandler.sendMessage(msg);
            MyDebugUtils.e("失败", error.toString());
        }

    }
}
