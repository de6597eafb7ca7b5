/*
 * Builds a full-width popup over a host activity with two panels. In the site panel, a category
 * list drives a pull-to-refresh list of sites that can be followed or unfollowed. In the column
 * panel, tabs move between the user's grid and the grouped or custom grids with a short slide
 * animation. Most site-panel state (lists, adapters, progress bars, selected code, page, context)
 * lives in static fields, so the static load, parse and setDateToView methods work on whichever
 * instance built the views last. A load method either parses cached JSON or sends a request whose
 * BaseJsonHandler subclass calls a parseCategoryJson method; that method refills a shared list in
 * place and notifies its adapter. The constructor's init calls must run in their set order, show()
 * starts each category load, and dismissing writes the column layout back through ChannelDao
 * before calling the subclass's DataChanged.
 */
package cn.torritra.plotwiki.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.dao.ChannelDao;
import cn.torritra.plotwiki.db.ACache;
import cn.torritra.plotwiki.domain.NeighborandShop.NeighborandShopTabitemsss;
import cn.torritra.plotwiki.domain.NeighborandShop.NeighbourTabItemsss;
import cn.torritra.plotwiki.domain.neighborhood.home.Districts;
import cn.torritra.plotwiki.domain.neighborhood.home.Provinces;
import cn.torritra.plotwiki.domain.neighborhood.home.RecommentSites;
import cn.torritra.plotwiki.domain.neighborhood.home.Sites;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.engine.handler.BaseDataHandler;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;
import cn.torritra.plotwiki.ui.activity.user.LoginActivity;
import cn.torritra.plotwiki.ui.adapter.DragAdapter;
import cn.torritra.plotwiki.ui.adapter.OtherAdapter;
import cn.torritra.plotwiki.ui.adapter.OtherAdapters;
import cn.torritra.plotwiki.ui.adapter.SpinnerViewAdapter;
import cn.torritra.plotwiki.ui.fragment.Neighborhood.ListViewPopupWindow2;
import cn.torritra.plotwiki.ui.fragment.Neighborhood.NeighborSpinnerView;
import cn.torritra.plotwiki.ui.fragment.Neighborhood.SearchSitesActivity;
import cn.torritra.plotwiki.ui.fragment.Neighborhood.Site_listActivity;
import cn.torritra.plotwiki.ui.view.dialog.BaseDialog;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshBase;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshListView;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.PubUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for its own buttons, item listener for the user grid and the custom grid,
 * dismiss listener for itself, and ListViewPopupWindow2.Check for filter choices made in the
 * district popup.
 */
public abstract class DataManagerWindow extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener, ListViewPopupWindow2.Check{
	 public static ClassifyAdapter classifyAdapter;
		public static ItemAdapter itemAdapter;
		private ListView lv_classify = null;
		private ListView plist = null;
	    /**
	     * Hidden while the 推荐 entry is selected and shown for any other category, both on the
	     * first automatic selection and on each category tap.
	     */
	    public static View allsite_bar;
		private int activityType = 0;
		public static String acacheKey;
		/**
		 * Category response held in memory; when it is non-null and non-empty, the three load
		 * methods parse it instead of sending a request.
		 */
		public static JSONObject acacheObj;
		public static String first_name;
		/**
		 * Code of the currently selected category, set on the first automatic selection and on
		 * each category tap; it is sent with site requests, passed to the district popup and
		 * handed to Site_listActivity.
		 */
		public static String code;
		public static String userid;
		private static ACache mCache;
		private static final String TAG = DataManagerWindow.class.getSimpleName();
		/**
		 * Stays true from show() until the first category list is filled; setDateToView then
		 * selects entry 0 and clears the flag, so later category reloads keep the user's
		 * selection.
		 */
		public static boolean isFirst = true;
		TextView back;
		SQLiteDatabase db;
		private View decorView,searchView;
		/**
		 * True while a move animation runs; onItemClick ignores taps on the user grid and the
		 * custom grid during that time.
		 */
		boolean isMove = false;
		 public static ProgressBar progressBar;
		 public static ProgressBar progressBar2;
		List<TextView> textViews = new ArrayList<TextView>();
		List<NeighbourTabItemsss> parentList= new ArrayList<NeighbourTabItemsss>();
		/**
		 * Maps each parent forum name to a holder tab whose child list holds that group's hidden
		 * tabs. loadData fills it from the DAO, parseSiteEntity fills it from the server, and
		 * onDismiss writes it back.
		 */
		Map<String,NeighbourTabItemsss> parentColumns = new HashMap<String,NeighbourTabItemsss>();
		List<NeighbourTabItemsss> list;
		ArrayList<NeighbourTabItemsss> userChannelList;
		ArrayList<NeighbourTabItemsss> otherChannelList;
		ArrayList<NeighbourTabItemsss> otherChannelLists;
		LinearLayout root_view;
		LinearLayout subscribe_main_layout;
		private LinearLayout ll_colmun;
		LinearLayout lin1;
		/**
		 * Site chosen by the last follow-button tap; addCollection and delCollection both send
		 * this value, so it must be set before either runs.
		 */
		public static  int siteid;
		String name;
		String description;
		private TextView site;
		private TextView follow;
		private TextView column;
		private  LinearLayout ll_site;
		private LinearLayout search_layout;
		public static View contextView;
		private DragGrid userGridView;
		NeighbourTabItemsss parentTab;
		private OtherGridView6 otherGridView6;
		private OtherGridView othergridView;
		TextView newTextView;
		DragAdapter userAdapter;
		OtherAdapter otherAdapter;
		OtherAdapters otherAdapters;
		private ImageView channel_manager;
		private PullToRefreshBase.OnRefreshListener mOnrefreshListener;
	    public static Context context;
	    private SpinnerViewAdapter spinnerViewAdapter;
		private NeighborSpinnerView allsite;
		private TextView textView;
		ListViewPopupWindow2 industryCategoryWindow;
		private LinearLayout addiphone;
	    /**
	     * Reloads the full category set. When acacheObj holds data it parses provinces, then
	     * sites, then districts from it; otherwise it sends a server request whose handler does
	     * the same parsing. mCache and acacheKey are reset on every call.
	     */
	    public static void loadCategory(Context context){
	    	try {
				mCache = ACache.get(context);
				acacheKey = "Classify";
				MyDebugUtils.i(TAG, "key = " + acacheKey + " : " + acacheObj);
			} catch (Exception e) {			
				MyDebugUtils.i(TAG, "loadCategory Exception " + e);
				e.printStackTrace();
			}
	    	if(acacheObj!=null&&!acacheObj.toString().equals("")&&!acacheKey.toString().equals("null")){//去判断缓存JSONObject
	    		if(acacheObj!=null){
	    			parseCategoryJson(acacheObj);
	    			parseCategoryJson2(acacheObj);
	    			parseCategoryJson3(acacheObj);
	    			
	    		}
	    	}else{
	    		loadDataFromService();
	    		
	    	}
	    }
	    /**
	     * Reloads the sites and cities for one category code. When acacheObj holds data it parses
	     * them from it; otherwise it sends a request carrying qw=p and that code.
	     */
	    public static void loadCategory2(String code){
	    	mCache = ACache.get(context);
			acacheKey = "Classify";
	    	try {
				MyDebugUtils.i(TAG, "key = " + code + " : " + acacheObj);
			} catch (Exception e) {			
				MyDebugUtils.i(TAG, "loadCategory Exception " + e);
				e.printStackTrace();
			}
	    	if(acacheObj!=null&&!acacheObj.toString().equals("")&&!code.toString().equals("null")){//去判断缓存JSONObject
	    		if(acacheObj!=null){
	    			parseCategoryJson2(acacheObj);
	    			parseCategoryJson33(acacheObj);
	    		}
	    		
	    	}else{
	    		
	    		loadDataFromService2(code);
	    	}
	    }
	    
	    /**
	     * Reloads the 推荐 list, from acacheObj's recommentSites when it holds data, else by a
	     * request to the provinces endpoint. Unlike loadCategory, its cache test checks code
	     * rather than acacheKey.
	     */
	    public static void loadCategory3(){
	    	mCache = ACache.get(context);
			acacheKey = "Classify";
	    	try {
				MyDebugUtils.i(TAG, "key = " + code + " : " + acacheObj);
			} catch (Exception e) {			
				MyDebugUtils.i(TAG, "loadCategory Exception " + e);
				e.printStackTrace();
			}
	    	if(acacheObj!=null&&!acacheObj.toString().equals("")&&!code.toString().equals("null")){//去判断缓存JSONObject
	    		if(acacheObj!=null){
	    			parseCategoryJson_recommentSites(acacheObj);
	    		}
	    	}else{
	    		loadDataFromService_recommentSites();
	    	}
	    }
		/**
		 * Shared mode flag: parseCategoryJson sets it to 1 before filling categories, and a
		 * category selection sets it to 2. setDateToView only does work when it is passed 1.
		 */
		public static  int type = 0;
		
		public int getType() {
			return type;
		}
		/**
		 * Assigns the static field through this, so the new value is seen by every instance and by
		 * the static methods.
		 */
		public void setType(int type) {
			this.type = type;
		}
		
		public void setTextView(TextView textView) {
			this.textView = textView;
		}
		public TextView getTextView() {
			return textView;
		}
		/**
		 * Resets the shared type to 1 and the cache key, and gets the ACache for the static
		 * context, which initContext has to set first.
		 */
		private void initData2(){
	    	activityType = 3;
	    	type = 1;
	    	acacheKey = "Classify";
	    	mCache = ACache.get(context);
	    }	
		/**
		 * Wires the site panel: progress bars, the category list sized to two thirds of the screen
		 * height, the site list with follow handling and pull-to-refresh, and the district
		 * spinner. It reads contextView and the static category, site and district lists, so
		 * initContext must run first. The adapters wrap those static lists, and the setDateToView
		 * methods refill them in place.
		 */
		void initView2(){
			LayoutInflater inflater = LayoutInflater.from(context);
			channel_manager= (ImageView) inflater.inflate(R.layout.frg_neighborhood, null).findViewById(R.id.channel_manager);
			follow = (TextView) inflater.inflate(R.layout.item_classfy, null).findViewById(R.id.follow);
			addiphone = (LinearLayout) contextView.findViewById(R.id.addiphone);
			addiphone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
			        intent.setAction(Intent.ACTION_DIAL);
			        // ACTION_DIAL only opens the dialer with the number filled in; the user still
			        // has to start the call.
			        intent.setData(Uri.parse("tel:01000000000"));
			        context.startActivity(intent);
				}
			});
			progressBar = (ProgressBar) contextView.findViewById(R.id.site_pb_load);
			progressBar2 = (ProgressBar) contextView.findViewById(R.id.site_pb_load2);
			classifyAdapter = new ClassifyAdapter(context, categoryList);
			spinnerViewAdapter = new SpinnerViewAdapter(context, subseriesList3);
			
			lv_classify = (ListView) contextView.findViewById(R.id.site_lv_classify);
			LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) lv_classify.getLayoutParams();
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			int x = dm.widthPixels;
			int y = dm.heightPixels ;
			// For example, a 1920-pixel-tall display gives the category list 1920*2/3 = 1280
			// pixels; integer division drops any remainder.
			layoutParams.height = y*2/3;
			lv_classify.setOnItemClickListener(new classifyItemOnClick());
			lv_classify.setAdapter(classifyAdapter);
			lvSubseriesView = (PullToRefreshListView) contextView.findViewById(R.id.site_lv_subseries);
			
			itemAdapter = new ItemAdapter(context, subseriesList);
			itemAdapter.setClick(new ItemAdapter.Click() {
				
				@Override
				public void click(Object obj, View v) {
					Sites sites = (Sites) obj;
					// Only taps on the follow button act; any other view in the row that reports a
					// click does nothing here.
					if (v.getId()==R.id.follow) {
						// A logged-out user is sent to the login screen, and no follow request is
						// made.
						if (!UserLoginInfo.isLoginState) {
							Intent intent = new Intent();
							intent.setClass(context, LoginActivity.class);
							context.startActivity(intent);
						} else {
							// Reloads the list that matches the current selection: with a category
							// code its sites, else with the 推荐 name the recommended sites, else
							// the full category set. This reload starts before the follow request,
							// and the request's success handler reloads again.
							if (code!=null) {
								loadCategory2(code);
							} else {
								if (first_name!=null&&first_name.equals("推荐")) {
									loadCategory3();
								} else {
									loadCategory(context);
								}
							}
							siteid= sites.getSite_id();
							followsite = sites.getSite_name();
							MyDebugUtils.i(TAG, "siteid:" + siteid);
							description = sites.getDescription();
							String status = sites.getKeywords();
							// Following only applies to sites whose keywords read 已开通. The
							// description text 加关注 or 已关注 decides which request is sent. For site
							// id 2 an 已关注 tap hides follow instead of opening the unfollow dialog.
							if (status!=null&&status.equals("已开通")) {
								if (description!=null&&description.equals("加关注")) {
									addCollection();
								} else if(description!=null&&description.equals("已关注")) {
									if (siteid!=2) {
										dialog();
									} else {
										follow.setVisibility(View.GONE);
									} 
								}
							}
							
							
						}
					}
				}
			});
			plist = lvSubseriesView.getRefreshableView();
			plist.setAdapter(itemAdapter);
			itemAdapter.notifyDataSetChanged();
			plist.setOnItemClickListener(new ItemOnclick());

			mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {

				// 下拉刷新和上拉加载
				public void onRefresh() {
					// Type 1 is pull-down: page returns to 1 and all three loads run. Type 2 is
					// pull-up: page goes up by one, for example from 1 to 2, and the category and
					// site loads run again. Because setDateToView2 clears subseriesList before
					// adding, a later page replaces the shown sites instead of being appended to
					// them.
					switch (lvSubseriesView.getRefreshType()) {
						case 1:
							MyDebugUtils.i(TAG, "下拉刷新");
							page = 1;
							loadCategory(context);
							loadCategory2(code);
							loadCategory3();
							break;
						case 2:
							MyDebugUtils.i(TAG, "触发了上拉加载");
							page++;
							loadCategory(context);
							loadCategory2(code);
							break;
						default:
							break;
					}
				}
			};
			lvSubseriesView.setOnRefreshListener(mOnrefreshListener);
			
			allsite_bar = contextView.findViewById(R.id.allsite_bar);
			allsite = (NeighborSpinnerView) contextView.findViewById(R.id.allsite);
			allsite.setOnClickListener(this);
			// Runs after allsite has been laid out and records the display width and height for
			// the district popup, so popupWidth and popupHeight stay 0 until it has run.
			allsite.post( new Runnable() {
				public void run() {
					DisplayMetrics dm = new DisplayMetrics();
					((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
					int x = dm.widthPixels;
					int y = dm.heightPixels ;
					int[] loc = new int[2];
					channel_manager.getLocationOnScreen(loc);
					int h = channel_manager.getMeasuredHeight();
					  //得到屏幕分辨率大小，让popupwindow尺寸占满屏幕宽度
				      DisplayMetrics dms = context.getResources().getDisplayMetrics();
				      popupWidth = dms.widthPixels;
				      popupHeight = y;
				}
			} );
			
			}
		/**
		 * Asks before unfollowing followsite: the 返回 button has an empty listener, and the 取消关注
		 * button sends delCollection for the current siteid.
		 */
		protected void dialog() {
			baseDialog = new BaseDialog.Builder(context);
			baseDialog.setTitle("确认取消关注" + followsite + "吗？");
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
					delCollection();
				}
			});
			baseDialog.create().show();
		}
		/**
		 * Rebuilt on every dialog() call, so each confirmation uses the followsite and siteid of
		 * the latest tap.
		 */
		protected BaseDialog.Builder baseDialog;
		
		/**
		 * Sends a follow request (fos=focus) for siteid as a GET. After any successful HTTP
		 * response the list for the current selection is reloaded, so the row's follow text is
		 * redrawn from fresh server data. A failure is only logged.
		 */
		public void addCollection(){
			RequestParams params = new RequestParams();
			params.put("siteId", siteid);
			params.put("fos", "focus");
			MyDebugUtils.i(TAG, "关注:" + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.FOCUSORCANCELSITE, params));
			HttpUtil.getClient().get(ApiUrls.FOCUSORCANCELSITE, params, new BaseJsonHandler(){
				@Override	
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					MyDebugUtils.w(TAG, "请求关注返回数据：" + response);
					try {
						boolean isSuccess = response.getBoolean("isSuccess");
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Uses the same three-way choice as the follow tap: category code first, then
					// the 推荐 name, then the full category set.
					if (code!=null) {
						loadCategory2(code);
					} else {
						if (first_name!=null&&first_name.equals("推荐")) {
							loadCategory3();
						} else {
							loadCategory(context);
						}
					}
				}
				@Override
				public void onFinish() {
					super.onFinish();
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					MyDebugUtils.e(TAG, "" + errorResponse, throwable);
				}
			});
		}
		
		/**
		 * Sends the same request as addCollection with fos=cancel, and reloads the list on success
		 * the same way.
		 */
		public void delCollection(){
			RequestParams params = new RequestParams();
			params.put("siteId", siteid);
			params.put("fos", "cancel");
			MyDebugUtils.i(TAG, "取消关注:" + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.FOCUSORCANCELSITE, params));
			HttpUtil.getClient().get(ApiUrls.FOCUSORCANCELSITE, params, new BaseJsonHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					MyDebugUtils.w(TAG, "请求取消关注返回数据：" + response);
					super.onSuccess(statusCode, headers, response);
					try {
						boolean isSuccess = response.getBoolean("isSuccess");
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (code!=null) {
						loadCategory2(code);
					} else {
						if (first_name!=null&&first_name.equals("推荐")) {
							loadCategory3();
						} else {
							loadCategory(context);
						}
					}
				}
					@Override
					public void onFinish() {
						super.onFinish();
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						MyDebugUtils.e(TAG, "" + errorResponse, throwable);
					}
			});
					
		}
		/**
		 * Has to run first. It stores the context in the static field that the static methods and
		 * handlers use, inflates the shared layout into contextView, and opens on the site panel
		 * with the column panel hidden. The context is cast to Activity, so it must be one.
		 */
		void initContext(Context context){
	    	this.context = context;
	    	contextView = LayoutInflater.from(context).inflate(R.layout.subscribe_activity, null);
	    	decorView = ((Activity) context).getWindow().getDecorView();
	    	root_view = (LinearLayout) contextView.findViewById(R.id.root_view);
	    	subscribe_main_layout = (LinearLayout) contextView.findViewById(R.id.subscribe_main_layout);
	    	ll_site = (LinearLayout) contextView.findViewById(R.id.ll_site);
	    	site = (TextView) contextView.findViewById(R.id.site);
	    	ll_site.setVisibility(View.VISIBLE);
	    	search_layout= (LinearLayout) contextView.findViewById(R.id.search_layout);
	    	search_layout.setOnClickListener(this);
	    	ll_colmun= (LinearLayout) contextView.findViewById(R.id.ll_colmun);
		    column = (TextView) contextView.findViewById(R.id.column);
		    ll_colmun.setVisibility(View.GONE);
		    
	    }
		 /**
		  * Keeps the three channel lists in fields, which loadData, the grid handlers and
		  * onDismiss read and change later. It needs userGridView and otherGridView6, so initView
		  * must run before it.
		  */
		 void initData(ArrayList<NeighbourTabItemsss> userChannelList,ArrayList<NeighbourTabItemsss> otherChannelList,ArrayList<NeighbourTabItemsss> otherChannelLists){
				this.userChannelList =userChannelList;
				this.otherChannelList = otherChannelList;
				this.otherChannelLists = otherChannelLists;
				userAdapter = new DragAdapter(context, userChannelList);
				otherAdapters = new OtherAdapters(context, otherChannelLists);
				userGridView.setAdapter(userAdapter);
				otherGridView6.setAdapter(otherAdapters); 
			}


		
	   /**
	    * Needs back from initView and site and column from initContext; the constructor calls it
	    * after both of them.
	    */
	   void initListener(){
	        userGridView.setOnItemClickListener(this);
	        otherGridView6.setOnItemClickListener(this);
	        back.setOnClickListener(this);
	        site.setOnClickListener(this);
	        column.setOnClickListener(this);
	    } 
	  
	   /**
	    * lin1 holds the grouped tabs: parseSiteEntity later adds one title TextView and one
	    * OtherGridView to it for each group, in pairs.
	    */
	   void initView(){
		   lin1 = new LinearLayout(context);
		   lin1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		   ll_colmun.addView(lin1);
		   lin1.setOrientation(LinearLayout.VERTICAL);
		   otherGridView6 = (OtherGridView6) contextView.findViewById(R.id.otherGridView6);
		   userGridView = (DragGrid) contextView.findViewById(R.id.userGridView);
		   back = (TextView) contextView.findViewById(R.id.back);

	    }
	   
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		default:
			break;
		case R.id.search_layout:
				intent= new Intent();
				intent.setClass(context, SearchSitesActivity.class);
				context.startActivity(intent);
			break;
		case R.id.column:
			// Shows the column panel in place of the site panel and swaps the two tab backgrounds;
			// the site case does the reverse.
			ll_site.setVisibility(View.GONE);
			ll_colmun.setVisibility(View.VISIBLE);
			column.setBackgroundResource(R.drawable.edition5_button_set0_53);
			site.setBackgroundResource(R.drawable.edition5_button_set1_53);	
			break;
		case R.id.back:
			try {
				// dismiss() fires onDismiss, which saves the columns and calls DataChanged before
				// the fall-through below resets the panel to the site view.
				dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 关闭后继续切回站点页
		case R.id.site:
			ll_site.setVisibility(View.VISIBLE);
			ll_colmun.setVisibility(View.GONE);
			site.setBackgroundResource(R.drawable.edition5_button_set0_53);
			column.setBackgroundResource(R.drawable.edition5_button_set1_53);	
			break;
		case R.id.allsite:
			showallsite();
			break;
		case R.id.addiphone:
			 Intent intent2 = new Intent();
		        intent2.setAction(Intent.ACTION_DIAL);
		        intent2.setData(Uri.parse("tel:01000000000"));
		        context.startActivity(intent2);
			break;
		}
	}
	String followsite;
	
	@Override
	public void check(ListViewPopupWindow2 listViewPopupWindow, String category_code, String keyword, String sort) {
		page = 1;
		if (keyword != null) {
			this.label = keyword;
		}
		if (sort != null) {
			this.currentSort = sort;
		}
		
		
	}
	
	/**
	 * Builds a new district popup from the shared district and site lists on each call. The popup
	 * is sized by the values recorded in initView2's posted runnable, and this window is
	 * registered to receive its check callbacks.
	 */
	public void showallsite() {
		industryCategoryWindow = new ListViewPopupWindow2(context,
				subseriesList3, 
				subseriesList,
				allsite,
				popupWidth, 
				popupHeight 
				);
		industryCategoryWindow.setCheck(this);
		if (!industryCategoryWindow.isShowing()) {
			// The window drops 5 pixels below the all-sites spinner.
			industryCategoryWindow.showAsDropDown(allsite, 0, 5);
		} else {
			industryCategoryWindow.dismiss();
		}
}
		/**
		 * Selecting a category marks it checked, sets type to 2 and records its code and name. It
		 * then loads the recommended sites for 推荐, or that category's sites and cities otherwise.
		 * The district popup is told the new code, and the spinner label resets to 全部.
		 */
		public class classifyItemOnClick implements AdapterView.OnItemClickListener{
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				changeStyle(arg2);
				type = 2;
				code = categoryList.get(arg2).getCode();
				MyDebugUtils.i(TAG, "第一个code的值=" + code);
				name = categoryList.get(arg2).getName();	
				if (name.equals("推荐")) {
					allsite_bar.setVisibility(View.GONE);
					loadCategory3();
				} else {
					allsite_bar.setVisibility(View.VISIBLE);
					loadCategory2(code);	
				}
				ListViewPopupWindow2.loadCategory3(code);
				allsite.setText("全部");
				classifyAdapter.notifyDataSetChanged();
			}
		}
	    /**
	     * Sets the entry at pos, and any entry equal to it, to checked and every other entry to
	     * unchecked. Redrawing the list is left to the caller.
	     */
	    void changeStyle(int pos){
	    	//历遍分类
	    	Provinces category = categoryList.get(pos);
	    	for (Provinces temp : categoryList) {
				//选中具体的label进行样式处理，其他的label还原样式
	    		if (category.equals(temp)) {
					temp.setIsChecked(true);
				}else{
					temp.setIsChecked(false);
				}
			}
	    }
	   
	    /**
		 * 载入站点分类缓存信息第一个listView
		 */
		public static void parseCategoryJson(JSONObject json){
			// Expects data.provinces in the JSON. A fixed 推荐 entry is put at index 0 ahead of the
			// parsed provinces, so three provinces give a list of four. Any exception, including a
			// missing key or a Gson error, is logged and leaves categoryList as it was.
			try {
				type = 1;
				progressBar.setVisibility(View.GONE);
				JSONObject  jsonObject=(JSONObject) json.get("data");
				JSONArray jsonArray= (JSONArray) jsonObject.get("provinces");
				MyDebugUtils.i(TAG, "缓存取得分类1 " + jsonArray.toString());
				
				List<Provinces> mSubseriesList = new ArrayList<Provinces>();
				Gson gson = new Gson();
				Provinces Provinces = new Provinces();
				Provinces.setName("推荐");
				mSubseriesList.add(0,Provinces);
				mSubseriesList.addAll(gson.fromJson(jsonArray.toString(),new TypeToken<List<Provinces>>(){}.getType()));
				setDateToView(mSubseriesList,type);
				
			} catch (Exception e) {			
				MyDebugUtils.e(TAG, "parseCategoryJson JSONException :" + e);
				e.printStackTrace();
			}
		}
		/**
		 * 载入站点分类缓存信息
		 */
		public static void parseCategoryJson2(JSONObject json){
			// Reads data.sites into the shared site list. Only JSONException is caught, so a Gson
			// parse error or a sites value that is not an array is thrown out of this method.
			progressBar.setVisibility(View.GONE);
			try {
				JSONObject  jsonObject=(JSONObject) json.get("data");
				JSONArray jsonArray= (JSONArray) jsonObject.get("sites");				
				MyDebugUtils.i(TAG, "缓存取得分类 " + jsonArray.toString());				
				List<Sites> mSubseriesList = new ArrayList<Sites>();
				Gson gson = new Gson();
				mSubseriesList = gson.fromJson(jsonArray.toString(),new TypeToken<List<Sites>>(){}.getType());
				setDateToView2(mSubseriesList,type);
				
			} catch (JSONException e) {			
				MyDebugUtils.e(TAG, "parseCategoryJson2 JSONException :" + e);
				e.printStackTrace();
			}
		}
		
		/**
		 * 载入站点分类缓存信息
		 */
		public static void parseCategoryJson_recommentSites(JSONObject json){
			// Works like parseCategoryJson2 but reads data.recommentSites into the same shared
			// site list, so the 推荐 list and a category's sites replace each other.
			progressBar.setVisibility(View.GONE);
			try {
				JSONObject  jsonObject=(JSONObject) json.get("data");
				JSONArray jsonArray= (JSONArray) jsonObject.get("recommentSites");				
				MyDebugUtils.i(TAG, "缓存取得分类recommentSites " + jsonArray.toString());				
				List<Sites> mSubseriesList = new ArrayList<Sites>();
				Gson gson = new Gson();
				mSubseriesList = gson.fromJson(jsonArray.toString(),new TypeToken<List<Sites>>(){}.getType());
				setDateToView2(mSubseriesList,type);
				
			} catch (JSONException e) {			
				MyDebugUtils.e(TAG, "parseCategoryJson_recommentSites JSONException :" + e);
				e.printStackTrace();
			}
		}
		/**
		 * Reads data.citys into the shared district list. parseCategoryJson3 does the same from
		 * data.districts: category replies go through this method, the full-set reply through that
		 * one.
		 */
		public static void parseCategoryJson33(JSONObject json){
			progressBar.setVisibility(View.GONE);
			try {
				JSONObject  jsonObject=(JSONObject) json.get("data");
				JSONArray jsonArray= (JSONArray) jsonObject.get("citys");
				
				MyDebugUtils.i(TAG, "缓存取得分类 " + jsonArray.toString());
				
				List<Districts> mSubseriesList = new ArrayList<Districts>();
				Gson gson = new Gson();
				mSubseriesList = gson.fromJson(jsonArray.toString(),new TypeToken<List<Districts>>(){}.getType());
				setDateToView3(mSubseriesList,type);
			} catch (JSONException e) {			
				MyDebugUtils.e(TAG, "parseCategoryJson33 JSONException :" + e);
				e.printStackTrace();
			}
		}
		public static void parseCategoryJson3(JSONObject json){
			progressBar.setVisibility(View.GONE);
			try {
				JSONObject  jsonObject=(JSONObject) json.get("data");
				JSONArray jsonArray= (JSONArray) jsonObject.get("districts");
				
				MyDebugUtils.i(TAG, "缓存取得分类 " + jsonArray.toString());
				
				List<Districts> mSubseriesList = new ArrayList<Districts>();
				Gson gson = new Gson();
				mSubseriesList = gson.fromJson(jsonArray.toString(),new TypeToken<List<Districts>>(){}.getType());
				setDateToView3(mSubseriesList,type);
				
			} catch (JSONException e) {			
				MyDebugUtils.e(TAG, "parseCategoryJson3 JSONException :" + e);
				e.printStackTrace();
			}
		}
		/**
		 * This class only clears and refills these lists and never replaces them, so the adapters
		 * built over them in initView2 and handed to ListViewPopupWindow2 keep showing their
		 * current contents.
		 */
		public static List<Provinces> categoryList = new ArrayList<Provinces>();
		public static List<Sites> subseriesList = new ArrayList<Sites>();
		public static List<RecommentSites> recommentSites = new ArrayList<RecommentSites>();
		public static List<Districts> subseriesList3 = new ArrayList<Districts>();
		// 网络请求
		public static void loadDataFromService(){
			userid=PubUtil.getUserID();
			MyDebugUtils.w(TAG, "用户id:" + userid);
			RequestParams params = new RequestParams();
			params.put("page", page    );
			if (UserLoginInfo.isLoginState==false) {
				params.put("userId", "");
			} else {
				params.put("userId", userid);
			}
			MyDebugUtils.w(TAG, ApiUrls.PROVINCES + " page=" + page );
			HttpUtil.getClient().get(ApiUrls.PROVINCES, params, new GetCategoryHandler());
			MyDebugUtils.i(TAG, "地区列表" + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.PROVINCES, params));	
		}
		
		/**
		 * Shared page number sent with every list request. Pull-down and check reset it to 1, and
		 * pull-up raises it by one.
		 */
		public static  int page = 1;
		/**
		 * 加载站点分类第二个listView
		 * 
		 */
		public static void loadDataFromService2(String code){
			// The request carries the page, qw=p and the category code; GetCategoryHandler2 parses
			// sites and citys from the reply.
			userid=PubUtil.getUserID();
			MyDebugUtils.w(TAG, "用户id:" + userid);
			RequestParams params = new RequestParams();
			params.put("page", page);
			params.put("qw", "p");
			params.put("code", code);
			if (UserLoginInfo.isLoginState==false) {
				params.put("userId", "");
			} else {
				params.put("userId", userid);
			}
			HttpUtil.getClient().get(ApiUrls.SITES, params, new GetCategoryHandler2());
			MyDebugUtils.i(TAG, "站点列表" + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.SITES, params));	
		}
		
		/**
		 * Calls the same provinces endpoint as loadDataFromService, but its handler parses only
		 * recommentSites from the reply.
		 */
		public static void loadDataFromService_recommentSites(){
			userid=PubUtil.getUserID();
			MyDebugUtils.w(TAG, "用户id:" + userid);
			RequestParams params = new RequestParams();
			params.put("page", page    );
			if (UserLoginInfo.isLoginState==false) {
				params.put("userId", "");
			} else {
				params.put("userId", userid);
			}
			MyDebugUtils.w(TAG, ApiUrls.PROVINCES + " page=" + page );
			HttpUtil.getClient().get(ApiUrls.PROVINCES, params, new GetCategoryHandler_recommentSites());
			MyDebugUtils.i(TAG, "地区列表3" + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.PROVINCES, params));	
		}
		
		
		/**
		 * 分类菜单信息
		 */
		public static void setDateToView(List<Provinces> mSubseriesList ,int type){

			// Only type 1 does work: it refills categoryList and, on the first fill after show(),
			// selects entry 0 on its own. Case 2 leaves everything as it is.
			switch (type) {
			case 1:
				categoryList.clear();
				if(mSubseriesList != null) categoryList.addAll(mSubseriesList);
				classifyAdapter.notifyDataSetChanged();
				if(isFirst == true){
					isFirst=false;
					// 默认选中第一个
					Provinces category;
					// Entry 0 is the 推荐 entry that parseCategoryJson always adds first, so on that
					// path the count is at least one and first_name becomes 推荐. That hides the
					// district bar and loads the recommended sites.
					if(classifyAdapter.getCount()!=0){
						category = classifyAdapter.getItem(0);
					}else{
						category = null;
					}
					
					first_name = category.getName();
					code = category.getCode();
					if (first_name.equals("推荐")) {
						allsite_bar.setVisibility(View.GONE);
						progressBar2.setVisibility(View.GONE);
						loadCategory3();
					} else {
						allsite_bar.setVisibility(View.VISIBLE);
						loadCategory2(code);
					}
					category.setIsChecked(true);
					// Sets the shared type directly, since the local parameter of the same name
					// would otherwise hide it.
					DataManagerWindow.type=2;
					acacheKey = category.getName();
					classifyAdapter.notifyDataSetChanged();
				}
				
				break;
			case 2:
				
				break;
			}
		}
		public static void setDateToView2(List<Sites> mSubseriesList,int type){
			subseriesList.clear();
			// A null list leaves the site list empty; the adapter is notified in every case, so
			// the view also clears.
			if (mSubseriesList != null && !mSubseriesList.equals("")&&!mSubseriesList.equals("null")){
				subseriesList.addAll(mSubseriesList);
			}
			itemAdapter.notifyDataSetChanged();
		}
		
		/**
		 * 刷新更新后的关注信息
		 */
		public static void refresh(){
			itemAdapter.notifyDataSetChanged();
		}
		
		/**
		 * This refills the list in place; the district popup's adapter (handed on at show) is told,
		 * since an open popup lists these districts.
		 */
		public static void setDateToView3(List<Districts> mSubseriesList,int type){
			subseriesList3.clear();
			if(mSubseriesList != null) subseriesList3.addAll(mSubseriesList);
			ListViewPopupWindow2.adapter.notifyDataSetChanged();
		}
		
		/**
		 * 加载站点分类信息类获取http缓存
		 */
		public static class GetCategoryHandler extends BaseJsonHandler
		{
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(context, "当前网络状态不好，请检查后再试", Toast.LENGTH_SHORT).show();
				MyDebugUtils.i(TAG, ""+errorResponse, throwable);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				MyDebugUtils.w(TAG, "请求分类返回数据ll：" + response);
				try {
					if(response.has("isSuccess")&& response.has("errorMessage")){
						boolean isSuccess = response.getBoolean("isSuccess");
						if(isSuccess){//成功	
							// On the first load, parseCategoryJson starts the 推荐 request before
							// parseCategoryJson2 fills sites from this reply, so the recommended
							// list replaces those sites when it arrives later.
							parseCategoryJson(response);
							parseCategoryJson2(response);
							parseCategoryJson3(response);
						}else{//失败
							Toast.makeText(context, "当前网络不好,请检查后再试", Toast.LENGTH_LONG).show();
						}	
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
		}
		/**
		 * 加载站点分类信息类获取http缓存
		 */
		public static class GetCategoryHandler2 extends BaseJsonHandler
		{
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(context, "当前网络状态不好，请检查后再试", Toast.LENGTH_SHORT).show();
				MyDebugUtils.i(TAG, ""+errorResponse, throwable);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				try {
					if(response.has("isSuccess")&& response.has("errorMessage")){
						boolean isSuccess = response.getBoolean("isSuccess");
						if(isSuccess){//成功	

							MyDebugUtils.i(TAG, "请求分类返回数据：" + response);
							parseCategoryJson2(response);
							parseCategoryJson33(response);
						}else{//失败	
							Toast.makeText(context, "当前网络不好,请检查后再试",Toast.LENGTH_LONG).show();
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
		/**
		 * 加载站点分类信息
		 * 加载推荐小区列表
		 */
		public static class GetCategoryHandler_recommentSites extends BaseJsonHandler
		{
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(context, "当前网络状态不好，请检查后再试一次", Toast.LENGTH_SHORT).show();
				MyDebugUtils.i(TAG, ""+errorResponse, throwable);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				MyDebugUtils.w(TAG, "请求分类返回数据ll：" + response);
				try {
					if(response.has("isSuccess")&& response.has("errorMessage")){
						boolean isSuccess = response.getBoolean("isSuccess");
						if(isSuccess){//成功	
							parseCategoryJson_recommentSites(response);
						}else{//失败	
							Toast.makeText(context, "当前网络不好,请检查后再试一次",Toast.LENGTH_LONG).show();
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
		/**
		 * Opens the site page for the tapped row, passing the site id and the current category
		 * code.
		 */
		class ItemOnclick implements AdapterView.OnItemClickListener{
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				Sites category = (Sites)arg0.getAdapter().getItem(arg2);
				Site_listActivity.actionStart(context, category.getSite_id(), code);
				MyDebugUtils.i(TAG, "code的值= " +code);
			}

			
		}



		
		    private PullToRefreshListView lvSubseriesView;
		 	/**
		 	 * Filter values updated by check; they start at 2 and 3 until the district popup
		 	 * reports a choice.
		 	 */
		 	private String currentSort="2";
		 	private String label = "3";
			/**
			 * Sent as the system_version parameter of the station-info request in loadData.
			 */
			public static double system_version=5.0;
		
			/**
			 * Display width and height recorded by initView2's posted runnable and passed to each
			 * district popup.
			 */
			private int popupWidth,popupHeight;
			boolean firstload = true;
			private ChannelDao dao;
			private ACache acache;
			/**
			 * Sizes the window to the display width and to the drawn height of the activity's
			 * content view; statusBarHeight holds that content height, not the status bar's.
			 */
			void initWindow(){
		    	DisplayMetrics dm = new DisplayMetrics();
				((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
				Rect frame = new Rect();
				((Activity) context).getWindow().findViewById(android.R.id.content).getDrawingRect(frame);
				int statusBarHeight = frame.height();
	            int w = dm.widthPixels;
	    	    setContentView(contextView);
	            setWidth(w);
	            setHeight(statusBarHeight);
	            setFocusable(true);
	            setOutsideTouchable(true);
	            // A background drawable, here fully transparent, is what lets a PopupWindow react
	            // to outside touches and the back key on older Android releases.
	            setBackgroundDrawable(new ColorDrawable(0));
	            setAnimationStyle(R.style.PopupAnimation); 
	           	setOnDismissListener(this);
		    }
		
		    /**
		     * Order matters. initContext sets the context and contextView used by every later
		     * step. initView finds the grids that initData and initListener need, and initWindow
		     * sets the content view. dao must exist before loadData reads saved columns into
		     * otherChannelLists and parentColumns, and initView2 then wires the site panel. Field
		     * initializers such as siteInfoHandler and parentColumns run before this body, and
		     * siteInfoHandler is a plain Handler, so construction must happen on a thread with a
		     * Looper, normally the main thread.
		     */
		    public DataManagerWindow(Context context,ArrayList<NeighbourTabItemsss> userChannelList,ArrayList<NeighbourTabItemsss> otherChannelList,ArrayList<NeighbourTabItemsss> otherChannelLists){
		    	initContext(context);
		    	initData2();
		    	initView();
		    	initData(userChannelList,otherChannelList,otherChannelLists);
		    	initListener();
		    	initWindow();
		    	dao = new ChannelDao(context);
		    	loadData();
		    	initView2();
		    	acache = ACache.get(context);
		    }

			/**
			 * Moves a tapped tab between grids: from the user grid to its group grid or the custom
			 * grid, and from the custom grid to the user grid. Each move adds the tab to the
			 * destination at once, then slides a copy of it there, and the source drops it when
			 * the slide ends.
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				// 如果点击的时候，之前动画还没结束，那么就让点击事件无效
				if (isMove) {
					return;
				}else {
					switch (parent.getId()) {
					case R.id.userGridView:
						//position为 0 的不可以进行任何操作
						if (position != 0 ) {
							final ImageView moveImageView = getView(view);
							
							if (moveImageView != null) {
								newTextView = (TextView) view.findViewById(R.id.text_item);
								final int[] startLocation = new int[2];
								newTextView.getLocationInWindow(startLocation);
								final NeighbourTabItemsss channel = ((DragAdapter) parent.getAdapter()).getItem(position);//获取点击的频道内容
								// A grouped tab goes back to its own group grid. Groups sit in
								// lin1 as title and grid pairs, so the grid is the child right
								// after the title whose text matches the parent name: a title at
								// index 2 means the grid is at 3.
								if(channel.getParentForumName() !=null){
									for(int i=0;i<lin1.getChildCount();i++){
										MyDebugUtils.i(TAG, "---------count-------"+lin1.getChildCount());
										View view2=lin1.getChildAt(i);
										if(view2 instanceof TextView){
											if(((TextView) view2).getText().toString().equals(channel.getParentForumName())){
												int gridviewIndex= lin1.indexOfChild(view2)+1;
												MyDebugUtils.i(TAG, "---------gridviewIndex-------:"+gridviewIndex);
												if(gridviewIndex<0) continue;
												final OtherGridView otherGrid = (OtherGridView)lin1.getChildAt(gridviewIndex);
												((OtherAdapter)otherGrid.getAdapter()).setVisible(false);
												((OtherAdapter)otherGrid.getAdapter()).addItem(channel);
												// The 50 ms delay lets the grid lay out the new item
												// before its last visible child is measured as the
												// end point. Any failure inside, such as no visible
												// child, is swallowed, so no animation runs and the
												// position is not marked for removal.
												new Handler().postDelayed(new Runnable() {
												public void run() {
												try {
													int[] endLocation = new int[2];
													otherGrid.getChildAt(otherGrid.getLastVisiblePosition()).getLocationInWindow(endLocation);
													MoveAnim(moveImageView, startLocation , endLocation, channel,userGridView);
													userAdapter.setRemove(position);
													userAdapter.notifyDataSetChanged();
													otherAdapter.notifyDataSetChanged();
													MyDebugUtils.i(TAG, "position2"+position);
												} catch (Exception localException) {
												}
												}
												}, 50L);
												// otherAdapter is whichever group adapter
												// parseSiteEntity built last, which is not always
												// otherGrid's adapter.
												userAdapter.notifyDataSetChanged();
												otherAdapter.notifyDataSetChanged();
												otherAdapters.notifyDataSetChanged();
											}
										}
									}
								}else{
									// A tab with no parent is a custom tab, so it returns to
									// otherGridView6 through otherAdapters.
									otherAdapters.setVisible(false);
									//添加到最后一个
									otherAdapters.addItem(channel);
									new Handler().postDelayed(new Runnable() {
									public void run() {
									try {
										int[] endLocation = new int[2];
										//获取终点的坐标
										otherGridView6.getChildAt(otherGridView6.getLastVisiblePosition())
												.getLocationInWindow(endLocation);
										MoveAnim(moveImageView, startLocation , endLocation, channel,userGridView);
										userAdapter.setRemove(position);
										MyDebugUtils.i(TAG, "position3"+position);
									} catch (Exception localException) {
									}
									}
									}, 50L);
										userAdapter.notifyDataSetChanged();
										otherAdapter.notifyDataSetChanged();
										otherAdapters.notifyDataSetChanged();
								}
							 }
						}
						break;
					// A custom tab moves to the end of the user grid using the same delayed
					// measurement and animation; since the source is otherGridView6, MoveAnim
					// removes it from otherAdapters at the end.
					case R.id.otherGridView6:
						final ImageView moveImageView2 = getView(view);
						if (moveImageView2 != null) {
							TextView newTextView2 = (TextView) view.findViewById(R.id.text_item);
							final int  [] startLocation = new int[2];
							newTextView2.getLocationInWindow(startLocation);
							final NeighbourTabItemsss channel = ((OtherAdapters) parent.getAdapter()).getItem(position);//获取点击的频道内容
							userAdapter.setVisible(false);
							//将点击的频道添加到最后一个
							userAdapter.addItem(channel);
							new Handler().postDelayed(new Runnable() {
							public void run() {
							try {
								int[] endLocation = new int[2];
								//获取终点的坐标
								userGridView.getChildAt(userGridView.getLastVisiblePosition())
										.getLocationInWindow(endLocation);
								MoveAnim(moveImageView2, startLocation , endLocation, channel,otherGridView6);
								otherAdapters.setRemove(position);
							} catch (Exception localException) {
							}
							}
							}, 50L);
							otherAdapters.notifyDataSetChanged();
								userAdapter.notifyDataSetChanged();
						}
						break;
					}
				}
				
			}
			/**
			 * 点击ITEM移动动画
			 * @param moveView
			 * @param startLocation
			 * @param endLocation
			 * @param moveChannel
			 * @param clickGridView
			 */
			private void MoveAnim(View moveView, int [] startLocation, int[] endLocation, 
					final NeighbourTabItemsss moveChannel,final GridView clickGridView)
			{
				// A bitmap copy of the tapped item slides across a full-window layer on the decor
				// view from its start to its end position over 300 ms. The real list changes
				// happen in onAnimationEnd: the source adapter drops its marked item and the
				// destination's hidden item is shown. isMove stays true for the whole slide.
				int[] initLocation = new int[2];
				//获取传递过来的VIEW的坐标
				moveView.getLocationInWindow(initLocation);
				//得到要移动的VIEW,并放入一个隐藏的LINEARLAYOUT中
				final ViewGroup moveViewGroup = getMoveViewGroup();
				View mMoveView = getMoveView(moveViewGroup, moveView,initLocation);
				// The from and to values are the window coordinates taken by getLocationInWindow
				// for the source text and the destination's last visible child.
				TranslateAnimation moveAnimation = new TranslateAnimation(
				startLocation[0], endLocation[0], startLocation[1],
				endLocation[1]);
				moveAnimation.setDuration(300L);//动画时间
				//动画配置
				AnimationSet moveAnimationSet = new AnimationSet(true);
				moveAnimationSet.setFillAfter(false);//动画效果执行完毕后，View对象不保留在终止的位置
				moveAnimationSet.addAnimation(moveAnimation);
				mMoveView.startAnimation(moveAnimationSet);
				moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						isMove = true;
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						
						moveViewGroup.removeView(mMoveView);
						// instanceof 方法判断2边实例是不是一样，判断点击的是DragGrid还是OtherGridView
						if (clickGridView instanceof DragGrid) {
							for (int i = 0; i < lin1.getChildCount(); i++) {
								if (lin1.getChildAt(i) instanceof OtherGridView) {
									OtherAdapter groupAdapter = (OtherAdapter) ((OtherGridView) lin1.getChildAt(i)).getAdapter();
									groupAdapter.setVisible(true);
									groupAdapter.notifyDataSetChanged();
								}
							}
							otherAdapters.setVisible(true);
							otherAdapters.notifyDataSetChanged();
							
							userAdapter.remove();
							userAdapter.notifyDataSetChanged();
						}
					   else if(clickGridView instanceof OtherGridView){
						   userAdapter.setVisible(true);
							userAdapter.notifyDataSetChanged();
							
							// Removal runs on the clicked group grid's own adapter, and any
							// exception it throws is printed.
							try {
								((OtherAdapter)clickGridView.getAdapter()).getRemove();
								((OtherAdapter)clickGridView.getAdapter()).remove();
								otherAdapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
						
						}
					   else if(clickGridView instanceof OtherGridView6){
						   userAdapter.setVisible(true);
							userAdapter.notifyDataSetChanged();
							
							try {
								otherAdapters.remove();
								otherAdapters.notifyDataSetChanged();
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						
						}
					   // Cleared only when the slide ends, so a top-grid tap made during the 300
					   // ms is dropped rather than queued.
					   isMove = false;
					}
				});
			}
			/**
			 * 创建移动的ITEM对应的View，并填充数据
			 * @param viewGroup 
			 * @param view
			 * @param initLocation
			 * @return
			 */
			private View getMoveView(ViewGroup viewGroup, View view,int[] initLocation) {
				// Places the view at its original window position by using its x and y as the left
				// and top margins inside the full-window layer.
				int x = initLocation[0];
				int y = initLocation[1];
				viewGroup.addView(view);
				LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
				mLayoutParams.leftMargin = x;
				mLayoutParams.topMargin = y;
				view.setLayoutParams(mLayoutParams);
				return view;
			}
			/**
			 * 创建移动的ViewGroup
			 * @return
			 */
			private ViewGroup getMoveViewGroup() {
				//window中最顶层的View
				ViewGroup moveViewGroup = (ViewGroup) ((Activity) context).getWindow()
				.getDecorView();
				// Adds a new match-parent LinearLayout to the decor view on each call and returns
				// it as the layer for one moving copy.
				LinearLayout moveLinearLayout = new LinearLayout(context);
				moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
				moveViewGroup.addView(moveLinearLayout);
				return moveLinearLayout;
			}
			/**
			 * 获取点击的Item的对应View，用来做动画
			 * @param view
			 * @return
			 */
			private ImageView getView(View view) {
				// Clears any old cache, draws the item into the drawing cache, and takes a bitmap
				// from it with createBitmap before the cache is turned off again.
				view.destroyDrawingCache();
				view.setDrawingCacheEnabled(true);
				Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
				view.setDrawingCacheEnabled(false);
				ImageView iv = new ImageView(context);
				iv.setImageBitmap(cache);
				return iv;
		}
		/**
		 * Rewrites the saved column layout only when deleteAllCache reports success: the user tabs
		 * with show true first, then every group's hidden tabs and the custom tabs with show
		 * false. DataChanged is called in every case, so the subclass is told even when nothing
		 * was saved.
		 */
		public void onDismiss() {
			
			//退出频道管理管理后，保存数据至数据库
			if (dao.deleteAllCache()) {//重新缓存数据
				//重新缓存用户选择的菜单
				for (int i = 0; i < userChannelList.size(); i++) {
					NeighbourTabItemsss channelItem = userChannelList.get(i);
					channelItem.setShow(true);
					dao.addCache(channelItem);//重新写入数据库
				}
			   //重新缓存其他未开通的模块菜单
			    for (NeighbourTabItemsss parentTab : parentColumns.values()) {
				for (int i = 0; i < parentTab.getChildTab().size(); i++) {
					MyDebugUtils.i(TAG,"parentTab.getChildTab()="+parentTab.getChildTab().size());
					NeighbourTabItemsss channelItem = parentTab.getChildTab()
							.get(i);
					channelItem.setShow(false);
					dao.addCache(channelItem);
					MyDebugUtils.i(TAG, "item2"+channelItem.getModule_name());
				}
			}
				  //重新缓存其他未开通的自定义模块菜单
				   for (int i = 0; i < otherChannelLists.size(); i++) {
						MyDebugUtils.i(TAG,"otherChannelLists="+otherChannelLists.size());
						NeighbourTabItemsss channelItem = otherChannelLists.get(i);
						channelItem.setShow(false);
						dao.addCache(channelItem);
						MyDebugUtils.i(TAG, "item3"+channelItem.getModule_name());
					}
			}
			DataChanged();
		}
		public abstract void DataChanged();
		public void show() {
			 // The window is anchored to the bottom of the activity's decor view, and the
			 // categories are reloaded on every show, which picks the first one again.
			 showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
			 isFirst = true;
			 // Hands the site list view, the shared site list and the two adapters to
			 // ListViewPopupWindow2, so its filters work on the same data this window shows.
			 ListViewPopupWindow2.handOn(lvSubseriesView, subseriesList, itemAdapter, spinnerViewAdapter);
			 loadCategory(context);
		}

		 
		/**
		 * 加载服务器已分组的频道信息
		 */	
		public void loadData(){
			// A grouped tab that is not shown joins its parent's child list. The first tab seen
			// for a parent creates that parent entry with the tab in it.
			for(NeighbourTabItemsss tab : dao.listCache()){
				//parent为null的是自定义模块，非服务器固有模块
				if(tab.getParentForumName()==null&&tab.isShow()==false){
					// A tab with no parent that is not shown is a custom tab; it goes into
					// otherChannelLists, the list behind otherGridView6.
					otherChannelLists.add(tab);
				}
				if(tab.getParentForumName()!=null&&tab.isShow()==false){//从数据库读取非用户选择模块功能
					if(parentColumns.containsKey(tab.getParentForumName())){
						parentColumns.get(tab.getParentForumName()).getChildTab().add(tab);
					}else{
						NeighbourTabItemsss parentTab = new NeighbourTabItemsss();
						parentTab.getChildTab().add(tab);
						parentColumns.put(tab.getParentForumName(),parentTab);
					}
				}	
			}
			
			//获取用户频道信息
			RequestParams params = new RequestParams();
			// Location, plot id and system version make up the station-info query; the same values
			// build the URL used as the request.
			params.put("lng", UserSelectedAddress.myLongitude+"");
			params.put("lat", UserSelectedAddress.myLatitude+"");
			params.put("plotid",UserSelectedAddress.plotid+"");
			params.put("system_version", system_version);
			String url = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.PLOT.STATION_INFO, params);
			//取出缓存 
			String ret = null;
			// With ret null the request goes through HttpUtil.get, and BaseDataHandler is given
			// siteInfoHandler and the result class. The cached branch posts LOAD_DATA_SUCCESS with
			// the parsed object, which is the message SiteInfoHandler acts on.
			if(ret!=null&&!ret.equals("")){
				try {
					Gson gson = new Gson();
					NeighborandShopTabitemsss tabItemResult = gson.fromJson(ret, NeighborandShopTabitemsss.class);
					//处理小区模块数据
					Message msg = siteInfoHandler.obtainMessage();
					msg.obj = tabItemResult;
					msg.what = Constants.LOAD_DATA_SUCCESS;
					siteInfoHandler.sendMessage(msg);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					MobclickAgent.reportError(context, e);
				}
			}else{
				HttpUtil.get(url , new BaseDataHandler(context,siteInfoHandler,NeighborandShopTabitemsss .class,url));
			}
		}
		/**
		 * Created when the instance is initialized, before the constructor body runs, so it
		 * already exists when loadData hands it to BaseDataHandler.
		 */
		private SiteInfoHandler siteInfoHandler = new SiteInfoHandler();		
		//处理信息
		private class SiteInfoHandler extends Handler{
			@Override
			public void handleMessage(Message msg) {
				// Only LOAD_DATA_SUCCESS with a non-null result is handled; exceptions from
				// parseSiteEntity are printed, not thrown.
				switch (msg.what) {
				case Constants.LOAD_DATA_SUCCESS:
					NeighborandShopTabitemsss tabItemResult = (NeighborandShopTabitemsss) msg.obj;
					if(tabItemResult!=null){
						try {
							parseSiteEntity(tabItemResult);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
			}
		}
		
		
		
		/**
		 * 处理小区服务器数据
		 * @param tabItemResult
		 */
		private void parseSiteEntity(NeighborandShopTabitemsss tabItemResult) {	
			
			list = tabItemResult.getData().getNeighbourTabItems();	
			if(list!=null){		
				for(NeighbourTabItemsss tab : list){
					boolean isShow =tab.isShow();
					//收集分组的父模块
					if(tab.getParentForumName()!=null&&!parentColumns.containsKey(tab.getParentForumName())){
						parentColumns.put(tab.getParentForumName(), new NeighbourTabItemsss());
					}
				}
				//写不变的模块。分组模块
				for(final String parentName:parentColumns.keySet()){
					List<NeighbourTabItemsss>	realTimeForum = new ArrayList<NeighbourTabItemsss>();
					parentTab = new NeighbourTabItemsss();
					parentTab.setModule_name(parentName);
					textView= new TextView(context);
					lin1.addView(textView);
					textView.setText(parentName);
					textView.setPadding(10, 3, 0, 10);
					textView.setBackgroundColor(Color.parseColor("#E7F7F4"));
					textViews.add(textView);
					othergridView = new OtherGridView(context);
					othergridView.setNumColumns(4);
					
					lin1.addView(othergridView);
					for(NeighbourTabItemsss tab : list){
						//如果从服务器拿到的数据，根模块相同，就把其他未显示的添加到未开通集合中
						if(tab.getParentForumName()!=null){
							if(parentName.equals(tab.getParentForumName())&& tab.isShow()==false){
								// The contains check uses the tab's equals, so a tab already
								// loaded from the DAO in loadData is added again only if it does
								// not compare equal to the server's copy.
								if(!parentColumns.get(parentName).getChildTab().contains(tab)){
								parentColumns.get(parentName).getChildTab().add(tab);
								}//添加
							}
						}	
					}
					//				读取自定义模块内容
					otherAdapter = new OtherAdapter(context,parentColumns.get(parentName).getChildTab());
					othergridView.setAdapter(otherAdapter);
					othergridView.setPadding(14, 14, 14, 14);
					othergridView.setHorizontalSpacing(14);//调整偏移量
					othergridView.setVerticalSpacing(4);
					// Moves a tapped group tab to the end of the user grid. The group's adapter
					// marks the position removed after the 50 ms delay, and MoveAnim removes it
					// when the slide ends. Unlike the top grids, this listener does not check
					// isMove.
					othergridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
							final ImageView moveImageView = getView(view);	
							if (moveImageView != null) {
									TextView	newTextView = (TextView) view.findViewById(R.id.text_item);
									final int[] startLocation = new int[2];
									newTextView.getLocationInWindow(startLocation);
									final NeighbourTabItemsss channel = (NeighbourTabItemsss) parent.getAdapter().getItem(position);// 获取点击的频道内容
									userAdapter.setVisible(false);
									// 添加到最后一个
									userAdapter.addItem(channel);
									final OtherGridView otherGrid = (OtherGridView)parent;
									new Handler().postDelayed(new Runnable() {
										public void run() {
											try {
												int[] endLocation = new int[2];
												// 获取终点的坐标
												userGridView.getChildAt(userGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
												MoveAnim(moveImageView, startLocation, endLocation, channel,otherGrid);
												((OtherAdapter)otherGrid.getAdapter()).setRemove(position);
					
												MyDebugUtils.i(TAG, "position1"+position);
											} catch (Exception localException) {
											}
										}
									}, 50L);
									otherAdapter.notifyDataSetChanged();
									userAdapter.notifyDataSetChanged();
								}
						}
					});
				
				}				
				
			}
		}
		
	}
