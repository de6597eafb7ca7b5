/*
 * Hosts a WebView that shows either a remote page or a page bundled under the app's asset folder,
 * and connects that page to native screens and data. onCreate reads the intent extras and the
 * global user and address state in initData, then configures the WebView, copies the app's HTTP
 * cookies into the WebView cookie manager and loads the URL, in that order. Page scripts use the
 * "gm" and "device" bridge objects to read user, plot and site snapshots, which initUser refreshes
 * on every page start and onStart. They can also ask for login, address picking, image upload,
 * chat, sharing and other screens. Results come back through onActivityResult, which runs the
 * JavaScript function named in callBack or calls the page's uploadCallback.
 */
package cn.torritra.plotwiki.ui.activity.other;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;
import cn.torritra.plotwiki.ui.activity.atom.AtomEditorActivity;
import cn.torritra.plotwiki.ui.activity.user.LoginActivity;
import cn.torritra.plotwiki.ui.activity.user.choseplot.SelectAddrActivity;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.utils.DialogUtils;
import cn.torritra.plotwiki.utils.FileUtils;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.ImageUtils;
import cn.torritra.plotwiki.utils.IntentUtils;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.ShareUtil;
import cn.torritra.plotwiki.utils.Tos;
import cn.torritra.plotwiki.utils.UriUtils;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.video.FullVideoActivity;
import com.chatui.activity.ChatActivity;
import com.chatui.activity.GroupsActivity;
import com.chatui.activity.NewFriendsMsgActivity;
import com.chatui.domain.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.CookieStore;
import cz.msebera.android.httpclient.cookie.Cookie;
import cz.msebera.android.httpclient.util.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

public class WebViewActivity extends BaseActivity implements View.OnClickListener
{
	private final String TAG = "WebViewActivity5 ";

	/**
	 * The "what" code that MyHandler turns into finish(); codes 1 to 3 in that handler are share
	 * outcomes that are logged or toasted.
	 */
	private static final int FINISH_ACTIVITY = 0;

	/**
	 * Request codes passed to startActivityForResult; onActivityResult tells the four flows apart
	 * by these values.
	 */
	private static final int REQUEST_CODE_CAMERA = 1;
	private static final int REQUEST_CODE_ALBUM_IMAGE = 2;
	private static final int REQUEST_CODE_LOGIN = 17;
	private static final int REQUEST_CODE_SELECT_ADDRESS = 18;

	/**
	 * open(url, shareIdentify) shows the share button on the new page only when the page passes
	 * exactly this string.
	 */
	private static final String SHARE_IDENTIFY = "1";
	private WebView webview;
	private String url;
	private String title;
	private String forumCode;
	private boolean isShare;
	View vbar;
	private boolean isShowBar = true;
	/**
	 * Target of the camera capture, or the URI the album returned; uploadFile reads the image from
	 * here, and it is saved across activity recreation.
	 */
	private Uri fileUri;
	private File file = null;
	private Bitmap thumbnail;
	/**
	 * Content URI of the compressed temp file, passed back to the page as the second argument of
	 * uploadCallback.
	 */
	private Uri localPath;

	private boolean noJump;
	private String ref;
	public String userName;
	private String plotId;
	private double longtitude;
	private double latitude;
	private String userId;

	/**
	 * Name of a page JavaScript function stored by login or selectPlot and run from
	 * onActivityResult once that screen returns RESULT_OK.
	 */
	String callBack;
	private List<Cookie> list;
	/**
	 * Host of the page that is loading, written in onPageStarted; initCookie passes only cookies
	 * whose domain matches it, and volatile makes each write visible to other threads.
	 */
	private volatile String pageHost;
	private CookieManager cookieManager;
	/**
	 * Created once in initData and changed in place by initUser, so the bridge getters always
	 * return these same instances with current values.
	 */
	WebUserInfo userInfo;
	WebUserPlot userPlot;
	WebSite webSite;
	/**
	 * Handle of the running upload, so that cancelling the progress dialog can abort the HTTP
	 * request.
	 */
	private RequestHandle requestHandler;

	private String paraFromJS;

	ActionBar bar;
	ProgressBar progressBar;

	InJavaScript jsInteface;
	OldInJavaScript oldInJavaScript;


	public static void actionStart(Context context, String url, String title) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if (url.startsWith("file") || url.startsWith("http")) {
			intent.putExtra("url", url);
		} else {
			intent.putExtra("url", "file:///android_asset/ssll-web/" + url);
		}
		intent.putExtra("title", title);
		intent.putExtra("jump", false);
		intent.putExtra("ref", "entry");
		intent.setClass(context, WebViewActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Same as the other overload, but it also passes isShare. It casts the context to Activity to
	 * set the slide transition, so callers must pass an Activity.
	 */
	public static void actionStart(Context context, String url, String title, boolean isShare) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (url.startsWith("file") || url.startsWith("http")) {

			intent.putExtra("url", url);
		} else {
			intent.putExtra("url", "file:///android_asset/ssll-web/" + url);
		}
		intent.putExtra("title", title);
		intent.putExtra("jump", false);
		intent.putExtra("ref", "entry");
		intent.putExtra("isShare", isShare);
		intent.setClass(context, WebViewActivity.class);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@SuppressWarnings({ "deprecation", "static-access" })
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why these calls come
		// first.
		getWindow().requestFeature(Window.FEATURE_LEFT_ICON);
		getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

		setContentView(R.layout.activity_webview);
		// Runs before any view setup because title, isShare and isShowBar, which are read below,
		// come from the intent here.
		initData();
		webview = (WebView) findViewById(R.id.webView);
		// All view wiring, WebView configuration and the page load happen inside this API 11+
		// branch; below API 11 nothing is loaded.
		if (Build.VERSION.SDK_INT >= 11) {
			bar = getActionBar();
			if (bar != null) {
				vbar = getLayoutInflater().inflate(R.layout.item_webview_actionbar, null);
				getActionBar().setCustomView(vbar);
				getActionBar().setDisplayShowTitleEnabled(false);
				getActionBar().setDisplayHomeAsUpEnabled(false);
				getActionBar().setDisplayOptions(getActionBar().DISPLAY_SHOW_CUSTOM);
				getActionBar().setDisplayShowCustomEnabled(true);
				vbar.findViewById(R.id.back).setOnClickListener(this);
				vbar.findViewById(R.id.share).setOnClickListener(this);
				if (!TextUtils.isBlank(title)) {
					((TextView) vbar.findViewById(R.id.title)).setText(title);
				}
				if (isShare) {
					vbar.findViewById(R.id.share).setVisibility(View.VISIBLE);
				}
			}
			// vbar is reassigned to the title bar inside the layout, so later title updates and
			// the isShowBar visibility apply to that bar, not to the action-bar custom view.
			vbar = findViewById(R.id.title_bar);
			ShareSDK.initSDK(MyApplication.getInstance());
			vbar.findViewById(R.id.back).setOnClickListener(this);
			vbar.findViewById(R.id.share).setOnClickListener(this);
			progressBar = (ProgressBar) findViewById(R.id.progressBar);
			if (!TextUtils.isBlank(title)) {
				((TextView) vbar.findViewById(R.id.title)).setText(title);
			}
			if (isShare) {
				vbar.findViewById(R.id.share).setVisibility(View.VISIBLE);
			}
			// The sync manager instance must exist before setCookie calls
			// CookieSyncManager.getInstance().sync().
			CookieSyncManager.createInstance(getApplicationContext());
			cookieManager = CookieManager.getInstance();
			MyDebugUtils.i(
					TAG,
					"url: " + url + "是否跳转:" + noJump + " 从哪里来:" + ref + " 用户昵称:" + userName + " 小区id:" + plotId + "  经纬度:" + longtitude + "  "
							+ latitude + " 用户id:" + userId);
			if (isShowBar) {
				vbar.setVisibility(View.VISIBLE);
			} else {
				vbar.setVisibility(View.GONE);
			}
			// Order matters: setCookie needs the configured webview for third-party cookies, and
			// the cookies must be in place before loadURL so the first request carries the
			// session.
			configWebview();
			setCookie();
			loadURL();
		}
	}

	/**
	 * Copies each cookie from the app's shared HTTP cookie store into the WebView, using the
	 * cookie's domain as the URL key and only "name=value", so path and expiry are not carried
	 * over. With no store it only shows a not-logged-in toast, and the page still loads without
	 * cookies.
	 */
	private void setCookie() {
		if (Build.VERSION.SDK_INT >= 21) {
			cookieManager.setAcceptThirdPartyCookies(webview, true);
		}
		cookieManager.setAcceptCookie(true);
		CookieStore cookieStore = MyApplication.getInstance().myCookieStore;
		if (cookieStore == null) {
			MyDebugUtils.e(TAG, "cookieStore 为null");
			Toast.makeText(getApplicationContext(), "您还未登录", Toast.LENGTH_SHORT).show();
		} else {
			list = cookieStore.getCookies();
			if (list != null && list.size() > 0) {
				for (Cookie cookie : list) {
					cookieManager.setCookie(cookie.getDomain(), cookie.getName() + "=" + cookie.getValue());
				}
				CookieSyncManager.getInstance().sync();
			} else {
				MyDebugUtils.e(TAG, "cookie 为空");
			}
		}
	}

	/**
	 * Reads the launch extras, with defaults jump=false, isShare=false and isShowBar=true, and
	 * snapshots the selected plot and coordinates. userId is empty when logged out.
	 */
	public void initData()
	{
		userInfoSP = MyApplication.getInstance().getUserinfoSharedPreferences();
		userName = userInfoSP.getString("name", "");
		noJump = getIntent().getBooleanExtra("jump", false);
		ref = getIntent().getStringExtra("ref");
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		isShare = getIntent().getBooleanExtra("isShare", false);
		plotId = UserSelectedAddress.plotid;
		longtitude = UserSelectedAddress.myLongitude;
		latitude = UserSelectedAddress.myLatitude;
		isShowBar = getIntent().getBooleanExtra("isShowBar", true);
		if (UserLoginInfo.isLoginState) {
			userId = userInfoSP.getString("userid", "");
		} else {
			userId = "";
		}
		userInfo = new WebUserInfo();
		userPlot = new WebUserPlot();
		webSite = new WebSite();
	}

	/**
	 * Refreshes the three bridge snapshot objects. When logged out, userInfo keeps whatever values
	 * it held before. When logged in, the stored "userid" must be numeric, because Long.parseLong
	 * throws otherwise. An empty plot id maps to 0.
	 */
	public void initUser() {
		if (UserLoginInfo.isLoginState) {
			String userId = userInfoSP.getString("userid", null);
			String userName = userInfoSP.getString("name", null);
			String avatar = userInfoSP.getString("avatar", null);
			String cookies = initCookie();
			if (userInfo != null) {
				userInfo.setId(Long.parseLong(userId));
				userInfo.setName(userName);
				userInfo.setAvatar(avatar);
				userInfo.setCookie(cookies);
			}
		}
		if (userPlot != null) {
			if (TextUtils.isEmpty(UserSelectedAddress.plotid)) {
				userPlot.setId(0);
			} else {
				userPlot.setId(Long.valueOf(UserSelectedAddress.plotid));
			}
			userPlot.setName(UserSelectedAddress.plotAddress);
			userPlot.setLongitude(UserSelectedAddress.myLongitude);
			userPlot.setLatitude(UserSelectedAddress.myLatitude);
		}
		if (webSite != null) {

			webSite.setId(UserSelectedAddress.siteid);
			webSite.setName(UserSelectedAddress.areaAddress);
		}
	}

	/**
	 * Builds a JSON array of {"cname": domain, "cvalue": "name=value"} entries for the current
	 * page. Each cookie's domain loses a leading dot and must be a dot-suffix of the host: for
	 * host "shop.a.b" and cookie domain ".a.b", ".shop.a.b" ends with ".a.b", so the cookie is
	 * kept, while host "xa.b" gives ".xa.b", which is skipped. Returns null if anything throws,
	 * for example a null store.
	 */
	private String initCookie() {
		String jsonStr = null;
		JSONArray array = new JSONArray();
		try {
			list = MyApplication.getInstance().myCookieStore.getCookies();
			if (list != null && list.size() > 0) {
				for (Cookie cookie : list) {
					// a page's script gets only the cookies of its own host
					if (pageHost == null || !("." + pageHost).endsWith("." + cookie.getDomain().replaceFirst("^\\.", ""))) {
						continue;
					}
					if ("JSESSIONID".equals(cookie.getName())) {
						MyDebugUtils.i(TAG, "cookie:" + cookie.toString() + "   " + cookie.getDomain());
					}
					JSONObject c = new JSONObject();
					c.put("cname", cookie.getDomain());
					c.put("cvalue", cookie.getName() + "=" + cookie.getValue());
					array.add(c);
				}
			} else {
				MyDebugUtils.e(TAG, "cookie 为空");
			}
			jsonStr = array.toJSONString();
			MyDebugUtils.i(TAG, "jsonStr:" + jsonStr);

		} catch (Exception e) {
			MyDebugUtils.e(TAG, e.toString());
		}
		return jsonStr;
	}

	@Override
	protected void onStart() {
		// Runs on every return to the activity, for example after login or chat, so the page's
		// toRefresh() sees the current user and plot.
		super.onStart();
		initUser();
		loadUrl("javascript:toRefresh()");
	}

	@SuppressWarnings("deprecation")
	public static void clearWebViewCache() {
		if (CookieManager.getInstance() != null) {
			CookieManager.getInstance().removeSessionCookie();
		}
	}

	@SuppressWarnings("deprecation")
	private void setActionbarTitle(String title) {
		if (Build.VERSION.SDK_INT >= 11) {
			if (vbar != null) {
				if (title != null) {
					((TextView) vbar.findViewById(R.id.title)).setText(title);
				} else {
					((TextView) vbar.findViewById(R.id.title)).setText(R.string.app_name);
				}
			}
		}
	}

	/**
	 * Extracts forumCode from the URL for postNew. For "...?a=1&forumCode=42&b=2", the text after
	 * the last "forumCode" plus the length of "forumCode=" is "42&b=2", which is cut at "&" to
	 * give "42". When no parameter follows, it runs to the end of the URL.
	 */
	private void loadURL()
	{
		if (url.indexOf("forumCode") != -1) {
			forumCode = url.substring(url.lastIndexOf("forumCode") + "forumCode=".length());
			if (forumCode.indexOf("&") != -1) {
				forumCode = forumCode.substring(0, forumCode.indexOf("&"));
			}
		}

		loadUrl(url);
	}


	@Deprecated
	public void loadURL(String url) {
		loadUrl(url);
	}

	/**
	 * Every page load and every injected "javascript:" call goes through here.
	 */
	public void loadUrl(String url) {
		MyDebugUtils.i("更新页面", "更新页面 url:" + url);
		webview.loadUrl(url);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		// Reloads the current page; the new intent's extras are not read.
		super.onNewIntent(intent);
		webview.reload();
	}

	@Override
	protected void onResume()
	{
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// The WebView is detached from its parent before destroy(), and the cast assumes it is
		// still attached to a ViewGroup.
		if (webview != null)
		{
			((ViewGroup) webview.getParent()).removeView(webview);
			webview.removeAllViews();
			webview.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Enables JavaScript, DOM storage and an app cache in the files directory. It also sets zoom
	 * and a wide viewport with overview mode, and a UTF-8 default encoding. A failure in these
	 * settings is only printed, and the clients and bridges are still installed.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void configWebview() {

		try {
			WebSettings setting = webview.getSettings();
			setting.setJavaScriptEnabled(true);

			setting.setDomStorageEnabled(true);

			setting.setAppCacheEnabled(true);

			setting.setCacheMode(WebSettings.LOAD_DEFAULT);

			setting.setAppCachePath(getApplicationContext().getFilesDir().getPath());
			setting.setJavaScriptCanOpenWindowsAutomatically(true);

			setting.setAllowFileAccess(true);

			setting.setSupportZoom(true);

			setting.setUseWideViewPort(true);

			setting.setBuiltInZoomControls(true);
			setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			setting.setLoadWithOverviewMode(true);

            if (Build.VERSION.SDK_INT > 16) {
                setting.setAllowFileAccessFromFileURLs(true);
                setting.setAllowUniversalAccessFromFileURLs(true);
            }


			setting.setDefaultTextEncodingName("utf-8");

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Links with mailto:, geo: or tel: go to the system through ACTION_VIEW. Every other link
		// is loaded in this same WebView, and returning true in both cases keeps the WebView from
		// handling the link itself.
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(i);
				} else {
					loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// pageHost is set before initUser so that the cookie JSON given to the new page is
				// filtered by the new page's host.
				pageHost = Uri.parse(url).getHost();
				initUser();
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load, so such a page never appears.
				handler.cancel();
			}
		});

		webview.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{

				// Any value below 100 shows the bar and updates it; 100 resets it and hides it
				// until the next load.
				if (newProgress != 100)
				{
					if (progressBar.getVisibility() == View.GONE) {
						progressBar.setVisibility(View.VISIBLE);
					}

					progressBar.setProgress(newProgress);

				} else
				{
					progressBar.setProgress(0);
					progressBar.setVisibility(View.GONE);
				}

				MyDebugUtils.i(TAG, "进度条" + newProgress * 100);
			}

			// Returning true stops the WebView's default alert; the page's alert() resolves when
			// the user taps the positive button.
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
			{
				AlertDialog.Builder alert = new AlertDialog.Builder(WebViewActivity.this)
								.setMessage(message)
								.setPositiveButton("确定", new AlertDialog.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
										result.confirm();
									}
								});
				alert.setCancelable(true);
				alert.create().show();

				return true;
			}


			@Override
			public void onReceivedTitle(WebView view, String _title) {
				if (TextUtils.isBlank(title)) {
					setActionbarTitle(_title);
				}
			}

		});

		jsInteface = new InJavaScript();
        oldInJavaScript = new OldInJavaScript();



		// Page scripts reach these objects as window.gm and window.device.
		webview.addJavascriptInterface(jsInteface, "gm");
        webview.addJavascriptInterface(oldInJavaScript,"device");

		webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back walks the WebView history first; the activity closes only when there is no earlier
		// page.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack())
		{
			webview.goBack();
			this.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	/**
	 * The camera writes the full image to fileUri, which onActivityResult then uploads. If no
	 * image URI can be created, the camera is not started and the user gets no message.
	 */
	public void startCamera(DialogInterface dialog) {
		dialog.dismiss();

		Intent cameraIntent = IntentUtils.getCameraIntent();
		try {
			fileUri = FileUtils.getImageUri();
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// fileUri must survive the activity being recreated while the camera app is in front;
		// otherwise the camera result would have no file to upload.
		outState.putParcelable("fileUri", fileUri);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		fileUri = savedInstanceState.getParcelable("fileUri");
	}



	/**
	 * If starting the album intent throws, the generic pick-image intent is tried with the same
	 * request code.
	 */
	public void getImageFromAlbum() {
		try {
			MyDebugUtils.i(TAG, "getImageFromAlbum-->contentProvider");
			startActivityForResult(IntentUtils.getAlbumIntent(), REQUEST_CODE_ALBUM_IMAGE);
		} catch (Exception e) {
			e.printStackTrace();
			MyDebugUtils.i(TAG, "getImageFromAlbum-->pick");
			startActivityForResult(IntentUtils.getPickImgIntent(), REQUEST_CODE_ALBUM_IMAGE);
		}
	}

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu)
	{ 
		return true;
	}

	/**
	 * Results other than RESULT_OK are ignored, so a cancelled login or address pick never runs
	 * callBack. For address picks, callBack "onPlot" produces
	 * "javascript:onPlot({"id":...,"name":...,"longitude":...,"latitude":...})".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data)
	{
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_ALBUM_IMAGE) {
				MyDebugUtils.i(TAG, "处理相册结果");
				Uri uri = data.getData();
				if (uri == null) {
					MyDebugUtils.e(TAG, "result is null");
					Toast.makeText(getApplicationContext(), "找不到文件", Toast.LENGTH_LONG).show();
				} else {
					try {
						fileUri = uri;
						MyDebugUtils.i(TAG, "uri:" + fileUri.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				uploadFile();
			} else if (requestCode == REQUEST_CODE_CAMERA) {
				MyDebugUtils.i(TAG, "处理相机结果");
				// The camera branch uses the fileUri set in startCamera or restored from the saved
				// state.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					MyDebugUtils.i(TAG, "uri:" + fileUri.toString());
					uploadFile();
				} else {
					MyDebugUtils.e(TAG, "SD卡不存在");
					Toast.makeText(getApplicationContext(), "SD卡不存在", Toast.LENGTH_SHORT).show();
				}
			} else if(requestCode == REQUEST_CODE_LOGIN){
				initUser();
				if(!TextUtils.isEmpty(callBack)){
					loadUrl("javascript:" + callBack + "()");
				}
			} else if(requestCode == REQUEST_CODE_SELECT_ADDRESS) {
				initUser();
				org.json.JSONObject json = new org.json.JSONObject();
				try {
					json.put("id", UserSelectedAddress.plotid);
					json.put("name", UserSelectedAddress.plotAddress);
					json.put("longitude", UserSelectedAddress.myLongitude);
					json.put("latitude", UserSelectedAddress.myLatitude);
					MyDebugUtils.d(TAG, "选择完地址的返回信息为:" + json.toString());
					loadUrl("javascript:" + callBack + "(" + json.toString() + ")");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Scales the image at fileUri to the screen size, compresses it into a temp file and posts it
	 * as the multipart field "Filedata" with shrinktype=part and a 20 s timeout. On success with
	 * "success": true, it calls uploadCallback(response, "localPath"); with success false, it
	 * shows the server message. A failure passes errorResponse, or the literal null when there is
	 * none. onFinish closes the dialog in every outcome.
	 */
	private void uploadFile()
	{
		try {
			file = FileUtils.getTempImageFile();
			thumbnail = ImageUtils.getThumbnailByUri(getContentResolver(), fileUri, MyApplication.width, MyApplication.height);
			file = ImageUtils.compressBitmapToFile(thumbnail, file);
		} catch (IOException e) {
			e.printStackTrace();
			file = null;
		}
		MyDebugUtils.i(TAG, "bitmap是否为空:" + (thumbnail == null));
		localPath = UriUtils.getImageContentUri(WebViewActivity.this, file);
		if (file != null) {
			if(Build.VERSION.SDK_INT >= 12){
			MyDebugUtils.i(TAG, "图片大小:" + thumbnail.getByteCount() / 1024 + "k;文件大小" + file.length() / 1024L + "k");
			}
			// The thumbnail reference is dropped once its size has been logged, because only the
			// compressed file is sent.
			thumbnail = null;
			final ProgressDialog pd = new ProgressDialog(WebViewActivity.this);
			if (localPath != null) {
				MyDebugUtils.i(TAG, "图片的本地路径" + localPath.toString());
			} else {
				MyDebugUtils.e(TAG, "选中图片Uri不存在");
			}
			MyDebugUtils.i(TAG, "正在上传");
			pd.setTitle("正在上传");
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setMax(100);
			pd.setCanceledOnTouchOutside(false);
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					requestHandler.cancel(true);
				}
			});

			pd.show();

			RequestParams params = new RequestParams();
			try {
				client.setTimeout(20 * 1000);
				params.put("Filedata", file);
				params.put("shrinktype", "part");
				MyDebugUtils.d(TAG, AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.UPLOAD.URL, params));
				requestHandler = client.post( ApiUrls.UPLOAD.URL , params, new BaseJsonHandler() {
							@Override
							public void onProgress(long bytesWritten, long totalSize) {
								super.onProgress(bytesWritten, totalSize);
								// Percent of bytes sent, for example 512000 of 1024000 gives 50.
								pd.setProgress((int) (((double) bytesWritten / totalSize) * 100));
								MyDebugUtils.i(TAG, "上传字节数:" + bytesWritten + ";总字节数" + totalSize + "当前进度" + (int) (((double) bytesWritten / totalSize) * 100));

							}

							@Override
							public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, org.json.JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								MyDebugUtils.i(TAG, "响应成功-->  " + "服务器路径:" + response +  "本地路径:" + localPath);
								try {
									if(response.getBoolean("success")){
										loadUrl("javascript:uploadCallback("+response.toString()+",\""+localPath.toString()+"\")");
									}else{
										Toast.makeText(getApplicationContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							}

							@Override
							public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
								super.onFailure(statusCode, headers, throwable, errorResponse);
								throwable.printStackTrace();
								loadUrl("javascript:uploadCallback(" + String.valueOf(errorResponse) + ",\""+localPath.toString()+"\")");
								MyDebugUtils.e(TAG, "上传失败", throwable);
								Toast.makeText(getApplicationContext(), "上传失败,请检查您的网络",Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onFinish() {
								super.onFinish();
								DialogUtils.dialogDismiss(pd);
								MyDebugUtils.i(TAG, "上传完成");
							}
						});
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				MyDebugUtils.e(TAG, "文件不存在");
			}
		} else {
			Toast.makeText(getApplicationContext(), "找不到文件", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns the URL the activity was launched with, not the page currently shown.
	 */
	public String Url()
	{
		return url;
	}

	@Override
	public void onClick(View v)
	{
		// The share button does not share directly; it runs the page's ggm.getPageInfo() function.
		switch (v.getId())
		{
			case R.id.back:
				finish();
				break;
			case R.id.share:
				loadUrl("javascript:ggm.getPageInfo()");
				break;
		}
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return true;
	}
	/**
	 * Given to ShareUtil in topicShare, which reports share outcomes through the "what" codes
	 * handled below.
	 */
	private Handler handler = new MyHandler(this);

	/**
	 * Holds the activity weakly, so FINISH_ACTIVITY calls finish() only if the activity is still
	 * reachable. For code 1, arg1 holds the error code and obj the Throwable; codes 2 and 3 only
	 * show a toast.
	 */
	private class MyHandler extends Handler {
		WeakReference<WebViewActivity> weakReference;
		public MyHandler(WebViewActivity activity) {
			weakReference = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case FINISH_ACTIVITY:
					MyDebugUtils.i("WebViewAcitivity Handler","FINISH_ACTIVITY");
					WebViewActivity activity = weakReference.get();
					if (activity != null)
					{
						activity.finish();
					}
					break;
				case 1:
					MyDebugUtils.e("ShareErrorMsg", "分享失败:errorCode:" + msg.arg1,(Throwable) msg.obj);
					break;
				case 2:
					Tos.show("分享成功!");
					MyDebugUtils.d("aaaaaa", "=====================================================");
					break;
				case 3:
					MyDebugUtils.i("WebViewActivity5", "取消分享");
					Tos.show("您已取消分享");
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * The indices follow the order of the items in upload(): 0 is the camera and 1 the album.
	 * localPath and thumbnail are cleared first so that an earlier upload's values are not sent
	 * again.
	 */
	class CameraListener implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			localPath = null;
			thumbnail = null;
			 switch (which)
			{
				case 0:
					startCamera(dialog);
					break; 
				case 1: 
					dialog.dismiss();
					getImageFromAlbum();
					break;
			}
			MobclickAgent.onEvent(WebViewActivity.this, "uploadWebviewImg");
		}
	}
	
	
	private final class InJavaScript { 
		
		/**
		 * Fixed values returned to the page by getEnv and getDevice.
		 */
		private String mEnv = "production";
		
		private String mDevice="android";
		public boolean miniTraffic = false;

		@JavascriptInterface
		public String getEnv() {
			MyDebugUtils.d("张三","====================================================="+mEnv);
			return mEnv;
		} 
		
		@JavascriptInterface
		public String getDevice() {
			return mDevice;
		} 
 
		@JavascriptInterface
		public boolean getMiniTraffic() {
			return miniTraffic;
		} 
		
		/**
		 * These getters return the live snapshot objects. Only their annotated getters can be
		 * called from the page, so the page can read the values but not use the setters.
		 */
		@JavascriptInterface
		public WebUserInfo getUser(){
			return userInfo;
		}
		
		@JavascriptInterface
		public WebSite getSite(){
			return webSite;
		}
		
		@JavascriptInterface
		public WebUserPlot getPlot(){
			return userPlot;
		}
		@JavascriptInterface
		public void chat(String userId) {
			MyDebugUtils.i(TAG,"聊天:userId---"+userId);
			if (!UserLoginInfo.isLoginState) {
				LoginActivity.actionStart(WebViewActivity.this);
				Tos.loginFirst();
			} else {
				// A chat service that is not connected yet only triggers a wait message; the
				// lookup still goes ahead.
				if (!UserLoginInfo.EMLogin) {
					Tos.show("聊天服务连接中，请稍候~");
				}
				RequestParams params = new RequestParams();
				params.put("userId",userId);
				MyDebugUtils.d("聊天","web端传回userId:"+userId+",访问环信信息:"+AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.SHOPMAIL.SEARCHHXINFO, params));
				HttpUtil.get(ApiUrls.SHOPMAIL.SEARCHHXINFO,params,new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						MyDebugUtils.i(TAG,"聊天:onSuccess");
						try{
							if (response != null) {
								if (!android.text.TextUtils.isEmpty(response.toString())) {
									MyDebugUtils.d("聊天","测试 name"+MyApplication.getInstance().getUserName());
									if("1".equals(response.get("isSuccess"))){
										String name = ((org.json.JSONObject)response.get("userInfo")).getString("huanxin");


										if("item_new_friends".equals(name) ){
											MyApplication.getInstance().getContactList().get("item_new_friends").setUnreadMsgCount(0);
											startActivity(new Intent(WebViewActivity.this, NewFriendsMsgActivity.class));
										}else if("item_groups".equals(name)){
											startActivity(new Intent(WebViewActivity.this, GroupsActivity.class));
										}else if (MyApplication.getInstance().getUserName().equals(name)) {
											Tos.show("不能和自己聊天");
										} else {
											startActivity(new Intent(WebViewActivity.this, ChatActivity.class).putExtra("userId", name));
										}
									}else{
										onFailure(statusCode,headers,new RuntimeException(response.getString("errorMessage")),response);
									}
								} else {
									onFailure(statusCode,headers,new RuntimeException("response is null"),response);
								}
							} else {
								onFailure(statusCode,headers,new RuntimeException("response is null"),response);
							}
						}catch (JSONException e) {
							e.printStackTrace();
							onFailure(statusCode,headers,e,response);
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						MyDebugUtils.i(TAG,"聊天:onFailure");
						MyDebugUtils.e(TAG,throwable.toString());
						MyDebugUtils.toast(WebViewActivity.this,"未找到此用户");
					}
				});
			}
		}
		
		@JavascriptInterface
		public void selectPlot(String _callBack){
			callBack = _callBack;
			SelectAddrActivity.actionAskForResult(WebViewActivity.this,REQUEST_CODE_SELECT_ADDRESS,true);
		}
		@JavascriptInterface
		public void alert(String msg,String _function){ 
			MyDebugUtils.i("测试","WEB端调用的function为:" + _function);
			AlertDialog.Builder alert = new AlertDialog.Builder(WebViewActivity.this)
							.setMessage(msg)
							.setPositiveButton("确定", new AlertDialog.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									if(!TextUtils.isEmpty(_function)){
										loadUrl("javascript:" + _function + "()");
									}
								}
							});
			alert.setCancelable(true);
			alert.create().show();
		}
		
		@JavascriptInterface
		public void confirm(String msg,String _function){
			AlertDialog.Builder alert = new AlertDialog.Builder(WebViewActivity.this)
							.setMessage(msg)
							.setPositiveButton("确定", new AlertDialog.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									if(!TextUtils.isEmpty(_function)){
										loadUrl("javascript:" + _function + "()");
									}
								}
							})
							.setNegativeButton("取消", new AlertDialog.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
			alert.setCancelable(true);
			alert.create().show();
		}
		
		@JavascriptInterface
		public void open(String url,String shareIdentify) {
			MyDebugUtils.i(TAG, "identify:"+shareIdentify);
			boolean _isShare = SHARE_IDENTIFY.equals(shareIdentify) ? true:false;
			WebViewActivity.actionStart(WebViewActivity.this,url, null, _isShare);
		}
		
		@JavascriptInterface
		public void open(String url) {
			WebViewActivity.actionStart(WebViewActivity.this,url, null);
		}
		
		@JavascriptInterface
		public void login(String _callBack){
			LoginActivity.actionAskForResult(WebViewActivity.this, REQUEST_CODE_LOGIN,true);
			callBack = _callBack;
		}
		
		@JavascriptInterface
		public void showImages(String strImages,String strIndex) {
			if(!TextUtils.isBlank(strImages)){
				MyDebugUtils.d(TAG, "images:"+strImages+"index:"+strIndex);
				Gson gson = new Gson();
				List<Image> images = gson.fromJson(strImages,new TypeToken<List<Image>>(){}.getType());
				MyDebugUtils.d(TAG,"解析后的images:"+images);
				Intent startIntent=new Intent();
		        startIntent.setClass(WebViewActivity.this, ImagePagerActivity.class);
		        Bundle bundle=new Bundle();
		        bundle.putParcelableArrayList("datas", (ArrayList<? extends Parcelable>) images);
		        bundle.putInt("index", Integer.parseInt(strIndex));
		        startIntent.putExtras(bundle);
		        startActivity(startIntent); 
			}
		}

		@JavascriptInterface
		public void showShare() {
			// Bridge calls arrive off the UI thread, so the JavaScript call is posted to the UI
			// thread before loadUrl.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadUrl("javascript:ggm.getPageInfo()");
				}
			});
		}  

		@JavascriptInterface
		public void upload(String param) {
			paraFromJS = param;
			new AlertDialog.Builder(WebViewActivity.this)
				.setTitle("上传照片")
				.setItems(
					new String[]{"手机拍照","手机相册"},
					new CameraListener()
				)
			.create().show();
		}
		
		@JavascriptInterface
		public void callPhone(String phone) {
			Intent intent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phone));
			startActivity(intent);
		}
		
		@JavascriptInterface
		public void close() {
			finish();
		}
		
		@JavascriptInterface
		public void postNew(String url,String type) {
			Intent intent=new Intent(WebViewActivity.this, AtomEditorActivity.class);
			intent.putExtra("url",url);
			MyDebugUtils.d("WebViewActivity5 ", "postNew:url->"+url);
			intent.putExtra("type", Integer.parseInt(type));
			intent.putExtra("forumCode",forumCode);
			startActivity(intent);
		}

		@JavascriptInterface
		public void reply(String topicId,String url) {
			Intent intent=new Intent(WebViewActivity.this, AtomEditorActivity.class);
			intent.putExtra("id", Long.parseLong(topicId));
			intent.putExtra("url",url);
			startActivity(intent);
		}

		@JavascriptInterface
		public void topicShare(String json) {
			MyDebugUtils.i(TAG, "topicShare:"+json);
			try {
				org.json.JSONObject jobj = new org.json.JSONObject(json);
				jobj.getString("id");
				String title = jobj.getString("title").trim();
				String content = jobj.getString("content").trim();
				String imageUrl = null;
                if (jobj.has("image")) {
                    imageUrl = jobj.getString("image");
                }
				String url = jobj.getString("url");
				new ShareUtil(WebViewActivity.this,handler,title,content.trim(),url,imageUrl).shareAll(getResources());
			} catch( Exception e) {
				e.printStackTrace();
				MyDebugUtils.e(TAG,Arrays.toString(e.getStackTrace()));
			}
		}

		@JavascriptInterface
		public void playVideo(String videoUrl) {
			Intent itt = new Intent(WebViewActivity.this,FullVideoActivity.class);
			Intent intent = new Intent(itt);
			intent.putExtra("video", videoUrl);
			intent.putExtra("position", 0);
			startActivity(intent);
		}

	}

    /**
     * Exposed as "device": info() returns an object whose annotated name() and version() methods
     * give "android" and the OS release string.
     */
    private final class OldInJavaScript {

        @JavascriptInterface
        public Object info() {
            return new Object() {

                @JavascriptInterface
                public String name() {
                    return "android";
                }

                @JavascriptInterface
                public String version() {
                    return Build.VERSION.RELEASE;
                }
            };
        }
    }

	/**
	 * Parcelable so that showImages can pass the list to ImagePagerActivity. The Parcel
	 * constructor must read the fields in the same order writeToParcel writes them: imageUrl,
	 * title, caption, pageUrl. The no-argument constructor is what Gson uses when parsing the
	 * page's JSON.
	 */
	public static class Image implements Parcelable {
		private String imageUrl;
		private String title;
		private String caption;
		private String pageUrl;

        /**
         * Android's Parcelable contract needs this static CREATOR to rebuild Image instances and
         * arrays from a Parcel.
         */
        public static final Creator<Image> CREATOR = new Creator<Image>() {
            @Override
            public Image createFromParcel(Parcel in) {
                return new Image(in);
            }

            @Override
            public Image[] newArray(int size) {
                return new Image[size];
            }
        };

		public Image() {

		}

        protected Image(Parcel in) {
			imageUrl = in.readString();
			title = in.readString();
			caption = in.readString();
			pageUrl = in.readString();
        }

		public Image(String imageUrl,String title,String caption,String pageUrl){
			this.imageUrl = imageUrl;
			this.title = title;
			this.caption = caption;
			this.pageUrl = pageUrl;
		}

		public String getImageUrl() {
			return imageUrl;
		}
		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getCaption() {
			return caption;
		}
		public void setCaption(String caption) {
			this.caption = caption;
		}
		public String getPageUrl() {
			return pageUrl;
		}
		public void setPageUrl(String pageUrl) {
			this.pageUrl = pageUrl;
		}

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(imageUrl);
			dest.writeString(title);
			dest.writeString(caption);
			dest.writeString(pageUrl);
        }

		@Override
		public String toString() {
			return "imageUrl-"+imageUrl+"title"+title+
					"caption"+caption+"pageUrl"+pageUrl;
		}
	}
	
	/**
	 * Snapshot of the logged-in user read by the page through gm.getUser(); cookie holds the JSON
	 * array string built by initCookie for the current page host.
	 */
	class WebUserInfo{
		public long id;
		public String name;
		public String avatar;
		public String cookie;

		@JavascriptInterface
		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		@JavascriptInterface
		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		@JavascriptInterface
		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		@JavascriptInterface
		public String getCookie() {
			return cookie;
		}

		public void setCookie(String cookie) {
			this.cookie = cookie;
		}
		
	}
	
	/**
	 * Selected plot as seen by the page through gm.getPlot(); id is 0 when no plot is selected.
	 */
	class WebUserPlot{
		public long id;
		public String name;
		public double longitude;
		public double latitude;

		@JavascriptInterface
		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		@JavascriptInterface
		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		@JavascriptInterface
		public double getLongitude() {
			return longitude;
		}

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}

		@JavascriptInterface
		public double getLatitude() {
			return latitude;
		}

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}
		
	}
	
	/**
	 * Selected site id and area name as seen by the page through gm.getSite(), filled by initUser.
	 */
	class WebSite{
		public long id;
		public String name;
		@JavascriptInterface
		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		@JavascriptInterface
		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
		
	}
}
