/*
 * Lists hot-point news for the user's selected plot in a pull-to-refresh list and opens the
 * replies screen when a topic item is tapped. onCreate builds the list and its hidden footer, then
 * loadData requests the current page for the plot id. The HTTP callbacks in DataHandler do not
 * touch views. They forward results as Messages to HotPointHandler, which runs on the thread that
 * created it in onCreate and updates the shared list_data, currentPage and footer. A successful
 * non-empty page appends its items and advances currentPage; a failed request, a response not
 * flagged "1" or an empty page shows the footer instead. onFinish then ends the refresh animation.
 */
package cn.torritra.plotwiki.ui.activity.discovery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.domain.discover.NeighbourNews;
import cn.torritra.plotwiki.domain.discover.NeighbourNewsResponse;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;
import cn.torritra.plotwiki.ui.activity.communications.TopicRepliesActivity;
import cn.torritra.plotwiki.ui.base.EasyAdapter;
import cn.torritra.plotwiki.ui.base.EasyViewHolder;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshListView;
import cn.torritra.plotwiki.utils.CommonUtils;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.Tos;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HotPointActivity extends FragmentActivity {

    public static final String TAG = "HotPointActivity";


    private PullToRefreshListView lv_container;
    private ListView lv_content;
    private View footerView;


    /**
     * One-based page number sent as "page"; it only advances after a successful page that holds
     * items.
     */
    private int currentPage = 1;
    /**
     * Backing list handed to the adapter; the handler appends to it in place, so
     * notifyDataSetChanged shows the new rows.
     */
    private List<NeighbourNews> list_data;
    private Handler mHandler;
    private MyAdapter myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discovery_hotpoint);
        MyDebugUtils.i(TAG, "onCtreate");
        // Created before loadData so the HTTP callbacks always have a handler to post to.
        mHandler = new HotPointHandler(this);

        initView();
        loadData();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void initView() {

        ((HeaderBar) findViewById(R.id.headerbar)).setTitle("热点");

        lv_container = (PullToRefreshListView) findViewById(R.id.lv_news_system_notice);

        lv_content = lv_container.getRefreshableView();
        // The footer is inflated without a parent, hidden, and added as a non-selectable footer
        // before setAdapter is called, because older ListView versions require footers to be added
        // before the adapter.
        footerView = LayoutInflater.from(this).inflate(R.layout.custom_lv_footer, null);
        footerView.setVisibility(View.GONE);
        lv_content.addFooterView(footerView, null, false);
        list_data = new ArrayList<NeighbourNews>();
        myAdapter = new MyAdapter(this, list_data, R.layout.item_listview_discovery_hotpoint);
        lv_content.setAdapter(myAdapter);
        lv_content.setDivider(getResources().getDrawable(R.color.transparent));
        // The transparent 18-pixel divider only spaces the cards apart.
        lv_content.setDividerHeight(18);
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item from the parent's adapter rather than myAdapter, because the list
                // wraps the adapter once it has a footer and the position counts any header rows.
                NeighbourNews news = (NeighbourNews) parent.getAdapter().getItem(position);
                MyDebugUtils.i(TAG, "TAG:" + new Gson().toJson(news));
                // Only type 1, a topic, navigates; taps on items of other types do nothing.
                switch (news.getType()) {
                    case 1://话题
                        TopicRepliesActivity.actionStart(HotPointActivity.this, news.getId(), Constants.FLAG_IS_TOPIC);
                        break;
                }
            }
        });

    }


    private void loadData() {
        // A plot id of 0 means no plot is selected: a prompt is shown and no request is sent.
        if (getPlotId() == 0) {
            Tos.show("您还未选择小区,请先选择");
            return;
        }
        RequestParams params = new RequestParams();
        // The request carries the plot id and the current page, e.g. plotid=125&page=1 on first
        // load.
        params.put("plotid", getPlotId());
        params.put("page", currentPage + "");

        MyDebugUtils.i(TAG, "请求:发现 热点-->" + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.System.GET_NEIGHBOUR_NEWS_HISTORY, params));
        // 获取消息列表
        HttpUtil.getClient().get(ApiUrls.System.GET_NEIGHBOUR_NEWS_HISTORY, params, new DataHandler());

    }

    /**
     * The selected plot id is stored as a string; empty gives 0, otherwise it is parsed, e.g.
     * "125" gives 125, and a non-numeric value makes parseInt throw.
     */
    public int getPlotId() {
        return CommonUtils.isStrEmpty(UserSelectedAddress.plotid) ?
                0 : Integer.parseInt(UserSelectedAddress.plotid);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    //***************************ListView数据处理*************************//
    private class MyAdapter extends EasyAdapter<NeighbourNews> {

        public MyAdapter(Context context, List<NeighbourNews> list, int layoutRes) {
            super(context, list, layoutRes);
        }

        @Override
        public void convert(EasyViewHolder viewHolder, NeighbourNews item) {
            viewHolder.setTextViewText(R.id.tv_title_neighbourNews, item.getTitle());
            viewHolder.setTextViewText(R.id.tv_time_neighbourNews, item.getCreate_time());
            viewHolder.setImageViewImage(R.id.iv_logo_neighbourNews, item.getLogo());
        }

    }

    //***********请求数据处理*****************//
    private class DataHandler extends BaseJsonHandler {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            // Logs the error body and lets the handler show the footer; the page number is
            // unchanged.
            MyDebugUtils.e(TAG, errorResponse + "", throwable);
            mHandler.sendEmptyMessage(WHAT_FAILURE);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Runs after both success and failure, so the refresh indicator is always stopped.
            mHandler.sendEmptyMessage(WHAT_ONREFRESH_COMPLETE);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            // The whole JSON body is mapped by Gson to the response type and carried to the
            // handler in msg.obj.
            NeighbourNewsResponse neighbourNewsResponse = new Gson().fromJson(response.toString(), NeighbourNewsResponse.class);
            Message msg = new Message();
            msg.what = WHAT_SUCCESS;
            msg.obj = neighbourNewsResponse;
            mHandler.sendMessage(msg);
        }
    }

    //**************Handler处理***************//
    private static final int WHAT_SUCCESS = 22;
    /**
     * Message codes only need to differ from each other; the handler switches on them.
     */
    private static final int WHAT_FAILURE = 23;
    private static final int WHAT_ONREFRESH_COMPLETE = 24;

    private static class HotPointHandler extends Handler {
        /**
         * Held weakly so queued messages do not keep a finished activity alive; once it is
         * collected, messages are dropped after a log line.
         */
        WeakReference<HotPointActivity> activityRef;

        public HotPointHandler(HotPointActivity activity) {
            this.activityRef = new WeakReference<HotPointActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HotPointActivity activity = activityRef.get();
            if (activity == null) {
                MyDebugUtils.e(TAG, "fragment不存在");
                return;
            }
            switch (msg.what) {
                case WHAT_SUCCESS:
                    NeighbourNewsResponse neighbourNewsResponse = (NeighbourNewsResponse) msg.obj;
                    // Anything other than isSuccess "1" shows the footer and returns without
                    // appending or advancing the page.
                    if (neighbourNewsResponse != null &&
                            !neighbourNewsResponse.getIsSuccess().equals("1")) {
                        activity.myAdapter.notifyDataSetChanged();
                        activity.footerView.setVisibility(View.VISIBLE);
                        return;
                    }
                    List<NeighbourNews> messages = neighbourNewsResponse.getMessages();
                    // Example: page 1 returns 10 items, so currentPage becomes 2, the list holds
                    // 10 and the footer hides; a later empty page 2 shows the footer and leaves
                    // currentPage at 2.
                    if (messages.size() > 0) {
                        activity.currentPage++;
                        for (NeighbourNews news : messages) {
                            activity.list_data.add(news);
                        }
                        activity.myAdapter.notifyDataSetChanged();
                        activity.footerView.setVisibility(View.GONE);

                    } else {//没有数据了
                        activity.myAdapter.notifyDataSetChanged();
                        activity.footerView.setVisibility(View.VISIBLE);
                    }
                    break;
                case WHAT_FAILURE:
                    // On failure the footer is shown but the data and the page number stay as they
                    // were.
                    activity.myAdapter.notifyDataSetChanged();
                    activity.footerView.setVisibility(View.VISIBLE);
                    break;
                case WHAT_ONREFRESH_COMPLETE:
                    // Ends the pull-to-refresh animation; sent from onFinish after every request.
                    activity.lv_container.onRefreshComplete();
                    break;
            }
        }
    }

}
