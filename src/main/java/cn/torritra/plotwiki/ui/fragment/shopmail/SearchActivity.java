/*
 * Runs the search screen: the user types a keyword, picks one of nine result categories from a
 * popup grid and can pick a sort option, and results arrive in pages of ten from the shop-mail
 * search endpoint into a pull-to-refresh grid. Past keywords are kept as one comma-joined string
 * in the "search" preferences and shown in a history list whose first row is a clear button. A
 * search, history tap, category pick, refresh or load-more calls loadData, which sends a GET
 * handled by a TakeOutHanlder whose Gson type matches the current category. That handler passes
 * the parsed reply to SiteInfoHandler, which runs parseSiteEntity to fill the category's list,
 * then selectCategory and the adapter refresh. TAB, page, isFresh, isLoad and the seven result
 * lists are shared by all of these steps, and TAB alone decides which list SearchAdapter reads.
 */
package cn.torritra.plotwiki.ui.fragment.shopmail;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.domain.services.shopMail.Car;
import cn.torritra.plotwiki.domain.services.shopMail.Flea;
import cn.torritra.plotwiki.domain.services.shopMail.Forum;
import cn.torritra.plotwiki.domain.services.shopMail.Frg_Business;
import cn.torritra.plotwiki.domain.services.shopMail.Frg_Product;
import cn.torritra.plotwiki.domain.services.shopMail.House;
import cn.torritra.plotwiki.domain.services.shopMail.Jop;
import cn.torritra.plotwiki.domain.services.shopMail.TakeOutInfo;
import cn.torritra.plotwiki.domain.user.UserLocationInfo;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.ui.activity.other.WebViewActivity;
import cn.torritra.plotwiki.ui.activity.services.business.BusinessesActivity;
import cn.torritra.plotwiki.ui.activity.services.business.ProductActivity;
import cn.torritra.plotwiki.ui.view.HeaderBusinessBar5;
import cn.torritra.plotwiki.ui.view.PoiStar;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshBase;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshGridView;
import cn.torritra.plotwiki.utils.DisplayUtil;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.ImageUtils;
import cn.torritra.plotwiki.utils.InputMethodUtils;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.StringUtil;
import cn.torritra.plotwiki.utils.SystemUtils;
import cn.torritra.plotwiki.utils.Tos;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 描述：搜索界面
 */
public class SearchActivity extends Activity implements View.OnClickListener, TextView.OnEditorActionListener, GridViewPopupWindow.Check {

    /**
     * Log tag passed to every MyDebugUtils call in this class.
     */
    public static final String TAG = SearchActivity.class.getSimpleName();

    /**********
     * 数据初始化
     **********/
    private List<String> conditions = new ArrayList<String>();//保存所有搜索历史的关键词
    /**
     * Opened in initData on the private file "search". The history is stored under the single key
     * "searchItem" as a comma-joined string, for example "tea,shoes".
     */
    private SharedPreferences sharedPreferences;//保存在本地的搜索过的关键词
    /**
     * Each value maps to a "t" query value in loadData. SHOP and ORGANIZATION both send "business"
     * and differ only by isshop 1 or 2. HOUSE_RENT and HOUSE_SALE both send "house" and differ by
     * rent_state.
     */
    enum SearchCate {//所有种类
        SHOP, PRODUCT, FORUM, ORGANIZATION,SECOND_HAND,CARPOOLING,RECRUIT,HOUSE_RENT,HOUSE_SALE,
    }

    /**
     * The category in effect, SHOP at start. loadData, parseSiteEntity, selectCategory and every
     * SearchAdapter method read it, and each TakeOutHanlder copies it when it is created, so
     * changing it changes both the next request and what the grid shows.
     */
    private SearchCate TAB = SearchCate.SHOP;
    /**
     * Filled from the input box when a search or history tap saves a keyword. loadData reads the
     * input box itself, not this field.
     */
    private String condition; //搜索内容
    /**
     * total and start are copied from every parsed reply in parseSiteEntity.
     */
    private Long total;
    private Long start;
    /**
     * Page number sent as "p". It is reset to 1 for a new search, a category or sort pick, and
     * pull-to-refresh, and load-more raises it by one. parseSiteEntity replaces the list when page
     * <= 1 and appends otherwise.
     */
    private int page = 1;//第几页
    /**
     * Set by the refresh listener so a second pull is ignored until SiteInfoHandler clears it.
     * While it is true, loadData skips its pre-clear, so old rows stay on screen until the reply
     * replaces them.
     */
    private boolean isFresh = false; // 刷新
    /**
     * Set by the load-more listener so repeated pulls do not raise page twice before a reply.
     * SiteInfoHandler clears it.
     */
    private boolean isLoad = false; // 加载
    private List<Frg_Product> products = new ArrayList<Frg_Product>();//商品集合
    /**
     * Shared by SHOP and ORGANIZATION results. The adapter reads it for both tabs, so a reply for
     * either one replaces or extends the same list.
     */
    private List<Frg_Business> shops = new ArrayList<Frg_Business>();//商家和机构集合
    private List<Forum> forumList = new ArrayList<Forum>();//论坛集合
    private List<Car> carList = new ArrayList<Car>();//拼车集合
    private List<Flea> fleaList = new ArrayList<Flea>();//二手集合
    private List<Jop> jopList = new ArrayList<Jop>();//招聘集合
    /**
     * Shared by HOUSE_RENT and HOUSE_SALE, which parseSiteEntity and the adapter both treat as
     * this one list.
     */
    private List<House> houseList = new ArrayList<House>();//房屋集合



    /**********
     * 界面设置
     **********/
    private View backView;
    private View search;//搜索按钮
    private View content_layout;//搜索成果结果列表的大布局
    private ListView search_list;//搜索历史记录列表
    private View cate_layout;//商品的列表下面的分类列表
    private View merchant_layout;//商家的列表下面的分类列表
    private View product_layout;//商品的列表下面的分类列表
    private HeaderBusinessBar5 business_header;//头部分类栏
    private EditText search_ambitus;//输入框
    private SpinnerView category_main_layout;//主界面的分类spinner
    private SpinnerView distance_layout;//商家的距离的下拉菜单
    private SpinnerView evaluate_layout;//商家的评分的下拉菜单
    private SpinnerView sales_volume_layout;//商品的销量的下拉菜单
    private SpinnerView product_distance_layout;//商品的距离的下拉菜单
    private SpinnerView price_layout;//商品的价格的下拉菜单

    /**
     * The GridView inside shopmail_content_list. It holds the SearchAdapter, and selectCategory
     * changes its column count and spacing per category.
     */
    private GridView contentList;//成果结果列表
    private LinearLayout ll;
    private PullToRefreshGridView shopmail_content_list;
    /**
     * popupWidth, popupHeight and popupHeight2 are filled by the runnables posted in initView
     * after layout and stay 0 until then. The popup windows read them only when they are first
     * built on a click.
     */
    private int popupWidth;//弹出框的宽度
    private int popupHeight;//主分类弹出框的高度
    private int popupHeight2;//子分类弹出框的高度

    /**********
     * 分类栏下拉相关
     **********/
    GridViewPopupWindow mainCategoryWindow;//主界面的分类选择
    /**
     * Each popup window field is built once on first use and reused after that. check clears the
     * other windows of the same group through these fields, and it skips any field that is still
     * null.
     */
    GridViewPopupWindow distanceCategoryWindow;//商家的距离的分类选择
    GridViewPopupWindow gradeCategoryWindow;//商家的评分的分类选择
    GridViewPopupWindow salesVolumeWindow;//商品的销量的分类选择
    GridViewPopupWindow pDistanceCategoryWindow;//商品的距离的分类选择
    GridViewPopupWindow priceCategoryWindow;//商品的价格的分类选择

    /**
     * Reset to null at the start of every check call and set to the window's sort value only when
     * a sort option, not a main category, is picked.
     */
    private String currentSort;
    /**
     * Created in initData with the no-argument Handler constructor, so it is bound to the Looper
     * of the activity's main thread and handleMessage can touch views and the result lists.
     */
    private SiteInfoHandler siteInfoHandler;//请求数据后，显示数据的handler
    SearchItemAdapter searchItemAdapter; //搜索历史记录列表的适配器
    SearchAdapter searchAdapter;//成果结果列表的适配器


    private LinearLayout layout_search_ambitus;
    /**
     * The main_category labels as a list. check uses contains on it to tell a main-category pick
     * apart from a sort-option pick.
     */
    private List<String> tempList;//用于判断是不是列表下拉点击的
    /**
     * defaultHDp (0) and spaceHDp (a dimension in pixels) are the grid spacing and padding values
     * selectCategory chooses between.
     */
    private int defaultHDp;
    private int spaceHDp;
    private int lineDP;
    private int mynewwidth;
    private int mywidth;


    private static SimpleDateFormat sf = null;

    /**
     * The order of calls matters. requestWindowFeature must run before setContentView, initView
     * must find the views before initAdapter and initListener attach to them, and initData must
     * create the preferences and handler before any listener can fire.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shopmail_search);
        initView();
        initData();
        initAdapter();
        initListener();
    }

    /**
     * Looks up every view the screen uses, sets the header title and posts two measurements that
     * size the dropdown popups once layout has run.
     */
    void initView() {
        //主界面的商家、商品等
        category_main_layout = (SpinnerView) findViewById(R.id.category_main_layout);
        //输入框
        search_ambitus = (EditText) findViewById(R.id.search_ambitus);
        //搜索按钮
        search = findViewById(R.id.search);
        // 搜索历史记录列表
        search_list = (ListView) findViewById(R.id.search_list);
        //搜索成果结果列表的大布局
        content_layout = findViewById(R.id.content_layout);
        //商品的列表下面的分类列表
        cate_layout = findViewById(R.id.cate_layout);
        // 头部分类栏
        business_header = (HeaderBusinessBar5) findViewById(R.id.business_header);
        //设置头部标题
        business_header.setTitle("搜索");
        category_main_layout.setIschange(false);
        //商家的列表下面的分类列表
        merchant_layout = findViewById(R.id.merchant_layout);
        //商家的距离的下拉菜单
        distance_layout = (SpinnerView) findViewById(R.id.distance_layout);
        //商家的评分的下拉菜单
        evaluate_layout = (SpinnerView) findViewById(R.id.evaluate_layout);
        //商品的列表下面的分类列表
        product_layout = findViewById(R.id.product_layout);
        //商品的销量的下拉菜单
        sales_volume_layout = (SpinnerView) findViewById(R.id.sales_volume_layout);
        //商品的距离的下拉菜单
        product_distance_layout = (SpinnerView) findViewById(R.id.product_distance_layout);
        //商品的价格的下拉菜单
        price_layout = (SpinnerView) findViewById(R.id.price_layout1);


        // 成果结果列表
        shopmail_content_list = (PullToRefreshGridView) findViewById(R.id.shopmail_content_list);
        // The pull-to-refresh wrapper exposes its inner GridView, and the adapter and item-click
        // listener are attached to that inner view.
        contentList = shopmail_content_list.getRefreshableView();

        //计算弹出界面的宽和高
        category_main_layout.post(new Runnable() {
            @Override
            public void run() {
                // Runs after the bar is laid out, so the on-screen position and measured height
                // are real. The popup height is the space below the bar: with a 1920 px screen,
                // the bar's top at 300 and a height of 120, popupHeight = 1920 − 300 − 120 = 1500.
                int[] location = new int[2];
                category_main_layout.getLocationOnScreen(location);
                int height = category_main_layout.getMeasuredHeight();
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int screenHeight = dm.heightPixels;
                popupWidth = dm.widthPixels;
                popupHeight = screenHeight - location[1] - height;
            }
        });

        cate_layout.post(new Runnable() {
            @Override
            public void run() {
                // Same measurement for the filter bar. popupHeight2 is the space under cate_layout
                // used by the sort popups, and popupWidth is written again with the same screen
                // width.
                int[] location = new int[2];
                cate_layout.getLocationOnScreen(location);
                int height = cate_layout.getMeasuredHeight();
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int screenHeight = dm.heightPixels;
                popupWidth = dm.widthPixels;
                popupHeight2 = screenHeight - location[1] - height;
            }
        });


        layout_search_ambitus = (LinearLayout) findViewById(R.id.layout_search_ambitus);

        backView = findViewById(R.id.back);
    }

    //将px转化为dp
    public int px2dip(Context context, float pxValue) {
        // Divides by the display density and adds 0.5 before truncating so the result rounds to
        // the nearest dp. At density 3.0, 100 px gives 33.33 + 0.5, which is 33.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Prepares the history store, the result handler, the main-category lookup list and the grid
     * spacing values that selectCategory uses.
     */
    void initData() {
        //搜索时的历史记录————初始化为名字为“search”的sharedPreferences
        sharedPreferences = getSharedPreferences("search", Context.MODE_PRIVATE);

        //更新数据的handler
        siteInfoHandler = new SiteInfoHandler();
        // Uses the same string array that showMainCategory builds its items from, so a label
        // picked in that popup is always found by tempList.contains in check.
        tempList = Arrays.asList(getResources().getStringArray(R.array.main_category));

        // getDimension returns the size already converted to pixels as a float, and the cast drops
        // the fraction.
        spaceHDp = (int) MyApplication.getInstance().getResources()
                .getDimension(R.dimen.default_gridview_h_space);

        defaultHDp = 0;


        lineDP = 1;
    }

    /**
     * Neither adapter keeps its own copy of the data. SearchItemAdapter reads conditions and
     * SearchAdapter reads the result lists chosen by TAB, so every change to those collections
     * must be followed by notifyDataSetChanged.
     */
    void initAdapter() {

        searchItemAdapter = new SearchItemAdapter();
        searchAdapter = new SearchAdapter();
        search_list.setAdapter(searchItemAdapter);
        contentList.setAdapter(searchAdapter);
    }

    /**
     * Routes the search button, the back button, the spinners and the clear row (set later in
     * SearchItemAdapter) to onClick, and adds focus, refresh, load-more and item-click listeners.
     */
    void initListener() {
        //搜索按钮监听
        search.setOnClickListener(this);
        //搜索键盘Action监听
        search_ambitus.setOnEditorActionListener(this);
        //主界面的分类spinner监听
        category_main_layout.setOnClickListener(this);
        //商家的评分下拉菜单监听
        evaluate_layout.setOnClickListener(this);
        //商家的距离下拉菜单监听
        distance_layout.setOnClickListener(this);
        //商品的销量的下拉菜单监听
        sales_volume_layout.setOnClickListener(this);
        //商品的距离的下拉菜单监听
        product_distance_layout.setOnClickListener(this);
        //商品的价格的下拉菜单监听
        price_layout.setOnClickListener(this);
        //退出界面的监听
        backView.setOnClickListener(this);


        // 设置输入框获得焦点或失去焦点的事件监听器
        search_ambitus.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {// hasFocus获得焦点为true
                // On focus the stored history is split into conditions and the history list
                // replaces the results. If the stored value is blank, conditions keeps whatever it
                // held before, and it is emptied only by the clear button.
                if (hasFocus == true) {
                    //获取 查询计录
                    String searchItem = sharedPreferences.getString("searchItem", null);

                    // TextUtils.isBlank is true for null and for strings of only whitespace, so a
                    // missing key or an empty value skips the reload.
                    if (!TextUtils.isBlank(searchItem)) {
                        //根据，分段
                        String[] searchItemArray = searchItem.split(",");
                        //数组变为集合
                        List<String> searchItemList = new ArrayList<String>(Arrays.asList(searchItemArray));
                        //清空所有搜索历史记录
                        conditions.clear();
                        //添加数据
                        conditions.addAll(searchItemList);
                        // For a stored "tea,shoes", conditions becomes [tea, shoes] and the
                        // history list shows three rows: the clear row plus two keywords.
                        searchItemAdapter.notifyDataSetChanged();
                    }
                    //显示 搜索历史记录列表
                    search_list.setVisibility(View.VISIBLE);
                    //隐藏搜索成功结果的列表
                    content_layout.setVisibility(View.GONE);

                } else {
                    //隐藏 搜索历史记录列表
                    search_list.setVisibility(View.GONE);
                    //现实搜索成功结果的列表
                    content_layout.setVisibility(View.VISIBLE);

                }
            }
        });


        //下拉刷新监听
        shopmail_content_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts again from page 1. Because isFresh is set first, loadData
                // does not empty the lists at once, and parseSiteEntity clears them when the
                // page-1 reply arrives.
                if (!isFresh) {
                    isFresh = true;
                    page = 1;
                    loadData();
                }
            }

        });
        shopmail_content_list.setLoadMore(true);
        //上拉加载监听
        shopmail_content_list.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is raised before loadData so the request asks for the next page: after
                // the first page, one pull sends p=2. The reply is appended because page is then
                // above 1.
                if (!isLoad) {
                    isLoad = true;
                    page++;
                    loadData();
                }
            }
        });



        //页面跳转
        contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The adapter hands back an object from the list chosen by TAB, and its runtime
                // type picks the destination screen.
                Object o = parent.getAdapter().getItem(position);


                if (o instanceof Frg_Business) {
                    Frg_Business frg_business = (Frg_Business) o;
                    BusinessesActivity.actionStart(SearchActivity.this, frg_business.getBusiness_id());
                } else if (o instanceof Frg_Product) {
                    Frg_Product frg_product = (Frg_Product) o;
                    ProductActivity.activityStart(SearchActivity.this, frg_product.getBusiness_id(), frg_product.getProduct_id());

                } else if (o instanceof Forum) {
                    // Forum posts open a page bundled in the app's assets, with the topic id as a
                    // query value.
                    String url = "file:///android_asset/ssll-web/topic.html?id=" + ((Forum) o).getTopic_id();
                    MyDebugUtils.d(TAG, "帖子详情:" + url);
                    WebViewActivity.actionStart(SearchActivity.this, url, null, true);

                } else if (o instanceof Car) {
                    Car car = ((Car) o);
                    // Carpool, second-hand, job and house items each open their own asset page.
                    // Each adds the item's info id, its site id and the plot id held in
                    // UserSelectedAddress.
                    String url = "file:///android_asset/ssll-web/group_carsharing.html?id=" + car.getInfo_id() + "&siteId=" + car.getSite_id() + "&plotId=" + UserSelectedAddress.plotid;
                    WebViewActivity.actionStart(SearchActivity.this, url, null, true);
                    MyDebugUtils.i(TAG, "拼车详情：" + url);
                } else if (o instanceof Flea) {
                    Flea flea = (Flea) o;
                    String url = "file:///android_asset/ssll-web/group_second_sale_detail.html?id=" + flea.getInfo_id() + "&siteId=" + flea.getSite_id() + "&plotId=" + UserSelectedAddress.plotid;
                    WebViewActivity.actionStart(SearchActivity.this, url, null, true);
                    MyDebugUtils.i(TAG, "二手详情：" + url);
                } else if (o instanceof Jop) {
                    Jop jop = (Jop) o;
                    String url = "file:///android_asset/ssll-web/group_recruit_detail.html?id=" + jop.getInfo_id() + "&siteId=" + jop.getSite_id() + "&plotId=" + UserSelectedAddress.plotid;
                    WebViewActivity.actionStart(SearchActivity.this, url, null, true);
                    MyDebugUtils.i(TAG, "招聘详情：" + url);
                } else if (o instanceof House) {
                    House house = (House) o;
                    String url = "file:///android_asset/ssll-web/group_house_sale_detail.html?id=" + house.getInfo_id() + "&siteId=" + house.getSite_id() + "&plotId=" + UserSelectedAddress.plotid;
                    WebViewActivity.actionStart(SearchActivity.this, url, null, true);
                    MyDebugUtils.i(TAG, "房屋详情：" + url);
                }

            }
        });

        //点击历史记录：把记录填入输入框，保存记录并搜索
        search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Row 0 is the clear row and is skipped here. The clear button has its own click
            // listener bound in SearchItemAdapter. For position p the keyword is conditions[p −
            // 1].
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                //注意：第一个是清空按钮所在的条目，不是实际条件
                if (position != 0) {
                    //求条件
                    String cond = conditions.get(position - 1);
                    //把条件赋给输入框
                    search_ambitus.setText(cond);
                    sharedPreferences.edit();
                    //隐藏 历史记录 列表
                    search_list.setVisibility(View.GONE);
                    //显示内容
                    content_layout.setVisibility(View.VISIBLE);
                    //取消输入框获取焦点
                    search_ambitus.clearFocus();
                    //取输入的内容
                    Editable editable = search_ambitus.getText();
                    //如果输入的内容不为空
                    if (!TextUtils.isEmpty(editable)) {
                        //取输入的内容
                        condition = editable.toString();
                        //获取sharedPreferences
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        //获取 查询记录
                        String searchItem = sharedPreferences.getString("searchItem", null);
                        //如果查询记录不为空
                        if (!TextUtils.isBlank(searchItem)) {
                            //分字符串，返回值存在数组
                            String[] searchItemArray = searchItem.split(",");
                            // isSame stays true only when no stored keyword equals the new one, so
                            // true means append. With "a,b" stored, "c" saves "a,b,c" and "b"
                            // saves "a,b" unchanged.
                            boolean isSame = true;
                            //遍历数组每一个值
                            for (String item : searchItemArray) {
                                //如果有相同的
                                if (item.equals(condition)) {
                                    isSame = false;
                                    break;
                                }
                            }
                            //如果本次输入的内容和当前记录都找不到相同的值
                            if (isSame) {
                                edit.putString("searchItem", searchItem + "," + condition);
                            } else {
                                //保留原有记录
                                edit.putString("searchItem", searchItem);
                            }
                        } else {
                            edit.putString("searchItem", condition);
                        }
                        //确认保存
                        edit.commit();
                    }
                    // Any history tap, even with empty text, starts a fresh page-1 search, and the
                    // lists are cleared in loadData because neither flag is set.
                    page=1;
                    loadData();
                }
            }
        });


    }

    //点击事件监听
    @Override
    public void onClick(View v) {
        // Same meaning as in the history listener: it stays true only when the keyword is not yet
        // in the stored string, which is when the keyword is appended.
        boolean isSame = true;
        //隐藏虚拟键盘
        InputMethodUtils.hiddenInputMethod(SearchActivity.this, v);
        // The keyboard is hidden for every click before the id is checked.
        switch (v.getId()) {
            case R.id.search:
                //隐藏历史记录的列表
                search_list.setVisibility(View.GONE);
                //显示搜索完成的内容
                content_layout.setVisibility(View.VISIBLE);
                //取消输入框焦点
                search_ambitus.clearFocus();
                //搜索内容初始化为NULL
                condition = null;
                //获得输入框内容
                Editable editable = search_ambitus.getText();
                //输入框内容不为空
                if (!TextUtils.isEmpty(editable)) {
                    //记录下内容
                    condition = editable.toString();
                    //获得SharedPreferences
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    //获取"searchItem"对应的值
                    String searchItem = sharedPreferences.getString("searchItem", null);
                    //如果这个字符串不为空
                    if (!TextUtils.isBlank(searchItem)) {
                        //每个关键词用逗号分隔
                        String[] searchItemArray = searchItem.split(",");
                        for (String item : searchItemArray) {
                            if (item.equals(condition)) {
                                isSame = false;
                                break;
                            }
                        }
                        if (isSame) {
                            edit.putString("searchItem", searchItem + "," + condition);
                        } else {
                            //保留原有查询记录
                            edit.putString("searchItem", searchItem);
                        }
                    } else {
                        edit.putString("searchItem", condition);
                    }
                    edit.commit();
                }
                // A button search always restarts at page 1 and uses whatever is in the input box,
                // including an empty box, which loadData sends as "*".
                page = 1;
                loadData();
                break;
            // This id is the TextView on row 0 of the history list, wired in
            // SearchItemAdapter.getView. edit.clear() removes every key in the "search"
            // preferences file, not only "searchItem".
            case R.id.clean:
                //SharedPreferences
                SharedPreferences.Editor edit = sharedPreferences.edit();
                //清空sharedPreferences
                edit.clear();
                edit.commit();
                //清空搜索历史列表
                conditions.clear();
                searchItemAdapter.notifyDataSetChanged();
                break;
            // Opens the popup grid that switches between the nine result categories.
            case R.id.category_main_layout:
                //显示主界面的分类
                showMainCategory();
                break;
            //返回
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    //主界面的分类选择
    void showMainCategory() {
        // The window is built once from the main_category labels. Each label is passed in both the
        // first and third constructor positions, and only "商店" gets true as the last argument.
        if (mainCategoryWindow == null) {
            //分类条目列表
            List<LableItem> items = new ArrayList<LableItem>();
            //加载字符串数组里的选项
            String[] vs = getResources().getStringArray(
                    R.array.main_category);
            LableItem item = null;
            //for循环遍历
            for (String v : vs) {
                item = new LableItem(v, null, v, null, null, false);
                if ("商店".equals(v)) {
                    item = new LableItem(v, null, v, null, null,
                            true);
                }
                items.add(item);
            }
            //设置组件宽和高
            mainCategoryWindow = new GridViewPopupWindow(this, items,
                    category_main_layout, popupWidth, popupHeight);
            mainCategoryWindow.setCheck(this);
        }
        //判断是否在是否正在显示
        if (!mainCategoryWindow.isShowing()) {
            //显示Popup窗
            mainCategoryWindow.showAsDropDown(category_main_layout, 0, 0);
        } else {
            //关闭Popup窗
            mainCategoryWindow.dismiss();
        }
    }

    //商家的距离的分类选择
    void showDistanceCategory() {
        // Distance options for businesses: every item carries "business" in the third position,
        // and only the "由近到远" label gets "location" as the fourth value.
        if (distanceCategoryWindow == null) {
            List<LableItem> items = new ArrayList<LableItem>();
            String[] vs = getResources().getStringArray(
                    R.array.takeout_distance_category);
            LableItem item = null;
            for (String v : vs) {
                item = new LableItem(v, null, "business", null, null, false);
                if (v.equals("由近到远")) {
                    item = new LableItem(v, null, "business", "location", null, false);
                }

                items.add(item);
            }
            distanceCategoryWindow = new GridViewPopupWindow(this, items,
                    distance_layout, popupWidth,popupHeight2);
            distanceCategoryWindow.setCheck(this);
        }
        if (!distanceCategoryWindow.isShowing()) {
            // All sort popups drop below cate_layout with a 1 px vertical offset, sized by
            // popupWidth and popupHeight2.
            distanceCategoryWindow.showAsDropDown(cate_layout, 0, 1);
        } else {
            distanceCategoryWindow.dismiss();
        }
    }

    //商家的评分的分类选择
    void showGradeCategory() {
        // Rating options for businesses: only the "由高到低" label gets the "score_summary" value.
        if (gradeCategoryWindow == null) {
            List<LableItem> items = new ArrayList<LableItem>();
            String[] vs = getResources().getStringArray(
                    R.array.commentcount);
            LableItem item = null;
            for (String v : vs) {
                item = new LableItem(v, null, "business", null, null, false);
                if (v.equals("由高到低")) {
                    item = new LableItem(v, null, "business", "score_summary", null, false);
                }


                items.add(item);
            }
            gradeCategoryWindow = new GridViewPopupWindow(this, items,
                    evaluate_layout, popupWidth,popupHeight2);
            gradeCategoryWindow.setCheck(this);
        }
        if (!gradeCategoryWindow.isShowing()) {
            gradeCategoryWindow.showAsDropDown(cate_layout, 0, 1);
        } else {
            gradeCategoryWindow.dismiss();
        }
    }

    //商品的距离的分类选择
    void showpPDistanceCategory() {
        // Distance options for products mirror the business ones, but with "product" in the third
        // position.
        if (pDistanceCategoryWindow == null) {
            List<LableItem> items = new ArrayList<LableItem>();
            String[] vs = getResources().getStringArray(
                    R.array.takeout_distance_category);
            LableItem item = null;
            for (String v : vs) {
                item = new LableItem(v, null, "product", null, null, false);
                if (v.equals("由近到远")) {
                    item = new LableItem(v, null, "product", "location", null, false);
                }

                items.add(item);
            }
            pDistanceCategoryWindow = new GridViewPopupWindow(this, items,
                    product_distance_layout, popupWidth,popupHeight2);
            pDistanceCategoryWindow.setCheck(this);
        }
        if (!pDistanceCategoryWindow.isShowing()) {
            pDistanceCategoryWindow.showAsDropDown(cate_layout, 0, 1);
        } else {
            pDistanceCategoryWindow.dismiss();
        }
    }

    //商品的销量的分类选择
    void showpSalesVolumeCategory() {
        // Sales options for products: only "由高到低" gets "soldcount".
        if (salesVolumeWindow == null) {
            List<LableItem> items = new ArrayList<LableItem>();
            String[] vs = getResources().getStringArray(
                    R.array.takeout_sales_volume_category);
            LableItem item = null;

            for (String v : vs) {
                item = new LableItem(v, null, "product", null, null, false);
                if (v.equals("由高到低")) {
                    item = new LableItem(v, null, "product", "soldcount", null, false);
                }

                items.add(item);
            }

            salesVolumeWindow = new GridViewPopupWindow(this, items,
                    sales_volume_layout, popupWidth,popupHeight2);
            salesVolumeWindow.setCheck(this);
        }
        if (!salesVolumeWindow.isShowing()) {
            salesVolumeWindow.showAsDropDown(cate_layout, 0, 1);
        } else {
            salesVolumeWindow.dismiss();
        }
    }

    //商品的价格的分类选择
    void showpPriceCategory() {
        // Price options carry two different values: "price" for low-to-high and "price-desc" for
        // high-to-low.
        if (priceCategoryWindow == null) {
            List<LableItem> items = new ArrayList<LableItem>();
            String[] vs = getResources().getStringArray(
                    R.array.takeout_price_category);
            LableItem item = null;

            for (String v : vs) {
                item = new LableItem(v, null, "product", null, null, false);
                if (v.equals("由低到高")) {
                    item = new LableItem(v, null, "product", "price", null, false);
                }else if (v.equals("由高到低")) {
                    item = new LableItem(v, null, "product","price-desc" , null, false);
                }


                items.add(item);
            }

            priceCategoryWindow = new GridViewPopupWindow(this, items,
                    price_layout, popupWidth,popupHeight2);
            priceCategoryWindow.setCheck(this);
        }
        if (!priceCategoryWindow.isShowing()) {
            priceCategoryWindow.showAsDropDown(cate_layout, 0, 1);
        } else {
            priceCategoryWindow.dismiss();
        }
    }

    /*
     * 外部点击选择:点击下拉菜单的时候
     * GridViewPopupWindow popuWindow：popu的win
     * String value：值
     * String currentSort：排序条件
     */
    @Override
    public void check(GridViewPopupWindow popuWindow, String value, String bid,
                      String currentSort) {
        //重置排序条件
        this.currentSort = null;
        // Called by a popup when an item is picked. The page goes back to 1 in both paths. A value
        // found in tempList switches the category, and any other value is treated as a sort option
        // of the window passed in.
        page = 1;
        // A category pick also shows the result area, because the history list may have hidden it
        // when the input had focus.
        if (tempList.contains(value)) {
            content_layout.setVisibility(View.VISIBLE);

            // The branches are separate ifs, but value is one string, so at most one of them
            // matches. SHOP and ORGANIZATION clear the product sort windows so their selections do
            // not carry over, PRODUCT clears the business ones, and FORUM clears all five.
            if ("商店".equals(value)) {//商家是否选中
                TAB = SearchCate.SHOP;
                if (pDistanceCategoryWindow != null) {
                    pDistanceCategoryWindow.clear();
                    pDistanceCategoryWindow.update();
                }

                if (salesVolumeWindow != null) {
                    salesVolumeWindow.clear();
                    salesVolumeWindow.update();
                }
                if (priceCategoryWindow != null) {
                    priceCategoryWindow.clear();
                    priceCategoryWindow.update();
                }
                //商品的列表下面的分类列表
                cate_layout.setVisibility(View.GONE);
                merchant_layout.setVisibility(View.GONE);
                product_layout.setVisibility(View.GONE);


            }
            if ("商品".equals(value)) {//商品是否选中
                TAB = SearchCate.PRODUCT;
                if (distanceCategoryWindow != null) {
                    distanceCategoryWindow.clear();
                    distanceCategoryWindow.update();
                }
                if (gradeCategoryWindow != null) {
                    gradeCategoryWindow.clear();
                    gradeCategoryWindow.update();

                }
                //商品的列表下面的分类列表
                cate_layout.setVisibility(View.GONE);
                merchant_layout.setVisibility(View.GONE);
                product_layout.setVisibility(View.GONE);
            }
            if ("机构".equals(value)) {//机构是否选中
                TAB = SearchCate.ORGANIZATION;
                if (pDistanceCategoryWindow != null) {
                    pDistanceCategoryWindow.clear();
                    pDistanceCategoryWindow.update();
                }

                if (salesVolumeWindow != null) {
                    salesVolumeWindow.clear();
                    salesVolumeWindow.update();
                }
                if (priceCategoryWindow != null) {
                    priceCategoryWindow.clear();
                    priceCategoryWindow.update();
                }
                //商品的列表下面的分类列表
                cate_layout.setVisibility(View.GONE);
                merchant_layout.setVisibility(View.GONE);
                product_layout.setVisibility(View.GONE);
            }
            if ("论坛".equals(value)) {//论坛是否选中
                TAB = SearchCate.FORUM;
                if (pDistanceCategoryWindow != null) {
                    pDistanceCategoryWindow.clear();
                    pDistanceCategoryWindow.update();
                }

                if (salesVolumeWindow != null) {
                    salesVolumeWindow.clear();
                    salesVolumeWindow.update();
                }
                if (priceCategoryWindow != null) {
                    priceCategoryWindow.clear();
                    priceCategoryWindow.update();
                }if (distanceCategoryWindow != null) {
                    distanceCategoryWindow.clear();
                    distanceCategoryWindow.update();
                }
                if (gradeCategoryWindow != null) {
                    gradeCategoryWindow.clear();
                    gradeCategoryWindow.update();
                }
                //商品的列表下面的分类列表
                cate_layout.setVisibility(View.GONE);

            }
            // For second-hand, carpool, job and the two house categories only cate_layout is
            // hidden. merchant_layout and product_layout keep their current visibility.
            if ("二手".equals(value)) {//二手是否选中
                TAB = SearchCate.SECOND_HAND;
                //商品的列表下面的分类列表
                cate_layout.setVisibility(View.GONE);
            }
            if ("拼车".equals(value)) {//拼车是否选中
                TAB = SearchCate.CARPOOLING;
                //商品的列表下面的分类列表
                cate_layout.setVisibility(View.GONE);
            }
            if ("招聘".equals(value)) {//招聘是否选中
                TAB = SearchCate.RECRUIT;
                //商品的列表下面的分类列表
                cate_layout.setVisibility(View.GONE);
            }

            if ("房屋出租".equals(value)) {//房屋出租是否选中
                TAB = SearchCate.HOUSE_RENT;
                //商品的列表下面的分类列表
                cate_layout.setVisibility(View.GONE);
            }
            if ("房屋出售".equals(value)) {//房屋出售是否选中
                TAB = SearchCate.HOUSE_SALE;
                //商品的列表下面的分类列表
                cate_layout.setVisibility(View.GONE);
            }
            //切换分类后重新加载数据
            loadData();

        } else {
            // Sort windows of one group clear each other, so at most one sort per group stays
            // selected. Within businesses, distance and rating clear each other. Within products,
            // each of distance, sales and price clears the other two.
            if (popuWindow == distanceCategoryWindow) {
                if (gradeCategoryWindow != null) {
                    gradeCategoryWindow.clear();
                    gradeCategoryWindow.update();
                }

            } else if (popuWindow == gradeCategoryWindow) {
                if (distanceCategoryWindow != null) {
                    distanceCategoryWindow.clear();
                    distanceCategoryWindow.update();

                }
            }
            if (popuWindow == pDistanceCategoryWindow) {
                if (salesVolumeWindow != null) {
                    salesVolumeWindow.clear();
                    salesVolumeWindow.update();

                }
                if (priceCategoryWindow != null) {
                    priceCategoryWindow.clear();
                    priceCategoryWindow.update();

                }


            } else if (popuWindow == salesVolumeWindow) {
                if (pDistanceCategoryWindow != null) {
                    pDistanceCategoryWindow.clear();
                    pDistanceCategoryWindow.update();

                }
                if (priceCategoryWindow != null) {
                    priceCategoryWindow.clear();
                    priceCategoryWindow.update();

                }

            } else if (popuWindow == priceCategoryWindow) {
                if (pDistanceCategoryWindow != null) {
                    pDistanceCategoryWindow.clear();
                    pDistanceCategoryWindow.update();

                }
                if (salesVolumeWindow != null) {
                    salesVolumeWindow.clear();
                    salesVolumeWindow.update();

                }
            }

            // The picked sort value is kept, and a page-1 reload follows.
            this.currentSort = currentSort;
            loadData();
        }
    }

    /**
     * Only the Done action is consumed, and it just hides the keyboard without starting a search.
     * Any other action returns false so the system handles it.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodUtils.hiddenInputMethod(this, v);
            return true;
        }
        return false;
    }


    /**********
     * 列表showlistView
     **********/
    void loadData() {
        // Only a fresh page-1 search (button, history, category or sort) empties every list at
        // once and redraws an empty grid. A pull-to-refresh keeps the rows until its reply
        // arrives, and load-more never clears.
        if (page == 1 && !isFresh && !isLoad) {
            products.clear();
            shops.clear();
            forumList.clear();
            carList.clear();
            fleaList.clear();
            jopList.clear();
            houseList.clear();
            searchAdapter.notifyDataSetChanged();
        }

        RequestParams params = new RequestParams();
        // Every query is limited to the site id held in UserSelectedAddress.
        params.put("site", UserSelectedAddress.siteid);
        Editable editable = search_ambitus.getText();
        if (!TextUtils.isEmpty(editable)) {
            params.put("q", editable);
        } else {
            // An empty input box sends "*" as the query instead of an empty term.
            params.put("q","*");

        }

        params.put("from", "http://m.sitehost.example");
        params.put("hl", "no");
        params.put("rt", "json");
        // Page and page size are sent as strings. With size 10, page 3 asks for results 21 to 30.
        params.put("p", page + "");
        params.put("size", "10");
        params.put("imagepath", "abs");
        // Maps the current tab to the "t" query value and, for the split categories, the extra
        // isshop or rent_state value.
        if(TAB==SearchCate.SHOP){
            params.put("t", "business");
            params.put("isshop", "1");
        }else if(TAB==SearchCate.FORUM){
            params.put("t", "forum" );
        }else if(TAB==SearchCate.PRODUCT){
            params.put("t", "product" );
        }else if(TAB==SearchCate.ORGANIZATION){
            params.put("t", "business");
            params.put("isshop", "2");
        }else if(TAB==SearchCate.SECOND_HAND){
            params.put("t", "flea");
        }else if(TAB==SearchCate.CARPOOLING){
            params.put("t", "car");
        }else if(TAB==SearchCate.RECRUIT){
            params.put("t", "job");
        }else if(TAB==SearchCate.HOUSE_RENT){
            params.put("t", "house");
            params.put("rent_state", "rent_house");
        }else if(TAB==SearchCate.HOUSE_SALE){
            params.put("t", "house");
            params.put("rent_state", "sold_house");
        }


        // Builds the full GET URL with the parameters as a query string. The false argument asks
        // loopj not to URL-encode the base URL.
        String url = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.SHOPMAIL.SEARCH, params);
        MyDebugUtils.i(TAG,"搜索访问的URL："+url);

        // The Gson type must match the cast in parseSiteEntity for the same TAB, because the
        // handler copies TAB when it is built here.
        switch (TAB) {
            case SHOP:
                //商家
                Type sType = new TypeToken<TakeOutInfo<Frg_Business>>() {}.getType();
                HttpUtil.get(url, new SearchActivity.TakeOutHanlder(sType), true);
                break;
            case FORUM:
                Type fType = new TypeToken<TakeOutInfo<Forum>>() {}.getType();
                HttpUtil.get(url, new SearchActivity.TakeOutHanlder(fType), true);
                break;
            case PRODUCT:
                Type pType = new TypeToken<TakeOutInfo<Frg_Product>>() {}.getType();
                HttpUtil.get(url, new SearchActivity.TakeOutHanlder(pType), true);
                break;
            case ORGANIZATION:
                Type oType = new TypeToken<TakeOutInfo<Frg_Business>>() {}.getType();
                HttpUtil.get(url, new SearchActivity.TakeOutHanlder(oType), true);
                break;
            case SECOND_HAND:
                Type sType2 = new TypeToken<TakeOutInfo<Flea>>() {}.getType();
                HttpUtil.get(url, new SearchActivity.TakeOutHanlder(sType2), true);
                break;
            case CARPOOLING:
                Type cType = new TypeToken<TakeOutInfo<Car>>() {}.getType();
                HttpUtil.get(url, new SearchActivity.TakeOutHanlder(cType), true);
                break;
            case RECRUIT:
                Type rType = new TypeToken<TakeOutInfo<Jop>>() {}.getType();
                HttpUtil.get(url, new SearchActivity.TakeOutHanlder(rType), true);
                break;
            case HOUSE_RENT:
                Type hType = new TypeToken<TakeOutInfo<House>>() {}.getType();
                HttpUtil.get(url, new SearchActivity.TakeOutHanlder(hType), true);
                break;
            case HOUSE_SALE:
                Type hsType = new TypeToken<TakeOutInfo<House>>() {}.getType();
                HttpUtil.get(url, new SearchActivity.TakeOutHanlder(hsType), true);
                break;


        }
    }



    /**
     * Response handler for one search request. It parses the JSON body with the Gson type it was
     * given and forwards the result to siteInfoHandler.
     */
    class TakeOutHanlder extends AsyncHttpResponseHandler {

        Type type;
        /**
         * Field initialisers run during construction, so this holds the TAB that was current when
         * loadData created the handler. onSuccess compares it against the live TAB.
         */
        SearchCate tab = TAB;

        public TakeOutHanlder(Type type) {
            this.type = type;

        }

        /**
         * Decodes the body as UTF-8 and parses it before anything touches the lists. All list
         * changes happen later in SiteInfoHandler.
         */
        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            MyDebugUtils.i(TAG, "statusCode：" + statusCode);
            try {
                if (bytes != null) {
                    Message message = siteInfoHandler.obtainMessage();
                    String json = new String(bytes, "UTF-8");
                    message.obj = new Gson().fromJson(json, type);
                    // A response for a category other than the current one only resets the refresh state.
                    message.what = tab == TAB ? Constants.LOAD_DATA_SUCCESS : Constants.LOAD_DATA_FAILED;
                    siteInfoHandler.sendMessage(message);
                } else {
                    // A null body is treated as a failure, so the handler still receives a message
                    // and can end the refresh spinner.
                    onFailure(statusCode, headers, bytes, new RuntimeException("返回的数据有误!!"));
                }
            } catch (Exception e) {
                // A JSON error or decoding error also ends up as LOAD_DATA_FAILED instead of
                // escaping the callback.
                onFailure(statusCode, headers, bytes, e);
            }

        }

        /**
         * Sends LOAD_DATA_FAILED with no payload. SiteInfoHandler does not touch any list for it
         * and only resets the refresh state.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
            MyDebugUtils.i(TAG, "statusCode：" + statusCode);
            Message message = siteInfoHandler.obtainMessage();
            message.what = Constants.LOAD_DATA_FAILED;
            siteInfoHandler.sendMessage(message);
           MyDebugUtils.e("失败", throwable.toString());

        }
    }

    /**
     * Copies total and start, then fills the list for the current TAB. It returns true when the
     * branch finishes and false when a cast or list operation throws.
     */
    private boolean parseSiteEntity(TakeOutInfo takeOutInfo) {

        total = takeOutInfo.getTotal();
        start = takeOutInfo.getStart();

        // The list that receives the results is picked by TAB. TakeOutHanlder passes on only replies
        // to requests sent under the current TAB, so the element type and the list agree. A throw
        // inside a branch returns false and leaves that list as it was at that point.
        switch (TAB) {
            case SHOP:
                //商家
                List<Frg_Business> shopInfos ;
                try{
                    shopInfos= (List<Frg_Business>) takeOutInfo.getResults();
                    // Page 1 replaces the list: a 10-item first reply leaves 10 rows. A page-2
                    // reply is appended, giving 20.
                    if (page <= 1) {
                        shops.clear();
                    }
                    if (shopInfos != null) {
                        if (shopInfos.size() != 0) {
                            shops.addAll(shopInfos);
                        } else {
                            // An empty result array keeps the current rows and shows a "no more
                            // data" toast. A null results field changes nothing and shows no
                            // toast.
                            Tos.show("暂无更多数据");
                        }
                    }
                    // Each branch writes back the value TAB already has in that branch.
                    TAB = SearchCate.SHOP;
                }catch (Exception e){
                    MyDebugUtils.i(TAG, "切换速度过快，导致数据造型异常"+e.toString() );
                    return false;
                }

                break;
            case FORUM:
                //论坛
                List<Forum> forumInfos ;
                try{
                    forumInfos= (List<Forum>) takeOutInfo.getResults();
                    if (page <= 1) {
                        forumList.clear();
                    }
                    if (forumInfos != null) {
                        if (forumInfos.size() != 0) {
                            forumList.addAll(forumInfos);
                        } else {
                            Tos.show("暂无更多数据");
                        }
                    }
                    TAB = SearchCate.FORUM;

                }catch (Exception e){
                    MyDebugUtils.i(TAG, "切换速度过快，导致数据造型异常"+e.toString() );
                    return false;
                }


                break;

            case PRODUCT:
                //商品
                List<Frg_Product> productInfos ;
                try{
                    productInfos= (List<Frg_Product>) takeOutInfo.getResults();
                    if (page <= 1) {
                        products.clear();
                    }
                    if (productInfos != null) {
                        if (productInfos.size() != 0) {
                            products.addAll(productInfos);
                        } else {
                            Tos.show("暂无更多数据");
                        }
                    }
                    TAB = SearchCate.PRODUCT;
                }catch (Exception e){
                    MyDebugUtils.i(TAG, "切换速度过快，导致数据造型异常"+e.toString() );
                    return false;
                }



                break;
                // Organizations land in shops, the same list as SHOP, which the adapter reads for
                // both tabs.
                case ORGANIZATION:
                //机构
                List<Frg_Business> organizationInfos ;
                try{
                    organizationInfos= (List<Frg_Business>) takeOutInfo.getResults();
                    if (page <= 1) {
                        shops.clear();
                    }
                    if (organizationInfos != null) {
                        if (organizationInfos.size() != 0) {
                            shops.addAll(organizationInfos);
                        } else {
                            Tos.show("暂无更多数据");
                        }
                    }
                    TAB = SearchCate.ORGANIZATION;
                }catch (Exception e){
                    MyDebugUtils.i(TAG, "切换速度过快，导致数据造型异常"+e.toString() );
                    return false;
                }
                break;
                case SECOND_HAND:
                //二手
                List<Flea> secondInfos ;
                try{
                    secondInfos= (List<Flea>) takeOutInfo.getResults();
                    if (page <= 1) {
                        fleaList.clear();
                    }
                    if (secondInfos != null) {
                        if (secondInfos.size() != 0) {
                            fleaList.addAll(secondInfos);
                        } else {
                            Tos.show("暂无更多数据");
                        }
                    }
                    TAB = SearchCate.SECOND_HAND;
                }catch (Exception e){
                    MyDebugUtils.i(TAG, "切换速度过快，导致数据造型异常"+e.toString() );
                    return false;
                }

                break;
                case CARPOOLING:
                //拼车
                List<Car> carInfos ;
                try{
                    carInfos= (List<Car>) takeOutInfo.getResults();
                    if (page <= 1) {
                        carList.clear();
                    }
                    if (carInfos != null) {
                        if (carInfos.size() != 0) {
                            carList.addAll(carInfos);
                        } else {
                            Tos.show("暂无更多数据");
                        }
                    }
                    TAB = SearchCate.CARPOOLING;
                }catch (Exception e){
                    MyDebugUtils.i(TAG, "切换速度过快，导致数据造型异常"+e.toString() );
                    return false;
                }



                break;
                case RECRUIT:
                //招聘
                List<Jop> recruitInfos ;
                try{
                    recruitInfos= (List<Jop>) takeOutInfo.getResults();
                    if (page <= 1) {
                        jopList.clear();
                    }
                    if (recruitInfos != null) {
                        if (recruitInfos.size() != 0) {
                            jopList.addAll(recruitInfos);
                        } else {
                            Tos.show("暂无更多数据");
                        }
                    }
                    TAB = SearchCate.RECRUIT;
                }catch (Exception e){
                    MyDebugUtils.i(TAG, "切换速度过快，导致数据造型异常"+e.toString() );
                    return false;
                }


                break;
                // Rent and sale both write houseList, so a page-1 reply for either one clears rows
                // left by the other.
                case HOUSE_RENT:
                //房屋出租
                List<House> houseRentInfos ;
                try{
                    houseRentInfos= (List<House>) takeOutInfo.getResults();
                    if (page <= 1) {
                        houseList.clear();
                    }
                    if (houseRentInfos != null) {
                        if (houseRentInfos.size() != 0) {
                            houseList.addAll(houseRentInfos);
                        } else {
                            Tos.show("暂无更多数据");
                        }
                    }
                    TAB = SearchCate.HOUSE_RENT;
                }catch (Exception e){
                    MyDebugUtils.i(TAG, "切换速度过快，导致数据造型异常"+e.toString() );
                    return false;
                }


                break;
                case HOUSE_SALE:
                //房屋出售
                List<House> houseSaleInfos ;
                try{
                    houseSaleInfos= (List<House>) takeOutInfo.getResults();
                    if (page <= 1) {
                        houseList.clear();
                    }
                    if (houseSaleInfos != null) {
                        if (houseSaleInfos.size() != 0) {
                            houseList.addAll(houseSaleInfos);
                        } else {
                            Tos.show("暂无更多数据");
                        }
                    }
                    TAB = SearchCate.HOUSE_SALE;
                }catch (Exception e){
                    MyDebugUtils.i(TAG, "切换速度过快，导致数据造型异常"+e.toString() );
                    return false;
                }


                break;


        }
        return true;
    }

    /**
     * Runs on the main thread. A non-null success payload is parsed into the lists, then the grid
     * layout and adapter are refreshed. Whatever the message, the pull-to-refresh state is reset
     * at the end.
     */
    private class SiteInfoHandler extends Handler {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.LOAD_DATA_SUCCESS:
                    MyDebugUtils.i(TAG, "LOAD_DATA_SUCCESS");
                    TakeOutInfo ti = (TakeOutInfo) msg.obj;
                    if (ti == null) {
                        MyDebugUtils.e(TAG, "SiteInfoHandler site 为空");
                        break;
                    } else {
                        try {
                            // True means the reply went into its list without a cast error, and
                            // only then is the grid redrawn.
                            boolean isTypeChanged = parseSiteEntity(ti);//判断请求成功后解析数据是否正确，可能发生在切换过快，数据造型出错
                            if(isTypeChanged){//不出错时才更新界面
                                //加载商品列表
                                selectCategory();
                                    searchAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyDebugUtils.e(TAG, "parseSiteEntity 出错");
                            break;
                        }


                    }
                    break;

            }
            // The flags and the spinner are reset only while the view reports that it is
            // refreshing.
            if (shopmail_content_list.isRefreshing()) {
                if (isLoad) {
                    isLoad = false;
                }
                if (isFresh) {
                    isFresh = false;
                }
                shopmail_content_list.onRefreshComplete();
            }

        }
    }

    /**
     * Adapter for the history list. Row 0 holds the clear button and rows 1..n are the keywords in
     * conditions, in stored order.
     */
    class SearchItemAdapter extends BaseAdapter {

        /**
         * With no history this still returns 1, so the clear row is always present.
         */
        @Override
        public int getCount() {
            //+1,第一个条目放清空按钮
            return conditions.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // null marks the clear row. getView tests for it, and the history item listener skips
            // position 0.
            if (position == 0) {
                return null;
            }
            //--------实际条目-1
            return conditions.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the holder stored in the row's tag. The clear button is hidden first on every
            // row because a recycled view may come from row 0 and would otherwise still show it.
            ConditionHolder holder;
            //--------设置界面
            if (convertView != null) {
                //获得view的tag
                holder = (ConditionHolder) convertView.getTag();
            } else {
                holder = new ConditionHolder();
                convertView = LayoutInflater.from(SearchActivity.this).inflate(R.layout.activity_shopmail_search_item, null);
                holder.conditionText = (TextView) convertView.findViewById(R.id.search_condition);
                holder.cleanText = (TextView) convertView.findViewById(R.id.clean);
                convertView.setTag(holder);
            }

            //----------获得条目 * --
            Object obj = getItem(position);
            holder.cleanText.setVisibility(View.GONE);
            if (obj == null) {
                holder.conditionText.setText("");
                holder.cleanText.setVisibility(View.VISIBLE);
                // Routes the clear click to onClick, which matches R.id.clean.
                holder.cleanText.setOnClickListener(SearchActivity.this);
            } else {
                holder.conditionText.setText(obj.toString());
            }
            return convertView;
        }

        class ConditionHolder {
            TextView conditionText;
            TextView cleanText;
        }
    }

    /**
     * One adapter for all nine categories. Count, item and row layout are all picked by TAB, so
     * changing TAB without notifyDataSetChanged leaves the grid out of step with its data.
     */
    class SearchAdapter extends BaseAdapter {

        //商品图片的setLayoutParams
        LinearLayout.LayoutParams params;
        AbsListView.LayoutParams itemParams;

        public SearchAdapter() {
            // Side of the square product image: half of MyApplication.width after taking away 40
            // dp. With 1080 and 40 dp = 120 px, w = (1080 − 120) / 2 = 480.
            int w = (MyApplication.width - DisplayUtil.dip2px(MyApplication.getInstance(), 40)) / 2;
            params = new LinearLayout.LayoutParams(w, w);
        }

        @Override
        public int getCount() {
            // SHOP and ORGANIZATION both count shops, and HOUSE_RENT and HOUSE_SALE both count
            // houseList.
            int size = 0;
            switch (TAB) {
                case SHOP:
                    //求出商家的数目  
                    size = shops.size();
                    break;
                case FORUM:
                    //求出论坛的数目
                    size = forumList.size();
                    break;
                case PRODUCT:
                    //求出商品的数目 
                    size = products.size();
                    break;
                case ORGANIZATION:
                    //求出机构的数目
                    size = shops.size();
                    break;
                case SECOND_HAND:
                    size = fleaList.size();
                    break;
                case CARPOOLING:
                    size = carList.size();
                    break;
                case RECRUIT:
                    size = jopList.size();
                    break;
                case HOUSE_RENT:
                    size = houseList.size();
                    break;
                case HOUSE_SALE:
                    size = houseList.size();
                    break;
            }
            return size;
        }

        @Override
        public Object getItem(int position) {
            // Reads from the same list getCount sized for the current TAB. The item-click listener
            // relies on the runtime type of what is returned here.
            Object object = null;
            switch (TAB) {
                case SHOP:
                    //获得商家的每个条目数据
                    object = shops.get(position);
                    break;

                case FORUM:
                    //获得论坛的每个条目数据
                    object = forumList.get(position);
                    break;
                case PRODUCT:
                    //获得商品的每个条目数据
                    object = products.get(position);
                    break;
                case ORGANIZATION:
                    //获得机构的每个条目数据
                    object = shops.get(position);
                    break;
                case SECOND_HAND:
                    //获得二手的每个条目数据
                    object = fleaList.get(position);
                    break;
                case CARPOOLING:
                    //获得拼车的每个条目数据
                    object = carList.get(position);
                    break;
                case RECRUIT:
                    //获得招聘的每个条目数据
                    object = jopList.get(position);
                    break;
                case HOUSE_RENT:
                    object = houseList.get(position);
                    break;
                case HOUSE_SALE:
                    object = houseList.get(position);
                    break;
            }
            return object;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each branch reuses convertView only when its tag holds that branch's holder type.
         * Otherwise it inflates that category's layout, because after a category change the grid
         * may offer rows built for another layout.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            MerchantHolder holder;
            CommodityHolder holder_commodity;
            ForumHolder holder_forum;

            Second_handHolder holder_second_hand;
            CarandrecruitHolder holder_car;
            HouseHolder holder_house;
            if (TAB == SearchCate.SHOP ||TAB == SearchCate.ORGANIZATION) {


                if (convertView == null) {
                    //加载搜索显示列表的item的布局  
                    //布局写好了图片的宽度和高度
                    holder = new MerchantHolder();
                    convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.activity_shop_search_item2, null);
                    createMerchantHolder(convertView, holder);
                } else {
                    //界面加载一个item的时候有缓存，能复用
                    if (convertView.getTag() instanceof MerchantHolder) {
                        //保存holder的值
                        holder = (MerchantHolder) convertView.getTag();
                    } else {
                        holder = new MerchantHolder();
                        convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.activity_shop_search_item2, null);
                        createMerchantHolder(convertView, holder);
                    }

                }
                //--------为每个item赋值
                //拿到索引值为position的item的商家数据
                MyDebugUtils.d("出错的position",position+"");
                Object o = getItem(position);
                MyDebugUtils.d("出错的position",o.toString() );

                if (o != null) {
                    Frg_Business business = (Frg_Business) o;

                    ImageUtils.displayImage(business.getLogo(), holder.merchantLogo);
                    //设置商家的姓名
                    holder.merchantName.setText(business.getName());
                    //设置商家的店的星级，分数
                    int score = (int) (business.getScore_summary() * 10.0);
                    holder.grade.setStar(score);
                    //设置商家的种类
                    String category = business.getCategory().toString();
                    category = category.substring(1, category.length() - 1);
                    category = category.replaceAll(",", "  ");
                    // The phone view shows the business's last_modified value, not a phone number.
                    holder.phone.setText(business.getLast_modified() + "");
                    holder.place.setText(business.getAddress());

                    // store is split on commas, and its second and first parts are passed after
                    // the user's longitude and latitude. The distance format skips values under
                    // 100, gives whole metres below 1000 (for example "350m") and otherwise km
                    // with at most one decimal (2345 gives "2.3km").
                    String[] strings = (business.getStore()).split(",");
                    double distance = SystemUtils.GetShortDistance(UserLocationInfo.myLongitude,
                            UserLocationInfo.myLatitude, strings[1], strings[0]);
                    if (!(distance < 100)) {
                        if (distance < 1000) {
                            String newDistance = (int) distance + "m";
                        } else {
                            NumberFormat format = NumberFormat
                                    .getNumberInstance();
                            format.setMaximumFractionDigits(1);
                            String newDistance = format.format(distance / 1000)
                                    + "km";
                        }
                    }

                }


            } else if ( TAB == SearchCate.PRODUCT) {//商品


                if (convertView == null) {
                    //加载商品订单的布局  
                    holder_commodity = new CommodityHolder();
                    convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.item_shopmail_takeout_commodity, null);
                    createCommodityHolder(convertView, holder_commodity);
                } else {
                    if (convertView.getTag() instanceof CommodityHolder) {
                        holder_commodity = (CommodityHolder) convertView.getTag();
                    } else {
                        holder_commodity = new CommodityHolder();
                        convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.item_shopmail_takeout_commodity, null);
                        createCommodityHolder(convertView, holder_commodity);
                    }
                }

                Object o = getItem(position);

                if (o != null) {
                    Frg_Product business = (Frg_Product) o;


                    // Makes the product image the w-by-w square computed in the constructor, so
                    // two columns fit across the grid.
                    holder_commodity.commodityLogo.setLayoutParams(params);
                    ImageUtils.displayImage(business.getPhoto(), holder_commodity.commodityLogo);
                    int score = (int) (business.getMarkscore() * 10.0);
                    holder_commodity.grade.setStar(score);
                    holder_commodity.commodityName.setText(business.getName());
                    // The price is shown after a fullwidth currency sign.
                    holder_commodity.commodityPrice.setText("\uffe5" + business.getPrice());


                }
            } else if ( TAB == SearchCate.FORUM) {//论坛

                if (convertView == null) {
                    //布局写好了图片宽度和高度
                    holder_forum = new ForumHolder();
                    convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.item_hot_recommend, null);
                    createForumHolder(convertView, holder_forum);
                } else {
                    if (convertView.getTag() instanceof ForumHolder) {
                        holder_forum = (ForumHolder) convertView.getTag();
                    } else {
                        holder_forum = new ForumHolder();
                        convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.item_hot_recommend, null);
                        createForumHolder(convertView, holder_forum);


                    }
                }
                // Forum rows hide the image block when the thumbnail is blank. The content field
                // is rendered as HTML through Html.fromHtml.
                Forum bean = (Forum) getItem(position);
                if (TextUtils.isBlank(bean.getThumbnail())) {
                    // 没图片，就屏掉图片显示
                    holder_forum.imageLayoutView.setVisibility(View.GONE);
                } else {
                    holder_forum.imageLayoutView.setVisibility(View.VISIBLE);
                    ImageUtils.displayImage(bean.getThumbnail(),holder_forum.ivLvHomeIcoView);
                }


                holder_forum.tvLvHomeTitleView.setText(bean.getTitle());
                holder_forum.tvLvHomeContentView.setText(Html.fromHtml(bean.getContent()));

            } else if ( TAB == SearchCate.SECOND_HAND) {//二手
                if (convertView == null) {
                    holder_second_hand = new Second_handHolder();

                    convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.activity_shop_search_second_hand, null);
                    createSecond_handHolder(convertView, holder_second_hand);
                } else {
                    if (convertView.getTag() instanceof Second_handHolder) {
                        holder_second_hand = (Second_handHolder) convertView.getTag();
                    } else {
                        holder_second_hand = new Second_handHolder();
                        convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.activity_shop_search_second_hand, null);
                        createSecond_handHolder(convertView, holder_second_hand);
                    }
                }
                // The second-hand row shows identification2 when the item's type field equals the
                // fixed code below, and identification1 otherwise.
                Flea flea = (Flea) getItem(position);

                holder_second_hand.second_hand_title.setText(flea.getSubject());
                if(("10256").equals(flea.getInfo_tyne())){
                    holder_second_hand.second_hand_identification2.setVisibility(View.VISIBLE);

                }else{
                    holder_second_hand.second_hand_identification1.setVisibility(View.VISIBLE);
                }


            } else if ( TAB == SearchCate.CARPOOLING) {//拼车
                if (convertView == null) {
                    holder_car = new CarandrecruitHolder();

                    convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.activity_shop_search_carpoolingandrecruit, null);
                    createCarandRecruitHolder(convertView, holder_car);
                } else {
                    if (convertView.getTag() instanceof CarandrecruitHolder) {
                        holder_car = (CarandrecruitHolder) convertView.getTag();
                    } else {
                        holder_car = new CarandrecruitHolder();
                        convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.activity_shop_search_carpoolingandrecruit, null);
                        createCarandRecruitHolder(convertView, holder_car);
                    }
                }
                // Carpool and job rows share one layout and holder. A carpool row hides car_time,
                // shows car_identification2 and shows the last-modified date.
                Car car = (Car) getItem(position);
                holder_car.car_title.setText(car.getSubject());


                holder_car.car_time.setVisibility(View.GONE);
                holder_car.car_identification2.setVisibility(View.VISIBLE);
                String date = getDateToString(car.getLast_modified());
                holder_car.car_time2.setText(date);


            } else if ( TAB == SearchCate.RECRUIT) {

                if (convertView == null) {
                    holder_car = new CarandrecruitHolder();

                    convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.activity_shop_search_carpoolingandrecruit, null);
                    createCarandRecruitHolder(convertView, holder_car);
                } else {
                    if (convertView.getTag() instanceof CarandrecruitHolder) {
                        holder_car = (CarandrecruitHolder) convertView.getTag();
                    } else {
                        holder_car = new CarandrecruitHolder();
                        convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.activity_shop_search_carpoolingandrecruit, null);
                        createCarandRecruitHolder(convertView, holder_car);
                    }
                }
                // A job row shows recruit_identification2, puts the company in car_content and the
                // position in car_time, and shows both.
                Jop jop = (Jop) getItem(position);
                holder_car.car_title.setText(jop.getSubject());

                holder_car.recruit_identification2.setVisibility(View.VISIBLE);
                String date = getDateToString(jop.getLast_modified());
                holder_car.car_time2.setText(date);
                holder_car.car_content.setVisibility(View.VISIBLE);
                holder_car.car_time.setVisibility(View.VISIBLE);
                holder_car.car_content.setText(jop.getCompany());
                holder_car.car_time.setText(jop.getPosition());

            } else if ( TAB == SearchCate.HOUSE_RENT) {


                if (convertView == null) {
                    holder_house = new HouseHolder();

                    convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.activity_shop_search_house_rentandhouse_sale,null);
                    createHouseHolder(convertView, holder_house);
                } else {
                    if (convertView.getTag() instanceof HouseHolder) {
                        holder_house = (HouseHolder) convertView.getTag();
                    } else {
                        holder_house = new HouseHolder();
                        convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.activity_shop_search_house_rentandhouse_sale, null);
                        createHouseHolder(convertView, holder_house);
                    }
                }

                // Rent rows show house_identification2, and sale rows further down show
                // house_identification1. Otherwise both fill the same title, region, price and
                // date views.
                House house = (House) getItem(position);
                holder_house.house_identification2.setVisibility(View.VISIBLE);

                holder_house.house_title.setText(StringUtil.trim(house.getSubject()));
                MyDebugUtils.i(TAG,"StringUtil.trim(house.getSubject())::::::"+StringUtil.trim(house.getSubject()));

                holder_house.house_region.setText(StringUtil.trim(house.getPlotname()));
                // Price text is a "¥" followed by the trimmed price and the trimmed unit, for
                // example "¥" + "3000" + a unit string.
                holder_house.house_money.setText("¥" +StringUtil.trim(house.getPrice()+"")+StringUtil.trim(house.getUnit()));
                String date = getDateToString(house.getLast_modified());
                holder_house.house_time.setText(date);
            } else if ( TAB == SearchCate.HOUSE_SALE) {
                if (convertView == null) {
                    holder_house = new HouseHolder();

                    convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.activity_shop_search_house_rentandhouse_sale,null);
                    createHouseHolder(convertView, holder_house);
                } else {
                    if (convertView.getTag() instanceof HouseHolder) {
                        holder_house = (HouseHolder) convertView.getTag();
                    } else {
                        holder_house = new HouseHolder();
                        convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.activity_shop_search_house_rentandhouse_sale, null);
                        createHouseHolder(convertView, holder_house);
                    }
                }

                House house = (House) getItem(position);
                holder_house.house_identification1.setVisibility(View.VISIBLE);
                holder_house.house_title.setText(StringUtil.trim(house.getSubject()));
                holder_house.house_region.setText(StringUtil.trim(house.getPlotname()));
                holder_house.house_money.setText("¥" +StringUtil.trim(house.getPrice()+"")+StringUtil.trim(house.getUnit()));
                String date = getDateToString(house.getLast_modified());
                holder_house.house_time.setText(date);
            }

            return convertView;
        }



        //商品的holder
        private class CommodityHolder {
            //商品图标
            ImageView commodityLogo;
            //商品的星级，分数
            PoiStar grade;
            //商品的姓名
            TextView commodityName;
            //商品的价格
            TextView commodityPrice;


        }

        /**
         * Views of one business row, found once in createMerchantHolder and kept in the row's tag.
         */
        private class MerchantHolder {
            ImageView merchantLogo;
            TextView merchantName;
            PoiStar grade;
            TextView phone;
            TextView place;

            View productLayout;

            View product_1;
            View product_2;
            View product_3;
            View product_4;
        }

        private class ForumHolder {
            private View imageLayoutView;
            private ImageView ivLvHomeIcoView;
            private ImageView ivLvHomeIcoTwoView;
            private ImageView ivLvHomeIcothreeView;
            private TextView tvLvHomeTitleView;
            private TextView tvLvHomeContentView;

        }

        private class Second_handHolder {
            private TextView second_hand_identification1;
            private TextView second_hand_identification2;
            private ImageView second_hand_image1;
            private ImageView second_hand_image2;
            private ImageView second_hand_image3;

            private TextView second_hand_title;
            //评论数量
            private TextView number;
            //阅读数量
            private TextView readman;
        }

        private class CarandrecruitHolder {
            private TextView car_identification1;
            private TextView car_identification2;

            private TextView recruit_identification1;
            private TextView recruit_identification2;

            private TextView car_title;
            private TextView car_content;
            private TextView car_time;
            private TextView car_time2;
        }

        private class HouseHolder {
            private TextView house_identification1;
            private TextView house_identification2;
            private TextView house_identification3;

            private TextView house_title;

            private TextView house_money;
            private TextView house_money2;
            private TextView house_region;
            private TextView house_time;

        }


        /**
         * 描述：创建商品对象
         */
        void createCommodityHolder(View baseConvertView,
                                   CommodityHolder baseHolder) {
            // Storing the holder as the tag is what lets getView recognise and reuse this row
            // through its instanceof check.
            baseHolder.commodityLogo = (ImageView) baseConvertView
                    .findViewById(R.id.commodity_logo);
            baseHolder.grade = (PoiStar) baseConvertView
                    .findViewById(R.id.grade);
            baseHolder.commodityName = (TextView) baseConvertView
                    .findViewById(R.id.commodity_name);
            baseHolder.commodityPrice = (TextView) baseConvertView
                    .findViewById(R.id.commodity_price);

            baseConvertView.setTag(baseHolder);
        }


        /**
         * 详细描述:创建商家对象
         *
         * @param baseConvertView
         * @param baseHolder
         */
        void createMerchantHolder(View baseConvertView,
                                  MerchantHolder baseHolder) {
            baseHolder.merchantLogo = (ImageView) baseConvertView
                    .findViewById(R.id.merchant_logo);
            baseHolder.merchantName = (TextView) baseConvertView
                    .findViewById(R.id.merchant_name);
            baseHolder.grade = (PoiStar) baseConvertView
                    .findViewById(R.id.grade);
            baseHolder.phone = (TextView) baseConvertView
                    .findViewById(R.id.phone);
            baseHolder.place = (TextView) baseConvertView
                    .findViewById(R.id.place);

            baseHolder.productLayout = baseConvertView.findViewById(R.id.promotion_layout);
            baseHolder.product_1 = baseConvertView.findViewById(R.id.product_1);
            baseHolder.product_2 = baseConvertView.findViewById(R.id.product_2);
            baseHolder.product_3 = baseConvertView.findViewById(R.id.product_3);
            baseHolder.product_4 = baseConvertView.findViewById(R.id.product_4);

            baseConvertView.setTag(baseHolder);
        }



        /**
         * 描述：创建论坛对象
         *
         * @param baseConvertView
         * @param baseHolder
         */
        void createForumHolder(View baseConvertView,
                               ForumHolder baseHolder) {

            // Finds the forum row's image block, its three image slots, the title and the content
            // text.
            baseHolder.imageLayoutView = baseConvertView.findViewById(R.id.image_layout);
            //左边图片
            baseHolder.ivLvHomeIcoView = (ImageView) baseConvertView
                    .findViewById(R.id.topic_img1);
            baseHolder.ivLvHomeIcoTwoView = (ImageView) baseConvertView
                    .findViewById(R.id.topic_img2);
            baseHolder.ivLvHomeIcothreeView = (ImageView) baseConvertView
                    .findViewById(R.id.topic_img3);
            //标题
            baseHolder.tvLvHomeTitleView = (TextView) baseConvertView
                    .findViewById(R.id.topic_title);
            //内容
            baseHolder.tvLvHomeContentView = (TextView) baseConvertView
                    .findViewById(R.id.tv_lv_home_content);


        }

        /**
         * 描述:创建二手对象
         *
         * @param baseConvertView
         * @param holder_second_hand
         */
        void createSecond_handHolder(View baseConvertView, Second_handHolder holder_second_hand) {
            //标签
            holder_second_hand.second_hand_identification1 = (TextView) baseConvertView
                    .findViewById(R.id.second_hand_identification1);
            holder_second_hand.second_hand_identification2 = (TextView) baseConvertView
                    .findViewById(R.id.second_hand_identification2);

            holder_second_hand.second_hand_image1 = (ImageView) baseConvertView
                    .findViewById(R.id.second_hand_image1);
            holder_second_hand.second_hand_image2 = (ImageView) baseConvertView
                    .findViewById(R.id.second_hand_image2);
            holder_second_hand.second_hand_image3 = (ImageView) baseConvertView
                    .findViewById(R.id.second_hand_image3);
            //标题
            holder_second_hand.second_hand_title = (TextView) baseConvertView
                    .findViewById(R.id.second_hand_title);
            //评论数量
            holder_second_hand.number = (TextView) baseConvertView
                    .findViewById(R.id.number);
            //阅读数量
            holder_second_hand.readman = (TextView) baseConvertView
                    .findViewById(R.id.readman);
        }

        //拼车和招聘共用的对象
        void createCarandRecruitHolder(View baseConvertView, CarandrecruitHolder holder_car) {

            // Fills every view of the shared carpool/job layout. Which label views show is decided
            // per category in getView.
            holder_car.car_identification1 = (TextView) baseConvertView
                    .findViewById(R.id.car_identification1);
            holder_car.car_identification2 = (TextView) baseConvertView
                    .findViewById(R.id.car_identification2);
            holder_car.recruit_identification1 = (TextView) baseConvertView
                    .findViewById(R.id.recruit_identification1);
            holder_car.recruit_identification2 = (TextView) baseConvertView
                    .findViewById(R.id.recruit_identification2);

            holder_car.car_title = (TextView) baseConvertView
                    .findViewById(R.id.car_title);
            holder_car.car_content = (TextView) baseConvertView
                    .findViewById(R.id.car_content);
            holder_car.car_time = (TextView) baseConvertView
                    .findViewById(R.id.car_time);
            holder_car.car_time2 = (TextView) baseConvertView
                    .findViewById(R.id.car_time2);

        }

        /**
         * Finds the label, title, price, region and date views of the shared rent/sale row layout.
         */
        void createHouseHolder(View baseConvertView, HouseHolder holder_house) {

            holder_house.house_identification1 = (TextView) baseConvertView
                    .findViewById(R.id.house_identification1);
            holder_house.house_identification2 = (TextView) baseConvertView
                    .findViewById(R.id.house_identification2);
            holder_house.house_identification3 = (TextView) baseConvertView
                    .findViewById(R.id.house_identification3);
            holder_house.house_title = (TextView) baseConvertView
                    .findViewById(R.id.house_title);
            holder_house.house_money = (TextView) baseConvertView
                    .findViewById(R.id.house_money);
            holder_house.house_money2 = (TextView) baseConvertView
                    .findViewById(R.id.house_money2);
            holder_house.house_region = (TextView) baseConvertView
                    .findViewById(R.id.house_region);
            holder_house.house_time = (TextView) baseConvertView
                    .findViewById(R.id.house_time);


        }



    }



    /**
     * Formats a millisecond timestamp as yyyy-MM-dd in the device's default time zone, with a new
     * formatter on each call. In a UTC zone, 0 gives "1970-01-01".
     */
    public String getDateToString(long time) {
        String d = new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));

        MyDebugUtils.i(TAG,"ds::::::"+d);
        MyDebugUtils.i(TAG,"d::::::"+time);

        return d;
    }



    /**
     * Every category except PRODUCT falls through to the same settings: one column with zero
     * spacing and padding. PRODUCT uses two columns with spaceHDp spacing and no bottom padding.
     */
    void selectCategory() {
        switch (TAB) {
            case SHOP:

            case FORUM:

            case ORGANIZATION:
            case SECOND_HAND:
            case CARPOOLING:
            case RECRUIT:
            case HOUSE_RENT:
            case HOUSE_SALE:
                contentList.setHorizontalSpacing(defaultHDp);
                contentList.setVerticalSpacing(defaultHDp);
                contentList.setPadding(defaultHDp, defaultHDp, defaultHDp,
                        defaultHDp);
                //一行显示一项
                contentList.setNumColumns(1);
                break;
            case PRODUCT:
                contentList.setHorizontalSpacing(spaceHDp);
                contentList.setVerticalSpacing(spaceHDp);
                contentList.setPadding(spaceHDp, spaceHDp, spaceHDp,
                        defaultHDp);

                //一行显示两项
                contentList.setNumColumns(2);

                break;

        }
    }
}
