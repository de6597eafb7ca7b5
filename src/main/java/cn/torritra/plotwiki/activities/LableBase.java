/*
 * Collects a business name and photo, then either posts them as a basic record or hands them on to
 * the fuller form. The photo comes from one of two sources. The camera writes temp.jpg to external
 * storage and is then cropped only for the preview. A gallery pick has its URI resolved to a file
 * path. Both submit buttons record submitType and, once a name and photo exist, start an
 * ImageUploadTask on a background thread that reports to handler. submit reads the shared
 * LocationHolder values and, by submitType, either posts the basic record (opening NewBusiness
 * when isSuccess is "1") or passes everything to LablePerfect.
 */
package cn.torritra.plotwiki.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.torritra.baidumap.LocationHolder;
import cn.torritra.net.HttpManager;
import cn.torritra.net.ImageUploadTask;
import cn.torritra.net.NetworkUtils;
import cn.torritra.plotwiki.BaseActivity;
import cn.torritra.plotwiki.R;
import cn.torritra.widget.HeaderBar;

import com.a.a.a.r;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/** 给一个商家或机构打标签
 *  填写商家基本信息
 */

public class LableBase extends BaseActivity implements View.OnClickListener{

	private HeaderBar headerBar;
	private EditText  nameInput;
	private ImageView pictureView;
	private Button submitButton;
	private Button continueButton;

	public Uri imageUri = null;// 下标签图片的uri
	private Uri tempImageUri;

	private String busName    = "";
	/**
	 * Empty until an image is picked, and validateAndSubmit refuses to upload while it is empty. A
	 * failed gallery pick resets it to empty.
	 */
	private String imagePath  = ""; //本地图片路径
	private String uploadImagePath = null;
	private String photoPath = null;
	/**
	 * Package-visible and starts empty. submitBasicInfo and openPerfect send whatever value it
	 * holds when they run.
	 */
	String imageUrl = ""; //上传后服务器上的图片路径
	private String address    = "";

	/**
	 * Filled only by loadLocation, so these stay 0.0 until submit runs.
	 */
	private double latitude;
	private double longitude;

	private String userId = "";

	private int submitType; //1:点击立即提交； 2：点击继续完善；
	private boolean isSubmitBase = false;
	/**
	 * Shown by submit and not cancellable. It is dismissed by AddBusinessHandler.a(), by
	 * submitBasicInfo when offline, or directly by submit for submitType 2.
	 */
	public ProgressDialog progressDialog4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.label_1);
		initViews();
	}

	private void initViews() {
		headerBar = (HeaderBar) findViewById(R.id.hb_lable_b);
		headerBar.setTitle("标注一个商家或机构");

		nameInput = (EditText) findViewById(R.id.et_lable_name);

		pictureView = (ImageView) findViewById(R.id.imv_lable_picture);
		pictureView.setImageDrawable(getResources().getDrawable(R.drawable.mycenter_iv_userimg));

		submitButton = (Button) findViewById(R.id.bt_lable_submit);
		continueButton = (Button) findViewById(R.id.bt_lable_continue);

		// Same file the camera branch of PickImageListener writes and that onActivityResult
		// rebuilds as temp.jpg.
		tempImageUri = getExternalFileUri("temp.jpg");

		userId = NetworkUtils.getUserId();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.imv_lable_picture:
			Log.i("tag", "点击了图片");
			AlertDialog dialog = new AlertDialog.Builder(this)
			.setTitle("上传照片")
			.setItems(new String[] { "手机拍照", "手机相册" },
					new PickImageListener()).create();
			dialog.show();
			break;

		case R.id.bt_lable_submit:
			Log.i("tag", "点击了立刻提交");
			submitType = 1;
			validateAndSubmit();
			break;

		case R.id.bt_lable_continue:
			Log.i("tag", "点击了继续完善");
			submitType = 2;
			validateAndSubmit();
			break;

		default:
			break;
		}
	}

	/**
	 * 在提交之前要验证一下用户必填项是否填写
	 */
	private void validateAndSubmit() {
		busName = nameInput.getText().toString();
		Log.i("tag", "busname"+busName);
		// Both the name and a picked image are required. The text is not trimmed, so a name of
		// only spaces passes.
		if (busName.equals("")|| imagePath.equals("")) {
			Toast.makeText(this, "*号为必填项，请继续填写完整", Toast.LENGTH_SHORT).show();
		} else {
			   uploadImage();
		}
	}

	private void uploadImage() {
		// When offline, nothing is uploaded and no message is shown.
		if (NetworkUtils.isNetworkAvailable(this)) {
			// The upload runs on a plain thread and reports its outcome through handler.
			ImageUploadTask uploadTask = new ImageUploadTask(handler,makeFile(imagePath));
			new Thread(uploadTask).start();
			// Records which local file was handed to the upload.
			uploadImagePath = imagePath;
		}
	}

	private File makeFile(String path) {
		return new File(path);
	}

	private Uri getExternalFileUri(String fileName) {
		return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));
	}

	// 接收图片上传线程的结果
	Handler handler = new ImageUploadHandler(this);

	/**
	 * 选图监听器
	 */
	private class PickImageListener implements
	android.content.DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the index of the tapped dialog item: 0 is the camera and 1 is the gallery.
			// Request code 1 leads on to the crop step, while request code 0 is handled as a
			// gallery result.
			if (which == 0) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera is told to write its full-size photo to temp.jpg instead of returning
				// it in the result. onActivityResult then rebuilds the same path.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
						.fromFile(new File(Environment
								.getExternalStorageDirectory(), "temp.jpg")));
				System.out.println("============="
						+ Environment.getExternalStorageDirectory());
				startActivityForResult(intent, 1);
			} else if (which == 1) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, 0);
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera, gallery or crop leaves imagePath and the preview unchanged.
		if (resultCode != Activity.RESULT_OK) {
			Log.e("TAG", "ActivityResult resultCode error");
			return;
		}
		if (requestCode == 1) {//调用相机
			String img_path2 = Environment.getExternalStorageDirectory()+"/temp.jpg";
			File picture = new File(Environment.getExternalStorageDirectory()+"/temp.jpg");
			// imagePath points at the uncropped photo. The crop below only changes the preview, so
			// the full photo is what gets uploaded.
			imagePath = img_path2;
			Log.e("tag", "相机：img_path:"+imagePath);
			startCrop(Uri.fromFile(picture));
		}
		// Crop result: startCrop sets return-data, so the 64x64 bitmap arrives in the extras under
		// "data".
		if (requestCode == 3) {
			// 获取返回数据
			Bundle bundle = data.getExtras();
			// 若返回数据不为null，显示裁剪后的图片
			if (bundle != null) {
				// 获取Bitmap数据
				Bitmap bm = (Bitmap) bundle.getParcelable("data");
				//将Bitmap压缩成JPEG编码，质量为75
				ByteArrayOutputStream baos=new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.JPEG, 75, baos);
				pictureView.setImageBitmap(bm);
			}

		}
		if (requestCode == 0) {//图库
			ContentResolver resolver = getContentResolver();
			Uri originalUri = data.getData();
			try {
				// A bitmap that decodes to null leaves both imagePath and the preview as they
				// were.
				Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);
				if (photo != null) {
					pictureView.setImageBitmap(photo);

					// 获得图片的uri
					Uri u = data.getData();
					// A content URI is resolved to a file path through the MediaStore DATA column.
					// Any other scheme uses the URI path directly. imagePath changes only when the
					// bitmap decoded to non-null, and any exception clears it and resets the preview.
					if (u.getScheme().equals("content")) {
						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor cursor = managedQuery(data.getData(), proj,null, null, null);
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						// Only the first row is read. A null path throws into the catch below,
						// which clears imagePath and restores the default picture.
						cursor.moveToFirst();
						String path = cursor.getString(column_index);
						if (path == null) {
							throw new IllegalStateException("no file path for " + u);
						}
						imagePath = path;
					} else {
						imagePath = data.getData().getPath();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				imagePath = "";
				pictureView.setImageDrawable(getResources().getDrawable(R.drawable.mycenter_iv_userimg));
			}
		}
	}

	/**
	 *
	 * @param uriPath
	 *            源图uri
	 *
	 */

	public void startCrop(Uri uriPath) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		// 照片的Url地址
		intent.setDataAndType(uriPath, "image/*");
		// 设置剪辑显示
		intent.putExtra("crop", "true");
		// 设置剪辑框比例 1:1
		intent.putExtra("aspectX", 1);
		// A 1:1 aspect together with a 64x64 output gives a square thumbnail for the preview.
		intent.putExtra("aspectY", 1);
		// 设置输出图片大小
		intent.putExtra("outputX", 64);
		intent.putExtra("outputY", 64);
		// 设置返回图片数据
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	private void loadLocation(){
		address = LocationHolder.address;
		longitude = LocationHolder.longitude;
		latitude = LocationHolder.latitude;
	}

	/**
	 *  将商家的基本信息提交给服务器
	 */
	private void submitBasicInfo(){
		if (NetworkUtils.isNetworkAvailable(this)) {
			r rp = new r();
			rp.a("userid", userId);
			// Coordinates are sent as decimal strings, so 116.404 becomes "116.404".
			rp.a("long",longitude+"");
			rp.a("lat", latitude+"");
			rp.a("busname",busName);
			rp.a("imagepath", imageUrl);
			// Marks a basic record. LablePerfect posts to the same endpoint with info set to all.
			rp.a("info", "basic");

			HttpManager.getInstance().post("http://shop.example/app/m/p/business/addbus", rp, new AddBusinessHandler());
		} else if (progressDialog4 != null) {
			progressDialog4.dismiss();
		}
	}
	/**
	 *  将基本信息提交给服务器completed后，跳转到NewBusiness页面
	 */
	private void openNewBusiness() {
		Intent intent = new Intent();
		intent.putExtra("type", 1);
		intent.putExtra("name", busName);
		intent.putExtra("img_path", imagePath);
		intent.putExtra("address", address);
		intent.setClass(this, NewBusiness.class);
		startActivity(intent);
		// Finishing removes the form from the back stack, so Back does not return to a form that
		// was already sent.
		this.finish();
	}
	/**
	 * 将已填写的信息传递给完善页面
	 */
	private void openPerfect(){
		Intent intent = new Intent();
		// type 1 selects the branch of LablePerfect.loadIntentData that reads name, imageUrl,
		// img_path, address, mlon and mlat.
		intent.putExtra("type", 1);
		intent.putExtra("isSubmitBase",isSubmitBase);
		intent.putExtra("name", busName);
		intent.putExtra("imageUrl", imageUrl);
		intent.putExtra("img_path", imagePath);
		intent.putExtra("address", address);
		intent.putExtra("mlon", longitude);
		intent.putExtra("mlat", latitude);
		intent.setClass(this, LablePerfect.class);
		startActivity(intent);
		this.finish();
	}

	/**
	 * 读取位置后按提交类型提交基本信息或进入完善页面
	 */
	final void submit(){
		// The dialog cannot be cancelled. For type 1 the response handler (or, offline, submitBasicInfo)
		// dismisses it. For type 2 it is dismissed before the activity finishes.
		progressDialog4 = ProgressDialog.show(this, null, "信息提交中,请稍后...", true, false);
		// Location must be loaded before either branch, since both send the coordinates and the
		// address.
		loadLocation();
		switch (submitType) {
		case 1:
			submitBasicInfo();
			break;
		case 2:
			// Dismissed here because openPerfect finishes this activity, and no response handler
			// would ever close the dialog.
			progressDialog4.dismiss();
			openPerfect();
			break;

		// onClick only ever sets submitType to 1 or 2.
		default:
			break;
		}
	}
	/**
	 *  提交商家请求的handler
	 */
	private class AddBusinessHandler extends com.a.a.a.g{
		@Override
		public void a(Throwable arg0, JSONObject arg1) {
			super.a(arg0, arg1);}

		@Override
		public void a(int arg0, JSONObject arg1) {
			super.a(arg0, arg1);
			Log.i("tag","评论json：    "+arg1.toString());
			try {
				// get throws JSONException when isSuccess is absent, and the catch only prints it,
				// leaving the user on the form. The success test needs the String "1".
				Object result = arg1.get("isSuccess");
				if (result.equals("1")) {
					Toast.makeText(getApplicationContext(), "感谢您又分享给邻居们一个好地方~",Toast.LENGTH_SHORT).show();
					openNewBusiness();
				}else {
					Toast.makeText(getApplicationContext(), "商家基本信息提交失败，请稍后重试",Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void a() {
			super.a();
			// Closes the dialog that submit opened, whether the record was accepted or refused.
			if(progressDialog4 !=null){
				progressDialog4.dismiss();
			}
		}
	}


}
