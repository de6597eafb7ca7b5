/*
 * Screen for writing a new forum topic or a reply, with optional images and one recorded video,
 * which it uploads before posting the text. A non-zero id extra switches it to reply mode, which
 * checks only the content field and hides the title, section label and media button. Publishing
 * runs as a chain driven by the shared handler: the video upload goes first if one is attached,
 * then images upload one at a time, then saveAtom posts the form with the server paths gathered
 * along the way. Each success or failure message re-enables the publish button and closes the
 * progress dialog on failure. The top-right drop-down swaps this screen for the vote or event
 * editor, passing the same forum code, type and back target.
 */
package cn.torritra.plotwiki.ui.activity.atom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.domain.services.shopMail.forumInfo;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.engine.handler.BaseDataHandler;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;
import cn.torritra.plotwiki.ui.activity.other.cropper.CropActivity2;
import cn.torritra.plotwiki.ui.adapter.ImageAdapter;
import cn.torritra.plotwiki.ui.fragment.plot.Forum;
import cn.torritra.plotwiki.ui.fragment.plot.PlotMain;
import cn.torritra.plotwiki.ui.view.HeaderBar5;
import cn.torritra.plotwiki.ui.view.HorizontalListView.HorizontalListView;
import cn.torritra.plotwiki.utils.DialogUtils;
import cn.torritra.plotwiki.utils.DisplayUtil;
import cn.torritra.plotwiki.utils.FileUtils;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.ImageUtils;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.UriUtils;
import cn.torritra.plotwiki.utils.VideoUtils;

import com.android.video.FullVideoActivity;
import com.example.wood.samplevideo.RecordVideoActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.multi_image_selector.MultiImageSelectorActivity;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class AtomEditorActivity extends Activity implements View.OnClickListener, ImageAdapter.ImageClick{

	private static final String TAG = AtomEditorActivity.class.getSimpleName();

	/**
	 * Topic type from the launching intent; saveAtom sends it as topicType only when it is
	 * non-zero, and it is forwarded to the vote and event editors.
	 */
	private int type;	// 帖子类型


	private HeaderBar5 header;
	private EditText title, content;	// 标题、内容
	private TextView mark;	// 版块标识

	/**
	 * Post endpoint, taken from the "url" extra with the default topic-add address as fallback;
	 * the drop-down also derives the vote and event endpoints from it.
	 */
	private String url;	// 发主题地址

	private PopupWindow selectPopupWindow;
	
	/**
	 * Topic being replied to; 0 means a new topic, and initView, checkAtom, onClick and saveAtom
	 * all branch on it.
	 */
	private long id;
	
	/**
	 * Local path of the image sent to cropping, kept so the crop result can replace the same entry
	 * in mSelectPath.
	 */
	private String editPath;
	
	private String videoPath;	// 视频地址，用来加载本地文件
	
	public SharedPreferences userInfoSP;	// 用户信息的share数组
	
	public AsyncHttpClient client = HttpUtil.getClient();
	
	private String forumCode;	// 版块唯一id
	
	private String forumName;	//版块名称
	
	private View picture_select;// 选择图片按钮

	private RelativeLayout video_content;


	private int contentWidth;


	/**
	 * Static, so its value is shared by every instance of this screen; back() reads it to pick
	 * which list screen to reload.
	 */
	private static String backType;

	private String shareContent, shareTitle;	// 分享内容
	
	public final static int UPLOAD_IMAGE_SUCCESS = 0x3001;//上传成功
	
	public final static int UPLOAD_IMAGE_FAIL = 0x3002;//上传失败
	public final static int UPLOAD_ATOM_SUCCESS = 0x3004;//上传成功
	public final static int UPLOAD_ATOM_FAIL = 0x3005;//上传失败
	public final static int FILE_NOT_FIND = 0x3006;//文件没有找到
	public final static int UPLOAD_VIDEO_SUCCESS = 0x3007;//上传成功
	public final static int UPLOAD_VIDEO_FAIL = 0x3008;//上传失败
	private ProgressDialog progressDialog;
	private View publish;
	
	/**
	 * Every upload callback reports here, so each step of the publish chain starts from one place
	 * and the UI changes happen on the thread that owns this handler.
	 */
	Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// The video is done; continue with the images if any are selected, otherwise post
				// the topic right away.
				case UPLOAD_VIDEO_SUCCESS: // 视频上传成功
					if (!saveImages()){
						saveAtom();
					}
					break;
				case UPLOAD_IMAGE_SUCCESS://图片上传成功
					saveAtom();
					break;
				case UPLOAD_ATOM_SUCCESS://发帖成功
					if (progressDialog.isShowing()) {
						progressDialog.setMessage("发布成功");
					}
					// Leaves the success text visible for 2000 ms before closing the dialog and
					// leaving through back(), so list screens reload.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							DialogUtils.dialogDismiss(progressDialog);
							back();
						}
					},2000);
					// The button was disabled when publishing started; each final outcome below
					// turns it back on.
					publish.setEnabled(true);
					break;
				case UPLOAD_ATOM_FAIL://发帖失败
					DialogUtils.dialogDismiss(progressDialog);
					if (msg.obj == null) {
						MyDebugUtils.toast(getApplicationContext(), "发布失败,请检查您的网络");
					} else {
						MyDebugUtils.toast(getApplicationContext(), (String) msg.obj);
					}
					publish.setEnabled(true);
					break;
				case FILE_NOT_FIND://文件未找到
					DialogUtils.dialogDismiss(progressDialog);
					MyDebugUtils.toast(getApplicationContext(),(String) msg.obj);
					publish.setEnabled(true);
					break;
				case UPLOAD_VIDEO_FAIL: // 视频上传失败
					DialogUtils.dialogDismiss(progressDialog);
					if (msg.obj == null) {
						MyDebugUtils.toast(getApplicationContext(), "发布失败,请检查您的网络");
					} else {
						MyDebugUtils.toast(getApplicationContext(), (String) msg.obj);
					}
					publish.setEnabled(true);
					break;
				case UPLOAD_IMAGE_FAIL:
					DialogUtils.dialogDismiss(progressDialog);
					if (msg.obj == null) {
						MyDebugUtils.toast(getApplicationContext(), "发布失败,请检查您的网络");
					} else {
						MyDebugUtils.toast(getApplicationContext(), (String) msg.obj);
					}
					publish.setEnabled(true);
					break;
				// The forum-name request from initData ends here, and msg.obj is expected to be a
				// forumInfo whose name fills the section label.
				case Constants.LOAD_DATA_SUCCESS: //根据id获取相应圈子的名称

					forumInfo bean = (forumInfo)msg.obj;
					forumName=bean.getName();
					mark.setText(forumName);
					
					break;
				default:
					break;
			}
			
		}
	};

	private static final int REQUEST_IMAGE = 2;
	private static final int REQUEST_CODE_CROP = 3;
	private static final int SELECTEDMODE = 1; // 选择图片模式（单选 或 多选）
	private static final boolean SHOWCAMERA = true; // 是否显示相机
	private static final int MAXNUM = 6; // 最大可选图片数量
	
	public static final String CROP_IMAGE_URI = "crop_image_uri";		// 修剪后保存的图片位置
	
	/**
	 * Local paths of the selected images, in upload order; null until the picker first returns a
	 * result.
	 */
	private ArrayList<String> mSelectPath;
	

	private ImageView backImage;	// 视频缩略图


	public final static int REQUEST_VIDEO = 4;
	/**
	 * Server URLs of images already uploaded during the current publish; its size is also the
	 * index of the next image to upload.
	 */
	private ArrayList<String> mResultPath;

	private String mResultVideoPath;	// 服务器返回的视频地址
	private String mResultFramePath;	// 服务器返回的视频第一帧地址
	
	private HorizontalListView horizontalGroup;
	
	ImageAdapter imageAdapter;


	/**
	 * Size of the drop-down, measured after the header is laid out so the popup fills the screen
	 * below the header.
	 */
	private int popupWidth;
	private int popupHeight;
	
	/**
	 * initData must run before initView, because initView reads id and the shared text; initView
	 * must run before the adapter and click setup, which use the views it finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	// 标题隐藏
		setContentView(R.layout.activity_atomeditor);
		
		initData();
		
		initView();
		
		initAdapter();
		
		initClick();
	}
	
	/**
	 * Called when the image picker, crop screen or video recorder returns. Cancelled results skip
	 * the switch, but the image strip visibility is still updated afterwards.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_IMAGE: // 选择图片进行展示
					// The picker returns the whole new selection, which replaces the old list
					// instead of being added to it.
					mSelectPath = data.getStringArrayListExtra("select_result");
					imageAdapter.setData(mSelectPath);
					break;
				case REQUEST_CODE_CROP:	// 裁剪完成
					if (null == data) {
						MyDebugUtils.e(TAG, "剪切返回的值是空");
						return;
					}
					String cropPath = data.getStringExtra(CROP_IMAGE_URI);	// 裁剪图片uri
					MyDebugUtils.i(TAG, "剪切后的路径为:" + cropPath);
					// 把原来的图片地址替换成现在的裁剪后的图片地址
					mSelectPath.set(mSelectPath.indexOf(editPath), cropPath);	
					imageAdapter.setData(mSelectPath);
					break;
				case REQUEST_VIDEO:	// 录制视频
					videoPath = data.getStringExtra("path");	// 取得播放的视频地址
					MyDebugUtils.i(TAG, "录制视频的路径为：" + videoPath);
					// The container has two children until the first video is added; the play icon
					// added below makes it three, so this sizing runs only once.
					if (video_content.getChildCount() == 2) {
						// 第一次添加视频时重新设定宽高并添加播放图标
						contentWidth = (MyApplication.width - getResources().getDimensionPixelSize(R.dimen.unify_margin) * 3)/ 2;
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) video_content.getLayoutParams();
						lp.width = contentWidth;
						lp.height = contentWidth;
						video_content.setLayoutParams(lp);
						ImageView imageView = new ImageView(this);		// 创建视频播放图标
						RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(contentWidth / 3, contentWidth / 3);
						imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						imageView.setLayoutParams(imageParams);
						ImageUtils.displayImage("drawable://2130837884", imageView);
						video_content.addView(imageView);	// 添加播放图标
						View view = video_content.findViewById(R.id.delete);// 删除按钮
						view.setOnClickListener(this);
						backImage = (ImageView) video_content.findViewById(R.id.image);
					}
					// The first frame, scaled to the square cell, serves as the thumbnail; a later
					// recording only replaces this bitmap.
					Bitmap bitmap = VideoUtils.FirstFrame(videoPath, contentWidth, contentWidth);
					backImage.setImageBitmap(bitmap);
					video_content.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
		// The image strip shows only while at least one image is selected, including after
		// deletions made through the adapter.
		if (mSelectPath != null && mSelectPath.size() != 0) {
			horizontalGroup.setVisibility(View.VISIBLE);
		} else {
			horizontalGroup.setVisibility(View.GONE);
		}
	}
	
	private void initData() {
		userInfoSP = MyApplication.getInstance().getUserinfoSharedPreferences();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The bundle default is used when the caller passes no url extra.
		url = bundle.getString("url",ApiUrls.TOPIC.SECURITY_ADD_TOPIC);
		type = intent.getIntExtra("type", 0);
		id = intent.getLongExtra("id", 0);
		forumCode = intent.getStringExtra("forumCode");

		backType = intent.getStringExtra("backType");

		// Text shared in from another app through the standard send intent, used to pre-fill the
		// content of a new topic.
		shareContent = intent.getStringExtra(Intent.EXTRA_TEXT);	// 取出分享的文本内容
		shareTitle = intent.getStringExtra("title"); // 截屏分享的标题
		// Only a non-blank forum code triggers the lookup of the section name; otherwise the label
		// keeps its layout text.
		if (!TextUtils.isBlank(forumCode)) {
			//根据id获取相应圈子的名称
			RequestParams params1=new RequestParams();
			params1.put("code", forumCode);
			params1.put("siteId", UserSelectedAddress.siteid);
			String url1=AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.SHOPMAIL.FORUMNAME, params1);
			MyDebugUtils.d(TAG,"请求版块名称的url:"+url1);
			HttpUtil.get(url1, new BaseDataHandler(this, handler, forumInfo.class, url1));
		}
		
	}

	
	/**
	 * 注册事件
	 */
	private void initClick() {
		// The root content view is registered too, so tapping empty space goes through onClick,
		// which hides the keyboard.
		View viewById = findViewById(android.R.id.content);
		viewById.setOnClickListener(this);
		publish.setOnClickListener(this);
		header.setBack(this);	// 返回键点击事件
		video_content.setOnClickListener(this);
		
		// 注册长按
		registerForContextMenu(picture_select);
		picture_select.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		header = (HeaderBar5)findViewById(R.id.header);
		title = (EditText)findViewById(R.id.title);
		content = (EditText)findViewById(R.id.content);
		horizontalGroup = (HorizontalListView) findViewById(R.id.horizontalGroup);
		mark = (TextView)findViewById(R.id.mark);
		picture_select = findViewById(R.id.picture_select);
		publish = findViewById(R.id.publish);
		video_content = (RelativeLayout) findViewById(R.id.video_content);
		video_content.setVisibility(View.GONE);
		// New topic: show the drop-down arrow and pre-fill shared text; a reply has no title,
		// section or media.
		if (id == 0) {
			header.setTitle("发新帖");
			header.setExtrasShow(true);	// 显示设置
			header.setExtrasOnClickListener(this);	// 添加三角按钮的监听
			// Posted to run after layout, because before that the header has no screen position or
			// measured height.
			header.post(new Runnable() {
				
				@Override
				public void run() {
					int[] location=new int[2];
					header.getLocationOnScreen(location);
					
					int height=header.getMeasuredHeight();
					DisplayMetrics dm1 = getResources().getDisplayMetrics();
					int screenHeight = dm1.heightPixels;
					popupWidth = dm1.widthPixels;
					MyDebugUtils.d(TAG, "popupWidth宽度:"+MyApplication.width);
					MyDebugUtils.d(TAG, "popupWidth宽度:"+popupWidth);
					// Space below the header. Example: a 1920 px screen with the header at y = 75
					// and 150 px tall gives 1695.
					popupHeight =  screenHeight-location[1]-height;
				}
			});
			if (!TextUtils.isBlank(shareContent)) {	// 从分享获得的文本内容不为null
				content.setText(shareContent);
			}
			if (!TextUtils.isBlank(shareTitle)) {	// 屏幕截屏分享的标题
				title.setText(shareTitle);
			}
		}else {
			header.setTitle("回复");//id不为0，回复帖子
			title.setVisibility(View.GONE);
			mark.setVisibility(View.GONE);
			picture_select.setVisibility(View.GONE);
		}
	}

	/**
	 * 创建加载适配器
	 */
	void initAdapter() {
		// mSelectPath is still null here; the adapter gets the real list when the picker returns.
		imageAdapter = new ImageAdapter(this);
		imageAdapter.setData(mSelectPath);
		imageAdapter.setAddImage(this);
		imageAdapter.setImageClick(this);
		// 图片的宽度
		int itemWidht = DisplayUtil.dip2px(this, 75);	// 图片的宽度
		horizontalGroup.setItemWidth(itemWidht);
		horizontalGroup.setAdapter(imageAdapter);
	}
	
	/**
	 * Every click first hides the keyboard, then dispatches by view id.
	 */
	@Override
	public void onClick(View v) {
		hiddenInputMethod(v);	// 收起键盘
		switch (v.getId()) {
			case R.id.publish:// 发布
				if (checkAtom()) {
					if (progressDialog == null) {
						createDialog();
						progressDialog.setMessage("正在发布");
					}
					progressDialog.show();
					// Disabling the button blocks a second publish while uploads are running;
					// handler messages enable it again.
					v.setEnabled(false);
					// Clearing earlier results makes a retry start from the first image instead of
					// adding to a half-finished list.
					if (mResultPath != null) {
						mResultPath.clear();
					}
					mResultVideoPath = null;
					// Starts the chain: video first, then images, then the text post. Each step
					// that starts an upload returns true and lets the handler continue.
					if(!saveVideo()){ // 视频不为空，则上传
						if (!saveImages()){
							saveAtom();
						}
					}
				}else {
					if (id == 0) {
						MyDebugUtils.toast(getApplicationContext(), "标题或内容不能为空");
					}else {
						MyDebugUtils.toast(getApplicationContext(), "内容不能为空");
					}
				}
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
				break;
			case R.id.headbar_line: // 返回键
				back();
				break;
			case R.id.extras:	// 发新贴，上面的下拉菜单
				if (selectPopupWindow == null) {
					createSelectPopupWindow();
				}
				if (selectPopupWindow.isShowing()) {
					selectPopupWindow.dismiss();
				}else {
					selectPopupWindow.showAsDropDown(header, 0, 0);
				}
				break;
			// Clicks on blank space only need the keyboard hidden above.
			case android.R.id.content: // 根View的点击（页面的空白处）
				
				break;

			case R.id.picture_select: // 选择图片
				v.showContextMenu();	// 显示菜单展示
				break;
			// Hiding the container and clearing videoPath is all that is needed to drop the video,
			// since saveVideo checks videoPath.
			case R.id.delete: // 删除视频
				video_content.setVisibility(View.GONE);
				videoPath = null;
				break;
			// Tapping the thumbnail plays the local recording full screen from position 0.
			case R.id.video_content:
				if (!TextUtils.isBlank(videoPath)) {
					Intent videoIntent = new Intent(new Intent(this, FullVideoActivity.class));
					videoIntent.putExtra("video", videoPath);
					videoIntent.putExtra("position", 0);
					startActivity(videoIntent);
				}
				break;
			// Any clicked view whose id matches none of the cases above opens the image picker.
			default:
				selectPictures();
				break;
		}
	}
	
	
	/**
	 * 点击事件收起键盘
	 * @param v
	 */
	void hiddenInputMethod(View v) {
		InputMethodManager inputMethodManager = 
				(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	
	/**
	 * 创建弹出框
	 */
	void createSelectPopupWindow() {
		// Built once on first use and reused; its width and height come from the measurement
		// posted in initView.
		selectPopupWindow = new PopupWindow(this);
		String[] items_atoms = getResources().getStringArray(R.array.post_option);
		ArrayAdapter<String> adapter =
				new ArrayAdapter<String>(this, R.layout.simple_list_item,items_atoms);
		ListView listView = new ListView(this);
		LinearLayout linearLayout = new LinearLayout(this);
		WindowManager.LayoutParams layoutParams =
				new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams listviewParams =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		listView.setLayoutParams(listviewParams);
		linearLayout.setLayoutParams(layoutParams);
		listView.setAdapter(adapter);
		listView.setDividerHeight(2);
		listView.setDivider(new ColorDrawable(getResources().getColor(R.color.bag)));
		// Plain white rows that change to the status-bar colour while pressed.
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, 
				new ColorDrawable(getResources().getColor(R.color.white)));
		stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, 
				new ColorDrawable(getResources().getColor(R.color.statusBar_bag)));
		listView.setSelector(stateListDrawable);
		listView.setBackgroundColor(Color.WHITE);
		linearLayout.addView(listView);
		selectPopupWindow.setContentView(linearLayout);	// 设置内容
		selectPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F3F1EF")));	// 背景
		selectPopupWindow.setWidth(popupWidth);	// 设置显示宽度
		selectPopupWindow.setHeight(popupHeight);
		
		// Tapping the popup area outside the list closes the popup.
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPopupWindow.dismiss();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectPopupWindow.dismiss();
				Intent intent = null;
				// Row 0 opens the vote editor; any other row opens the event editor. Both replace
				// this screen through finish().
				if (position == 0) {
					intent = new Intent(AtomEditorActivity.this, VoteActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Keeps the URL up to its fourth "/" and appends the vote path. Example:
					// "a/b/c/d/e" has slashes at 1, 3, 5 and 7, so the prefix is "a/b/c/d".
					int index = specificCharacter(url, "/", 4);	// 找到第四个“/”在url地址中的位置
					MyDebugUtils.d(TAG, "specificCharacter后的index:"+index);
					String resolveUrl = url.substring(0, index)+"/mob/security/topic/addVoteTopic";
					intent.putExtra("url", url);
					intent.putExtra("resolveUrl", resolveUrl);
					MyDebugUtils.d(TAG, "specificCharacter后的url:"+url);
					intent.putExtra("forumCode", forumCode);
					intent.putExtra("type", type);
					intent.putExtra("backType", backType);
					startActivity(intent);
					AtomEditorActivity.this.overridePendingTransition(R.anim.anim_null, R.anim.anim_null);
					finish();
				}else {
					intent = new Intent(AtomEditorActivity.this, ActivityActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Drops the last path segment. Example: "a/b/c" becomes "a/b" +
					// "/addActivity".
					int index = url.lastIndexOf("/");	// 找到"/"在url地址中的位置
					MyDebugUtils.d(TAG, "ActivityActivity后的index:"+index);
					String resolveUrl =  url.substring(0, index)+"/addActivity";
					intent.putExtra("url", url);
					intent.putExtra("resolveUrl", resolveUrl);
					MyDebugUtils.d(TAG, "ActivityActivity后的url:"+url);
					intent.putExtra("forumCode", forumCode);
					intent.putExtra("type", type);
					intent.putExtra("backType", backType);
					startActivity(intent);
					AtomEditorActivity.this.overridePendingTransition(R.anim.anim_null, R.anim.anim_null);
					finish();
				}
			}
		});
		selectPopupWindow.setAnimationStyle(R.style.PopupAlphaAnimation);
	}
	
	/**
	 * 查找特定字符的索引位置
	 * @param str 字符串
	 * @param fineStr	查找的字符
	 * @param time	第几次出现
	 * @return	索引值，不存在时为0
	 */
	int specificCharacter(String str,String fineStr,int time) {
		// Counts matches from the left, restarting each search one character after the last match,
		// so overlapping matches are counted too.
		int fromIndex = 0;
		int index = 0;
		int countTime = 0;
		while (str.indexOf(fineStr, fromIndex) != -1) {
			countTime++;
			if (time == countTime) {
				index = str.indexOf(fineStr, fromIndex);	// 第几次出现的位置
				break;
			}
			fromIndex = str.indexOf(fineStr, fromIndex) + 1;
		}
		MyDebugUtils.d(TAG, "specificCharacter:   "+"time->"+time+"  countTime->"+countTime);
		// Too few matches leave countTime below time, so 0 is returned. Example: "a/b" with time 4
		// gives countTime 1, and the result is 0.
		if (time != countTime) {
			index = 0;
		}
		return index;
	}
	
	/**
	 * 数据校验
	 * @return
	 */
	boolean checkAtom() {
		/*
		 * 发新帖的标题或内容为空时flag为true
		 * 回复帖的标题默认是空的，只检查内容部分
		 */
		boolean flag = true;
		// isBlank treats whitespace-only text as empty, so a title of spaces fails the check.
		if (id == 0) {
			flag = TextUtils.isBlank(title.getText())|| TextUtils.isBlank(content.getText());
		}else {
			flag = TextUtils.isBlank(content.getText());
		}
		return !flag;
	}
	
	/**
	 * 创建进度条
	 */
	void createDialog() {
		// The dialog cannot be cancelled by touch or the back key, so it stays open until a
		// handler message closes it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
	}
	
	/*******************  选择图片 **********************/
	void selectPictures() {
		// Opens the multi-image picker with the camera option, at most 6 images, in mode 1.
		Intent intent = new Intent(this,MultiImageSelectorActivity.class);
		// 是否显示拍摄图片
		intent.putExtra("show_camera", SHOWCAMERA);
		// 最大可选择图片数量
		intent.putExtra("max_select_count", MAXNUM);
		// 选择模式
		intent.putExtra("select_count_mode", SELECTEDMODE);
		// 默认选择
		if (mSelectPath != null && mSelectPath.size() > 0) {
			intent.putExtra("default_list", mSelectPath);
		}	
		startActivityForResult(intent, REQUEST_IMAGE);
	}

	/**
	 * 选择视频
	 */
	void selectVideos() {
		// The recorder returns a local file path in its "path" extra, which is read under
		// REQUEST_VIDEO.
		Intent intent = new Intent(this,RecordVideoActivity.class);
		startActivityForResult(intent, REQUEST_VIDEO);
	}

	/**
	 * 删除图片
	 */
	@Override
	public void deleteImage(String path) {
		// Called by the adapter; the list is changed in place and handed back so the strip
		// redraws.
		mSelectPath.remove(path);
		imageAdapter.setData(mSelectPath);
	}

	/**
	 * 编辑图片
	 */
	@Override
	public void editImage(String path) {
		// Remember which entry is being cropped, then open the cropper on its file URI.
		editPath = path;
		Uri contentUri = Uri.parse(ImageDownloader.Scheme.FILE.wrap(path));
		cropImage(contentUri, REQUEST_CODE_CROP);
	}
	
	/**
	 * isUpload false asks the crop screen only to save the result; onActivityResult reads the
	 * saved path from CROP_IMAGE_URI.
	 */
	public void cropImage(Uri uri,int cropCode) {
		MyDebugUtils.i(TAG, "开启CropActivity");
		Intent intent = new Intent(this, CropActivity2.class);
		intent.putExtra("iamge_uri", uri);	// 存入图片
		intent.putExtra("isUpload", false);	// 是否上传图片给CropActivity
		startActivityForResult(intent, cropCode);
	}

	/**
	 * 上传视频
	 */
	boolean saveVideo() {
		// Returns true when a video upload was started. A missing file still returns true and is
		// reported by FILE_NOT_FIND instead.
		boolean isVideo = false;
		if (!TextUtils.isBlank(videoPath)) {
			uploadVideo(videoPath);
			isVideo = true;
		}
		return isVideo;
	}

	/**
	 * 保存选中图片
	 * @return   true 为有选中图片并开始上传   false 为没有选中图片
	 */
	boolean saveImages() {
		// Uploads only the first image; each upload callback starts the next one, so images go up
		// one after another.
		if (mSelectPath != null && mSelectPath.size() != 0) {
			
			uploadFile(parseUri(mSelectPath.get(0)));
			return true;	// 选中图片，保存上传图片
		}
		return false;
	}

	/**
	 * Sets the reload flag on the list screen named by backType before closing, so it refreshes
	 * when shown again.
	 */
	void back() {
		if ("forum".equals(backType)) {
			Forum.changeReload();
		}
		if ("plotmain".equals(backType)) {
			PlotMain.changeReload();
		}
		finish();
	}

	/**
	 * 保存主题
	 */
	void saveAtom() {
		// Sends content, image URLs and the video path, plus either the new-topic fields or the id
		// of the topic being replied to.
		RequestParams rp=new RequestParams();
		rp.put("content",content.getText().toString());
		if (mResultPath == null || mResultPath.size() == 0) {
			rp.put("imageUrls", "");
			rp.put("ios", "yes");
		}else {
			MyDebugUtils.d(TAG, "上传到服务器的图片的路径为:"+Arrays.toString(mResultPath.toArray(new String[]{})));
			// Joins the URLs with ", " by removing the brackets from Arrays.toString. Example:
			// [u1, u2] gives "[u1, u2]" and then "u1, u2".
			rp.put("imageUrls",Arrays.toString(mResultPath.toArray(new String[]{})).substring(1, Arrays.toString(mResultPath.toArray(new String[]{})).length()-1));
			rp.put("ios", "yes");
		}
		// The server path from the video upload; it is null when no video was attached, because
		// onClick clears it.
		if (!TextUtils.isBlank(mResultVideoPath)) {
			rp.put("video_without_ext", mResultVideoPath);
		}
		if (id == 0) {
			if (type != 0) {
				rp.put("topicType", type);
			}
			rp.put("plotid", UserSelectedAddress.plotid);
			rp.put("title", title.getText().toString());
			rp.put("siteid", UserSelectedAddress.siteid);
			// A fixed forum code is sent when none came with the intent.
			if (!android.text.TextUtils.isEmpty(forumCode)) {
				rp.put("forumCode", forumCode);
			}else {
				rp.put("forumCode", "0010000200000000");
			}
		}else {
			// 请求参数
			rp.put("topicid", this.id);
		}

		MyDebugUtils.d(TAG, "发帖要请求的地址为:forumCode"+forumCode);
		MyDebugUtils.d(TAG, "发帖要请求的地址为:"+AsyncHttpClient.getUrlWithQueryString(false, url, rp));
		// 发布帖子
		client.post(url,rp,
				new BaseJsonHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						MyDebugUtils.d(TAG, "response:"+response);
						try {
							// Only isSuccess equal to 1 counts as posted; otherwise the server's
							// errorMessage is shown. A missing field throws and goes to the
							// generic failure.
							if(response.getInt("isSuccess")==1){
								handler.sendEmptyMessage(UPLOAD_ATOM_SUCCESS);
							}else{
								Message msg = handler.obtainMessage();
								msg.what = UPLOAD_ATOM_FAIL;
								msg.obj = response.getString("errorMessage");
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(UPLOAD_ATOM_FAIL);
						}
					}
					@Override
					public void onFinish() {
						super.onFinish();
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable error, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, error, errorResponse);
						handler.sendEmptyMessage(UPLOAD_ATOM_FAIL);
					}
				}
			);
	}

	
	/**
	 * 上传视频到服务器
	 * @param local_url 本地视频路径
	 */
	@SuppressWarnings("resource")
	private void uploadVideo(final String local_url){
		// A missing file is reported at once and no request is made.
		File finalFile = new File(local_url);
		if (!finalFile.exists()) {
			Message msg = handler.obtainMessage();
			msg.what = FILE_NOT_FIND;
			msg.obj = "视频文件未找到";
			handler.sendMessage(msg);
		}else{
				try {
					RequestParams params = new RequestParams();
					params.put("Filedata", finalFile);
					params.put("force", "yes");
					// Sets a 20000 ms timeout on the shared client, which also applies to the
					// requests that follow.
					client.setTimeout(20000);
					MyDebugUtils.d(TAG, "视频的上传路径:"+AsyncHttpClient.getUrlWithQueryString(false, ApiUrls
							.UPLOAD.VIDEOURL, params));

					client.post(ApiUrls.UPLOAD.VIDEOURL, params,new BaseJsonHandler(){
						
						public void onProgress(long bytesWritten, long totalSize) {
							super.onProgress(bytesWritten, totalSize);
							MyDebugUtils.i(TAG, "上传视频字节数:"+bytesWritten+";总字节数"+totalSize+
									"当前进度"+(int)(((double)bytesWritten/(double)totalSize)*100));
						};
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							MyDebugUtils.i(TAG, "响应成功-->  服务器路径:"+response+"本地路径:"+local_url);
							try {
								// Stores the returned video URL for saveAtom and the server plus
								// thumbnail path as the first-frame address.
								if (response.getBoolean("success")) {
									mResultVideoPath = response.getString("url");
									mResultFramePath = response.getString("server") + response.getString("thumbnail");
									handler.sendEmptyMessage(UPLOAD_VIDEO_SUCCESS);
								}else{
									Toast.makeText(AtomEditorActivity.this.getApplicationContext(),response.getString("message"), Toast.LENGTH_SHORT).show();
									handler.sendEmptyMessage(UPLOAD_VIDEO_FAIL);
								}
							} catch (Exception e) {
								e.printStackTrace();
								MyDebugUtils.e(TAG, "上传成功，解析数据失败"+e.getMessage());
								Message msg = handler.obtainMessage();
								msg.what = UPLOAD_VIDEO_FAIL;
								msg.obj = "上传成功，解析数据失败";
								handler.sendMessage(msg);
							}
						}
						public void onFailure(int statusCode, Header[] headers,
								Throwable error, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, error, errorResponse);
							error.printStackTrace();
							MyDebugUtils.e(TAG, "上传失败",error);
							handler.sendEmptyMessage(UPLOAD_VIDEO_FAIL);
						}
						@Override
						public void onFinish() {
							super.onFinish();
							MyDebugUtils.i(TAG, "上传完成:"+local_url);
						}
					});

				} catch ( FileNotFoundException e1) {
					e1.printStackTrace();
				}
		}
	}


	/**
	 * 上传文件到服务器
	 * @param uri 本地URI
	 */
	@SuppressWarnings("resource")
	private void uploadFile(final Uri uri){
		// Scales the image down to screen size, compresses it into a temporary file and uploads
		// that file; the callback then starts the next image.
		File finalFile = null;
		Bitmap oldbitmap;
		Bitmap bitmap;
		try {
			finalFile = FileUtils.getTempImageFile();
			// Decoding is bounded by the screen width and height, so large photos are not uploaded
			// at full size.
			oldbitmap = ImageUtils.getThumbnailByUri(getContentResolver(), uri, MyApplication.width , MyApplication.height);
			finalFile = ImageUtils.compressBitmapToFile(oldbitmap,finalFile);
		} catch (IOException e) {
			e.printStackTrace();
			// 无法创建临时文件
			Message msg = handler.obtainMessage();
			msg.what = UPLOAD_IMAGE_FAIL;
			msg.obj = "创建临时文件失败";
			handler.sendMessage(msg);
			deleteFile(finalFile);
			return;
		}
		bitmap  = oldbitmap;
		MyDebugUtils.i(TAG, "bitmap是否为空:"+(bitmap==null));
		final Uri local_uri = UriUtils.getImageContentUri(this, finalFile);
		final File file = finalFile;
		// Progress logging and upload run only when a compressed file exists; otherwise the
		// failure is reported.
		if (file!=null){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				MyDebugUtils.i(TAG, "图片大小:"+bitmap.getByteCount()/1024+"k;文件大小"+file.length()/1024+"k");
			}
			if (local_uri != null) {
				MyDebugUtils.i(TAG, "图片的本地路径"+local_uri.toString());
			}else{
				MyDebugUtils.e(TAG, "选中图片Uri不存在");
			}
			RequestParams params = new RequestParams();
			try {
				client.setTimeout(20000);	//设置链接超时
				params.put("Filedata", file);
				params.put("shrinktype","part");
				MyDebugUtils.d(TAG, AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.UPLOAD.URL, params));

				client.post(ApiUrls.UPLOAD.URL, params,new BaseJsonHandler(){
					public void onProgress(long bytesWritten, long totalSize) {
						super.onProgress(bytesWritten, totalSize);
						// Percent of bytes sent. Example: 512 of 2048 bytes gives 25.
						MyDebugUtils.i(TAG, "上传字节数:"+bytesWritten+";总字节数"+totalSize+
								"当前进度"+(int)(((double)bytesWritten/(double)totalSize)*100));
					};
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						MyDebugUtils.i(TAG, "响应成功-->  服务器路径:"+response+"本地路径:"+String.valueOf(local_uri));
						try {
							if (response.getBoolean("success")) {
								// Created lazily, because onClick clears the list only when it
								// already exists.
								if (mResultPath == null) {
									mResultPath = new ArrayList<String>();
								}
								mResultPath.add(response.getString("server")+response.get("file"));
								// The next index equals the number of uploads done. Example: with
								// 3 selected and 1 done, image 1 is uploaded next; at 3 of 3 the
								// topic is posted.
								if (mResultPath.size() != mSelectPath.size()) {	// 选择图片没有上传完成
									uploadFile(parseUri(mSelectPath.get(mResultPath.size())));
								}else{
									handler.sendEmptyMessage(UPLOAD_IMAGE_SUCCESS);
								}
							}else{	// 如果返回失败就显示信息，并退出
								Toast.makeText(AtomEditorActivity.this.getApplicationContext(),response.getString("message"), Toast.LENGTH_SHORT).show();
								handler.sendEmptyMessage(UPLOAD_IMAGE_FAIL);
							}
						} catch (Exception e) {
							e.printStackTrace();
							MyDebugUtils.e(TAG, "上传成功，解析数据失败"+e.getMessage());
							Message msg = handler.obtainMessage();
							msg.what = UPLOAD_IMAGE_FAIL;
							msg.obj = "上传成功，解析数据失败";
							handler.sendMessage(msg);
						}
					}
					public void onFailure(int statusCode, Header[] headers,
							Throwable error, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, error, errorResponse);
						error.printStackTrace();
						MyDebugUtils.e(TAG, "上传失败",error);
						handler.sendEmptyMessage(UPLOAD_IMAGE_FAIL);
					}
					@Override
					public void onFinish() {
						super.onFinish();
						MyDebugUtils.i(TAG, "上传完成:"+(local_uri != null ? local_uri.getPath() : null));
						// The temp file is removed after each request finishes, whether it
						// succeeded or failed.
						deleteFile(file);
					}
				});
			} catch ( FileNotFoundException e1) {
				// 文件找不到
				e1.printStackTrace();
				MyDebugUtils.e(TAG, "文件不存在");
				Message msg = handler.obtainMessage();
				msg.what = UPLOAD_IMAGE_FAIL;
				msg.obj = "文件不存在";
				handler.sendMessage(msg);
			}
		}else{
			MyDebugUtils.e(TAG, "找不到文件");
			Message msg = handler.obtainMessage();
			msg.what = UPLOAD_IMAGE_FAIL;
			msg.obj = "找不到文件";
			handler.sendMessage(msg);
		}
	}
	
	
	/**
	 * Prefixes the file scheme to a local path so the URI can be read through the content resolver
	 * and the cropper.
	 */
	Uri parseUri(String data) {
		return Uri.parse(ImageDownloader.Scheme.FILE.wrap(data));
	}
	
	/**
	 * An overload that takes a File, separate from the Context method of the same name that takes
	 * a String.
	 */
	void deleteFile(File file) {
		if (file != null && file.exists()) {
			file.delete();
		}
	}
	
	/**
	 * Item ids 1 and 2 are the ids onContextItemSelected switches on.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, 1, 0, "拍照/相册");
		menu.add(0, 2, 0, "小视频");
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	/**
	 * Id 1 opens the image picker and id 2 the video recorder; every item is reported as handled.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 1:
				selectPictures();
				break;
			case 2:
				selectVideos();
				break;
			default:
				break;
		}
		return true;
	}
	
	/**
	 * Routes the system back key through back(), so the list reload flag is set here as well.
	 */
	@Override
	public void onBackPressed() {
		back();
	}
	
}
