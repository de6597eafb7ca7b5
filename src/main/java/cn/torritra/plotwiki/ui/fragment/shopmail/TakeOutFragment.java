/*
 * Shows a paged, pull-to-refresh list of take-out shops or products from the
 * ApiUrls.SHOPMAIL.SEARCH endpoint, as a one-column shop list or a two-column product grid.
 * loadData builds the query from page, isShop, label and currentSort. TakeOutHanlder parses the
 * JSON response with Gson and posts the result to SiteInfoHandler, which merges it into the shops
 * or products list behind the adapter. Drop-down ListViewPopupWindow filters report back through
 * check, which resets page to 1, updates the filter fields and reloads. Refresh and load-more
 * guard themselves with isFresh and isLoad, which handleMessage clears once the widget's refresh
 * ends.
 */
package cn.torritra.plotwiki.ui.fragment.shopmail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.domain.services.shopMail.Frg_Business;
import cn.torritra.plotwiki.domain.services.shopMail.Frg_Product;
import cn.torritra.plotwiki.domain.services.shopMail.TakeOutInfo;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.ui.activity.services.business.BusinessesActivity;
import cn.torritra.plotwiki.ui.activity.services.business.ProductActivity;
import cn.torritra.plotwiki.ui.adapter.TakeOutAdapter;
import cn.torritra.plotwiki.ui.base.BaseFragment;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshBase;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshGridView;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.Tos;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TakeOutFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, ListViewPopupWindow.Check {
	public final static String TAG = TakeOutFragment.class.getSimpleName();
	public final static String CHANNEL_TAB = "takeout";

	/**
	 * Values passed to adapter.setTAB by selectCategory so the adapter knows whether to draw the
	 * shops list or the products list.
	 */
	public final static int SHOP = 1;
	public final static int PRODUCT = 2;

	/**
	 * 搜索框
	 */
	private View searchLayout;

	private View categoryBarView;
	private SpinnerView categoryMainLayout;
	private View merchantLayout;
	private SpinnerView featureLayout;
	private SpinnerView distanceLayout;
	private View commodityLayout;
	private SpinnerView commodityDistanceLayout;
	private SpinnerView salesVolumeLayout;
	private SpinnerView priceDistanceLayout;

	/**
	 * 显示餐饮外卖的内容
	 */
	private PullToRefreshGridView shopmailContentListView;

	private GridView contentGridView;
	TakeOutAdapter adapter;
	/**
	 * Both lists are created once in initAdapter and shared with TakeOutAdapter, so they are
	 * cleared or appended in place and never replaced.
	 */
	private List<Frg_Business> shops;
	private List<Frg_Product> products;
	private SiteInfoHandler siteInfoHandler;// 数据请求+更新UI

	/**
	 * Copied from each parsed response by parseSiteEntity; nothing in this class reads them back.
	 */
	private Long total;
	private Long start;
	/**
	 * One-based page number sent as the "p" parameter; reset to 1 by refresh and by every filter
	 * change, raised by load-more, and stepped back when a load-more request fails.
	 */
	private int page = 1;
	/**
	 * Set once categoryBarView has been laid out; each popup window reads them only when it is
	 * first built.
	 */
	private int popupWidth;
	private int popupHeight;
	private int defaultHDp;
	private int spaceHDp;
	/**
	 * True for shops and false for products; chooses the request parameters, the Gson target type,
	 * the list that receives results and the grid layout.
	 */
	private boolean isShop = true;
	/**
	 * isFresh and isLoad stop a second refresh or load-more from starting while one is still
	 * running.
	 */
	private boolean isFresh = false;
	private boolean isLoad = false;
	/**
	 * Handle of the last request, kept so a switch between shops and products can cancel it.
	 */
	RequestHandle handle;

	/**
	 * label is sent as "auth" and currentSort as "sortby", each only when not null.
	 */
	private String label;
	private String currentSort;
	ListViewPopupWindow mainCategoryWindow;
	ListViewPopupWindow featureCategoryWindow;
	ListViewPopupWindow distanceCategoryWindow;
	ListViewPopupWindow mDistanceCategoryWindow;
	ListViewPopupWindow salesVolumeCategoryWindow;
	ListViewPopupWindow priceCategoryWindow;

	/**
	 * The id is the channel tab name, passed to BaseFragment through setID.
	 */
	public TakeOutFragment() {
		setID(CHANNEL_TAB);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and wired only once; later calls reuse the cached rootView, so the
		// lists, page and filters survive the fragment's view being recreated.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frg_merchant_product,
					null);
			initView();
			initAdapter();
			initListener();
			initData();
		}
		// cache view 缓存 视图
		ViewGroup viewGroup = (ViewGroup) rootView.getParent();
		// A cached view may still be attached to its old container, and Android refuses to add a
		// view that already has a parent, so it is detached first.
		if (viewGroup != null) {
			viewGroup.removeView(rootView);
		}
		return rootView;
	}

	void initView() {
		searchLayout = rootView.findViewById(R.id.search_layout);
		categoryBarView = rootView.findViewById(R.id.category_bar);
		categoryMainLayout = (SpinnerView) rootView
				.findViewById(R.id.category_main_layout);
		merchantLayout = rootView.findViewById(R.id.merchant_layout);
		featureLayout = (SpinnerView) rootView.findViewById(R.id.feature_layout);
		distanceLayout = (SpinnerView) rootView
				.findViewById(R.id.distance_layout);
		commodityLayout = rootView.findViewById(R.id.commodity_layout);
		salesVolumeLayout = (SpinnerView) rootView
				.findViewById(R.id.sales_volume_layout);
		priceDistanceLayout = (SpinnerView) rootView
				.findViewById(R.id.price_layout1);
		commodityDistanceLayout = (SpinnerView) rootView
				.findViewById(R.id.commodity_distance_layout);
		shopmailContentListView = (PullToRefreshGridView) rootView
				.findViewById(R.id.shopmail_content_list);
		contentGridView = shopmailContentListView.getRefreshableView();
		contentGridView.setNumColumns(1);
		// Posted so it runs after layout, when the bar's height and screen position are known. The
		// popup height is the space below the bar: on a 1920 px screen with the bar at y = 300 and
		// 100 px tall, it is 1920 - 300 - 100 = 1520.
		categoryBarView.post(new Runnable() {
			@Override
			public void run() {
				int[] location = new int[2];
				categoryBarView.getLocationOnScreen(location);
				int barHeight = categoryBarView.getMeasuredHeight();
				DisplayMetrics displayMetrics = getResources()
						.getDisplayMetrics();
				int screenHeight = displayMetrics.heightPixels;
				popupWidth = displayMetrics.widthPixels;
				popupHeight = (screenHeight - location[1] - barHeight);
			}
		});

		shopmailContentListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Refresh always restarts from page 1, so parseSiteEntity clears the
						// current list before adding results.
						if (!isFresh) {
							isFresh = true;
							page = 1;
							loadData();
						}

					}
				});

		shopmailContentListView.setLoadMore(true);
		shopmailContentListView
				.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {

					@Override
					public void onLoadMore() {
						if (!isLoad) {
							isLoad = true;
							// page is raised before the request; if it fails, handleMessage lowers
							// it again so the same page is asked for next time.
							page++;
							loadData();
						}

					}
				});

	}

	void initAdapter() {
		shops = new ArrayList<Frg_Business>();
		products = new ArrayList<Frg_Product>();
		adapter = new TakeOutAdapter(getActivity(), shops, products);
		contentGridView.setAdapter(adapter);
	}

	void initListener() {
		contentGridView.setOnItemClickListener(this);
		searchLayout.setOnClickListener(this);
		categoryMainLayout.setOnClickListener(this);
		featureLayout.setOnClickListener(this);
		distanceLayout.setOnClickListener(this);
		salesVolumeLayout.setOnClickListener(this);
		priceDistanceLayout.setOnClickListener(this);
		commodityDistanceLayout.setOnClickListener(this);
	}

	/**
	 * Items come straight from the adapter: a Frg_Business opens the shop screen, and any other
	 * item is cast to Frg_Product and opens that product's screen.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object obj = parent.getAdapter().getItem(position);
		if (obj instanceof Frg_Business) {
			Frg_Business business = (Frg_Business) obj;
			BusinessesActivity.actionStart(getActivity(),
					business.getBusiness_id());
		} else {
			Frg_Product product = (Frg_Product) obj;
			ProductActivity.activityStart(getActivity(),
					product.getBusiness_id(), product.getProduct_id());
		}
	}

	void initData() {
		siteInfoHandler = new SiteInfoHandler();// 数据请求+更新UI
		// getDimension returns pixels as a float, which is truncated here; shop mode uses
		// defaultHDp of 0, so it has no spacing or padding.
		spaceHDp = (int) MyApplication.getInstance().getResources()
				.getDimension(R.dimen.default_gridview_h_space);
		defaultHDp = 0;
		loadData();
	}

	void loadData() {
		RequestParams requestParams = new RequestParams();
		// The site and position come from UserSelectedAddress, whose static fields are read at
		// request time.
		requestParams.put("site", UserSelectedAddress.siteid);
		requestParams.put("location", UserSelectedAddress.myLatitude + ","
				+ UserSelectedAddress.myLongitude);
		requestParams.put("rt", "json");
		// Ten results per page; page 3 asks for "p" = 3 with "size" = 10.
		requestParams.put("size", "10");
		requestParams.put("p", page + "");
		requestParams.put("from", "http://m.shopmail.example");
		requestParams.put("hl", "no");
		requestParams.put("q", "*");
		// Shop and product searches send the same value under different keys, "crc" for shops and
		// "pt" for products.
		if (isShop) {
			requestParams.put("crc", "58");
		} else {
			requestParams.put("pt", "58");
		}
		requestParams.put("imagepath", "abs");
		if (currentSort != null) {
			requestParams.put("sortby", currentSort);
		}
		if (label != null) {
			requestParams.put("auth", label);
		}
		if (isShop) {
			requestParams.put("t", "business");
			requestParams.put("isshop", "1");
		} else {
			requestParams.put("t", "product");
		}
		// The parameters are appended as a query string to the search URL and the request is sent
		// as a plain GET.
		String url = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.SHOPMAIL.SEARCH,
				requestParams);
		MyDebugUtils.i(TAG, "餐饮外卖要访问的URL：" + url);
		// The TypeToken fixes the generic type Gson parses into, so results become Frg_Business
		// objects for shops and Frg_Product objects for products.
		if (isShop) {
			handle = HttpUtil
					.get(url,
							new TakeOutHanlder(
									new TypeToken<TakeOutInfo<Frg_Business>>() {
									}.getType()), true);
		} else {
			handle = HttpUtil
					.get(url,
							new TakeOutHanlder(
									new TypeToken<TakeOutInfo<Frg_Product>>() {
									}.getType()), true);
		}
	}

	/**
	 * Parses the response on the callback and passes the result to siteInfoHandler as a message,
	 * so the lists and the adapter are only touched inside handleMessage.
	 */
	class TakeOutHanlder extends AsyncHttpResponseHandler {
		Type type;

		public TakeOutHanlder(Type type) {
			super();
			this.type = type;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				final byte[] responseBody) {
			MyDebugUtils.i("外卖", "外卖 onSuccess");
			try {
				// A null body is handled as a failure. A parse or decoding error is caught and
				// also becomes a failure, so each response ends in exactly one message.
				if (responseBody != null) {
					// Gson gives null for an empty body, which is why handleMessage checks for a
					// null obj.
					Message msg = siteInfoHandler.obtainMessage();
					msg.obj = new Gson().fromJson(new String(responseBody, "UTF-8"),
							type);
					msg.what = Constants.LOAD_DATA_SUCCESS;// 数据加载成功
					siteInfoHandler.sendMessage(msg);
				} else {
					onFailure(statusCode, headers, responseBody,
							new RuntimeException("返回的数据有误!!"));
				}
			} catch (final Exception e) {
				onFailure(statusCode, headers, responseBody, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			MyDebugUtils.i("外卖", "外卖 onFailure");
			// The failure message has no obj. handleMessage steps a load-more page back and resets
			// the refresh state for it.
			Message msg = siteInfoHandler.obtainMessage();
			msg.what = Constants.LOAD_DATA_FAILED;// 数据加载失败
			siteInfoHandler.sendMessage(msg);
			MyDebugUtils.e("失败", error.toString());
		}

	}

	/**
	 * Only this handler changes the lists, the page on failure and the refresh flags, so those
	 * updates happen in the order the messages arrive.
	 */
	private class SiteInfoHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.LOAD_DATA_SUCCESS:// 数据加载成功
				MyDebugUtils.i("外卖", "外卖 LOAD_DATA_SUCCESS");
				TakeOutInfo site = (TakeOutInfo) msg.obj;
				// A null result ends the case with a toast and leaves the lists unchanged.
				if (site == null) {
					MyDebugUtils.e(TAG, "SiteInfoHandler site 为空");
					MyDebugUtils.toast(getActivity(), "暂无更多数据");
					break;
				}
				MyDebugUtils.i("外卖", "外卖 parseSiteEntity");
				// A parsing error is logged and swallowed, so the refresh flags below are still
				// reset.
				try {
					parseSiteEntity(site);
					adapter.notifyDataSetChanged();
				} catch (final Exception e1) {
					e1.printStackTrace();
					MyDebugUtils.e(TAG, "parseSiteEntity 出错");
					MyDebugUtils.i("外卖", "外卖 Exception" + e1.toString());
				}
				break;

			case Constants.LOAD_DATA_FAILED:// 数据加载失败
				// Only a failed load-more lowers page, and never below 1. A failed refresh or
				// initial load keeps page at 1.
				if (isLoad && page > 1) {
					page--;
				}
				break;

			default:
				break;
			}
			// The flags are cleared only while the widget shows it is refreshing, which is the
			// state started by pull-to-refresh or load-more.
			if (shopmailContentListView.isRefreshing()) {
				if (isLoad) isLoad = false;
				if (isFresh) isFresh = false;
				shopmailContentListView.onRefreshComplete();
			}
		}
	}

	/**
	 * Called by each popup window when an entry is chosen. mTab is the tab string the entry was
	 * built with: "商家" or "商品" from the main window, "business" or "product" from the filter
	 * windows. str is the entry's label and sort is its sort key.
	 */
	@Override
	public void check(ListViewPopupWindow lpw, String mTab,
			String str, String sort) {
		page = 1;
		if (!mTab.equals("商家") && !mTab.equals("商品")) {
			// Among the shop filters, the feature window sets only label, and the distance window
			// sets only currentSort, so the two filters combine.
			if (mTab.equals("business")) {// 点击其他分类弹窗的回调
				if(lpw == featureCategoryWindow){
					this.label = str;
				}else{
					this.currentSort = sort;
				}
			} else {
				// The three product sorts exclude each other: picking one clears the other two
				// windows so only one shows as chosen, and label is dropped because products have
				// no feature filter.
				this.label = null;
				this.currentSort = sort;
				if(lpw == mDistanceCategoryWindow){
					if(salesVolumeCategoryWindow != null){
						salesVolumeCategoryWindow.clear();
						salesVolumeCategoryWindow.update();
					}
					if(priceCategoryWindow != null){
						priceCategoryWindow.clear();
						priceCategoryWindow.update();
					}
				}else if(lpw == salesVolumeCategoryWindow){
					if(mDistanceCategoryWindow != null){
						mDistanceCategoryWindow.clear();
						mDistanceCategoryWindow.update();
					}
					if(priceCategoryWindow != null){
						priceCategoryWindow.clear();
						priceCategoryWindow.update();
					}
				}else{
					if(mDistanceCategoryWindow != null){
						mDistanceCategoryWindow.clear();
						mDistanceCategoryWindow.update();
					}
					if(salesVolumeCategoryWindow != null){
						salesVolumeCategoryWindow.clear();
						salesVolumeCategoryWindow.update();
					}
				}
			}
			// Unlike the shop and product switch below, this reload does not cancel a request
			// still running, so an older page-1 response can still arrive and be merged.
			loadData();
		} else {// 点击顶部商品或商家的回调
			// The main window's entries carry null sort and label, so switching modes also clears
			// both filters.
			this.currentSort = sort;
			this.label = str;
			// Switching modes clears the other mode's filter windows, so they do not show stale
			// choices when the user switches back.
			if (mTab.equals("商家")) {
				isShop = true;
				if(mDistanceCategoryWindow != null){
					mDistanceCategoryWindow.clear();
					mDistanceCategoryWindow.update();
				}
				if(priceCategoryWindow != null){
					priceCategoryWindow.clear();
					priceCategoryWindow.update();
				}
				if(salesVolumeCategoryWindow != null){
					salesVolumeCategoryWindow.clear();
					salesVolumeCategoryWindow.update();
				}
			} else {
				isShop = false;
				if(distanceCategoryWindow != null){
					distanceCategoryWindow.clear();
					distanceCategoryWindow.update();
				}
				if(featureCategoryWindow != null){
					featureCategoryWindow.clear();
					featureCategoryWindow.update();
				}
			}
			// The layout and adapter tab switch before the reload, so the grid shows the list for
			// the new mode right away.
			selectCategory();
			adapter.notifyDataSetChanged();
			if (handle != null) {
				handle.cancel(true);
			}
			// The running request is cancelled and any queued success message is dropped;
			// otherwise a late result of the old type would be parsed into the list of the new
			// mode.
			siteInfoHandler.removeMessages(Constants.LOAD_DATA_SUCCESS);
			loadData();
		}
	}

	/**
	 * Each bar item opens or closes its own popup window, and the search box opens SearchActivity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_layout:// 搜索框
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.category_main_layout:// 主分类，查询 商家和商品
			showMainCategory();
			break;
		case R.id.distance_layout:// 距离
			showDistanceCategory();
			break;
		case R.id.sales_volume_layout:// 销量
			showSalesVolumeCategory();
			break;
		case R.id.price_layout1:// 价格
			showpPriceCategory();
			break;
		case R.id.feature_layout:// 特色
			showFeatureCategory();
			break;
		case R.id.commodity_distance_layout:// 商品距离
			showMDistanceCategory();
			break;
		default:
			break;
		}
	}

	void showMainCategory() {
		// Each window is built the first time its bar item is tapped and then reused, so it keeps
		// its chosen entry; tapping again closes it.
		if (mainCategoryWindow == null) {
			List<LableItem> categoryEntities = new ArrayList<LableItem>();
			// Only the shop entry gets true as its last argument, which matches isShop starting as
			// true.
			LableItem categoryEntity = new LableItem("按商家", null,
					"商家", null, null, true);
			LableItem categoryEntity2 = new LableItem("按商品", null,
					"商品", null, null, false);
			categoryEntities.add(categoryEntity);
			categoryEntities.add(categoryEntity2);
			mainCategoryWindow = new ListViewPopupWindow(
					getActivity(), categoryEntities, categoryMainLayout,
					popupWidth, popupHeight);
			mainCategoryWindow.setCheck(this);
		}
		if (!mainCategoryWindow.isShowing()) {
			mainCategoryWindow.showAsDropDown(categoryBarView, 0, 5);
		} else {
			mainCategoryWindow.dismiss();
		}
	}

	void showFeatureCategory() {
		if (featureCategoryWindow == null) {
			List<LableItem> categoryEntities = new ArrayList<LableItem>();
			MerchantCategory[] businesses = MerchantCategory.values();
			for (MerchantCategory business : businesses) {
				// Each MerchantCategory becomes an entry whose label is converted to a string;
				// check stores it in label, which loadData sends as "auth".
				LableItem categoryEntity = new LableItem(
						business.getName(), business.getLogo(),
						"business", null, business.getLabel() + "", false);
				categoryEntities.add(categoryEntity);
			}
			featureCategoryWindow = new ListViewPopupWindow(
					getActivity(), categoryEntities, featureLayout, popupWidth,
					popupHeight);
			featureCategoryWindow.setCheck(this);
		}
		if (!featureCategoryWindow.isShowing()) {
			featureCategoryWindow.showAsDropDown(categoryBarView, 0, 5);
		} else {
			featureCategoryWindow.dismiss();
		}
	}

	void showDistanceCategory() {
		if (distanceCategoryWindow == null) {
			List<LableItem> categoryEntities = new ArrayList<LableItem>();
			String[] ianmes = getResources().getStringArray(
					R.array.takeout_distance_category);
			for (String ianme : ianmes) {
				LableItem categoryEntity = new LableItem(ianme, null,
						"business", null, null, false);
				// Only the near-to-far entry carries the sort key "location". The other entries
				// have a null sort, so choosing one leaves "sortby" out of the request.
				if (ianme.equals("由近到远")) {
					categoryEntity = new LableItem(ianme, null,
							"business", "location", null, false);
				}
				categoryEntities.add(categoryEntity);
			}
			distanceCategoryWindow = new ListViewPopupWindow(
					getActivity(), categoryEntities, distanceLayout,
					popupWidth, popupHeight);
			distanceCategoryWindow.setCheck(this);
		}

		if (!distanceCategoryWindow.isShowing()) {
			distanceCategoryWindow.showAsDropDown(categoryBarView, 0, 5);
		} else {
			distanceCategoryWindow.dismiss();
		}
	}

	void showMDistanceCategory() {
		if (mDistanceCategoryWindow == null) {
			List<LableItem> categoryEntities = new ArrayList<LableItem>();
			String[] mNames = getResources().getStringArray(
					R.array.takeout_distance_category);
			// Same distance entries as the shop window but tagged "product", so check handles them
			// with the product sorts.
			for (String mName : mNames) {
				LableItem categoryEntity = new LableItem(mName, null,
						"product", null, null, false);
				if (mName.equals("由近到远")) {
					categoryEntity = new LableItem(mName, null,
							"product", "location", null, false);
				}
				categoryEntities.add(categoryEntity);
			}
			mDistanceCategoryWindow = new ListViewPopupWindow(
					getActivity(), categoryEntities, commodityDistanceLayout,
					popupWidth, popupHeight);
			mDistanceCategoryWindow.setCheck(this);
		}
		if (!mDistanceCategoryWindow.isShowing()) {
			mDistanceCategoryWindow.showAsDropDown(categoryBarView, 0, 5);
		} else {
			mDistanceCategoryWindow.dismiss();
		}
	}

	void showpPriceCategory() {
		if (priceCategoryWindow == null) {
			List<LableItem> categoryEntities = new ArrayList<LableItem>();

			String[] pNames = getResources().getStringArray(
					R.array.takeout_price_category);
			for (String pName : pNames) {
				LableItem categoryEntity = new LableItem(pName, null,
						"product", null, null, false);
				// Low-to-high maps to "price" and high-to-low to "price-desc"; any other entry in
				// the array sends no sort.
				if (pName.equals("由低到高")) {
					categoryEntity = new LableItem(pName, null,
							"product", "price", null, false);
				} else if (pName.equals("由高到低")) {
					categoryEntity = new LableItem(pName, null,
							"product", "price-desc", null, false);
				}
				categoryEntities.add(categoryEntity);
			}
			priceCategoryWindow = new ListViewPopupWindow(
					getActivity(), categoryEntities, priceDistanceLayout,
					popupWidth, popupHeight);
			priceCategoryWindow.setCheck(this);
		}
		if (!priceCategoryWindow.isShowing()) {
			priceCategoryWindow.showAsDropDown(categoryBarView, 0, 5);
		} else {
			priceCategoryWindow.dismiss();
		}
	}

	void showSalesVolumeCategory() {
		if (salesVolumeCategoryWindow == null) {
			List<LableItem> categoryEntities = new ArrayList<LableItem>();
			String[] sNames = getResources().getStringArray(
					R.array.takeout_sales_volume_category);
			for (String sName : sNames) {
				LableItem categoryEntity = new LableItem(sName, null,
						"product", null, null, false);
				// Only high-to-low carries a sort key, "soldcount"; the other entries clear the
				// sort.
				if (sName.equals("由高到低")) {
					categoryEntity = new LableItem(sName, null,
							"product", "soldcount", null, false);
				}
				categoryEntities.add(categoryEntity);
			}
			salesVolumeCategoryWindow = new ListViewPopupWindow(
					getActivity(), categoryEntities, salesVolumeLayout,
					popupWidth, popupHeight);
			salesVolumeCategoryWindow.setCheck(this);
		}
		if (!salesVolumeCategoryWindow.isShowing()) {
			salesVolumeCategoryWindow.showAsDropDown(categoryBarView, 0, 5);
		} else {
			salesVolumeCategoryWindow.dismiss();
		}

	}

	/**
	 * On page 1 the target list is cleared before adding, and later pages are appended. A null
	 * results list leaves the list as it is, and an empty one shows a toast. The list is picked by
	 * the current isShop.
	 */
	private void parseSiteEntity(TakeOutInfo siteEntity) {
		total = siteEntity.getTotal();
		start = siteEntity.getStart();
		if (isShop) {
			try {
				// TakeOutInfo is used as a raw type here, so the results are assigned without a
				// type check.
				List<Frg_Business> temp_shops = siteEntity.getResults();
				if (page <= 1) {
					shops.clear();
				}
				if (temp_shops != null) {
					if (temp_shops.size() != 0) {
						shops.addAll(temp_shops);
					} else {
						Tos.show("暂无更多数据");
					}
				}
			} catch (Exception e) {
				MyDebugUtils.i(TAG, "切换速度过快，导致数据造型异常" + e.toString());
				MyDebugUtils.i("外卖", "外卖 parseSiteEntity Exception1" + e.toString());
			}
		} else {
			try {
				List<Frg_Product> temp_shops = siteEntity.getResults();
				if (page <= 1) {
					products.clear();
				}
				if (temp_shops != null) {
					if (temp_shops.size() != 0) {
						products.addAll(temp_shops);
					} else {
						Tos.show("暂无更多数据");
					}
				}
			} catch (Exception e) {
				MyDebugUtils.i(TAG, "切换速度过快，导致数据造型异常" + e.toString());
				MyDebugUtils.i("外卖", "外卖 parseSiteEntity Exception2" + e.toString());
			}
		}
	}

	void selectCategory() {
		// Shops use one column with no spacing or padding; products use two columns with spaceHDp
		// for spacing and padding. The filter bar for the matching mode is shown and the other is
		// hidden.
		if (isShop) {
			contentGridView.setNumColumns(1);
			contentGridView.setHorizontalSpacing(defaultHDp);
			contentGridView.setVerticalSpacing(defaultHDp);
			contentGridView.setPadding(defaultHDp, defaultHDp,
					defaultHDp, defaultHDp);
			adapter.setTAB(SHOP);
			merchantLayout.setVisibility(View.VISIBLE);
			commodityLayout.setVisibility(View.GONE);
		} else {
			contentGridView.setNumColumns(2);
			contentGridView.setHorizontalSpacing(spaceHDp);
			contentGridView.setVerticalSpacing(spaceHDp);
			contentGridView.setPadding(spaceHDp, spaceHDp,
					spaceHDp, spaceHDp);
			adapter.setTAB(PRODUCT);
			merchantLayout.setVisibility(View.GONE);
			commodityLayout.setVisibility(View.VISIBLE);
		}
	}
}
