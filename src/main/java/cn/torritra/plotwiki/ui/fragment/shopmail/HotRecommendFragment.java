/*
 * Lists recommended shops for the selected site in a pull-to-refresh list with load-more, and
 * opens a tapped shop's url in WebViewActivity. LoadData builds a GET url from
 * UserSelectedAddress.siteid and the current page, then hands the response to SiteInfoHandler. On
 * success the handler replaces the list for page 1, or appends to it for later pages, and
 * refreshes the adapter. Pull-to-refresh resets page to 1 and load-more increments it. Each is
 * guarded by a flag that stays set until the handler clears it while the list is refreshing.
 */
package cn.torritra.plotwiki.ui.fragment.shopmail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.domain.services.shopMail.HotRecommend;
import cn.torritra.plotwiki.domain.services.shopMail.VisitShop;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.engine.handler.BaseDataHandler;
import cn.torritra.plotwiki.ui.activity.other.WebViewActivity;
import cn.torritra.plotwiki.ui.adapter.BusinessConditionsAdapter;
import cn.torritra.plotwiki.ui.base.BaseFragment;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshBase;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshListView;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：热门推荐 fragment
 *
 */
public class HotRecommendFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public final static String TAG = TakeOutFragment.class.getSimpleName();

    private static final String CHANNEL_TAB = "business_info";

    BusinessConditionsAdapter businessConditionsAdapter;
    /**
     * Backing list shared with businessConditionsAdapter. It is cleared and extended in place, so
     * the adapter keeps the same reference.
     */
    private List<VisitShop> visitShops = new ArrayList<VisitShop>();
    private PullToRefreshListView content_list;
    private ListView listView;
    /**
     * isReFresh and isLoad stop a second request of the same kind from starting while one is
     * pending.
     */
    private boolean isReFresh;
    private boolean isLoad;
    private SiteInfoHandler siteInfoHandler = new SiteInfoHandler();
    /**
     * Page number sent with each request, starting at 1. Page 1 replaces the list and later pages
     * append to it.
     */
    private int page = 1;

    public HotRecommendFragment() {
        super();
        setID(CHANNEL_TAB);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once. Later calls reuse rootView with its loaded rows and only detach it from its
        // old parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frg_hotrecommend, null);
            initView();
            initAdapter();
            initListener();
            initData();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
            parent.removeView(rootView);
        return rootView;
    }

    void initView() {
        content_list = (PullToRefreshListView) rootView.findViewById(R.id.content_list);
        // Enables the load-more callback in addition to pull-to-refresh.
        content_list.setLoadMore(true);
        listView =  content_list.getRefreshableView();
    }


    void initData() {
        LoadData();
    }


    void initAdapter() {
        businessConditionsAdapter =  new BusinessConditionsAdapter(visitShops);
        listView.setAdapter(businessConditionsAdapter);
        content_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isReFresh) {
                    isReFresh = true;
                    // Resets to the first page so the result replaces the list. For example, after
                    // pages 1 to 3 were loaded, a refresh requests page 1 and the rows from all 3
                    // pages are cleared.
                    page = 1;
                    LoadData();
                }
            }
        });

        content_list.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!isLoad) {
                    isLoad = true;
                    // page is raised before the request is sent. For example, from page 2 this
                    // requests page 3 and appends its shops.
                    page++;
                    LoadData();
                }
            }
        });

    }

    void initListener() {
        listView.setOnItemClickListener(this);
    }


    void LoadData(){
        RequestParams params = new RequestParams();
        params.put("siteid", UserSelectedAddress.siteid);
        params.put("page", page);
        // Appends siteid and page to the endpoint as a query string. The same url is also given to
        // the handler.
        String url = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.SHOPMAIL.HOTRECOMMEND, params);
        MyDebugUtils.i(TAG, "商情聚惠url：" + url);
        // BaseDataHandler posts the parsed HotRecommend to siteInfoHandler. A success arrives with
        // what equal to LOAD_DATA_SUCCESS.
        HttpUtil.get(url, new BaseDataHandler(getActivity(), siteInfoHandler, HotRecommend.class, url));
    }



    private void parseSiteEntity(HotRecommend site) {
        // On page 1 the old rows are dropped before new ones are added, so a refresh does not
        // duplicate them.
        if (page == 1) {
            visitShops.clear();
        }
         // A null getMkmap() throws here; the exception is caught and logged in handleMessage.
         List<VisitShop> visitShopList = site.getMkmap().getContents();
        // A null or empty page adds nothing and shows a no-more-data toast.
        if (visitShopList != null  && visitShopList.size() > 0){
            visitShops.addAll(visitShopList);
        } else {
            MyDebugUtils.toast(getActivity(), "暂无更多数据");
        }
    }

    private class SiteInfoHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only LOAD_DATA_SUCCESS is handled. Any other what goes straight to the refresh-state
            // reset below.
            switch (msg.what) {
                // 数据加载成功
                case Constants.LOAD_DATA_SUCCESS: {
                    MyDebugUtils.i(TAG, "LOAD_DATA_SUCCESS");
                    HotRecommend site = (HotRecommend) msg.obj;
                    // A null body returns early and skips the refresh-state reset below, so the
                    // flags and the refreshing indicator stay as they are.
                    if (site == null) {
                        MyDebugUtils.e(TAG, "SiteInfoHandler site 为空");
                        MyDebugUtils.toast( getActivity(), "暂无更多数据");
                        return;
                    }


                    try {
                        parseSiteEntity(site);
                        businessConditionsAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyDebugUtils.e(TAG, "parseSiteEntity 出错");
                    }
                }
                break;
            }

            // The flags are cleared only while the list reports that it is refreshing;
            // onRefreshComplete then ends the indicator.
            if (content_list.isRefreshing()) {
                if (isLoad) {
                    isLoad = false;
                }
                if (isReFresh) {
                    isReFresh = false;
                }
                content_list.onRefreshComplete();
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through parent's adapter rather than visitShops, so the position is
        // resolved by the adapter the list actually uses. A null item is ignored.
        Object obj = parent.getAdapter().getItem(position);
        if (obj != null) {
            VisitShop visitShop = (VisitShop) obj;
            String url = visitShop.getUrl();
            // The shop's url opens in WebViewActivity only when TextUtils.isBlank(url) is false.
            if (!TextUtils.isBlank(url))
               WebViewActivity.actionStart(getActivity(), url, null);
        }

    }
}
