/*
 * Lets the user mark a new business by collecting a name, phone, cropped photo, main business
 * category and a located address, then submitting them to the server in two requests. onCreate
 * starts a location fix whose result arrives through MyHandler and fills the address and
 * coordinates. The address and category rows open picker screens instead, and their results come
 * back through onActivityResult, as do the camera, album and cropper steps for the photo. On
 * submit the inputs are checked in order and the photo file is posted first. Only a successful
 * image upload triggers uploadBusInfo, which sends the text fields with the returned thumbnail
 * path; success there opens the result screen and finishes this one.
 */
package cn.torritra.plotwiki.ui.activity.services.newservice;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.engine.GetMyLocation;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;
import cn.torritra.plotwiki.ui.activity.other.cropper.Cropper;
import cn.torritra.plotwiki.ui.activity.services.business.ClassifyActivity;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.utils.CommonUtils;
import cn.torritra.plotwiki.utils.DialogUtils;
import cn.torritra.plotwiki.utils.FileUtils;
import cn.torritra.plotwiki.utils.ImageUtils;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.PubUtil;
import cn.torritra.plotwiki.utils.RegularUtils;
import cn.torritra.plotwiki.utils.Tos;

import com.baidu.location.BDLocation;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarkBusinessActivity extends BaseActivity implements View.OnClickListener  {
	
	private static final String TAG = "MarkBusinessActivity";

	private HeaderBar bar; //顶部自定义标题栏
	
	private EditText et_busName;  //商家名称
	private ImageView iv_busPhoto; //商家图片
	private Button btn_submit; //提交按钮
	private EditText et_busPhone;  //电话号码
	private TextView tv_classify_marker;  //主营分类
	private TextView tv_busAddress; //商家地址
	private RelativeLayout rl_addimg_marker; //添加图片布局
	private RelativeLayout rl_busAddress; //选择地址布局
	private RelativeLayout rl_classify_marker;	//选择分类布局
	
	/**
	 * Created in uploadImg and shared with uploadBusInfo, so it stays up across both requests; it
	 * is closed on an image upload failure or in the info request's onFinish.
	 */
	public ProgressDialog dialog;
	/**
	 * File Uri given to the camera as its output target; after a capture, the cropper reads the
	 * photo from this Uri rather than from the returned Intent.
	 */
	private Uri temp_uri;
	/**
	 * Request codes that tell onActivityResult which screen returned; each must stay distinct.
	 */
	private final int flag_capture = 0;
	private final int flag_album = 1;
	private final int flag_crop = 2;
	private final int flag_majorBusiness = 3;
	private final int flag_address = 4;
	
	/**
	 * Path of the cropped image; it is empty until a crop returns, and submit refuses while it is
	 * empty.
	 */
	private String img_path = "";  //本地存放图片路径
	/**
	 * Set from the image upload response; only the thumbnail path is later sent as imagepath.
	 */
	private String img_thumbnailParth;//服务器返回的缩略图路径
	private String img_originalParth;
	private String serverEnvionment;//服务器环境
	private String error;	//服务器返回的错误信息
	
	private MyHandler mHandler;
	private String userid = "";
	
	/**
	 * Both start at 0.0 and are filled by the location fix or by the map picker, whichever reports
	 * last; submit rejects the pair while both are zero.
	 */
	private double lng;//经度
	private double lat;//纬度
	
	//上传到服务器的商家其他信息
	private String busName;	//商家名字
	private String busAddress; //商家地址
	private String phoneNum;  //商家电话
	private String mainbusiness; //主营业务
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_busmarker);
		
		// Must be set before the camera can be launched, because cameraListener passes this Uri as
		// the capture target.
		temp_uri = FileUtils.getTempFileUri();//获取一张临时图片的Uri路径
		 
		userid = PubUtil.getUserID();  //从Preferences中获取用户id
		initView(); 
		initListener();
		location(); //进行定位
	}
	
	private void initView(){
		bar = (HeaderBar)this.findViewById(R.id.hb_lable_b);
		bar.setTitle("标注一个商家或机构");//设置标题栏
		et_busName = (EditText)findViewById(R.id.et_busName_marker); //商家名称文本框
		iv_busPhoto = (ImageView)findViewById(R.id.iv_busPhoto_marker); //商家图片
		btn_submit = (Button)findViewById(R.id.btn_submit_marker);		//提交按钮
		et_busPhone = (EditText)findViewById(R.id.et_busPhone_marker); //电话文本框
		tv_busAddress = (TextView)findViewById(R.id.tv_busAddress_marker); //地址文本框
		tv_classify_marker = (TextView)findViewById(R.id.tv_classify_marker); //分类文本框
		rl_addimg_marker = (RelativeLayout)findViewById(R.id.rl_addimg_marker); //添加图片布局
		rl_busAddress = (RelativeLayout)findViewById(R.id.rl_busAddress_marker); //选择商家地址布局
		rl_classify_marker= (RelativeLayout)findViewById(R.id.rl_classify_marker); //商家分类布局
	}
	
	private void initListener(){
		rl_busAddress.setOnClickListener(this); 
		rl_classify_marker.setOnClickListener(this);
		rl_addimg_marker.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}
	
	/**
	 * 开始进行定位
	 */
	public void location() {  
		MyDebugUtils.i(TAG, "location()");
		// A new handler is made on each call and GetMyLocation reports back through it; since it
		// is built on the main thread, its messages run there, so setNewAddress may update views.
		mHandler = new MyHandler(this);
		GetMyLocation mLocation = new GetMyLocation(getApplicationContext(),
				mHandler);//调用GetMyLocation类去进行定位
		mLocation.startLoc(); 
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed child screen lands here whatever the request was, so only a toast
		// is shown and no field changes.
		if (resultCode != RESULT_OK) {
			Log.e(TAG, "返回结果不是result_ok");
			Toast.makeText(getApplicationContext(), "数据获取失败", Toast.LENGTH_SHORT).show();
		}else{
			// 拍照
			if (requestCode == 0) {
				startPhotoZoom(temp_uri);
			}
			// 从相册得到图片,并回传，防止图片过大OOM
			if (requestCode == flag_album) {
				startPhotoZoom(data.getData());
			}
			// 将裁剪后的图片显示出来
			if (requestCode == flag_crop) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					//展示图片
					iv_busPhoto.setVisibility(View.VISIBLE);
					// The cropper returns the saved file path under imgpath; this local file is
					// the one uploadImg later posts.
					img_path = extras.getString("imgpath");
					// Caches are cleared so an image shown earlier for the same file URL is not
					// reused in place of the new crop.
					ImageLoader.getInstance().clearDiscCache();
					ImageLoader.getInstance().clearMemoryCache();
					ImageUtils.displayImage("file://" + img_path, iv_busPhoto);
				} else {
					Toast.makeText(getApplicationContext(), "图片不存在", Toast.LENGTH_SHORT).show();
					MyDebugUtils.e(TAG, "图片无法显示--->uri:" + img_path);
				}
			}
			 
			//得到选择的地址
			if(requestCode==flag_address){
				// The map picker returns coordinates under cLat and cLon, defaulting to 0 when
				// missing, which the zero check on submit then catches.
				lat = data.getDoubleExtra("cLat", 0);
				lng = data.getDoubleExtra("cLon", 0);
				tv_busAddress.setText(data.getStringExtra("address"));
				MyDebugUtils.i(TAG, "地图返回的经纬度:"+lat+"(纬度)   "+lng+"(经度)  地址:"+data.getStringExtra("address"));
			}
			
			//获得选择的分类
			if(requestCode==flag_majorBusiness){
				// ClassifyActivity returns the chosen label under mainbusiness.
				tv_classify_marker.setText(data.getStringExtra("mainbusiness"));
			}
		}
	}
	
	/**
	 * 调用截图的Activity，进行图片的裁剪
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// The cropper receives the source image as the Intent data and answers with request code
		// flag_crop.
		Intent intent = new Intent(this,cn.torritra.plotwiki.ui.activity.other.cropper.Cropper.class);
		intent.setData(uri);
		startActivityForResult(intent, flag_crop);
	}
	
	/**
	 * 上传所选的商家图片
	 */
	private void uploadImg() {
		// Cancelable progress dialog that stays open until one of the two requests ends.
		dialog = ProgressDialog.show(this, null, getResources().getText(
				R.string.tip_posting), true, true);

		RequestParams params = new RequestParams();
		try {
			// The multipart field Filedata carries the cropped file; if no file exists at
			// img_path, the submit ends here and the dialog is closed.
			params.put("Filedata", new File(img_path));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			DialogUtils.dialogDismiss(dialog);
			Toast.makeText(getApplicationContext(), "上传失败,图片不存在", Toast.LENGTH_SHORT).show();
			MyDebugUtils.e(TAG, "图片文件创建异常,文件Uri:" + img_path);
			return;
		}
		MyDebugUtils.i(TAG,"图片上传的url:"+AsyncHttpClient.getUrlWithQueryString(false,ApiUrls.UPLOAD.URL,params));
		
		client.post(ApiUrls.UPLOAD.URL,params, new BaseJsonHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				MyDebugUtils.i(TAG, "上传图片成功后得到的响应:"+response);
				try {
					img_thumbnailParth = response.getString("thumbnail");
					img_originalParth = response.getString("file");
					error = response.getString("error");
					serverEnvionment = response.getString("server");
					// All four keys must be present in the response. Only a true success starts
					// the second request, and the dialog is left open for it.
					if (response.getBoolean("success")) {
						uploadBusInfo();//成功上传商家图片后上传商家详细信息
					}else {
						DialogUtils.dialogDismiss(dialog);
						Toast.makeText(getApplicationContext(), "上传失败:"+error, Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				MyDebugUtils.i(TAG,"图片上传完成");
			}

			// Both JSON failure overloads close the dialog and show the error body returned by the
			// server.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				DialogUtils.dialogDismiss(dialog);
				Toast.makeText(getApplicationContext(), "上传失败:"+errorResponse, Toast.LENGTH_SHORT).show();
				MyDebugUtils.e(TAG, "图片上传失败原因:"+errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				DialogUtils.dialogDismiss(dialog);
				Toast.makeText(getApplicationContext(), "上传失败:"+errorResponse, Toast.LENGTH_SHORT).show();
				MyDebugUtils.e(TAG, "图片上传失败原因:"+errorResponse);
			}
		});
	}
	
	/**
	 * 与服务器交互，上传商家信息
	 */
	private void uploadBusInfo() {
		
		RequestParams params = new RequestParams();
		// Coordinates are sent as strings, for example a latitude of 39.9 becomes "39.9"; they
		// come from the last location fix or map pick.
		params.put("lng", lng+"");
		params.put("lat", lat+"");
		params.put("busname",busName);
		params.put("address", busAddress);
		params.put("mainbusiness", mainbusiness);
		params.put("phone", phoneNum);
		// The thumbnail path from the image upload links the stored photo to this business; the
		// original path is not sent.
		params.put("imagepath", img_thumbnailParth);
		params.put("info", "all");
		MyDebugUtils.i(TAG,"标注商家的url:"+AsyncHttpClient.getUrlWithQueryString(false,ApiUrls.BUSINESS.SECURITY_ADD_BUS,params));
		// Sent as a GET with query parameters to the add-business endpoint.
		client.get(ApiUrls.BUSINESS.SECURITY_ADD_BUS, params,new BaseJsonHandler(){

			@Override
			public void onSuccess(int arg0, Header[] arg1, JSONObject response) {
				super.onSuccess(arg0, arg1, response);
				MyDebugUtils.i(TAG, "服务器返回的数据:"+response);
				int isSuccess = 0;
				int busid = 0;
				String error = "";
				try {
					isSuccess = response.getInt("isSuccess");//服务器返回的提交状态
					error = response.getString("errorMessage");//服务器返回的错误内容
					busid = response.getInt("business_id");//服务器返回的id
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "标注上传失败", Toast.LENGTH_SHORT).show();
					MyDebugUtils.e(TAG, "json解析失败");
					return ;
				}
				
				// isSuccess 0 means the server refused the mark; any other value counts as
				// success.
				if (isSuccess == 0) {
					Toast.makeText(getApplicationContext(), "标注上传失败", Toast.LENGTH_SHORT).show();
					MyDebugUtils.e(TAG, "标注信息上传失败,原因:"+error);
				}else {
					Tos.show("标注成功！");
					// 进行跳转
					MarkBusinessResultActivity.actionStart(MarkBusinessActivity.this, 
							Constants.FLAG_FROM_BUSINESS_MARKER,
							busName,
							img_path,
							busAddress,
							phoneNum,
							mainbusiness);
					MarkBusinessActivity.this.finish();
				}
				 
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
				MyDebugUtils.e(TAG, "商家详细信息上传错误原因:"+errorResponse);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Closes the dialog opened in uploadImg, whether the info request succeeded or
				// failed.
				DialogUtils.dialogDismiss(dialog);
			}
			
			
		});
		
	}
	
	
	/**
	 * 定位成功后显示出定位的地址在TextView上
	 * @param address
	 */
	public void setNewAddress(BDLocation address) {
		// Overwrites an address picked on the map if the fix arrives afterwards.
		lat = address.getLatitude();
		lng = address.getLongitude();
		tv_busAddress.setText(address.getAddrStr()); 
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each row opens a picker whose result returns through onActivityResult with the matching
		// request code.
		case R.id.rl_addimg_marker:
			//转到图片的上传界面
			new AlertDialog.Builder(this).setTitle("上传照片")
					.setItems(new String[] { "手机拍照", "手机相册" }, new cameraListener())
					.create().show();
			break;
		case R.id.rl_busAddress_marker:
			//转到地图上选择地址的界面
			Intent intent=new Intent();
			intent.setClass(MarkBusinessActivity.this, MLocationAddBusiness.class);
			startActivityForResult(intent, flag_address);
			break;
		case R.id.rl_classify_marker:
			//转到商家主营业务界面
			Intent intent1=new Intent();
			// Passes type 2 to ClassifyActivity.
			intent1.putExtra("type", 2);
			intent1.setClass(MarkBusinessActivity.this, ClassifyActivity.class);//主营业务
			startActivityForResult(intent1, flag_majorBusiness);
			break;
		case R.id.btn_submit_marker:
			// The fields are copied into members because uploadBusInfo reads them later, after the
			// image upload completes.
			busName = et_busName.getText().toString();
			phoneNum = et_busPhone.getText().toString();
			busAddress = tv_busAddress.getText().toString();
			mainbusiness = tv_classify_marker.getText().toString();
			// The prompt text shown before any choice is sent as an empty category, so choosing a
			// category is optional.
			if(mainbusiness.equals(getResources().getString(R.string.choice_majorbusiness))){
				mainbusiness = "";
			}
			
			// Checks run in this order, and the first failure shows its toast and stops the
			// submit: name and phone present, name at least two characters, phone a mobile or
			// landline number, image chosen, address not a placeholder, coordinates not both zero.
			if (CommonUtils.isEditTextEmpty(et_busName)||CommonUtils.isEditTextEmpty(et_busPhone)) {
				Toast.makeText(getApplicationContext(), "商家名称和电话必填", Toast.LENGTH_SHORT).show();
				break;
			}
			
			if(CommonUtils.isEditTextLessThanSize(2, et_busName)){
				Toast.makeText(getApplicationContext(), "商家名称不能小于2个字", Toast.LENGTH_SHORT).show();
				break;
			}
			
			if (!RegularUtils.isMobile(phoneNum)&&!RegularUtils.isPhone(phoneNum)) {
				Toast.makeText(getApplicationContext(), "电话号码不符合规范", Toast.LENGTH_SHORT).show();
				break;
			}

			if (img_path == null || img_path.length() <= 0) {
				Toast.makeText(getApplicationContext(), "图片不能为空", Toast.LENGTH_SHORT).show();
				break;
			}

			// These are placeholder texts; the second is the one MyHandler sets when location
			// fails.
			if (busAddress.equals("地图地址")||busAddress.equals("点击选择商家地址")) {
				Toast.makeText(getApplicationContext(), "地址不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			
			// Catches an address text that has no coordinates, such as a map pick that returned no
			// cLat and cLon and left both at 0.
			if(lng==0&&lat==0){
				Toast.makeText(getApplicationContext(), "商家的地址无效,请重新选择", Toast.LENGTH_SHORT).show();
				break;
			}
			
			// Starts the two-step upload; uploadBusInfo runs only from the image upload's success
			// callback.
			uploadImg();//上传所选的商家图片到服务器
			
			break;
		}
	}
	
	/**
	 * Item 0 launches the camera, which writes to temp_uri, and item 1 opens the image picker;
	 * both results are then cropped.
	 */
	private class cameraListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int witch) {
			if (witch == 0) {// select camera
				Intent it = new Intent("android.media.action.IMAGE_CAPTURE");
				it.putExtra(MediaStore.EXTRA_OUTPUT, temp_uri);
				startActivityForResult(it, flag_capture);
			} else if (witch == 1) {// select album
				Intent it = new Intent(Intent.ACTION_PICK, null);
				it.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(it, flag_album);

			}
		}

	}
	
	//定位成功与否的信息处理Handler
	private static class MyHandler extends Handler {

		/**
		 * A weak reference, so pending location messages do not keep a finished activity alive.
		 */
		private WeakReference<MarkBusinessActivity> wr;
		
		public MyHandler(MarkBusinessActivity activity){
			wr = new WeakReference<MarkBusinessActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Once the activity is gone, the reference is dropped and every later message is
			// ignored.
			MarkBusinessActivity own = wr == null ? null : wr.get();
			if (own == null) {
				wr = null;
				return;
			}
			
			switch (msg.what) {
			case Constants.PREPARE_lOC:// 正在定位
				MyDebugUtils.i(TAG, "正在定位");
				break;
			case Constants.LOC_SUCCESS:// 定位结束，成功
				MyDebugUtils.i(TAG, "定位成功");
				// LOC_SUCCESS carries the BDLocation in obj; a null location leaves the address
				// and coordinates unchanged.
				BDLocation location = (BDLocation) msg.obj;
				if (location != null) {
					own.setNewAddress(location);
				}
				break;
			case Constants.NO_LOC_INFO:// 定位结束，失败
				MyDebugUtils.e(TAG, "定位失败");
				Toast.makeText(own,
						"定位失败,请手动选择地址", Toast.LENGTH_SHORT).show();
				// Sets the placeholder text that submit rejects, so the user must pick an address
				// on the map.
				own.tv_busAddress.setText("点击选择商家地址");
				break;
			default:
				break;
			}
		}
	}
	
}
