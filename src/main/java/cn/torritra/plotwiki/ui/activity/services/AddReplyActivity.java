/*
 * Screen for writing a reply to a topic, optionally with one picture from the camera or gallery.
 * The topic and plot ids come from intent extras. A picked image goes through onActivityResult to
 * saveAvatar, which uploads it; the upload result reaches mHandler as message 6 and sets imageUrl.
 * The header's right image calls requestAddReply, which checks the text and the login, then posts
 * the reply with the current imageUrl. If the post is sent before the upload result arrives, it
 * carries the earlier imageUrl, which starts empty. AddReplyResponse finishes with code 113 on
 * success.
 */
package cn.torritra.plotwiki.ui.activity.services;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;
import cn.torritra.plotwiki.ui.activity.communications.TopicRepliesActivity;
import cn.torritra.plotwiki.ui.activity.user.LoginActivity;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.utils.CropImageUtil;
import cn.torritra.plotwiki.utils.DialogUtils;
import cn.torritra.plotwiki.utils.FileUtils;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.ImageUtils;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AddReplyActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "AddReplyActivity";
	/**
	 * Request code for the login screen; the REQ_LOGIN case in onActivityResult retries the
	 * submission when login returns.
	 */
	private final int REQ_LOGIN = 105;

	ImageView iv_add_img;
	long topicid;
	long plotid;
	LinearLayout ll_add_img;
	TextView iv_plot_name;
	EditText et_content;
	private ProgressDialog dialog;

	/**
	 * When run on a worker thread, it waits two seconds and then sends message 0, whose handler
	 * case dismisses the dialog, shows a toast and finishes.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				Thread.sleep(2000);
				mHandler.sendEmptyMessage(0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Set only by handler case 6; sent unchanged with each reply.
	 */
	private String imageUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addreply);
		Intent intent = getIntent();
		// A missing extra gives 0 for either id.
		topicid = intent.getLongExtra("topicId", 0);
		plotid = intent.getLongExtra("plotId", 0);
		initView();
	}

	public void initView() {
		iv_add_img = (ImageView) findViewById(R.id.addreply_iv_add_img);
		iv_add_img.setOnClickListener(this);
		ll_add_img = (LinearLayout) findViewById(R.id.ll_addreply_addimg);
		ll_add_img.setOnClickListener(this);
		iv_plot_name = (TextView) findViewById(R.id.addreply_tv_plotname);
		iv_plot_name.setVisibility(View.GONE);
		et_content = (EditText) findViewById(R.id.et_content);
		HeaderBar headerBar = (HeaderBar) findViewById(R.id.headerbar);
		headerBar.setTitle("发布");// 设置标题
		headerBar.setOtherimgDrawable(R.drawable.complete);// 设置图片显示
		headerBar.setOtherimgVisible();// 展示横条右侧图片
		headerBar.setOtherimgClickListener(this);// 添加点击图片监听事件
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the row and the image open the same camera/gallery chooser.
		case R.id.ll_addreply_addimg:
		case R.id.addreply_iv_add_img:
			new AlertDialog.Builder(this).setTitle("上传照片")
					.setItems(new String[] { "手机拍照", "手机相册" }, new cameraListener())
					.create().show();
			break;
		case R.id.headbar_img_right:// 添加完成跳转
			requestAddReply();
			break;
		default:
			break;
		}
	}

	private void requestAddReply() {
		// Newlines are converted before the empty check, so "a\nb" is sent as "a</br>b". Only text
		// of zero length is rejected; spaces alone pass.
		String content = dealContent(et_content.getText().toString());
		if (content.equals("")) {
			Toast.makeText(this, "提交的内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// An empty stored userid means not logged in.
		String userid = userInfoSP.getString("userid", "");
		if (userid.equals("")) {
			Toast.makeText(this, "您尚未登录，请先登录", Toast.LENGTH_SHORT).show();
			LoginActivity.actionAskForResult(this, REQ_LOGIN, true);
			return;
		}
		// The dialog appears only after both checks pass; AddReplyResponse.onFinish dismisses it
		// whether the post succeeds or fails.
		dialog = DialogUtils.showDialog(this);

		RequestParams requestParams = new RequestParams();
		requestParams.put("userid", userid + "");
		requestParams.put("plotid", plotid + "");
		requestParams.put("topicid", topicid + "");
		android.util.Log.i("topicid", topicid + "");
		requestParams.put("replyid", "");
		requestParams.put("content", content);
		requestParams.put("imageUrl", imageUrl);
		Log.e("imageUrl", imageUrl);
		android.util.Log.i("发起请求", AsyncHttpClient.getUrlWithQueryString(false,
				ApiUrls.TOPIC.SECURITY_REPLY_TOPIC, requestParams));
		HttpUtil.getClient().post(ApiUrls.TOPIC.SECURITY_REPLY_TOPIC,
				requestParams, new AddReplyResponse());
	}

	private class AddReplyResponse extends BaseJsonHandler {
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject response) {
			Toast.makeText(AddReplyActivity.this, "网络出故障了，请稍后再试",
					Toast.LENGTH_SHORT).show();
			MyDebugUtils.e(TAG, "" + response, throwable);
		}

		@Override
		public void onFinish() {
			DialogUtils.dialogDismiss(dialog);
			super.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			try {
				android.util.Log.i("message", response + "");
				// Only the string "1" counts as success; any other value leaves the screen open,
				// with only the dialog closed in onFinish.
				String isSuccess = (String) response.get("isSuccess");
				if (isSuccess.equals("1")) {
					Intent intent = new Intent(AddReplyActivity.this,
							TopicRepliesActivity.class);
					// Code 113 tells the caller that a reply was added.
					setResult(113, intent);
					finish();
					Toast.makeText(AddReplyActivity.this, "添加回复成功！",
							Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	private String dealContent(String content) {
		return content.replace("\n", "</br>");
	}

	/**
	 * 拍照和相册的点击事件
	 * 
	 */
	private class cameraListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Item 0 is the camera and item 1 is the gallery, in the order of the array passed to
			// setItems.
			if (which == 0) {
				dialog.dismiss();
				// 跳转到相机界面
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes to the shared CropImageUtil.imageUri, which the
				// REQ_CODE_CAMERA case reads back, since the camera returns no data URI.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, CropImageUtil.imageUri);
				startActivityForResult(intent, CropImageUtil.REQ_CODE_CAMERA);
			} else if (which == 1) {
				dialog.dismiss();
				try {
					// ACTION_PICK is tried first. If starting it throws, for example when no app
					// handles it, ACTION_GET_CONTENT is tried; if that also throws, the tap does
					// nothing.
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent, CropImageUtil.REQ_CODE_LOCAL_PHOTO);
				} catch (Exception e) {
					try {
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(intent, CropImageUtil.REQ_CODE_LOCAL_PHOTO);
						return;
					} catch (Exception e2) {
						return;
					}
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CropImageUtil.REQ_CODE_LOCAL_PHOTO:
			// The gallery case checks for data rather than resultCode; a cancelled pick gives no
			// data and is ignored.
			if (data != null) {
				DialogUtils.dialogDismiss(dialog);
				Uri uri = data.getData();
				iv_add_img.setImageURI(uri);
				saveAvatar(uri);// 压缩并上传图片
			}
			break;
		case CropImageUtil.REQ_CODE_CAMERA:
			if (resultCode == RESULT_OK) {
				DialogUtils.dialogDismiss(dialog);
				Uri uri = CropImageUtil.imageUri;
				ImageLoader.getInstance().displayImage(uri.toString(), iv_add_img);
				saveAvatar(uri);
			}
			break;
		case REQ_LOGIN:
			// RESULT_CANCELED only closes the dialog. Any other code retries the submission.
			if (resultCode == RESULT_CANCELED) {
				DialogUtils.dialogDismiss(dialog);
			} else {
				requestAddReply();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 压缩图片并上传到服务器
	 * 
	 * @param uri
	 */
	private void saveAvatar(Uri uri) {
		// 把图片处理一下
		try {
			// The image is scaled to screen size, written to a temp file and uploaded as
			// "Filedata". Any IOException is printed and shown to the user, and imageUrl keeps its old value.
			File tempImageFile = FileUtils.getTempImageFile();
			Bitmap thumbnailByUri = ImageUtils.getThumbnailByUri(
					getContentResolver(), uri, MyApplication.width,
					MyApplication.height);
			File compressBitmapToFile = ImageUtils.compressBitmapToFile(
					thumbnailByUri, tempImageFile);

			String serverPath = ApiUrls.IMAGE.UPLOADTOPICIMG;

			String[] params = { "key" };
			String[] value = { "YOUR_UPLOAD_KEY" };

			// The upload runs asynchronously and reports back to mHandler as message 6 with the
			// "url" and "result" strings.
			new HttpUtil(mHandler).uploadFile(compressBitmapToFile,
					"Filedata", serverPath, params, value);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(this, "图片处理失败，请重新选择", Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "图片处理失败，请重新选择", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Created without a looper argument, so it handles messages on the thread that builds the
	 * activity.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				DialogUtils.dialogDismiss(dialog);
				Toast.makeText(AddReplyActivity.this, "回复成功！", Toast.LENGTH_SHORT)
						.show();
				finish();
				break;
			case 6:
				// 处理图片上传的结果
				Bundle data = msg.getData();
				String url = data.getString("url");
				String result = data.getString("result");
				// A missing, empty or "error" result is dropped without closing the dialog, and
				// imageUrl stays unchanged.
				if (result == null || result.equals("")
						|| result.equals("error")) {
					return;
				}
				// Only results from the topic-image upload URL update imageUrl.
				if (url != null && url.equals(ApiUrls.IMAGE.UPLOADTOPICIMG)) {
					DialogUtils.dialogDismiss(dialog);
					try {
						JSONObject jsobj = new JSONObject(result);
						// The two fields are joined as they are; for example, server "s/" and file
						// "a.jpg" give "s/a.jpg". A JSON error leaves imageUrl unchanged.
						imageUrl = jsobj.getString("server")
								+ jsobj.getString("file");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	};
}
