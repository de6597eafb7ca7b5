/*
 * Shows a paged, pull-to-refresh list of league-card merchants fetched over HTTP, with two
 * drop-down filters for industry category and distance order. onCreateView builds the view once
 * and calls initData, whose loadData builds a query from the stored page, location, category and
 * sort and hands the response to SiteInfoHandler, which merges it into the shared shops list
 * through parseSiteEntity. Refresh, load-more and a filter pick in check each change page, and for
 * check the filters, before calling loadData again. The isFresh and isLoad flags block a second
 * refresh or load-more until the handler clears them. showMap copies the loaded shops into
 * Business objects for the map screen.
 */
package cn.torritra.plotwiki.ui.fragment.shopmail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.domain.services.business.Business;
import cn.torritra.plotwiki.domain.services.shopMail.League;
import cn.torritra.plotwiki.domain.services.shopMail.LeagueInfo;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.engine.handler.BaseDataHandler;
import cn.torritra.plotwiki.ui.activity.other.LocationOverlayActivity;
import cn.torritra.plotwiki.ui.activity.services.business.BusinessesActivity;
import cn.torritra.plotwiki.ui.activity.shopmail.FragmentContentActivity;
import cn.torritra.plotwiki.ui.adapter.LeagueAdapter;
import cn.torritra.plotwiki.ui.base.BaseFragment;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshBase;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshListView;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 联盟卡商家列表
 *
 */
public class LeagueFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, ListViewPopupWindow.Check {

	public static final String TAG = TakeOutFragment.class.getSimpleName();

	public static final String CHANNEL_TAB = "league_shop";

	private View searchLayout, category_bar;

	/**
	 * Next page to request; page 1 makes the response replace the list instead of being appended
	 * to it (see parseSiteEntity).
	 */
	private int page = 1;

	private SpinnerView category_industry_layout, category_distance_layout;

	private ListView contentListView;

	private PullToRefreshListView shopmailContentListView;

	/**
	 * Set when a pull-to-refresh starts and cleared by SiteInfoHandler; while true, further
	 * refresh gestures are ignored. isLoad below does the same for load-more.
	 */
	private boolean isFresh = false;

	private boolean isLoad = false;

	private Handler siteInfoHandler;

	private List<League> shops;

	LeagueAdapter adapter;

	/**
	 * Popup size, filled in by the runnable posted in initView once category_bar is laid out; each
	 * popup takes whatever values these hold when it is first opened.
	 */
	private int popupWidth;

	private int popupHeight;

	ListViewPopupWindow industryCategoryWindow;

	ListViewPopupWindow distanceCategoryWindow;
	
	private List<Business> listBusinesses;

	/**
	 * Sort value sent as order; "2" matches the distance entry that is built with "2" and starts
	 * selected in showDistanceCategory.
	 */
	private String currentSort = "2";

	/**
	 * Category sent as category_id; "1000" is the value given to the initially selected 全部行业 entry
	 * in showIndustryCategory.
	 */
	private String label = "1000";

	public LeagueFragment() {
		super();
		setID(CHANNEL_TAB);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated and wired only once and kept across view recreation, so the
		// list and its loaded data survive.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frg_league, null);
			initView();
			initAdapter();
			initListener();
			initData();
		}
		// A kept root view may still be attached to its old container, and Android throws when a
		// view that already has a parent is added again, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null)
			parent.removeView(rootView);
		return rootView;
	}

	void initView() {
		searchLayout = rootView.findViewById(R.id.search_layout);
		category_bar = rootView.findViewById(R.id.category_bar);
		category_industry_layout = (SpinnerView) rootView
				.findViewById(R.id.category_industry_layout);
		category_distance_layout = (SpinnerView) rootView
				.findViewById(R.id.category_diatance_layout);
		shopmailContentListView = (PullToRefreshListView) rootView
				.findViewById(R.id.shopmail_content_list);
		contentListView = shopmailContentListView.getRefreshableView();
		// Posted so the bar has been measured; before layout its measured height and screen
		// position would read as 0.
		category_bar.post(new Runnable() {

			@Override
			public void run() {
				int[] location = new int[2];
				category_bar.getLocationOnScreen(location);
				int category_bar_width = category_bar.getMeasuredHeight();
				DisplayMetrics dm = getResources().getDisplayMetrics();
				int y = dm.heightPixels;
				popupWidth = dm.widthPixels;
				// The popup fills the space below the bar, e.g. screen height 1920, bar top at 300
				// and bar height 120 give 1920 - 300 - 120 = 1500.
				popupHeight = y - location[1] - category_bar_width;
			}
		});
		shopmailContentListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// A new pull is ignored while one is pending; page goes back to 1 so that
						// parseSiteEntity clears the old items.
						if (!isFresh) {
							isFresh = true;
							page = 1;
							loadData();
						}
					}
				});
		shopmailContentListView.setLoadMore(true);
		shopmailContentListView.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				if (!isLoad) {
					isLoad = true;
					// Page is advanced before the request, e.g. after the first load it goes from
					// 1 to 2, so the response is appended.
					page++;
					loadData();
				}
			}
		});
	}

	void initAdapter() {
		shops = new ArrayList<League>();
		adapter = new LeagueAdapter(getActivity(), shops);
		contentListView.setAdapter(adapter);
	}

	void initListener() {
		contentListView.setOnItemClickListener(this);
		searchLayout.setOnClickListener(this);
		category_industry_layout.setOnClickListener(this);
		category_distance_layout.setOnClickListener(this);
		// The map button belongs to the host activity, so it is wired only when hosted by
		// FragmentContentActivity.
		if (getActivity() instanceof FragmentContentActivity) {
			((FragmentContentActivity) getActivity())
					.setMapClick(new FragmentContentActivity.MapClick() {

						@Override
						public void mapClick() {
							showMap();
						}
					});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is read through the list's own adapter, so the position is resolved against
		// what the ListView actually holds, including any header wrapping.
		League league = (League) parent.getAdapter().getItem(position);
		BusinessesActivity.actionStart(getActivity(), league.getBusiness_id());
	}

	void initData() {
		// Handler() binds to the calling thread's looper, here the UI thread, so response handling
		// and list updates run there.
		siteInfoHandler = new SiteInfoHandler();
		loadData();

	}

	@SuppressWarnings("deprecation")
	void loadData() {
		String url;
		RequestParams params = new RequestParams();
		// Coordinates are sent only when both are nonzero; otherwise the request carries no
		// position.
		if (UserSelectedAddress.myLongitude != 0
				&& UserSelectedAddress.myLatitude != 0) {
			params.put("lng", UserSelectedAddress.myLongitude + "");
			params.put("lat", UserSelectedAddress.myLatitude + "");
		}
		params.put("site_id", UserSelectedAddress.siteid);
		params.put("page", page);
		if (label != null) {
			params.put("category_id", label);
		}
		if (currentSort != null) {
			params.put("order", currentSort);
		}
		// The query is flattened into the URL so it can be logged and passed to HttpUtil.get; the
		// response is parsed as LeagueInfo and delivered to siteInfoHandler.
		url = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.SHOPMAIL.SHOPS, params);
		MyDebugUtils.i(TAG, "联盟卡商家URL：" + url);
		HttpUtil.get(url, new BaseDataHandler(getActivity(), siteInfoHandler,
				LeagueInfo.class));
	}

	@Override
	public void check(ListViewPopupWindow popupWidow, String shopLabel,
			String label, String sort) {
		// Any filter change starts over from page 1. A null label or sort keeps the stored value,
		// so a pick that carries only one of them leaves the other filter in place.
		page = 1;
		if (label != null) {
			this.label = label;
		}
		if (sort != null) {
			this.currentSort = sort;
		}
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_layout:
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.category_industry_layout:
			showIndustryCategory();
			break;
		case R.id.category_diatance_layout:
			showDistanceCategory();
			break;
		}
	}

	void showIndustryCategory() {
		// The popup and its items are built on first open and then reused, which keeps the
		// selected state between openings.
		if (industryCategoryWindow == null) {
			List<LableItem> list = new ArrayList<LableItem>();
			String[] categories = getResources().getStringArray(
					R.array.industry);
			for (String c : categories) {
				LableItem item = null;
				// Each known industry name maps to the category id sent to the server; 全部行业 starts
				// selected to match the default label "1000".
				if (c.equals("全部行业")) {
					item = new LableItem(c, null, null, null, "1000", true);
				} else if (c.equals("本地服务")) {
					item = new LableItem(c, null, null, null, "3", false);
				} else if (c.equals("美食餐饮")) {
					item = new LableItem(c, null, null, null, "58", false);
				} else if (c.equals("超市购物")) {
					item = new LableItem(c, null, null, null, "74", false);
				}
				list.add(item);
			}
			industryCategoryWindow = new ListViewPopupWindow(getActivity(),
					list, category_industry_layout, popupWidth, popupHeight);
			industryCategoryWindow.setCheck(this);
		}
		// Tapping the same bar while the popup is open closes it.
		if (!industryCategoryWindow.isShowing()) {
			industryCategoryWindow.showAsDropDown(category_bar, 0, 5);
		} else {
			industryCategoryWindow.dismiss();
		}
	}

	void showDistanceCategory() {
		if (distanceCategoryWindow == null) {
			List<LableItem> list = new ArrayList<LableItem>();
			String[] categories = getResources().getStringArray(
					R.array.distance);
			for (String c : categories) {
				LableItem item = null;
				// 由近到远 carries "2" and starts selected to match the default currentSort.
				if (c.equals("由近到远")) {
					item = new LableItem(c, null, null, "2", null, true);
				} else if (c.equals("由远到近")) {
					item = new LableItem(c, null, null, "1", null, false);
				}
				list.add(item);
			}
			distanceCategoryWindow = new ListViewPopupWindow(getActivity(),
					list, category_distance_layout, popupWidth, popupHeight);
			distanceCategoryWindow.setCheck(this);
		}
		if (!distanceCategoryWindow.isShowing()) {
			distanceCategoryWindow.showAsDropDown(category_bar, 0, 5);
		} else {
			distanceCategoryWindow.dismiss();
		}
	}

	private class SiteInfoHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Only message code LOAD_DATA_SUCCESS is parsed. For any message that reaches the end, both busy
			// flags are cleared, but only while the list reports refreshing.
			switch (msg.what) {
			case Constants.LOAD_DATA_SUCCESS:
				MyDebugUtils.i(TAG, "LOAD_DATA_SUCCESS");
				LeagueInfo site = (LeagueInfo) msg.obj;
				if (site == null) {
					MyDebugUtils.e(TAG, "SiteInfoHandler site 为空");
					MyDebugUtils.toast(getActivity(), "暂无更多数据");
					return;
				} else {
					try {
						parseSiteEntity(site);
						// The adapter wraps the same shops list, so notifying it after parsing is
						// enough to show the new rows.
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
						MyDebugUtils.e(TAG, "parseSiteEntity 出错");
					}
				}
				break;
			}
			if (shopmailContentListView.isRefreshing()) {
				if (isLoad) {
					isLoad = false;
				}
				if (isFresh) {
					isFresh = false;
				}
				shopmailContentListView.onRefreshComplete();
			}
		}

	}

	/**
	 * 解析内容
	 * 
	 * @param site
	 * */
	private void parseSiteEntity(LeagueInfo site) {
		// Page 1 (first load, refresh or a filter change) replaces the list, and later pages
		// append. An empty page keeps the existing items and only shows a notice; a null list
		// changes nothing beyond the page-1 clear.
		if (page == 1) {
			shops.clear();
		}
		List<League> businesses = site.getBusiness();
		if (businesses != null) {
			if (businesses.size() != 0) {
				shops.addAll(businesses);
			} else {
				MyDebugUtils.toast(getActivity(), "暂无更多数据");
			}
		}

	}
	
	private void showMap() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// listBusinesses is rebuilt from the currently loaded shops, so the map shows exactly the
		// merchants the list holds.
		createBusinessSimple();
		bundle.putInt("parent", 1);
		bundle.putString("title", "附近商家");
		// ArrayList implements Serializable, so the cast holds and the list travels in the bundle.
		bundle.putSerializable("bussinList", (Serializable) listBusinesses);
		intent.putExtras(bundle);
		intent.setClass(getActivity(), LocationOverlayActivity.class);
		startActivity(intent);
	}

	void createBusinessSimple() {
		// The list is reused across calls and cleared first, so each call holds only the current
		// shops; is_vip is narrowed to short for Business.
		if (listBusinesses == null) {
			listBusinesses = new ArrayList<Business>();
		} else {
			listBusinesses.clear();
		}
		for (League league : shops) {
			Business b = new Business();
			b.setName(league.getBusiness_name());
			b.setAddress(league.getAddress());
			b.setLongitude(league.getLng());
			b.setIs_vip(league.getIs_vip().shortValue());
			b.setId(league.getBusiness_id());
			b.setLatitude(league.getLat());
			listBusinesses.add(b);
		}
	}
}
