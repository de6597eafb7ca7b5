/*
 * Shows the signed-in user's collected businesses in a pull-to-refresh list and collected products
 * in a pull-to-refresh grid, with two tabs that switch which pane is visible. onCreate builds the
 * two result handlers, then wires views and listeners, then starts one GET request per pane
 * against the same collection endpoint, told apart by the "type" parameter. Each request hands its
 * result to a BaseDataHandler, which posts Messages back to the matching handler. That handler
 * fills the shared backing list, refreshes its adapter and closes the loading dialogs. Page
 * counters, the first-load flag and both dialogs are shared state between the load methods and the
 * handlers.
 */
package cn.torritra.plotwiki.ui.activity.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.domain.services.business.CollectBusiness;
import cn.torritra.plotwiki.domain.services.business.CollectBusinessResponse;
import cn.torritra.plotwiki.domain.services.product.CollectProduct;
import cn.torritra.plotwiki.domain.services.product.CollectProductResponse;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.engine.handler.BaseDataHandler;
import cn.torritra.plotwiki.ui.activity.services.business.BusinessesActivity;
import cn.torritra.plotwiki.ui.activity.services.business.ProductActivity;
import cn.torritra.plotwiki.ui.adapter.CollectionBusinessAdapter;
import cn.torritra.plotwiki.ui.adapter.CollectionProductAdapter;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.CustomProgress;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshBase;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshGridView;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshListView;
import cn.torritra.plotwiki.utils.DialogUtils;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.PubUtil;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class MyCollectActivity extends BaseActivity {
    /**
     * Log tag for every MyDebugUtils call here, including those made from the inner handlers and
     * listeners.
     */
    public static final String TAG = "MyCollectActivity";

    private HeaderBar headerbar;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Receives the business-pane result Messages. It is created in onCreate before any request is
     * sent, because each request captures it.
     */
    private Handler mCollectBusinessHandler;
    private BaseAdapter collectBusinessAdapter;
    private PullToRefreshBase.OnRefreshListener mOnrefreshListener;
    /**
     * Shared by both loaders. Whichever load runs first clears the flag and opens the text dialog,
     * so only one such dialog opens. For example, onCreate calls loadBusinessData first, which
     * shows the dialog and sets the flag to false, so loadProductData skips it.
     */
    public boolean isFirstCreate = true;// 首次是默认提交数据的
    /**
     * Closed through DialogUtils.dialogDismiss when either handler gets LOAD_DATA_FINISH.
     */
    private ProgressDialog dialog;
    private ListView list = null;
    private PullToRefreshGridView pullToRefreshGridView = null;
    /**
     * The business adapter is built on this exact instance, so the handlers change it in place and
     * call notifyDataSetChanged instead of replacing it.
     */
    private List<CollectBusiness> collectionBusinessList = new ArrayList<CollectBusiness>();
    /**
     * Inflated in initView with empty text. The business handler removes it from the list whenever
     * the list reports more than one footer view.
     */
    private View footer;// 自定义脚注View
    private GridView grid = null;
    /**
     * Filled from userInfoSP in initView. It falls back to an empty string when nothing is stored
     * and is sent unchanged with business requests.
     */
    private String userid = "";// 用户Id
    private String phonenumber = "";
    private TextView product;
    private TextView buiness;
    private String name;
    private String imageUrl;
    /**
     * One-based page counters. A pull-up raises one before its request, and an empty or failed
     * reply lowers it again, so the next pull-up asks for the same page. For example, page 3, then
     * a pull-up asks for 4, an empty reply sets it back to 3.
     */
    private int businessPage = 1;
    private int productPage = 1;
    /**
     * Backing list for the product grid, shared with its adapter in the same way as the business
     * list.
     */
    private List<CollectProduct> collectProductList = new ArrayList<CollectProduct>();
    private Handler mCollectProductHandler;
    private BaseAdapter collectProductAdapter;
    private PullToRefreshBase.OnRefreshListener productFreshListener;
    private Double price;




    private boolean isBack = true;
    /**
     * Custom loading indicator. initView creates and shows it, every product load shows it again,
     * and both handlers dismiss it.
     */
    private CustomProgress dialog_loading ;

    /**
     * Starts this screen with an explicit intent that carries no extras, so callers need only a
     * Context.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MyCollectActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollect); //加载布局

        // Handlers must exist before loadData runs, since each request is given one to post its
        // results to.
        mCollectBusinessHandler = new CollectBusinessHandler(MyCollectActivity.this);
        mCollectProductHandler = new CollectProductHandler(MyCollectActivity.this);

        // initView must come first: the listeners attach to views it looks up, and loadProductData
        // shows the dialog_loading it creates.
        initView();
        initListener();
        loadData();

        MyDebugUtils.i(TAG,"onCreate");
    }

    private void initView() {
        headerbar = (HeaderBar) findViewById(R.id.mainpage_header_title);
        headerbar.setTitle("我的收藏");

        // Read from the preferences field inherited from the base activity.
        userid = userInfoSP.getString("userid", "");
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so it is not yet part of any layout.
        footer = inflater.inflate(R.layout.custom_lv_footer, null);
        ((TextView) footer.findViewById(R.id.tv_footForListView)).setText(""); //footer view !!

        product = (TextView) findViewById(R.id.collect_product);
        buiness = (TextView) findViewById(R.id.collect_business);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.mycollect_business_ptr);
        collectBusinessAdapter = new CollectionBusinessAdapter(this, collectionBusinessList);

        // Adapters go on the inner refreshable ListView or GridView, not on the pull-to-refresh
        // wrapper.
        list = mPullRefreshListView.getRefreshableView();
        list.setAdapter(collectBusinessAdapter);

        pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.mycollect_product_ptr);
        grid = pullToRefreshGridView.getRefreshableView();
        collectProductAdapter = new CollectionProductAdapter(this, collectProductList);
        grid = pullToRefreshGridView.getRefreshableView();
        grid.setAdapter(collectProductAdapter);

        // The business pane is visible at start. The business tab's click handler restores this
        // same state.
        pullToRefreshGridView.setVisibility(View.GONE);
        mPullRefreshListView.setVisibility(View.VISIBLE);

        // Shown as soon as the views exist. The first LOAD_DATA_FINISH or matching handler case
        // closes it.
        dialog_loading = CustomProgress.createAndShow(this, "", true, null);
    }

    private void initListener() {
        list.setOnItemClickListener(new ListViewItemClickListener());
        grid.setOnItemClickListener(new GridViewItemClickListener());

        // Switching tabs only swaps visibility and tab backgrounds. Both panes were already loaded
        // in loadData, so no request is sent here.
        product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPullRefreshListView.setVisibility(View.GONE);
                pullToRefreshGridView.setVisibility(View.VISIBLE);
                buiness.setBackgroundResource(R.drawable.bg_null);
                product.setBackgroundResource(R.drawable.tab_bj);
            }
        });
        buiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pullToRefreshGridView.setVisibility(View.GONE);
                mPullRefreshListView.setVisibility(View.VISIBLE);
                product.setBackgroundResource(R.drawable.bg_null);
                buiness.setBackgroundResource(R.drawable.tab_bj);
            }
        });
        // Refresh type 1 (pull-down) restarts at page 1 and type 2 (pull-up) asks for the next
        // page. Any other value is ignored, so no request is sent.
        mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                switch (mPullRefreshListView.getRefreshType()) {
                    case 1:// 下拉
                        MyDebugUtils.i(TAG,"下拉刷新");
                        businessPage = 1;
                        loadBusinessData();
                        break;
                    case 2:// 上拉
                        MyDebugUtils.i(TAG,"触发了上拉加载");
                        businessPage++;
                        loadBusinessData();
                        break;
                    default:
                        break;
                }
            }
        };
        productFreshListener = new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                switch (pullToRefreshGridView.getRefreshType()) {
                    case 1:// 下拉
                        MyDebugUtils.i(TAG,"下拉刷新");
                        productPage = 1;
                        loadProductData();
                        break;
                    case 2:// 上拉
                        MyDebugUtils.i(TAG,"触发了上拉加载");
                        productPage++;
                        loadProductData();
                        break;
                    default:
                        break;
                }
            }
        };
        mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
        pullToRefreshGridView.setOnRefreshListener(productFreshListener);
    }

    /**
     * Starts both panes' first pages. If anything throws, only the business request is sent again.
     */
    private void loadData() {
        try {
            loadBusinessData();
            loadProductData();
        } catch (Exception e) {
            e.printStackTrace();
            MyDebugUtils.e(TAG,"用户id为空,读取服务器数据");
            loadBusinessData();
        }
    }

    // 类型：分页，page起始从1
    private void loadBusinessData() {
        // The server picks the business collection from "type", scoped by user id, page and the
        // selected plot id held statically in UserSelectedAddress.
        RequestParams params = new RequestParams();
        params.put("userid", userid);
        params.put("page", "" + businessPage);
        params.add("type", "business");
        params.add("plot_id", UserSelectedAddress.plotid);
        if (isFirstCreate) {
            isFirstCreate = false;
            dialog = DialogUtils.showDialog(getString(R.string.loading), this);
        }
        // Logs the full URL built from the same params, so it matches what is actually requested.
        MyDebugUtils.i(TAG,"请求收藏店铺:" + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.USER.SECURITY_GET_MYCOLLECT, params));
        // BaseDataHandler parses the body into CollectBusinessResponse and posts status Messages.
        // The handler casts msg.obj to that type on LOAD_DATA_SUCCESS.
        HttpUtil.getClient().get(ApiUrls.USER.SECURITY_GET_MYCOLLECT, params, new BaseDataHandler(
            this, mCollectBusinessHandler, CollectBusinessResponse.class));
    }

    // 类型：分页，page起始从1
    private void loadProductData() {
        // The product request carries only page and type.
        RequestParams params = new RequestParams();
        params.put("page", "" + productPage);
        params.add("type", "product");
        if (isFirstCreate) {
            isFirstCreate = false;
            dialog = DialogUtils.showDialog(getString(R.string.loading), this);
        }
        // Shown on every product load, including pull-to-refresh. Business loads do not show it
        // again.
        dialog_loading.show();
        MyDebugUtils.i(TAG,"请求收藏商品:" + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.USER.SECURITY_GET_MYCOLLECT, params));
        HttpUtil.getClient().get(ApiUrls.USER.SECURITY_GET_MYCOLLECT, params, new BaseDataHandler(
            this, mCollectProductHandler, CollectProductResponse.class));
    }

    private class ListViewItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row is read through parent.getAdapter() with the click position, so any header
            // or footer wrapping that ListView adds is counted the same way as in the position.
            if (collectionBusinessList.size() != 0 && position - 1 <= collectionBusinessList.size()) {
                CollectBusiness adapter = (CollectBusiness) parent.getAdapter().getItem(position);
                name = adapter.getBusiness_name();
                phonenumber = adapter.getPhone_number();
                imageUrl = adapter.getLogo();
                // Navigation happens only when PubUtil.checkNetWork passes. Otherwise the click
                // does nothing.
                if (PubUtil.checkNetWork(MyCollectActivity.this)) {
                    Intent intent = new Intent();
                    intent.putExtra("name", name);
                    intent.putExtra("business_id", adapter.getBusiness_id());
                    intent.putExtra("imageUrl", imageUrl);
                    intent.putExtra("ischecked", 1);
                    intent.putExtra("cat", "");
                    intent.setClass(MyCollectActivity.this, BusinessesActivity.class);
                    MyDebugUtils.i(TAG,"listview-OnItemClickListener->postition:" + position
                        + "business_id" + adapter.getBusiness_id());
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Turns business request status codes into UI updates. The activity is looked up through the
     * weak reference on each message, and nothing runs if it has already been collected.
     */
    private class CollectBusinessHandler extends Handler {

        private final WeakReference<MyCollectActivity> weakReference;

        public CollectBusinessHandler(MyCollectActivity activity) {
            weakReference = new WeakReference<MyCollectActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MyCollectActivity activity = weakReference.get();
            if (activity != null) {
                switch (msg.what) {
                    // FINISH ends the pull animation and closes both dialogs. It arrives as its
                    // own message, separate from the success or failure code.
                    case Constants.LOAD_DATA_FINISH:
                        MyDebugUtils.i(TAG,"Constants.LOAD_DATA_FINISH");
                        activity.mPullRefreshListView.onRefreshComplete();
                        activity.dialog_loading.dismiss();
                        DialogUtils.dialogDismiss(activity.dialog);
                        break;
                    case Constants.LOAD_DATA_SUCCESS:
                        MyDebugUtils.i(TAG,"Constants.LOAD_DATA_SUCCESS");
                        CollectBusinessResponse response = (CollectBusinessResponse) msg.obj;
                        List<CollectBusiness> collectBusiness = response.getBusiness();
                        if (collectBusiness != null && collectBusiness.size() > 0) {
                            // Page 1 means a fresh pull-down, so old rows are dropped. Later pages
                            // are appended. An empty first page empties the list, and an empty
                            // later page leaves it as it was and only shows a toast.
                            if (businessPage == 1) {
                                activity.collectionBusinessList.clear();
                            }
                            for (CollectBusiness business : collectBusiness) {
                                activity.collectionBusinessList.add(business);
                            }
                            // Drops the footer view only when the list reports more than one
                            // footer.
                            if (activity.list.getFooterViewsCount() > 1) {
                                activity.list.removeFooterView(activity.footer);
                            }
                            activity.collectBusinessAdapter.notifyDataSetChanged();
                        } else {
                            if (businessPage == 1) {
                                activity.collectionBusinessList.clear();
                                activity.collectBusinessAdapter.notifyDataSetChanged();
                            } else {
                                // An empty later page undoes the pull-up's increment, so the
                                // counter stays at the last page that had rows.
                                businessPage--;
                            }
                            MyDebugUtils.toast(MyCollectActivity.this, "暂无更多数据");
                        }
                        break;
                    // Timeout and general failure share one path. The page is lowered only above
                    // 1, so the counter never drops below 1.
                    case Constants.LOAD_DATA_FAILED_TIMEOUT:
                    case Constants.LOAD_DATA_FAILED:
                        if (businessPage > 1) {
                            businessPage--;
                        }
                        Toast.makeText(activity.getBaseContext(), "数据加载失败,请检查网络",
                            Toast.LENGTH_SHORT).show();
                        if (activity.list.getFooterViewsCount() > 1) {
                            activity.list.removeFooterView(activity.footer);
                        }
                        break;
                    // No collected items: the list contents stay as they were, and only the footer
                    // is removed.
                    case Constants.NO_COLLECT_INFO:
                        MyDebugUtils.i(TAG,"Constants.NO_COLLECT_INFO");
                        if (activity.list.getFooterViewsCount() > 1) {
                            activity.list.removeFooterView(activity.footer);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private class GridViewItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MyDebugUtils.i(TAG,"gridview--OnItemClkListener-->postition" + position);
            // Same non-empty guard and adapter lookup as the business list click.
            if (collectProductList.size() != 0 && position - 1 <= collectProductList.size()) {
                CollectProduct adapter = (CollectProduct) parent.getAdapter().getItem(position);
                name = adapter.getProduct_name();
                imageUrl = adapter.getLogo();
                if (PubUtil.checkNetWork(MyCollectActivity.this)) {
                    Intent intent = new Intent();
                    intent.putExtra("name", name);
                    intent.putExtra("business_id", adapter.getProduct_id());
                    intent.putExtra("imageUrl", imageUrl);
                    intent.putExtra("price", price);
                    intent.setClass(MyCollectActivity.this, ProductActivity.class);
                    // Opens the product screen through ProductActivity.activityStart, passing the
                    // product id as both arguments.
                    ProductActivity.activityStart(MyCollectActivity.this, adapter.getProduct_id(),
                        adapter.getProduct_id());
                }
            }
        }
    }

    /**
     * Product-pane counterpart of CollectBusinessHandler. It also closes dialog_loading on
     * success, failure and no-info, and it does no footer handling.
     */
    private class CollectProductHandler extends Handler {

        private final WeakReference<MyCollectActivity> weakReference;

        public CollectProductHandler(MyCollectActivity activity) {
            weakReference = new WeakReference<MyCollectActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MyCollectActivity activity = weakReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case Constants.LOAD_DATA_FINISH:
                        MyDebugUtils.i(TAG,"Constants.LOAD_DATA_FINISH");
                        activity.pullToRefreshGridView.onRefreshComplete();
                        activity.dialog_loading.dismiss();
                        DialogUtils.dialogDismiss(activity.dialog);
                        break;
                    case Constants.LOAD_DATA_SUCCESS:
                        MyDebugUtils.i(TAG,"ProductHandler Constants.LOAD_DATA_SUCCESS");
                        // Closed as soon as data arrives, before the list is rebuilt.
                        activity.dialog_loading.dismiss();
                        CollectProductResponse collectProductResponse = (CollectProductResponse) msg.obj;
                        List<CollectProduct> collectProduct = collectProductResponse.getProducts();
                        if (collectProduct != null && collectProduct.size() > 0) {
                            // Page 1 replaces the product list. Later pages append to it. An empty
                            // first page empties it, and an empty later page leaves it unchanged.
                            if (productPage == 1) {
                                activity.collectProductList.clear();
                            }
                            for (CollectProduct product : collectProduct) {
                                activity.collectProductList.add(product);
                            }
                            activity.collectProductAdapter.notifyDataSetChanged();
                        } else {
                            if (productPage == 1) {
                                activity.collectProductList.clear();
                                activity.collectProductAdapter.notifyDataSetChanged();
                            } else {
                                // An empty later page undoes the pull-up's increment, as in the
                                // business handler.
                                productPage--;
                            }
                            MyDebugUtils.toast(MyCollectActivity.this, "暂无更多数据");
                        }
                        break;
                    case Constants.LOAD_DATA_FAILED_TIMEOUT:
                    case Constants.LOAD_DATA_FAILED:
                        // Failure lowers the page only above 1, which keeps the counter at 1 or
                        // more.
                        if (productPage > 1) {
                            productPage--;
                        }
                        activity.dialog_loading.dismiss();
                        Toast.makeText(activity.getBaseContext(), "数据加载失败,请检查网络",
                            Toast.LENGTH_SHORT).show();
                        break;
                    case Constants.NO_COLLECT_INFO:
                        // No collected products: only the indicator is closed, and the grid keeps
                        // its current rows.
                        activity.dialog_loading.dismiss();
                        MyDebugUtils.i(TAG,"Constants.NO_COLLECT_INFO");
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null clears every pending callback and Message on each handler, so results that
        // arrive late are not handled after the activity is destroyed.
        if (mCollectBusinessHandler != null) {
            mCollectBusinessHandler.removeCallbacksAndMessages(null);
        }
        if (mCollectProductHandler != null) {
            mCollectProductHandler.removeCallbacksAndMessages(null);
        }
    }
}
