/*
 * Shows a banner of focus images, a grid of function buttons and a list of organizations, all
 * filled from one index API response. Each onStart resets the page to 1 and clears the shared
 * lists, then loadData builds a query URL from the user's selected site and coordinates. A cached
 * JSON response for that exact URL is parsed and posted straight to OrganizationDataHandler;
 * otherwise an HTTP request is sent with that same handler. The handler appends the response's
 * lists into the fields the grid and RecyclerView adapters were built over, stores the first
 * domain in shared preferences, rebuilds the banner and refreshes both adapters. Grid and list
 * clicks lead to join, login, web page or business screens.
 */
package cn.torritra.plotwiki.ui.fragment.organization;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.config.UserHashMap;
import cn.torritra.plotwiki.db.ACache;
import cn.torritra.plotwiki.domain.common.AppButtonCustom;
import cn.torritra.plotwiki.domain.organization.AppFocusPicture;
import cn.torritra.plotwiki.domain.organization.Domain;
import cn.torritra.plotwiki.domain.organization.OrganizationEntityFive;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.engine.handler.BaseDataHandler;
import cn.torritra.plotwiki.ui.activity.organization.OrganizationJoinActivity;
import cn.torritra.plotwiki.ui.activity.other.WebViewActivity;
import cn.torritra.plotwiki.ui.activity.services.business.BusinessesActivity;
import cn.torritra.plotwiki.ui.activity.services.business.ClassifyActivity;
import cn.torritra.plotwiki.ui.activity.services.business.SelectBusinessesActivity;
import cn.torritra.plotwiki.ui.activity.shopmail.JoinShopBaseInfoActivity;
import cn.torritra.plotwiki.ui.activity.user.LoginActivity;
import cn.torritra.plotwiki.ui.adapter.BaseRecyclerAdapter;
import cn.torritra.plotwiki.ui.adapter.OrganizationChoicenessGridViewAdapter;
import cn.torritra.plotwiki.ui.adapter.OrganizationListAdapterrRecycler;
import cn.torritra.plotwiki.ui.base.BaseFragment;
import cn.torritra.plotwiki.ui.view.CustomProgress;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.ImageUtils;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.convenientbanner.CBPageAdapter;
import com.convenientbanner.CBViewHolderCreator;
import com.convenientbanner.ConvenientBanner;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Organization extends BaseFragment {


    /**
     * Creates the fragment with no arguments bundle; all state is filled in later by the lifecycle
     * methods.
     */
    public static Organization newInstance() {
        Organization fragment = new Organization();
        return fragment;
    }

    /**
     * Disk cache keyed by the full request URL; it is assigned in initData during the first
     * onCreateView, so loadData relies on the view having been built first.
     */
    private ACache mACache;
    private static final String TAG = "Choiceness";
    /**
     * Set only by a pull-to-refresh and cleared by the handler, which is also where the refresh
     * spinner is stopped.
     */
    private boolean isRefresh;
    private CustomProgress dialog_loading;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private WindowManager windowManager;
    private RecyclerView mRecyclerView;
    private GridView buttonGridView;
    private ConvenientBanner convenientBanner;
    private OrganizationChoicenessGridViewAdapter organizationButtonGridViewAdapter;
    private OrganizationListAdapterrRecycler organizationListAdapter;
    private ArrayAdapter transformerArrayAdapter;
    private ListView organizationListView;
    // 公共按钮
    private List<AppButtonCustom> organizationButtons = new ArrayList<>();
    /**
     * Backing list of the RecyclerView adapter and the list OrganizationListClick indexes into;
     * like organizationButtons it is only mutated in place.
     */
    private List<cn.torritra.plotwiki.domain.organization.Organization> organizations = new ArrayList<>();
    // 本地数据handler
    private OrganizationDataHandler organizationDataHandler = new OrganizationDataHandler();
    RequestParams params;
    /**
     * Sent as organization_currentpage; firstLoad puts it back to 1 before every load.
     */
    private int currentPage = 1;

    /**
     * Source of the banner URLs and, by the same position, of the anchor and subject opened when a
     * banner page is clicked.
     */
    private List<AppFocusPicture> focusPictures = new ArrayList<>(); // 焦点图片
    private List<AppButtonCustom> appButtonCustoms = new ArrayList<>(); // 公共功能按钮
    private List<cn.torritra.plotwiki.domain.organization.Organization> organizationList = new ArrayList<>(); // 最新机构数据
    /**
     * URLs handed to the banner; cleared before each rebuild because initForceImg appends every
     * focus picture again.
     */
    private List<String> images = new ArrayList<>();
    /**
     * Holds the single placeholder drawable used when the response has no focus pictures.
     */
    private ArrayList<Integer> localImages = new ArrayList<>();

    private boolean buttonGridViewLoadFirst = true;
    private boolean organizationListLoadFirst = true;
    private SharedPreferences domainSP;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflater is taken from the activity here and used in onCreateView in place of the
        // inflater parameter.
        mInflater = getActivity().getLayoutInflater();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives view recreation, so views, adapters and the cache are set up only the
        // first time; later calls hand back the same tree.
        if (rootView == null) {
            rootView = mInflater.inflate(R.layout.organization, container, false);
            initAdapter();
            initView();
            initData();
        }
        // A reused rootView may still be attached to its previous parent; it is detached first
        // because a view can have only one parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start reloads from page 1, and the lists are cleared before loadData so the
        // handler's appends do not duplicate earlier results.
        firstLoad();
        loadData();
    }

    /**
     * 初始化默认值
     */
    void firstLoad() {
        // Clears only the three lists the handler appends to; the images list is cleared
        // separately in processOrganizationData.
        this.currentPage = 1;
        organizationButtons.clear();
        focusPictures.clear();
        organizations.clear();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Site and coordinates come from the static selected-address holder; up to 50 buttons and
        // 10 organizations per page are requested.
        params = new RequestParams();
        params.put("site_id", UserSelectedAddress.siteid);
        params.put("lng", UserSelectedAddress.myLongitude);
        params.put("lat", UserSelectedAddress.myLatitude);
        params.put("organization_btn_num", "50");
        params.put("organization_currentpage", currentPage);
        params.put("organization_pagenum", "10");

        // The full GET URL with its query string is both the request target and the cache key, so
        // a different site, position or page gets its own cache entry.
        String urlWithQueryString = AsyncHttpClient.getUrlWithQueryString(false,
                ApiUrls.ORGANISATION.GETORGANIZATIONINDEX, params);

        JSONObject response = mACache.getAsJSONObject(urlWithQueryString);
        // The dialog is shown on both branches and dismissed by the handler on success, failure or
        // finish.
        dialog_loading = CustomProgress.createAndShow(getActivity(), "加载中...", true, null);
        // The cache is skipped while the refresh spinner is showing, so a pull-to-refresh always
        // goes to the network; otherwise non-empty cached JSON is parsed with Gson and posted as
        // LOAD_DATA_SUCCESS to the handler the network request is also given.
        if (!mSwipeRefreshLayout.isRefreshing() && response != null && !"".equals(response.toString())) {
            String json = response.toString();
            OrganizationEntityFive organizationEntityFive = new Gson().fromJson(json,
                    OrganizationEntityFive.class);
            Message msg = organizationDataHandler.obtainMessage();
            msg.obj = organizationEntityFive;
            msg.what = Constants.LOAD_DATA_SUCCESS;
            organizationDataHandler.sendMessage(msg);
        } else {
            MyDebugUtils.i(TAG, "无缓存时请求:" + urlWithQueryString);
            // BaseDataHandler receives the handler, the target class and the URL; which messages
            // it posts is decided there.
            HttpUtil.get(urlWithQueryString, new BaseDataHandler(getActivity(), organizationDataHandler,
                    OrganizationEntityFive.class,urlWithQueryString));
        }
    }

    private void initAdapter() {

    }

    private void initData() {
        mACache = ACache.get(getActivity());
    }

    private void initView() {
        windowManager = getActivity().getWindowManager();
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.organization_refresh);
        // The isRefreshing check guards the reload; isRefresh tells the handler to stop the
        // spinner once a message arrives.
        mSwipeRefreshLayout.setOnRefreshListener((new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mSwipeRefreshLayout.isRefreshing()) {
                    isRefresh = true;
                    firstLoad();
                    loadData();
                }
            }
        }));
        // On the first call organizationButtons is still empty, so the grid is first sized for
        // zero buttons; the handler resizes it once buttons arrive.
        if (buttonGridViewLoadFirst) {
            buttonGridView = (GridView) rootView.findViewById(R.id.organization_choiceness_grid);
            // 为了兼容不同的分辨率
            loadButtonGridView(buttonGridView, organizationButtons.size());
            organizationButtonGridViewAdapter = new OrganizationChoicenessGridViewAdapter(getActivity(), organizationButtons);
            buttonGridView.setAdapter(organizationButtonGridViewAdapter);
            buttonGridView.setOnItemClickListener(new OrganizationGridClick());
            buttonGridViewLoadFirst = false;
        } else {
            organizationButtonGridViewAdapter.notifyDataSetChanged();
        }

        if (organizationListLoadFirst) {
            mRecyclerView = (RecyclerView) rootView.findViewById(R.id.organization_list);
            // The list is laid out vertically with a LinearLayoutManager and its adapter is given
            // the organizations field itself, so later appends show after notifyDataSetChanged.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
            organizationListAdapter = new OrganizationListAdapterrRecycler(getActivity().getApplicationContext(), organizations);
            mRecyclerView.setAdapter(organizationListAdapter);
            organizationListAdapter.setOnItemClickListener(new OrganizationListClick());
        } else {
            organizationListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * description 解决GridView 分页问题
     *
     * @param gridView
     * @param size
     */
    private void loadButtonGridView(GridView gridView, int size) {
        // The grid gets an explicit pixel width instead of matching its parent: up to 4 buttons
        // use one row of size columns at 90dp each, 5 to 8 use 4 columns at 92dp, and more use
        // ceil(size/2) columns at 92dp, giving two rows. For 11 buttons col is 6, so at density 2
        // the width is 92*6*2 = 1104 px. With 0 buttons the width is 0.
        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕信息
        windowManager.getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridewidth = 0;
        if (size < 5) {
            gridewidth = (int) (size * 90 * density);
        } else if (size > 4 && size < 9) {
            gridewidth = (int) (92 * 4 * density);
        } else {
            int col = size % 2 == 0 ? (size / 2) : (size / 2 + 1);
            gridewidth = (int) (92 * col * density);
        }
        // Column width is 100dp in pixels minus a fixed 40 px, so the margin does not scale with
        // density; at density 2 a column is 160 px.
        int gridViewWidth = (int) (100 * density);

        gridView.setLayoutParams(new LinearLayout.LayoutParams(
                gridewidth, ViewGroup.LayoutParams.MATCH_PARENT)); // 设置GridView的宽度
        gridView.setColumnWidth(gridViewWidth - 40); // 设置列表项宽
        gridView.setHorizontalSpacing(1); // 设置列表项水平间距
        gridView.setStretchMode(GridView.NO_STRETCH);
        // 设置列数量=列表集合数
        if (size < 5) {
            gridView.setNumColumns(size);
        } else if (size > 4 && size < 9) {
            gridView.setNumColumns(4);
        } else {
            gridView.setNumColumns(size % 2 == 0 ? (size / 2) : (size / 2 + 1));
        }
    }

    /**
     * description 处理加载的机构数据
     *
     * @param organizationEntityFive
     */
    private void processOrganizationData(OrganizationEntityFive organizationEntityFive) {
        // Appends rather than replaces: firstLoad has already emptied the lists, so each load
        // starts from empty, and a null or empty part of the response leaves the matching list
        // untouched.
        List<AppFocusPicture> appFocusPictures = organizationEntityFive.getAppFocusPictures();
        List<AppButtonCustom> appButtonCustoms = organizationEntityFive.getAppButtonCustoms();
        List<cn.torritra.plotwiki.domain.organization.Organization> organizations = organizationEntityFive.getOrganizations();
        List<Domain> domains = organizationEntityFive.getDomains();

        if (appFocusPictures != null && appFocusPictures.size() > 0)
            focusPictures.addAll(appFocusPictures);

        if (appButtonCustoms != null && appButtonCustoms.size() > 0)
            organizationButtons.addAll(appButtonCustoms);

        if (organizations != null && organizations.size() > 0) {
            this.organizations.addAll(organizations);
            MyDebugUtils.i(TAG,"organizations:"+this.organizations.size() +"");

        }
        // Only the first domain is kept, written to the private organizationJoinInitData
        // preferences under zoning_code, area, city and province; commit writes synchronously.
        if (domains != null && domains.size() > 0) {
            domainSP = getActivity().getSharedPreferences(
                    "organizationJoinInitData", 0);

            SharedPreferences.Editor editor = domainSP.edit();
            editor.putString("zoning_code", domains.get(0).getZoning_code());
            MyDebugUtils.i("city", domains.get(0).getZoning_code());
            editor.putString("area", domains.get(0).getArea());
            editor.putString("city", domains.get(0).getCity());
            editor.putString("province", domains.get(0).getProvince());
            editor.commit();
        }
        images.clear();
        initForceImg();
    }

    /**
     * description 初始化主页面焦点图
     */
    private void initForceImg() {

        // With focus pictures, each image URL becomes a network page with a two-drawable
        // indicator; with none, one local placeholder drawable is shown and manual paging is
        // turned off.
        convenientBanner = (ConvenientBanner) rootView.findViewById(R.id.organization_choiceness_forceImg);
        transformerArrayAdapter = new ArrayAdapter(getActivity(), R.layout.plot_main_item_forceimg_adapter_transformer, transformerList);
        if (focusPictures != null && focusPictures.size() > 0) {
            for (int i = 0; i < focusPictures.size(); i++) {
                images.add(focusPictures.get(i).getImage());
            }
            convenientBanner.setPages(new CBViewHolderCreator<OrganizationNetworkImgHolderView>() {
                @Override
                public OrganizationNetworkImgHolderView createHolder() {
                    return new OrganizationNetworkImgHolderView();
                }
            }, images).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
        } else {
            localImages.clear();
            localImages.add(R.drawable.normal_jigou);
            convenientBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
                @Override
                public LocalImageHolderView createHolder() {
                    return new LocalImageHolderView();
                }
            }, localImages);
            convenientBanner.setManualPageable(false);
        }


    }

    /**
     * Page holder for drawable resource ids: createView makes one center-cropped ImageView, and
     * UpdateUI sets the id for the page being shown.
     */
    class LocalImageHolderView implements CBPageAdapter.Holder<Integer> {

        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, Integer data) {
            imageView.setImageResource(data);
        }
    }

    class OrganizationNetworkImgHolderView implements CBPageAdapter.Holder<String> {

        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(final Context context, final int position, String data) {
            // The default ad drawable is set first as a placeholder while ImageUtils.displayImage
            // shows the image at the URL.
            imageView.setImageResource(R.drawable.ic_default_adimage);
            ImageUtils.displayImage(data, imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the banner page index, which lines up with focusPictures because
                    // images were built from that list in the same order.
                    WebViewActivity.actionStart(context, focusPictures.get(position).getAnchor(),
                            focusPictures.get(position).getSubject());
                }
            });
        }
    }

    private void changeIntent(String url, String title) {
        WebViewActivity.actionStart(getActivity(), url, title);
    }

    /**
     * Logged-out users are sent to login instead; "organization" opens OrganizationJoinActivity
     * and "shop" opens JoinShopBaseInfoActivity.
     */
    private void organizationJoin(String organization) {
        if (UserLoginInfo.isLoginState) {
            Intent intent = new Intent();

            if ("organization".equals(organization)) {
                intent.setClass(getActivity(), OrganizationJoinActivity.class);
            } else if ("shop".equals(organization)) {
                intent.setClass(getActivity(), JoinShopBaseInfoActivity.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
        } else {
            LoginActivity.actionStart(getActivity());
        }

    }

    private ArrayList<String> transformerList = new ArrayList();

    /**
     * Handles the three load outcomes, each of which dismisses the loading dialog; after the
     * switch a pending refresh spinner is stopped, except when a success message carries no entity
     * and the method returns early.
     */
    private class OrganizationDataHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.LOAD_DATA_SUCCESS:
                    dialog_loading.dismiss();
                    MyDebugUtils.i("TAG","LOAD_DATA_SUCCESS");
                    OrganizationEntityFive organizationEntityFive = (OrganizationEntityFive) msg.obj;
                    if (organizationEntityFive == null) {
                        MyDebugUtils.e("TAG", "organizationEntityFive 为空");
                        return;
                    }
                    // An error while merging the data is logged and swallowed, so the grid and
                    // list below are still resized and refreshed with whatever was added before
                    // it.
                    try { // 加载显示数据
                        processOrganizationData(organizationEntityFive);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyDebugUtils.e("TAG", "加载机构数据 出错");
                    }
                    MyDebugUtils.i("TAG","机构数量:" + (organizationEntityFive.getOrganizations() == null ? 0 : organizationEntityFive.getOrganizations().size()) + "---------------------------");
                    // The grid is resized for the new button count before its adapter is notified;
                    // for example 6 buttons give 4 columns and a width of 368dp.
                    loadButtonGridView(buttonGridView, organizationButtons.size());
                    organizationButtonGridViewAdapter.notifyDataSetChanged();
                    organizationListAdapter.notifyDataSetChanged();
                    break;
                case Constants.LOAD_DATA_FAILED:
                    dialog_loading.dismiss();
                    break;
                case Constants.LOAD_DATA_FINISHED:
                    dialog_loading.dismiss();
                    break;
                default:
                    break;
            }
            if (isRefresh) {
                isRefresh = false;
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Dispatches on the button's url value: the two join keys, the repair page, an empty url
     * mapped through UserHashMap.btcatMap to a category, or a topics.html prefix; a url matching
     * none of these does nothing.
     */
    private class OrganizationGridClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int postion, long l) {
            AppButtonCustom custom = organizationButtons.get(postion);
            if ("organization_join".equals(custom.getUrl())) {
                organizationJoin("organization");
            } else if ("shopmal_join".equals(custom.getUrl())) {
                organizationJoin("shop");
            } else if ("repair_propertys.html".equals(custom.getUrl())) {
                // The bundled asset page receives the selected site and plot as query parameters.
                String url = "file:///android_asset/ssll-web/repair_propertys.html?siteId="
                        + UserSelectedAddress.siteid + "&plotId="
                        + UserSelectedAddress.plotid;
                String title = custom.getName();
                changeIntent(url, title);
            } else if ("".equals(custom.getUrl())) {
                String cat = null;
                // A button name missing from btcatMap falls back to the entry stored under 未开放.
                if (UserHashMap.btcatMap.get(custom.getName()) != null) {
                    cat = UserHashMap.btcatMap.get(custom.getName());
                } else {
                    cat = UserHashMap.btcatMap.get("未开放");
                }
                Intent mIntent = new Intent();
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.putExtra("dataType", 4);
                mIntent.putExtra("urltype", "nine");
                // The 全部分类 category opens ClassifyActivity with type 3; any other category goes to
                // SelectBusinessesActivity with that category. Both intents carry dataType 4 and
                // urltype nine.
                if (cat.equals("全部分类")) {
                    mIntent.putExtra("type", 3);
                    mIntent.setClass(getActivity(), ClassifyActivity.class);
                } else {
                    mIntent.putExtra("cat", cat);
                    mIntent.setClass(getActivity(), SelectBusinessesActivity.class);
                }
                getActivity().startActivity(mIntent);
            } else if (custom.getUrl() != null && custom.getUrl().startsWith("topics.html")) {
                String title = custom.getName();
                String url = "";
                if (custom.getUrl() != null && !"".equals(custom.getUrl())) {
                    if (custom.getUrl().contains("?")) {
                        url = "file:///android_asset/ssll-web/topics.html" + custom.getUrl().substring(custom.getUrl().indexOf("?"), custom.getUrl().length()) + "&siteId=" + UserSelectedAddress.siteid;
                    } else {
                        url = "file:///android_asset/ssll-web/topics.html";
                    }
                } else {
                    url = "file:///android_asset/ssll-web/topics.html";
                }
                changeIntent(url, title);
            }
        }
    }

    /**
     * Opens BusinessesActivity for the tapped organization, passing its id as business_id.
     */
    private class OrganizationListClick implements BaseRecyclerAdapter.OnItemClickListener {
        @Override
        public void onItemClick(View view, int postion) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(getActivity(), BusinessesActivity.class);
            // The position indexes organizations, the list the RecyclerView adapter was built
            // with.
            intent.putExtra("business_id", organizations.get(postion).getId());
            getActivity().startActivity(intent);
        }
    }
}
