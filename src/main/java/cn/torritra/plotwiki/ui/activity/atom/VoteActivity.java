/*
 * Provides the screen for composing and publishing a vote: a title, a list of option rows, the
 * maximum number of selections, an end time, anonymity and result-visibility switches, an
 * explanation, and optional images or one recorded video. On publish, checkVote validates the
 * input and the post then runs as a chain. A video upload goes first if a path is set, then images
 * upload one at a time with each success starting the next, and finally saveVote posts the form to
 * resolveUrl. Each network callback reports to the Handler by message code, and the Handler
 * dismisses the progress dialog, shows errors, re-enables the publish button or starts the next
 * stage. The option group holds option rows at even child indexes and divider views at odd
 * indexes, and every count of options in this class relies on that layout.
 */
package cn.torritra.plotwiki.ui.activity.atom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import android.widget.Switch;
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
import cn.torritra.plotwiki.ui.SwipeLayout;
import cn.torritra.plotwiki.ui.activity.other.cropper.CropActivity2;
import cn.torritra.plotwiki.ui.adapter.ImageAdapter;
import cn.torritra.plotwiki.ui.fragment.plot.Forum;
import cn.torritra.plotwiki.ui.fragment.plot.PlotMain;
import cn.torritra.plotwiki.ui.view.HeaderBar5;
import cn.torritra.plotwiki.ui.view.HorizontalListView.HorizontalListView;
import cn.torritra.plotwiki.ui.view.NumericController;
import cn.torritra.plotwiki.ui.view.ObservableScrollView;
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
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.multi_image_selector.MultiImageSelectorActivity;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONObject;

/**投票页
 * 
 */
public class VoteActivity extends Activity implements View.OnClickListener,View.OnFocusChangeListener, SizeChangeView.OnSizeChangeListener,
		ImageAdapter.ImageClick, NumericController.OnNumberChangedListener,ObservableScrollView.ScrollViewListener{
	private static final String TAG = VoteActivity.class.getSimpleName();

	private EditText titleView;
	private Switch resultSwitcherView,anonymitySwitcherView;
	private NumericController changeNumberView;
	private TextView hintView, mark,endTimeView;
	private HorizontalListView horizontalGroup;
	private SizeChangeView fillView;
	private ImageView backImage;
	private View addView, pictureSelectView,  publishView,public_layout;
	private EditText voteExplainView;
	private LinearLayout contentView,optionGroupView;
	private RelativeLayout video_content;
	
	private HeaderBar5 headerView;
	
	private ProgressDialog progressDialog;
	
	private PopupWindow selectPopupWindow;
	/**
	 * All uploads and the final post go through this client; each upload sets its timeout to 20
	 * seconds before posting.
	 */
	public AsyncHttpClient client = HttpUtil.getClient();
	ImageAdapter imageAdapter;
	
	SimpleDateFormat format;

	private Calendar calendar;
	
	private ObservableScrollView scrollView;
	private View backView;
	
	/**
	 * screenHeight, initFillHeight and needFillHeight are measured in onWindowFocusChanged and
	 * read by onFocusChange to resize the filler view below the form.
	 */
	private int screenHeight;
	private int initFillHeight,needFillHeight;
	private int voteExplainViewTop;
	private int contentWidth;
	
	private String resolveUrl;
	/**
	 * Filled by the runnable posted from initView once the header is laid out;
	 * createSelectPopupWindow sizes the popup from these values.
	 */
	private int popupWidth, popupHeight;
	private int type;
	private String editPath;
	/**
	 * The maximum number of options a voter may pick, sent as vote_max_select. The controller's
	 * maximum is kept equal to the option count, so this value stays between 1 and the number of
	 * rows.
	 */
	private int choiceNumber;
	
	private String url;
	private String forumCode;
	private String forumName;
	/**
	 * Static, so it is shared by every instance; back() reads it to decide which screen to reload.
	 */
	private static String backType;
	
	private static final int SELECTEDMODE = 1;
	private static final int MAXOPTIONNUM = 20;
	private static final int MAXNUM = 6;
	private static final int REQUEST_IMAGE = 2;
	private static final int REQUEST_CODE_CROP = 3;//裁剪图片
	public static final String CROP_IMAGE_URI = "crop_image_uri";
	private static final int REQUEST_DATE = 4;
	private static final boolean SHOWCAMERA = true;//是否显示照相机
	/**
	 * The message codes below are sent by the upload and post callbacks and handled in the
	 * Handler; the publish chain moves on only when a success code arrives.
	 */
	public static final int UPLOAD_IMAGE_SUCCESS = 12289;
	public static final int UPLOAD_IMAGE_FAIL = 12290;
	public static final int UPLOAD_ATOM_SUCCESS = 12292;
	public static final int UPLOAD_ATOM_FAIL = 12293;
	
	LinearLayout.LayoutParams lineParams,itemParams;

	/**
	 * Local paths picked in the image selector, in the order they are uploaded. mResultPath grows
	 * in step with the uploads, and its size is always the index of the next image to send.
	 */
	private ArrayList<String> mSelectPath;
	private ArrayList<String> mResultPath;//上传到服务器的图片路径
	
	private String videoPath;//视频在本地的路径
	private String mResultVideoPath;//上传后的视频地址
	private String mResultFramePath;//上传后的视频的图片地址
	public static final int REQUEST_VIDEO = 5;
	public static final int UPLOAD_VIDEO_SUCCESS = 12295;
	public static final int UPLOAD_VIDEO_FAIL = 12296;
	
	public static final int FILE_NOT_FIND = 12294;
	
	/**
	 * Network callbacks do not touch the UI directly. They post message codes here, and this
	 * Handler, created when the activity is constructed on the main thread, updates the views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPLOAD_IMAGE_SUCCESS:// 更新图片路径成功
				// Every selected image now has a server path, so the vote itself can be posted.
				saveVote();
				break;
			case UPLOAD_IMAGE_FAIL:// 更新图片路径失败
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (msg.obj == null) {
					MyDebugUtils.toast(getApplicationContext(), "发布失败,请检查您的网络");
				} else {
					MyDebugUtils.toast(getApplicationContext(), (String) msg.obj);
				}
				// onClick disables the publish button while the chain runs; each failure case
				// enables it again so the user can retry.
				publishView.setEnabled(true);
				break;
				case UPLOAD_ATOM_SUCCESS:// 投票发布成功
				if (progressDialog.isShowing()) {
					progressDialog.setMessage("发布成功");
				}
				// The dialog closes and the screen goes back only after two seconds, so the
				// success message stays visible for that time.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						back();						
					}
				}, 2000);
				publishView.setEnabled(true);
				break;
			case UPLOAD_ATOM_FAIL:// 投票发布失败
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (msg.obj == null) {
					MyDebugUtils.toast(getApplicationContext(), "发布失败,请检查您的网络");
				} else {
					MyDebugUtils.toast(getApplicationContext(), (String) msg.obj);
				}
				publishView.setEnabled(true);
				break;
				// The answer to the forum-name request made in initData; msg.obj is cast to
				// forumInfo and its name is shown in the mark view.
				case Constants.LOAD_DATA_SUCCESS:// 请求版块名称(圈子)
					forumInfo info = (forumInfo) msg.obj;
					forumName = info.getName();
					mark.setText(forumName);
					break;
					case UPLOAD_VIDEO_SUCCESS ://上传视频成功
						// After a video has uploaded, any selected images are still uploaded; the
						// vote is posted here only when there are none.
						if (!saveImages()) {
							saveVote();//保存文章内容
						}
						break;
					case UPLOAD_VIDEO_FAIL://上传视频失败
						DialogUtils.dialogDismiss(progressDialog);
						if (msg.obj == null) {
							MyDebugUtils.toast(getApplicationContext(), "发布失败,请检查您的网络");
						} else {
							MyDebugUtils.toast(getApplicationContext(), (String) msg.obj);
						}
						publishView.setEnabled(true);
						break;
					// Sent by uploadVideo when the recorded file is missing; msg.obj always
					// carries the text to show.
					case FILE_NOT_FIND:
						//视频未找到
						DialogUtils.dialogDismiss(progressDialog);
						MyDebugUtils.toast(getApplicationContext(), (String) msg.obj);
						publishView.setEnabled(true);
						break;
			}
		}

	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters. initData creates format and calendar, which updateTime in initView
		// needs. initAdapter needs horizontalGroup from initView. initListener needs every view
		// found.
		setContentView(R.layout.activity_vote);
		
		initData();
		
		initView();
		
		initAdapter();
		
		initListener();
	}
	
	/**
	 * 初始化图片适配器  
	 */
	void initAdapter(){
		// At this point mSelectPath has not been set by a selection yet. The list is filled later
		// by onActivityResult.
		imageAdapter = new ImageAdapter(this);
		imageAdapter.setData(mSelectPath);
		imageAdapter.setAddImage(this);
		imageAdapter.setImageClick(this);
		
		// Each thumbnail cell is 75dp wide, converted to pixels for the current screen density.
		int imageWidth = DisplayUtil.dip2px(this, 75);
		horizontalGroup.setItemWidth(imageWidth);
		horizontalGroup.setAdapter(imageAdapter);
	}
	
	/**
	 * 初始化数据
	 */
	void initData() {
		Intent intent = getIntent();
		
		forumCode = intent.getStringExtra("forumCode");
		url = intent.getStringExtra("url");
		
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		type = intent.getIntExtra("type", 0);
		resolveUrl = intent.getStringExtra("resolveUrl");
		backType = intent.getStringExtra("backType");
		
		// The default end time is one day from now, so checkVote's past-time check passes unless
		// the user picks an earlier time.
		calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, 1);
		
		// A 1dp divider and a 40dp option row. These same two parameter objects are reused for
		// every row added in onClick.
		lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this, 1));
		itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this, 40));
		
		//请求版块名称
		if(!TextUtils.isBlank(forumCode)){
			RequestParams requestParams = new RequestParams();
			requestParams.put("code", forumCode);
			requestParams.put("siteId", UserSelectedAddress.siteid);
			String SHOPMAILFORUMNAME = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.SHOPMAIL.FORUMNAME, requestParams);
			MyDebugUtils.d(TAG, "请求版块名称的url:"+SHOPMAILFORUMNAME);
			HttpUtil.get(SHOPMAILFORUMNAME, new BaseDataHandler(this, handler, forumInfo.class, SHOPMAILFORUMNAME));
		}
	}

	void initView() {
		backView = findViewById(R.id.back);
		
		scrollView = (ObservableScrollView) findViewById(R.id.scroll_view);
		contentView = (LinearLayout) findViewById(R.id.content);
		
		headerView = (HeaderBar5) findViewById(R.id.header);
		
		// 内容
		titleView = (EditText) findViewById(R.id.title);
		optionGroupView = (LinearLayout) findViewById(R.id.option_group);
		addView = findViewById(R.id.add);
		hintView = (TextView) findViewById(R.id.hint);
		changeNumberView = (NumericController) findViewById(R.id.change_number);
		endTimeView = (TextView) findViewById(R.id.end_time);
		resultSwitcherView = (Switch) findViewById(R.id.result_switcher);
		anonymitySwitcherView = (Switch) findViewById(R.id.anonymity_switcher);
		voteExplainView = (EditText) findViewById(R.id.vote_explain);
		horizontalGroup = (HorizontalListView) findViewById(R.id.horizontal_group);
		fillView = (SizeChangeView) findViewById(R.id.fill);
		pictureSelectView = findViewById(R.id.picture_select);
		mark = (TextView) findViewById(R.id.mark);
		publishView = findViewById(R.id.publish);
		public_layout= findViewById(R.id.public_layout);
		
		video_content = (RelativeLayout) findViewById(R.id.video_content);
		video_content.setVisibility(View.GONE);
		
		headerView.setTitle("发起投票");
		headerView.setExtrasShow(true);
		headerView.setExtrasOnClickListener(this);
		// Posting delays the measurement until the header has been laid out, so its screen
		// position and height are valid. popupHeight is the screen height minus the header's
		// bottom edge. For example, a screen 1920 tall with the header at y 75 and 150 tall gives
		// 1695, so the popup fills the area below the header.
		headerView.post(new Runnable() {
			@Override
			public void run() {
				int[] location = new int[2];
				headerView.getLocationOnScreen(location); 
				
				int headerHeigth = headerView.getMeasuredHeight();
				
				DisplayMetrics dm = getResources().getDisplayMetrics();
				int screenHeigth = dm.heightPixels;
				popupWidth = dm.widthPixels;
				MyDebugUtils.d(TAG, "popupWidth宽度:"+MyApplication.width);
				MyDebugUtils.d(TAG, "popupWidth宽度:"+popupWidth);
				popupHeight = screenHeigth-location[1]-headerHeigth;
			}
		});
		
		// The layout's option rows sit at even indexes with dividers between them. Row i is
		// labelled with the number i/2+1, so the child at index 2 becomes option 2.
		int childCount = optionGroupView.getChildCount();
		for (int i = 0; i < childCount; i+=2) {
			SwipeLayout seleterView = (SwipeLayout) optionGroupView.getChildAt(i);
			TextView optionName = (TextView) seleterView.getContentLayoutView().findViewById(R.id.option_name);
			optionName.setText("选项"+(i/2+1));
			
			View deleteView = seleterView.getDeleteLayoutView();
			// Taps on a row's delete area come back to onClick, whose option_delete case removes
			// that row and its divider.
			deleteView.setOnClickListener(this);
		}
		
		changeNumberView.setOnNumberChangedListener(this);
		// Selection starts at 1 with a maximum of 2. The add and delete cases in onClick recompute
		// the maximum from the row count afterwards.
		changeNumberView.setTextWithNumber("1");
		choiceNumber = 1;
		changeNumberView.setMaxNumber(2);
		
		updateTime();
	}
	
	/**
	 * 更新结束时间
	 */
	void updateTime(){
		// Shows the end time as yyyy-MM-dd HH:mm, the pattern set in initData.
		String times = format.format(calendar.getTime());
		endTimeView.setText(times);
	}
	
	void initListener() {
		// Clicks on the root content and the form container still go through onClick, which hides
		// the keyboard; their cases do nothing else.
		View content = findViewById(android.R.id.content);
		content.setOnClickListener(this);
		addView.setOnClickListener(this);
		endTimeView.setOnClickListener(this);
		voteExplainView.setOnFocusChangeListener(this);
		pictureSelectView.setOnClickListener(this);
		publishView.setOnClickListener(this);
		fillView.setOnSizeChangeListener(this);
		headerView.setBack(this);
		scrollView.setScrollViewListener(this);
		contentView.setOnClickListener(this);
		video_content.setOnClickListener(this);
		
		// The picture button opens a context menu through showContextMenu in onClick.
		// onCreateContextMenu supplies its two items for photos and video.
		registerForContextMenu(pictureSelectView);
	}

	@Override
	public void onClick(View v) {
		// Every click first hides the soft keyboard, whatever view was clicked.
		hiddenInputMethod(v);
		int childCount;
		switch (v.getId()) {
		case R.id.picture_select://添加图和视频
			v.showContextMenu();
			break;
		case R.id.publish:
			if (checkVote()) {// 检查输入信息
				// The dialog is created once and reused for later publish attempts.
				if (progressDialog == null) {
					createDialog();
					progressDialog.setMessage("正在发布");
				}
				progressDialog.show();
				// Disabling the button blocks a second publish while uploads are running; every
				// failure case in the Handler enables it again.
				v.setEnabled(false);
				
				// 有视频先上传视频，否则有图片先上传图片，都没有直接发布
				mResultPath = null;
				// Because the check short-circuits, saveImages runs here only when there is no
				// video. With a video, the images are started from the UPLOAD_VIDEO_SUCCESS case
				// instead.
				if (!saveVideo() && !saveImages()) {
					saveVote();//保存文章内容
				}
			}
			break;
		case R.id.add:
			childCount = optionGroupView.getChildCount();
			// 20 options need 39 children: 20 rows and 19 dividers. A row can be added only while
			// there are fewer than 39. For example, 37 children (19 rows) become 39 after one more
			// divider and row.
			if (childCount < MAXOPTIONNUM*2-1) {
				View lineView = View.inflate(this, R.layout.line, null);
				lineView.setLayoutParams(lineParams);
				optionGroupView.addView(lineView);
				
				SwipeLayout seleterView = new SwipeLayout(this);
				TextView optionName = (TextView) seleterView.getContentLayoutView().findViewById(R.id.option_name);
				// The new row's number is ceil(childCount/2)+1, counted before it is added. With 3
				// children (2 rows), ceil(1.5)+1 gives option 3.
				optionName.setText("选项"+((int)(Math.ceil(childCount/2.0)+1)));
				
				seleterView.setLayoutParams(itemParams);
				
				View deleteView = seleterView.getDeleteLayoutView();
				deleteView.setOnClickListener(this);
				
				optionGroupView.addView(seleterView);
			}
			
			// The maximum number of selections follows the row count, ceil(children/2). For
			// example, 5 children means 3 rows, so at most 3 can be picked.
			int maxNumber = (int) Math.ceil(optionGroupView.getChildCount()/2.0);
			changeNumberView.setMaxNumber(maxNumber);
			
			break;
		case R.id.option_delete:
			SwipeLayout seleterView = (SwipeLayout) v.getParent();
			
			// The child count is always 2n-1 for n rows. Deletion happens only above 3 children,
			// so at least two options always remain.
			if (optionGroupView.getChildCount()>3) {
				int viewIndex = optionGroupView.indexOfChild(seleterView);
				// The first row has no divider before it, so the divider after it is removed; that
				// divider moves to index 0 once the row is gone. Any other row removes the divider
				// just before it.
				if (viewIndex == 0) {
					optionGroupView.removeView(seleterView);
					optionGroupView.removeView(optionGroupView.getChildAt(0));					
				}else {
					optionGroupView.removeView(seleterView);
					optionGroupView.removeView(optionGroupView.getChildAt(viewIndex-1));		
				}
			}
			
			childCount = optionGroupView.getChildCount();
			
			// The maximum shrinks with the rows and the current choice is clamped down. For
			// example, 4 rows with 4 chosen become 3 rows with 3 chosen.
			int minNumber = (int) Math.ceil(childCount/2.0);
			changeNumberView.setMaxNumber(minNumber);
			int current = Integer.parseInt(changeNumberView.getTextWithNumber());
			if (current>minNumber) {
				changeNumberView.setTextWithNumber(minNumber+"");
				choiceNumber=minNumber;
			}
			
			// Renumbers the remaining rows so the labels stay consecutive after a deletion.
			for (int i = 0; i < childCount; i+=2) {
				SwipeLayout seleterItemView = (SwipeLayout) optionGroupView.getChildAt(i);
				TextView optionName = (TextView) seleterItemView.getContentLayoutView().findViewById(R.id.option_name);
				optionName.setText("选项"+(i/2+1));
			}
			
			break;
		case R.id.extras://扩展
			// The popup is built the first time it is needed, using the sizes measured after the
			// header was laid out. Later taps toggle it open and closed.
			if (selectPopupWindow == null) {
				createSelectPopupWindow();
			}
			if (selectPopupWindow.isShowing()) {
				selectPopupWindow.dismiss();
			}else {
				selectPopupWindow.showAsDropDown(headerView, 0, 0);
			}
			break;
		case R.id.end_time:// 结束时间
			Intent endTime = new Intent(this, DateTimeActivity.class);
			// The picker receives the current end time; its result comes back through REQUEST_DATE
			// in onActivityResult.
			endTime.putExtra("currentTime", calendar.getTimeInMillis());
			startActivityForResult(endTime, REQUEST_DATE);
			break;
		case R.id.headbar_line:
			back();
			break;
		case android.R.id.content:// 整个界面
		case R.id.content:
			break;
		case R.id.video_content://点击播放   全屏播放
			
			// Full-screen playback opens only when a video has been recorded.
			if (!TextUtils.isBlank(videoPath)) {
				Intent intent = new Intent(new Intent(this,FullVideoActivity.class));
				intent.putExtra("video",videoPath);
				intent.putExtra("position", 0);
				startActivity(intent);
			}
			break;
		// Clearing videoPath makes saveVideo skip the video upload. This delete button's listener
		// is attached in onActivityResult when the preview is first set up.
		case R.id.delete://删除 
			video_content.setVisibility(View.GONE);
			videoPath = null;
			
			break;
		default:
			// Any click whose id matches no case above opens the image selector.
			selectPictures();
			break;
		}
	}
	
	/**
	 * 隐藏输入法
	 * @param v
	 */
	void hiddenInputMethod(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(v.getWindowToken(),0);
		}
	}
	
	void back(){
		// backType selects whether Forum or PlotMain gets changeReload called before this screen
		// finishes; any other value just finishes.
		if ("forum".equals(backType)) {
			Forum.changeReload();
		}
		if ("plotmain".equals(backType)) {
			PlotMain.changeReload();
		}
		finish();
	}
	
	/**创建扩展窗口*/
	void createSelectPopupWindow(){	
		selectPopupWindow = new PopupWindow(this);
		// Position 0 switches to a normal post editor and position 1 to the event editor; the item
		// listener below relies on this order.
		String[] gropu = {"普通帖","举办活动"};
		ArrayAdapter<String> adapterOne = new ArrayAdapter<String>(this,R.layout.simple_list_item,gropu);
		
		LinearLayout parent = new LinearLayout(this);
		ListView popupWindowList = new ListView(this);
		
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams popupParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		parent.setLayoutParams(layoutParams);
		popupWindowList.setLayoutParams(popupParams);
		
		popupWindowList.setAdapter(adapterOne);
		popupWindowList.setDividerHeight(2);
		popupWindowList.setDivider(new ColorDrawable(getResources().getColor(R.color.bag)));
		 
		// The list rows are white when not pressed and use the statusBar_bag colour while pressed.
		StateListDrawable backGround = new StateListDrawable();
		backGround.addState(new int[] {-android.R.attr.state_focused, -android.R.attr.state_selected,-android.R.attr.state_pressed},
				new ColorDrawable(getResources().getColor(R.color.white)));
		backGround.addState(new int[] {android.R.attr.state_pressed, -android.R.attr.state_selected},
				new ColorDrawable(getResources().getColor(R.color.statusBar_bag)));
		popupWindowList.setSelector(backGround);
		popupWindowList.setBackgroundColor(Color.WHITE);
		
		parent.addView(popupWindowList);
		
		selectPopupWindow.setContentView(parent);
		selectPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F3F1EF")));
		selectPopupWindow.setWidth(popupWidth);
		selectPopupWindow.setHeight(popupHeight);
		// Tapping the container around the list closes the popup.
		parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				selectPopupWindow.dismiss();
			}

		});
		popupWindowList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectPopupWindow.dismiss();
				// position:0是普通帖，position:1是举办活动
				
				if (position == 0) {//普通帖
					
					Intent intent = new Intent(VoteActivity.this,AtomEditorActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					int index = specificCharacter(url,"/", 4);
					
					MyDebugUtils.d(TAG, "specificCharacter后的index:"+index);
					
					String urls = url.substring(0,index)+"/mob/security/topic/addVoteTopic";
					
					intent.putExtra("url", url);
					intent.putExtra("type", type);
					intent.putExtra("resolveUrl", urls);
					MyDebugUtils.d(TAG, "specificCharacter后的url:"+url);
					
					intent.putExtra("forumCode", forumCode);
					intent.putExtra("backType", backType);
					
					startActivity(intent);
					overridePendingTransition(R.anim.anim_null, R.anim.anim_null);
					
					// The new editor gets the same url, type, forum code and backType, and this
					// screen finishes so it is replaced rather than stacked.
					finish();
				}else{//举办活动 
					Intent intent = new Intent(VoteActivity.this,ActivityActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					// Replaces the last path segment of url with addActivity to build the event
					// editor's endpoint.
					int index = url.lastIndexOf("/");
					MyDebugUtils.d(TAG, "ActivityActivity后的index:"+index);
					
					String urls = url.substring(0,index)+"/addActivity";
					
					intent.putExtra("url", url);
					intent.putExtra("type", type);
					intent.putExtra("resolveUrl", urls);
					MyDebugUtils.d(TAG, "ActivityActivity后的url:"+url);
					
					intent.putExtra("forumCode", forumCode);
					intent.putExtra("backType", backType);
					
					startActivity(intent);
					overridePendingTransition(R.anim.anim_null, R.anim.anim_null);
					
					finish();
				}
			}
			
		});
		selectPopupWindow.setAnimationStyle(R.style.PopupAlphaAnimation);
	}
	
	/**是否视频*/
	boolean saveVideo(){
		boolean isVideo = false;
		// Clears any video result from an earlier attempt, so saveVote sends only a video uploaded
		// in this attempt.
		mResultVideoPath = null;
		if (!TextUtils.isBlank(videoPath)) {
			uploadVideo(videoPath);
			isVideo = true;
		} else {
			isVideo = false;
		}
		return isVideo;
	}
	
	/**是否有图片*/
	boolean saveImages(){
		boolean isImage = false;
		if (mSelectPath != null && mSelectPath.size() != 0) {
			isImage = true;
			// Only the first image is sent here; each later one is started from the success
			// callback in uploadFile.
			uploadFile(parseUri(mSelectPath.get(0)));
		} else {
			isImage = false;
		}
		return isImage;
	}
	
	/**上传小视频*/
	private void uploadVideo(String videoPath)  {
		File file = new File(videoPath);
		// A missing file is reported through FILE_NOT_FIND, which dismisses the dialog and
		// re-enables publishing.
		if (!file.exists()) {
			Message msg = handler.obtainMessage();
			msg.what = FILE_NOT_FIND;
			msg.obj = "视频文件未找到";
			handler.sendMessage(msg);
			return;
		}
		try {
			 RequestParams params = new RequestParams();
			 params.put("Filedata", file);
			 params.put("force", "yes");
			 client.setTimeout(20*1000);
			 MyDebugUtils.d(TAG, "视频的上传路径:"+AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.UPLOAD.VIDEOURL, params));
			 client.post(ApiUrls.UPLOAD.VIDEOURL, params, new BaseJsonHandler() {
								@Override
								public void onProgress(long bytesWritten, long totalSize) {
									super.onProgress(bytesWritten, totalSize);
									MyDebugUtils.i(TAG, "上传视频字节数:" + bytesWritten + ";总字节数" + totalSize + "当前进度"
											+ (int) (((double) bytesWritten / totalSize) * 100));
								}
	
								@Override
								public void onSuccess(int statusCode, Header[] headers,
										JSONObject response) {
									super.onSuccess(statusCode, headers, response);
									MyDebugUtils.i(TAG, "响应成功-->  服务器路径:"+response+"本地路径:"+videoPath);
	
									try {
										if (response.getBoolean("success")) {
											mResultVideoPath = response.getString("url");// 上传后视频返回的视频地址
											mResultFramePath = response.getString("server")+ response.getString("thumbnail");// 上传后视频返回的第一帧地址
											handler.sendEmptyMessage(UPLOAD_VIDEO_SUCCESS);
										}else {
											// The server's message is shown here. The failure
											// message that follows carries no text, so the Handler
											// also shows its generic network message.
											Toast.makeText(getApplicationContext(),response.getString("message"), Toast.LENGTH_SHORT).show();
											handler.sendEmptyMessage(UPLOAD_VIDEO_FAIL);
										}
									} catch (Exception e) {
										e.printStackTrace();
										MyDebugUtils.e(TAG, "上传成功，解析数据失败" + e.getMessage());
									 
										Message msg = handler.obtainMessage();
										msg.what = UPLOAD_VIDEO_FAIL;
										msg.obj = "上传成功，解析数据失败";
										handler.sendMessage(msg);
									}
								}
	
								@Override
								public void onFailure(int statusCode, Header[] headers,
										Throwable throwable, JSONObject errorResponse) {
									super.onFailure(statusCode, headers, throwable,errorResponse);
									throwable.printStackTrace();
									MyDebugUtils.e(TAG, "上传失败", throwable);
	
									handler.sendEmptyMessage(UPLOAD_VIDEO_FAIL);
								}
	
								@Override
								public void onFinish() {
									super.onFinish();
	
									MyDebugUtils.i(TAG, "上传完成:" + videoPath);
								}
							});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = FILE_NOT_FIND;
			msg.obj = "视频文件未找到";
			handler.sendMessage(msg);
		}
	}
	
	/**上传图片*/
	private void uploadFile(Uri fileUri) {
		File temp = null;
		File originThumbnail = null;
		Bitmap bitmap;
		try {
			// when write file ,you should requet this permission in
			// AndroidManifest.xml
			// uses-permission
			// android:name="android.permission.WRITE_EXTERNAL_STORAGE" />
			temp = FileUtils.getTempImageFile();
			// The upload sends a thumbnail scaled to the screen size and compressed into a
			// temporary file, not the original picture.
			bitmap = ImageUtils.getThumbnailByUri(getContentResolver(),fileUri, MyApplication.width,MyApplication.height);
			originThumbnail = ImageUtils.compressBitmapToFile(bitmap, temp);

		} catch (IOException e2) {
			e2.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = UPLOAD_IMAGE_FAIL;
			msg.obj = "创建临时文件失败";
			handler.sendMessage(msg);
			// temp is still null if creating the temp file threw, so deleteFile must tolerate
			// null.
			deleteFile(temp);
			return;
		}

		final File file = originThumbnail;
		MyDebugUtils.i(TAG, "bitmap是否为空:" + (bitmap == null));

		// This content Uri is used only for logging.
		final Uri localPath = UriUtils.getImageContentUri(this, file);

		if (file != null) {
			// Bitmap.getByteCount exists only from API level 12 (HONEYCOMB_MR1), so the size log
			// is guarded.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				MyDebugUtils.i(TAG, "图片大小:" + (bitmap.getByteCount() / 1024) + "k;文件大小"
						+ file.length() / 1024 + "k");
			}
			if (null != localPath) {
				MyDebugUtils.i(TAG, "图片的本地路径" + localPath.toString());
			} else {
				MyDebugUtils.e(TAG, "选中图片Uri不存在");
			}

			RequestParams params = new RequestParams();
			try {
				client.setTimeout(20 * 1000);
				params.put("Filedata", file);
				params.put("shrinktype", "part");
				MyDebugUtils.d(TAG, AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.UPLOAD.URL, params));
				client.post(ApiUrls.UPLOAD.URL, params,
						new BaseJsonHandler() {
							@Override
							public void onProgress(long bytesWritten, long totalSize) {
								super.onProgress(bytesWritten, totalSize);
								MyDebugUtils.i(TAG, "上传字节数:" + bytesWritten+ ";总字节数" + totalSize + "当前进度"
										+ (int) (((double) bytesWritten / totalSize) * 100));
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								MyDebugUtils.i(TAG, "响应成功-->  服务器路径:"+response+"本地路径:"+String.valueOf(localPath));
								try {
									if (response.getBoolean("success")) {
										// The list is created on the first successful upload,
										// because onClick resets it to null on each publish.
										if (mResultPath == null) {
											mResultPath = new ArrayList<String>();
										}
										String imgServerPath = response.getString("server")+ response.get("file");
										mResultPath.add(imgServerPath);// 上传图片的路径存放在数组中
										// The number of uploaded paths is the index of the next
										// image to send. For example, with 3 selected images, the
										// second success gives size 2 and uploads
										// mSelectPath.get(2). The third gives size 3, which
										// matches the selection, so the Handler is told all images
										// are done.
										if (mResultPath.size() != mSelectPath.size()) {
											uploadFile(parseUri(mSelectPath.get(mResultPath.size())));
										} else {
											handler.sendEmptyMessage(UPLOAD_IMAGE_SUCCESS);
										}
									} else {
										Toast.makeText(getApplicationContext(), response.getString("message"),Toast.LENGTH_SHORT).show();
										handler.sendEmptyMessage(UPLOAD_IMAGE_FAIL);
									}
								} catch (Exception e) {
									e.printStackTrace();
									MyDebugUtils.e(TAG, "上传成功，解析数据失败"+ e.getMessage());

									Message msg = handler.obtainMessage();
									msg.what = UPLOAD_IMAGE_FAIL;
									msg.obj = "上传成功，解析数据失败";
									handler.sendMessage(msg);
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
								super.onFailure(statusCode, headers, throwable,errorResponse);
								throwable.printStackTrace();
								MyDebugUtils.e(TAG, "上传失败", throwable);

								handler.sendEmptyMessage(UPLOAD_IMAGE_FAIL);
							}

							@Override
							public void onFinish() {
								super.onFinish();
								MyDebugUtils.i(TAG, "上传完成:" + (localPath != null ? localPath.getPath() : null));
								// The temporary compressed file is deleted when each request
								// finishes, whether it succeeded or failed.
								deleteFile(file);
							}
						});
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				MyDebugUtils.e(TAG, "文件不存在");
				
				Message msg = handler.obtainMessage();
				msg.what = UPLOAD_IMAGE_FAIL;
				msg.obj = "文件不存在";
				handler.sendMessage(msg);
			}
		} else {
			MyDebugUtils.e(TAG, "找不到文件");

			Message msg = handler.obtainMessage();
			msg.what = UPLOAD_IMAGE_FAIL;
			msg.obj = "找不到文件";
			handler.sendMessage(msg);
		}
	}

	Uri parseUri(String strUri) {
		// Turns a plain local path into a file-scheme Uri string using Universal Image Loader's
		// scheme helper, then parses it.
		return Uri.parse(ImageDownloader.Scheme.FILE.wrap(strUri));
	}

	void saveVote() {
		RequestParams params = new RequestParams();
		// Plot and site ids are read from the static fields of UserSelectedAddress.
		params.put("plotid", UserSelectedAddress.plotid);
		params.put("siteid", UserSelectedAddress.siteid);
		if(!android.text.TextUtils.isEmpty(forumCode)){
			params.put("forumCode", forumCode);
		} else {
			// A fixed forum code is sent when none was passed in the intent.
			params.put("forumCode", "0010000200000000");
		}
		params.put("content", voteExplainView.getText().toString());
		params.put("title", titleView.getText().toString());
		if (mResultPath != null && mResultPath.size() != 0) {
			MyDebugUtils.d(TAG, "上传到服务器的图片的路径为:"+Arrays.toString(mResultPath.toArray(new String[]{})));
			// Arrays.toString gives the form "[a, b]", and the substring drops the brackets. The
			// server therefore receives the paths as "a, b".
			params.put("imageUrls", Arrays.toString(mResultPath.toArray(new String[]{})).substring(1,Arrays.toString(mResultPath.toArray(new String[]{})).length()-1));
			params.put("ios", "yes");
		} else {
			params.put("imageUrls", "");
			params.put("ios", "yes");
		}
		if (!TextUtils.isBlank(mResultVideoPath)) {
			params.put("video_without_ext", mResultVideoPath);
		}
		// The row count comes from the children, and j steps over the dividers. For example, 5
		// children give 3 options read from indexes 0, 2 and 4.
		int width = (int) Math.ceil(optionGroupView.getChildCount()/2.0);
		String[] optionCon = new String[width];
		for (int i = 0, j = 0; i < width; i++) {
			SwipeLayout seleterView = (SwipeLayout) optionGroupView.getChildAt(j);
			EditText optionView = (EditText) seleterView.getContentLayoutView().findViewById(R.id.option_content);
			optionCon[i] = optionView.getText().toString();
			j+=2;
		}
		params.put("vote_options_name", Arrays.toString(optionCon).substring(1, Arrays.toString(optionCon).length()-1));//选项数组选项
		params.put("vote_max_select", choiceNumber+"");//最多可选
		if (anonymitySwitcherView.isChecked()) {
			// Both switches send "1" when on and an empty string when off.
			params.put("is_public_user", "1");//匿名投票
		} else {
			params.put("is_public_user", "");//实名投票
		}
		if (resultSwitcherView.isChecked()) {
			params.put("is_result_visible", "1");//投票后可见
		} else {
			params.put("is_result_visible", "");//结束后可见
		}
		
		params.put("vote_select_type", "1");
		params.put("vote_start_time", "1");
		// Sends the days left until the end time, rounded up. For example, an end time 36 hours
		// ahead gives 1.5 days, sent as 2.
		params.put("vote_finish_time", (int)Math.ceil((calendar.getTimeInMillis()-System.currentTimeMillis())/(1000*60*60*24.0))+"");//距结束的天数
		
		
		MyDebugUtils.d(TAG, "发帖要请求的地址为:forumCode"+forumCode);
		MyDebugUtils.d(TAG, "发帖要请求的地址为:"+AsyncHttpClient.getUrlWithQueryString(false, resolveUrl, params));
		// resolveUrl comes from the intent, or from the URL derivation in the popup when another
		// editor switched to this one.
		client.post(resolveUrl, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				MyDebugUtils.d(TAG, "response:"+response);
				
				try {
					// 发布投票
					if (response.getInt("isSuccess") == 1) {
						handler.sendEmptyMessage(UPLOAD_ATOM_SUCCESS);
					} else {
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
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				
				handler.sendEmptyMessage(UPLOAD_ATOM_FAIL);
			}
		});
	}
	
	/**创建进度框*/
	void createDialog(){
		progressDialog = new ProgressDialog(this);
		// The dialog cannot be dismissed by the user, so it stays up until the Handler closes it
		// at the end of the chain.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
	}

	/**检查投票输入是否完整*/
	boolean checkVote() {
		boolean isCheck = false;
		// Checks run in order: title, every option, end time, explanation. The first failure shows
		// a toast and returns false.
		if (!TextUtils.isBlank(titleView.getText())) {
			// 选项
			EditText optionView;
			SwipeLayout seleterView;
			int childCount = optionGroupView.getChildCount();
			MyDebugUtils.d(TAG, "childCount:"+childCount);
			for (int i = 0; i < optionGroupView.getChildCount(); i+=2) {
				seleterView = (SwipeLayout) optionGroupView.getChildAt(i);
				optionView = (EditText) seleterView.getContentLayoutView().findViewById(R.id.option_content);
				if (TextUtils.isBlank(optionView.getText())) {
					MyDebugUtils.toast(this, "请填写投票选项内容");
					return isCheck;
				}
			}
			
			// 结束时间
			if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
				MyDebugUtils.toast(this, "请选择投票结束时间");
				return isCheck;
			}

			// 投票说明
			if (TextUtils.isBlank(voteExplainView.getText())) {
				MyDebugUtils.toast(this, "请填写投票说明");
				return isCheck;
			}
		} else {
			MyDebugUtils.toast(this, "请填写投票标题");
			return isCheck;
		}
		
		return true;
	}

	void selectPictures() {
		Intent intent = new Intent(this, MultiImageSelectorActivity.class);

		intent.putExtra("show_camera",SHOWCAMERA);		// 是否显示调用相机拍照
		// Up to 6 images can be picked. A previous selection is passed in so the selector shows it
		// preselected.
		intent.putExtra("max_select_count", MAXNUM);		// 最多选择数量
		intent.putExtra("select_count_mode",SELECTEDMODE);	// 选择模式
		if (mSelectPath != null && mSelectPath.size() > 0) {
			intent.putExtra("default_list", mSelectPath);
		}
		startActivityForResult(intent, REQUEST_IMAGE);
	}
	
	/**选择视频*/
	void selectVideos() {
		Intent video = new Intent(this,RecordVideoActivity.class);
		startActivityForResult(video, REQUEST_VIDEO);
	}

	@Override
	public void onNumberChanged(int number) {
		// Keeps choiceNumber, which saveVote sends, in step with the controller's text.
		choiceNumber = number;
		changeNumberView.setTextWithNumber(number + "");
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
		// When the explanation gains focus, the filler grows to needFillHeight. That growth fires
		// onSizeChange, which scrolls the explanation into view. Losing focus restores the
		// measured starting height.
		if (hasFocus) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fillView.getLayoutParams();
			layoutParams.height = needFillHeight;
			fillView.setLayoutParams(layoutParams);
		}else {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fillView.getLayoutParams();
			layoutParams.height = initFillHeight;
			fillView.setLayoutParams(layoutParams);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Canceled or failed results from any screen are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_IMAGE://选择图片
				// The selector returns the full new selection, which replaces the old list.
				mSelectPath = data.getStringArrayListExtra("select_result");
				imageAdapter.setData(mSelectPath);
				break;
			case REQUEST_CODE_CROP:
				if (data == null) {
					MyDebugUtils.e(TAG, "剪切返回的值是空");
					return;
				}
				String croppedImage = data.getStringExtra(CROP_IMAGE_URI);
				MyDebugUtils.i(TAG, "剪切后的路径为:"+croppedImage);
				// The cropped image replaces the path saved by editImage in place, keeping its
				// upload order.
				mSelectPath.set(mSelectPath.indexOf(editPath), croppedImage);
				imageAdapter.setData(mSelectPath);
				break;
			case REQUEST_DATE:
				// A missing extra gives 0, which would put the end time in the past and fail
				// checkVote.
				long dateTime = data.getLongExtra("dateTime", 0);
				calendar.setTimeInMillis(dateTime);
				updateTime();
				
				break;
			case REQUEST_VIDEO://录制视频
				videoPath = data.getStringExtra("path");
				MyDebugUtils.i(TAG, "录制视频的路径为："+videoPath);
				// The preview starts with two children. Adding the play icon makes three, so this
				// setup runs once and later recordings only refresh the frame. For example, a
				// width of 1080 with a margin of 30 gives a square of (1080−90)/2 = 495, and the
				// icon is a third of that.
				if (video_content.getChildCount() == 2) {//未添加播放按钮
					contentWidth = (MyApplication.width-(int) getResources().getDimension(R.dimen.unify_margin)*3)/2;
					LinearLayout.LayoutParams videoLayoutParams = (LinearLayout.LayoutParams) video_content.getLayoutParams();
					videoLayoutParams.width = contentWidth;
					videoLayoutParams.height = contentWidth;
					
					video_content.setLayoutParams(videoLayoutParams);
					//添加播放按钮
					ImageView play = new ImageView(this);
					RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(contentWidth/3,contentWidth/3);
					imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					play.setLayoutParams(imageParams);
					ImageUtils.displayImage("drawable://2130837884", play);
					
					video_content.addView(play);
					
					video_content.findViewById(R.id.delete).setOnClickListener(this);
					backImage = (ImageView) video_content.findViewById(R.id.image);
				}
				// The first frame is decoded at the square preview size computed when the preview
				// was set up.
				Bitmap bitmap = VideoUtils.FirstFrame(videoPath,contentWidth,contentWidth);
				backImage.setImageBitmap(bitmap);
				video_content.setVisibility(View.VISIBLE);
				
				break;
			}
		}
	}
	
	
	@Override
	public void deleteImage(String path) {

		// Removes the image by its path value, then refreshes the thumbnails.
		mSelectPath.remove(path);
		imageAdapter.setData(mSelectPath);
	}

	@Override
	public void editImage(String path) {
		editPath = path;
		// The path is remembered so the crop result can replace the same entry in mSelectPath.
		cropImage(Uri.parse(ImageDownloader.Scheme.FILE.wrap(path)),REQUEST_CODE_CROP);
	}
	
	/**
	 * 打开裁剪页面
	 * @param uri
	 * @param requestCode
	 */
	public void cropImage(Uri uri, int requestCode) {
		MyDebugUtils.i(TAG, "开启CropActivity");
		Intent intent = new Intent(this, CropActivity2.class);

		intent.putExtra("iamge_uri", uri);
		intent.putExtra("isUpload", false);

		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// screenHeight is the content area's height minus the header, the visible height left for
		// the form.
		Rect outRect = new Rect();
		getWindow().findViewById(android.R.id.content).getDrawingRect(outRect);
		MyDebugUtils.d(TAG, "outRect.height():"+outRect.height());
		MyDebugUtils.d(TAG, "outRect.top:"+outRect.top);
		MyDebugUtils.d(TAG, "outRect.bottom:"+outRect.bottom);
		
		int rectHeight = outRect.height();
		MyDebugUtils.d(TAG, "headerView.getHeight():"+headerView.getHeight());
		screenHeight = rectHeight-headerView.getHeight();
		MyDebugUtils.d(TAG, "backView.getHeight():"+backView.getHeight());
		
		int contentHeight = contentView.getHeight(); 
		// When the form is shorter than that height, the filler takes up the rest. For example, an
		// area of 1600 with a form of 1200 gives a filler of 400.
		if (contentHeight<screenHeight) {
			initFillHeight = screenHeight-contentHeight;
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fillView.getLayoutParams();
			layoutParams.height = initFillHeight;
			fillView.setLayoutParams(layoutParams);
		}else {
			initFillHeight=0;
		}
		
		MyDebugUtils.i(TAG, "initFillHeight:"+initFillHeight);
		
		voteExplainViewTop = voteExplainView.getTop();
		MyDebugUtils.i(TAG, "voteExplainViewTop:"+voteExplainViewTop);
		
		int voteExplainHeight = voteExplainView.getHeight();
		int publicHeight = public_layout.getHeight();
		int horizontalGroupHeight = horizontalGroup.getHeight();
		int topSpace = (int) getResources().getDimension(R.dimen.default_top_space);
		
		// needFillHeight leaves room below the explanation, public layout, image strip and top
		// space. Once the filler grows to it, the explanation can scroll up to the top of the
		// visible area.
		needFillHeight = screenHeight-voteExplainHeight-publicHeight-horizontalGroupHeight-topSpace;
		MyDebugUtils.i(TAG, "needFillHeight:"+needFillHeight);
	}
	
	@Override
	public void onSizeChange(int w, int h, int oldw, int oldh) {
		// Scrolling happens only when the filler grows, which is when the explanation gains focus.
		if (h > oldh) {
			scrollView.smoothScrollTo(0, voteExplainViewTop);
		}
	}
	
	/**删除文件*/
	void deleteFile(File file) {
		// Accepts null and files that no longer exist, as the upload paths may pass either.
		if (file != null && file.exists()) {
			file.delete();
		}
	}
	
	/**
	 * 查找target在str中第time次出现的索引
	 * @param str
	 * @param target
	 * @param time
	 * @return
	 * 出现次数不足time次时返回0
	 */
	int specificCharacter(String str,String target,int time){
	    //定义一个索引指向字符串的第一个字符
	    int index = 0;
	    //定义一个计数器，就是用来计数，判断排第几的字符
	    int countTime = 0;
	    //定义一个结束标志的索引
	    int over =0;
	    // Each match found adds one to the count. On reaching the wanted count the loop stops at
	    // that match's index; otherwise index moves one past the match so the search goes forward.
	    // For example, "a/b/c/d/e" with "/" and 4 finds slashes at 1, 3, 5 and 7 and returns 7. A
	    // string with only three slashes returns 0.
	    while (str.indexOf(target, index) != -1) {
	        //在循环中先加一，因为下面判断是否相等的时候获取的索引都和time相差1
	        countTime++;
	        //记住第一次出现该字符串的索引位置
	        index = str.indexOf(target, index);
	        if (time == countTime) {
	            //获取相同时的索引
	int j = index;
	            //将j赋值给结束标志索引，否则要是我将index++之后赋值给over的话，最后over是不正确的值，多加了一个1；
	            over = j;
	            //break跳出循环的作用也只是为了over这个值;
	            break;
	        }
	        //这里就做一个自加操作，假如我现在获取的index是上一个字符串的末尾，我的需求有需要在这个末尾后面继续查找的话，我的index就得加一，否则将不能跳出这个循环了，就出现str.indexOf(target, index)永远不等于-1的状态了。
	        index++;
	    }
	    MyDebugUtils.d(TAG, "specificCharacter:   time->"+time+"  countTime->"+countTime);
	    //如果time大于总共的属于targt字符串的总个数，在初试化的时候，over这个值就已经为0了。数据的类型初始化的时候基本都为0或者null；
	    time = countTime==time?over:0;
	    return time;
	}

	@Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		// Item ids 1 and 2 are the ones onContextItemSelected switches on.
		menu.add(0, 1, Menu.NONE, "拍照/相册");
		menu.add(0, 2, Menu.NONE, "小视频");
	    super.onCreateContextMenu(menu, view, menuInfo);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1://拍照/相册
			selectPictures();
			break;
		case 2://小视频
			selectVideos();
			break;
		}
		// Returns true for every item, so the menu selection is always treated as handled.
		return true;
	}
	
	@Override
	public void onBackPressed() {
		// The back key goes through back(), so the screen chosen by backType is reloaded.
		back();
	}

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int scrollX,int scrollY, int oldx, int oldy) {
		// Any scroll of the form hides the soft keyboard.
		hiddenInputMethod(scrollView);
	}
}
