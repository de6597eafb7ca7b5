/*
 * Shows the signed-in user's profile screen and routes its buttons to the account sub-screens.
 * Name, default plot and avatar path are read from the shared preferences and rendered. The
 * settings, password and phone screens are started for result with request codes 111, 112 and 113,
 * and any "msg" extra they return is toasted. An avatar change runs from a two-item dialog to the
 * camera (code 1) or gallery (code 2), then to a crop activity (code 102), whose returned URI is
 * loaded into the avatar view. The crop URI and flag survive recreation through
 * onSaveInstanceState and onCreate.
 */
package cn.torritra.plotwiki;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.torritra.util.BitmapLoader;
import cn.torritra.util.HttpManager;
import cn.torritra.util.NetworkUtils;
import cn.torritra.widget.HeaderBar;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.a.a.a.g;
import com.a.a.a.r;
import com.b.a.b.d_2;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCenterActivity extends BaseActivity {
	private HeaderBar header;
	private ImageView avatarView;
	private TextView usernameView;
	private TextView plotView;
	/**
	 * Filled from preferences by loadUserInfo and refreshed in onResume; each falls back to an
	 * empty string when its key is absent.
	 */
	String userId = "";
	String userName = "";
	String defaultPlotName = "";
	String plotName = "";
	String avatarPath = "";
	String phoneNum = "";
	/**
	 * 用于向服务器端发出请求的类
	 */
	public HttpManager apiClient = null;

	BitmapLoader imageLoader = new BitmapLoader(
			this);
	/**
	 * Read from the "isThirdLogin" preference in initViews; it decides whether the password button
	 * opens ChangePwdActivity or only shows a toast.
	 */
	private Boolean isThirdLogin = false;

	String avatarFileName = "userimg.jpg";
	/**
	 * The camera is told to write here through EXTRA_OUTPUT, and this same URI is then handed to
	 * the crop step after request code 1.
	 */
	Uri avatarFileUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), avatarFileName));// 头像临时文件
	public Uri pendingImageUri = null;// 上传过程中暂存图片的uri

	// 存放preference的map
	private SharedPreferences prefs = null;
	private Uri cropImageUri = null;// 裁剪后的图片暂存位置
	/**
	 * Set true only when the crop step returns RESULT_OK; it is saved and restored across
	 * recreation and otherwise only logged in onResume.
	 */
	private Boolean cameFromCrop = false;

	/**
	 * Dispatches on the clicked view's id; each sub-screen gets the current field values, so those
	 * fields must be loaded first.
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.settings_iv_userimg:
			// 弹出选择图片来源对话框
			new AlertDialog.Builder(this).setTitle("上传照片").setItems(new String[] { "手机拍照", "手机相册" }, new AvatarPickerListener()).create().show();
			break;
		// Request code 111; onActivityResult reads "plot_name", "name" and "msg" back from the
		// returned intent.
		case R.id.settings_btn_shezhi:
			Intent intent = new Intent(this, SetAccountActivity.class);
			intent.putExtra("userid", userId);
			intent.putExtra("name", userName);
			intent.putExtra("default_plotName", defaultPlotName);
			startActivityForResult(intent, 111);
			break;
		case R.id.settings_tv_changePwd:
			// Third-party accounts get a toast naming the provider instead of the password screen;
			// if the stored provider name matches neither SinaWeibo nor QZone, the click does
			// nothing.
			if (isThirdLogin) {
				String thirdName = prefs.getString("thirdPartName", "");
				String str = getResources().getString(R.string.toast_chgepwd_from_thirdpart_user);
				if (thirdName.equals(SinaWeibo.NAME))
					Toast.makeText(getApplicationContext(), String.format(str, "新浪微博"), 0).show();
				else if(thirdName.equals(QZone.NAME))
					Toast.makeText(getApplicationContext(), String.format(str, "QQ"), 0).show();
			} else {
				intent = new Intent(this, ChangePwdActivity.class);
				intent.putExtra("userid", userId);
				startActivityForResult(intent, 112);
			}

			break;
		case R.id.settings_tv_setPhoneNumber:
			intent = new Intent(this, SetPhoneNumActivity.class);
			intent.putExtra("userid", userId);
			intent.putExtra("phoneNum", phoneNum);
			startActivityForResult(intent, 113);
			break;
		case R.id.settings_tv_myCollect:
			startActivity(new Intent(this, MyCollectActivity.class));
			break;
		case R.id.settings_tv_myBiaoZhu:
			startActivity(new Intent(this, MyLabelActivity.class));
			break;
		case R.id.settings_tv_aboutUs:
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		// The local logout and the server request are started before navigation, and
		// LogoutCallback only logs the reply, so leaving the screen does not wait on the server.
		case R.id.otherimg:
			// 退出当前用户登陆状态
			r params = new r();
			params.a("userid", userId);
			MyApplication.getInstance().logout();
			HttpManager.getInstance().request("http://server.example/api/m/p/user/logout", params, new LogoutCallback());
			
			// 清空用户数据，调回登录界面
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			// Keys are set to empty strings rather than removed, so later reads that default to ""
			// see the same value as on a fresh install; isThirdLogin is reset to false.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("openid", "");
			editor.putString("accountName", "");
			editor.putString("pwd", "");
			editor.putString("userid", "");
			editor.putString("name", "");
			editor.putString("default_plotName", "");
			editor.putString("avatar", "");
			editor.putBoolean("isThirdLogin", false);
			editor.putString("default_plotid", "");
			editor.putString("thirdPartName", "");
			editor.putString("phoneNum", "");
			editor.commit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycenter);
		// prefs must be assigned before initViews and loadUserInfo, because both read from it.
		prefs = MyApplication.getInstance().getPreferences();
		initViews();
		loadUserInfo();
		// 判断是否是因为从裁剪回环调用的onResumes
		if (savedInstanceState != null) {
			cameFromCrop = savedInstanceState.getBoolean("fromCropActivity");
			String savedAvatarUri = savedInstanceState.getString("uri_avatar");
			if (savedAvatarUri != null)
				cropImageUri = Uri.parse(savedAvatarUri);
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads the fields so the next intents carry values changed by the sub-screens; the text
		// views are not redrawn here, only in loadUserInfo and onActivityResult.
		prefs = MyApplication.getInstance().getPreferences();
		userId = prefs.getString("userid", "");
		userName = prefs.getString("name", "");
		defaultPlotName = prefs.getString("default_plotName", "");
		avatarPath = prefs.getString("avatar", "");
		phoneNum = prefs.getString("phoneNum", "");
		Log.i("fromCropActivity", cameFromCrop + "");

		// 如果activity未指定方向，设置为横屏
		if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			System.out.println("屏幕切换");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putBoolean("fromCropActivity", cameFromCrop);
		if (cropImageUri != null)
			outState.putString("uri_avatar", cropImageUri.toString());
	}

	/**
	 * The Throwable override logs and prints the error; the JSONObject override logs the user id
	 * when "isSuccess" is "1" and silently ignores a JSONException.
	 */
	private class LogoutCallback extends g {
		@Override
		public void a(Throwable e) {
			Log.e("onFailure", e.toString());
			e.printStackTrace();
		}

		@Override
		public void a(JSONObject response) {
			try {
				String jsonResult = (String) response.get("isSuccess");
				if (jsonResult.equals("1")) {
					Log.i("logout------->", userId + "");
				}
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * Sizes the buttons from the screen size held by MyApplication; for example, 1920x1080 gives
	 * totalMarginsInPx (int)(180.36+0.5)=180 and a button height of (int)(1920*0.075+0.5)=144.
	 */
	public void initViews() {
		this.header = (HeaderBar) findViewById(R.id.settingsheader);
		header.setTitle("个人中心");
		header.showOtherImage();
		// 绑定用户用户名 用户头像
		usernameView = (TextView) findViewById(R.id.settings_tv_username);
		plotView = (TextView) findViewById(R.id.settings_tv_defaultplot);
		avatarView = (ImageView) findViewById(R.id.settings_iv_userimg);
		// 列表内默认按钮显示
		Button changePwdBtn = (Button) findViewById(R.id.settings_tv_changePwd);
		Button setPhoneNumBtn = (Button) findViewById(R.id.settings_tv_setPhoneNumber);
		Button myCollectBtn = (Button) findViewById(R.id.settings_tv_myCollect);
		Button myLabelBtn = (Button) findViewById(R.id.settings_tv_myBiaoZhu);
		Button aboutUsBtn = (Button) findViewById(R.id.settings_tv_aboutUs);

		LinearLayout btnSecondBar = (LinearLayout) findViewById(R.id.mycenter_secondbar);
		int viewScreenWidth = MyApplication.getInstance().screenWidth;
		int totalMarginsInPx = (int) (MyApplication.getInstance().screenHeight * 0.167f + 0.5f);
		float btnSecondBarHeightRatioInScreenWidth = 75f / 1000;

		int btnSecondBarHeightInPx = (int) (viewScreenWidth * btnSecondBarHeightRatioInScreenWidth + 0.5f);

		// One LayoutParams object is shared by all five buttons, so they all get the same height
		// and margins; with the numbers above, the side margin is 60 and the bottom margin is
		// (int)(180/5.8)=31.
		LinearLayout.LayoutParams layoutParams_setting_btns = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, btnSecondBarHeightInPx);
		int marginLeftOrRight = (int) (totalMarginsInPx / 3.0);
		int marginBottom = (int) (totalMarginsInPx / 5.8);
		layoutParams_setting_btns.setMargins(marginLeftOrRight, 0, marginLeftOrRight, marginBottom);

		changePwdBtn.setLayoutParams(layoutParams_setting_btns);
		setPhoneNumBtn.setLayoutParams(layoutParams_setting_btns);
		myCollectBtn.setLayoutParams(layoutParams_setting_btns);
		myLabelBtn.setLayoutParams(layoutParams_setting_btns);
		aboutUsBtn.setLayoutParams(layoutParams_setting_btns);
		changePwdBtn.setGravity(Gravity.CENTER);

		// The second bar is 2.5 button heights tall, for example (int)(2.5*144)=360, with side
		// margins of (int)(180/3.5)=51.
		int secondBarHeigt = (int) (2.5 * btnSecondBarHeightInPx);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, secondBarHeigt);
		int marginLeftOrRight1 = (int) (totalMarginsInPx / 3.5);
		lParams.setMargins(marginLeftOrRight1, 0, marginLeftOrRight1, 0);
		btnSecondBar.setLayoutParams(lParams);

		// Greys the password button for third-party logins to match the toast-only branch in
		// onClick.
		isThirdLogin = prefs.getBoolean("isThirdLogin", false);
		if (isThirdLogin) {
			changePwdBtn.setTextColor(getResources().getColor(R.color.light_gray));
		}
	}

	/**
	 * Normalizes the stored avatar path to start with "/avatars/": "abc.jpg" becomes "/abc.jpg",
	 * and its split gives ["", "abc.jpg"]; index 1 is not "avatars", so the path becomes
	 * "/avatars/abc.jpg". An input of "avatars/x.jpg" ends up unchanged as "/avatars/x.jpg".
	 */
	public void loadUserInfo() {
		userId = prefs.getString("userid", "");
		userName = prefs.getString("name", "");
		defaultPlotName = prefs.getString("default_plotName", "");
		avatarPath = prefs.getString("avatar", "");
		phoneNum = prefs.getString("phoneNum", "");
		usernameView.setText(userName);
		plotView.setText("我在："+defaultPlotName);
		if (avatarPath != null && !avatarPath.equals("")) {
			if (avatarPath.charAt(0) != '/')
				avatarPath = "/".concat(avatarPath);
			String[] avatarPathParts = avatarPath.split("/");
			if (!avatarPathParts[1].equals("avatars")) {
				avatarPath = "/avatars/" + avatarPath.substring(1);
			}
			// The flag passed to d_2.a().a is false only on Wi-Fi; on mobile data or with no
			// network it is true.
			if (NetworkUtils.isNetworkAvailable(this)) {
				// 当前wifi连接可用
				if (NetworkUtils.isWifiConnected(this)) {
					d_2.a().a(false);
				}
				// 当前移动网络连接可用
				else {
					d_2.a().a(true);
				}
			} else {
				d_2.a().a(true);
			}
			// The image base URL is joined with the normalized path, and the result is handed over
			// together with avatarView.
			d_2.a().a("http://images.example/ufiles" + avatarPath, avatarView);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// The camera returns no useful data because it wrote to avatarFileUri, so only RESULT_OK
		// is checked before cropping that fixed URI.
		case 1:
			if (resultCode != RESULT_OK)
				break;
			pendingImageUri = avatarFileUri;
			Log.i("相机拍照后开始剪裁图片", "图片uri:"+avatarFileUri);
			startCrop(avatarFileUri, null, 102);
			break;
		// The gallery branch relies on a non-null intent and getData instead of resultCode; either
		// null leaves the avatar untouched.
		case 2:
			if (data != null) {
				Uri uri = data.getData();
				pendingImageUri = uri;
				Log.i("相册选取照片后开始剪裁图片", "图片uri:"+uri);
				if (uri != null) {
					startCrop(uri, null, 102);
				}
			}
			break;
		// Shows a success toast on RESULT_OK and a failure toast otherwise, after handleCropResult
		// has put the cropped image on screen.
		case 102:
			if (resultCode == RESULT_OK) {
				Log.i("运行到这里了？", "运行到这里了onActivityResult()");
				cameFromCrop = true;
				handleCropResult(data);
				Toast.makeText(getApplicationContext(), "图片上传成功", 0).show();
			}else
				Toast.makeText(getApplicationContext(), "图片上传失败", 0).show();
			break;
		case 111:
			// from edit button
			if (data != null) {
				plotName = data.getStringExtra("plot_name");
				String tmpUserName = data.getStringExtra("name");
				plotView.setText("我在："+plotName);
				usernameView.setText(tmpUserName);
				String resultMsg = data.getStringExtra("msg");
				if(resultMsg!=null&&!resultMsg.equals(""))
					Toast.makeText(getApplicationContext(), data.getStringExtra("msg"), 0).show();
			}
			break;
		case 112:
			// change password activity
			if (data != null) {
				String resultMsg = data.getStringExtra("msg");
				if(resultMsg!=null&&!resultMsg.equals(""))
					Toast.makeText(getApplicationContext(), data.getStringExtra("msg"), 0).show();
			}
			break;
		case 113:
			// set phone number
			if (data != null) {
				String resultMsg = data.getStringExtra("msg");
				if(resultMsg!=null&&!resultMsg.equals(""))
					Toast.makeText(getApplicationContext(), data.getStringExtra("msg"), 0).show();
			}
			break;
		}
		// The super call comes after all request codes are handled, including unknown ones.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Starts whatever activity handles the "android.intent.action.CROP" action; the extra keys set
	 * here are the contract with that activity, and its result returns under requestCode, which is
	 * always 102 here.
	 */
	private void startCrop(Uri uri, String filePath, int requestCode) {
		Log.i("开启CropActivity", "开启CropActivity");
		Intent intent = new Intent("android.intent.action.CROP");
		intent.putExtra("iamge_uri", uri);
		intent.putExtra("userid", userId);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Stores the returned URI in cropImageUri so onSaveInstanceState can keep it, then decodes it
	 * through imageLoader into the avatar view; a null intent changes nothing.
	 */
	private void handleCropResult(Intent result) {
		if (result != null) {
			cropImageUri = (Uri) result.getParcelableExtra("crop_image_uri");
			Log.d("截取的照片的uri", "uri=========================>" + cropImageUri.toString());
			Bitmap bitmap = imageLoader.loadBitmap(cropImageUri);
			BitmapDrawable bd = new BitmapDrawable(bitmap);
			avatarView.setImageBitmap(bitmap);
		}
	}

	/**
	 * The which indexes match the dialog's item array: 0 takes a photo into avatarFileUri, and 1
	 * picks from the gallery.
	 */
	private class AvatarPickerListener implements android.content.DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == 0) {
				dialog.dismiss();
				Intent intentFromCapture = new Intent("android.media.action.IMAGE_CAPTURE");
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, avatarFileUri);
				startActivityForResult(intentFromCapture, 1);
			} else if (which == 1) {
				dialog.dismiss();
				// If starting ACTION_PICK throws, ACTION_GET_CONTENT is tried with the same
				// request code 2, so onActivityResult handles both the same way; a second failure
				// is swallowed.
				try {
					// 选择图片
					Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
					intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intentFromGallery, 2);// 采用ForResult打开
				} catch (Exception e2) {
					try {
						Intent i = new Intent();
						i.setType("image/*");
						i.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(i, 2);
					} catch (Exception e1) {
					}
				}
			}
		}
	}

}
