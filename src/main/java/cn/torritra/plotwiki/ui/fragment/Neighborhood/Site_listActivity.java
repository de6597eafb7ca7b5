/*
 * Shows the topic list of one site, chosen by the siteId and code extras that actionStart puts on
 * the intent, with pull-to-refresh, load-more paging and a follow/unfollow button. Each load goes
 * loadCategory → loadDataFromService → GetCategoryHandler → parseCategoryJson → setDateToView,
 * which fills topicses, the list the adapter draws. The page and isRefresh fields are shared by
 * the refresh, load-more and follow paths. After a follow or unfollow succeeds, this screen
 * reloads page 1 and calls static reload methods on SiteActivity or ListViewPopupWindow2.
 * MediaHelp playback is paused, resumed and released along with the activity lifecycle.
 */
package cn.torritra.plotwiki.ui.fragment.Neighborhood;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.db.ACache;
import cn.torritra.plotwiki.domain.neighborhood.home.TopicsListEntity;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;
import cn.torritra.plotwiki.ui.activity.Neigbor.SiteActivity;
import cn.torritra.plotwiki.ui.activity.other.WebViewActivity;
import cn.torritra.plotwiki.ui.activity.user.LoginActivity;
import cn.torritra.plotwiki.ui.adapter.Site_list_adapter;
import cn.torritra.plotwiki.ui.view.dialog.BaseDialog;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshBase;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshBase.OnLoadMoreListener;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshListView;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.PubUtil;

import com.android.video.widget.MediaHelp;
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
 *    分站列表
 */
@SuppressLint("ShowToast")
public class Site_listActivity extends Activity {

	private static final String TAG = Site_listActivity.class.getSimpleName();
	/**
	 * 1-based page sent to the server; 1 makes setDateToView replace the list, and any higher page
	 * appends to it.
	 */
	private int page = 1;
	/**
	 * setDateToView acts only when this is 1, which onCreate sets.
	 */
	public int type = 0;
	/**
	 * The same list instance is handed to the adapter, so changes here appear after
	 * notifyDataSetChanged.
	 */
	private List<TopicsListEntity> topicses = new ArrayList<>();
	
	private NeighborhoodFragment frg_neighborhood;
	
	private PullToRefreshListView lvSubseriesView;
	private ListView listview_neighborhood_home;
	private boolean isFirst = true;
	/**
	 * Written and read from listener and HTTP callbacks, so it is volatile.
	 */
	private volatile boolean isRefresh;
	private PullToRefreshBase.OnRefreshListener mOnrefreshListener;
	
	private String acacheKey;
	private JSONObject acacheObj;
	private ACache mCache;
	private Context context;
	
	/**
	 * Static, so every instance shares it; onCreate overwrites it from the intent, and the follow
	 * paths read it to choose which SiteActivity or ListViewPopupWindow2 reload to call.
	 */
	public static String code;
	public boolean isPlaying;
	/**
	 * -1 means no item is playing; onScroll compares it with the visible range.
	 */
	public int indexPostion = -1;
	private long siteId;
	private TextView site_name;
	private TextView website;
	private TextView home_site_all_follow1;
	private LinearLayout l_follow;
	private ImageView site_back;
	private TextView sitelist_name;
	private Site_list_adapter site_list_adapter;
	private LinearLayout addiphone;
	private LinearLayout addfollow;
	
	String sitename;
	private String focus;
	private String siteurl;
	private String keywords;
	private String userid;
	@Override
	public void onDestroy() {
		MediaHelp.release();
		super.onDestroy();
	}
	@Override
	public void onResume() {
		MediaHelp.resume();
		super.onResume();
	}
	
	@Override
	public void onPause() {
		MediaHelp.pause();
		super.onPause();
	}
	/**
	 * Moves the shared player to the "position" extra of the result, or to 0 when the extra is
	 * absent.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MediaHelp.getPlayer().seekTo(data.getIntExtra("position", 0));
	}
	/**
	 * With FLAG_ACTIVITY_CLEAR_TOP, an instance already in the task has the activities above it
	 * cleared, so the site screen is not stacked twice.
	 */
	public static void actionStart(Context context, long siteId,String code) {
		Intent intent = new Intent();
		intent.putExtra("siteId", siteId);
		intent.putExtra("code",code);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, Site_listActivity.class);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_site_list);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		addiphone=(LinearLayout)findViewById(R.id.iphone);
		addiphone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent();  
	            intent.setAction("android.intent.action.DIAL");  
	            // Opens the dialer with a fixed number filled in; ACTION_DIAL only pre-fills it,
	            // so the user still has to confirm the call.
	            intent.setData(Uri.parse("tel:"+"01000000000"));    
	            startActivity(intent);  
				
			}

			
		});
		siteId = getIntent().getLongExtra("siteId", 0);
		code = getIntent().getStringExtra("code");
		// Starts the first request before type and the views below are set; the response is
		// handled on the main thread after onCreate returns, so by then type is 1 and the views
		// exist.
		loadCategory();
		type = 1;
		acacheKey = "Classify";
		mCache = ACache.get(this);
		website = (TextView) findViewById(R.id.website);
		l_follow=(LinearLayout) findViewById(R.id.l_follow);
		site_name=(TextView) findViewById(R.id.site_name);
		frg_neighborhood = NeighborhoodFragment.newInstance();
		sitelist_name=(TextView)findViewById(R.id.sitelist_name);
		l_follow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		site_back=(ImageView) findViewById(R.id.site_back);
		site_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		lvSubseriesView = (PullToRefreshListView) findViewById(R.id.site_lv_subseries);
	    home_site_all_follow1=(TextView)findViewById(R.id.home_site_all_follow1);
	    home_site_all_follow1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logged-out users are sent to the login screen and no follow request is sent.
				if(!UserLoginInfo.isLoginState){
					Intent intent=new Intent();
					intent.setClass(Site_listActivity.this, LoginActivity.class);
					startActivity(intent);

				}else{

				// Also refreshes userid through loadCategory; the branches below still read
				// keywords and focus from the previous response, because the reload is
				// asynchronous.
				page = 1;
				loadCategory();
				if("已开通".equals(keywords)&&focus!=null){
					if(focus.equals("加关注")){
						addCollection();
					}else if(focus.equals("已关注")){
						// siteId 2 is the one requested with qw=masterSite; for it, the button is
						// hidden instead of offering to unfollow.
						if(siteId!=2){
							dialog();
						}else{
							home_site_all_follow1.setVisibility(View.GONE);
						}
					}
				}

				}
			}
		});
	   addfollow = (LinearLayout) findViewById(R.id.addfollow);
       listview_neighborhood_home = lvSubseriesView.getRefreshableView();
       listview_neighborhood_home.setOnItemClickListener(new lv_talkOnItemClickListener());
 		listview_neighborhood_home.setOnScrollListener(new OnScrollListener() {

 			@Override
 			public void onScrollStateChanged(AbsListView view, int scrollState) {
 			}

 			@Override
 			public void onScroll(AbsListView view, int firstVisibleItem,
 					int visibleItemCount, int totalItemCount) {
 				// Stop playback once the playing item scrolls out of view
 				if ((indexPostion < listview_neighborhood_home
 						.getFirstVisiblePosition() || indexPostion > listview_neighborhood_home
 						.getLastVisiblePosition()) && isPlaying) {
 					indexPostion = -1;
 					isPlaying = false;
 					site_list_adapter.notifyDataSetChanged();
 					MediaHelp.release();
 				}
 			}

 		});
       site_list_adapter = new Site_list_adapter(this, this, topicses);
 	   listview_neighborhood_home.setAdapter(site_list_adapter);
 	// 设置上拉刷新模式
 	   lvSubseriesView.setLoadMore(true);
 	// 设置刷新监听的事件
 	  lvSubseriesView.setOnRefreshListener(new OnRefreshListener() {
 			@Override
 			public void onRefresh() {
 				// isRefresh blocks overlapping refresh and load-more requests. A response carrying
 				// isSuccess, true or false, or a failed request clears it in GetCategoryHandler.
 				if (isRefresh)
 					return;
 				isRefresh = true;
 				// 刷新
 				page = 1;
 				loadCategory();
 			}
 		});

 	// 设置加载更多的监听事件
 	   lvSubseriesView.setOnLoadMoreListener(new OnLoadMoreListener() {
 			@Override
 			public void onLoadMore() {
 				// Shares the isRefresh guard with onRefresh, so a load-more is ignored while a
 				// refresh is in flight, and the reverse.
 				if (isRefresh)
 					return;
 				isRefresh = true;
 				// 加载
 				page++;
 				loadCategory();
 				// Redraws the current rows at once; the appended page is drawn when setDateToView
 				// runs on the response.
 				site_list_adapter.notifyDataSetChanged();
 			}
 		});
    }
	public void back(View v) {
		finish();
	}
	/**
	 * Confirmation dialog for unfollowing; the "返回" button has an empty listener, and only "取消关注"
	 * acts.
	 */
	protected void dialog() {
		baseDialog = new BaseDialog.Builder(this);
		baseDialog.setTitle("确认取消关注"+sitename+"吗？");
		baseDialog.setSureButonText("返回");
		baseDialog.setSureButtonListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			
			}
		});

		baseDialog.setCancelButonText("取消关注");
		baseDialog.setCancelButtonListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// delCollection's request is asynchronous, so the reload below starts before the
				// server has answered; delCollection reloads again on success.
				delCollection();
				page = 1;
				loadCategory();
				// Any exception thrown by the static reload calls is printed and dropped, so the
				// dialog callback does not crash.
				try {
					if(ListViewPopupWindow2.clik){
						if (SiteActivity.name.equals("推荐")) {
							SiteActivity.loadCategory();

						}
						else {
							// With clik set and a name other than "推荐": a cities length under 5
							// with a popup code reloads by that code, and a length over 5 with
							// this screen's code uses loadCategory3; a length of exactly 5 reloads
							// nothing.
							if (ListViewPopupWindow2.code != null&&ListViewPopupWindow2.cities.length()<5) {
								ListViewPopupWindow2.loadCategory2(ListViewPopupWindow2.code);
							}else if(code!=null&&ListViewPopupWindow2.cities.length()>5){
								ListViewPopupWindow2.loadCategory3(code);
							}
						}
					}else{
						if (code == null) {
							SiteActivity.loadCategory();
						}
						else{
							SiteActivity.loadCategory2(code);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		baseDialog.create().show();
		
	}
	/**
	 * Sends the follow request ("fos"=focus). userid is the value cached by the last loadCategory,
	 * and an empty id is sent when logged out.
	 */
	public void addCollection(){
		RequestParams params = new RequestParams();
		if(!UserLoginInfo.isLoginState){
			params.put("userId", "");

		}
		else{
			params.put("userId", userid);
		}
		params.put("siteId", siteId);
		params.put("fos", "focus");
		MyDebugUtils.i(TAG, "关注:"+ AsyncHttpClient.getUrlWithQueryString(false,ApiUrls.FOCUSORCANCELSITE, params));
		HttpUtil.getClient().get(ApiUrls.FOCUSORCANCELSITE, params, 
				new BaseJsonHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonBean) {
						super.onSuccess(statusCode, headers, jsonBean);
						MyDebugUtils.w(TAG, "请求关注返回数据：" + jsonBean);
						try {
							// Only an isSuccess of true refreshes this list and the other screens;
							// a false response is only logged by the line above.
							if (jsonBean.getBoolean("isSuccess")) {
								page = 1;
								loadCategory();
								if(ListViewPopupWindow2.clik){
									if (SiteActivity.name.equals("推荐")) {
										SiteActivity.loadCategory();
										
									}
									else{
										if (ListViewPopupWindow2.code != null&&ListViewPopupWindow2.cities.length()<5) {
											ListViewPopupWindow2.loadCategory2(ListViewPopupWindow2.code);
										}else if(code!=null&&ListViewPopupWindow2.cities.length()>5){
											ListViewPopupWindow2.loadCategory3(code);
										}
									}
								}else{
									if (code == null) {
										SiteActivity.loadCategory();
									}else{
										SiteActivity.loadCategory2(code);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						MyDebugUtils.e(TAG, errorResponse + "", throwable);
					}
				});
	}
	/**
	 * Same request as addCollection with "fos"=cancel, and the same reload chain on success.
	 */
	public void delCollection(){
		RequestParams params = new RequestParams();
		params.put("siteId", siteId);
		params.put("fos", "cancel");
		if(!UserLoginInfo.isLoginState){
			params.put("userId", "");

		}
		else{
			params.put("userId", userid);
		}
		MyDebugUtils.i(TAG, "取消关注:"+ AsyncHttpClient.getUrlWithQueryString(false,ApiUrls.FOCUSORCANCELSITE, params));
		HttpUtil.getClient().get(ApiUrls.FOCUSORCANCELSITE, params, 
				new BaseJsonHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonBean) {
						MyDebugUtils.w(TAG, "请求取消关注返回数据：" + jsonBean);
						super.onSuccess(statusCode, headers, jsonBean);
						try {
							if (jsonBean.getBoolean("isSuccess")) {
								page = 1;
								loadCategory();
								if(ListViewPopupWindow2.clik){
									if (SiteActivity.name.equals("推荐")) {
										SiteActivity.loadCategory();
										
									}
									else{
										if (ListViewPopupWindow2.code != null&&ListViewPopupWindow2.cities.length()<5) {
											ListViewPopupWindow2.loadCategory2(ListViewPopupWindow2.code);
										}else if(code!=null&&ListViewPopupWindow2.cities.length()>5){
											ListViewPopupWindow2.loadCategory3(code);
										}
									}
								}else{
									if (code == null) {
									SiteActivity.loadCategory();
									}
									else{
										SiteActivity.loadCategory2(code);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						MyDebugUtils.e(TAG, errorResponse + "", throwable);
					}
				});
	}

	protected BaseDialog.Builder baseDialog;
	// 缓存获取数据
	private void loadCategory() {
		// Re-reads the user id before each load, so the following requests use the current login.
		userid=PubUtil.getUserID();
		MyDebugUtils.w(TAG, "用户id:"+userid);
		try {
			MyDebugUtils.i(TAG, "key = " + acacheKey + " : " + acacheObj);
		} catch (Exception e) {
			MyDebugUtils.i(TAG, "loadCategory Exception " + e);
			e.printStackTrace();
		}
		// A null or empty cached object sends the request to the network; otherwise the cached
		// object is parsed in place.
		if (acacheObj == null || acacheObj.toString().equals("") || acacheKey.toString().equals("null")) {
			loadDataFromService();
		} else {
			if (acacheObj != null) {
				parseCategoryJson(acacheObj);
			}
		}
	}
	
	// 访问网络获取数据
	private void loadDataFromService() {
		RequestParams params = new RequestParams();
		params.put("page", page);
		params.put("siteId", siteId);
		// siteId 2 is requested as "masterSite" and every other id as "subSite".
		if(siteId == 2){
			params.put("qw", "masterSite");

		}
		else{
			params.put("qw", "subSite");
		}
		// Logged-out requests send an empty id under the key "userid"; logged-in requests use
		// "userId".
		if(!UserLoginInfo.isLoginState){
			params.put("userid", "");

		}
		else{
			params.put("userId", userid);
		}
		MyDebugUtils.w(TAG, ApiUrls.SITECRUMSTOPICLIST+ " page=" +page);
		HttpUtil.getClient().get(ApiUrls.SITECRUMSTOPICLIST, params, new GetCategoryHandler());
		MyDebugUtils.i(TAG, "分站列表的接口"+AsyncHttpClient.getUrlWithQueryString(false,ApiUrls.SITECRUMSTOPICLIST, params));
	}
		
	/**
	 * Handles list responses; each outcome that calls onRefreshComplete also clears isRefresh, so
	 * the next refresh or load-more is accepted.
	 */
	private class GetCategoryHandler extends BaseJsonHandler {

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			Toast.makeText(
					Site_listActivity.this,
					"当前网络状态不好，请检查后再试", Toast.LENGTH_SHORT).show();
			MyDebugUtils.i(TAG, errorResponse + "", throwable);
			// Stops the pull spinner and releases the guard even when only one of the two flags is
			// set.
			if (lvSubseriesView.isRefreshing() || isRefresh) {
				isRefresh = false;
				lvSubseriesView.onRefreshComplete();
			}

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject jsonBean) {
			MyDebugUtils.w(TAG, "请求分站列表的返回数据：" + jsonBean);
			try {
				// Both "isSuccess" and "errorMessage" must be present; a response lacking either
				// is ignored entirely.
				if (jsonBean.has("isSuccess") && jsonBean.has("errorMessage")) {
					if (jsonBean.getBoolean("isSuccess")) {
						parseCategoryJson(jsonBean);
						// Both branches may run; onRefreshComplete is then called twice, once for
						// the view's own refreshing state and once for the isRefresh guard.
						if (lvSubseriesView.isRefreshing()) {
							 lvSubseriesView.onRefreshComplete();
							 site_list_adapter.notifyDataSetChanged();

						}
						if (isRefresh) {
							isRefresh = false;
							 lvSubseriesView.onRefreshComplete();
							 site_list_adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(Site_listActivity.this, "服务器报错", Toast.LENGTH_LONG).show();
						if (lvSubseriesView.isRefreshing() || isRefresh) {
							isRefresh = false;
							lvSubseriesView.onRefreshComplete();
						}
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFinish() {
			super.onFinish();

		}
	}
	
	private void parseCategoryJson(JSONObject obj) {
		JSONArray crumsJsonArray = null;
		try {
			// Every field comes from the "data" object: topics, siteName, siteurl, description
			// (kept as focus) and keywords.
			crumsJsonArray = (JSONArray) ((JSONObject)obj.get("data")).get("topics");
			String siteName = (String) ((JSONObject)obj.get("data")).get("siteName");
			String siteUrl = (String) ((JSONObject)obj.get("data")).get("siteurl");
			focus = (String) ((JSONObject)obj.get("data")).get("description");
			sitename = (String) ((JSONObject)obj.get("data")).get("siteName");
			keywords = (String) ((JSONObject)obj.get("data")).get("keywords");
			MyDebugUtils.i(TAG, "sitename: "+sitename);
			// "暂未开通" in keywords takes priority, so the button shows that text on white whatever
			// focus says.
			if(keywords != null && keywords.equals("暂未开通")){
				home_site_all_follow1.setText(keywords);
				home_site_all_follow1.setTextColor(getResources().getColor(R.color.follow));
				home_site_all_follow1.setBackgroundColor(Color.WHITE);
			}else{
				home_site_all_follow1.setText(focus);			
				// Otherwise the button shows focus: "已关注" is black on one drawable, "加关注" uses the
				// follow color on another, and "暂未开通" uses the follow color on white; any other
				// text keeps the previous style.
				if(focus.equals("已关注")){
					home_site_all_follow1.setTextColor(getResources().getColor(R.color.black));
					home_site_all_follow1.setBackgroundResource(R.drawable.edition5_button_bj1_53);
				}else if(focus.equals("加关注")){
					home_site_all_follow1.setTextColor(getResources().getColor(R.color.follow));
					home_site_all_follow1.setBackgroundResource(R.drawable.edition5_button_bj_53);
				}else if(focus.equals("暂未开通")){
					home_site_all_follow1.setTextColor(getResources().getColor(R.color.follow));
					home_site_all_follow1.setBackgroundColor(Color.WHITE);
				}
			}
			
			website.setText(siteUrl);
			sitelist_name.setText(siteName);
			site_name.setText(sitename);
			MyDebugUtils.i(TAG, "示例社区url: "+siteUrl);
			// 获取列表数据
			MyDebugUtils.i(TAG, "缓存取得分站列表 " + crumsJsonArray.toString());

			// Gson maps the topics array to entities; an empty array gives an empty list, which on
			// page 1 clears the screen.
			List<TopicsListEntity> communityAnncs = new Gson().fromJson(crumsJsonArray.toString(), 
					new TypeToken<List<TopicsListEntity>>() {
					}.getType());

			setDateToView(communityAnncs, type);
			
		} catch (JSONException e) {
			MyDebugUtils.e(TAG, "parseCategoryJson JSONException :" + e);
			e.printStackTrace();
		}

	}
	private void setDateToView(List<TopicsListEntity> list, int type) {
		switch (type) {
		case 1:
			// Example: a refresh sets page 1, so the old rows are cleared; a load-more to page 2
			// keeps them and appends the new ones.
			if(page==1){
				topicses.clear();
			}
			if (list != null)
			topicses.addAll(list);
			// The topic list is visible only when keywords is "已开通"; otherwise it is hidden and
			// the addfollow layout is shown instead.
			if(topicses.size() >=0&&keywords.equals("已开通")){
				addfollow.setVisibility(View.GONE);
				listview_neighborhood_home.setVisibility(View.VISIBLE);
			}else{
				addfollow.setVisibility(View.VISIBLE);
				listview_neighborhood_home.setVisibility(View.GONE);
			}
			 site_list_adapter.notifyDataSetChanged();

			break;

		default:
			break;
		}
	}
	private class lv_talkOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Opens the topic in a bundled asset page, passing the tapped entity's id as the id
			// query parameter, e.g. topic.html?id=42.
			String url = "file:///android_asset/ssll-web/topic.html?id="+((TopicsListEntity) parent.getAdapter().getItem(position)).getId();
			WebViewActivity.actionStart(Site_listActivity.this, url,"",true);		
		}
	
	}
}
