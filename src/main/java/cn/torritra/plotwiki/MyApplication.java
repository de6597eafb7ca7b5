/*
 * Holds process-wide state for the app: screen metrics in static fields, lazily opened
 * SharedPreferences, a SQLHelper, a cookie store, a chat contact cache and the list of site
 * modules. onCreate runs the startup steps in order: cookie store, display metrics, image loader,
 * mInstance, map SDK, chat SDK, mAppApplication and ACache, and finally a network request for
 * modules. Network and cache results arrive as Messages on Handler subclasses created with this
 * object. Those handlers write back into the static UserSelectedAddress fields or into
 * mSiteModules.
 */
package cn.torritra.plotwiki;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.db.ACache;
import cn.torritra.plotwiki.db.SQLHelper;
import cn.torritra.plotwiki.domain.communicate.Topic;
import cn.torritra.plotwiki.domain.data.ResponseData;
import cn.torritra.plotwiki.domain.neighborhood.home.SiteEntityfive;
import cn.torritra.plotwiki.domain.neighborhood.home.SiteInfoResponsefive;
import cn.torritra.plotwiki.domain.site.SiteModule;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.engine.handler.BaseDataHandler;
import cn.torritra.plotwiki.utils.CommonUtils;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.ImageUtils;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.baidu.mapapi.SDKInitializer;
import com.chatui.Constant;
import com.chatui.activity.ChatActivity;
import com.chatui.db.DbOpenHelper;
import com.chatui.db.UserDao;
import com.chatui.domain.User;
import com.chatui.utils.PreferenceUtils;
import com.easemob.chat.ConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONObject;

public class MyApplication extends Application{
	private static final String TAG = "MyApplication";
	public static List<Topic> waterfall_topic_list = new ArrayList<Topic>();
	public boolean m_bKeyRight = true;  
	/**
	 * In-memory copy of the image preference, defaulting to true; isOnlyWifiLoadImage reloads it
	 * from disk only while imageOptionsSP is still unset.
	 */
	public boolean m_bOnlyWifiLoadImage = true; //默认仅在wifi下加载图片
	
	public static final String ONLY_WIFI_LOAD_IMAGE = "onlyWifiLoadImage";
	private SharedPreferences imageOptionsSP;
	private SharedPreferences tagSP;
	
	private IWXAPI api;
	public static final String WX_APPID = "YOUR_WX_APP_ID";
	public static final String WX_APPSecret = "YOUR_WX_APP_SECRET";
	
	/**
	 * Filled once in onCreate from DisplayMetrics; they stay zero if read before that.
	 */
	public static float density;
	public static int densityDIP;
	public static int height;
	public static int width;
	
	/**
	 * Assigned late in onCreate, after chat SDK setup, so getApp() returns null until then;
	 * getInstance() uses mInstance, which is set earlier.
	 */
	private static MyApplication mAppApplication;
	private SQLHelper sqlHelper; 

	public static MyApplication getInstance() {
	    return mInstance;
	}
	private static MyApplication mInstance; 
	
	private static Stack<Activity> activityStack; // Activity栈   
	private SharedPreferences userinfoSP;  //记录用户信息的sp
	private SharedPreferences tempUserinfoSP;  //临时存储userinfo的sp
	
	private String userName;
	private String userId;
	
	public PersistentCookieStore myCookieStore;
	
    private List<SiteModule> mSiteModules;

	
	/**
	 * 初始化图片加载器
	 */
	public static void initImageLoader(Context context){
		ImageUtils.init(context);
	}
	
	/**
	 * 得到文件夹大小
	 * @param file
	 * @return
	 */
	public static long folderSize(File file){  
        long size = 0;  
        File[] fileList = file.listFiles();  
        for (File childFile: fileList) {  
                if (childFile.isFile()) {  
                        size += childFile.length();  
                } else {  
                        size += folderSize(childFile);  
                }  
	    }  
        return size;  
	}
	
	@Override
	public void onCreate() {
		//微信
		api = WXAPIFactory.a(this, WX_APPID, true);
		api.a(WX_APPID);
		
		super.onCreate();
		
		// Created before any request is issued, so myCookieStore is non-null for the rest of the
		// process and clearCookieStore has something to clear.
		initCookieStore();
		
		MyDebugUtils.i(TAG,"onCreate()");
        //得到屏幕大小
        DisplayMetrics dm = getResources().getDisplayMetrics();  
        // Raw pixel sizes as reported at startup, in the orientation the device had then.
        height=dm.heightPixels;
        width=dm.widthPixels;  
        density=dm.density;    // 屏幕密度（0.75 / 1.0 / 1.5）
        densityDIP=dm.densityDpi;   // 屏幕密度DPI（120 / 160 / 240）
        MyDebugUtils.i(TAG,"手机尺寸-->高:"+height+"  ;宽:"+width+"  密度："+density+"  密度DIP："+densityDIP); 
        
		//初始化图片加载器
        initImageLoader(getApplicationContext());
        // Must come before initEMCat, which passes mInstance to the chat SDK and PreferenceUtils,
        // and before getModules, whose handlers reach the app through getInstance().
        mInstance = this;
        
        // 百度地图
		try {
			// Catching Throwable means even an Error thrown by the map SDK only prints a stack
			// trace, and startup continues.
			SDKInitializer.initialize(this);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		// 环信初始化
		initEMCat();
		
		mAppApplication = this;
		// loadData_more3 reads acache, so it works only after onCreate has reached this line.
		acache = ACache.get(this);
		
		// 首次开始moudoles
		getModules();
	}
	
	private ACache acache;
	private SiteInfoHandler siteInfoHandler = new SiteInfoHandler();

	/**
	 * Builds the query URL from the current UserSelectedAddress values and looks it up in ACache.
	 * On a hit it parses the JSON and posts LOAD_DATA_SUCCESS to siteInfoHandler itself. On a
	 * miss, BaseDataHandler is handed the same handler. Either way the result ends in
	 * parseSiteEntityfive.
	 */
	public void loadData_more3() {
		RequestParams params = new RequestParams();
		params.put("lng", UserSelectedAddress.myLongitude + "");
		params.put("lat", UserSelectedAddress.myLatitude + "");
		params.put("plotid", UserSelectedAddress.plotid + "");
		params.put("siteId", UserSelectedAddress.siteid + "");

		String url = AsyncHttpClient.getUrlWithQueryString(false,
				ApiUrls.PLOT.FIVE, params);
		MyDebugUtils.i(TAG, "小区信息请求urlm66：" + url);

		
		// The cache key is the whole URL, coordinates included, so any change in lat or lng misses
		// the cache and goes to the network.
		JSONObject obj = acache.getAsJSONObject(url);
		//有缓存数据
		if(obj != null && !obj.toString().equals("")){
			String cacheData = obj.toString();
			MyDebugUtils.i(TAG, "读取小区缓存数据：" + cacheData);
			try {
				Gson gson = new Gson();
				// If parsing fails, the error goes to analytics and no message is posted, so the
				// selected address keeps its previous values.
				SiteInfoResponsefive humbleTopicResponse = gson.fromJson(cacheData,
						SiteInfoResponsefive.class);
				Message m = siteInfoHandler.obtainMessage();
				m.obj = humbleTopicResponse;
				m.what = Constants.LOAD_DATA_SUCCESS;
				siteInfoHandler.sendMessage(m);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				MobclickAgent.reportError(this, e);
				MyDebugUtils.i(TAG, "解析缓存数据失败：");
			}
		//无缓存数据，访问网络
		}else{
			MyDebugUtils.i(TAG, "无缓存数据 访问网络请求小区信息");
			HttpUtil.get(url, new BaseDataHandler(this, siteInfoHandler,
					SiteInfoResponsefive.class,url));
		}
	}
	
	/**
	 * Acts only on LOAD_DATA_SUCCESS; any other what code is ignored.
	 */
	private class SiteInfoHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.LOAD_DATA_SUCCESS:
				MyDebugUtils.i(TAG, "LOAD_DATA_SUCCESS");
				SiteInfoResponsefive humbleTopicResponse = (SiteInfoResponsefive) msg.obj;
				SiteEntityfive site = humbleTopicResponse.getData();
				// A response without data leaves UserSelectedAddress unchanged.
				if(site == null){
					MyDebugUtils.e(TAG, "SiteInfoResponsefive site 为空");
					return;
				}
				try {
					parseSiteEntityfive(site);
				} catch (Exception e) {
					e.printStackTrace();
					MyDebugUtils.e(TAG, "parseSiteEntity 出错");
				}
				
				break;
			}
		}
	}
	
	/**
	 * Overwrites the static selected-address fields, which the next loadData_more3 call then uses
	 * as its query parameters.
	 */
	private void parseSiteEntityfive(SiteEntityfive site) {
		UserSelectedAddress.plotid = site.getPlotId();
		UserSelectedAddress.siteid = site.getSiteid();
		UserSelectedAddress.areaAddress = site.getSitename();

		MyDebugUtils.i(TAG, "plotid：" + UserSelectedAddress.plotid);
		MyDebugUtils.i(TAG, "Mysiteid：" + UserSelectedAddress.siteid);
	}

	public static MyApplication getApp(){
		return mAppApplication;
	}
	
	/**
	 * Created on first call with mAppApplication, so it needs onCreate to have finished;
	 * onTerminate closes the same instance.
	 */
	public SQLHelper getSQLHelper(){
		if(sqlHelper == null){
			sqlHelper = new SQLHelper(mAppApplication);
		}
		return sqlHelper;
	}
	
	@Override
	public void onTerminate() {
		// The helper exists only if getSQLHelper was called, hence the null check.
		if(sqlHelper != null){
			sqlHelper.close();
		}
		super.onTerminate();
	}

	/**
	 * 清除应用缓存
	 */
	public void clearAppCache(){
		
	}
	
	/**
	 * 环信初始化
	 */
	private void initEMCat() {
		// The SDK is set up only when the current pid resolves to a process name; if getAppName
		// finds none, chat stays uninitialised in this process.
		int pid = android.os.Process.myPid();
		String processAppName = getAppName(pid);
		if (processAppName == null
				|| processAppName.equals("")) {
			return;
		}

		// 初始化环信SDK
		// debugmode设为true后，就能看到sdk打印的log了
		EMChat.getInstance().setDebugMode(false);
		EMChat.getInstance().init(mInstance);
		Log.i("EMChat Demo", "initialize EMChat SDK");
		
        EMChatOptions chatOptions = EMChatManager.getInstance().getChatOptions();
        // 设置不自动接受好友邀请
        chatOptions.setAcceptInvitationAlways(false);  
		// Notification, sound, vibrate and speaker settings are copied once at startup from
		// PreferenceUtils; later changes need to be pushed into chatOptions separately.
		chatOptions.setNotificationEnable(PreferenceUtils.getInstance(mInstance).getSettingMsgNotification());
		chatOptions.setNoticeBySound(PreferenceUtils.getInstance(mInstance).getSettingMsgSound());
		chatOptions.setNoticedByVibrate(PreferenceUtils.getInstance(mInstance).getSettingMsgVibrate());
		chatOptions.setUseSpeaker(PreferenceUtils.getInstance(mInstance).getSettingMsgSpeaker());
		
		// 注册通知栏点击事件
		chatOptions.setOnNotificationClickListener(new OnNotificationClickListener() {
			@Override
			public Intent onNotificationClick(EMMessage message) {
				// A one-to-one message opens the chat with the sender as userId and chatType 1.
				// Any other chat type uses the recipient as groupId and chatType 2.
				Intent intent = new Intent(mInstance, ChatActivity.class);
				if(message.getChatType() == EMMessage.ChatType.Chat){
					intent.putExtra("userId", message.getFrom());
					intent.putExtra("chatType", 1);
				}else{
					intent.putExtra("groupId", message.getTo());
					intent.putExtra("chatType", 2);
				}
				return intent;
			}
		});
        
		//注册连接状态监听
		EMChatManager.getInstance().addConnectionListener(new MyConnectionListener());
		
        chatOptions.setNotifyText(new OnMessageNotifyListener() {
			
			@Override
			public String onNewMessageNotify(EMMessage message) {
				//设置状态栏的消息提示，可以根据message的类型做相应提示
				String ticker = "收到一条新信息";
				try {
					List<String> contactUserNames = EMChatManager.getInstance()
							.getContactUserNames();
					// The default ticker is kept for senders outside the contact list. A contact
					// gets a message naming their nick. An EaseMobException falls back to a
					// shorter generic text.
					if (contactUserNames.contains(message.getFrom())) {
						User user = UserDao.getInstance().getUser(message.getFrom());
						ticker = "你的好基友" + user.getNick() + "发来了一条消息哦";
					}
				} catch (EaseMobException e) {
					e.printStackTrace();
					ticker = "新消息";
				}
				return ticker;
			}
			
			@Override
			public String onLatestMessageNotify(EMMessage message, int fromUsersNum,int messageNum) {
				// Example: 3 senders and 7 messages give "3个基友，发来了7条消息".
				return fromUsersNum + "个基友，发来了" + messageNum + "条消息";
			}
			
			@Override
			public String onSetNotificationTitle(EMMessage message) {
				//修改标题,这里使用默认
				return "通知";
			}
			
			@Override
			public int onSetSmallIcon(EMMessage message) {
				//设置小图标，这里为默认
				return R.drawable.default_avatar;
			}
		});
	}
	
	/**
	 * 监听与环信服务器的连接状态
	 * 
	 */
	private class MyConnectionListener implements ConnectionListener {

		@Override
		public void onReConnecting() {
		}

		@Override
		public void onReConnected() {

		}

		@Override
		public void onDisConnected(String errorString) {

		}

		@Override
		public void onConnecting(String progress) {

		}

		@Override
		public void onConnected() {
			// Only the connected event does anything. It broadcasts ACTION_EMSERVER_LOGGED with
			// result Connected; the other callbacks are empty.
			Intent intent = new Intent(Constants.ACTION_EMSERVER_LOGGED);
			intent.putExtra("result", Constant.ConnectionStatus.Connected);
			sendBroadcast(intent);
			
		}
	}

	/**
	 * Each preferences getter opens its named file on first call and then returns the cached
	 * object.
	 */
	public SharedPreferences getUserinfoSharedPreferences() {
		if (userinfoSP == null) {
			userinfoSP = getSharedPreferences("userInfo", MODE_PRIVATE);
		}
		return userinfoSP;
	}
	
	public SharedPreferences getTempUserInfoSharedPreferences() {
		if (tempUserinfoSP == null) {
			tempUserinfoSP = getSharedPreferences("tempUserinfoSP", MODE_PRIVATE);
		}
		return tempUserinfoSP;
	}
	
	protected SharedPreferences getImageOptionsSharedPreferences() {
		if (imageOptionsSP == null) {
			imageOptionsSP = getSharedPreferences("imageOptions", MODE_PRIVATE);
		}
		return imageOptionsSP;
	}
	
	public boolean isOnlyWifiLoadImage() {
		// The preference is read only while imageOptionsSP is unset. A missing key gives true,
		// matching the field's initial value; after that the in-memory field is returned.
		if (imageOptionsSP == null) {
			m_bOnlyWifiLoadImage = getImageOptionsSharedPreferences().getBoolean(ONLY_WIFI_LOAD_IMAGE, true);
		}
		return m_bOnlyWifiLoadImage;
	}
	
	/**
	 * The field is updated at once and apply writes in the background. The getter call also sets
	 * imageOptionsSP, so later reads return the field without touching disk.
	 */
	public void setOnlyWifiLoadImage(boolean onlyWifiLoadImage) {
		m_bOnlyWifiLoadImage = onlyWifiLoadImage;
		getImageOptionsSharedPreferences().edit().putBoolean(ONLY_WIFI_LOAD_IMAGE, m_bOnlyWifiLoadImage).apply();
	}
	
	public SharedPreferences getTagsSharedPreferences() {
		if (tagSP == null) {
			tagSP = getSharedPreferences("tag", MODE_PRIVATE);
		}
		return tagSP;
	}
	
	
	/*--------Activity管理-----------*/
	
	public void clearCookieStore(){
		if(myCookieStore != null){
			myCookieStore.clear();
		}
	}
	public void initCookieStore(){
		myCookieStore = new PersistentCookieStore(this);
	}
	
	
	
	public boolean isActivityShowing(Activity activity){
		// Compares only class names of the stack top and the argument, so another instance of the
		// same Activity class also counts as showing.
		return (activityStack.peek().getClass().getName().equals(activity.getClass().getName()));
	}
	
	
	/*--------环信-----------*/
	private static final String PREF_USERNAME = "username";
	private Map<String, User> contactList;

	/**
	 * 获取当前用户名
	 * 
	 * @return
	 */
	public String getUserName() {
		// Cached after the first non-null read; a missing preference leaves it null and is re-read
		// on each call.
		if (userName == null) {
			userName = PreferenceManager.getDefaultSharedPreferences(mInstance).getString(PREF_USERNAME, null);
		}
		return userName;
	}
	
	/**
	 * 设置用户名
	 * @param username
	 */
	public void setUserName(String username){
		// A null name is ignored, and the field changes only when commit reports success, so
		// memory never gets ahead of disk.
		if (username != null) {
			if (PreferenceManager.getDefaultSharedPreferences(mInstance).edit()
					.putString(PREF_USERNAME, username).commit()) {
				userName = username;
			}
		}
	}
	
	/**
	 * 获取内存中好友user list
	 * 
	 * @return
	 */
	public Map<String, User> getContactList() {
		// Loads contacts from UserDao only once a user name exists and nothing is cached;
		// setContactList(null) makes the next call reload from the database.
		if (getUserName() != null && contactList == null) {
			contactList = (new UserDao(mInstance)).getContactList();
		}
		
		return contactList;
	}

	/**
	 * 设置好友user list到内存中
	 * 
	 * @param contactList
	 */
	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}
	
	public void setStrangerList(Map<String, User> contactList) {
	}

	
	
	/**
	 * 使用sp中的userId获取用户的id
	 * @return
	 */
	public String getLoginUserId() {
		// Returns null whenever the login flag is off, even if an id is cached. When logged in
		// with an empty id, it reads "userid" from the userInfo file, which also replaces the
		// userinfoSP field.
		if(UserLoginInfo.isLoginState){
			if(CommonUtils.isStrEmpty(userId)){
				userinfoSP = getSharedPreferences("userInfo", MODE_PRIVATE);
				userId = userinfoSP.getString("userid", null);
			}
			return userId;
		}
		return null;
	}
	/**
	 * 清理聊天本地数据和环信缓存数据
	 */
	public void logout() {
		// Logs out of the chat server first, then closes the local chat database.
		EMChatManager.getInstance().logout();
		
		DbOpenHelper.getInstance(mInstance).closeDB();
	}

	
	private String getAppName(int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		
		// Walks every running process. The matching pid's name is kept only if the package lookup
		// for that name succeeds; any exception skips that entry. Returns null when nothing
		// matches.
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		PackageManager pm = this.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
			try {
				if (info.pid == pID) {
					pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
					processName = info.processName;
					Log.d(TAG, processName);
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex is installed here, before onCreate, so classes in secondary dex files can be
		// loaded during startup.
		MultiDex.install(this);
	}
	
	public static void stopBgTasks() {
		Log.i(TAG, "try to stop background tasks...");
		// Cancels every request on the shared HttpUtil client, allowing running ones to be
		// interrupted, then stops the image loader.
		HttpUtil.getClient().cancelAllRequests(true);
		ImageLoader.getInstance().stop();
		Log.i(TAG, "... finish to stop background tasks");
	}
	
	//=============================Module================================
	/**
	 * Modules
	 */
	public void getModules() {
		// Uses the site id saved in "default_site", falling back to UserSelectedAddress.siteid
		// converted to a string.
		SharedPreferences sharedPreferences = this.getSharedPreferences(
				"default_site",
				Activity.MODE_PRIVATE);
		String siteId = sharedPreferences.getString(
				"siteId",
				UserSelectedAddress.siteid + "");
		RequestParams params = new RequestParams();
		params.put("siteId", siteId);

		String url = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.GETSITEMODULE,
				params);
		HttpUtil.get(url, new BaseDataHandler(this, mModuleHandler,
				ResponseData.class, url));

		MyDebugUtils.i(TAG, "请求module信息:" + url);
	}
	
	private ModuleHandler mModuleHandler = new ModuleHandler();
	/**
	 * On success with data, it stores the server's module list. A null response or null data, or
	 * LOAD_DATA_FAILED, installs the built-in list through setModule. Other codes are ignored.
	 */
	private class ModuleHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.LOAD_DATA_SUCCESS:
				ResponseData baseData = (ResponseData) msg.obj;

				if (baseData == null || baseData.getData() == null) {
					setModule();
					MyDebugUtils.e(TAG, "ModuleHandler baseData为空");
					return;
				}
				MyApplication.getInstance().setSiteModules(baseData.getData().getSite_modules());

				MyDebugUtils.e(TAG, "成功请求到BaseData数据：" + baseData.toString());
				
				break;
			case Constants.LOAD_DATA_FAILED:
				setModule();
				MyDebugUtils.e(TAG, "ModuleHandler请求失败");
			}
		}
	}
	/**
	 * Builds the fallback list of five active modules in fixed order: index, business,
	 * organization, plot and mine, at indices 0 to 4.
	 */
	private void setModule() {
		List<SiteModule> list = new ArrayList<SiteModule>();
		for (int i = 0; i < 5; i++) {
			// 加入列表中
			SiteModule m = new SiteModule();
			switch (i) {
			case 0:
				m.setActive_status(1L);
				m.setColumn_name("邻里");
				m.setIdentify("index");
				break;
			case 1:
				m.setActive_status(1L);
				m.setColumn_name("商家");
				m.setIdentify("business");
				break;
			case 2:
				m.setActive_status(1L);
				m.setColumn_name("机构");
				m.setIdentify("organization");
				break;
			case 3:
				m.setActive_status(1L);
				m.setColumn_name("小区");
				m.setIdentify("plot");
				break;
			case 4:
				m.setActive_status(1L);
				m.setColumn_name("我的");
				m.setIdentify("mine");
				break;
			}
			list.add(m);
		}
		MyApplication.getInstance().setSiteModules(list);
	}

	/**
	 * Null until ModuleHandler handles the first module response, whether that is success or
	 * failure.
	 */
	public List<SiteModule> getSiteModules() {
		return mSiteModules;
	}

	public void setSiteModules(List<SiteModule> siteModules) {
		this.mSiteModules = siteModules;
	}

}
