/*
 * Shows one plot's forum: the plot's image and a list of discussion topics that loads more pages
 * as the user scrolls. onCreate reads the plot id and name from the intent, then runs initView and
 * then initViewData, which uses the views found by initView. One request fetches the image, and
 * one request per page fetches topics. Each successful page is added to topicList, which the
 * adapter shares, and currentPage then advances. When the user stops scrolling on the footer row,
 * the scroll listener asks for the next page through mHandler, and a topic returned by
 * AddTopicActivity is put at the top of the list.
 */
package cn.torritra.plotwiki.ui.activity.communications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.domain.communicate.Topic;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;
import cn.torritra.plotwiki.ui.adapter.TopicListAdapter;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshListView;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.ImageUtils;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小区论坛
 */
public class PlotTopicsActivity extends BaseActivity implements
        View.OnClickListener {

	private static final String TAG = "PlotTopicsActivity";

	// 第一步：定义界面
	private PullToRefreshListView P_listview; // 下拉刷新控件
	private ListView lv_topics;
	private ImageView plot_topics_img;
	private Button btn_add_topic;
	private LinearLayout load;
	private View loadMore;
	private TopicListAdapter adapter;
	// 第二步：定义全局的Handler
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// 加载下一页
					getTopicsByPage();
					Log.i(TAG, "加载更多数据");
					break;
				default:
					break;
			}
		}
	};
	// 第三步：初始化数据
	private long plotid;
	private String plot_name;

	private List<Topic> topicList = new ArrayList<>();

	private String plotImgUrl = "";

	/**
	 * lastItem is the index of the last visible row, footer included, and count mirrors
	 * topicList.size(). With 20 topics the footer sits at position 20, so showing rows 15 to 20
	 * gives 15+6-1 = 20 = count, which starts the next load.
	 */
	private int lastItem;
	private int count;

	/**
	 * Starts at 1 and advances only after a page is parsed, so a failed request retries the same
	 * page.
	 */
	private int currentPage = 1;

	/**
	 * Set once a page returns fewer than 20 topics and never reset, which stops further page
	 * loads.
	 */
	private Boolean isEnd = false;

	/**
	 * Set when a request starts and cleared in onFinish, so only one page request is in flight at
	 * a time.
	 */
	private boolean isLoading = false;

	public static final int REQ_ADD_TOPIC = 0x65;

	/**
	 * The extra keys must match the ones onCreate reads.
	 */
	public static void actionStart(Context context, long plotId, String plotName) {
		Intent intent = new Intent();
		intent.putExtra("plotId", plotId);
		intent.putExtra("plotName", plotName);
		intent.setClass(context, PlotTopicsActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_plot_topics);

		Intent intent = getIntent();
		// Without the extra, the plot id is 0.
		plotid = intent.getLongExtra("plotId", 0);
		plot_name = intent.getStringExtra("plotName");
		initView();
		initViewData();

	}

	// 第四步：初始化组件
	public void initView() {
		P_listview = (PullToRefreshListView) findViewById(R.id.lv_topics);
		lv_topics = P_listview.getRefreshableView();
		plot_topics_img = (ImageView) findViewById(R.id.plot_topics_img);
		btn_add_topic = (Button) findViewById(R.id.btn_add_topic);
		btn_add_topic.setOnClickListener(this);
		load = (LinearLayout) findViewById(R.id.load);
		HeaderBar headerbar = (HeaderBar) findViewById(R.id.headerbar);

		headerbar.setTitle(plot_name + "小区论坛");

	}

	// 第五步：初始化组件数据
	public void initViewData() {

		// The footer is added before setAdapter, which older Android versions require. It also
		// puts one extra row after the topics, and the scroll and click listeners allow for it.
		loadMore = getLayoutInflater().inflate(R.layout.load, null);
		lv_topics.addFooterView(loadMore);

		getPlotImg();
		getTopicsByPage();

		adapter = new TopicListAdapter(this, topicList);
		lv_topics.setAdapter(adapter);
		lv_topics.setOnScrollListener(new ScrollListener());
		lv_topics.setOnItemClickListener(new TopicListClickListener());

	}

	private class PlotImgResponseHandler extends BaseJsonHandler {

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject JSONObject) {
			MyDebugUtils.e(TAG, JSONObject+"", throwable);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			try {
				String isSuccess = (String) response.get("isSuccess");
				if (isSuccess.equals("1")) {
					plotImgUrl = (String) response.get("plotImgUrl");
					// Adds a leading slash to a non-empty URL, for example "img/a.jpg" becomes
					// "/img/a.jpg".
					if (!plotImgUrl.isEmpty() && plotImgUrl.charAt(0) != '/') {
						plotImgUrl = "/" + plotImgUrl;
					}

					new DisplayImageOptions.Builder()
							.showImageOnLoading(R.drawable.picture_two)
							.showImageForEmptyUri(R.drawable.picture_two)
							.showImageOnFail(R.drawable.picture_two).build();

					ImageUtils.displayImage(plotImgUrl, plot_topics_img);
				}

			} catch (JSONException e) {
			}

		}

		public void onFinish() {
			MyDebugUtils.i(TAG, "onfinish");
		}
	}

	private void getPlotImg() {

		RequestParams params = new RequestParams();
		params.put("plotid", plotid);
		HttpUtil.getClient().get(ApiUrls.TOPIC.GET_PLOT_IMG, params, new PlotImgResponseHandler());
	}

	/**
	 * 刷新主题数据
	 */
	private void refreshTopicsData() {
		// Hides the list behind the loading view until setTopicsDataToView shows it again.
		load.setVisibility(View.VISIBLE);
		lv_topics.setVisibility(View.GONE);
		getTopicsByPage();
	}

	/**
	 * 按页获取主题
	 */
	private void getTopicsByPage() {
		RequestParams params = new RequestParams();
		isLoading = true;
		params.put("plotid", "" + plotid);
		// Sends the page after the last one that loaded successfully.
		params.put("page", "" + currentPage);
		Log.i("发起请求", AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.TOPIC.GET_TOPIC_BY_PAGE, params));
		HttpUtil.getClient().get(ApiUrls.TOPIC.GET_TOPIC_BY_PAGE, params, new TopicsResponseHandler());
	}

	private class TopicsResponseHandler extends BaseJsonHandler {

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject JSONObject) {
			MyDebugUtils.e(TAG, JSONObject+"", throwable);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			try {
				Log.i("message", response.toString());

				if (((String) response.get("isSuccess")).equals("1")) {
					JSONArray topicObjects = response.getJSONArray("topics");
					List<Topic> topics = new Gson().fromJson(
							topicObjects.toString(),
									new TypeToken<List<Topic>>() {
									}.getType());

					// Assumes 20 topics per page. If the last page holds exactly 20, one more
					// request returns an empty list and only then sets isEnd.
					if (topics.size() < 20) {
						isEnd = true;
					}


					for (Topic topic : topics) {
						topicList.add(topic);
					}
					// Kept equal to the list size so the scroll listener can tell when the footer
					// is reached.
					count = topicList.size();
					setTopicsDataToView();
					currentPage++;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
			public void onFinish() {
				super.onFinish();
				// Runs after success or failure, so scrolling can start a new request either way.
				isLoading = false;
			}
	}

	/**
	 * 设置主题列表的数据
	 */
	private void setTopicsDataToView() {
		load.setVisibility(View.GONE);
		// Hides the footer that the scroll listener showed while a page was loading.
		loadMore.setVisibility(View.GONE);
		lv_topics.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQ_ADD_TOPIC:// 发表主题结果
				if (resultCode == RESULT_OK) {
					Topic topic = data.getParcelableExtra("topic");
					// The new topic goes to index 0, and count is increased so it still equals
					// topicList.size(). The page number stays the same.
					topicList.add(0, topic);
					count++;
					adapter.notifyDataSetChanged();
				}
				break;
		}
	}


	private class TopicListClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// A position at or after topicList.size() is the footer row, so the click is ignored.
			if (position >= topicList.size()) {
				return;
			}
			TopicRepliesActivity.actionStart(PlotTopicsActivity.this, topicList.get(position).getId(), Constants.FLAG_IS_TOPIC);
		}

	}

	private class ScrollListener implements AbsListView.OnScrollListener {
		/**
		 * 滑动状态
		 */
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Log.i(TAG, "scrollState=" + scrollState);
			// Loads only when more pages may exist, no request is pending, the footer row is
			// visible and scrolling has stopped.
			if (isEnd == false && !isLoading && lastItem == count && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
				// isLoading is set before posting so that repeated idle events do not queue
				// duplicate requests.
				isLoading = true;
				Log.i(TAG, "拉到最底部");
				loadMore.setVisibility(View.VISIBLE);
				mHandler.sendEmptyMessage(0);
			}
		}

		/**
		 * 记录最后一个可见项的位置
		 */
		public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			lastItem = firstVisibleItem + visibleItemCount - 1;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_add_topic:
				Intent intent = new Intent(this, AddTopicActivity.class);
				intent.putExtra("plotId", plotid);
				intent.putExtra("plotName", plot_name);
				// The result returns to onActivityResult under REQ_ADD_TOPIC.
				startActivityForResult(intent, REQ_ADD_TOPIC);
				break;
		}
	}
}
