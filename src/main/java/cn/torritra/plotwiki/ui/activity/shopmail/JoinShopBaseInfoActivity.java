/*
 * Collects the basic details of a shop that is joining and posts them to the server. On each
 * onStart, while isLoadSite is still true, it asks GETSITE for sites near the user's stored
 * coordinates and pre-fills the first one. Picking a site, a category or a map point opens a
 * picker, and its result comes back through onActivityResult. submitShopData checks the form and
 * posts it. PostDataHandler then shows a success dialog or a failure toast, and both handlers
 * reach the activity through a WeakReference.
 */
package cn.torritra.plotwiki.ui.activity.shopmail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.domain.neighborhood.home.AddShopResponse;
import cn.torritra.plotwiki.domain.neighborhood.home.Category;
import cn.torritra.plotwiki.domain.neighborhood.home.SelectSiteResponse;
import cn.torritra.plotwiki.domain.neighborhood.home.Site;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.engine.handler.BaseDataHandler;
import cn.torritra.plotwiki.ui.activity.user.choseplot.BaiduMapSelectActivity;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.CustomProgress;
import cn.torritra.plotwiki.ui.view.dialog.BaseDialog;
import cn.torritra.plotwiki.utils.BitmapUtils;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.Tos;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 入驻填写基本信息
 */
public class JoinShopBaseInfoActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();

    /**
     * Request codes that onActivityResult switches on to tell which picker has returned.
     */
    public static final int REQUEST_CODE_SITE = 1;
    public static final int REQUEST_CODE_CATEGORY = 2;
    public static final int REQUEST_CODE_ADDRESS = 3;
    public static final int REQUEST_CODE_MAPLOCATION = 4;

    private ImageView iv_return;

    @BindView(R.id.joinshop_baseinfo_name_et)
    EditText joinshopBaseinfoNameEt;
    @BindView(R.id.joinshop_baseinfo_phone_et)
    EditText joinshopBaseinfoPhoneEt;
    @BindView(R.id.joinshop_baseinfo_site_et)
    TextView joinshopBaseinfoSiteTv;
    @BindView(R.id.joinshop_baseinfo_category_et)
    TextView joinshopBaseinfoCategoryEt;
    @BindView(R.id.joinshop_baseinfo_address_et)
    EditText joinshopBaseinfoAddressEt;

    //地图定位
    @BindView(R.id.joinshop_baseinfo_maplocation_iv)
    ImageView joinshopBaseinfoMaplocationIv;
    @BindView(R.id.joinshop_baseinfo_map_ll)
    RelativeLayout joinshopBaseinfoMapLl;

    @BindView(R.id.joinshop_baseinfo_submit_btn)
    Button joinshopBaseinfoSubmitBtn;


    /**
     * Uses startActivity, so a caller started this way never receives the RESULT_OK that is set
     * when the success dialog is confirmed.
     */
    public static void activityStart(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, JoinShopBaseInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyDebugUtils.i(TAG, "onCreate()");
        setContentView(R.layout.activity_joinshop_baseinfo);
        ButterKnife.bind(this);
        // initData creates getSiteHandler, which loadSiteData in onStart then passes to the site
        // request.
        initData();
        initView();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        MyDebugUtils.i(TAG, "onStart()");
        // isLoadSite stays true until the user picks a site, so until then every return to this
        // screen asks for the nearby site again and refreshes the pre-filled value.
        if (isLoadSite)
            loadSiteData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MyDebugUtils.i(TAG, "onRestart()");
    }

    /**
     * 初始化数据
     */
    private void initData() {
        getSiteHandler = new GetSiteHandler(this);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        iv_return = (ImageView) findViewById(R.id.header_iv_return);

        // The success dialog is built once here and shown later by PostDataHandler; confirming it
        // returns RESULT_OK to the caller and closes the screen.
        baseDialog = new BaseDialog.Builder(this);
        baseDialog.setTitle("恭喜，入驻成功！");
        baseDialog.setContent("管理员审核成功后，用户即可正常访问您的店铺");
        baseDialog.setSureButonText("确认");
        baseDialog.setSureButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        iv_return.setOnClickListener(this);
        joinshopBaseinfoSubmitBtn.setOnClickListener(this);

        joinshopBaseinfoSiteTv.setOnClickListener(this);
        joinshopBaseinfoCategoryEt.setOnClickListener(this);
        joinshopBaseinfoAddressEt.setOnClickListener(this);
        joinshopBaseinfoMaplocationIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.header_iv_return:
                finish();
                break;
            case R.id.joinshop_baseinfo_site_et:
                intent.setClass(this, JoinShopSelectSiteActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SITE);
                break;
            case R.id.joinshop_baseinfo_category_et:
                intent.setClass(this, JoinShopSelectCategoryActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CATEGORY);
                break;
            case R.id.joinshop_baseinfo_maplocation_iv:
                // The map picker opens only while passVerify is true, and the field starts out
                // true.
                if (passVerify) {
                    intent.setClass(this, BaiduMapSelectActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_MAPLOCATION);
                }
                break;
            case R.id.joinshop_baseinfo_submit_btn:
                submitShopData();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are read, so a cancelled picker leaves the earlier values in
        // place.
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case REQUEST_CODE_SITE:
                    MyDebugUtils.i(TAG, "onActivityResult SITE");
                    // Clearing the flag stops the next onStart from requesting the nearby site,
                    // and it makes GetSiteHandler ignore a response that is still in flight, so
                    // the user's choice is not overwritten.
                    isLoadSite = false;
                    Site site = data.getParcelableExtra("site");
                    zoneCode = site.getZoning_code();
                    site_id = site.getSite_id();
                    site_name = site.getSite_name();
                    joinshopBaseinfoSiteTv.setText(site_name);
                    break;
                case REQUEST_CODE_CATEGORY:
                    MyDebugUtils.i(TAG, "onActivityResult CATEGORY");
                    Category category = data.getParcelableExtra("category");
                    category_name = category.getCategory_name();
                    categoryCode = category.getCategory_code();
                    category_id = category.getCategory_id();
                    joinshopBaseinfoCategoryEt.setText(category_name);
                    break;
                case REQUEST_CODE_MAPLOCATION:
                    MyDebugUtils.i(TAG, "onActivityResult MAPLOCATION");
                    try {
                        // Loads the preview image stored under the name "maplocation". If reading
                        // it fails, the image is left as it was, but the coordinates and address
                        // below are still taken.
                        bitmap_location = BitmapUtils.openBitmap(this, "maplocation");
                        joinshopBaseinfoMaplocationIv.setImageBitmap(bitmap_location);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Missing extras default to 0.0, which submitShopData treats as "not marked on
                    // the map".
                    latitude = data.getDoubleExtra("latitude", 0.00);
                    longitude = data.getDoubleExtra("longitude", 0.00);
                    String strAddr = data.getStringExtra("strAddr");
                    // The address sent back by the picker replaces whatever the user had typed
                    // into the address field.
                    joinshopBaseinfoAddressEt.setText(strAddr);
                    break;
            }
    }

    protected Handler postDataHandler;
    protected CustomProgress dialog_loading;

//    提交入驻店铺信息数据
    protected String shop_name;
    protected String shop_phone;
    protected String zoneCode;
    protected String categoryCode;
    protected int category_id;
    protected String category_name;
    protected double latitude;//地图坐标
    protected Bitmap bitmap_location;
    protected double longitude;
    protected String shop_address;
    protected String shop_traffic;
    protected boolean passVerify = true;

    /**
     * Checks the fields in this order: name, phone, category, site, address, map point. It stops
     * at the first one that is missing, so each tap shows at most one message. Text is trimmed
     * first, so input made only of whitespace counts as empty.
     */
    public void submitShopData() {

        shop_name = joinshopBaseinfoNameEt.getText().toString().trim();
        if (shop_name.equals("")) {
            Tos.show("请输入店铺名称");
            return;
        }
        shop_phone = joinshopBaseinfoPhoneEt.getText().toString().trim();
        if (shop_phone.equals("")) {
            Tos.show("请输入联系电话");
            return;
        }
        if (category_name == null || category_name.equals("")) {
            Tos.show("请选择分类");
            return;
        }
        if (site_name == null || site_name.equals("")) {
            Tos.show("请选择分站");
            return;
        }
        shop_address = joinshopBaseinfoAddressEt.getText().toString().trim();
        if (shop_address.equals("")) {
            Tos.show("请输入地址");
            return;
        }
        // A value of exactly 0.0 on either axis is rejected. For example, latitude 30.5 with
        // longitude 0.0 still asks the user to mark the map.
        if (longitude == 0.0 || latitude == 0.0) {
            Tos.show("请标注地图");
            return;
        }

        // PostDataHandler dismisses this dialog when the success, failure or timeout message
        // arrives.
        dialog_loading = CustomProgress.createAndShow(this, "上传数据中", false, null);
        RequestParams params = new RequestParams();
        params.put("shop_name", shop_name);
        params.put("phone", shop_phone);
        params.put("zoneCode", zoneCode);
        params.put("site_id", site_id);
        params.put("categoryCode", categoryCode);
        params.put("category_id", category_id);
        params.put("address", shop_address);
        params.put("lng", longitude);
        params.put("lat", latitude);
        // The query-string URL is built only for the log line below; the real request posts params
        // to the same endpoint.
        String url = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.BUSINESS.SECURITY_ADD_STORE, params);
        MyDebugUtils.i(TAG, "入驻店铺: " + url);
        // The handler is created on the first submission and reused for later ones.
        if (postDataHandler == null)
            postDataHandler = new PostDataHandler(this);
        // BaseDataHandler receives AddShopResponse as the expected response type and
        // postDataHandler as the handler to report to.
        HttpUtil.getClient().post(ApiUrls.BUSINESS.SECURITY_ADD_STORE, params, new BaseDataHandler(this, postDataHandler, AddShopResponse.class));
    }


    protected Handler getSiteHandler;
    protected BaseDialog.Builder baseDialog;
    /**
     * Filled either by the nearby-site response or by the site picker. submitShopData requires
     * site_name to be non-empty.
     */
    protected int site_id;
    protected String site_name;
    protected boolean isLoadSite = true;
    /**
     * Sends the user's position stored in UserSelectedAddress as lng/lat to GETSITE;
     * GetSiteHandler applies the result.
     */
    private void loadSiteData() {
        RequestParams params = new RequestParams();
        params.put("lng", UserSelectedAddress.myLongitude);
        params.put("lat", UserSelectedAddress.myLatitude);

        String getSiteByLocationUrl = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.BUSINESS.GETSITE, params);
        MyDebugUtils.i(TAG, "请求分站信息" + getSiteByLocationUrl);
        HttpUtil.get(getSiteByLocationUrl, new BaseDataHandler(this, getSiteHandler, SelectSiteResponse.class));
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyDebugUtils.i(TAG, "onDestroy");
    }

    /**
     * Holds the activity weakly, so a pending response does not keep a finished activity alive;
     * once the activity has been collected, messages are dropped.
     */
    private static class GetSiteHandler extends Handler {
        private final WeakReference<JoinShopBaseInfoActivity> weakReference;
        public GetSiteHandler(JoinShopBaseInfoActivity activity) {
            weakReference = new WeakReference<JoinShopBaseInfoActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            JoinShopBaseInfoActivity activity = weakReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case Constants.LOAD_DATA_SUCCESS: // 加载成功
                        MyDebugUtils.i("GetSiteHandler", "LOAD_DATA_SUCCESS");
                        SelectSiteResponse selectSiteResponse = (SelectSiteResponse) msg.obj;
                        if (selectSiteResponse != null) {
                            // The response marks success with the string "1"; any other value logs
                            // the server's error message instead.
                            if (selectSiteResponse.getIsSuccess().equals("1")) {
                                List<Site> siteList = selectSiteResponse.getSiteList();
                                // Only the first site in the list is used, and only if the user
                                // has not picked a site in the meantime; an empty list leaves the
                                // fields unchanged.
                                if (siteList.size() > 0 && activity.isLoadSite) {
                                    activity.site_name = siteList.get(0).getSite_name();
                                    activity.zoneCode = siteList.get(0).getZoning_code();
                                    activity.site_id = siteList.get(0).getSite_id();
                                    activity.joinshopBaseinfoSiteTv.setText(activity.site_name);
                                }
                            } else {
                                MyDebugUtils.e(activity.TAG, selectSiteResponse.getErrorMessage());
                            }
                        } else {
                            MyDebugUtils.e(activity.TAG, "SelectSiteResponse为空");
                        }
                        break;
                    // A failure is only logged, so the site field stays empty and the user has to
                    // pick a site by hand.
                    case Constants.LOAD_DATA_FAILED: // 加载失败
                        MyDebugUtils.e("GetSiteHandler", "LOAD_DATA_FAILED");
                        break;
                }
            }
        }
    }

    /**
     * Handles the result of the submission: success shows the prepared dialog, and failure or
     * timeout shows a toast. On both paths the loading dialog is closed first.
     */
    private static class PostDataHandler extends Handler {
        private final WeakReference<JoinShopBaseInfoActivity> weakJoinShopBaseInfoActivity;
        public PostDataHandler(JoinShopBaseInfoActivity joinShopBaseInfoActivity) {
            weakJoinShopBaseInfoActivity = new WeakReference<JoinShopBaseInfoActivity>(joinShopBaseInfoActivity);
        }
        @Override
        public void handleMessage(Message msg) {
            JoinShopBaseInfoActivity activity = weakJoinShopBaseInfoActivity.get();
            // If the activity has already been collected, the message is only logged.
            if (activity == null) {
                MyDebugUtils.e("PostDataHandler", "JoinShopBaseInfoActivity 已经被回收");
            } else {
                switch (msg.what) {
                    case Constants.LOAD_DATA_SUCCESS: // 加载成功
                        MyDebugUtils.i(activity.TAG, "LOAD_DATA_SUCCESS");
                        activity.dialog_loading.dismiss();
                        activity.baseDialog.create().show();
                        break;
                    case Constants.LOAD_DATA_FAILED_TIMEOUT:
                    case Constants.LOAD_DATA_FAILED: // 加载失败
                        activity.dialog_loading.dismiss();
                        Tos.show("入驻失败 >.<");
                        break;
                }
            }
        }
    }
}
