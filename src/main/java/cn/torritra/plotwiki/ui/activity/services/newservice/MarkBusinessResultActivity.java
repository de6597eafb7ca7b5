/*
 * Shows the details of one marked business, in one of two modes picked by the "type" extra. The
 * first actionStart overload passes only an id and a check flag, and the details are fetched from
 * the server. The second passes the name, a local image path, the address, the phone and the main
 * business directly. onCreate finds the views, attaches the back listener, copies the extras into
 * fields and then fills the screen. In fetch mode, NewBusinessAsyncHandler overwrites those fields
 * from the response, and showDetailData swaps empty values for placeholders and writes them into
 * the views.
 */
package cn.torritra.plotwiki.ui.activity.services.newservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.domain.services.business.Business;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.ui.view.PoiStar;
import cn.torritra.plotwiki.utils.CommonUtils;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.ImageUtils;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.Tos;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能: 显示标注商家的结果页面的Activity
 */
public class MarkBusinessResultActivity extends BaseActivity {

    /**
     * Tag passed to MyDebugUtils for every log line from this screen.
     */
    protected static final String TAG = "MarkBusinessActivity";
    //Views
    private TextView tv_address = null;//地址
    private TextView tv_phone = null;//电话
    private TextView tv_majorbusiness = null;//主营业务
    private ImageView busflag1, busflag2, busflag3;
    private TextView tv_back = null;//返回
    private TextView tv_name = null;
    private ImageView imv_picture = null;
    private PoiStar star = null;
    private HeaderBar bar = null;
    private ImageView imv_phone = null;
    private ImageView imv_majorbusiness = null;
    //Datas
    private String address;
    private String phone;
    private int type;
    private String mainbusiness = "";
    private String title;
    private String img_path;
    private Business business = null;
    private Bundle bundle;
    /**
     * Only the first actionStart overload sets id and isCheck. With the second one, bundle.getLong
     * and getInt return 0.
     */
    private long id = 0;
    private int isCheck = 0;
    private String userId;

    /**
     * Fetch mode: id and isCheck become the query parameters busid and ischecked. A request is
     * only sent when type equals Constants.FLAG_FROM_MYLABEL.
     */
    public static void actionStart(Context context, int type, int isCheck, long id) {
        Intent intent = new Intent(context, MarkBusinessResultActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.putExtra("isCheck", isCheck);
        context.startActivity(intent);
    }
    public static void actionStart(Context context, int type, String name, String img_path, String address, String phone,String mainbusiness) {
        Intent intent = new Intent(context, MarkBusinessResultActivity.class);

        intent.putExtra("type", type);
        intent.putExtra("name", name);
        intent.putExtra("img_path", img_path);
        intent.putExtra("address", address);
        intent.putExtra("phone", phone);
        intent.putExtra("mainbusiness", mainbusiness);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_markbusiness);
        // The user id comes from shared preferences and is an empty string if it is absent; it is
        // sent as the userid parameter.
        userId = userInfoSP.getString("userid", "");
        // The order matters: views must exist before listeners are attached and before
        // setDataToView writes to them, and initData must run first because setDataToView branches
        // on type.
        initView();
        initListener();
        initData();
        setDataToView();
    }

    private void initView() {
        bar = (HeaderBar) findViewById(R.id.hb_title);
        busflag1 = (ImageView) findViewById(R.id.iv_busFlag1_basicInfo);
        // All three flags start hidden, and nothing in this class shows them.
        busflag1.setVisibility(View.INVISIBLE);
        busflag2 = (ImageView) findViewById(R.id.iv_busFlag2_basicInfo);
        busflag2.setVisibility(View.INVISIBLE);
        busflag3 = (ImageView) findViewById(R.id.iv_busFlag3_basicInfo);
        busflag3.setVisibility(View.INVISIBLE);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_majorbusiness = (TextView) findViewById(R.id.tv_majorbusiness);
        tv_name = (TextView) findViewById(R.id.tv_busName_basicInfo);
        imv_picture = (ImageView) findViewById(R.id.iv_businessLogo_basicInfo);
        star = (PoiStar) findViewById(R.id.star_b);
        // The rating stays at 0 unless a successful response supplies score_summary, so direct
        // mode always shows 0.
        star.setStar(0);
        imv_phone = (ImageView) findViewById(R.id.imv_phone);
        imv_majorbusiness = (ImageView) findViewById(R.id.imv_majorbusiness);
        imv_phone.setVisibility(View.VISIBLE);
        imv_majorbusiness.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化监听;
     */
    private void initListener() {
        //返回键监听
        tv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Both actionStart overloads put extras, so the bundle is present when the screen is
        // started through them. Keys that are absent give null from getString and 0 from getInt.
        bundle = getIntent().getExtras();
        type = bundle.getInt("type");
        title = bundle.getString("name");
        img_path = bundle.getString("img_path");
        address = bundle.getString("address");
        phone = bundle.getString("phone");
        mainbusiness = bundle.getString("mainbusiness");
        id = bundle.getLong("id");
        isCheck = bundle.getInt("isCheck");
    }

    /**
     * //将数据显示到控件
     */
    private void setDataToView() {
        //首次处理从用户或者从商家
        if (type == Constants.FLAG_FROM_MYLABEL) {
            // Example: id 42 and isCheck 1 produce busid=42, ischecked=1, page=1 plus userid, all
            // appended to GET_BUS as a query string.
            RequestParams params = new RequestParams();
            params.put("busid", id + "");
            params.put("ischecked", isCheck + "");
            params.put("page", "1");
            params.put("userid",userId);
            String url = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.BUSINESS.GET_BUS, params);
            MyDebugUtils.d(TAG, "请求用户标注详情的url:" + url);
            // The GET request is asynchronous, so the views keep their initial state until one of
            // the handler callbacks runs.
            HttpUtil.getClient().get(url, new NewBusinessAsyncHandler());
        } else if (type == Constants.FLAG_FROM_BUSINESS_MARKER) {
            ImageUtils.displayImage("file://" + img_path, imv_picture);
            showDetailData();
        }
    }


    /**
     * Handles the GET_BUS response. A success fills the fields from the "business" object, while a
     * failure still renders whatever the Intent supplied.
     */
    private class NewBusinessAsyncHandler extends BaseJsonHandler {

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            MyDebugUtils.e(TAG, "" + response, throwable);
            Toast.makeText(getApplicationContext(), "获取商家详情失败,请检查您的网络", Toast.LENGTH_SHORT).show();

            // In fetch mode the name, address and phone were never passed, so showDetailData
            // replaces them with placeholders.
            ImageUtils.displayImage(img_path, imv_picture);
            showDetailData();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            //取出商家主要信息
            try {

                MyDebugUtils.i(TAG, "商家数据:" + response);

                // Only a value that equals the String "1" counts as success, and a missing
                // isSuccess key throws JSONException into the catch below.
                if (response.get("isSuccess").equals("1")) {

                    JSONObject s = (JSONObject) response.get("business");

                    // If any of these keys is missing, getString throws before showDetailData
                    // runs. Fields already assigned keep their new values, but nothing is
                    // rendered.
                    phone = (s.getString("hot_line"));
                    address = (s.getString("address"));
                    mainbusiness = (s.getString("majorbusiness"));
                    title = s.getString("business_name");
                    img_path = s.getString("logo");
                    ImageUtils.displayImage(img_path, imv_picture);

                    // score_summary is read as an int and drives the star rating directly.
                    star.setStar(s.getInt("score_summary"));
                    showDetailData();
                } else {
                    Tos.show("获取商家详情失败,请检查您的网络");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Tos.show("111");
            }
        }
    }

    /**
     * 填空组件
     */
    private void showDetailData() {
        //商家的电话
        if (CommonUtils.isStrEmpty(phone)) {
            phone = "暂无联系方式";
        }
        //商家的主营业务
        if (CommonUtils.isStrEmpty(mainbusiness)) {
            mainbusiness = "未标注";
        }
        //商家的地址
        if (CommonUtils.isStrEmpty(address)) {
            address = "未标注";
        }
        //商家的标题
        if (CommonUtils.isStrEmpty(title)) {
            title = "未标注";
        }
        //一行显示一个数据
        tv_phone.setText(phone);
        // Only the main-business line gets a label prefix. The title appears both in the header
        // bar and in the name view.
        tv_majorbusiness.setText("主营业务：" + mainbusiness);
        bar.setTitle(title);
        tv_address.setText(address);
        tv_name.setText(title);
    }
}
