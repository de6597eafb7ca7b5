/*
 * Shows neighbourhood sites on a two-pane screen: a list of first-level regions that starts with a
 * prepended 推荐 entry, a pull-to-refresh list of sites for the chosen entry, and a district
 * dropdown popup shared with ListViewPopupWindow2. Each load either parses the cached JSON object
 * in acacheObj, when one is held, or sends a GET whose static handler parses the response. Parsing
 * fills the static lists and notifies the static adapters. Nearly all state is static (page, code,
 * name, first_name, isRefresh, lists, adapters, progress bars), so the static loaders, the
 * handlers and the popup class all read and write the same values. onStart must bind the progress
 * bars, adapters and lvSubseriesView before any parse runs, because every parser and handler
 * dereferences them.
 */
package cn.torritra.plotwiki.ui.activity.Neigbor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.db.ACache;
import cn.torritra.plotwiki.domain.neighborhood.home.Districts;
import cn.torritra.plotwiki.domain.neighborhood.home.Provinces;
import cn.torritra.plotwiki.domain.neighborhood.home.RecommentSites;
import cn.torritra.plotwiki.domain.neighborhood.home.Sites;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;
import cn.torritra.plotwiki.ui.activity.user.LoginActivity;
import cn.torritra.plotwiki.ui.adapter.SpinnerViewAdapter;
import cn.torritra.plotwiki.ui.fragment.Neighborhood.ListViewPopupWindow2;
import cn.torritra.plotwiki.ui.fragment.Neighborhood.NeighborSpinnerView;
import cn.torritra.plotwiki.ui.fragment.Neighborhood.SearchSitesActivity;
import cn.torritra.plotwiki.ui.fragment.Neighborhood.Site_listActivity;
import cn.torritra.plotwiki.ui.view.ClassifyAdapter;
import cn.torritra.plotwiki.ui.view.ItemAdapter;
import cn.torritra.plotwiki.ui.view.dialog.BaseDialog;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshBase;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshListView;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.PubUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ListViewPopupWindow2.Check so the district popup can report a choice back through
 * check().
 */
public class SiteActivity extends Activity implements View.OnClickListener, ListViewPopupWindow2.Check {
    public static List<Provinces> categoryList = new ArrayList<>();//一级目录列表
    /**
     * Backs itemAdapter. It is filled from a response's "sites" array, or from its
     * "recommentSites" array parsed with the same Sites type.
     */
    public static List<Sites> subseriesList = new ArrayList<>();//所有站点
    public static List<RecommentSites> recommentSites = new ArrayList<>();//推荐站点
    /**
     * Backs the district popup's adapter. It is filled from a response's "districts" or "citys"
     * array.
     */
    public static List<Districts> subseriesList3 = new ArrayList<>();//北京所有站点
    public static ClassifyAdapter classifyAdapter; //一级列表适配器
    public static ItemAdapter itemAdapter; //二级列表适配器
    private static ACache mCache; //缓存
    private ListView lv_classify = null; //ListView引用
    /**
     * Static so the static response handlers can end its refresh animation.
     */
    public static PullToRefreshListView lvSubseriesView;
    private ListView plist = null;
    private int activityType = 0;//界面传递判断
    boolean firstload = true; //首次加载
    private String currentSort = "2";
    private String label = "3";
    /**
     * Application context, held statically so the static handlers can show toasts without holding
     * the activity.
     */
    public static Context context;

    /**
     * Chooses the branch in setDateToView, where only the value 1 has an effect. getType and
     * setType read and write this one shared static, not a per-instance value.
     */
    public static int type = 0;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        SiteActivity.type = type;
    }

    /**
     * Reset to true in onCreate, so the first region list delivered after each creation selects
     * its first entry and loads that entry's sites.
     */
    public static boolean isFirst = true;

    public static ProgressBar progressBar;//一级目录进度条
    public static ProgressBar progressBar2;//二级目录进度条
    private static final String TAG = SiteActivity.class.getSimpleName();
    public static View allsite_bar;
    public static String first_name;
    private NeighborSpinnerView allsite;
    private SpinnerViewAdapter spinnerViewAdapter;
    /**
     * Page number sent with every list request. At 1, setDateToView, setDateToView2 and
     * setDateToView3 clear their list before adding; at higher values they append.
     */
    public static int page = 1;
    private LinearLayout search_layout;
    public static String userid;//用户的id
    private int popupWidth;
    private int popupHeight;
    private LinearLayout addiphone;
    private ImageView channel_manager;
    String description;
    /**
     * Every loader sets this to "Classify"; setDateToView's first-load step replaces it with the
     * first entry's name.
     */
    public static String acacheKey;
    /**
     * Cached response. When it is non-null with non-empty text, the loaders parse it instead of
     * asking the server.
     */
    public static JSONObject acacheObj;
    private ACache acache;
    private TextView follow;
    /**
     * True from the start of a pull-down refresh until a handler clears it; while it is true,
     * further pull and load-more gestures are ignored.
     */
    public static boolean isRefresh = false;
    /**
     * Set when the all-sites spinner is tapped, after which every reload goes through
     * ListViewPopupWindow2 instead of the first-level loaders. Nothing in this class sets it back
     * to false.
     */
    boolean checkPress = false;
    /**
     * Code of the selected first-level entry. It is also passed to Site_listActivity and to the
     * popup's loaders.
     */
    public static String code;
    public static String name;
    String followsite;
    /**
     * Id of the site whose follow button was tapped last; addCollection and delCollection send it.
     */
    public static int siteid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site);
        context = getApplicationContext();
        isFirst = true;

    }

    @Override
    protected void onStart() {
        super.onStart();
        search_layout = (LinearLayout) findViewById(R.id.search_layout);
        search_layout.setOnClickListener(this);
        header_iv_return = (ImageView) findViewById(R.id.header_iv_return);
        header_iv_return.setOnClickListener(this);
        //初始化主体布局
        page = 1;
        // With no cached object, this only sends the region request; its handler runs after this
        // method has bound the progress bars, adapters and lists below.
        loadCategory();
        initData2();
        LayoutInflater inflater = LayoutInflater.from(this);
        View inflate = inflater.inflate(R.layout.frg_neighborhood, null);
        View inflate1 = inflater.inflate(R.layout.item_classfy, null);
        channel_manager = (ImageView) inflate.findViewById(R.id.channel_manager);
        follow = (TextView) inflate1.findViewById(R.id.follow);
        addiphone = (LinearLayout) findViewById(R.id.addiphone);
        addiphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // ACTION_DIAL opens the dialer with the number filled in and needs no permission.
                intent.setAction("android.intent.action.DIAL");
                intent.setData(Uri.parse("tel:01000000000"));
                SiteActivity.this.startActivity(intent);
            }
        });
        // 初始化进度条
        progressBar = (ProgressBar) findViewById(R.id.site_pb_load);
        // Each parser hides progressBar, while progressBar2 is hidden only when the first entry is
        // 推荐.
        progressBar2 = (ProgressBar) findViewById(R.id.site_pb_load2);

        // 一级目录初始化
        classifyAdapter = new ClassifyAdapter(SiteActivity.this, categoryList);
        //北京适配器初始化
        spinnerViewAdapter = new SpinnerViewAdapter(SiteActivity.this, subseriesList3);

        // 一级页面布局
        lv_classify = (ListView) findViewById(R.id.site_lv_classify);
        lv_classify.setOnItemClickListener(new classifyItemOnClick());
        lv_classify.setAdapter(classifyAdapter);

        // 二级页面布局
        lvSubseriesView = (PullToRefreshListView) findViewById(R.id.site_lv_subseries1);
        // Site list adapter; its Click callback handles the follow button inside each row.
        itemAdapter = new ItemAdapter(this, subseriesList);
        itemAdapter.setClick(new ItemAdapter.Click() {
            @Override
            public void click(Object object, View view) {
                final Sites item = (Sites) object;
                switch (view.getId()) {
                    //站点改关注按钮
                    case R.id.follow:
                        //是否登录
                        if (!UserLoginInfo.isLoginState) {
                            // A logged-out user is only sent to the login screen, and no follow
                            // request is made.
                            Intent intent = new Intent();
                            intent.setClass(SiteActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            //发送请求改被关注数
                            page = 1;
                            // The list is reloaded from page 1 before the follow request is sent;
                            // addCollection and delCollection reload it again once the server
                            // answers.
                            if (checkPress) {
                                // Popup mode: a cities value shorter than 5 loads by the popup's
                                // own code, and one longer than 5 loads by this screen's code. At
                                // a length of exactly 5, or with a null code, no request is sent.
                                if (ListViewPopupWindow2.code != null && ListViewPopupWindow2.cities.length() < 5) {
                                    ListViewPopupWindow2.loadCategory2(ListViewPopupWindow2.code);
                                } else if (SiteActivity.code != null && ListViewPopupWindow2.cities.length() > 5) {
                                    ListViewPopupWindow2.loadCategory3(SiteActivity.code);
                                }
                            } else {
                                // Region mode: a selected region other than 北京 and 推荐 loads its
                                // own sites. Otherwise first_name picks either the recommended
                                // sites (推荐) or the full region reload, which refills regions,
                                // sites and districts.
                                if (SiteActivity.code != null && SiteActivity.name != null && !SiteActivity.name.equals("北京") && !SiteActivity.name.equals("推荐")) {
                                    SiteActivity.loadCategory2(SiteActivity.code);
                                } else {
                                    if (SiteActivity.first_name != null && SiteActivity.first_name.equals("推荐")) {
                                        loadCategory3();
                                    } else {
                                        loadCategory();
                                    }
                                }
                            }
                            // The follow state comes from the row itself: description holds the
                            // button's label, and keywords must be 已开通 for any action.
                            siteid = item.getSite_id(); //获取站点id
                            followsite = item.getSite_name();//站点名改变
                            MyDebugUtils.i(TAG, "siteid:" + siteid);
                            description = item.getDescription();
                            String keywords = item.getKeywords();
                            // Only a site marked 已开通 reacts. 加关注 follows at once, and 已关注 asks for
                            // confirmation through dialog(), except for site id 2, whose button is
                            // hidden instead. Any other value does nothing.
                            if (keywords != null) {
                                if (keywords.equals("已开通")) {
                                    if (description != null && description.equals("加关注")) {
                                        addCollection();
                                    } else if (description != null && description.equals("已关注")) {
                                        if (siteid != 2) {
                                            dialog();
                                        } else {
                                            view.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        });
        // The inner ListView of the pull-to-refresh widget carries the adapter and the row clicks.
        plist = lvSubseriesView.getRefreshableView();
        plist.setAdapter(itemAdapter);
        // Hands the popup the same site list and adapters, so loads started from the popup write
        // into the list shown here.
        ListViewPopupWindow2.handOn(lvSubseriesView, subseriesList, itemAdapter, spinnerViewAdapter);
        itemAdapter.notifyDataSetChanged();
        plist.setOnItemClickListener(new ItemOnclick());
        //是否上拉刷新
        lvSubseriesView.setLoadMore(true);
        //下拉刷新
        lvSubseriesView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Guards against overlapping pulls: isRefresh stays true until a handler's success
                // or failure clears it, and each following branch uses the same dispatch as the
                // follow click.
                if (!isRefresh) {
                    isRefresh = true;
                    page = 1;
                    //加载全部站点
                    if (checkPress) {
                        if (ListViewPopupWindow2.code != null && ListViewPopupWindow2.cities.length() < 5) {
                            ListViewPopupWindow2.loadCategory2(ListViewPopupWindow2.code);
                        } else if (SiteActivity.code != null && ListViewPopupWindow2.cities.length() > 5) {
                            ListViewPopupWindow2.loadCategory3(SiteActivity.code);
                        } else {
                            // No request goes out in this branch, so no handler would end the
                            // refresh; it is ended here and isRefresh is cleared so the next pull
                            // works.
                            isRefresh = false;
                            lvSubseriesView.onRefreshComplete();
                        }
                    } else {
                        if (SiteActivity.code != null && SiteActivity.name != null && !SiteActivity.name.equals("北京") && !SiteActivity.name.equals("推荐")) {
                            SiteActivity.loadCategory2(SiteActivity.code);
                        } else {
                            if (SiteActivity.first_name != null && SiteActivity.first_name.equals("推荐")) {
                                loadCategory3();
                            } else {
                                loadCategory();
                            }
                        }
                    }
                }
            }
        });
        //上拉刷新
        lvSubseriesView.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more is skipped during a pull refresh. page is raised before the same
                // dispatch, so, for example, going from page 1 to page 2 makes setDateToView2
                // append the new sites below the first page.
                if (!isRefresh) {
                    page++;
                    if (checkPress) {
                        if (ListViewPopupWindow2.code != null && ListViewPopupWindow2.cities.length() < 5) {
                            ListViewPopupWindow2.loadCategory2(ListViewPopupWindow2.code);
                        } else if (SiteActivity.code != null && ListViewPopupWindow2.cities.length() > 5) {
                            ListViewPopupWindow2.loadCategory3(SiteActivity.code);
                        }
                    } else {
                        if (SiteActivity.code != null && SiteActivity.name != null && !SiteActivity.name.equals("北京") && !SiteActivity.name.equals("推荐")) {
                            SiteActivity.loadCategory2(SiteActivity.code);
                        } else {
                            if (SiteActivity.first_name != null && SiteActivity.first_name.equals("推荐")) {
                                loadCategory3();
                            } else {
                                loadCategory();
                            }
                        }
                    }
                }
            }
        });
        // The all-sites bar is shown only for entries other than 推荐.
        allsite_bar = findViewById(R.id.allsite_bar);
        allsite = (NeighborSpinnerView) findViewById(R.id.allsite);
        allsite.setOnClickListener(this);
        // Posted so it runs after the spinner is laid out; popupWidth and popupHeight stay 0 until
        // then, and showallsite passes whatever values are set.
        allsite.post(new Runnable() {
            @Override
            public void run() {
                //宽高获取
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screen_width = dm.widthPixels;
                int screen_height = dm.heightPixels;
                int[] location = new int[2];
                channel_manager.getLocationOnScreen(location);
                channel_manager.getMeasuredHeight();
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                int screenWidth = displayMetrics.widthPixels;
                // Width comes from the resources' display metrics and height from the window's
                // default display, both full-screen sizes in pixels.
                popupWidth = screenWidth;
                popupHeight = screen_height;
            }
        });
    }

    //取消弹框
    protected BaseDialog.Builder baseDialog;
    /**
     * Bound in onStart; a tap on it finishes the activity.
     */
    ImageView header_iv_return;

    /**
     * Confirmation for unfollowing a site. The sure button, labelled 返回, has an empty listener,
     * while the cancel button, labelled 取消关注, carries the unfollow action by calling
     * delCollection.
     */
    protected void dialog() {
        baseDialog = new BaseDialog.Builder(this);
        baseDialog.setTitle("确认取消关注" + followsite + "吗？");
        baseDialog.setSureButonText("返回");
        baseDialog.setSureButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {

            }
        });
        baseDialog.setCancelButonText("取消关注");
        baseDialog.setCancelButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                delCollection();
            }
        });
        baseDialog.create().show();
    }

    //加关注
    public void addCollection() {
        // A GET to the shared follow/cancel endpoint with siteId and fos=focus.
        RequestParams requestParams = new RequestParams();
        requestParams.put("siteId", siteid);
        requestParams.put("fos", "focus");
        MyDebugUtils.i(TAG, "关注:" + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.FOCUSORCANCELSITE, requestParams));
        HttpUtil.getClient().get(ApiUrls.FOCUSORCANCELSITE, requestParams, new BaseJsonHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                MyDebugUtils.w(TAG, "请求关注返回数据：" + response);
                // A false or missing isSuccess shows a toast, but the list is reloaded from page 1
                // either way, so the button label follows what the server now reports.
                if (!response.optBoolean("isSuccess")) {
                    Toast.makeText(SiteActivity.this, "操作失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
                page = 1;
                if (checkPress) {
                    if (ListViewPopupWindow2.code != null && ListViewPopupWindow2.cities.length() < 5) {
                        ListViewPopupWindow2.loadCategory2(ListViewPopupWindow2.code);
                    } else if (code != null && ListViewPopupWindow2.cities.length() > 5) {
                        ListViewPopupWindow2.loadCategory3(code);
                    }
                } else {
                    if (code != null && name != null && !name.equals("北京") && !name.equals("推荐")) {
                        loadCategory2(code);
                    } else {
                        if (first_name != null && first_name.equals("推荐")) {
                            loadCategory3();
                        } else {
                            loadCategory();
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            // Failure is only logged, and the list is not reloaded.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                MyDebugUtils.e(TAG, errorResponse + "", throwable);
            }
        });

    }

    //取消关注
    public void delCollection() {
        // Same request as addCollection but with fos=cancel; only the action value differs.
        RequestParams requestParams = new RequestParams();
        requestParams.put("siteId", siteid);
        requestParams.put("fos", "cancel");
        MyDebugUtils.i(TAG, "取消关注:" + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.FOCUSORCANCELSITE, requestParams));
        HttpUtil.getClient().get(ApiUrls.FOCUSORCANCELSITE, requestParams, new BaseJsonHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                MyDebugUtils.w(TAG, "请求取消关注返回数据：" + response);
                super.onSuccess(statusCode, headers, response);
                if (!response.optBoolean("isSuccess")) {
                    Toast.makeText(SiteActivity.this, "操作失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
                // The reload from page 1 runs whether or not the cancel succeeded.
                page = 1;
                if (checkPress) {
                    if (ListViewPopupWindow2.code != null && ListViewPopupWindow2.cities.length() < 5) {
                        ListViewPopupWindow2.loadCategory2(ListViewPopupWindow2.code);
                    } else if (code != null && ListViewPopupWindow2.cities.length() > 5) {
                        ListViewPopupWindow2.loadCategory3(code);
                    }
                } else {
                    if (code != null && name != null && !name.equals("北京") && !name.equals("推荐")) {
                        loadCategory2(code);
                    } else {
                        if (first_name != null && first_name.equals("推荐")) {
                            loadCategory3();
                        } else {
                            loadCategory();
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                MyDebugUtils.e(TAG, errorResponse + "", throwable);
            }
        });
    }

    /**
     * Callback from the popup: it resets paging to 1 and stores the non-null code and name into
     * label and currentSort.
     */
    @Override
    public void check(ListViewPopupWindow2 MultiListViewPopupWindow, String id, String code,
                      String name) {
        page = 1;
        if (code != null) {
            label = code;
        }
        if (name != null) {
            currentSort = name;
        }
    }

    /**
     * 弹出类别选择框
     */
    ListViewPopupWindow2 industryCategoryWindow;

    /**
     * Builds a new popup on every call, anchored below the all-sites spinner with a 5 px vertical
     * offset. The popup is given the district and site lists it displays.
     */
    public void showallsite() {
        // Builds a new popup on each call, given subseriesList3 and subseriesList, the same list
        // objects this screen displays.
        industryCategoryWindow = new ListViewPopupWindow2(this, subseriesList3, subseriesList, allsite, popupWidth, popupHeight);
        industryCategoryWindow.setCheck(this);
        if (!industryCategoryWindow.isShowing()) {
            // 以下拉方式显示popupwindow
            industryCategoryWindow.showAsDropDown(allsite, 0, 5);
        } else {
            industryCategoryWindow.dismiss();
        }
    }

    /**
     * 栏目切换时，改变数据的颜色
     *
     * @param position
     */
    void changeStyle(int position) {
        // Sets every other entry's checked flag to false, so only the tapped entry renders as
        // selected. The comparison uses Provinces.equals, so any entry equal to the tapped one is
        // checked too.
        Provinces item = categoryList.get(position);
        for (Provinces category : categoryList) {
            if (item.equals(category)) {
                category.setIsChecked(true);
            } else {
                category.setIsChecked(false);
            }
        }
    }

    /**
     * 各个获取
     */
    private void initData2() {
        // type 1 lets the next region parse pass setDateToView's only branch; mCache is taken from
        // ACache for this activity.
        activityType = 3;
        type = 1;
        acacheKey = "Classify";
        mCache = ACache.get(this);
    }

    @Override
    public void onClick(View v) {
        // Search opens SearchSitesActivity, the return arrow finishes the activity, and the
        // spinner opens the popup and switches later reloads to popup mode.
        switch (v.getId()) {
            case R.id.search_layout:
                Intent intent = new Intent();
                intent.setClass(this, SearchSitesActivity.class);
                startActivity(intent);
                break;
            case R.id.header_iv_return:
                finish();
                break;
            case R.id.allsite:
                showallsite();
                checkPress = true;
                break;
            default:
                break;
        }
    }

    /**
     * 下拉更新一级目录
     */
    public static void loadCategory() {
        // The try only guards the logging; the cache-or-server choice below always runs.
        try {
            acacheKey = "Classify";
            MyDebugUtils.i(TAG, "key = " + acacheKey + " : " + acacheObj);
        } catch (Exception e) {
            MyDebugUtils.i(TAG, "loadCategory Exception " + e);
            e.printStackTrace();
        }
        // The cache path parses regions, sites and districts from one object, in the same order
        // GetCategoryHandler uses for a server response; otherwise the server is asked.
        if (acacheObj != null && !acacheObj.toString().equals("") && !acacheKey.toString().equals("null")) {
            if (acacheObj != null) {
                parseCategoryJson(acacheObj);
                parseCategoryJson2(acacheObj);
                parseCategoryJson3(acacheObj);
            }
        } else {
            loadDataFromService();
        }
    }

    /**
     * 点击二级目录下载三级类目数据
     *
     * @param key 点击二级目录的code数据
     */
    public static void loadCategory2(String key) {
        acacheKey = "Classify";
        try {
            MyDebugUtils.i(TAG, "key = " + key + " : " + acacheObj);
        } catch (Exception e) {
            MyDebugUtils.i(TAG, "loadCategory Exception " + e);
            e.printStackTrace();
        }
        // key is dereferenced only when a cached object exists. The cache branch reads the sites
        // and citys arrays, as GetCategoryHandler2 does with a response.
        if (acacheObj != null && !acacheObj.toString().equals("") && !key.toString().equals("null")) {
            if (acacheObj != null) {
                parseCategoryJson2(acacheObj);
                parseCategoryJson33(acacheObj);
            }
        } else {
            loadDataFromService2(key);
        }
    }

    /**
     * 获取推荐站点数据
     */
    public static void loadCategory3() {
        // The static code is used only in the cache test. The server request carries no code,
        // because recommended sites come from the regions endpoint.
        acacheKey = "Classify";
        try {
            MyDebugUtils.i(TAG, "key = " + code + " : " + acacheObj);
        } catch (Exception e) {
            MyDebugUtils.i(TAG, "loadCategory Exception " + e);
            e.printStackTrace();
        }
        //查询是否有缓存
        if (acacheObj != null && !acacheObj.toString().equals("") && !code.toString().equals("null")) {
            if (acacheObj != null) {
                parseCategoryJson_recommentSites(acacheObj);
            }
        } else {
            loadDataFromService_recommentSites();
        }
    }

    /**
     * 缓存数据解析,一级目录
     *
     * @param jsonObject
     */
    public static void parseCategoryJson(JSONObject jsonObject) {
        // Prepends a 推荐 entry with only its name set, so the region list starts with it and the
        // first-load step in setDateToView finds an entry at position 0. Any Exception is caught,
        // so a malformed payload is only logged.
        try {
            type = 1;
            progressBar.setVisibility(View.GONE);
            JSONObject data = (JSONObject) jsonObject.get("data");
            JSONArray provinces = (JSONArray) data.get("provinces");
            MyDebugUtils.i(TAG, "缓存取得分类1 " + provinces.toString());
            List<Provinces> list = new ArrayList<>();
            Provinces suggest = new Provinces();
            suggest.setName("推荐");
            list.add(0, suggest);
            List<Provinces> dataList = new Gson().fromJson(provinces.toString(), new TypeToken<List<Provinces>>() {
            }.getType());
            list.addAll(dataList);
            setDateToView(list, type);
        } catch (Exception e) {
            MyDebugUtils.e(TAG, "parseCategoryJson JSONException :" + e);
            e.printStackTrace();
        }
    }

    /**
     * 缓存数据解析……二级目录
     *
     * @param jsonObject
     */
    public static void parseCategoryJson2(JSONObject jsonObject) {
        // Only JSONException is caught. A missing key is handled, but a wrong type at the cast or
        // a Gson parse error propagates to the caller.
        progressBar.setVisibility(View.GONE);
        try {
            JSONObject data = (JSONObject) jsonObject.get("data");
            JSONArray sites = (JSONArray) data.get("sites");
            MyDebugUtils.i(TAG, "缓存取得分类parseCategoryJson2 " + sites.toString());
            List<Sites> dataList = new Gson().fromJson(sites.toString(), new TypeToken<List<Sites>>() {
            }.getType());
            setDateToView2(dataList, type);
        } catch (JSONException e) {
            MyDebugUtils.e(TAG, "parseCategoryJson2 JSONException :" + e);
            e.printStackTrace();
        }
    }

    /**
     * 缓存数据解析……三级目录（推荐）
     *
     * @param jsonObject
     */
    public static void parseCategoryJson_recommentSites(JSONObject jsonObject) {
        // The recommended array is parsed with the Sites type and written into the same site list
        // as ordinary sites.
        progressBar.setVisibility(View.GONE);
        try {
            JSONObject data = (JSONObject) jsonObject.get("data");
            JSONArray sites = (JSONArray) data.get("recommentSites");
            MyDebugUtils.i(TAG, "缓存取得分类recommentSites " + sites.toString());
            List<Sites> dataList = new Gson().fromJson(sites.toString(), new TypeToken<List<Sites>>() {
            }.getType());
            setDateToView2(dataList, type);
        } catch (JSONException e) {
            MyDebugUtils.e(TAG, "parseCategoryJson_recommentSites JSONException :" + e);
            e.printStackTrace();
        }
    }

    /**
     * Reads the citys array into the district list through setDateToView3.
     */
    public static void parseCategoryJson33(JSONObject jsonObject) {
        progressBar.setVisibility(View.GONE);
        try {
            JSONObject data = (JSONObject) jsonObject.get("data");
            JSONArray sites = (JSONArray) data.get("citys");
            MyDebugUtils.i(TAG, "缓存取得分类 " + sites.toString());
            List<Districts> dataList = new Gson().fromJson(sites.toString(), new TypeToken<List<Districts>>() {
            }.getType());
            setDateToView3(dataList, type);
        } catch (JSONException e) {
            MyDebugUtils.e(TAG, "parseCategoryJson33 JSONException :" + e);
            e.printStackTrace();
        }
    }

    /**
     * Reads the districts array of a region response into the district list through
     * setDateToView3.
     */
    public static void parseCategoryJson3(JSONObject jsonObject) {
        progressBar.setVisibility(View.GONE);
        try {
            JSONObject data = (JSONObject) jsonObject.get("data");
            JSONArray sites = (JSONArray) data.get("districts");
            MyDebugUtils.i(TAG, "缓存取得分类 " + sites.toString());
            List<Districts> dataList = new Gson().fromJson(sites.toString(), new TypeToken<List<Districts>>() {
            }.getType());
            setDateToView3(dataList, type);
        } catch (JSONException e) {
            MyDebugUtils.e(TAG, "parseCategoryJson3 JSONException :" + e);
            e.printStackTrace();
        }
    }

    /**
     * 从服务器获取一级分类数据
     */
    public static void loadDataFromService() {
        //从登录界面拿到userID
        userid = PubUtil.getUserID();
        // The current page is sent, so a load-more asks the server for the next page.
        MyDebugUtils.w(TAG, "用户id:" + userid);

        RequestParams requestParams = new RequestParams();
        requestParams.put("page", page);
        // Logged-out requests still carry the userId key, with an empty value.
        if (!UserLoginInfo.isLoginState) {
            requestParams.put("userId", "");
        } else {
            requestParams.put("userId", userid);
        }
        MyDebugUtils.w(TAG, ApiUrls.PROVINCES + " page=" + page);
        HttpUtil.getClient().get(ApiUrls.PROVINCES, requestParams, new GetCategoryHandler());
        MyDebugUtils.i(TAG, "地区列表" + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.PROVINCES, requestParams));
    }

    /**
     * 从服务器获取二级分类数据
     *
     * @param code
     */
    public static void loadDataFromService2(String code) {
        //从登录界面拿到userID
        userid = PubUtil.getUserID();
        MyDebugUtils.w(TAG, "用户id:" + userid);

        RequestParams requestParams = new RequestParams();
        // The fixed qw value "p", together with the region code, selects that region's sites from
        // the SITES endpoint.
        requestParams.put("page", page);
        requestParams.put("qw", "p");
        requestParams.put("code", code);
        if (!UserLoginInfo.isLoginState) {
            requestParams.put("userId", "");
        } else {
            requestParams.put("userId", userid);
        }
        HttpUtil.getClient().get(ApiUrls.SITES, requestParams, new SiteActivity.GetCategoryHandler2());
        MyDebugUtils.i(TAG, "站点列表" + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.SITES, requestParams));
    }

    /**
     * 从服务器获取 推荐 数据
     */
    public static void loadDataFromService_recommentSites() {
        //从登录界面拿到userID
        userid = PubUtil.getUserID();
        MyDebugUtils.w(TAG, "用户id:" + userid);

        RequestParams requestParams = new RequestParams();
        requestParams.put("page", page);
        if (!UserLoginInfo.isLoginState) {
            requestParams.put("userId", "");
        } else {
            requestParams.put("userId", userid);
        }
        MyDebugUtils.w(TAG, ApiUrls.PROVINCES + " page=" + page);
        // Same endpoint and parameters as loadDataFromService; only the handler differs, and it
        // reads just the recommendation array.
        HttpUtil.getClient().get(ApiUrls.PROVINCES, requestParams, new GetCategoryHandler_recommentSites());
        MyDebugUtils.i(TAG, "地区列表3" + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.PROVINCES, requestParams));
    }

    /**
     * 解析从服务器得到的一级分类数据
     */
    public static class GetCategoryHandler extends BaseJsonHandler {
        /**
         * Parses all three arrays before looking at isSuccess; missing keys are absorbed by each
         * parser's catch.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            parseCategoryJson(response);
            // Sites from this response fill the list at once. On a first load, the recommended or
            // region request started inside parseCategoryJson answers later and, at page 1,
            // replaces them.
            parseCategoryJson2(response);
            parseCategoryJson3(response);

            // The refresh is ended in two ways: onRefreshComplete when the widget is refreshing,
            // and clearing isRefresh so pull and load-more gestures work again. Success and
            // failure both do this.
            if (lvSubseriesView.isRefreshing()) {
                //停止刷新
                lvSubseriesView.onRefreshComplete();
            }

            if (isRefresh == true) {
                isRefresh = false;
                //停止刷新
                lvSubseriesView.onRefreshComplete();
            }
            MyDebugUtils.w(TAG, "请求分类返回数据ll：" + response);
            try {
                // The toast appears only when both keys are present and isSuccess is false.
                if (response.has("isSuccess") && response.has("errorMessage")) {
                    boolean success = response.getBoolean("isSuccess");
                    if (!success) {
                        Toast.makeText(context, "当前网络不好,请检查后再试", Toast.LENGTH_LONG).show();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            MyDebugUtils.i(TAG, errorResponse + "", throwable);
            // On failure no list changes; only the refresh state is reset and a toast is shown.
            if (lvSubseriesView.isRefreshing()) {
                //停止刷新
                lvSubseriesView.onRefreshComplete();
            }

            if (isRefresh == true) {
                isRefresh = false;
                //停止刷新
                lvSubseriesView.onRefreshComplete();
            }
            Toast.makeText(context, "当前网络状态不好，请检查后再试", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }
    }

    /**
     * 解析从服务器得到的二级分类数据
     */
    public static class GetCategoryHandler2 extends BaseJsonHandler {
        /**
         * Unlike GetCategoryHandler, this uses the data only when isSuccess and errorMessage are
         * both present and isSuccess is true. A false isSuccess is silent, and the sites are
         * parsed before the citys.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

            if (lvSubseriesView.isRefreshing()) {
                //停止刷新
                lvSubseriesView.onRefreshComplete();
            }

            if (isRefresh == true) {
                isRefresh = false;
                //停止刷新
                lvSubseriesView.onRefreshComplete();
            }
            try {
                if (response.has("isSuccess") && response.has("errorMessage")) {
                    boolean success = response.getBoolean("isSuccess");
                    if (success) {
                        MyDebugUtils.i(TAG, "请求分类返回数据：" + response);
                        parseCategoryJson2(response);
                        parseCategoryJson33(response);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

            if (lvSubseriesView.isRefreshing()) {
                //停止刷新
                lvSubseriesView.onRefreshComplete();
            }

            if (isRefresh == true) {
                isRefresh = false;
                //停止刷新
                lvSubseriesView.onRefreshComplete();
            }
            Toast.makeText(context, "当前网络状态不好，请检查后再试", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }
    }

    /**
     * 解析从服务器得到的三级站点分类数据(推荐)
     */
    public static class GetCategoryHandler_recommentSites extends BaseJsonHandler {
        /**
         * The recommendation array is parsed only on success; a false isSuccess shows a toast
         * instead.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            MyDebugUtils.w(TAG, "请求分类返回数据ll：" + response);
            if (lvSubseriesView.isRefreshing()) {
                //停止刷新
                lvSubseriesView.onRefreshComplete();
            }

            if (isRefresh == true) {
                isRefresh = false;
                //停止刷新
                lvSubseriesView.onRefreshComplete();
            }
            try {
                if (response.has("isSuccess") && response.has("errorMessage")) {
                    boolean success = response.getBoolean("isSuccess");
                    if (success) {
                        parseCategoryJson_recommentSites(response);
                    } else {
                        Toast.makeText(context, "当前网络不好,请检查后再试一次", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            MyDebugUtils.i(TAG, errorResponse + "", throwable);
            if (lvSubseriesView.isRefreshing()) {
                //停止刷新
                lvSubseriesView.onRefreshComplete();
            }

            if (isRefresh == true) {
                isRefresh = false;
                //停止刷新
                lvSubseriesView.onRefreshComplete();
            }
            Toast.makeText(context, "当前网络状态不好，请检查后再试一次", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }
    }

    /**
     * 设置一级目录数据
     *
     * @param list
     * @param pager
     */
    public static void setDateToView(List<Provinces> list, int pager) {

        // 切换不同页面要做的事
        switch (pager) {
            // Only type 1 is handled, and any other value leaves the list untouched.
            // parseCategoryJson sets type to 1 just before calling, so each region parse reaches
            // this branch.
            case 1:
                if (page == 1) {
                    //初始化数据，每次都要清空列表
                    categoryList.clear();
                }
                // At page 1 the regions are replaced, and at later pages they are appended.
                if (list != null) {
                    categoryList.addAll(list);
                }
                //通知已更新
                classifyAdapter.notifyDataSetChanged();
                // First delivery after onCreate: entry 0 (the prepended 推荐 on the parse path)
                // becomes first_name, name and code, and its sites are loaded. For 推荐 the
                // all-sites bar and second progress bar are hidden and recommended sites load;
                // otherwise the region's sites load.
                if (isFirst) {
                    isFirst = false;
                    //首次加载默认的分类
                    Provinces item = null;
                    if (classifyAdapter.getCount() != 0) {
                        item = classifyAdapter.getItem(0);
                    }
                    //获取默认的分类，那么对应的二级页面则展示默认分类下面的内容
                    first_name = item.getName();
                    code = item.getCode();
                    name = first_name;
                    if (first_name.equals("推荐")) {
                        allsite_bar.setVisibility(View.GONE);
                        progressBar2.setVisibility(View.GONE);
                        loadCategory3();
                    } else {
                        allsite_bar.setVisibility(View.VISIBLE);
                        loadCategory2(code);
                    }
                    item.setIsChecked(true);
                    type = 2;
                    //获取加载的类目，用来作为二级目录的缓存key
                    acacheKey = item.getName();

                    // Redraws the region list so the checked flag just set on entry 0 shows.
                    classifyAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * 设置二级目录数据
     *
     * @param list
     * @param pager
     */
    public static void setDateToView2(List<Sites> list, int pager) {
        // pager is ignored here; page alone decides whether the sites are replaced or appended.
        if (page == 1) {
            subseriesList.clear();
        }
        if (list != null) {
            subseriesList.addAll(list);
        }
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * Lets other classes redraw the site list after changing its items in place.
     */
    public static void refresh() {//刷新显示不同内容后的Adapter
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * Same replace-or-append rule as setDateToView2, applied to the district list; the district
     * popup's adapter (handed on in onStart) is told, since an open popup lists these districts.
     */
    public static void setDateToView3(List<Districts> list, int pager) {
        if (page == 1) {
            subseriesList3.clear();
        }
        if (list != null) {
            subseriesList3.addAll(list);
        }
        ListViewPopupWindow2.adapter.notifyDataSetChanged();


    }

    class ItemOnclick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
            // The item is read through parent.getAdapter(), which for a ListView with header rows
            // is a wrapper whose positions include them. The tap opens Site_listActivity with the
            // site id and the current first-level code.
            Sites item = (Sites) parent.getAdapter().getItem(position);
            {
                Site_listActivity.actionStart(SiteActivity.this, item.getSite_id(), code);
                MyDebugUtils.i(TAG, "code的值= " + code);
            }
        }
    }

    // 一级列表点击事件
    public class classifyItemOnClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long itemId) {

            // 让被点击的点击选中状态
            changeStyle(position);

            // Paging restarts here because page may still be above 1 after a load-more. In that
            // case setDateToView2 would append instead of clearing.
            subseriesList.clear();
            // type 2 matches the state the first-load step leaves behind.
            page = 1;
            type = 2;
            //一级目录的code
            code = categoryList.get(position).getCode();
            MyDebugUtils.i(TAG, "第一个code的值=" + code);
            name = categoryList.get(position).getName();
            // name is set here but first_name is not, so the reload dispatch still relies on the
            // first_name recorded on the first load.
            if (name.equals("推荐")) {
                allsite_bar.setVisibility(View.GONE);
                loadCategory3();
            } else {
                allsite_bar.setVisibility(View.VISIBLE);
                loadCategory2(code);
            }
            // The popup loads districts for any non-null code, whatever entry was tapped.
            if (code != null) {
                ListViewPopupWindow2.loadCategory3(code);
            }
            // The spinner label goes back to 全部, but checkPress is left as it is, so once the
            // spinner has been used, reloads keep going through the popup.
            allsite.setText("全部");
            classifyAdapter.notifyDataSetChanged();
        }

    }

}
