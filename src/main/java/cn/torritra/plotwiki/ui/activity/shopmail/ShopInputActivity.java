/*
 * Collects a shop's details on one screen (name, phone, address, a category chosen on another
 * screen, a map position, and optionally a logo image and a scanned QR result) and sends them to
 * the server. Taps in onClick start child screens for the photo, category, map and scanner, and
 * their results come back through onActivityResult, which fills the fields that submitShopData
 * later reads. Submitting shows a progress dialog. If a logo was picked it is uploaded first, and
 * UploadPictureHandler passes the returned server path on to submitShopData; otherwise
 * submitShopData runs straight away. submitShopData checks the inputs and sends a GET request, and
 * PostDataHandler turns its reply into a toast and, on success, closes the screen. The
 * newInterface intent extra sets the title and picks the endpoint that receives the data.
 */
package cn.torritra.plotwiki.ui.activity.shopmail;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.domain.neighborhood.home.Category;
import cn.torritra.plotwiki.domain.services.shopMail.BaseBooleanResponse;
import cn.torritra.plotwiki.domain.services.shopMail.UploadPictruesResponse;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.engine.handler.BaseBooleanHandler;
import cn.torritra.plotwiki.engine.handler.UploadImageHandler;
import cn.torritra.plotwiki.ui.activity.other.CropActivity;
import cn.torritra.plotwiki.ui.activity.other.cropper.CropperActivity;
import cn.torritra.plotwiki.ui.activity.services.newservice.MipcaActivityCapture;
import cn.torritra.plotwiki.ui.activity.user.choseplot.BaiduMapSelectActivity;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.CustomProgress;
import cn.torritra.plotwiki.ui.view.dialog.BaseDialog;
import cn.torritra.plotwiki.utils.BitmapUtils;
import cn.torritra.plotwiki.utils.FileUtils;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.Tos;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 商家录入／标注商户
 * activity_shopinput.xml
 */

public class ShopInputActivity extends BaseActivity implements View.OnClickListener {
	/* private member variable */
	private final String TAG = getClass().getSimpleName();
	/**
	 * Request codes passed to startActivityForResult. onActivityResult switches on them, so all
	 * six (these three plus CATEGORY, MAPLOCATION and SCAN_QRCODE) must stay distinct.
	 */
	private final int REQUEST_CODE_CAMERA = 1;
	private final int REQUEST_CODE_ALBUM_IMAGE = 2;
	private final int REQUEST_CODE_IMAGE_CROP = 3;
    /* 缓存相机返回的图片路径 */
    private Uri cameraUri;
    /*  选择分类 */
	public static final int REQUEST_CODE_CATEGORY = 4;
	public static final int REQUEST_CODE_MAPLOCATION = 5;

	/* private view variable */
	private ImageView iv_return; //返回按钮

	/* private data variable */
	private BaseDialog.Builder baseDialog; //弹出框
	private boolean isLoadSite = true;
	/* 验证 */
	private boolean passVerify = true;
	/* 小区站点id */
	private long site_id;
	/* 头像上传地址 */
	private String logo_path = "";
	/**
	 * Server-side path of the uploaded logo, set by UploadPictureHandler. It stays empty when no
	 * logo was picked, and is still sent as imagepath.
	 */
	private String logoimg_uploadpath = "";
	/**
	 * Text returned by the QR scanner and sent as shorturl. It stays empty unless a scan returned
	 * RESULT_OK.
	 */
	private String scaned_url = "";
	/* 商户名字、联系电话、经纬度、主营业务、地址 */
	private String shop_name;
	private String shop_phone;
	/**
	 * Position returned by the map screen. 0 means not chosen yet, which submitShopData rejects.
	 */
	private double longitude, latitude;
	private String mainbusiness, shop_address;
	private Bitmap bitmap_location;
	/**
	 * Read from the intent extra of the same name. It switches the title and the submit endpoint.
	 */
	private boolean newInterface = false;
	/* 消息处理 */
	private Handler uploadPictureHandler, postDataHandler;
	/* 对话框 */
	private CustomProgress dialog_loading;

	/**
	 * These fields are filled by ButterKnife.bind in onCreate and are null before that call.
	 */
	@BindView(R.id.header_iv_return)
	ImageView headerIvReturn;
	@BindView(R.id.shop_inputinfo_title_tv)
	TextView shopInputinfoTitleTv;
	@BindView(R.id.shop_inputinfo_save_tv)
	TextView shopInputinfoSaveTv;
	@BindView(R.id.shop_inputinfo_banner_iv)
	ImageView shopInputinfoBannerIv;
	@BindView(R.id.shop_inputinfo_banner_ll)
	RelativeLayout shopInputinfoBannerLl;
	@BindView(R.id.shop_inputinfo_name_et)
	EditText shopInputinfoNameEt;
	@BindView(R.id.shop_inputinfo_category_tv)
	TextView shopInputinfoCategoryEt;
	@BindView(R.id.shop_inputinfo__addr_et)
	EditText shopInputinfoAddrEt;
	@BindView(R.id.shop_inputinfo_phone_et)
	EditText shopInputinfoPhoneEt;
	@BindView(R.id.shop_inputinfo_maplocation_iv)
	ImageView shopInputinfoMaplocationIv;
	@BindView(R.id.shop_inputinfo_submit_btn)
	Button shopInputinfoSubmitBtn;
	@BindView(R.id.scanQRlayout)
	RelativeLayout scanQRlayout;

    private static final int REQUEST_CODE_SCAN_QRCODE = 6;

	/* 覆盖方法 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyDebugUtils.i(TAG, "onCreate()");
		setContentView(R.layout.activity_shopinput);
		// Binding must come before initView and initListener, which use the bound views. initData
		// runs first so that newInterface is already known when initView sets the title.
		ButterKnife.bind(this);
		initData();
		initView();
		initListener();
	}
	private void initData(){
		// Copied once at creation, so a site chosen elsewhere afterwards is not seen by this
		// screen.
		site_id = UserSelectedAddress.siteid;
		newInterface = getIntent().getBooleanExtra("newInterface", false);
	}
	private void initView(){
		iv_return = (ImageView) findViewById(R.id.header_iv_return);
		baseDialog = new BaseDialog.Builder(this);
		baseDialog.setTitle("上传图片");
		baseDialog.setCancelButonText("手机拍照");
		// The dialog's cancel button opens the camera and its sure button opens the album. Both
		// results arrive in onActivityResult.
		baseDialog.setCancelButtonListener(new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                //设置缓存的输出路径
                cameraUri = FileUtils.getTempFileUri();
                //将拍摄的照片保存到：uri
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
			}
		});
		baseDialog.setSureButonText("图片相册");
		baseDialog.setSureButtonListener(new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
                // ACTION_PICK limited to external images lets the user choose an existing photo.
                // The chosen content URI comes back as the result intent's data.
                Intent intent = new Intent(Intent.ACTION_PICK,null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, REQUEST_CODE_ALBUM_IMAGE);
			}
		});
		if(newInterface){
			shopInputinfoTitleTv.setText("标注商家");
		}
	}
	private void initListener(){
		iv_return.setOnClickListener(this);
		shopInputinfoBannerIv.setOnClickListener(this);
		shopInputinfoCategoryEt.setOnClickListener(this);
		shopInputinfoMaplocationIv.setOnClickListener(this);
		shopInputinfoSubmitBtn.setOnClickListener(this);

        scanQRlayout.setOnClickListener(this);
	}
	/**
	 * The category and map cases fill in one shared empty Intent; the scan case builds its own.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.header_iv_return:
				finish();
				break;
			case R.id.shop_inputinfo_banner_iv:
				baseDialog.create().show();
				break;
			case R.id.shop_inputinfo_category_tv:
				intent.setClass(this, ShopInputSelectCategoryActivity.class);
				startActivityForResult(intent, REQUEST_CODE_CATEGORY);
				break;
			case R.id.shop_inputinfo_maplocation_iv:
				if(passVerify){
					intent.setClass(this, BaiduMapSelectActivity.class);
					startActivityForResult(intent, REQUEST_CODE_MAPLOCATION);
				}
				break;
			case R.id.shop_inputinfo_submit_btn:
				// The requests are asynchronous, so this dialog is dismissed later by the two
				// handlers, or by submitShopData when validation fails.
				dialog_loading = CustomProgress.createAndShow(this, "上传数据中", true, null);
				// logo_path can be null when a crop result had extras but no imgpath entry. Null
				// and empty both go straight to submitShopData, which sends an empty imagepath.
				if(logo_path!=null && !logo_path.equals("")){
					uploadPictrues();
				}else{
					submitShopData();
				}
				break;
            case R.id.scanQRlayout:
                //设置跳转
                Intent intent2 = new Intent(this, MipcaActivityCapture.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent2, REQUEST_CODE_SCAN_QRCODE);
                break;

        }
	}


    /**
	 * 上传图片回调
	 */
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent intent){
		super.onActivityResult(requestCode, resultCode, intent);

		// Cancelled child screens are ignored, so earlier values stay as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_CAMERA:    // 相机返回
                    // cameraUri was set just before the camera started and the camera writes to
                    // that file, so the result intent's own data is not read.
                    if(cameraUri != null){
                        Intent cropIntent = new Intent(this, CropActivity.class);
                        cropIntent.setData(cameraUri);
                        startActivityForResult(cropIntent, REQUEST_CODE_IMAGE_CROP);
                    }else{
                        MyDebugUtils.i(TAG, "相机返回url为空 ");
                    }

					break;
				case REQUEST_CODE_ALBUM_IMAGE: // 相册返回，打开图片裁切界面

					Uri uri = intent.getData();
                    Intent cropIntent = new Intent(this, CropperActivity.class);
					cropIntent.setData(uri);
                    // The album path asks CropperActivity for a square crop. The camera path uses
                    // CropActivity without this extra.
                    cropIntent.putExtra("isSquare", true);
					startActivityForResult(cropIntent, REQUEST_CODE_IMAGE_CROP);
					break;
				case REQUEST_CODE_IMAGE_CROP: // 裁切返回，加载图片

					// Both crop screens report the saved file path under imgpath.
					Bundle extras=intent.getExtras();
					if(extras!=null){
							logo_path = extras.getString("imgpath");
							MyDebugUtils.i(TAG + "REQUEST_CODE_IMAGE_CROP ", "logo_path:"+logo_path);
							ImageLoader.getInstance().clearDiscCache();
							ImageLoader.getInstance().clearMemoryCache();
							ImageLoader.getInstance().displayImage("file://" + logo_path,
									shopInputinfoBannerIv);
					}else{
						Toast.makeText(getApplicationContext(), "图片不存在", Toast.LENGTH_SHORT).show();
						MyDebugUtils.e(TAG, "图片无法显示");
					}

					break;
				case REQUEST_CODE_CATEGORY:
					MyDebugUtils.i(TAG, "onActivityResult CATEGORY");
					// The category screen returns a Category parcel. Its name becomes
					// mainbusiness, which submitShopData requires.
					Category category = intent.getParcelableExtra("category");
					mainbusiness = category.getCategory_name();
					shopInputinfoCategoryEt.setText(mainbusiness);
					break;
				case REQUEST_CODE_MAPLOCATION:
					MyDebugUtils.i(TAG, "onActivityResult MAPLOCATION");
					try {
						// The map screen's picture is read back under the name maplocation. If
						// that fails, only the preview is lost and the coordinates below are still
						// taken.
						bitmap_location = BitmapUtils.openBitmap(this, "maplocation");
						shopInputinfoMaplocationIv.setImageBitmap(bitmap_location);
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Missing extras default to 0, which submitShopData treats as no position.
					latitude = intent.getDoubleExtra("latitude", 0);
					longitude = intent.getDoubleExtra("longitude", 0);


                    break;
				case REQUEST_CODE_SCAN_QRCODE:
					scaned_url = intent.getStringExtra(MipcaActivityCapture.EXTRA_RESULT);
					break;
			}
		}
	}

	/* 提交商户录入信息 */
	public void submitShopData(){
		// Checks run in the order name, phone, category, map. The first failure shows its message,
		// dismisses the loading dialog and stops. For example, a filled name and phone with no
		// category chosen shows only the category message.
		shop_name = shopInputinfoNameEt.getText().toString().trim();
		if(shop_name.equals("")){
			Tos.show("请输入店铺名称");
			dismissLoading();
		}else {
			shop_phone = shopInputinfoPhoneEt.getText().toString().trim();
			if(shop_phone.equals("")){
				Tos.show("请输入联系电话");
				dismissLoading();
			}else {
				if(mainbusiness==null || mainbusiness.equals("")){
					Tos.show("请选择主营业务");
					dismissLoading();
				}else {
					// A coordinate of exactly 0 on either axis counts as unset. For example,
					// latitude 31.2 with longitude 0 is rejected.
					if (longitude == 0 || latitude == 0){
						Tos.show("请标注地图");
						dismissLoading();
					}else {
						/* 可上传 */
						shop_address = shopInputinfoAddrEt.getText().toString().trim();
						// The address is not checked and is sent as typed, possibly empty.
						RequestParams params = new RequestParams();
						params.put("business_name", shop_name);
						params.put("phone", shop_phone);
						params.put("imagepath", logoimg_uploadpath);
						params.put("mainbusiness", mainbusiness);
						params.put("site_id", site_id);
						params.put("address", shop_address);
						params.put("lng", longitude);
						params.put("lat", latitude);
						params.put("shorturl", scaned_url);
						// One PostDataHandler is created on first use and reused for later
						// submits.
						if(postDataHandler == null){
							postDataHandler = new PostDataHandler(this);
						}
						// Both branches send the same GET parameters and differ only in the
						// endpoint. The logged string is that URL with the parameters appended as
						// a query string.
						if(newInterface){
							/* 新接口 */
							MyDebugUtils.i(TAG + "商户速录：", AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.SHOPMAIL.SHOPINPUT + "", params));
							HttpUtil.getClient().get(ApiUrls.SHOPMAIL.SHOPINPUT, params, new BaseBooleanHandler(this, postDataHandler, BaseBooleanResponse.class));
						}else {
							/* 旧接口 */
							MyDebugUtils.i(TAG + "商户速录：", AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.AGENT.SHOP_CREATE + "", params));
							HttpUtil.getClient().get(ApiUrls.AGENT.SHOP_CREATE, params, new BaseBooleanHandler(this, postDataHandler, BaseBooleanResponse.class));
						}
					}
				}
			}
		}
	}

	/**
	 * The null check lets the validation paths call this even if dialog_loading was never created.
	 */
	private void dismissLoading() {
		if (dialog_loading != null) {
			dialog_loading.dismiss();
		}
	}

	/* 上传图片 */
	public void uploadPictrues() {
		RequestParams params = new RequestParams();
		try {
			MyDebugUtils.i(TAG, "上传img图片 logo_path ："+logo_path);
			// Putting a File throws FileNotFoundException when the file is missing. In that case
			// the upload is abandoned and no shop data is sent.
			params.put("Filedata", new File(logo_path));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "上传失败,图片不存在", Toast.LENGTH_SHORT).show();
			MyDebugUtils.e(TAG, "图片文件创建异常,文件Uri:" + logo_path);
			dismissLoading();
			return;
		}
		// Builds a string only for the log line below; no request is made here.
		String result_json = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.UPLOAD.URL, params);
		MyDebugUtils.i(TAG, "upBgImage ："+result_json);
		if(uploadPictureHandler == null){
			uploadPictureHandler = new UploadPictureHandler(this);
		}
		// The upload is a POST, and UploadImageHandler reports back through uploadPictureHandler,
		// whose success case continues to submitShopData. The loading dialog therefore stays up
		// across both requests.
		HttpUtil.getClient().post(ApiUrls.UPLOAD.URL, params, new UploadImageHandler(this,
				uploadPictureHandler, UploadPictruesResponse.class));
	}

	/* 静态内部类 */
	private static class UploadPictureHandler extends Handler {
		/**
		 * The weak reference lets a finished activity be collected while a reply is pending. A
		 * message arriving after that is only logged.
		 */
		private final WeakReference<ShopInputActivity> wrActivity;

		public UploadPictureHandler(ShopInputActivity sia) {
			this.wrActivity = new WeakReference<>(sia);
		}

		@Override
		public void handleMessage(Message msg) {
			ShopInputActivity innerActivity = wrActivity.get();
			if (innerActivity == null) {
				MyDebugUtils.e("ShopInputActivity", "ShopInputActivity 为null 已经被回收");
			} else {
				switch (msg.what) {
					// msg.obj carries the UploadPictruesResponse. Its file value must be stored
					// before submitShopData reads logoimg_uploadpath into imagepath.
					case Constants.LOAD_DATA_SUCCESS: // 上传成功
						MyDebugUtils.i("ShopInputActivity", "头像保存成功");
						// 保存到上传头像地址
						innerActivity.logoimg_uploadpath = ((UploadPictruesResponse)msg.obj).getFile();
						// 提交信息
						innerActivity.submitShopData();
						break;
					/* 上传失败 */
					case Constants.LOAD_DATA_FAILED:
						// On upload failure the shop data is not submitted.
						MyDebugUtils.i("ShopInputActivity", "上传头像失败");
						Tos.show("上传图片到服务器失败~ >.<");
						innerActivity.dialog_loading.dismiss();
						break;
					default:
						break;
				}
			}
		}
	}

	/* 静态内部类 */
	private static class PostDataHandler extends Handler {
		/**
		 * Same weak-reference pattern as UploadPictureHandler, here for the reply to the shop data
		 * request.
		 */
		private final WeakReference<ShopInputActivity> weakActivity;

		public PostDataHandler(ShopInputActivity sia) {
			this.weakActivity = new WeakReference<>(sia);
		}

		@Override
		public void handleMessage(Message msg) {
			ShopInputActivity strongActivity = weakActivity.get(); // 获取强引用
			if (strongActivity == null) {
				MyDebugUtils.e("ShopInputActivity", "ShopInputActivity 已经被回收");
			} else {
				switch (msg.what) {
					case Constants.LOAD_DATA_SUCCESS: //成功
						MyDebugUtils.i(strongActivity.TAG, "LOAD_DATA_SUCCESS");
						// Success dismisses the dialog and closes the screen after the toast.
						strongActivity.dialog_loading.dismiss();
						Tos.show("录入成功~！");
						strongActivity.finish();
						break;
					case Constants.LOAD_DATA_FAILED: //失败
						MyDebugUtils.i(strongActivity.TAG, "LOAD_DATA_FAILED");
						strongActivity.dialog_loading.dismiss();
						// The text of msg.obj is shown as the failure message, and the screen
						// stays open so the user can submit again.
						Tos.show(msg.obj.toString());
						break;
					default:
						break;
				}
			}
		}
	}


	/* onDestroy */
	@Override
	public void onDestroy() {
		// Messages already queued on either handler are removed so that they are not handled for a
		// destroyed screen. Either handler may still be null if no submit created it.
		super.onDestroy();
		MyDebugUtils.i(TAG, "onDestroy");
		/* 清空所有Message和Runnable */
		if(uploadPictureHandler != null){
			uploadPictureHandler.removeCallbacksAndMessages(null);
		}
		if(postDataHandler != null){
			postDataHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
