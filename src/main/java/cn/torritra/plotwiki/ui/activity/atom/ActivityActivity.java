/*
 * Drives a form for composing and publishing an activity post: title, focus picture, start, end
 * and registration-deadline times, type, place, cost, required registration fields, description,
 * and optional extra images and one recorded video. Pickers, the cropper, the date chooser and the
 * recorder are started for a result, and onActivityResult writes what they return into fields and
 * views. Publishing first validates the form, then runs uploads one after another through the
 * Handler: the focus picture, then the video if one is set, then each selected image in turn, and
 * finally the form POST to resolveUrl. Each network callback posts a message whose case starts the
 * next stage, and saveActivity reads the server paths the callbacks left in focusRemotePicture,
 * mResultVideoPath and mResultPath. A filler view below the form is resized so the description
 * field can scroll up when it takes focus, and the header menu can swap to another editor screen.
 */
package cn.torritra.plotwiki.ui.activity.atom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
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
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 活动发帖界面
 *
 */
public class ActivityActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener, SizeChangeView.OnSizeChangeListener, ImageAdapter.ImageClick, ObservableScrollView.ScrollViewListener {

    /**
     * Message codes for the publish chain, handled in the handler; each upload stage's callback
     * sends one of a success and fail pair.
     */
    public static final int UPLOAD_FOCUS_SUCCESS = 0x3001;
    public static final int UPLOAD_FOCUS_FAIL = 0x3002;
    public static final int UPLOAD_ATOM_SUCCESS = 0x3004;
    public static final int UPLOAD_ATOM_FAIL = 0x3005;
    public static final int UPLOAD_IMAGE_SUCCESS = 0x3006;
    public static final int UPLOAD_IMAGE_FAIL = 0x3007;
    public static final int FILE_NOT_FIND = 0x3008;
    /**
     * Extra key under which the cropper returns the cropped path; read in the REQUEST_CODE_CROP
     * and REQUEST_EDIT_FOCUS_PICTURE cases.
     */
    public static final String CROP_IMAGE_URI = "crop_image_uri";
    public static final int UPLOAD_VIDEO_SUCCESS = 0x3009;
    public static final int UPLOAD_VIDEO_FAIL = 0x3010;

    private static final String TAG = ActivityActivity.class.getSimpleName();
    private HeaderBar5 headerView;
    /**
     * Request codes are distinct and routed in onActivityResult; the three date codes share
     * DateTimeActivity, and the two crop codes share CropActivity2 and differ only in where the
     * result goes.
     */
    private static final int REQUEST_IMAGE = 0x02;
    private static final int REQUEST_CODE_CROP = 0x3;
    private static final int REQUEST_FOCUS_PICTURE = 0x4;
    private static final int REQUEST_START_DATE = 0x5;
    private static final int REQUEST_END_DATE = 0x6;
    private static final int REQUEST_ABORT_DATE = 0x7;
    public static final int REQUEST_VIDEO = 0x8;
    private static final int REQUEST_EDIT_FOCUS_PICTURE = 0x9;
    /**
     * Passed to the multi-image picker in selectPictures: up to six extra images, with the camera
     * option shown.
     */
    private static final int MAXNUM = 6;
    private static final int SELECTEDMODE = 1;
    private static final boolean SHOWCAMERA = true;
    /**
     * Used both to display chosen times and, because saveActivity posts the TextView text, as the
     * date format the server receives.
     */
    SimpleDateFormat format;
    private TextView mark;
    private EditText titleView;
    private TextView startTime, endTime;
    private TextView applyAbort;
    private TextView activityType;
    private ImageView imageView;
    private View upload_image;
    private LinearLayout startTimeLayout;
    private LinearLayout endTimeLsayout;
    private LinearLayout applyAbortLayout;
    private LinearLayout activityTypeLayout;
    private LinearLayout applyInformationLayout;

    private PopupWindow activityTypePopup;
    private PopupWindow applyInformationPopup;

    private EditText voteExplain;
    private TextView applyInformation;
    private HorizontalListView horizontalGroup;
    private View publicLayout, pictureSelect;
    private View publishView;
    private EditText activityAddress;
    private EditText averageCost;

    /**
     * Local path of the chosen focus picture; null until one is picked, and checkApplyInform
     * refuses to publish while it is null.
     */
    private String focusPicture;
    /**
     * Height of the content area measured in onWindowFocusChanged; the type and registration
     * popups take it as their height when first built.
     */
    private int applicationAreaHeight;
    private int screenHeight;

    private LinearLayout contentView;
    private SizeChangeView fillView;
    private ObservableScrollView scrollView;

    /**
     * mSelectPath holds local paths of the extra images in strip order; mResultPath collects their
     * server URLs in the same order during a publish and is null before one.
     */
    private ArrayList<String> mSelectPath;
    private ArrayList<String> mResultPath;
    /**
     * Measured in onWindowFocusChanged and used by the focus and size callbacks that scroll the
     * description into view.
     */
    private int voteExplainViewTop;
    /**
     * Lower bound for the start time, taken once at creation.
     */
    private long currentTime;
    private int initFillHeight;
    private int needFillHeight;
    /**
     * Local path of the strip image being cropped; the REQUEST_CODE_CROP result looks it up to
     * know which entry to replace.
     */
    private String editPath;
    /**
     * Server URL of the focus picture, set by its upload callback and sent as activity_img.
     */
    private String focusRemotePicture;

    /**
     * The upload methods call setTimeout on this client, so the 20 second timeout also applies to
     * later requests made through it, including the form post.
     */
    public AsyncHttpClient client = HttpUtil.getClient();
    /**
     * Labels checked in the registration-field popup; null until that popup is first built.
     */
    private List<String> applyInformations;
    private PopupWindow selectPopupWindow;
    /**
     * Size of the header drop-down popup, measured after layout in initView.
     */
    private int popupWidth;
    private int popupHeight;
    private String forumCode;
    private String forumName;
    /**
     * url and type are forwarded untouched to the other editors; resolveUrl is where this screen
     * posts the form.
     */
    private String url;
    private int type;
    private String resolveUrl;
    /**
     * Static, so it is shared by every instance of this screen and holds the extra from the most
     * recently created one; back() reads it.
     */
    private static String backType;
    ImageAdapter imageAdapter;
    private RelativeLayout video_content;
    /**
     * Local path of the recorded video; null when none is attached, which makes saveVideo skip the
     * video stage.
     */
    private String videoPath;
    private ImageView backImage;
    /**
     * Side in pixels of the square video tile, computed when the first recording comes back.
     */
    private int contentWidth;
    /**
     * Server values from the video upload: the url ends up in mResultVideoPath and is posted with
     * the form, while this field holds server plus thumbnail.
     */
    private String mResultFramePath;
    private String mResultVideoPath;
    /**
     * Created on the first publish tap and reused by later attempts.
     */
    private ProgressDialog progressDialog;
    /**
     * Built while the activity is constructed, so it is bound to the main thread's looper; every
     * upload callback and the forum-name request report through it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String message;
            switch (msg.what) {
                // 版块名称请求的结果
                case Constants.LOAD_DATA_SUCCESS:
                    forumInfo info = (forumInfo) msg.obj;
                    forumName = info.getName();
                    mark.setText(forumName);
                    break;
                // Focus picture is on the server. saveVideo starts the video upload if one is set;
                // only if it did not does saveImages run, and only if neither started an upload is
                // the form posted now. A started upload reports later through UPLOAD_VIDEO_SUCCESS
                // or UPLOAD_IMAGE_SUCCESS, which continue the chain.
                case UPLOAD_FOCUS_SUCCESS:
                    if (saveVideo() || saveImages()) {
                        return;
                    }
                    saveActivity();
                    break;
                // The failure cases share one shape: hide the dialog, toast msg.obj or the
                // network-failure text when obj is null, and re-enable the publish button that
                // onClick disabled, so the user can retry from the focus upload.
                case UPLOAD_FOCUS_FAIL:
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    message = (String) msg.obj;
                    if (msg.obj == null) {
                        message = "发布失败,请检查您的网络";
                    }
                    MyDebugUtils.toast(getApplicationContext(), message);
                    publishView.setEnabled(true);
                    break;
                // Form accepted. The button is re-enabled right away, but the dialog, which cannot
                // be cancelled, stays up until the delayed task closes it and leaves the screen.
                case UPLOAD_ATOM_SUCCESS:
                    if (progressDialog.isShowing()) {
                        progressDialog.setMessage("发布成功");
                    }
                    // The 2000 ms delay keeps the success text visible for two seconds before
                    // back() sets the caller's reload flag and finishes.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            back();
                        }
                    }, 2000);
                    publishView.setEnabled(true);
                    break;
                case UPLOAD_ATOM_FAIL:
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    message = (String) msg.obj;
                    if (msg.obj == null) {
                        message = "发布失败,请检查您的网络";
                    }
                    MyDebugUtils.toast(getApplicationContext(), message);
                    publishView.setEnabled(true);
                    break;
                // Video done and mResultVideoPath set; only the image stage can still run before
                // the form post.
                case UPLOAD_VIDEO_SUCCESS:
                    if (saveImages()) {
                        return;
                    }
                    saveActivity();
                    break;
                case UPLOAD_VIDEO_FAIL:
                    DialogUtils.dialogDismiss(progressDialog);
                    message = (String) msg.obj;
                    if (msg.obj == null) {
                        message = "发布失败,请检查您的网络";
                    }
                    MyDebugUtils.toast(getApplicationContext(), message);
                    publishView.setEnabled(true);
                    break;
                // Sent only after uploadFile has collected one server path per selected image, so
                // the form post sees the full mResultPath.
                case UPLOAD_IMAGE_SUCCESS:
                    saveActivity();
                    break;
                case UPLOAD_IMAGE_FAIL:
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    message = (String) msg.obj;
                    if (msg.obj == null) {
                        message = "发布失败,请检查您的网络";
                    }
                    MyDebugUtils.toast(getApplicationContext(), message);
                    publishView.setEnabled(true);
                    break;
                // Sent only by uploadVideo when the recorded file is missing, and always with a
                // message in msg.obj, so no fallback text is needed here.
                case FILE_NOT_FIND:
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
        setContentView(R.layout.activity_activity);
        initData();
        initView();
        initAdapter();
        initListener();
    }

    void initData() {
        // Reads the launch extras: resolveUrl is where saveActivity posts, url and type are only
        // handed on to the other editors from the header menu, and backType decides which list
        // back() asks to reload.
        Intent intent = getIntent();
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        forumCode = intent.getStringExtra("forumCode");
        url = intent.getStringExtra("url");
        type = intent.getIntExtra("type", 0);
        resolveUrl = intent.getStringExtra("resolveUrl");
        backType = intent.getStringExtra("backType");
        // Taken once, so a form left open a long time keeps the creation time as the earliest
        // allowed start.
        currentTime = System.currentTimeMillis();
    }

    void initView() {
        headerView = (HeaderBar5) findViewById(R.id.header);
        contentView = (LinearLayout) findViewById(R.id.countent);
        scrollView = (ObservableScrollView) findViewById(R.id.scrollView);
        titleView = (EditText) findViewById(R.id.title);
        imageView = (ImageView) findViewById(R.id.image);
        upload_image = findViewById(R.id.upload_image);
        startTimeLayout = (LinearLayout) findViewById(R.id.start_time_layout);
        startTime = (TextView) findViewById(R.id.start_time);
        endTimeLsayout = (LinearLayout) findViewById(R.id.end_time_layout);
        endTime = (TextView) findViewById(R.id.end_time);
        applyAbortLayout = (LinearLayout) findViewById(R.id.apply_abort_layout);
        applyAbort = (TextView) findViewById(R.id.apply_abort);
        activityTypeLayout = (LinearLayout) findViewById(R.id.activity_type_layout);
        activityType = (TextView) findViewById(R.id.activity_type);
        activityAddress = (EditText) findViewById(R.id.activity_address);
        averageCost = (EditText) findViewById(R.id.average_cost);
        applyInformationLayout = (LinearLayout) findViewById(R.id.apply_information_layout);
        applyInformation = (TextView) findViewById(R.id.apply_information);
        voteExplain = (EditText) findViewById(R.id.vote_explain);
        horizontalGroup = (HorizontalListView) findViewById(R.id.horizontal_group);
        publicLayout = findViewById(R.id.public_layout);
        pictureSelect = findViewById(R.id.picture_select);
        mark = (TextView) findViewById(R.id.mark);
        publishView = findViewById(R.id.publish);
        fillView = (SizeChangeView) findViewById(R.id.fill);
        video_content = (RelativeLayout) findViewById(R.id.video_content);
        // The video tile stays hidden until a recording comes back in onActivityResult.
        video_content.setVisibility(View.GONE);
        headerView.setTitle("发起活动");
        headerView.setExtrasShow(true);
        headerView.setExtrasOnClickListener(this);
        // Runs after the header has been laid out, so its screen position and measured height are
        // real; the results size the header drop-down popup opened from R.id.extras.
        headerView.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                headerView.getLocationOnScreen(location);
                int height = headerView.getMeasuredHeight();
                DisplayMetrics rect = getResources().getDisplayMetrics();
                int clientHeight = rect.heightPixels;
                popupWidth = rect.widthPixels;
                MyDebugUtils.d(TAG, "popupWidth宽度:" + MyApplication.width);
                MyDebugUtils.d(TAG, "popupWidth宽度:" + popupWidth);

                // Space from the header's bottom edge to the bottom of the display: with a 1920 px
                // display, header top at 75 and height 150, popupHeight is 1920 - 75 - 150 = 1695.
                popupHeight = clientHeight - location[1] - height;
            }
        });
    }

    void initAdapter() {
        imageAdapter = new ImageAdapter(this);
        // mSelectPath is still null here; it is first filled from the image picker's result in
        // onActivityResult.
        imageAdapter.setData(mSelectPath);
        imageAdapter.setAddImage(this);
        imageAdapter.setImageClick(this);
        // Each thumbnail cell in the horizontal strip is 75 dp wide, converted to pixels for this
        // device.
        int width = DisplayUtil.dip2px(this, 75f);
        horizontalGroup.setItemWidth(width);
        horizontalGroup.setAdapter(imageAdapter);
        //获取版块名称
        if (!TextUtils.isBlank(forumCode)) {
            RequestParams params = new RequestParams();
            params.put("code", forumCode);
            params.put("siteId", UserSelectedAddress.siteid);
            String url = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.SHOPMAIL.FORUMNAME, params);
            MyDebugUtils.d(TAG, "请求版块名称的url:" + url);
            // The response reaches the handler's LOAD_DATA_SUCCESS case, which casts msg.obj to
            // forumInfo and shows its name in mark.
            HttpUtil.get(url, new BaseDataHandler(this, handler, forumInfo.class, url));
        }
    }

    void initListener() {
        // Clicks on the root content and on the content container land in no-op cases of onClick,
        // whose only effect is hiding the soft keyboard.
        findViewById(android.R.id.content).setOnClickListener(this);
        imageView.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        endTimeLsayout.setOnClickListener(this);
        applyAbortLayout.setOnClickListener(this);
        activityTypeLayout.setOnClickListener(this);
        applyInformationLayout.setOnClickListener(this);
        // Focus on the description drives the filler resize in onFocusChange, and the filler's
        // size change drives the scroll in onSizeChange.
        voteExplain.setOnFocusChangeListener(this);
        fillView.setOnSizeChangeListener(this);
        pictureSelect.setOnClickListener(this);
        publishView.setOnClickListener(this);
        headerView.setBack(this);
        upload_image.setOnClickListener(this);
        scrollView.setScrollViewListener(this);
        contentView.setOnClickListener(this);
        video_content.setOnClickListener(this);
        // Lets pictureSelect show the menu built in onCreateContextMenu; onClick also opens it on
        // a plain tap.
        registerForContextMenu(pictureSelect);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Rect outRect = new Rect();
        getWindow().findViewById(android.R.id.content).getDrawingRect(outRect);
        MyDebugUtils.d(TAG, "outRect.height():" + outRect.height());
        MyDebugUtils.d(TAG, "outRect.top:" + outRect.top);
        MyDebugUtils.d(TAG, "outRect.bottom:" + outRect.bottom);
        applicationAreaHeight = outRect.height();
        MyDebugUtils.d(TAG, "headerView.getHeight():" + headerView.getHeight());
        // Usable height below the header: a 1800 px content area minus a 150 px header gives 1650.
        screenHeight = applicationAreaHeight - headerView.getHeight();
        int measureHeight = contentView.getHeight();
        // A form shorter than that gets a filler that makes up the difference, so a 1400 px form
        // gets 1650 - 1400 = 250. A taller form needs no filler, and the stored 0 is what
        // onFocusChange restores.
        if (measureHeight < screenHeight) {
            initFillHeight = screenHeight - measureHeight;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fillView.getLayoutParams();
            layoutParams.height = initFillHeight;
            fillView.setLayoutParams(layoutParams);
        } else {
            initFillHeight = 0;
        }
        MyDebugUtils.i(TAG, "initFillHeight:" + initFillHeight);
        // Top of the description within the scroll content; onSizeChange scrolls to it.
        voteExplainViewTop = voteExplain.getTop();
        MyDebugUtils.i(TAG, "voteExplainViewTop:" + voteExplainViewTop);
        int voteExplainViewHeigt = voteExplain.getHeight();
        int publicLayoutHeigt = publicLayout.getHeight();
        int groupHeight = horizontalGroup.getHeight();
        int margin = (int) getResources().getDimension(R.dimen.default_top_space);
        // Filler height that lets the description, the attachment row and the thumbnail strip
        // reach the top of the visible area: with heights 300, 200 and 150 and a 30 px margin,
        // 1650 - 300 - 200 - 150 - 30 = 970.
        needFillHeight = screenHeight - voteExplainViewHeigt - publicLayoutHeigt - groupHeight - margin;
        MyDebugUtils.i(TAG, "needFillHeight:" + needFillHeight);
    }

    @Override
    public void deleteImage(String selectPath) {
        mSelectPath.remove(selectPath);
        imageAdapter.setData(mSelectPath);
    }

    @Override
    public void editImage(String selectPath) {
        editPath = selectPath;
        selectPath = ImageDownloader.Scheme.FILE.wrap(selectPath);
        Uri imageUri = Uri.parse(selectPath);
        cropImage(imageUri, REQUEST_CODE_CROP);
    }

    @Override
    public void onClick(View v) {
        hiddenInputMethod(v);
        switch (v.getId()) {
            case android.R.id.content:
            case R.id.content:
            case R.id.countent:
                break;
            case R.id.image:
                // Tapping the focus image re-crops only once a picture has been picked; the crop
                // result replaces focusPicture through REQUEST_EDIT_FOCUS_PICTURE.
                if (!TextUtils.isEmpty(focusPicture)) {
                    String selectPath = ImageDownloader.Scheme.FILE.wrap(focusPicture);
                    Uri imageUri = Uri.parse(selectPath);
                    cropImage(imageUri, REQUEST_EDIT_FOCUS_PICTURE);
                }
                break;
            case R.id.upload_image:
                // Focus picture picker with the camera allowed and at most one image; the first
                // path of its result becomes focusPicture.
                Intent intent = new Intent(this, MultiImageSelectorActivity.class);
                intent.putExtra("show_camera", true);
                intent.putExtra("max_select_count", 1);
                intent.putExtra("select_count_mode", 1);
                startActivityForResult(intent, REQUEST_FOCUS_PICTURE);
                break;
            case R.id.start_time_layout:
                // The chosen millis live in the view's tag; sending them back as currentTime lets
                // the date picker open on the earlier choice, and no extra is sent before the
                // first choice.
                Long aLong = (Long) startTime.getTag();
                intent = new Intent(this, DateTimeActivity.class);
                intent.putExtra("title", "开始时间");
                if (aLong != null) {
                    intent.putExtra("currentTime", aLong.longValue());
                }
                startActivityForResult(intent, REQUEST_START_DATE);
                break;
            case R.id.end_time_layout:
                aLong = (Long) endTime.getTag();
                intent = new Intent(this, DateTimeActivity.class);
                intent.putExtra("title", "结束时间");
                if (aLong != null) {
                    intent.putExtra("currentTime", aLong.longValue());
                }
                startActivityForResult(intent, REQUEST_END_DATE);
                break;
            case R.id.apply_abort_layout:
                aLong = (Long) applyAbort.getTag();
                intent = new Intent(this, DateTimeActivity.class);
                intent.putExtra("title", "截止时间");
                if (aLong != null) {
                    intent.putExtra("currentTime", aLong.longValue());
                }
                startActivityForResult(intent, REQUEST_ABORT_DATE);
                break;
            case R.id.activity_type_layout:
                // Popups are built on first use and then reused; building reads
                // applicationAreaHeight as measured by then.
                if (activityTypePopup == null) {
                    createActivityTypePopup();
                }
                activityTypePopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.apply_information_layout:
                if (applyInformationPopup == null) {
                    createApplyInformationPopup();
                }
                applyInformationPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.video_content:
                // Plays the recorded clip full screen; nothing happens when no video is attached.
                if (!TextUtils.isBlank(videoPath)) {
                    intent = new Intent(new Intent(this, FullVideoActivity.class));
                    intent.putExtra("video", videoPath);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }
                break;
            case R.id.picture_select:
                v.showContextMenu();
                break;
            case R.id.publish:
                // Validation gates the whole chain. The button stays disabled until the handler
                // re-enables it on failure or success, so repeated taps cannot start a second
                // upload chain.
                if (checkApplyInform()) {
                    if (progressDialog == null) {
                        createDialog();
                        progressDialog.setMessage("正在发布");
                    }
                    progressDialog.show();
                    v.setEnabled(false);
                    // focusPicture is non-null here because checkApplyInform requires it;
                    // uploading it is the first stage.
                    String selectPath = ImageDownloader.Scheme.FILE.wrap(focusPicture);
                    Uri uri = Uri.parse(selectPath);
                    uploadFoucus(uri);
                }
                break;
            case R.id.extras:
                // Toggles the post-type menu below the header.
                if (selectPopupWindow == null) {
                    createSelectPopupWindow();
                }
                if (selectPopupWindow.isShowing()) {
                    selectPopupWindow.dismiss();
                } else {
                    selectPopupWindow.showAsDropDown(headerView, 0, 0);
                }
                break;
            case R.id.headbar_line:
                back();
                break;
            // Removes the recorded video: with videoPath null, saveVideo skips the video stage and
            // no video_without_ext is posted.
            case R.id.delete:
                video_content.setVisibility(View.GONE);
                videoPath = null;
                break;
            // Any other id, including views wired to this listener elsewhere, opens the
            // multi-image picker.
            default:
                selectPictures();
                break;
        }
    }

    void hiddenInputMethod(View v) {
        // isActive() reports whether an input method is active; hiding uses the clicked view's
        // window token.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();//isOpen若返回true，则表示输入法打开
        if (isOpen) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    void back() {
        // Before finishing, flags the launching list to reload when backType names it, so the new
        // post shows on return; other values just finish.
        if ("forum".equals(backType)) {
            Forum.changeReload();
        }
        if ("plotmain".equals(backType)) {
            PlotMain.changeReload();
        }
        finish();
    }

    void createSelectPopupWindow() {
        // Header drop-down with two choices. Each starts another editor with CLEAR_TOP, passes
        // url, type, forumCode and backType through, builds a new resolveUrl, and finishes this
        // screen with the anim_null transition.
        selectPopupWindow = new PopupWindow(this);
        String[] strings = new String[]{"普通帖", "发起投票"};
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.simple_list_item, strings);
        ListView listView = new ListView(this);
        LinearLayout layout = new LinearLayout(this);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        layout.setLayoutParams(params);
        listView.setAdapter(adapter);
        listView.setDividerHeight(2);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.bag)));
        StateListDrawable stateListDrawable = new StateListDrawable();
        // White normally and statusBar_bag while pressed.
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, new ColorDrawable(getResources().getColor(R.color.white)));
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(getResources().getColor(R.color.statusBar_bag)));
        listView.setSelector(stateListDrawable);
        listView.setBackgroundColor(Color.WHITE);
        layout.addView(listView);
        selectPopupWindow.setContentView(layout);
        selectPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F3F1EF")));
        selectPopupWindow.setWidth(popupWidth);
        selectPopupWindow.setHeight(popupHeight);
        //点击外部消失
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPopupWindow.dismiss();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectPopupWindow.dismiss();
                // Position 0 opens AtomEditorActivity; any other position opens VoteActivity.
                if (position == 0) {
                    Intent intent = new Intent(ActivityActivity.this, AtomEditorActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    int time = 4;
                    int index = specificCharacter(url, "/", time);
                    MyDebugUtils.d(TAG, "specificCharacter后的index:" + index);
                    String url2 = url.substring(0, index) + "/mob/security/topic/addVoteTopic";
                    intent.putExtra("url", url);
                    intent.putExtra("type", type);
                    intent.putExtra("resolveUrl", url2);
                    MyDebugUtils.d(TAG, "specificCharacter后的url:" + url);
                    intent.putExtra("forumCode", forumCode);
                    intent.putExtra("backType", backType);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_null, R.anim.anim_null);
                    finish();
                } else {
                    Intent intent = new Intent(ActivityActivity.this, VoteActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    String str = "/";
                    int index = url.lastIndexOf(str);
                    MyDebugUtils.d(TAG, "ActivityActivity后的index:" + index);
                    String url2 = url.substring(0, index) + "/addActivity";
                    intent.putExtra("url", url);
                    intent.putExtra("type", type);
                    intent.putExtra("resolveUrl", url2);
                    MyDebugUtils.d(TAG, "ActivityActivity后的url:" + url);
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

    void saveActivity() {
        // Posts the form once every upload stage has finished, reading the remote paths the
        // callbacks left behind. Times are sent as the displayed yyyy-MM-dd HH:mm text, not as
        // millis.
        RequestParams params = new RequestParams();
        params.put("activity_address", activityAddress.getText().toString());
        params.put("activity_describe", voteExplain.getText().toString());
        params.put("activity_spend", averageCost.getText().toString());
        params.put("activity_title", titleView.getText().toString());
        // Maps the chosen type text to codes 1 to 4; any other text, including items of
        // R.array.activity_type not listed here, is sent as 5.
        if ("线上活动".equals(activityType.getText().toString())) {
            params.put("activity_type", 1);
        } else if ("聚会FB".equals(activityType.getText().toString())) {
            params.put("activity_type", 2);
        } else if ("郊游自驾".equals(activityType.getText().toString())) {
            params.put("activity_type", 3);
        } else if ("公益活动".equals(activityType.getText().toString())) {
            params.put("activity_type", 4);
        } else {
            params.put("activity_type", 5);
        }
        params.put("apply_end_date", applyAbort.getText().toString());
        params.put("end_date", endTime.getText().toString());
        params.put("start_date", startTime.getText().toString());
        params.put("activity_img", focusRemotePicture);
        // Each registration flag starts at 0 and becomes 1 when its label is in applyInformations,
        // so the labels must equal the R.array.apply_information strings exactly.
        params.put("user_age", 0);
        params.put("user_name", 0);
        params.put("user_plot", 0);
        params.put("user_qq", 0);
        params.put("user_sex", 0);
        params.put("user_telephone", 0);
        params.put("user_id_card", 0);
        if (applyInformations.contains("姓名")) {
            params.put("user_name", 1);
        }
        if (applyInformations.contains("年龄")) {
            params.put("user_age", 1);
        }
        if (applyInformations.contains("性别")) {
            params.put("user_sex", 1);
        }
        if (applyInformations.contains("QQ")) {
            params.put("user_qq", 1);
        }
        if (applyInformations.contains("手机")) {
            params.put("user_telephone", 1);
        }
        if (applyInformations.contains("小区")) {
            params.put("user_plot", 1);
        }
        if (applyInformations.contains("身份证")) {
            params.put("user_id_card", 1);
        }
        params.put("plotid", UserSelectedAddress.plotid);
        // Without images imageUrls is empty; otherwise it is the list text without brackets, so
        // paths A and B become "A, B". The ios flag is yes in both branches.
        if (mResultPath == null || mResultPath.size() == 0) {
            params.put("imageUrls", "");
            params.put("ios", "yes");
        } else {
            MyDebugUtils.d(TAG, "上传到服务器的图片的路径为:" + Arrays.toString(mResultPath.toArray(new String[0])));
            params.put("imageUrls", Arrays.toString(mResultPath.toArray(new String[0])).substring(1, Arrays.toString(mResultPath.toArray(new String[0])).length() - 1));
            params.put("ios", "yes");
        }
        // Sent only when the video stage produced a url in this publish run, since saveVideo
        // clears the value first.
        if (!TextUtils.isBlank(mResultVideoPath)) {
            params.put("video_without_ext", mResultVideoPath);
        }
        // Falls back to a fixed forum code when none was passed in.
        if (!android.text.TextUtils.isEmpty(forumCode)) {
            params.put("forumCode", forumCode);
        } else {
            params.put("forumCode", "0010000200000000");
        }
        MyDebugUtils.d(TAG, "活动要请求的地址为:forumCode" + forumCode);
        MyDebugUtils.d(TAG, "活动要请求的地址为:" + AsyncHttpClient.getUrlWithQueryString(false, resolveUrl, params));
        client.post(resolveUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                MyDebugUtils.d(TAG, "response:" + response);
                try {
                    // Acceptance is isSuccess equal to 1; any other value sends errorMessage to
                    // the fail case, and a missing key lands in the catch, which fails with the
                    // network text.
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
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                handler.sendEmptyMessage(UPLOAD_ATOM_FAIL);
            }
        });
    }

    boolean saveVideo() {
        // Returns whether a video upload was started, which tells the handler to wait for its
        // result instead of continuing. mResultVideoPath is cleared first so a value from an
        // earlier attempt is not posted.
        boolean isUpload = false;
        mResultVideoPath = null;
        if (!TextUtils.isBlank(videoPath)) {
            uploadVideo(videoPath);
            isUpload = true;
        }
        return isUpload;
    }

    boolean saveImages() {
        // Starts only the first image; uploadFile chains the rest from its success callback.
        // Clearing mResultPath first resets the count that chain uses, and the return tells the
        // caller whether to wait.
        boolean isUpload = false;
        mResultPath = null;
        if (mSelectPath != null && mSelectPath.size() != 0) {
            uploadFile(parseUri(mSelectPath.get(0)));
            isUpload = true;
        }
        return isUpload;
    }

    private void uploadFoucus(Uri uri) {
        // Uploads the focus picture: loads a thumbnail through ImageUtils with MyApplication.width
        // and height, compresses it into a temp file and posts it as Filedata. On success the
        // remote URL is server plus file and UPLOAD_FOCUS_SUCCESS continues the chain.
        File tempFile = null, bitmapFile = null;
        Bitmap bitmap = null;
        try {
            tempFile = FileUtils.getTempImageFile();
            bitmap = ImageUtils.getThumbnailByUri(getContentResolver(), uri, MyApplication.width, MyApplication.height);
            bitmapFile = ImageUtils.compressBitmapToFile(bitmap, tempFile);
            tempFile = bitmapFile;
        } catch (IOException e) {
            e.printStackTrace();
            Message msg = handler.obtainMessage();
            msg.what = UPLOAD_IMAGE_FAIL;
            msg.obj = "创建临时文件失败";
            handler.sendMessage(msg);
            deleteFile(tempFile);
            return;
        }
        // Copied into a final local so onFinish can delete the compressed file once the request
        // ends, whether it succeeded or failed.
        final File compressedFile = tempFile;
        MyDebugUtils.i(TAG, "bitmap是否为空:" + (bitmap == null));
        // localPath is used only in log lines.
        final Uri localPath = UriUtils.getImageContentUri(this, tempFile);
        if (tempFile != null) {
            // Bitmap.getByteCount needs API 12, hence the version guard around this log.
            if (Build.VERSION.SDK_INT >= 12) {
                MyDebugUtils.i(TAG, "图片大小:" + bitmap.getByteCount() / 1024 + "k;文件大小" + tempFile.length() / 1024 + "k");
            }
            if (localPath != null) {
                MyDebugUtils.i(TAG, "图片的本地路径" + localPath.toString());
            } else {
                MyDebugUtils.e(TAG, "选中图片Uri不存在");
            }
            RequestParams params = new RequestParams();
            try {
                // 20 second timeout, set on the client field and kept for later requests through
                // it.
                client.setTimeout(1000 * 20);
                params.put("Filedata", tempFile);
                MyDebugUtils.d(TAG, AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.UPLOAD.URL, params));
                client.post(ApiUrls.UPLOAD.URL, params, new BaseJsonHandler() {
                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        super.onProgress(bytesWritten, totalSize);
                        // Progress as a whole percent: 512 of 2048 bytes logs 25.
                        MyDebugUtils.i(TAG, "上传字节数:" + bytesWritten + ";总字节数" + totalSize + "当前进度" + (((int) (((double) bytesWritten / (double) totalSize) * 100))));
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        MyDebugUtils.i(TAG, "响应成功-->  服务器路径:" + response + "本地路径:" + String.valueOf(localPath));
                        try {
                            // A true success flag is required; server and file are concatenated
                            // into the URL that saveActivity sends as activity_img.
                            if (response.getBoolean("success")) {
                                String errorServer = response.getString("server");
                                Object errorFile = response.get("file");
                                focusRemotePicture = errorServer + errorFile;
                                handler.sendEmptyMessage(UPLOAD_FOCUS_SUCCESS);
                            } else {
                                Toast.makeText(getApplicationContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
                                handler.sendEmptyMessage(UPLOAD_FOCUS_FAIL);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyDebugUtils.e(TAG, "上传成功，解析数据失败" + e.getMessage());
                            Message msg = handler.obtainMessage();
                            msg.what = UPLOAD_FOCUS_FAIL;
                            msg.obj = "上传成功，解析数据失败";
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        throwable.printStackTrace();
                        MyDebugUtils.e(TAG, "上传失败", throwable);
                        handler.sendEmptyMessage(UPLOAD_FOCUS_FAIL);
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or failure, so the temp file does not outlive the
                        // request.
                        super.onFinish();
                        MyDebugUtils.i(TAG, "上传完成:" + (localPath != null ? localPath.getPath() : null));
                        deleteFile(compressedFile);
                    }
                });
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                MyDebugUtils.e(TAG, "文件不存在");
                Message msg = handler.obtainMessage();
                msg.what = UPLOAD_FOCUS_FAIL;
                msg.obj = "文件不存在";
                handler.sendMessage(msg);
            }
        } else {
            MyDebugUtils.e(TAG, "找不到文件");
            Message msg = handler.obtainMessage();
            msg.what = UPLOAD_FOCUS_FAIL;
            msg.obj = "找不到文件";
            handler.sendMessage(msg);
        }
    }

    private void uploadVideo(String videoPath) {
        // Checks the file before building the request, reporting a missing recording as
        // FILE_NOT_FIND. Unlike the image uploads, the file is posted as it is, with no
        // compression and no temp copy to delete.
        File file = new File(videoPath);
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
            client.setTimeout(1000 * 20);
            MyDebugUtils.d(TAG, "视频的上传路径:" + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.UPLOAD.VIDEOURL, params));
            client.post(ApiUrls.UPLOAD.VIDEOURL, params, new BaseJsonHandler() {
                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                    MyDebugUtils.i(TAG, "上传视频字节数:" + bytesWritten + ";总字节数" + totalSize + "当前进度" + (((int) (((double) bytesWritten / (double) totalSize) * 100))));
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    MyDebugUtils.i(TAG, "响应成功-->  服务器路径:" + response + "本地路径:" + videoPath);
                    try {
                        // The url becomes mResultVideoPath, posted later as video_without_ext, and
                        // server plus thumbnail is kept in mResultFramePath.
                        if (response.getBoolean("success")) {
                            String url = response.getString("url");
                            String server = response.getString("server") + response.getString("thumbnail");
                            mResultVideoPath = url;
                            mResultFramePath = server;
                            handler.sendEmptyMessage(UPLOAD_VIDEO_SUCCESS);
                        } else {
                            Toast.makeText(getApplicationContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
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
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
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
        }
    }

    private void uploadFile(Uri uri) {
        // Same compress-and-post steps as uploadFoucus, for one extra image; on success it appends
        // the remote path to mResultPath and either uploads the next selected image or reports
        // UPLOAD_IMAGE_SUCCESS.
        File tempFile = null, bitmapFile = null;
        Bitmap bitmap = null;
        try {
            tempFile = FileUtils.getTempImageFile();
            bitmap = ImageUtils.getThumbnailByUri(getContentResolver(), uri, MyApplication.width, MyApplication.height);
            bitmapFile = ImageUtils.compressBitmapToFile(bitmap, tempFile);
            tempFile = bitmapFile;
        } catch (IOException e) {
            e.printStackTrace();
            Message msg = handler.obtainMessage();
            msg.what = UPLOAD_IMAGE_FAIL;
            msg.obj = "创建临时文件失败";
            handler.sendMessage(msg);
            deleteFile(tempFile);
            return;
        }
        final File compressedFile = tempFile;
        MyDebugUtils.i(TAG, "bitmap是否为空:" + (bitmap == null));
        final Uri localPath = UriUtils.getImageContentUri(this, tempFile);
        if (tempFile != null) {
            if (Build.VERSION.SDK_INT >= 12) {
                MyDebugUtils.i(TAG, "图片大小:" + bitmap.getByteCount() / 1024 + "k;文件大小" + tempFile.length() / 1024 + "k");
            }
            if (localPath != null) {
                MyDebugUtils.i(TAG, "图片的本地路径" + localPath.toString());
            } else {
                MyDebugUtils.e(TAG, "选中图片Uri不存在");
            }
            RequestParams params = new RequestParams();
            try {
                client.setTimeout(1000 * 20);
                params.put("Filedata", tempFile);
                MyDebugUtils.d(TAG, AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.UPLOAD.URL, params));
                client.post(ApiUrls.UPLOAD.URL, params, new BaseJsonHandler() {
                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        super.onProgress(bytesWritten, totalSize);
                        MyDebugUtils.i(TAG, "上传字节数:" + bytesWritten + ";总字节数" + totalSize + "当前进度" + (((int) (((double) bytesWritten / (double) totalSize) * 100))));
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        MyDebugUtils.i(TAG, "响应成功-->  服务器路径:" + response + "本地路径:" + String.valueOf(localPath));
                        try {
                            if (response.getBoolean("success")) {
                                String errorServer = response.getString("server");
                                Object errorFile = response.get("file");
                                // Created lazily because saveImages sets it to null at the start
                                // of each publish.
                                if (mResultPath == null) {
                                    mResultPath = new ArrayList<>();
                                }
                                mResultPath.add(errorServer + errorFile);
                                // The next file to send is mSelectPath at index
                                // mResultPath.size(), so each success uploads one more until the
                                // two sizes match. With three selected, the first success leaves
                                // size 1 and sends index 1; the third leaves size 3 and finishes.
                                // saveImages clears mResultPath, so each publish starts counting
                                // from zero.
                                if (mResultPath.size() != mSelectPath.size()) {
                                    uploadFile(parseUri(mSelectPath.get(mResultPath.size())));
                                } else {
                                    handler.sendEmptyMessage(UPLOAD_IMAGE_SUCCESS);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
                                handler.sendEmptyMessage(UPLOAD_IMAGE_FAIL);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyDebugUtils.e(TAG, "上传成功，解析数据失败" + e.getMessage());
                            Message msg = handler.obtainMessage();
                            msg.what = UPLOAD_IMAGE_FAIL;
                            msg.obj = "上传成功，解析数据失败";
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        throwable.printStackTrace();
                        MyDebugUtils.e(TAG, "上传失败", throwable);
                        handler.sendEmptyMessage(UPLOAD_IMAGE_FAIL);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        MyDebugUtils.i(TAG, "上传完成:" + (localPath != null ? localPath.getPath() : null));
                        deleteFile(compressedFile);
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

    void createDialog() {
        // Not cancellable by the back key or outside touch, so the user waits until the handler
        // dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_START_DATE:
                // The text shows the chosen time and is what saveActivity posts; the Long tag
                // keeps the exact millis for validation and for reopening the picker. A result
                // without dateTime gives 0, the epoch.
                long time = data.getLongExtra("dateTime", 0);
                String dateString = format.format(new Date(time));
                startTime.setText(dateString);
                startTime.setTag(Long.valueOf(time));
                break;
            case REQUEST_END_DATE:
                time = data.getLongExtra("dateTime", 0);
                dateString = format.format(new Date(time));
                endTime.setText(dateString);
                endTime.setTag(Long.valueOf(time));
                break;
            case REQUEST_ABORT_DATE:
                time = data.getLongExtra("dateTime", 0);
                dateString = format.format(new Date(time));
                applyAbort.setText(dateString);
                applyAbort.setTag(Long.valueOf(time));
                break;
            case REQUEST_FOCUS_PICTURE:
                // Only the first selected path becomes the focus picture; an empty result leaves
                // the old one in place.
                List<String> selectResult = data.getStringArrayListExtra("select_result");
                if (selectResult != null && selectResult.size() > 0) {
                    focusPicture = data.getStringArrayListExtra("select_result").get(0);
                    MyDebugUtils.i(TAG, "剪切后的路径为:" + focusPicture);
                    imageView.setImageURI(parseUri(focusPicture));
                }
                break;
            case REQUEST_IMAGE:
                // Replaces the whole selection with the picker's list; selectPictures hands the
                // current list to the picker as default_list.
                mSelectPath = data.getStringArrayListExtra("select_result");
                imageAdapter.setData(mSelectPath);
                break;
            case REQUEST_CODE_CROP:
                // A crop that returns OK without data is logged and ignored.
                if (data == null) {
                    MyDebugUtils.e(TAG, "剪切返回的值是空");
                    return;
                } else {
                    String action = data.getStringExtra(CROP_IMAGE_URI);
                    MyDebugUtils.i(TAG, "剪切后的路径为:" + action);
                    // Swaps the cropped file in at the position of the image that was edited,
                    // keeping the strip order.
                    mSelectPath.set(mSelectPath.indexOf(editPath), action);
                    imageAdapter.setData(mSelectPath);
                }
                break;
            case REQUEST_EDIT_FOCUS_PICTURE:
                if (data == null) {
                    MyDebugUtils.e(TAG, "剪切返回的值是空");
                    return;
                } else {
                    // The cropped file becomes the new focus picture, so publish uploads it
                    // instead of the one first picked.
                    String action = data.getStringExtra(CROP_IMAGE_URI);
                    MyDebugUtils.i(TAG, "剪切后的路径为:" + action);
                    focusPicture = action;
                    imageView.setImageURI(parseUri(focusPicture));
                }
                break;
            case REQUEST_VIDEO:
                // Reads the recording path, sets up the video tile the first time, then draws the
                // first frame into it.
                videoPath = data.getStringExtra("path");
                MyDebugUtils.i(TAG, "录制视频的路径为：" + videoPath);
                // Setup runs only while the tile still has its two layout children; adding the
                // overlay makes three, so later recordings skip this block and reuse backImage and
                // contentWidth.
                if (video_content.getChildCount() == 2) {
                    int padding = (int) getResources().getDimension(R.dimen.unify_margin);
                    // Square tile half the width less three margins: a 1080 px screen with 30 px
                    // margins gives (1080 - 90) / 2 = 495, and the centred overlay is 495 / 3 =
                    // 165.
                    contentWidth = (MyApplication.width - padding * 3) / 2;
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) video_content.getLayoutParams();
                    layoutParams.width = contentWidth;
                    layoutParams.height = contentWidth;
                    video_content.setLayoutParams(layoutParams);
                    ImageView view = new ImageView(this);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(contentWidth / 3, contentWidth / 3);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    view.setLayoutParams(params);
                    ImageUtils.displayImage("drawable://2130837884", view);
                    video_content.addView(view);
                    video_content.findViewById(R.id.delete).setOnClickListener(this);
                    backImage = (ImageView) video_content.findViewById(R.id.image);
                }
                // The first frame, scaled to the tile size, becomes the tile background.
                Bitmap thumb = VideoUtils.FirstFrame(videoPath, contentWidth, contentWidth);
                backImage.setImageBitmap(thumb);
                video_content.setVisibility(View.VISIBLE);
                break;
        }
    }

    boolean checkApplyInform() {
        // Checks fields in form order and stops at the first problem with a toast naming it.
        if (TextUtils.isBlank(titleView.getText())) {
            MyDebugUtils.toast(this, "请填写活动标题");
            return false;
        } else if (focusPicture == null) {
            MyDebugUtils.toast(this, "请选择活动焦点图");
            return false;
        } else if (TextUtils.isBlank(startTime.getText())) {
            MyDebugUtils.toast(this, "请选择活动开始时间");
            return false;
        } else if (TextUtils.isBlank(endTime.getText())) {
            MyDebugUtils.toast(this, "请选择活动结束时间");
            return false;
        } else if (TextUtils.isBlank(applyAbort.getText())) {
            MyDebugUtils.toast(this, "请选择报名截止时间");
            return false;
        } else {
            // Text and tag are written together in onActivityResult; these casts read back the
            // stored millis.
            long startTimeValue = (long) startTime.getTag();
            long endTimeValue = (long) endTime.getTag();
            long abortTimeValue = (long) applyAbort.getTag();
            // Time rules: start not before the screen's creation time, start no later than end or
            // deadline, deadline no later than end. Opened at 10:00, a start of 12:00, deadline
            // 13:00 and end 18:00 pass; a deadline of 11:00 fails the start-versus-deadline check.
            if (startTimeValue < currentTime) {
                MyDebugUtils.toast(this, "开始时间不能早于当前时间");
                return false;
            }
            if (startTimeValue > endTimeValue) {
                MyDebugUtils.toast(this, "结束时间不能早于开始时间");
                return false;
            }
            if (startTimeValue > abortTimeValue) {
                MyDebugUtils.toast(this, "截止时间不能早于开始时间");
                return false;
            }
            if (abortTimeValue > endTimeValue) {
                MyDebugUtils.toast(this, "结束时间不能早于截止时间");
                return false;
            }
            // The remaining checks cover type, place, cost, registration fields and description;
            // cost only has to be non-blank.
            if (TextUtils.isBlank(activityType.getText())) {
                MyDebugUtils.toast(this, "请选择活动类型");
                return false;
            } else if (TextUtils.isBlank(activityAddress.getText())) {
                MyDebugUtils.toast(this, "请填写活动地点");
                return false;
            } else if (TextUtils.isBlank(averageCost.getText())) {
                MyDebugUtils.toast(this, "请填写人均费用");
                return false;
            } else if (TextUtils.isBlank(applyInformation.getText())) {
                MyDebugUtils.toast(this, "请选择报名资料");
                return false;
            } else if (TextUtils.isBlank(voteExplain.getText())) {
                MyDebugUtils.toast(this, "请填写投票说明");
                return false;
            }
        }
        return true;
    }

    void createActivityTypePopup() {
        // Full-height single-choice list of activity types with its own header whose back button
        // closes it; a tap copies the item's text into activityType, which saveActivity maps to a
        // code.
        activityTypePopup = new PopupWindow(this);
        LinearLayout rootView = new LinearLayout(this);
        rootView.setLayoutParams(new WindowManager.LayoutParams(MyApplication.width, applicationAreaHeight));
        rootView.setOrientation(LinearLayout.VERTICAL);
        HeaderBar5 headerBar = new HeaderBar5(this);
        headerBar.setTitle("选择活动类型");
        headerBar.setLayoutParams(new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this, 40f)));
        headerBar.setBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityTypePopup.dismiss();
            }
        });
        ListView listView = new ListView(this);
        listView.setLayoutParams(new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        String[] strings = getResources().getStringArray(R.array.activity_type);
        listView.setAdapter(new ArrayAdapter(this, R.layout.simple_list_item, strings));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) view;
                activityType.setText(textView.getText());
                activityTypePopup.dismiss();
            }
        });
        listView.setBackgroundColor(Color.WHITE);
        rootView.addView(headerBar);
        rootView.addView(listView);
        activityTypePopup.setContentView(rootView);
        activityTypePopup.setHeight(applicationAreaHeight);
        activityTypePopup.setWidth(MyApplication.width);
        activityTypePopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.bag)));
        // Outside touches dismiss the popup, and being focusable lets it take key events such as
        // back.
        activityTypePopup.setOutsideTouchable(true);
        activityTypePopup.setFocusable(true);
        activityTypePopup.setTouchable(true);
    }

    void createApplyInformationPopup() {
        // Multi-choice list of registration fields. applyInformations is created here and mirrors
        // the checked rows, and updateApplyInform writes them into the applyInformation text that
        // checkApplyInform requires.
        applyInformations = new ArrayList<>();
        applyInformationPopup = new PopupWindow(this);
        LinearLayout rootView = new LinearLayout(this);
        rootView.setLayoutParams(new WindowManager.LayoutParams(MyApplication.width, applicationAreaHeight));
        rootView.setOrientation(LinearLayout.VERTICAL);
        HeaderBar5 headerBar = new HeaderBar5(this);
        headerBar.setTitle("报名资料");
        headerBar.setLayoutParams(new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this, 40f)));
        headerBar.setBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyInformationPopup.dismiss();
            }
        });
        ListView listView = new ListView(this);
        listView.setLayoutParams(new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        String[] strings = getResources().getStringArray(R.array.apply_information);
        listView.setAdapter(new ArrayAdapter(this, R.layout.simple_list_item_choice, strings));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the row's check mark by hand, then adds or removes its text so the list
                // follows the marks.
                CheckedTextView checkedTextView = (CheckedTextView) view;
                if (checkedTextView.isChecked()) {
                    checkedTextView.setChecked(false);
                } else {
                    checkedTextView.setChecked(true);
                }
                if (checkedTextView.isChecked()) {
                    applyInformations.add(checkedTextView.getText().toString());
                } else {
                    applyInformations.remove(checkedTextView.getText().toString());
                }
                updateApplyInform();
            }
        });
        listView.setBackgroundColor(Color.WHITE);
        rootView.addView(headerBar);
        rootView.addView(listView);
        applyInformationPopup.setHeight(applicationAreaHeight);
        applyInformationPopup.setWidth(MyApplication.width);
        applyInformationPopup.setContentView(rootView);
        applyInformationPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.bag)));
        applyInformationPopup.setOutsideTouchable(true);
        applyInformationPopup.setFocusable(true);
        applyInformationPopup.setTouchable(true);
    }

    void updateApplyInform() {
        // Joins the labels with spaces: a list of 姓名 and QQ prints as "[姓名, QQ]", loses its
        // brackets to "姓名, QQ", and the comma becomes a space, giving "姓名  QQ" with two spaces. An
        // empty list gives blank text.
        String result;
        result = Arrays.toString(applyInformations.toArray(new String[0]));
        result = result.substring(1, result.length() - 1).replaceAll(",", " ");
        applyInformation.setText(result);
    }

    void selectPictures() {
        // Opens the multi-image picker for up to MAXNUM images with the camera shown, preloading
        // the current selection when there is one.
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", SHOWCAMERA);
        intent.putExtra("max_select_count", MAXNUM);
        intent.putExtra("select_count_mode", SELECTEDMODE);
        if (mSelectPath != null && mSelectPath.size() > 0) {
            intent.putExtra("default_list", mSelectPath);
        }
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    void selectVideos() {
        // Opens the recorder; its path comes back under REQUEST_VIDEO.
        Intent intent = new Intent(this, RecordVideoActivity.class);
        startActivityForResult(intent, REQUEST_VIDEO);
    }

    public void cropImage(Uri uri, int requestCode) {
        // Launches the cropper on a file Uri, passing the focus image view's current width and
        // height as the aspect; the cropped path comes back under CROP_IMAGE_URI.
        MyDebugUtils.i(TAG, "开启CropActivity");
        Intent intent = new Intent(this, CropActivity2.class);
        intent.putExtra("iamge_uri", uri);
        intent.putExtra("isUpload", false);
        intent.putExtra("aspectX", imageView.getWidth());
        intent.putExtra("aspectY", imageView.getHeight());
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fillView.getLayoutParams();
            layoutParams.height = needFillHeight;
            fillView.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fillView.getLayoutParams();
            layoutParams.height = initFillHeight;
            fillView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onSizeChange(int w, int h, int oldw, int oldh) {
        if (h > oldh) {
            scrollView.smoothScrollTo(0, voteExplainViewTop);
        }
    }

    void deleteFile(File tempFile) {
        // Ignores null and missing files, so error paths can call it before a temp file exists.
        if (tempFile != null && tempFile.exists()) {
            tempFile.delete();
        }
    }

    Uri parseUri(String path) {
        // Prefixes the file scheme to a local path so Uri.parse yields a file Uri.
        return Uri.parse(ImageDownloader.Scheme.FILE.wrap(path));
    }

    int specificCharacter(String searchStr, String key, int Time) {
        int index = 0, num = 0;
        while (searchStr.indexOf(key, index) != -1) {
            index = searchStr.indexOf(key, index);
            num++;
            if (Time == num) {
                index = searchStr.indexOf(key, index);
                break;
            }
            index += 1;
        }
        MyDebugUtils.d(TAG, "specificCharacter:   time->" + Time + "  countTime->" + num);

        // With fewer occurrences than asked the result is 0, which makes the caller's substring
        // empty.
        if (Time != num) {
            index = 0;
        }

        return index;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Item ids 1 and 2 are the ones onContextItemSelected switches on.
        menu.add(0, 1, 0, "拍照/相册");
        menu.add(0, 2, 0, "小视频");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                selectPictures();
                break;
            case 2:
                selectVideos();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        hiddenInputMethod(scrollView);
    }
}
