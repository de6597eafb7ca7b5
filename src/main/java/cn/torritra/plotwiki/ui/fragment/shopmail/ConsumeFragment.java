/*
 * Shows a pull-to-refresh grid of either shops or products fetched from a search endpoint, with
 * dropdown filter windows above it. Every load goes through loadData, which builds a query from
 * the shared mode flag isShop, the page number and the optional label and currentSort fields, then
 * sends it with HttpUtil. TakeOutHanlder parses the JSON reply and posts it as a message to
 * SiteInfoHandler, which merges the results into the lists the adapter shows and ends the refresh
 * animation. Filter windows call back into check, which updates the shared filter state, resets
 * paging and reloads.
 */
package cn.torritra.plotwiki.ui.fragment.shopmail;

import android.content.Intent;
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
 * 消费购物频道
 */
public class ConsumeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        ListViewPopupWindow.Check {

    public static final String TAG = ConsumeFragment.class.getSimpleName();

    /**
     * Passed to setID by the constructor as this fragment's identifier.
     */
    public static final String CHANNEL_TAB = "buy";

    /**
     * 商家
     */
    public static final int SHOP = 1;
    /**
     * 商品
     */
    public static final int PRODUCT = 2;
    private View searchLayout;
    private View categoryBarView;
    /**
     * Filter bar buttons; each one opens its own ListViewPopupWindow when tapped and is also
     * passed to that window's constructor.
     */
    private SpinnerView categoryMainLayout;
    private SpinnerView featureLayout;
    private SpinnerView distanceLayout;
    private SpinnerView salesVolumeLayout;
    private SpinnerView priceDistanceLayout;
    private SpinnerView commodityDistanceLayout;

    /**
     * The two filter groups; selectCategory shows merchantLayout in shop mode and commodityLayout
     * in product mode.
     */
    private View commodityLayout;
    private View merchantLayout;

    /**
     * Backing lists handed to TakeOutAdapter; they are only assigned in initAdapter and are then
     * cleared and filled in place, so the adapter keeps seeing the same instances.
     */
    private List<Frg_Product> products;
    private List<Frg_Business> shops;
    private GridView contentGridView;

    private PullToRefreshGridView shopmailContentListView;

    /**
     * Copied from each parsed reply in parseSiteEntity.
     */
    private Long total;
    private Long start;
    TakeOutAdapter adapter;

    /**
     * spaceHDp is the grid spacing in pixels for the two-column product layout; defaultHDp is 0
     * and is used for the one-column shop layout.
     */
    private int spaceHDp;
    private int defaultHDp;

    /**
     * Size given to every popup window when it is first built; measured after layout in initView.
     */
    private int popupWidth;
    private int popupHeight;

    /**
     * When non-null, label is sent as the "auth" parameter and currentSort as "sortby".
     */
    private String label;
    private String currentSort;

    /**
     * Each window is built on its first tap and then reused, so its selection survives until check
     * clears it.
     */
    ListViewPopupWindow mainCategoryWindow;
    ListViewPopupWindow featureCategoryWindow;
    ListViewPopupWindow distanceCategoryWindow;
    ListViewPopupWindow mDistanceCategoryWindow;
    ListViewPopupWindow priceCategoryWindow;
    ListViewPopupWindow salesVolumeCategoryWindow;

    /**
     * Created in initData; receives parsed replies and failures from TakeOutHanlder.
     */
    private SiteInfoHandler siteInfoHandler;

    /**
     * 1-based page number sent as "p"; page 1 makes parseSiteEntity replace the list instead of
     * appending.
     */
    private int page = 1;
    private boolean isShop = true;//默认进来就是商家
    /**
     * Set while a pull-down refresh or pull-up load is pending, so the listeners do not start a
     * second one.
     */
    private boolean isFresh = false;
    private boolean isLoad = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, so the init chain runs only the first time and
        // later calls reuse the inflated tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frg_merchant_product, null);

            // The order matters: initAdapter needs contentGridView from initView, and initData
            // creates siteInfoHandler before its loadData call so the reply has somewhere to go.
            initView();
            initAdapter();
            initListener();
            initData();

        }
        // A reused rootView may still be attached to its previous container; detaching it lets the
        // caller add it again without the framework's already-has-a-parent error.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }


    public ConsumeFragment() {
        setID(CHANNEL_TAB);
    }

    void initView() {
        searchLayout = rootView.findViewById(R.id.search_layout);
        categoryBarView = rootView.findViewById(R.id.category_bar);
        //标签
        categoryMainLayout = (SpinnerView) rootView.findViewById(R.id.category_main_layout);
        //商家
        merchantLayout = rootView.findViewById(R.id.merchant_layout);
        //特色
        featureLayout = (SpinnerView) rootView.findViewById(R.id.feature_layout);
        //距离
        distanceLayout = (SpinnerView) rootView.findViewById(R.id.distance_layout);
        //商品
        commodityLayout = rootView.findViewById(R.id.commodity_layout);
        //销量
        salesVolumeLayout = (SpinnerView) rootView.findViewById(R.id.sales_volume_layout);
        //价格
        priceDistanceLayout = (SpinnerView) rootView.findViewById(R.id.price_layout1);
        //距离
        commodityDistanceLayout = (SpinnerView) rootView.findViewById(R.id.commodity_distance_layout);
        //外卖商品
        shopmailContentListView = (PullToRefreshGridView) rootView.findViewById(R.id.shopmail_content_list);
        // The inner GridView carries the adapter, column count and item clicks; the wrapper only
        // handles the pull gestures.
        contentGridView = shopmailContentListView.getRefreshableView();

        // One column matches the default shop mode set by isShop.
        contentGridView.setNumColumns(1);

        // Posting defers the measurement until after layout, when the bar's screen position and
        // height are known.
        categoryBarView.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                categoryBarView.getLocationOnScreen(location);

                int categoryBarHeight = categoryBarView.getMeasuredHeight();

                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int screenHeight = metrics.heightPixels;
                int screenWidth = metrics.widthPixels;
                // Popups fill from the bottom of the category bar to the bottom of the screen; for
                // example, a bar at y=200 with height 100 on a 1920-pixel screen gives popupHeight
                // 1620.
                int windowTop = location[1] + categoryBarHeight;
                popupWidth = screenWidth;
                popupHeight = screenHeight - windowTop;
            }
        });
        //下拉
        shopmailContentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (!isFresh) {
                    isFresh = true;
                    // Resetting to page 1 makes the reply replace the current list.
                    page = 1;
                    loadData();
                }
            }
        });
        // Enables the pull-up gesture that drives the load-more listener below.
        shopmailContentListView.setLoadMore(true);
        //上拉
        shopmailContentListView.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                if (!isLoad) {
                    isLoad = true;
                    // The page is advanced before the request; on failure SiteInfoHandler steps it
                    // back while isLoad is still set.
                    page++;
                    loadData();
                }
            }
        });

    }

    /**
     * The adapter gets both lists; setTAB, called from selectCategory, chooses which one it shows.
     */
    void initAdapter() {
        shops = new ArrayList<>();
        products = new ArrayList<>();
        adapter = new TakeOutAdapter(getActivity(), shops, products);
        contentGridView.setAdapter(adapter);
    }

    /**
     * All filter buttons and the search bar route to onClick, which dispatches on view id; grid
     * taps go to onItemClick.
     */
    void initListener() {
        //item点击，跳转
        contentGridView.setOnItemClickListener(this);
        //搜索
        searchLayout.setOnClickListener(this);
        //菜单
        categoryMainLayout.setOnClickListener(this);
        //特色
        featureLayout.setOnClickListener(this);
        //距离
        distanceLayout.setOnClickListener(this);
        //销量
        salesVolumeLayout.setOnClickListener(this);
        //价格
        priceDistanceLayout.setOnClickListener(this);
        //商品距离
        commodityDistanceLayout.setOnClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is whatever the adapter returns for the tapped position; anything that is not a
        // Frg_Business is cast to Frg_Product.
        Object object = parent.getAdapter().getItem(position);
        if (object instanceof Frg_Business) {
            Frg_Business shop = (Frg_Business) object;
            BusinessesActivity.actionStart(getActivity(), shop.getBusiness_id());
        } else {
            Frg_Product product = (Frg_Product) object;
            ProductActivity.activityStart(getActivity(), product.getBusiness_id(), product.getProduct_id());
        }
    }

    void initData() {

        this.siteInfoHandler = new SiteInfoHandler();

        // getDimension returns pixels as a float, truncated here to int.
        spaceHDp = (int) MyApplication.getInstance().getResources().getDimension(R.dimen.default_gridview_h_space);
        this.defaultHDp = 0;

        loadData();

    }

    /**
     * The most recent request, kept so check can cancel it when the mode changes.
     */
    RequestHandle handle;

    /**
     * Builds the search query from the current state; for example, shop mode on page 2 with no
     * filters sends p=2, size=10, t=business and isshop=1, with no sortby or auth.
     */
    void loadData() {

        RequestParams params = new RequestParams();
        params.put("site", UserSelectedAddress.siteid);
        // Location is sent as "latitude,longitude".
        params.put("location", UserSelectedAddress.myLatitude + "," + UserSelectedAddress.myLongitude);
        params.put("rt", "json");
        params.put("size", "10");
        params.put("p", page + "");
        params.put("from", "http://m.site.example");
        params.put("hl", "no");
        params.put("q", "*");
        //业态
        if (isShop) {
            params.put("crc", "74");
        } else {
            params.put("pt", "74");
        }
        params.put("imagepath", "abs");

        // Null filters are left out of the query entirely.
        if (currentSort != null) {
            params.put("sortby", currentSort);
        }
        if (label != null) {
            params.put("auth", label);
        }
        if (isShop) {
            params.put("t", "business");
            params.put("isshop", "1");

        } else {
            params.put("t", "product");
        }

        // Appends the params to the search URL as a query string; the full URL is logged for
        // debugging.
        String url = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.SHOPMAIL.SEARCH, params);
        MyDebugUtils.i(TAG, "消费购物要访问的URL：" + url);

        if (isShop) {
            // The TypeToken gives Gson the full generic type, so results come back as Frg_Business
            // or Frg_Product objects.
            handle = HttpUtil.get(url, new TakeOutHanlder(new TypeToken<TakeOutInfo<Frg_Business>>() {
            }.getType()), true);
        } else {
            handle = HttpUtil.get(url, new TakeOutHanlder(new TypeToken<TakeOutInfo<Frg_Product>>() {
            }.getType()), true);

        }

    }

    @Override
    public void check(ListViewPopupWindow window, String type, String label, String currentSort) {
        // Every branch returns to page 1, so the next reply replaces the list.
        page = 1;
        if (type.equals("商家") || type.equals("商品")) {
            this.currentSort = currentSort;
            this.label = label;
            // Switching to shops clears the three product windows, and switching to products
            // clears the two shop windows, so stale selections from the other mode stay out of
            // view.
            if (type.equals("商家")) {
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
            } else {
                isShop = false;
                if (distanceCategoryWindow != null) {
                    distanceCategoryWindow.clear();
                    distanceCategoryWindow.update();
                }
                if (featureCategoryWindow != null) {
                    featureCategoryWindow.clear();
                    featureCategoryWindow.update();
                }
            }
            // Applies the new layout and adapter tab at once, before the reload returns.
            selectCategory();
            adapter.notifyDataSetChanged();
            // Cancelling the pending request and dropping any queued success message keeps a reply
            // from the old mode from being parsed under the new isShop.
            if (handle != null) {
                handle.cancel(true);
            }
            siteInfoHandler.removeMessages(Constants.LOAD_DATA_SUCCESS);
            loadData();
        } else if (type.equals("business")) {
            // In shop mode the feature window sets only label and the distance window sets only
            // currentSort, so the two filters combine.
            if (window == featureCategoryWindow) {
                this.label = label;
            } else {
                this.currentSort = currentSort;
            }
            loadData();
        } else {
            // Product sorts replace each other: the label is dropped and picking one of the three
            // windows clears the other two; the final else covers the price window.
            this.label = null;
            this.currentSort = currentSort;
            if (window == mDistanceCategoryWindow) {
                if (salesVolumeCategoryWindow != null) {
                    salesVolumeCategoryWindow.clear();
                    salesVolumeCategoryWindow.update();
                }
                if (priceCategoryWindow != null) {
                    priceCategoryWindow.clear();
                    priceCategoryWindow.update();
                }
            } else if (window == salesVolumeCategoryWindow) {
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
            loadData();
        }
    }

    @Override
    public void onClick(View v) {
        // Each show method toggles its window: it opens it if hidden and dismisses it if already
        // showing.
        switch (v.getId()) {
            case R.id.search_layout: {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
            break;
            case R.id.category_main_layout: {
                showMainCategory();
            }
            break;
            case R.id.distance_layout: {
                showDistanceCategory();
            }
            break;
            case R.id.sales_volume_layout: {
                showSalesVolumeCategory();
            }
            break;
            case R.id.price_layout1: {
                showpPriceCategory();
            }
            break;
            case R.id.feature_layout: {
                showFeatureCategory();
            }
            break;
            case R.id.commodity_distance_layout: {
                showMDistanceCategory();
            }
            break;
            default:
                break;
        }
    }

    void showMainCategory() {
        // Built once with the size measured at that moment; later taps reuse the same window.
        if (mainCategoryWindow == null) {
            List<LableItem> categoryList = new ArrayList<>();
            LableItem shop = new LableItem("按商家", null, "商家", null, null, true);
            LableItem commodity = new LableItem("按商品", null, "商品", null, null, false);
            categoryList.add(shop);
            categoryList.add(commodity);

            mainCategoryWindow = new ListViewPopupWindow(getActivity(), categoryList, categoryMainLayout, popupWidth, popupHeight);
            mainCategoryWindow.setCheck(this);

        }

        // Every window drops down from the category bar with a 5-pixel vertical offset.
        if (!mainCategoryWindow.isShowing()) {
            mainCategoryWindow.showAsDropDown(categoryBarView, 0, 5);
        } else {
            mainCategoryWindow.dismiss();
        }

    }

    void showFeatureCategory() {
        if (featureCategoryWindow == null) {

            List<LableItem> filterList = new ArrayList<>();
            // One entry per MerchantCategory constant, tagged "business"; its label is turned into
            // a String, and check stores it as label when this window reports it.
            for (MerchantCategory type : MerchantCategory.values()) {
                filterList.add(new LableItem(type.getName(), Integer.valueOf(type.getLogo()), "business", null, type.getLabel() +
                        "", false));
            }

            featureCategoryWindow = new ListViewPopupWindow(getActivity(), filterList, featureLayout, popupWidth, popupHeight);

            featureCategoryWindow.setCheck(this);

        }

        if (!featureCategoryWindow.isShowing()) {
            featureCategoryWindow.showAsDropDown(categoryBarView, 0, 5);
        } else {
            featureCategoryWindow.dismiss();
        }

    }

    void showDistanceCategory() {
        if (distanceCategoryWindow == null) {
            List<LableItem> categoryList = new ArrayList<>();

            // Only the 由近到远 entry carries the value "location"; the other entries leave that slot
            // null.
            String[] strings = getResources().getStringArray(R.array.takeout_distance_category);
            for (String s : strings) {
                LableItem item = new LableItem(s, null, "business", null, null, false);
                if (s.equals("由近到远")) {
                    item = new LableItem(s, null, "business", "location", null, false);
                }
                categoryList.add(item);
            }
            distanceCategoryWindow = new ListViewPopupWindow(getActivity(), categoryList, distanceLayout, popupWidth, popupHeight);
            distanceCategoryWindow.setCheck(this);
        }

        if (!distanceCategoryWindow.isShowing()) {
            distanceCategoryWindow.showAsDropDown(categoryBarView, 0, 5);
        } else {
            distanceCategoryWindow.dismiss();
        }
    }

    /**
     * 距离
     */
    void showMDistanceCategory() {
        // Uses the same distance strings as showDistanceCategory but tags its entries "product",
        // so check routes them to the product branch.
        if (mDistanceCategoryWindow == null) {
            List<LableItem> categoryList = new ArrayList<>();

            String[] strings = getResources().getStringArray(R.array.takeout_distance_category);
            for (String s : strings) {
                LableItem item = new LableItem(s, null, "product", null, null, false);
                if (s.equals("由近到远")) {
                    item = new LableItem(s, null, "product", "location", null, false);
                }
                categoryList.add(item);
            }
            mDistanceCategoryWindow = new ListViewPopupWindow(getActivity(), categoryList, commodityDistanceLayout, popupWidth, popupHeight);
            mDistanceCategoryWindow.setCheck(this);
        }

        if (!mDistanceCategoryWindow.isShowing()) {
            mDistanceCategoryWindow.showAsDropDown(categoryBarView, 0, 5);
        } else {
            mDistanceCategoryWindow.dismiss();
        }
    }

    void showpPriceCategory() {
        if (priceCategoryWindow == null) {
            List<LableItem> categoryList = new ArrayList<>();

            // 由低到高 carries "price" and 由高到低 carries "price-desc"; other entries carry none.
            String[] strings = getResources().getStringArray(R.array.takeout_price_category);
            for (String s : strings) {
                LableItem item = new LableItem(s, null, "product", null, null, false);
                if (s.equals("由低到高")) {
                    item = new LableItem(s, null, "product", "price", null, false);
                } else if (s.equals("由高到低")) {
                    item = new LableItem(s, null, "product", "price-desc", null, false);
                }
                categoryList.add(item);
            }
            priceCategoryWindow = new ListViewPopupWindow(getActivity(), categoryList, priceDistanceLayout, popupWidth, popupHeight);
            priceCategoryWindow.setCheck(this);
        }

        if (!priceCategoryWindow.isShowing()) {
            priceCategoryWindow.showAsDropDown(categoryBarView, 0, 5);
        } else {
            priceCategoryWindow.dismiss();
        }
    }


    void showSalesVolumeCategory() {
        if (salesVolumeCategoryWindow == null) {
            List<LableItem> categoryList = new ArrayList<>();

            // Only 由高到低 carries "soldcount".
            String[] strings = getResources().getStringArray(R.array.takeout_sales_volume_category);
            for (String s : strings) {
                LableItem item = new LableItem(s, null, "product", null, null, false);
                if (s.equals("由高到低")) {
                    item = new LableItem(s, null, "product", "soldcount", null, false);
                }
                categoryList.add(item);
            }
            salesVolumeCategoryWindow = new ListViewPopupWindow(getActivity(), categoryList, salesVolumeLayout, popupWidth, popupHeight);
            salesVolumeCategoryWindow.setCheck(this);
        }

        if (!salesVolumeCategoryWindow.isShowing()) {
            salesVolumeCategoryWindow.showAsDropDown(categoryBarView, 0, 5);
        } else {
            salesVolumeCategoryWindow.dismiss();
        }
    }

    /**
     * Runs on the main thread from SiteInfoHandler. isShop is read when the reply arrives, not
     * when the request was sent, so check() cancels a pending request on a mode switch.
     * A page of 1 or less clears the list first, so the first page replaces and
     * later pages append. A null result list leaves the list as it is; an empty one only shows a
     * toast.
     */
    private void parseSiteEntity(TakeOutInfo s) {
        total = s.getTotal();
        start = s.getStart();

        if (isShop) {
            try {
                List<Frg_Business> faveList = s.getResults();
                if (page <= 1) {
                    shops.clear();
                }
                if (faveList != null) {
                    if (faveList.size() != 0) {
                        shops.addAll(faveList);
                    } else {
                        Tos.show("暂无更多数据");
                    }

                }

            } catch (Exception e) {
                // A cast failure is only logged, and the list keeps whatever state it reached.
                MyDebugUtils.i(TAG, "切换速度过快，导致数据造型异常" + e.toString());
            }

        } else {
            try {
                List<Frg_Product> faveList = s.getResults();
                if (page <= 1) {
                    products.clear();
                }
                if (faveList != null) {
                    if (faveList.size() != 0) {
                        products.addAll(faveList);
                    } else {
                        Tos.show("暂无更多数据");
                    }

                }

            } catch (Exception e) {
                MyDebugUtils.i(TAG, "切换速度过快，导致数据造型异常" + e.toString());
            }

        }


    }

    /**
     * Shop mode uses one column with no spacing or padding; product mode uses two columns with
     * spaceHDp as both spacing and padding.
     */
    void selectCategory() {
        if (isShop) {
            contentGridView.setNumColumns(1);
            contentGridView.setHorizontalSpacing(this.defaultHDp);
            contentGridView.setVerticalSpacing(this.defaultHDp);
            contentGridView.setPadding(defaultHDp,
                    defaultHDp, defaultHDp, defaultHDp);
            adapter.setTAB(SHOP);
            merchantLayout.setVisibility(View.VISIBLE);
            commodityLayout.setVisibility(View.GONE);
        } else {
            contentGridView.setNumColumns(2);
            contentGridView.setHorizontalSpacing(this.spaceHDp);
            contentGridView.setVerticalSpacing(this.spaceHDp);
            contentGridView.setPadding(spaceHDp,
                    spaceHDp, spaceHDp, spaceHDp);
            adapter.setTAB(PRODUCT);
            merchantLayout.setVisibility(View.GONE);
            commodityLayout.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Created on the main thread in initData, so its messages are handled on the main thread,
     * where the view and list updates happen.
     */
    private class SiteInfoHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                //加载失败
                case Constants.LOAD_DATA_FAILED:
                    // Only a failed load-more rolls back its page++; a failed refresh stays on
                    // page 1.
                    if (isLoad) {
                        page--;
                    }
                    break;
                //加载成功
                case Constants.LOAD_DATA_SUCCESS: {
                    MyDebugUtils.i(TAG, "LOAD_DATA_SUCCESS");
                    // Null when Gson parsed nothing from the body.
                    TakeOutInfo s = (TakeOutInfo) msg.obj;

                    if (s != null) {
                        try {
                            parseSiteEntity(s);
                            // The layout is reapplied on every successful reply so it matches
                            // isShop at the moment of parsing.
                            selectCategory();
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyDebugUtils.e(TAG, "parseSiteEntity 出错");
                        }
                    } else {
                        MyDebugUtils.e(TAG, "SiteInfoHandler site 为空");
                        MyDebugUtils.toast(getActivity(), "暂无更多数据");
                    }
                }
                break;
            }
            // The pending flags are cleared and the animation stopped only while the view reports
            // a refresh in progress.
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
     * Parses the reply on the callback thread and passes only the parsed object to
     * siteInfoHandler; type chooses between business and product results.
     */
    class TakeOutHanlder extends AsyncHttpResponseHandler {

        Type type;

        public TakeOutHanlder(Type type) {
            this.type = type;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            siteInfoHandler.sendEmptyMessage(Constants.LOAD_DATA_FAILED);
            MyDebugUtils.e("失败", error.toString());
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            try {

                if (responseBody != null) {
                    //进行内容解析
                    Message msg = siteInfoHandler.obtainMessage();
                    // The body is decoded as UTF-8 before Gson parses it.
                    msg.obj = new Gson().fromJson(new String(responseBody, "UTF-8"), type);
                    msg.what = Constants.LOAD_DATA_SUCCESS;
                    siteInfoHandler.sendMessage(msg);
                } else {
                    // An empty body is treated as a failure, so the page rollback in
                    // SiteInfoHandler still runs.
                    onFailure(statusCode, headers, responseBody, new RuntimeException("返回的数据有误!!"));
                }

            } catch (Exception e) {
                // Decoding or parse errors also go through onFailure, which sends LOAD_DATA_FAILED
                // instead of a result.
                onFailure(statusCode, headers, responseBody, e);
            }
        }

    }
}
