/*
 * Shows the selected community's forum topics as a paged pull-to-refresh list, with a button to
 * write a new topic. onStart checks whether the community changed or a reload was requested, then
 * calls sendRequest. That runs loadData, which reads either the per-URL disk cache or the server;
 * both paths end in ForumHandler on the main thread. ForumHandler appends each page to the topics
 * list the adapter shows and clears the isRefresh flag, which keeps a second request from starting
 * while one is pending. The static changeReload lets other code force the next onStart to refetch
 * past the cache.
 */
package cn.torritra.plotwiki.ui.fragment.plot;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.db.ACache;
import cn.torritra.plotwiki.domain.neighborhood.home.TopicsListEntity;
import cn.torritra.plotwiki.domain.plot.ForumEntity;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.engine.handler.BaseDataHandler;
import cn.torritra.plotwiki.ui.activity.atom.AtomEditorActivity;
import cn.torritra.plotwiki.ui.activity.other.WebViewActivity;
import cn.torritra.plotwiki.ui.activity.user.LoginActivity;
import cn.torritra.plotwiki.ui.adapter.PlotForumAdapter;
import cn.torritra.plotwiki.ui.base.BaseFragment;
import cn.torritra.plotwiki.ui.view.CustomProgress;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshBase;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshListView;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.testin.agent.TestinAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 小区-论坛
 * 
 */
public class Forum extends BaseFragment implements View.OnClickListener {

	private final static String TAG="Forum";
	private ACache mACache ;
	/**
	 * Static so changeReload can scroll it; onDestroy nulls it so the static method never touches
	 * a destroyed view.
	 */
	private static ListView listView;
	private PullToRefreshListView pullToRefreshListView;
	private PlotForumAdapter mPlotForumAdapter;
	
	/**
	 * Passed to the adapter, so clearing or appending to it is what the list shows after
	 * mPlotForumAdapter.update().
	 */
	private List<TopicsListEntity> topics = new ArrayList<TopicsListEntity>();
	/**
	 * One-based page sent to the server; load-more raises it before the request and a failure
	 * lowers it back, e.g. 2 becomes 3 on pull-up and returns to 2 if that request fails.
	 */
	private int page = 1;
	
	private ForumHandler mForumHandler = new ForumHandler();
	
	private CustomProgress dialog_loading ;
	
	private boolean isRefresh ; //是否在执行刷新操作
	private volatile boolean isLoadMore = false;
	
	private RequestParams mRequestParams;
	
	/**
	 * Static so changeReload can set it without an instance; while true, onStart always refetches
	 * and loadData skips the cache.
	 */
	private static boolean isReLoad = false;//判断是否重新刷新的变量
	
	private RelativeLayout noContent;
	private ImageView addTopic;
	private SharedPreferences userSP;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = getActivity().getLayoutInflater();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and reused when the fragment's view is recreated, and isInit
		// keeps onViewCreated from rebuilding listeners and adapter on it.
		if (rootView == null){
			rootView = mInflater.inflate(R.layout.layout_refresh_list_view, container, false);
		}
		onCreateViewSub();
		return rootView;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (!isInit){
			initView ();
			// initView must come first because it sets listView and pullToRefreshListView, which
			// initAdapter and loadData use; initCache must run before onStart's first loadData
			// reads mACache.
			initData ();
			initCache();
			initAdapter ();
			rootView.setVisibility(View.VISIBLE);
			isInit = true;
		}
	} 
	
	private void initCache() {
		mACache = ACache.get(getActivity());
		
	}


	private void initView (){
		noContent = (RelativeLayout) rootView.findViewById(R.id.noContent);
		addTopic = (ImageView) rootView.findViewById(R.id.plot_add_topic);
		addTopic.setVisibility(View.VISIBLE);
		addTopic.setOnClickListener(this);
		pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.refresh_list_view);
		listView = pullToRefreshListView.getRefreshableView();
		
		//初始化上拉加载
		pullToRefreshListView.setLoadMore(true);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull while a request is pending starts nothing; the pending request's
				// completion in ForumHandler ends the refresh indicator.
				if (!isRefresh) {
					initData();
					sendRequest();
				}
			}
		});

		pullToRefreshListView.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				if (!isRefresh) {
					// page is raised only when a request will actually start, because sendRequest
					// checks the same flag.
					page++;
					sendRequest();
				}
			}
		});
	}
	
	private void initData(){
		topics.clear();
		page = 1;
	}
	
	private void initAdapter(){
		if (mPlotForumAdapter == null){
			mPlotForumAdapter = new PlotForumAdapter(getActivity(), topics);
		}
		listView.setAdapter(mPlotForumAdapter);
		listView.setOnItemClickListener(new TopicListViewClick());
	}

	@Override
	public void onStart() {
		super.onStart();
		//切换小区后，重新发送请求
		if (plotId == null || "".equals(plotId) || !plotId.equals(UserSelectedAddress.plotid) || isReLoad){
			if(isReLoad)
				listView.setSelection(0);
			plotId = UserSelectedAddress.plotid;
			initData ();
			sendRequest();
		}
	}
	
	private void sendRequest (){
		if (!isRefresh){
			// The cache path posts its message instead of handling it inline, so ForumHandler runs
			// later on the main thread and finds isRefresh already set and clears it.
			loadData ();
			isRefresh = true;
		}
	}
	
	/*
	 * 加载数据
	 */
	private void loadData() {
		mRequestParams = new RequestParams ();
		mRequestParams.put("siteId", UserSelectedAddress.siteid);
		mRequestParams.put("plotId", plotId);
		mRequestParams.put("type", getType());
		mRequestParams.put("forumCode", "");
		mRequestParams.put("isCrums", "");
		mRequestParams.put("page", page);
		if (UserLoginInfo.isLoginState) { 
			userSP = MyApplication.getInstance().getUserinfoSharedPreferences();
			mRequestParams.put("uid", userSP.getString("userid", ""));
		}
		// The full URL, page included, is the cache key, so each community, type, user and page is
		// cached separately, e.g. page 2 has its own entry.
		String url = AsyncHttpClient.getUrlWithQueryString(false,
				ApiUrls.TOPIC.GET_PLOT_TOPICS, mRequestParams);// url地址
		JSONObject cache = mACache.getAsJSONObject(url);// 返回url地址获取到的json缓存数据
		
		dialog_loading = CustomProgress.createAndShow(getActivity(), "加载中...", true, null);
		// The cache is used only on a load that is not a pull and not a forced reload, with a
		// non-empty cached object; a pull-to-refresh or changeReload always goes to the server.
		if(!pullToRefreshListView.isRefreshing() && cache!=null && !"".equals(cache.toString()) && !isReLoad){
			String cacheText = cache.toString();
			try {
				ForumEntity forum = new Gson().fromJson(cacheText, ForumEntity.class);
				Message msg = mForumHandler.obtainMessage();
				msg.obj = forum;
				// 缓存数据按请求成功的消息交给Handler处理
				msg.what = Constants.LOAD_DATA_SUCCESS;
				mForumHandler.sendMessage(msg);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				TestinAgent.uploadException(getActivity(), "解析缓存数据失败："+cacheText, e);
				MyDebugUtils.i(TAG, "解析缓存数据失败：");
				// A cache entry that fails to parse is reported and handled like a failed request;
				// no server request follows.
				mForumHandler.sendEmptyMessage(Constants.LOAD_DATA_FAILED);
			} 
		}else{// 刷新或者没有缓存，请求服务器
			MyDebugUtils.i(TAG, "刷新或者没有缓存时请求论坛接口:"+url);
			// BaseDataHandler is given mForumHandler, so the server response reaches the same
			// handleMessage as cached data.
			HttpUtil.getClient().get(url,
					new BaseDataHandler(getActivity(), mForumHandler,
							ForumEntity.class));
		}
	}
	
	/**
	 * 帖子点击事件
	 */
	private class TopicListViewClick implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes topics directly, so the adapter must show topics in the same order.
			TopicsListEntity tle = topics.get(position);
			WebViewActivity.actionStart(getActivity(), "file:///android_asset/ssll-web/topic.html?id="
			+tle.getId(), "", true);
		}
	}
	
	
	/**
	 * 
	 * 添加帖子
	 */
	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.plot_add_topic: // 添加帖子
			// Without login the button only opens the login screen; the user must tap again
			// afterwards.
			if(!UserLoginInfo.isLoginState){// 判断是否登录
				LoginActivity.actionStart(getActivity());
			}else{
				it.putExtra("plotId", UserSelectedAddress.plotid);// 小区id
				it.putExtra("url", ApiUrls.TOPIC.SECURITY_ADD_TOPIC);
				it.putExtra("type", getType());
				it.putExtra("backType", "forum");
				it.setClass(getActivity(), AtomEditorActivity.class);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().startActivity(it);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sent as the type parameter of the topic query and as the editor's type extra; here it is
	 * always empty.
	 */
	public String getType(){
		return "";
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops queued cache or response messages so handleMessage doesn't run against the dialog
		// and views of a destroyed fragment.
		mForumHandler.removeCallbacksAndMessages(null);
		listView = null;
	}
		
	/**
	 * 论坛Handler
	 */
	private class ForumHandler extends Handler{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.LOAD_DATA_SUCCESS:
				dialog_loading.dismiss();
				ForumEntity forum = (ForumEntity) msg.obj;
				if(forum != null){
					// Each page is appended, so a refresh relies on initData having cleared topics
					// first.
					topics.addAll(forum.getTopics());
					if (isLoadMore) {// 正在加载更多
						isLoadMore = false;
					}
					// Visibility follows only the size of the page just received, not the whole
					// list.
					if (forum.getTopics().size()>0) {
						noContent.setVisibility(View.GONE);
					}else{
						noContent.setVisibility(View.VISIBLE);
					}
					isReLoad = false;
					mPlotForumAdapter.update();
				}
				break;
			// A failure or a connection failure closes the loading dialog and gives back a failed
			// page; topics stay unchanged.
			case Constants.LOAD_DATA_FAILED_TIMEOUT:
			case Constants.LOAD_DATA_FAILED:
				dialog_loading.dismiss();
				if (page > 1) {
					page--;
				}
				break;
			default:
				break;
			}
			// isRefresh is set for every request sendRequest started, so this runs after success
			// and failure alike and lets the next pull or load-more start.
			if (isRefresh) {// 刷新
				isReLoad = false;
				isRefresh = false;
				pullToRefreshListView.onRefreshComplete();
			}
		}
	}	
	/**
	 * 静态方法，切换小区改变reload状态
	 */
	public static void changeReload(){
		// Scrolls only when a view exists; the flag alone makes the next onStart reload from page
		// 1.
		if (listView != null)
			listView.setSelection(0);
		isReLoad = true;
	}
}
