/*
 * Shows the current user's own topics in a pull-to-refresh list. The list is paged from a server
 * endpoint, and the first page is kept in a local cache. onCreate reads the user id, wires views,
 * listeners and the adapter, then initData either replays a cached first-page response or requests
 * page currentPage from the server. Both paths end in handlerData, which appends parsed topics to
 * topicList and advances currentPage. Pull-down resets to page 1 and reloads; pull-up fetches the
 * next page. Tapping a topic opens it in WebViewActivity.
 */
package cn.torritra.plotwiki.ui.activity.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.URLConstants;
import cn.torritra.plotwiki.db.ACache;
import cn.torritra.plotwiki.domain.communicate.Topic;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;
import cn.torritra.plotwiki.ui.activity.other.WebViewActivity;
import cn.torritra.plotwiki.ui.adapter.TopicListAdapter;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshBase;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshListView;
import cn.torritra.plotwiki.utils.DialogUtils;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的发贴
 *
 */
public class MyTopicsActivity extends BaseActivity {
	private final static String TAG = "MyTopicsActivity";
    private TopicListAdapter adapter;
    private ListView lv_topics;
    private RelativeLayout linear;
    private String userid;
    private ACache cacheManager;
    private View footerView;
    private PullToRefreshListView mPullRefreshListView;
    private ProgressDialog dialog;
    private String key;
    /**
     * Only the first server request shows the loading dialog; the flag is cleared as soon as that
     * dialog is shown.
     */
    public boolean isFirstCreate = true;
    /**
     * Passed to the adapter and only changed in place (add, clear), never reassigned, and each
     * change is followed by notifyDataSetChanged.
     */
    private List<Topic> topicList = new ArrayList<Topic>();
    //当前的page
  	private int currentPage = 1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plot_topics);
        // An empty id makes cacheKey throw, which sends initData straight to the server.
        userid = userInfoSP.getString("userid", "");
        cacheManager = ACache.get(this);
        initView();
        initListener();
        // initAdapter needs lv_topics from initView, and initData runs last because it may fill
        // the adapter at once from cache.
        initAdapter();
        initData();
    }

    private void initAdapter() {
        adapter = new TopicListAdapter(MyTopicsActivity.this,topicList);
        lv_topics.setAdapter(adapter);
	}

	private void initListener() {
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		lv_topics.setOnItemClickListener(new TopicListClickListener());
	}
	
    public void initView() {
        linear = (RelativeLayout) findViewById(R.id.plot_topics_linear);
        linear.setVisibility(View.GONE);
        HeaderBar headerbar = (HeaderBar) findViewById(R.id.headerbar);
        headerbar.setTitle("我的发布");
        
        // Inflated once and reused as the empty-state row; it is attached only while no topics are
        // loaded and is removed once topics arrive.
        footerView = getLayoutInflater().inflate(R.layout.custom_lv_footer, null);
        TextView foottext =(TextView) footerView.findViewById(R.id.tv_footForListView);
    	foottext.setTextColor(getResources().getColor(R.color.text_black));
        foottext.setText("暂无发帖纪录");
        
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_topics);
        // Footers and the adapter go on this inner ListView, while refresh callbacks stay on the
        // pull-to-refresh wrapper.
        lv_topics=mPullRefreshListView.getRefreshableView();
    }

    public void initData() {
		try {
			key = cacheKey();
			MyDebugUtils.i(TAG, "缓存的key" + key);
			// A cache hit replays the stored first-page response through handlerData just like a
			// server reply; for a cached page of up to 20 topics, currentPage goes from 1 to 2.
			JSONObject jsonObj = cacheManager.getAsJSONObject(key);
			if (jsonObj != null && !jsonObj.toString().equals("")) {
				MyDebugUtils.i(TAG, "缓存数据:-->" + jsonObj.toString());
				// No request is made on this path, so the refresh indicator is closed here instead
				// of in onFinish.
				mPullRefreshListView.onRefreshComplete();
				handlerData(jsonObj);
			} else {
				MyDebugUtils.i(TAG, "无缓存,读取服务器数据");
				loadDataFromService();
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyDebugUtils.e(TAG, "用户id为空,读取服务器数据,key为:" + key);
			loadDataFromService();
		}
	}
    
    private String cacheKey() throws Exception{
 		 if (userid == null || userid.equals("")) {
 	            throw new Exception("缓存cacheKey为空");
 	        }
 		 // Example: userid 42 gives user_topics_42, so each account has its own cache entry.
 		 return "user_topics_" + userid;
 	}
    
    private void handlerData(JSONObject response) {
 		try {
 			MyDebugUtils.i(TAG, "handlerData-->:"+response.toString());
 			// Only a response whose isSuccess is the string 1 is processed; anything else leaves
 			// the list and the page unchanged.
 			if (((String) response.get("isSuccess")).equals("1") ) {
 				JSONArray array = response.getJSONArray("topics");
 				List<Topic> list = new Gson().fromJson(array.toString(), new TypeToken<List<Topic>>() {}.getType());
 				// An empty page still advances currentPage. The empty-state footer is attached
 				// only when nothing has been loaded at all and the list reports exactly one
 				// footer, the count this code treats as having no footer of its own attached.
 				if(list.size() == 0){
 					currentPage++;
 					if(topicList.size()==0 && lv_topics.getFooterViewsCount() == 1){
 						lv_topics.addFooterView(footerView);
 					}
				}else{
					// A page of up to 20 topics advances currentPage by one: 20 topics on page 1
					// make the next pull-up request page 2. A page of more than 20 leaves
					// currentPage as it is.
					if (list.size() < 20) {
						currentPage++;
					} else if(list.size() == 20){
						currentPage++;
					}
					for (Topic topic : list) {
						topicList.add(topic);
					}
					// More than one footer means the empty-state footer is attached, so it is
					// taken off once topics exist.
					if (topicList.size() != 0 && lv_topics.getFooterViewsCount() > 1) {
						lv_topics.removeFooterView(footerView);
					}
					adapter.notifyDataSetChanged();
				}
 			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
 	}
 	
    private void loadDataFromService() {
    	
    	RequestParams params = new RequestParams();
		params.put("userid", userid);
		params.put("page", ""+ currentPage);
		if (isFirstCreate) {
			 dialog = DialogUtils.showDialog(getString(R.string.loading),
					MyTopicsActivity.this);
			isFirstCreate = false;
		}
		MyDebugUtils.i(TAG, "请求服务器:" + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.USER.SECURITY_DEL_GET_TOPIC, params));
		HttpUtil.getClient().get(ApiUrls.USER.SECURITY_DEL_GET_TOPIC,
				params, new TopicsResponseHandler());
	}
    
    PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener(){
		public void onRefresh() {
			switch (mPullRefreshListView.getRefreshType()) {
			case 1:
				// 下拉刷新
				MyDebugUtils.i(TAG, "下拉刷新");
				// Resetting to page 1 before the request means the reply is appended to an empty
				// list, and if it has topics it overwrites the cache entry.
				currentPage = 1;
				topicList.clear();
				adapter.notifyDataSetChanged();
				loadDataFromService();
				break;
			case 2:
				// 上拉加载
				MyDebugUtils.i(TAG, "触发了上拉加载");
				// Requests whatever page the last handlerData left in currentPage.
				loadDataFromService();
				break;
			default:
				break;
			}
		}
	};

    
    
    private class TopicListClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Stops taps on the empty-state footer, which is the only row while no topics are
			// loaded.
			if (topicList.size() == 0) {
				return;
			}
			// Read through the parent's adapter so that the position, which the list view counts
			// across header and footer rows, maps to the right topic.
			Topic topic = (Topic) parent.getAdapter().getItem(position);
			MyDebugUtils.i(TAG, topic.toString());
			Intent intent = new Intent();
			intent.setClass(MyTopicsActivity.this,WebViewActivity.class);
			// Categories 0 and 1 choose the topic and activity URLs. Other categories fall back to
			// topic_type, where 2 opens the help URL and 3 opens nothing.
			if (topic.getCategory() == 0) {
				intent.putExtra("url", URLConstants.TOPIC + topic.getId());
				intent.putExtra("title", "我的帖子");
				intent.putExtra("jump", true);
				intent.putExtra("ref", "my_topics");
				startActivity(intent);
			} else if (topic.getCategory() == 1) {
				intent.putExtra("url", URLConstants.ACTIVITY + topic.getId());
				intent.putExtra("title", "邻里交流");
				startActivity(intent);
			}else if (topic.getTopic_type()== 2) {
				intent.putExtra("url", URLConstants.HELP + topic.getId());
				intent.putExtra("title", "邻里交流");
				startActivity(intent);
			}else if (topic.getTopic_type()== 3) {
				
			}
		}
	}
    
    private class TopicsResponseHandler extends BaseJsonHandler {

 		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
 			MyDebugUtils.i(TAG, "服务器数据:" + response);
 			try {
				// Only a successful, non-empty first page is cached, for 300 seconds. This runs
				// before handlerData advances the page, so currentPage is still 1 for that reply.
				if (response.getString("isSuccess").equals("1")
						&&!response.getString("topics").equals("[]") 
						&& currentPage == 1) {
					cacheManager.put(key, response, 300);
					MyDebugUtils.i(TAG, "缓存成功");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				MyDebugUtils.e(TAG, "无法解析数据,缓存失败:" + response.toString());
			} catch (Exception e) {
				e.printStackTrace();
				MyDebugUtils.e(TAG, "无法获取用户id,缓存失败");
			}
 			handlerData(response);
		}

 		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
 			MyDebugUtils.e(TAG, " onFailure" + response, throwable);
			Toast.makeText(getApplicationContext(), "当前网络状态不好，请检查后再试", Toast.LENGTH_SHORT).show();
			// Shows the empty-state footer only when nothing was loaded before the failure; topics
			// already loaded stay on screen.
			if (topicList.size() == 0 && lv_topics.getFooterViewsCount() == 1) {
				lv_topics.addFooterView(footerView);
			}
		}

 		@Override
 		public void onFinish() {
 			super.onFinish();
 			// Runs after both success and failure, so the refresh indicator and the first-load
 			// dialog close however the request ended.
 			mPullRefreshListView.onRefreshComplete();
 			DialogUtils.dialogDismiss(dialog);
 		}
	}
    
}
