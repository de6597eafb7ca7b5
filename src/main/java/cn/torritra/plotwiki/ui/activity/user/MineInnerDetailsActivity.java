/*
 * Account-settings screen that shows the cached user name and avatar and sends each settings row
 * to its own screen or action. It re-reads the user preferences on every onResume, so any change
 * made by a child screen shows once the user comes back. An avatar change runs as a chain of
 * activity results: a camera shot or album pick goes to CropActivity2, and readCropImage then
 * saves the returned "web_url" under "avatar" for the next onResume to display. Logout sends a GET
 * to the logout API, and MyLogoutHandler relays result codes to the static LogoutHandler, which
 * clears session state and finishes the activity on success.
 */
package cn.torritra.plotwiki.ui.activity.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.engine.CacheUserInfo;
import cn.torritra.plotwiki.engine.handler.MyLogoutHandler;
import cn.torritra.plotwiki.ui.activity.other.WebViewActivity;
import cn.torritra.plotwiki.ui.activity.other.cropper.CropActivity2;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.utils.CommonUtils;
import cn.torritra.plotwiki.utils.DialogUtils;
import cn.torritra.plotwiki.utils.FileUtils;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.chatui.db.InviteMessgeDao;
import com.easemob.chat.EMChatManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class MineInnerDetailsActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "MineInnerDetailsActivity";
	/**
	 * Shown when logout is tapped and dismissed only when LogoutHandler receives LOGOUT_FINISH.
	 */
	private ProgressDialog progressDialog;
	/**
	 * App-wide user preferences: "userid", "name" and "avatar" are read here, and "avatar" is
	 * written by readCropImage.
	 */
	private SharedPreferences userSP;
	private ImageLoader loader;
	private DisplayImageOptions options;
	/**
	 * Created lazily on the first logout tap and reused for later taps; onDestroy clears its
	 * message queue.
	 */
	private LogoutHandler logoutHandler;
	private HeaderBar header;
	/**
	 * Copies of the preference values, refreshed by initData on every onResume; userid and name
	 * are passed to child screens in intents.
	 */
	private String name, userid, avatar;
	private TextView namecontent;
	private RelativeLayout nameSet, boundPhone, userCommunity, setPassword, logout;
	private ImageView userImage;

	public static final String IMAGE_URI = "image_uri";
	public static final String CROP_IMAGE_URI = "crop_image_uri";
	/**
	 * Local Uri of the last cropped image; it is only logged.
	 */
	private Uri uri_avatar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_userset_details);
		userSP = MyApplication.getInstance().getUserinfoSharedPreferences();
		loader = ImageLoader.getInstance();
		// A placeholder shows while loading, and empty_img shows for an empty URI or a failure;
		// RGB_565 uses two bytes per pixel and IN_SAMPLE_INT decodes at an integer downscale.
		// Because results are cached in memory and on disk, the crop branch clears both caches
		// before a new avatar is shown.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_null).showImageForEmptyUri(R.drawable.empty_img).showImageOnFail(R.drawable.empty_img)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true).cacheOnDisk(true).build();
		nameSet = (RelativeLayout) findViewById(R.id.inner_user_nameset);
		namecontent = (TextView) findViewById(R.id.name_content);
		userImage = (ImageView) findViewById(R.id.inner_user_image);
		userCommunity = (RelativeLayout) findViewById(R.id.inner_user_communityset);
		boundPhone = (RelativeLayout) findViewById(R.id.inner_user_boundset);
		setPassword = (RelativeLayout) findViewById(R.id.inner_user_password);
		logout = (RelativeLayout) findViewById(R.id.inner_user_logout);
		header = (HeaderBar) findViewById(R.id.mainpage_header_title);
		header.setTitle("账号设置");

		nameSet.setOnClickListener(this);
		userImage.setOnClickListener(this);
		userCommunity.setOnClickListener(this);
		boundPhone.setOnClickListener(this);
		setPassword.setOnClickListener(this);
		logout.setOnClickListener(this);
		findViewById(R.id.inner_user_test).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MyDebugUtils.i(TAG, "onResume");
		// Both steps run on every resume, so edits made in AccountSetActivity, the crop flow and
		// similar screens appear without recreating the activity.
		initData();
		configView();
	}

	private void initData() {
		// Missing keys default to "", so a user with no stored name sees an empty label.
		userid = userSP.getString("userid", "");
		name = userSP.getString("name", "");
		avatar = userSP.getString("avatar", "");
		namecontent.setText(name);
	}

	public void configView() {
		// When the static login flag is false, nothing is loaded and the image view keeps its
		// current content.
		if (UserLoginInfo.isLoginState) {
			avatar = getAvatarURI();
			loader.displayImage(avatar, userImage, options);
			// For an empty avatar the loader would show empty_img for the empty URI; this line
			// replaces it with the default user_avatar drawable.
			if (avatar.equals(""))
				userImage.setImageResource(R.drawable.user_avatar);
		} else {
			MyDebugUtils.w(TAG, "configView：用户没有登录");
		}
		MyDebugUtils.i(TAG, "拼接后的头像路径:" + avatar);
	}

	@Override
	public void onClick(View v) {
		// One Intent is shared by the branches that launch a screen; the other branches ignore it.
		Intent in = new Intent();
		switch (v.getId()) {
		case R.id.inner_user_image:
			if (UserLoginInfo.isLoginState) {
				// Item index 0 (camera) and index 1 (album) reach CameraListener as its which
				// argument.
				new AlertDialog.Builder(MineInnerDetailsActivity.this).setTitle("上传照片").setIcon(R.drawable.group_icon)
						.setItems(new String[] { "手机拍照", "手机相册" }, new CameraListener()).create().show();
			} else {
				LoginActivity.actionStart(this, LoginActivity.class);
			}
			break;
		case R.id.inner_user_nameset:
			in.putExtra("userid", userid);
			in.putExtra("name", name);
			in.setClass(MineInnerDetailsActivity.this, AccountSetActivity.class);
			startActivity(in);
			// Finishing here removes this screen from the back stack, so leaving the name editor
			// does not return to this instance.
			finish();
			break;

		case R.id.inner_user_communityset:
			// 我的小区
			in.setClass(MineInnerDetailsActivity.this, MyPlotActivity.class);
			in.putExtra("userid", userid);
			startActivity(in);
			break;

		case R.id.inner_user_boundset:
			// 绑定手机
			cacheHasBind();
			break;
		case R.id.inner_user_password:
			// 密码设置
			in.setClass(MineInnerDetailsActivity.this, ChangePwdActivity.class);
			in.putExtra("userid", userid);
			startActivity(in);
			break;
		case R.id.inner_user_test:
			// 测试页面入口
			DialogUtils.showInputDialog(this, "请确认要打开的网址",
					"file:///android_asset/ssll-web/index.html", new DialogUtils.ValueListener() {
						@Override
						public void onValueConfirmed(String value) {
							MyDebugUtils.i(TAG, "登出测试：" + value);
							WebViewActivity.actionStart(MineInnerDetailsActivity.this, value, "测试webview");
						}
					}, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
			break;
		case R.id.inner_user_logout:
			RequestParams params = new RequestParams();
			// The query-string URL is built only for the log line; the request below passes the
			// base URL and params separately.
			String url = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.USER.LOGOUT, params);// 拼接请求参数后的url
			MyDebugUtils.i(TAG, "登出：" + url);
			if (logoutHandler == null)
				logoutHandler = new LogoutHandler(this);
			// MyLogoutHandler wraps logoutHandler; LogoutHandler handles the LOGOUT_SUCCESS,
			// LOGOUT_FAILED and LOGOUT_FINISH codes.
			HttpUtil.getClient().get(ApiUrls.USER.LOGOUT, params, new MyLogoutHandler(logoutHandler));
			progressDialog = DialogUtils.showDialog("正在登出", this);
			break;
		}
	}

	/**
	 * Non-static, so it can call this activity's startCamera and getImageFromAlbum.
	 */
	class CameraListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			// The camera path dismisses the dialog inside startCamera, while the album path
			// dismisses it here before launching the picker.
			case 0:
				startCamera(dialog);
				break;
			case 1:
				dialog.dismiss();
				getImageFromAlbum();
				break;
			}
		}

	}

	/**
	 * Request codes that route results in onActivityResult: an album (0) or camera (1) result
	 * starts the crop with code 2.
	 */
	private static final int REQUEST_CODE_ALBUM_IMAGE = 0;
	private static final int REQUEST_CODE_CAMERA = 1;
	private static final int REQUEST_CODE_CROP = 2;

	/**
	 * The file the camera writes to; kept in a field because the camera result is read from this
	 * Uri, not from the returned intent.
	 */
	private Uri tempURI;

	public void startCamera(DialogInterface dialog) {
		dialog.dismiss();
		// 打开照相机的intent
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 拍摄的照片的Uri
		tempURI = FileUtils.getTempFileUri();
		MyDebugUtils.i(TAG, "图片保存的位置:" + tempURI.getPath());
		// EXTRA_OUTPUT makes the camera app save the full-size photo to tempURI.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempURI);
		startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only RESULT_OK moves the chain on; a cancel at any stage just logs, and the avatar stays
		// as it was.
		if (resultCode == RESULT_OK) {
			MyDebugUtils.i(TAG, "onActivityResult-->RESULT_OK");
			switch (requestCode) {
			// 系统相册
			case REQUEST_CODE_ALBUM_IMAGE: {
				// For an album pick, the result intent's data is the chosen image's content Uri.
				Uri imageUri = intent.getData();
				MyDebugUtils.i(TAG, "图片uri:" + imageUri);
				// 开启图片裁切功能
				cropImage(imageUri, REQUEST_CODE_CROP); // 进入裁剪，之后进入CROP分支
				break;
			}
			// 拍照
			case REQUEST_CODE_CAMERA: {
				if (tempURI != null) {
					// 开启图片裁切功能
					cropImage(tempURI, REQUEST_CODE_CROP); // 进入裁剪，之后进入CROP分支
				} else {
					MyDebugUtils.e(TAG, "相机的临时uri为空");
				}
				break;
			}
			// 裁切完成
			case REQUEST_CODE_CROP: {
				MyDebugUtils.i(TAG, "处理剪切后的逻辑");
				// 清理原有的图片缓存
				ImageLoader.getInstance().clearDiskCache();
				ImageLoader.getInstance().clearMemoryCache();
				// Android calls onActivityResult before onResume, so the new "avatar" value is
				// stored before configView reads it.
				readCropImage(intent);

				Toast.makeText(getApplicationContext(), "图片上传成功", Toast.LENGTH_SHORT).show();
				break;
			}
			}

		} else if (resultCode == RESULT_CANCELED) {
			MyDebugUtils.e(TAG, "onActivityResult-->" + resultCode + "用户取消了操作");
		} else {
			MyDebugUtils.e(TAG, "onActivityResult-->" + resultCode);
		}
	}

	public void cropImage(Uri uri, int requestCode) {
		MyDebugUtils.i(TAG, "开启CropActivity");
		// Sends the source image Uri and the userid, and uses REQUEST_CODE_CROP so the result
		// reaches the crop branch.
		Intent intent = new Intent(this, CropActivity2.class);
		intent.putExtra("iamge_uri", uri);
		intent.putExtra("userid", userid);
		startActivityForResult(intent, requestCode);
	}

	public void getImageFromAlbum() {
		// ACTION_PICK is tried first; if launching it throws, ACTION_GET_CONTENT is used with the
		// same request code, so both reach the album branch.
		try {
			MyDebugUtils.i(TAG, "getImageFromAlbum-->pick");
			Intent pick = new Intent(Intent.ACTION_PICK);
			pick.setType("image/*");
			startActivityForResult(pick, REQUEST_CODE_ALBUM_IMAGE);
		} catch (Exception e) {
			MyDebugUtils.i(TAG, "getImageFromAlbum-->contentProvider");
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, REQUEST_CODE_ALBUM_IMAGE);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void readCropImage(Intent intent) {
		if (intent == null) {
			MyDebugUtils.e(TAG, "剪切返回的值是空");
			return;
		}
		uri_avatar = (Uri) intent.getParcelableExtra(CROP_IMAGE_URI);
		// The server-side path from the crop result becomes the stored avatar; commit writes it
		// synchronously, so the next getAvatarURI sees it.
		String path = intent.getStringExtra("web_url");
		MyDebugUtils.i(TAG, "头像的路径:" + path);

		SharedPreferences.Editor editor = userSP.edit();
		editor.putString("avatar", path);
		editor.commit();
		MyDebugUtils.i(TAG, "截取的照片的本地uri========>" + uri_avatar.toString());
	}

	private String getAvatarURI() {
		// Returns the stored "avatar" value, or "" when unset; the empty branch only adds an error
		// log.
		String uri = userSP.getString("avatar", "");
		MyDebugUtils.i(TAG, "缓存里的头像路径:" + uri);
		if (uri.equals("")) {
			MyDebugUtils.e(TAG, "用户头像的缓存为空");
			return "";
		}
		return uri;// 返回缓存的头像uri
	}

	public void cacheHasBind() {
		// The preferences decide whether the row shows the bound number or opens the binding
		// screen.
		if (CommonUtils.hasBindPhoneAlready(userSP)) {
			ShowPhoneNumActivity.actionStart(this, userid);
		} else {
			ChangePhoneNumActivity.actionStart(this);
		}
	}

	/**
	 * Static, and it holds the activity only through a WeakReference, so queued messages do not
	 * keep a destroyed screen alive; once the screen is collected, messages are dropped.
	 */
	private static class LogoutHandler extends Handler {

		private WeakReference<MineInnerDetailsActivity> weakReference;

		public LogoutHandler(MineInnerDetailsActivity activity) {
			super();
			weakReference = new WeakReference<MineInnerDetailsActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MineInnerDetailsActivity activity = weakReference.get();
			if (activity == null) {
				MyDebugUtils.e(TAG, "MineInnerDetailsActivity 已经被回收");
				return;
			}
			switch (msg.what) {
			case Constants.LOGOUT_SUCCESS:
				MyDebugUtils.i(TAG, "登出成功");
				// On success: analytics sign-off, reset of the cached user info, clearing of both
				// login flags, chat logout, deletion of invite messages, and clearing of cookies
				// and web cache, then the screen closes.
				MobclickAgent.onProfileSignOff();
				CacheUserInfo.resetUserInfo(activity.userSP, activity.getBaseContext(), "");
				UserLoginInfo.isLoginState = false;
				UserLoginInfo.EMLogin = false;
				EMChatManager.getInstance().logout();
				new InviteMessgeDao(activity.getBaseContext()).deleteAllMessages();
				MyApplication.getInstance().clearCookieStore(); // 登出 -
																// 删除cookie缓存
				WebViewActivity.clearWebViewCache();// 清除网页缓存
				activity.finish();
				break;
			case Constants.LOGOUT_FAILED:
				// A failure only logs; the screen stays open, and the dialog closes on
				// LOGOUT_FINISH.
				MyDebugUtils.e(TAG, "登出失败");
				break;
			case Constants.LOGOUT_FINISH:
				DialogUtils.dialogDismiss(activity.progressDialog);
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any queued logout messages so none are handled after destruction.
		if (logoutHandler != null)
			logoutHandler.removeCallbacksAndMessages(null);
	}
}
