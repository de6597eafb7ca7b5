/*
 * Screen for posting a new topic, with a title, content and one optional picture, to a plot. The
 * plot id and name come from actionStart extras or, when those are missing, from
 * UserSelectedAddress. Choosing a picture by camera or gallery shows a preview and uploads it at
 * once through HttpUtil, whose reply reaches the handler and fills imageUrl. Submitting from the
 * header's right image checks login and non-empty fields, shows a progress dialog and posts the
 * form. AddTopicResponse closes that dialog and, on success, sets a locally built Topic as the
 * activity result.
 */
package cn.torritra.plotwiki.ui.activity.communications;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.domain.communicate.Topic;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;
import cn.torritra.plotwiki.ui.activity.user.LoginActivity;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.utils.CropImageUtil;
import cn.torritra.plotwiki.utils.DialogUtils;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTopicActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "AddTopicActivity";
    //登录请求码
	public static final int REQ_LOGIN = 105;
    //选择项目请求码
	public static final int REQ_CHOOSE_PLOT = 106;

	ImageView iv_add_img;
	TextView tv_plotname;
	EditText et_content;
    EditText et_title;
	
	long plotId;
	String plotName;
    String title;
	/**
	 * Stays empty until an upload reply is parsed, so a topic sent without a picture, or before
	 * the upload finishes, posts an empty imageUrl.
	 */
	String imageUrl ="";
	/**
	 * A single progress dialog shared by the upload and submit paths; whichever path finishes
	 * dismisses it through DialogUtils.
	 */
	private ProgressDialog dialog;

	public static void actionStart(Context context, long plotId, String plotName) {
		Intent intent = new Intent();
		intent.putExtra("plotId", plotId);
		intent.putExtra("plotName",plotName);
		intent.setClass(context, AddTopicActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addreply);
		userInfoSP=MyApplication.getInstance().getUserinfoSharedPreferences();
		
		Intent intent=getIntent();
		plotId=intent.getLongExtra("plotId",0);
		plotName=intent.getStringExtra("plotName");
		// A missing extra reads as 0, so the id falls back to the selected address and is parsed
		// from its string form.
		if(plotId==0){
			plotId=Long.parseLong(UserSelectedAddress.plotid);
		}
		// A null or empty name likewise falls back to the selected address text.
		if("".equals(plotName)||null==plotName){
			plotName=UserSelectedAddress.plotAddress;
		}

		initView();
	}

	public void initView() {
		iv_add_img = (ImageView) findViewById(R.id.addreply_iv_add_img);
		tv_plotname = (TextView) findViewById(R.id.addreply_tv_plotname);

		tv_plotname.setOnClickListener(this);
		iv_add_img.setOnClickListener(this);
		et_content = (EditText) findViewById(R.id.et_content);
        et_title = (EditText) findViewById(R.id.et_title);
		et_content.setHint(getResources().getString(R.string.add_topic_content));
        et_title.setVisibility(View.VISIBLE);
		HeaderBar headerBar = (HeaderBar) findViewById(R.id.headerbar);
		headerBar.setTitle("发表话题");
		headerBar.setOtherimgDrawable(R.drawable.complete);
		headerBar.setOtherimgVisible();
		// The right-hand image acts as the submit button and is handled as headbar_img_right in
		// onClick.
		headerBar.setOtherimgClickListener(this);
		tv_plotname.setText(plotName);
	}
	
	private class cameraListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the index into the item array built in onClick: 0 is the camera and 1 the
			// album.
			if (which == 0) {
				dialog.dismiss();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the photo to CropImageUtil.imageUri, and onActivityResult
				// reads that URI instead of the result intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, CropImageUtil.imageUri);
				startActivityForResult(intent, CropImageUtil.REQ_CODE_CAMERA);
			} else if (which == 1) {
				dialog.dismiss();
				try {
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent, CropImageUtil.REQ_CODE_LOCAL_PHOTO);
				} catch (Exception e) {
					// If starting ACTION_PICK throws, GET_CONTENT is tried instead; a second
					// failure is ignored, so nothing opens.
					try {
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(intent, CropImageUtil.REQ_CODE_LOCAL_PHOTO);
					} catch (Exception e1) {

					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addreply_iv_add_img:
			new AlertDialog.Builder(this).setTitle("上传照片").setItems(new String[] { "手机拍照", "手机相册" }, new cameraListener()).create()
					.show();
			break;
		case R.id.headbar_img_right:

			// This check uses the in-memory login flag, and requestAddTopic checks the stored user
			// id again. The login started here is not for a result, so it does not retry the
			// submit.
			if (UserLoginInfo.isLoginState) {
				MyDebugUtils.i(TAG,"用户是否登录:"+UserLoginInfo.isLoginState);
				// If either field is empty, the submit stops before any dialog is shown;
				// whitespace-only text still passes.
				if (et_content.getText().toString().equals("") || et_title.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(),"帖子的标题和内容不能为空",Toast.LENGTH_SHORT).show();
				} else {
					dialog = DialogUtils.showDialog(this);
					requestAddTopic();
				}
			} else {
				LoginActivity.actionStart(this);
			}


			break;
		default:
			break;
		}
	}
	
	/**
	 * 提交话题
	 */
	private void requestAddTopic() {
		// An empty stored user id opens login for REQ_LOGIN, and onActivityResult then calls this
		// method again once a user id is stored.
		String userId = userInfoSP.getString("userid", "");
		if (userId.equals("")) {
			Toast.makeText(this, "您尚未登录，请先登录", Toast.LENGTH_SHORT).show();
			LoginActivity.actionAskForResult(this, REQ_LOGIN,true);
		} else {
			// Every value is sent as a string; the "" + joins turn the ids into text.
			RequestParams params=new RequestParams();
			params.put("userid", "" + userId);
			params.put("plotid", "" + plotId);
            // Kept in a field because AddTopicResponse reuses it to build the returned Topic.
            title = et_title.getText().toString();
			params.put("title", title);
			String content = dealContent(et_content.getText().toString());
			MyDebugUtils.i(TAG, content);
			params.put("content", content);
			params.put("imageUrl", imageUrl);
			MyDebugUtils.i(TAG, "发起请求" + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.TOPIC.SECURITY_ADD_TOPIC, params));
			HttpUtil.getClient().post(ApiUrls.TOPIC.SECURITY_ADD_TOPIC, params, new AddTopicResponse());
		}
	}

	/**
	 * Turns line breaks into the "</br>" markup sent with the post; for example, "a\nb" becomes
	 * "a</br>b".
	 */
	private String dealContent(String content) {
		return content.replace("\n", "</br>");
	}

	/**
	 *  上传话题图片
	 * @param imageUri
	 */
	private void saveAvatar(Uri imageUri) {
		File file;
		// Decodes the chosen image, saves it again as "addTopic_img" and uploads that file as form
		// field "Filedata", with the reply arriving in handler. If the re-save throws IOException,
		// the originally resolved file is uploaded instead. A FileNotFoundException from the
		// reading steps closes the dialog and shows a failure toast.
		CropImageUtil cropImageUtil = new CropImageUtil(this);
		try {
			file = new File(cropImageUtil.getFilePath(imageUri));
			Bitmap bitmap = CropImageUtil.decodeFile(file);
			try {
				file = CropImageUtil.saveBitmap2file(bitmap, "addTopic_img");
			} catch (IOException e) {
				e.printStackTrace();
			}
			String apiPath = ApiUrls.IMAGE.UPLOADTOPICIMG;
			String[] paramName = {"key"};
			String[] params = {"<UPLOAD_KEY>"};
			HttpUtil httpUtil = new HttpUtil(handler);
			httpUtil.uploadFile(file, "Filedata", apiPath, paramName, params);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			DialogUtils.dialogDismiss(dialog);
			Toast.makeText(this, "图片上传失败", Toast.LENGTH_SHORT).show();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only what 6 is handled, and any other message is ignored. The dialog is closed
			// before the reply is checked, so it also closes when an upload fails.
			case 6:
				String url;
				Bundle bundle = msg.getData();
				url = bundle.getString("url");
				String result = bundle.getString("result");
				DialogUtils.dialogDismiss(dialog);
				// A null, empty or "error" reply leaves imageUrl unchanged, as does a reply for
				// another URL or JSON that cannot be parsed.
				if (result != null && !result.equals("") && !result.equals("error")) {
					if (url != null && url.equals(ApiUrls.IMAGE.UPLOADTOPICIMG)) {
						String imageId;
						String servicePath;
						try {
							JSONObject json = new JSONObject(result);
							servicePath = json.getString("server");
							imageId = json.getString("file");
							// Joins the server prefix to the file name; for example, server "S/"
							// and file "x.jpg" give "S/x.jpg".
							imageUrl = servicePath + imageId;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri imageUri;
		switch (requestCode) {
		case CropImageUtil.REQ_CODE_LOCAL_PHOTO:// 从相册中选择图片
			// The gallery branch runs on any non-null data, whatever the resultCode.
			if (data != null) {
				dialog = DialogUtils.showDialog("正在上传图片...", this);
				imageUri = data.getData();
				MyDebugUtils.i("图片存放的地址", imageUri.toString());
				ImageLoader.getInstance().displayImage(imageUri.toString(), iv_add_img);
				saveAvatar(imageUri);
			}
			break;
		case CropImageUtil.REQ_CODE_CAMERA: // 拍照
			// A camera result carries its picture at CropImageUtil.imageUri, so only RESULT_OK is
			// checked.
			if (resultCode == RESULT_OK) {
				dialog = DialogUtils.showDialog("正在上传图片...", this);
				MyDebugUtils.i("图片存放的地址", CropImageUtil.imageUri.toString());
				ImageLoader.getInstance().displayImage(CropImageUtil.imageUri.toString(), iv_add_img);
				saveAvatar(CropImageUtil.imageUri);
			}
			break;
		case REQ_LOGIN:
			// Returning from login retries the submit once a user id is stored; otherwise the
			// progress dialog is closed.
			if (userInfoSP.getString("userid", "").equals("")) {
				DialogUtils.dialogDismiss(dialog);
			} else {
				requestAddTopic();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class AddTopicResponse extends BaseJsonHandler {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject message) {
			try {
				MyDebugUtils.i(TAG, "message" + message);
				// The casts expect isSuccess as a string and topicid as an integer. Any isSuccess
				// other than "1" does nothing here beyond the dialog closing in onFinish.
				String isSuccess = (String) message.get("isSuccess");
				if (isSuccess.equals("1")) {
					//发表帖子成功，返回新帖子
					int topicId = (Integer) message.get("topicid");
					String userName = userInfoSP.getString("name", ""); //用户名永远都是自己
					// The returned Topic is built on the device from fixed content text, the
					// current local time as its send time, an empty image list and the stored user
					// name.
					String content = "简介";
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date date = new Date();
					String sendTime = sdf.format(date);
					ArrayList<String> img_url = new ArrayList<String>();
					Topic topic = new Topic(topicId, title, sendTime, userName, content, img_url, 3);
					Intent intent = new Intent();
					intent.putExtra("topic", topic);
					// Only the result is set here; the screen stays open until the user leaves it.
					setResult(RESULT_OK, intent);
					Toast.makeText(AddTopicActivity.this, "增加帖子成功！", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			Toast.makeText(getApplicationContext(), "提交失败请,稍后再试", Toast.LENGTH_SHORT).show();
			MyDebugUtils.e(TAG, "" + errorResponse, throwable);
		}

		@Override
		public void onFinish() {
			// Runs after both success and failure, so the submit dialog closes here either way.
			DialogUtils.dialogDismiss(dialog);
			MyDebugUtils.i(TAG, "请求结束");
			super.onFinish();
		}
	}
}
