/*
 * A form activity that registers a business from a scanned QR code. It collects a name, phone,
 * photo, location, main-business category and scanned URL, then submits them in two HTTP steps. On
 * create, GetMyLocation posts a LOC_SUCCESS message to MyHandler, which fills in the address and
 * coordinates; a map pick in MLocationAddBusiness can later overwrite them through
 * onActivityResult. The photo capture, gallery, crop, scan and classification screens each report
 * back through onActivityResult by request code and write into the instance fields. Submit runs
 * checkDataIntegrity, uploads the image file and, only on a success response, sends the business
 * fields with the returned thumbnail path; a positive answer opens MarkBusinessResultActivity and
 * finishes.
 */
package cn.torritra.plotwiki.ui.activity.services.newservice;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.engine.GetMyLocation;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;
import cn.torritra.plotwiki.ui.activity.other.cropper.Cropper;
import cn.torritra.plotwiki.ui.activity.services.business.ClassifyBusinessActivity;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.utils.DialogUtils;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.ImageUtils;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.PubUtil;
import cn.torritra.plotwiki.utils.RegularUtils;
import cn.torritra.plotwiki.utils.Tos;
import cn.torritra.plotwiki.utils.ViewInjectUtil;

import com.annotation.OnClick;
import com.annotation.ViewInject;
import com.baidu.location.BDLocation;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>二维码标注商家</p>
 */
public class MakeQRCodeActivity extends BaseActivity {

	private static final String TAG = "MakeQRCodeActivity";

	// 扫码的requestcode
	private static final int REQUEST_CODE_SCAN_QRCODE = 4;
	/**
	 * Gallery, camera and crop use the literal request codes 0, 1 and 3, so these named codes must
	 * stay different from those.
	 */
	private static final int REQUEST_CODE_CLASSIFY = 5;
	private static final int REQUEST_CODE_LOCATION = 6; // 地理位置请求码

	/**
	 * These fields are filled by ViewInjectUtil.inject in onCreate from the ids given, and are
	 * null before that call.
	 */
	@ViewInject(id = R.id.hb_lable)
	private HeaderBar headerbar;
	@ViewInject(id = R.id.scanQRlayout)
	private RelativeLayout scanQRlayout;
	@ViewInject(id = R.id.scanQRCode)
	private ImageView scan;
	@ViewInject(id = R.id.etBusinessName)
	private EditText etBusinessName;
	@ViewInject(id = R.id.etBusinessPhone)
	private EditText etBusinessPhone;
	@ViewInject(id = R.id.marklayout)
	private RelativeLayout lableLayout;
	@ViewInject(id = R.id.tv_lable)
	private TextView tv_lable;
	@ViewInject(id = R.id.imv_lable_picture)
	private ImageView lablePic;
	@ViewInject(id = R.id.addPhotolayout)
	private RelativeLayout addPhotolayout;
	/** 主营业务父布局 */
	@ViewInject(id = R.id.choseMainBusinessLayout)
	private RelativeLayout chosemainlayout;
	/** 主营业务 */
	@ViewInject(id = R.id.tv_mainbusiness)
	private TextView tv_mainbusiness;

	// 提交到服务器上的
	private String scaned_url;
	/**
	 * The name and phone are read from the edit texts in checkDataIntegrity, so they hold the text
	 * as it was at submit time.
	 */
	private String busiName;
	private String busiPhone;
	private String address;
	/** 纬度 */
	private double mlat;
	/** 经度 */
	private double mlon;
	/**
	 * Local file path of the chosen or cropped image. It is uploaded, then passed on to the result
	 * screen.
	 */
	private String img_path;
	/**
	 * Path returned by the upload server in its "thumbnail" key, and sent as imagepath in the
	 * second request.
	 */
	private String img_thumbnailParth;
	/** 主营业务,提交服务端 */
	private String mainbusiness = "";

	/**
	 * The handler is static and holds the activity only weakly, so pending messages do not keep a
	 * finished activity in memory.
	 */
	private static class MyHandler extends Handler {
		WeakReference<MakeQRCodeActivity> wr;

		public MyHandler(MakeQRCodeActivity activity) {
			wr = new WeakReference<MakeQRCodeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 定位得到的当前位置
			case Constants.LOC_SUCCESS:
				BDLocation location = (BDLocation) msg.obj;
				if (location != null) {
					// A location fix overwrites whatever location is already set, including one
					// picked earlier on the map.
					wr.get().address = location.getAddrStr();
					wr.get().mlat = location.getLatitude();
					wr.get().mlon = location.getLongitude();
					wr.get().tv_lable.setText(location.getAddrStr());
				}
				break;

			default:
				break;
			}
		}
	};

	// "获取当前位置"回调
	private Handler myHandler;
	private ProgressDialog progressDialog;
	private GetMyLocation location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcodelable);
		// Injection must come before any use of the annotated views, such as headerbar on the next
		// line.
		ViewInjectUtil.inject(this);
		MyDebugUtils.i(TAG, "onCreate");
		headerbar.setTitle("二维码标注商家");
		myHandler = new MyHandler(this);
		location = new GetMyLocation(this, myHandler);
		// Positioning starts at once; its result arrives as a message on myHandler, and onDestroy
		// stops it.
		location.startLoc();
	}

	// 设置监听器
	@OnClick(value = { R.id.addPhotolayout, R.id.scanQRlayout,
			R.id.marklayout, R.id.choseMainBusinessLayout, R.id.submit })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			if (checkDataIntegrity()) {
				upload();
			}
			break;
		case R.id.scanQRlayout:
			Intent intent = new Intent(this, MipcaActivityCapture.class);
			// Starts the scanner with the clear-top flag; the scanned text comes back under
			// request code 4.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, REQUEST_CODE_SCAN_QRCODE);
			break;
		case R.id.addPhotolayout:
			new AlertDialog.Builder(this).setTitle("上传照片")
					.setItems(new String[] { "手机拍照", "手机相册" },
							new CameraListener()).create().show();
			break;
		case R.id.marklayout:
			Intent markIntent = new Intent();
			markIntent.setClass(this, MLocationAddBusiness.class);
			startActivityForResult(markIntent, REQUEST_CODE_LOCATION);
			break;
		case R.id.choseMainBusinessLayout:
			Intent toClassifyIntent=new Intent(this, ClassifyBusinessActivity.class);
			// The type 2 extra is handed to the classification screen, which returns the chosen
			// name as mainbusiness.
			toClassifyIntent.putExtra("type", 2);
			startActivityForResult(toClassifyIntent, REQUEST_CODE_CLASSIFY);
			break;
		default:
			break;
		}
	}

	/**
	 * 检查数据完整性,并提示
	 * @return 合法性:true:有效;false:无效
	 */
	private boolean checkDataIntegrity() {
		busiName = etBusinessName.getText().toString();
		busiPhone = etBusinessPhone.getText().toString();
		// The checks run in a fixed order, and the first one that fails shows its toast and
		// returns false. For example, a valid name and phone with an empty address shows only the
		// location message.
		if (!TextUtils.isEmpty(busiName) && !TextUtils.isEmpty(busiPhone)) {
			if (RegularUtils.isMobile(busiPhone)
					|| RegularUtils.isPhone(busiPhone)) {
				// Any coordinate below 0.01 counts as missing. The 0.0 default fails this check,
				// and so would a negative latitude such as -33.9.
				if (!TextUtils.isEmpty(address) && !(mlat < 0.01)
						&& !(mlon < 0.01)) {
					if (img_path != null && !TextUtils.isEmpty(img_path)) {
						if (scaned_url != null && !TextUtils.isEmpty(scaned_url)) {
							return true;
						}else {
							Tos.show("请完成扫码后再提交");
						}
					} else {
						Tos.show("请添加一张图片");
					}
				} else {
					Tos.show("未获取到位置信息，请手动定位");
				}
			} else {
				Tos.show("不是合法的联系电话格式");
			}
		} else {
			Tos.show("输入不能为空");
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so every field keeps its previous value.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0: // 图库
				Uri uri = data.getData();
				try {
					lablePic.setVisibility(View.VISIBLE);
					ImageUtils.displayImage(uri.toString(), lablePic);
					// A content URI is resolved to a file path through the MediaStore DATA column;
					// any other scheme uses the URI's own path.
					if (data.getData().getScheme().equals("content")) {
						String[] filePathColumn = { MediaStore.MediaColumns.DATA };
						Cursor cursor = managedQuery(data.getData(),
								filePathColumn, null, null, null);
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
						cursor.moveToFirst();
						img_path = cursor.getString(column_index);
					} else {
						img_path = data.getData().getPath();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1: // 照相机
				// This is the same temp.jpg that CameraListener gave the camera as EXTRA_OUTPUT.
				// It is set as img_path now, and the crop result may replace it.
				String dir = Environment.getExternalStorageDirectory()
						+ "/temp.jpg";
				File t = new File(dir);
				img_path = dir;
				startPhotoZoom(Uri.fromFile(t));
				break;
			case 3: // 裁剪
				final Bundle extras = data.getExtras();
				if (extras != null) {
					// The cropper's path replaces the camera path. If the extras are null,
					// img_path stays at temp.jpg.
					img_path = extras.getString("imgpath");
					lablePic.setVisibility(View.VISIBLE);
					ImageUtils.displayImage("file://" + img_path, lablePic);
				}
				break;
			case REQUEST_CODE_SCAN_QRCODE:
				String resultStr = data.getStringExtra("result");
				MyDebugUtils.d("qrcode result", resultStr);
				Tos.show(resultStr);
				// Only results starting with the fixed community URL prefix are accepted; otherwise
				// scaned_url keeps its previous value.
				if (checkURL(resultStr)) {
					scaned_url = resultStr;
					scan.setImageResource(R.drawable.checkbox_pressed);
				} else {
					Tos.show("非示例社区链接！");
				}
				break;
			case REQUEST_CODE_CLASSIFY:
				// 接收到主营业务名称
				mainbusiness = data.getStringExtra("mainbusiness");
				// Also shown on screen; the value is sent as the mainbusiness parameter.
				tv_mainbusiness.setText(mainbusiness);
				break;

			case REQUEST_CODE_LOCATION:
				/** 获取参数 */
				mlat = data.getDoubleExtra("cLat", 0.0);
				// A missing extra gives 0.0, which then fails the 0.01 check in
				// checkDataIntegrity.
				mlon = data.getDoubleExtra("cLon", 0.0);
				address = data.getStringExtra("address");
				/** 显示在界面上 */
				MyDebugUtils.d(TAG, "latitude->" + mlat + "longitude->"
						+ mlon);
				tv_lable.setText(address);
				break;
			}
		}
	}

	/**
	 * 裁剪图片
	 * 
	 * @param uri
	 *            原图图片Uri
	 */
	private void startPhotoZoom(Uri uri) {
		// The crop result comes back under request code 3 with the cropped file path in "imgpath".
		Intent intent = new Intent(this, Cropper.class);
		intent.setData(uri);
		startActivityForResult(intent, 3);
	}

	/**
	 * 上传图片
	 */
	private void upload() {
		// This dialog stays up across both requests and is dismissed on each failure path; on full
		// success the activity finishes.
		progressDialog = ProgressDialog.show(this, null, getResources()
				.getText(R.string.tip_posting), true, true);
		RequestParams params = new RequestParams();
		try {
			// RequestParams throws FileNotFoundException here when no file exists at img_path, for
			// example if the temp photo was removed.
			params.put("Filedata", new File(img_path));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			DialogUtils.dialogDismiss(progressDialog);
			Tos.show("上传失败,图片不存在");
			MyDebugUtils.e(TAG, "图片文件创建异常,文件Uri:"+img_path);
			return;
		}
		MyDebugUtils.i(TAG,"图片上传的url:"+AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.UPLOAD.URL, params));
		client.post(ApiUrls.UPLOAD.URL, params, new BaseJsonHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				MyDebugUtils.i(TAG, "上传图片成功后得到的响应:" + response);
				try {
					// thumbnail and error are read before success is checked. If either key is
					// missing, a JSONException sends even a successful upload to the generic
					// failure toast.
					img_thumbnailParth = response.getString("thumbnail");
					String error = response.getString("error");
					// The second request is sent only on success, and it relies on
					// img_thumbnailParth set just above.
					if (response.getBoolean("success")) {
						uploadBusInfo(); // 上传标注的图片url到服务端
					} else {
						response.getString("file");
						DialogUtils.dialogDismiss(progressDialog);
						Tos.show("上传失败:" + error);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					DialogUtils.dialogDismiss(progressDialog);
					Tos.show("上传失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				// Dismissing here lets the user correct the form and submit again.
				DialogUtils.dialogDismiss(progressDialog);
				Tos.show("上传失败:" + errorResponse);
			}

			@Override
			public void onFinish() {
				MyDebugUtils.i(TAG, "图片上传完成");
			}
		});
	}

	/**
	 * 提交主体信息到服务器
	 */
	private void uploadBusInfo() {
		RequestParams params = new RequestParams();
		// All fields are encoded into the query string of the request URL rather than a request
		// body.
		params.put("userid", PubUtil.getUserID());
		params.put("lat", mlat);
		params.put("lng", mlon);
		params.put("busname", busiName);
		params.put("phone", busiPhone);
		params.put("address", address);
		params.put("imagepath", img_thumbnailParth);
		params.put("mainbusiness", mainbusiness);
		params.put("shorturl", scaned_url);
		params.put("info", "code");
		String reqURL = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.BUSINESS.LABLE_BUSWITH_QRCODE, params);
		// The full URL is passed to HttpUtil.get, and QRLableResponseHandler handles the answer.
		HttpUtil.get(reqURL, new QRLableResponseHandler());
		MyDebugUtils.d(TAG, reqURL);
	}

	@Override
	protected void onDestroy() {
		// Stops the positioning started in onCreate.
		location.stopLocationClient();
		super.onDestroy();
	}

	private class CameraListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the tapped list index. 0 opens the camera writing to temp.jpg (result code
			// 1), and 1 opens the gallery picker (result code 0).
			if (which == 0) {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(), "temp.jpg")));
				System.out.println("============="
						+ Environment.getExternalStorageDirectory());
				startActivityForResult(intent, 1);
			} else if (which == 1) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, 0);
			}
		}
	}

	// 检测QRCode的连接是否正确
	private boolean checkURL(String result) {
		// The prefix match is exact and case-sensitive, so an https link or any other host is
		// rejected.
		if (result.startsWith("http://m.sample-community.example/")) {
			return true;
		}
		return false;
	}

	private class QRLableResponseHandler extends JsonHttpResponseHandler {
		@Override
		public void onFailure(int statusCode, Header[] headers,String res, Throwable t) {
			DialogUtils.dialogDismiss(progressDialog);
			Tos.show("标注失败");
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,
							  Throwable t, JSONObject errorResponse) {
			DialogUtils.dialogDismiss(progressDialog);
			Tos.show("标注失败");
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers,
							  JSONObject response) {
			try {
				MyDebugUtils.d(TAG, response.toString());
				// Any isSuccess value other than "0" counts as success; for example, "1" opens the
				// result screen.
				if (!response.getString("isSuccess").equals("0")) {
					Tos.show("标注成功");
					// The local img_path is passed here, not the uploaded thumbnail path.
					MarkBusinessResultActivity.actionStart(MakeQRCodeActivity.this,
							Constants.FLAG_FROM_BUSINESS_MARKER,
							busiName, img_path, address, busiPhone,
							mainbusiness);
					finish();
				} else {
					Tos.show(response.getString("errorMessage"));
					// On a refusal the form stays open with its data, and errorMessage from the
					// server is shown.
					progressDialog.dismiss();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				DialogUtils.dialogDismiss(progressDialog);
				Tos.show("标注失败");
			}
		}
	}
}
