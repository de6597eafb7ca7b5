/*
 * Shows a neighborhood home page: a list header with a search entry, an ad banner and a grid of
 * function buttons, above a pull-to-refresh list of content sections. loadData builds a query from
 * the static UserSelectedAddress fields and the shared page number. It takes the response from
 * ACache unless a pull-to-refresh is running or no cached entry exists, in which case it requests
 * the network. Either way the result reaches SiteInfoHandler, which parses it into the lists held
 * by the adapter, refreshes the grid and list, and then calls loadADData. loadADData follows the
 * same cache-or-network path into ADHandler, which fills the banner. The volatile isRefresh flag
 * keeps a refresh or load-more from starting while one is already in flight, and both handlers
 * clear it.
 */
package cn.torritra.plotwiki.ui.fragment.Neighborhood;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.db.ACache;
import cn.torritra.plotwiki.domain.neighborhood.home.BusinessListEntity;
import cn.torritra.plotwiki.domain.neighborhood.home.CouponListEntity;
import cn.torritra.plotwiki.domain.neighborhood.home.ProsListEntity;
import cn.torritra.plotwiki.domain.neighborhood.home.SiteEntityfive;
import cn.torritra.plotwiki.domain.neighborhood.home.SiteEntityfiveappbuttons;
import cn.torritra.plotwiki.domain.neighborhood.home.SiteInfoResponsefive;
import cn.torritra.plotwiki.domain.neighborhood.home.TopicsListEntity;
import cn.torritra.plotwiki.domain.services.homepage.Advertisement;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.engine.handler.BaseDataHandler;
import cn.torritra.plotwiki.ui.activity.organization.OrganizationJoinActivity;
import cn.torritra.plotwiki.ui.activity.other.WebViewActivity;
import cn.torritra.plotwiki.ui.activity.services.business.BusinessesActivity;
import cn.torritra.plotwiki.ui.activity.services.business.ClassifyActivity;
import cn.torritra.plotwiki.ui.activity.services.business.ProductActivity;
import cn.torritra.plotwiki.ui.activity.services.business.SelectBusinessesActivity;
import cn.torritra.plotwiki.ui.activity.services.coupon.TopDiscountActivity;
import cn.torritra.plotwiki.ui.activity.shopmail.JoinShopBaseInfoActivity;
import cn.torritra.plotwiki.ui.activity.user.LoginActivity;
import cn.torritra.plotwiki.ui.adapter.MainServicesGridAdapter;
import cn.torritra.plotwiki.ui.adapter.NeighborhoodlHomeNewAdapter;
import cn.torritra.plotwiki.ui.adapter.NetworkImageHolderView;
import cn.torritra.plotwiki.ui.base.BaseFragment;
import cn.torritra.plotwiki.ui.fragment.shopmail.SearchActivity;
import cn.torritra.plotwiki.ui.view.CustomProgress;
import cn.torritra.plotwiki.ui.view.GridViewInScroll;
import cn.torritra.plotwiki.ui.view.HeaderAddrBar;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshBase;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshListView;
import cn.torritra.plotwiki.utils.DialogUtils;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.PubUtil;

import com.convenientbanner.CBViewHolderCreator;
import com.convenientbanner.ConvenientBanner;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NeighborhoodHomeFragment extends BaseFragment {

    /**
     * Log tag used by most MyDebugUtils calls in this class.
     */
    private static final String TAG = "NeighborhoodHomeFragment";
    /**
     * Passed to setID in the constructor.
     */
    private static final String CHANNEL_TAB = "home"; // 频道标签
    private View headerView;
    /**
     * Static, so every instance of this fragment shares it. Page 1 makes parseSiteEntityfive clear
     * all lists; load-more increments it before each request.
     */
    public static int page = 1;
    /**
     * Holds the code of the last advertisement examined in parseAdvertisement.
     */
    private String code;
    private HeaderAddrBar headerAddrBar;
    private GridViewInScroll gridViewInScroll;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * This list and the five below are handed by reference to the list adapter or the grid
     * adapter. They are therefore only cleared and refilled in place, never reassigned.
     */
    private List<BusinessListEntity> businessList = new ArrayList();
    private List<Advertisement> list_adinfo = new ArrayList<>();
    private List<CouponListEntity> listCoupon = new ArrayList<>();
    private List<SiteEntityfiveappbuttons> siteEntityfiveappbuttons = new ArrayList<>();
    private List<TopicsListEntity> topicsListEntityList = new ArrayList<>();
    private List<ProsListEntity> prosListEntityList = new ArrayList<>();
    /**
     * Maps a section index to that section's list. Indices run from 0 upward in the order
     * non-empty sections appear in the response, so empty sections leave no gaps.
     */
    private Map<Integer, List<? extends Object>> dataMaps = new HashMap<Integer, List<?>>();
    private NeighborhoodlHomeNewAdapter neighborhoodlHomeAdapter;
    /**
     * Both handlers are created with the no-argument Handler constructor during field
     * initialisation, so they deliver messages on the Looper of the thread that constructs the
     * fragment.
     */
    private SiteInfoHandler siteInfoHandler = new SiteInfoHandler();
    private ADHandler adHandler = new ADHandler();
    private MainServicesGridAdapter mainServicesGridAdapter;
    private String plotId;
    private Integer siteId;
    private LinearLayout ll_search_shop;
    /**
     * True until refreshADList binds list_adinfo to the banner for the first time.
     */
    private boolean focusPicturePagerFisrtLoad = true;
    /**
     * True until refreshFunctionList creates the grid adapter.
     */
    private boolean mainServicesGridAdapterFirstLoad = true;
    private ListView listView;
    /**
     * Set when a refresh or load-more starts and cleared by either handler, so gestures made while
     * a load is pending are ignored.
     */
    private volatile boolean isRefresh = false;// 多次点击 刷新
    /**
     * Tells SiteInfoHandler to call the adapter's upupdate (load-more) rather than downupdate
     * (refresh or first load).
     */
    private volatile boolean isLoadMore = false;// 刷新数据为区分上拉还是下拉，默认为下拉
    private ACache acache;
    /**
     * Last ad array read from ACache by loadADData, or null when nothing was cached.
     */
    private JSONArray cachejson2;
    private ImageView reload;
    /**
     * Progress dialog shown while a network request for site data is pending; dismissed before a
     * new one is shown and when SiteInfoHandler receives a result.
     */
    private CustomProgress dialog_loading;
    private ConvenientBanner cb_function_list;
    /**
     * Never assigned or read in this class.
     */
    private MainServicesGridAdapter buttonadapter;

    /**
     * Registers the channel id with BaseFragment before any lifecycle callback runs.
     */
    public NeighborhoodHomeFragment() {
        super();
        super.setID(CHANNEL_TAB);
    }

    public static NeighborhoodHomeFragment newInstance() {
        NeighborhoodHomeFragment fragment = new NeighborhoodHomeFragment();
        return fragment;
    }

    /**
     * Inflates the layout only once per instance and returns the same root on later calls. The
     * root is detached from any previous parent first, because a View that already has a parent
     * cannot be added to another one.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frg_main_neighborhood, null);
        }

        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        return rootView;
    }

    /**
     * isInit makes views, listeners and the adapter get set up only once per instance. The order
     * matters: initAdapter needs the listView found in initView. onStart, which runs after this,
     * calls loadData, which needs acache from initData.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!isInit) {
            initView();
            initData();
            initAdapter();
            isInit = true;
        }
    }

    /**
     * headerAddrBar is looked up in the host activity's layout, not in rootView, so the activity
     * must contain R.id.mainpage_header_addr.
     */
    private void initView() {
        headerAddrBar = (HeaderAddrBar) getActivity().findViewById(R.id.mainpage_header_addr);
        pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pcontent_list);
        listView = pullToRefreshListView.getRefreshableView();
        pullToRefreshListView.setLoadMore(true);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down refresh always restarts from page 1. isLoadMore is set after
                // loadData returns; the handler processes the result later on its looper, so it
                // already sees false.
                if (!isRefresh) {
                    isRefresh = true;
                    page = 1;
                    loadData();
                    isLoadMore = false;
                }

            }
        });
        pullToRefreshListView.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more is skipped while a load is pending. Otherwise it advances the page and
                // marks the result as an append for the adapter.
                if (!isRefresh) {
                    siteEntityfiveappbuttons.clear();//上拉刷新功能列表数据也会被添加，因此清空
                    // Products are also dropped, so the next page replaces them. Businesses,
                    // coupons and topics keep accumulating, because parseSiteEntityfive clears
                    // lists only on page 1.
                    prosListEntityList.clear();
                    isRefresh = true;
                    page++;
                    loadData();
                    isLoadMore = true;
                }
            }
        });

        // The header is added to the list here, before initAdapter sets the adapter. On older
        // Android releases, addHeaderView after setAdapter throws.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_hoodhome_list_header, null);
        reload = (ImageView) headerView.findViewById(R.id.reload);
        ll_search_shop = (LinearLayout) headerView.findViewById(R.id.search_layout);
        cb_function_list = (ConvenientBanner) headerView.findViewById(R.id.convenientBanner);
        gridViewInScroll = (GridViewInScroll) headerView.findViewById(R.id.gridView_main_services);

        ll_search_shop.setOnClickListener(new SearchViewClickListener());
        listView.addHeaderView(headerView);

    }
    /**
     * Gets the cache used by loadData and loadADData and starts in refresh (not load-more) mode.
     */
    void initData() {
        acache = ACache.get(getActivity());
        isLoadMore = false;
    }
    /**
     * Each start resets to page 1. Data is loaded when no plot has been parsed yet, or when the
     * user has since picked a different plot. For example, if plotId is "100" and
     * UserSelectedAddress.plotid is now "200", the page reloads; if both are "100", nothing is
     * requested.
     */
    public void onStart() {
        super.onStart();
        page = 1;
        if (plotId == null) {
            loadData();
        } else {
            String plotid = UserSelectedAddress.plotid;
            MyDebugUtils.i(TAG, "新的:" + plotid);
            if (!plotId.equals(plotid)) {
                loadData();
            }
        }
    }

    /**
     * Public entry point that reloads page 1; any exception from loadData is printed instead of
     * propagated.
     */
    public void ReFresh() {
        try {
            page = 1;
            loadData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The adapter receives references to the same lists and map that parseSiteEntityfive fills, so
     * notifying it is enough to show new data.
     */
    void initAdapter() {
        neighborhoodlHomeAdapter = new NeighborhoodlHomeNewAdapter(getActivity(), listCoupon, businessList, topicsListEntityList, prosListEntityList, dataMaps);
        listView.setAdapter(neighborhoodlHomeAdapter);
    }

    /**
     * Rebuilds list_adinfo from a fresh ad list. For example, ads with codes "BOX_2a" (with
     * media), "BOX_2b" (no media) and "BOX_1c" leave one entry, and the banner ends up visible.
     */
    private void parseAdvertisement(List<Advertisement> list) {
        MyDebugUtils.i(TAG, "list_adinfo:" + list.size());
        // Cleared in place because refreshADList gave this same list object to the banner.
        list_adinfo.clear();
        if (list != null && list.size() > 0) {
            cb_function_list.setVisibility(View.VISIBLE);
            for (Advertisement item : list) {
                code = item.getCode();
                // Only items whose code starts with "BOX_2" and that carry media feed the banner.
                // After the loop the banner is shown only if at least one matching item was kept.
                if (code.substring(0, 5).equals("BOX_2")) {
                    if (item.getMedia() != null) {
                        list_adinfo.add(item);
                    }
                } else {
                    cb_function_list.setVisibility(View.GONE);
                }
            }
            cb_function_list.setVisibility(list_adinfo.size() > 0 ? View.VISIBLE : View.GONE);
        } else {
            cb_function_list.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the site's plot, station, phone, URL and ids into the static UserSelectedAddress
     * fields and the header bar. It then fills the section lists from pageData, read at fixed
     * positions 0 to 6. Each non-empty section takes the next key in dataMaps. Example: empty
     * tlist1st, 3 businesses, empty tlist2th, 2 coupons gives key 0 for businesses and key 1 for
     * coupons.
     */
    private void parseSiteEntityfive(SiteEntityfive site) {
        headerAddrBar.setAddr(site.getPlotname());
        if (site.getSitename() != null) {
            headerAddrBar.setStationName(site.getSitename());
            UserSelectedAddress.areaAddress = site.getSitename();
        } else {
            // Without a site name, the bar keeps the area name stored by an earlier response.
            headerAddrBar.setStationName(UserSelectedAddress.areaAddress);
        }
        if (site.getPhone() != null) {
            UserSelectedAddress.phone = site.getPhone();
        }
        if(site.getSiteurl() !=null){
            UserSelectedAddress.siteurl = site.getSiteurl() + "";
        }

        // plotId recorded here is what onStart compares against the user's current selection.
        UserSelectedAddress.siteid = site.getSiteid();
        UserSelectedAddress.plotid = site.getPlotId();
        siteId = UserSelectedAddress.siteid;
        MyDebugUtils.i(TAG, "旧的siteid："+siteId);
        plotId = UserSelectedAddress.plotid;
        MyDebugUtils.i(TAG, "plotid："+plotId);
        int x = 0;
        // A first-page response replaces all content. Later pages only append to businesses,
        // coupons, topics and whatever buttons and products load-more left after clearing.
        if (page == 1) {
            businessList.clear();
            listCoupon.clear();
            siteEntityfiveappbuttons.clear();
            topicsListEntityList.clear();
            prosListEntityList.clear();
            dataMaps.clear();
        }

        List<SiteEntityfiveappbuttons> appbuttons = site.getAppbuttons();

        if (appbuttons != null && appbuttons.size() > 0) {
            if (appbuttons.size() > 0) {
                siteEntityfiveappbuttons.addAll(appbuttons);
            }
        }

        // pageData must have at least seven entries. A shorter list throws
        // IndexOutOfBoundsException, which SiteInfoHandler catches, skipping the rest of its
        // update.
        List tlist1sts = site.getPageData().get(0).getTlist1st();

        if (tlist1sts != null && tlist1sts.size() > 0) {
            MyDebugUtils.i(TAG, "tlist1sts:" + tlist1sts.size());
            dataMaps.put(x, tlist1sts);
            x = x + 1;
        }

        List<BusinessListEntity> businessLists = site.getPageData().get(1).getBusinesses();

        if (businessLists != null && businessLists.size() > 0) {
            businessList.addAll(businessLists);
            MyDebugUtils.i(TAG, "businessList:" + businessList);
            dataMaps.put(x, businessLists);
            x = x + 1;
        }

        List tlist2ths = site.getPageData().get(2).getTlist2th();

        if (tlist2ths != null && tlist2ths.size() > 0) {
            MyDebugUtils.i(TAG, "tlist2ths:" + tlist2ths.size());
            dataMaps.put(x, tlist2ths);
            x = x + 1;
        }

        List<CouponListEntity> couponListEntities = site.getPageData().get(3).getCouponlist();
        if (couponListEntities != null && couponListEntities.size() > 0) {
            listCoupon.addAll(couponListEntities);
            MyDebugUtils.i(TAG, "listCoupon:" + listCoupon);
            dataMaps.put(x, couponListEntities);
            x = x + 1;
        }

        List tlist3ths = site.getPageData().get(4).getTlist3th();
        if (tlist3ths != null && tlist3ths.size() > 0) {
            MyDebugUtils.i(TAG, "tlist3ths:" + tlist3ths.size());
            dataMaps.put(x, tlist3ths);
            x = x + 1;
        }

        List<ProsListEntity> prosListEntities = site.getPageData().get(5).getPros();
        if (prosListEntities != null && prosListEntities.size() > 0) {
            prosListEntityList.addAll(prosListEntities);
            MyDebugUtils.i(TAG, "prosListEntityList:" + prosListEntityList);
            dataMaps.put(x, prosListEntities);
            x = x + 1;
        }

        List<TopicsListEntity> tlist4ths = site.getPageData().get(6).getTlist4th();
        if (tlist4ths != null && tlist4ths.size() > 0) {
            topicsListEntityList.addAll(tlist4ths);
            MyDebugUtils.i(TAG, "topicsListEntityList:" + topicsListEntityList.size());
            // Unlike the other sections, the value stored is the accumulated topicsListEntityList,
            // not just this response's list.
            dataMaps.put(x++, topicsListEntityList);
            MyDebugUtils.i(TAG, "dataMaps:" + dataMaps.size());
        }
    }

      /*
       * 加载小区屋主信息
       * @param:float lng 经度,
       * @param:float lat 纬度,
       * @param:String plotid 小区id,
       * @param:String siteid 城市id,
       * @param:String userId 用户id
       */

    public void loadData() {
        // The full URL with its query string serves as both the request and the cache key. Each
        // combination of position, plot, site, user and page therefore has its own cache entry.
        String userID = PubUtil.getUserID();
        pullToRefreshListView.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("lng", UserSelectedAddress.myLongitude + "");
        params.put("lat", UserSelectedAddress.myLatitude + "");
        // An empty plot selection is replaced by a fixed default plot id.
        if ("".equals(UserSelectedAddress.plotid)) {
            params.put("plotid", "77175");
        } else {
            params.put("plotid", UserSelectedAddress.plotid + "");
        }
        params.put("siteId", UserSelectedAddress.siteid);

        // Logged-out users send an empty userId.
        if (!(UserLoginInfo.isLoginState)) {
            params.put("userId", "");
        } else {
            params.put("userId", userID);
        }

        params.put("page", page);
        String cacheUrl = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.PLOT.FIVE, params);
        MyDebugUtils.i(TAG, "小区信息请求url26：" + cacheUrl);
        JSONObject cache = acache.getAsJSONObject(cacheUrl);
        // Any dialog left from an earlier request is dismissed before a new one may be created.
        DialogUtils.dialogDismiss(dialog_loading);
        // A pull-to-refresh in progress always goes to the network, bypassing the cache.
        if (pullToRefreshListView.isRefreshing()) {
            MyDebugUtils.i(TAG, "无缓存数据 访问网络请求小区信息");
            dialog_loading = CustomProgress.createAndShow(getActivity(), "加载中...", true, null);
            HttpUtil.get(cacheUrl, new BaseDataHandler(getActivity(), siteInfoHandler, SiteInfoResponsefive.class, cacheUrl));
        } else {
            // A cached response is parsed here. If parsing fails, the error is logged and
            // reported, and no message is sent.
            if (cache != null && !cache.toString().equals("")) {
                String cachejson = cache.toString();
                MyDebugUtils.i(TAG, "读取小区缓存数据：" + cachejson);
                try {
                    Gson gson = new Gson();
                    SiteInfoResponsefive response = gson.fromJson(cachejson, SiteInfoResponsefive.class);
                    Message msg = siteInfoHandler.obtainMessage();
                    msg.obj = response;
                    // The cached response is posted rather than parsed inline. It then goes
                    // through SiteInfoHandler's LOAD_DATA_SUCCESS branch, including the refresh-state reset
                    // at the end of handleMessage.
                    msg.what = Constants.LOAD_DATA_SUCCESS;
                    siteInfoHandler.sendMessage(msg);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(getActivity(), e);
                    MyDebugUtils.i(TAG, "解析缓存数据失败：");
                }
            } else {
                MyDebugUtils.i(TAG, "无缓存数据 访问网络请求小区信息");
                dialog_loading = CustomProgress.createAndShow(getActivity(), "加载中...", true, null);
                HttpUtil.get(cacheUrl, new BaseDataHandler(getActivity(), siteInfoHandler, SiteInfoResponsefive.class, cacheUrl));
            }
        }
    }

    /*
     * 加载广告
     */
    private void loadADData() {
        // Called from both SiteInfoHandler branches, so ads load after the site data has set
        // UserSelectedAddress.siteid. It uses the same choice as loadData: network while
        // refreshing, otherwise the cache if present, otherwise the network.
        RequestParams params = new RequestParams();
        params.put("siteId", UserSelectedAddress.siteid);
        params.put("page", "phone");
        params.put("boot", "no");
        String cacheUrl2 = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.ADVERTISEMENT.AD, params);
        MyDebugUtils.i("NeighborhoodHomeFragment", "小区广告信息请求url26：" + cacheUrl2);
        // Cached under the same URL that ADResponseHander stores the network response under.
        cachejson2 = acache.getAsJSONArray(cacheUrl2);
        if (pullToRefreshListView.isRefreshing()) {
            MyDebugUtils.i(TAG, "无缓存数据 访问网络请求广告信息");
            HttpUtil.get(cacheUrl2, new ADResponseHander(adHandler, getActivity(), cacheUrl2));
        } else {
            if (cachejson2 != null && !cachejson2.toString().equals("")) {
                String dat = cachejson2.toString();
                MyDebugUtils.i("NeighborhoodHomeFragment", "读取广告缓存数据：" + dat);
                Gson gson3 = new Gson();
                List<Advertisement> listaddata = gson3.fromJson(dat, new TypeToken<List<Advertisement>>() {
                }.getType());
                // The cached list goes through ADHandler just as a network result does.
                if (listaddata != null) {
                    try {
                        Message msg = adHandler.obtainMessage();
                        msg.what = Constants.LOAD_AD_SUCCESS;
                        msg.obj = listaddata;
                        adHandler.sendMessage(msg);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(getActivity(), e);
                        MyDebugUtils.i(TAG, "解析缓存数据失败：");
                    }

                }
            } else {
                MyDebugUtils.i(TAG, "无缓存数据 访问网络请求广告信息");
                HttpUtil.get(cacheUrl2, new ADResponseHander(adHandler, getActivity(), cacheUrl2));
            }

        }
    }

    /**
     * Pending messages are removed so neither handler updates views after the fragment is
     * destroyed.
     */
    public void onDestroy() {
        super.onDestroy();
        adHandler.removeCallbacksAndMessages(null);
        siteInfoHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Receives the site-data result, either posted from the cache path in loadData or delivered by
     * BaseDataHandler after a network request.
     */
    private class SiteInfoHandler extends Handler {

        public void handleMessage(Message msg) {
            MyDebugUtils.i(TAG, "msg:" + msg.what);
            switch (msg.what) {
                case Constants.LOAD_DATA_SUCCESS:
                    // A successful load hides the retry icon shown by an earlier failure.
                    reload.setVisibility(View.GONE);
                    DialogUtils.dialogDismiss(dialog_loading);
                    SiteInfoResponsefive response = (SiteInfoResponsefive) msg.obj;
                    SiteEntityfive site = response.getData();
                    // A response without data only logs and breaks; the refresh-state reset below
                    // still runs.
                    if (site == null) {
                        MyDebugUtils.e(TAG, "SiteInfoHandler site 为空");
                        break;
                    }
                    try {
                        // Parsing, grid refresh and adapter update share one try, so an exception
                        // in any step skips the remaining ones, including the ad load.
                        parseSiteEntityfive(site);
                        refreshFunctionList();
                        pullToRefreshListView.setVisibility(View.VISIBLE);
                        // A first-page result scrolls the list back to the top.
                        if (page == 1) {
                            listView.setSelection(0);
                        }
                        if (isLoadMore) {
                            neighborhoodlHomeAdapter.upupdate();
                        } else {
                            neighborhoodlHomeAdapter.downupdate();
                        }
                        loadADData();
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyDebugUtils.e(TAG, "parseSiteEntity 出错");

                    }
                    break;
                case Constants.LOAD_DATA_FAILED:
                    DialogUtils.dialogDismiss(dialog_loading);
                    // Ads are still loaded after a failure, so the banner can show even when site
                    // data could not be fetched.
                    loadADData();
                    reload.setVisibility(View.VISIBLE);
                    // The retry listener is replaced on each failure. A tap reloads with the
                    // current value of page.
                    reload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadData();
                        }
                    });
                    break;
                default:
                    break;
            }

            // Every code except LOAD_DATA_FINISH ends a running pull-to-refresh animation. isRefresh is
            // cleared whatever the code.
            if (msg.what != Constants.LOAD_DATA_FINISH) {
                if (pullToRefreshListView.isRefreshing()) {
                    pullToRefreshListView.onRefreshComplete();
                }
            }
            if (isRefresh) {
                isRefresh = false;
                pullToRefreshListView.onRefreshComplete();
            }
        }
    }

    /**
     * Caches the raw ad response, parses it into a list and passes it to ADHandler as LOAD_AD_SUCCESS.
     */
    private class ADResponseHander extends AsyncHttpResponseHandler {

        /**
         * Context used to obtain the cache when a response arrives.
         */
        private Context context;
        private ACache aCache;
        private String cacheUrl;
        private Handler myHandler;
        private Gson mGson = new Gson();

        /**
         * hander receives LOAD_AD_SUCCESS or LOAD_AD_FAILED; cacheUrl may be null, in which case
         * the response is not cached.
         */
        public ADResponseHander(Handler hander, Context context, String cacheUrl) {
            super();
            this.myHandler = hander;
            this.cacheUrl = cacheUrl;
            this.context = context;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            try {
                // Decoded with the platform default charset.
                String json = new String(response);
                if (cacheUrl != null) {
                    aCache = ACache.get(context);
                    // Stored under the request URL with a lifetime argument of 300, so a later
                    // loadADData without pull-to-refresh can read it instead of calling the
                    // network.
                    aCache.put(cacheUrl, json, 300);
                }
                MyDebugUtils.i("返回AD数据", json);
                // A body that is not a JSON array of ads throws inside the try; it is printed and
                // no message is sent.
                List<Advertisement> advertisementList = mGson.fromJson(json, new TypeToken<List<Advertisement>>() {
                }.getType());
                Message msg = myHandler.obtainMessage();
                msg.obj = advertisementList;
                msg.what = Constants.LOAD_AD_SUCCESS;
                myHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable throwable) {
            try {
                String json = new String(responseString);
                MyDebugUtils.i("数据错误", "statusCode" + statusCode + "responseBody:" + json);
                Message msg = myHandler.obtainMessage();
                // ADHandler has no branch for LOAD_AD_FAILED. This message only reaches the isRefresh
                // reset after its switch.
                msg.what = Constants.LOAD_AD_FAILED;
                myHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Receives ad lists from the cache path in loadADData or from ADResponseHander and pushes them
     * into the banner.
     */
    private class ADHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.LOAD_AD_SUCCESS:
                    try {
                        MyDebugUtils.i(TAG, "ADHandler LOAD_AD_SUCCESS");
                        List<Advertisement> listaddata = (List<Advertisement>) msg.obj;
                        // A null list leaves the banner and list_adinfo unchanged.
                        if (listaddata == null) {
                            MyDebugUtils.e("ADHandler", "listaddata 为空");
                        } else {
                            parseAdvertisement(listaddata);
                            refreshADList();
                        }
                        // LOAD_AD_FINISHED falls to the default branch, so its only effect is the
                        // isRefresh reset below.
                        adHandler.sendEmptyMessage(Constants.LOAD_AD_FINISHED);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            // Whichever handler runs first after a load clears isRefresh and ends the refresh
            // animation, allowing the next refresh or load-more.
            if (isRefresh) {
                isRefresh = false;
                pullToRefreshListView.onRefreshComplete();
            }
        }
    }

    /**
     * The first call binds list_adinfo to the banner, with a holder factory and indicator
     * drawables; later calls only notify and restart paging. This works because list_adinfo is the
     * same object each time.
     */
    public void refreshADList() {
        try {
            if (focusPicturePagerFisrtLoad) {
                cb_function_list.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                },list_adinfo,false).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
                focusPicturePagerFisrtLoad = false;
            }else {
                updatePicturePager();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Auto-paging is stopped before the data change and restarted only when more than one ad is
     * shown. With one ad the banner stays still; with three it turns every 6000 ms.
     */
    public void updatePicturePager(){
        if (cb_function_list.isTurning()){
            cb_function_list.stopTurning();
        }
       cb_function_list.notifyDataSetChanged();

        if (list_adinfo!=null && list_adinfo.size()>0){
            if (list_adinfo.size()>1) {
                cb_function_list.startTurning(6000L);
            }
        }
    }

    public void refreshFunctionList() {

        // The grid adapter keeps a reference to siteEntityfiveappbuttons, so later loads only need
        // to notify it. Visibility is updated on every load from the current button list.
        if (mainServicesGridAdapterFirstLoad) {
            mainServicesGridAdapter = new MainServicesGridAdapter(getActivity(), siteEntityfiveappbuttons);
            // Buttons are laid out five per row.
            gridViewInScroll.setNumColumns(5);
            gridViewInScroll.setAdapter(mainServicesGridAdapter);
            gridViewInScroll.setOnItemClickListener(new GridViewClickListener());
            if(siteEntityfiveappbuttons.size()>0){
                gridViewInScroll.setVisibility(View.VISIBLE);
            }else {
                gridViewInScroll.setVisibility(View.GONE);
            }
            mainServicesGridAdapterFirstLoad = false;
        } else {
            mainServicesGridAdapter.notifyDataSetChanged();
            gridViewInScroll.setVisibility(siteEntityfiveappbuttons.size() > 0 ? View.VISIBLE : View.GONE);
        }


    }

    /**
     * Opens SearchActivity when the header's search layout is tapped; other view ids do nothing.
     */
    public class SearchViewClickListener implements View.OnClickListener {
        public void onClick(View view) {
            Intent intent = new Intent();
            switch (view.getId()) {
                case R.id.search_layout:
                    intent.setClass(getActivity(), SearchActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Dispatches a tapped grid button by its category name, then its userDefinedType, then its
     * url. Each case opens a native activity, a bundled HTML page under the app's assets (passed
     * the current siteId and plotId) or the raw url in WebViewActivity.
     */
    public class GridViewClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SiteEntityfiveappbuttons button = (SiteEntityfiveappbuttons) parent.getAdapter().getItem(position);
            String categoryname = button.getCategoryname();
            // Asset page built from the button's url. It is used only by the branch for urls
            // containing "group".
            String url = "file:///android_asset/ssll-web/" + button.getUrl() + ".html?siteId=" + UserSelectedAddress.siteid + "&plotId=" + UserSelectedAddress.plotid;
            String userDefinedType = button.getUserDefinedType();
            String url1 = button.getUrl();
            Intent intent = new Intent();
            if ("自定义链接".equals(categoryname)) {
                if ("shop".equals(userDefinedType)) {//商家详情
                    // An empty id is skipped. A non-empty id that is not a number makes
                    // Long.parseLong throw a NumberFormatException.
                    if (!"".equals(button.getUserDefinedId())) {
                        BusinessesActivity.actionStart(getActivity(), Long.parseLong(button.getUserDefinedId()));
                    }
                } else if ("product".equals(userDefinedType)) {//商品详情
                    if (!"".equals(button.getUserDefinedId())) {
                        ProductActivity.activityStart(getActivity(), Long.parseLong(button.getUserDefinedId()));
                    }

                } else if ("forum".equals(userDefinedType)) {//活动帖子
                    String userDefine = button.getUserDefinedId();
                    String forumUrl = "file:///android_asset/ssll-web/topic.html?id=" + userDefine + "&siteId=" + UserSelectedAddress.siteid;
                    WebViewActivity.actionStart(getActivity(), forumUrl, "", true);
                    MyDebugUtils.i(TAG, "帖子url" + forumUrl);
                } else if ("xinxi/es".equals(userDefinedType)) {//二手信息
                    String definedId = button.getUserDefinedId();
                    String SecondHandUrl = "file:///android_asset/ssll-web/group_second_sale_detail.html?id=" + definedId + "&siteId=" + UserSelectedAddress.siteid + "&plotId=" + UserSelectedAddress.plotid;
                    WebViewActivity.actionStart(getActivity(), SecondHandUrl, null, true);
                    MyDebugUtils.i(TAG, "二手详情：" + SecondHandUrl);
                } else if ("xinxi/fw".equals(userDefinedType)) {//房屋信息
                    String definedId = button.getUserDefinedId();
                    String houseUrl = "file:///android_asset/ssll-web/group_house_sale_detail.html?id=" + definedId + "&siteId=" + UserSelectedAddress.siteid + "&plotId=" + UserSelectedAddress.plotid;
                    WebViewActivity.actionStart(getActivity(), houseUrl, null, true);
                    MyDebugUtils.i(TAG, "房屋详情：" + houseUrl);
                } else if ("xinxi/gz".equals(userDefinedType)) {//招聘求职
                    String definedId = button.getUserDefinedId();
                    String recruitUrl = "file:///android_asset/ssll-web/group_recruit_detail.html?id=" + definedId + "&siteId=" + UserSelectedAddress.siteid + "&plotId=" + UserSelectedAddress.plotid;
                    WebViewActivity.actionStart(getActivity(), recruitUrl, null, true);
                    MyDebugUtils.i(TAG, "招聘求职详情：" + recruitUrl);
                } else if ("xinxi/pc".equals(userDefinedType)) {//邻里拼车
                    String definedId = button.getUserDefinedId();
                    String carpoolUrl = "file:///android_asset/ssll-web/group_carsharing.html?id=" + definedId + "&siteId=" + UserSelectedAddress.siteid + "&plotId=" + UserSelectedAddress.plotid;
                    WebViewActivity.actionStart(getActivity(), carpoolUrl, null, true);
                    MyDebugUtils.i(TAG, "邻里拼车详情：" + carpoolUrl);
                }else if ("gov".equals(userDefinedType)){
                    if (!"".equals(button.getUserDefinedId())){
                        BusinessesActivity.actionStart(getActivity(),Long.parseLong(button.getUserDefinedId()));
                    }
                }else if ("".equals(userDefinedType)) {
                    WebViewActivity.actionStart(getActivity(), button.getUrl(), button.getName(), false);
                }
            } else {
                // Buttons without a url open either the coupon screen or a business list for their
                // category.
                if (TextUtils.isEmpty(button.getUrl())) {
                    if ("优惠券".equals(categoryname)) {//更多优惠
                        intent.setClass(getActivity(), TopDiscountActivity.class);
                        startActivity(intent);

                    } else {
                        startSelectActivity(categoryname);
                    }

                } else {
                    // Checked before the exact-match cases below, so any url containing "group"
                    // takes this branch.
                    if (button.getUrl().indexOf("group") != -1) {
                        WebViewActivity.actionStart(getActivity(), url, button.getName());
                        MyDebugUtils.i(TAG, "给h5传的siteid:" + UserSelectedAddress.siteid);
                        MyDebugUtils.i(TAG, "给h5传的url:" + url);
                    } else if ("organization_join".equals(button.getUrl())) {//我要入驻
                        intent.setClass(getActivity(), OrganizationJoinActivity.class);
                        startActivity(intent);
                    } else if ("shopmall_join".equals(button.getUrl())) {//商城入驻
                        // Shop onboarding requires login; logged-out users are sent to
                        // LoginActivity instead.
                        if (!(UserLoginInfo.isLoginState)) {
                            intent.setClass(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        } else {
                            intent.setClass(getActivity(), JoinShopBaseInfoActivity.class);
                            startActivity(intent);
                        }
                    } else if ("repair_propertys.html".equals(url1)) {//物业报修
                        MyDebugUtils.i(TAG, "物业报修：" + button.getUrl());
                        String repairAddress = "file:///android_asset/ssll-web/" + button.getUrl() + "?siteId=" + UserSelectedAddress.siteid + "&plotId=" + UserSelectedAddress.plotid;
                        WebViewActivity.actionStart(getActivity(), repairAddress, button.getName());
                    } else if ("论坛版块".equals(categoryname)) {
                        String url2 = button.getUrl();
                        // The forum code is the text between the last '/' and the first '-'. For
                        // "forum/life-list": lastIndexOf("/") is 5 and indexOf("-") is 10, giving
                        // "life".
                        String substring = url2.substring(url2.lastIndexOf("/") + 1, url2.indexOf("-"));
                        String forumAddress = "file:///android_asset/ssll-web/topics.html?forumCode=" + substring + "&siteId=" + UserSelectedAddress.siteid + "&plotId=" + UserSelectedAddress.plotid;
                        WebViewActivity.actionStart(getActivity(), forumAddress, button.getName());
                        MyDebugUtils.i(TAG, "论坛板块：" + "file:///android_asset/ssll-web/topics.html?forumCode=" + substring + "&siteId=" + UserSelectedAddress.siteid + "&plotId=" + UserSelectedAddress.plotid);
                    } else {
                        // Any other url is opened as given, titled with the button's name.
                        WebViewActivity.actionStart(getActivity(), button.getUrl(), button.getName(), false);
                    }
                }
            }
        }


    }

    /**
     * Both targets receive dataType 4 and urltype "nine". The labels "全部服务" and "全部分类" open
     * ClassifyActivity with type 3. Any other category name opens SelectBusinessesActivity
     * filtered by that name under the "cat" extra.
     */
    private void startSelectActivity(String categoryname) {
        Intent intent = new Intent();
        intent.putExtra("dataType",4);
        intent.putExtra("urltype", "nine");
        if (categoryname.equals("全部服务") || categoryname.equals("全部分类")) {
            intent.putExtra("type", 3);
            intent.setClass(getActivity(), ClassifyActivity.class);
        } else {
            intent.putExtra("cat", categoryname);
            intent.setClass(getActivity(), SelectBusinessesActivity.class);
        }
        startActivity(intent);
    }
}
