/*
 * Shows the home page of the user's selected plot as a pull-to-refresh list fed by one request
 * that returns focus pictures, quick-search entries, nearby shops and a page of topics. onStart
 * checks whether the plot changed or a reload was asked for, resets the shared lists and calls
 * sendRequest, which starts a load only while no earlier one is still marked as running. loadData
 * shows the loading box, then either answers from ACache, keyed by the request URL, or asks the
 * handler to fetch from the network. Parsed results reach processPlotData on the handler, which
 * appends to the lists and tells the adapter to update.
 */
package cn.torritra.plotwiki.ui.fragment.plot;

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
import cn.torritra.plotwiki.db.ACache;
import cn.torritra.plotwiki.domain.data.BaseData;
import cn.torritra.plotwiki.domain.data.ResponseData;
import cn.torritra.plotwiki.domain.neighborhood.home.TopicsListEntity;
import cn.torritra.plotwiki.domain.plot.NearbyShop;
import cn.torritra.plotwiki.domain.plot.Picture;
import cn.torritra.plotwiki.domain.plot.QuickSearch;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.engine.handler.BaseDataHandler;
import cn.torritra.plotwiki.ui.activity.other.WebViewActivity;
import cn.torritra.plotwiki.ui.adapter.PlotIndexAdapter;
import cn.torritra.plotwiki.ui.base.BaseFragment;
import cn.torritra.plotwiki.ui.view.CustomProgress;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshBase;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshListView;
import cn.torritra.plotwiki.utils.DialogUtils;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.android.video.widget.MediaHelp;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.testin.agent.TestinAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 小区首页
 */
public class PlotMain extends BaseFragment {
    private static final String TAG = "PlotMain";
    /**
     * Sent as the system_version parameter on every home-page request.
     */
    private static final String SYSTEM_VERSION = "5.0" ;

    private ACache mACache;
    private PullToRefreshListView mPullToRefreshListView;
    private PlotIndexAdapter mAdapter;

    /**
     * Rebuilt on each loadData call, so it holds the parameters of the latest request.
     */
    private RequestParams params;
    private PlotDataHandler plotDataHandler = new PlotDataHandler();
    /**
     * These lists are passed to PlotIndexAdapter once and afterwards only cleared and appended to,
     * never reassigned.
     */
    private List<Picture> focusImages = new ArrayList<>();
    private List<QuickSearch> quickSearchs = new ArrayList<>();
    private List<NearbyShop> shops = new ArrayList<>();
    private List<TopicsListEntity> topics = new ArrayList<>();

    /**
     * Holds the data part of the last response given to processPlotData, and may be null when the
     * response carried none.
     */
    private BaseData mBaseData;

    /**
     * Reset to 1 by initData and sent as the page parameter; only topics follow it, since other
     * sections are added only when not loading more.
     */
    private int topicCurrentPage = 1; // 当前小区帖子页数
    /**
     * Set by sendRequest when a load starts and cleared by the handler after a result message;
     * while it is true, further sendRequest calls are dropped.
     */
    private boolean isRefresh = false; // 是否从新加载数据
    /**
     * Stays true until processPlotData handles data, so a load-more that brings no data leaves it
     * set.
     */
    private volatile boolean isLoadMore = false; // 是否加载更多

    private CustomProgress dialog_loading;

    private ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept in rootView, so coming back to this fragment reuses
        // the existing list.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_refresh_list_view, container, false);
        }

        onCreateViewSub();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup runs once per fragment instance and comes before onStart, whose loadData needs
        // mACache, the list view and the adapter created here.
        if (!isInit) {
            initData();
            initView();
            initAdapter();
            initCache();

            rootView.setVisibility(View.VISIBLE);

            isInit = true;
        }
    }

    private void initView(){
        mPullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.refresh_list_view);
        mListView = mPullToRefreshListView.getRefreshableView();

        mPullToRefreshListView.setLoadMore(true);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh restarts from page 1 with empty lists; loadData then sees
                // isRefreshing() and skips the cache.
                initData();
                sendRequest();
            }
        });
        mPullToRefreshListView.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: at page 1 the first load-more asks for page 2; if it succeeds the flag
                // is cleared and the next one asks for page 3, but if page 2 brought no data the
                // flag is still set and page 2 is asked for again.
                if (!isLoadMore) {
                    topicCurrentPage++;
                }
                isLoadMore = true;
                sendRequest();
            }
        });
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter(){
        if (mAdapter == null) {
            mAdapter = new PlotIndexAdapter(getActivity(), focusImages, quickSearchs, shops, topics);
        }
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new TopicListViewClick());
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reloads when nothing has been loaded yet, when the user picked a different plot since
        // the last load, or after changeReload; otherwise the shown data is kept.
        if (plotId == null || "".equals(plotId) || !plotId.equals(UserSelectedAddress.plotid) || isReLoad) {
            plotId = UserSelectedAddress.plotid;
            initData(); // 更新小区id后初始化数据
            sendRequest();
        }
        MediaHelp.release();
    }

    private void sendRequest() {
        if (!isRefresh) {
            loadData();
            isRefresh = true;
        }
    }

    /**
     * Leaves isRefresh untouched, so a reset during a running load does not let a second one
     * start.
     */
    private void initData() {
        topicCurrentPage = 1;
        focusImages.clear();
        quickSearchs.clear();
        shops.clear();
        topics.clear();
        isLoadMore = false;
    }

    private void loadData() {
        params = new RequestParams();

        params.put("plotId", plotId);
        params.put("siteId", "" + UserSelectedAddress.siteid);
        params.put("page", topicCurrentPage);
        params.put("lng", Double.valueOf(UserSelectedAddress.myLongitude));
        params.put("lat", Double.valueOf(UserSelectedAddress.myLatitude));
        params.put("userId", userInfoSP.getString("userid", ""));
        params.put("system_version", SYSTEM_VERSION);

        // The same string is used as the cache key below and as the URL that the LOAD_DATA_START_FROM_NET case casts
        // back and requests.
        String result = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.PLOT.PLOTHOMEPAGE, params);
        // The loading box is queued before either branch below posts its outcome; messages to one
        // handler run in send order, so the box exists before a result dismisses it.
        Message msg = plotDataHandler.obtainMessage();
        msg.what = Constants.LOAD_DATA_START;
        msg.obj = result;
        plotDataHandler.sendMessage(msg);

        // The full URL, including page and location, is the cache key, so each page and position
        // has its own entry.
        JSONObject jo = mACache.getAsJSONObject(result);
        // Goes to the network while a pull refresh runs, when nothing or an empty object is
        // cached, or after changeReload.
        if (mPullToRefreshListView.isRefreshing() || jo == null || "".equals(jo.toString()) || isReLoad) {
            MyDebugUtils.i(TAG, "刷新或者没有缓存时请求小区首页接口:" + result);
            msg = plotDataHandler.obtainMessage();
            msg.what = Constants.LOAD_DATA_START;
            msg.obj = result;
            msg.what = Constants.LOAD_DATA_START_FROM_NET;
            plotDataHandler.sendMessage(msg);
        } else {
            MyDebugUtils.i(TAG, "从缓存中取数据");
            String string = jo.toString();
            try {
                Gson gson = new Gson();
                ResponseData data = gson.fromJson(string, ResponseData.class);
                Message message = plotDataHandler.obtainMessage();
                message.what = Constants.LOAD_DATA_SUCCESS;
                message.obj = data;
                plotDataHandler.sendMessage(message);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                TestinAgent.uploadException(getActivity(),"解析缓存数据失败："+string,e);
                MyDebugUtils.i(TAG,"解析缓存数据失败：");
                msg = plotDataHandler.obtainMessage();
                msg.what = Constants.LOAD_DATA_START_FROM_NET;
                msg.obj = result;
                plotDataHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Only a first-page load fills quick search, shops and pictures; a load-more appends topics
     * only, after the earlier ones.
     */
    private void processPlotData(ResponseData responseData) {
        mBaseData = responseData.getData();

        if (mBaseData != null) {
            if (mBaseData.getQuicksearch() != null && !isLoadMore) {
                quickSearchs.addAll(mBaseData.getQuicksearch());
            }

            if (mBaseData.getTopics() != null) {
                topics.addAll(mBaseData.getTopics());
            }

            if (mBaseData.getShops() != null && !isLoadMore) {
                shops.addAll(mBaseData.getShops());
            }

            if (mBaseData.getPictures() != null && !isLoadMore) {
                focusImages.addAll(mBaseData.getPictures());
            }

            if (isLoadMore) {
                isLoadMore = false;
            }

            // Clearing the static flag here means a forced reload is dropped only once data has
            // actually arrived.
            isReLoad = false;

            mAdapter.update();
        }
    }

    /**
     * 初始化缓存
     */
    private void initCache(){
        mACache = ACache.get(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token matches everything, so all queued loading-box, result and network messages
        // are dropped once the fragment is destroyed.
        plotDataHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Static, so changeReload can be called without an instance; the next onStart and loadData of
     * whichever instance runs them act on it.
     */
    static private boolean isReLoad = false ;
    public static void changeReload(){
        isReLoad = true ;
    }

    /***
     * 处理Handle
     */
    class PlotDataHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.LOAD_DATA_START: // 显示加载框
                    dialog_loading = CustomProgress.createAndShow(getActivity(), "加载中...", true, null);
                    break;
                case Constants.LOAD_DATA_SUCCESS: // 数据加载成功
                    DialogUtils.dialogDismiss(dialog_loading);
                    MyDebugUtils.i("TAG", "LOAD_DATA_SUCCESS");
                    ResponseData organizationEntityFive = (ResponseData) msg.obj;
                    if (organizationEntityFive == null) {
                        MyDebugUtils.e("TAG", "organizationEntityFive 为空");
                        return;
                    } else {
                        try {
                            processPlotData(organizationEntityFive);
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyDebugUtils.e("TAG", "加载小区数据 出错");
                        }
                    }
                    break;
                case Constants.LOAD_DATA_FAILED:
                    DialogUtils.dialogDismiss(dialog_loading);
                    break;

                case Constants.LOAD_DATA_FINISHED:
                    DialogUtils.dialogDismiss(dialog_loading);
                    break;

                case Constants.LOAD_DATA_START_FROM_NET: // 请求小区首页接口
                    String url = (String) msg.obj;
                    // BaseDataHandler is given this handler, the expected response type and the
                    // URL.
                    HttpUtil.get(url, new BaseDataHandler(getActivity(), this, ResponseData.class, url));
                    break;
                default:
                    break;
            }

            // Every message handled here, except the ones that show the loading box or start the
            // request, ends a pending pull-to-refresh and clears isRefresh, so sendRequest accepts
            // a new request again.
            if (isRefresh && msg.what != Constants.LOAD_DATA_START && msg.what != Constants.LOAD_DATA_START_FROM_NET) {
                mPullToRefreshListView.onRefreshComplete();
                isRefresh = false;
            }
        }
    }

    private class TopicListViewClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position > 4) {
                // The first five list positions are not topic rows, so a click on position 0 to 4
                // does nothing. Position 5 maps to topics index 0, and position 7 to index 2.
                TopicsListEntity topicsListEntity = topics.get(position - 5);
                // The topic id goes into the id query parameter of the topic page bundled in the
                // app's assets.
                WebViewActivity.actionStart(getActivity(),"file:///android_asset/ssll-web/topic.html?id=" + topicsListEntity.getTopicId(),"",true);
            }
        }
    }
}
