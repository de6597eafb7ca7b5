/*
 * Shows a paged, pull-to-refresh list of group-buy items fetched from the server, filtered by a
 * category spinner, ordered by a sort spinner, and optionally narrowed by a search keyword. All
 * request filters live in one GbListParams instance. loadCategory and sort reset that instance to
 * page 1, clear groupBuyItemList and call sendRequest, while a pull only moves to the next page so
 * its results are appended. Each request shows a blocking progress dialog, and its handler appends
 * the returned items and notifies the shared adapter. The map button sends the loaded items,
 * reduced to one node per shop, to GroupBuyMapModeActivity.
 */
package cn.torritra.plotwiki.ui.activity.services.groupbuy;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.domain.services.groupbuy.GroupBuyCategory;
import cn.torritra.plotwiki.domain.services.groupbuy.GroupBuyItem;
import cn.torritra.plotwiki.domain.services.groupbuy.GroupBuyMapNode;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.engine.handler.GetGroupbuyListJsonHandler;
import cn.torritra.plotwiki.ui.adapter.GroupBuyListAdapter;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.HeaderGroupBuyBar;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshBase;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshListView;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.Tos;
import cn.torritra.plotwiki.utils.ViewInjectUtil;

import com.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class GroupBuyListActivity extends BaseActivity {

	/**
	 * Extra key for the preselected category id; a missing extra reads back as -1, the same id the
	 * fallback all-categories entry uses.
	 */
	private static final String INTENT_PARAM = "category";

	@ViewInject(id = R.id.groupbuy_list)
	private PullToRefreshListView gb_ptlistv;

	@ViewInject(id = R.id.spinner_category)
	private Spinner spinner_category;

	@ViewInject(id = R.id.spinner_sort)
	private Spinner spinner_sort;

	private ListView listView;

	/**
	 * Replaced in onCreate by the list passed in the intent, or by a lone all-categories entry;
	 * the category spinner adapter reads it by position.
	 */
	private ArrayList<GroupBuyCategory> categoryList = new ArrayList<GroupBuyCategory>();
	/**
	 * Backing list shared with the list adapter, so each change to it is followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<GroupBuyItem> groupBuyItemList = new ArrayList<GroupBuyItem>();
	private BaseAdapter gbItemListAdapter;

	private ProgressDialog progressDialog;
	/**
	 * Created in initParams before any request; every request and every filter change reads or
	 * writes this one instance.
	 */
	private GbListParams gbListParams;

	private HeaderGroupBuyBar headerGroupBuyBar;

	/* 是否搜索状态 */
	private boolean isSearch = false;

	private static final String TAG = "GroupBuyListActivity";

	/**
	 * @param packageContext
	 * @param category
	 *            -1表示全部
	 * @param list
	 */
	public static void activityStart(Context packageContext, long category, ArrayList<GroupBuyCategory> list) {
		// The list goes in as a Serializable extra and is read back in getCategoryList; when it is
		// absent the screen offers only the all-categories entry.
		Intent intent = new Intent(packageContext, GroupBuyListActivity.class);
		intent.putExtra(INTENT_PARAM, category);
		intent.putExtra("categoryList", list);
		packageContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MyDebugUtils.i(TAG, "onCreate");

		setContentView(R.layout.activity_groupbuy_list);
		ViewInjectUtil.inject(this);

		// 初始化进度条
		initProgressDialog();
		// 自定义actionbar
		actionbarConf();

		// list 视图布局设定
		listView = gb_ptlistv.getRefreshableView();
		// Blocks focus to row children so that taps on a row reach the item click listener.
		listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		// 设置adapter
		gbItemListAdapter = new GroupBuyListAdapter(this, groupBuyItemList, R.layout.listitem_groupbuyitem);
		listView.setAdapter(gbItemListAdapter);
		// 设置item各项 点击事件属性
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Opens the detail screen with the row id that the list reports for the tapped row.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 跳转到该item详情界面
				GroupBuyDetailActivity.activityStart(GroupBuyListActivity.this, id);
			}
		});
		gb_ptlistv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull requests the next page with the same filters, and the new items are
				// appended; onFailRequest steps the page back if that request fails.
				MyDebugUtils.d("refresh", "" + gbListParams);
				// 获取下一页数据
				gbListParams.page += 1;
				sendRequest(isSearch);
			}

		});

		// 设置spinner_sort listener
		setSpinnerSort();

		// 初始化参数
		initParams();

		// initParams has already run, so doSearch can store the keyword into gbListParams.
		// getCategoryList must also run before spinner_category_config, whose adapter reads
		// categoryList.
		Intent intent = getIntent();

		// 打开搜索
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {

			String keyword = intent.getStringExtra(SearchManager.QUERY);

			// Once set, every later request, whether from a category change, a pull or a re-sort,
			// carries the keyword and forces category all.
			isSearch = true;
			doSearch(keyword);
		}

		// 通过intent获取分类列表
		getCategoryList(intent);

		// 设置spinner_category List
		spinner_category_config();
	}

	private void actionbarConf() {
		// Casts the list's parent to LinearLayout; adding the header at index 0 makes it the first
		// child of that layout.
		LinearLayout root = (LinearLayout) gb_ptlistv.getParent();
		headerGroupBuyBar = new HeaderGroupBuyBar(this, root, "团购列表", 1);
		root.addView(headerGroupBuyBar.inflate(), 0);
	}

	/**
	 * 设置spinner_category
	 */
	private void spinner_category_config() {
		spinner_category.setAdapter(new CategorySpinnerAdapter());

		// 设置初始值
		long id = getIntent().getLongExtra(INTENT_PARAM, -1);
		// Without an extra the spinner stays at position 0. Otherwise the first category whose id
		// matches is selected, e.g. id 7 found at index 3 selects index 3. An id with no match
		// also leaves position 0.
		if (id != -1) {
			for (int i = 0; i < categoryList.size(); i++) {
				if (categoryList.get(i).getId() == id) {
					spinner_category.setSelection(i);
					break;
				}
			}
		}

		// 设置spinner的OnItemSelectedListener
		spinner_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// id comes from CategorySpinnerAdapter.getItemId, so it is the category's own id,
				// and -1 is sent as "all". onCreate sends no request itself, so the screen's first
				// load comes from this callback when the spinner reports its initial selection.
				if (id == -1)
					loadCategory("all");
				else
					loadCategory(String.valueOf(id));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	/**
	 * 设置排序spinner的内容，并且添加listener
	 */
	private void setSpinnerSort() {

		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_textview, R.id.text, getResources()
				.getStringArray(R.array.sort_type));

		spinner_sort.setAdapter(arrayAdapter);
		// Position 2 is the date sort, which matches the initial order "time" set in initParams.
		spinner_sort.setSelection(2);

		/* 列表分类下拉菜单监听 */
		spinner_sort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// Swallows the callback for the preset selection, so setting position 2 does not
			// trigger a reload.
			boolean firstentry = true;

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				if (firstentry) {
					firstentry = false;
				} else {
					// Positions follow the order of R.array.sort_type: 0 is distance, 1 is sale
					// count and 2 is date.
					switch (position) {
					case 0:
						sort(SortType.BY_DISTANCE);
						break;
					case 1:
						sort(SortType.BY_QUANTITY);
						break;
					case 2:
						sort(SortType.BY_DATE);
						break;
					}
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * 初始化进度条
	 */
	private void initProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中");
		// Touching outside does not cancel the dialog, but cancelling it in other ways, such as
		// with the back key while loading, closes the whole screen.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
	}

	/**
	 * 分类列表
	 * 
	 * @param intent
	 */
	@SuppressWarnings("unchecked")
	private void getCategoryList(Intent intent) {
		// Comes from the extra set in activityStart. When that extra is missing, a single entry
		// with id -1 stands for all categories.
		categoryList = (ArrayList<GroupBuyCategory>) intent.getSerializableExtra("categoryList");
		if (categoryList == null) {
			categoryList = new ArrayList<GroupBuyCategory>();
			GroupBuyCategory category = new GroupBuyCategory(-1, "全部");
			categoryList.add(category);
		}
	}

	/**
	 * 初始化请求参数
	 */
	private void initParams() {
		gbListParams = new GbListParams();
		// The location is copied once at creation, so requests from this screen keep using it even
		// if UserSelectedAddress changes later.
		gbListParams.lat = UserSelectedAddress.myLatitude;
		gbListParams.lng = UserSelectedAddress.myLongitude;
		gbListParams.page = 1;
		gbListParams.order = "time";
	}

	/**
	 * 搜索数据
	 * 
	 * @param keyword
	 */
	private void doSearch(String keyword) {

		// Only stores the keyword; the request itself is sent later, when the category spinner
		// reports its selection.
		gbListParams.keyword = keyword;

		// Records the query with the suggestion provider under this authority, so the query shows
		// up among recent search suggestions.
		SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
				"cn.torritra.plotwiki.domain.services.groupbuy.GroupbuySearchSuggestionProvider", 1);
		suggestions.saveRecentQuery(keyword, null);
	}

	/**
	 * Handles the header's back and map-mode buttons; the map receives only the items loaded so
	 * far.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return_headbar: // 返回键
			finish();
			break;
		case R.id.mapMode:
			GroupBuyMapModeActivity.activityStart(this, subtractNodes(groupBuyItemList));
			break;
		default:
			break;
		}
	}

	/**
	 * 从组团项组合成node集合
	 * 
	 * @param groupBuyItemList
	 * @return
	 */
	private ArrayList<GroupBuyMapNode> subtractNodes(ArrayList<GroupBuyItem> groupBuyItemList) {

		// Keeps the first item seen for each business name, so a shop with several deals becomes
		// one node. For example, items A and B from shop X and C from shop Y give nodes for A and
		// C. For each item the nodes built so far are scanned, so the cost grows with items times
		// shops.
		ArrayList<GroupBuyMapNode> nodes = new ArrayList<GroupBuyMapNode>();

		for (GroupBuyItem item : groupBuyItemList) {
			boolean shopexists = false;

			for (GroupBuyMapNode node : nodes) {
				if (node.getShopName().equals(item.getBusiness_name())) {
					shopexists = true;
					break;
				}
			}

			if (!shopexists) {
				GroupBuyMapNode node = new GroupBuyMapNode(item.getId(), item.getName(), item.getBusiness_name(), item.getLat(), item
						.getLng());
				nodes.add(node);
			}
		}

		return nodes;
	}

	/**
	 * 加载分类
	 * 
	 * @param category
	 *            分类id
	 */
	private void loadCategory(String category) {

		gbListParams.category = category;
		// The list is cleared here, and the adapter is notified at once.
		gbListParams.page = 1;// 删除上一个分类的数据
		groupBuyItemList.clear();
		gbItemListAdapter.notifyDataSetChanged();
		sendRequest(isSearch);
	}

	/**
	 * 发起网络获取各项数据请求
	 */
	private void sendRequest(boolean isSearch) {

		// Builds the query from the shared params; page and order select which slice of results,
		// and in what order, the server returns.
		RequestParams params = new RequestParams();
		params.put("lng", Double.valueOf(gbListParams.lng));
		params.put("lat", Double.valueOf(gbListParams.lat));
		params.put("c", gbListParams.category);
		params.put("page", gbListParams.page);
		params.put("order", gbListParams.order);

		// The parameter shadows the field. In search mode the keyword is added and "c" is
		// overwritten with "all", so the selected category is not sent.
		if (isSearch) {
			params.put("keyword", gbListParams.keyword);
			params.put("c", "all");
		}

		// Shown for every request, pulls included, and dismissed in both callbacks below.
		progressDialog.show();

		MyDebugUtils.i(TAG, "团购信息请求：" + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.GroupBuy.GB_GETLIST, params));

		HttpUtil.get(ApiUrls.GroupBuy.GB_GETLIST, params, new GetGroupbuyListJsonHandler(new GetGroupbuyListJsonHandler.OnGetGblistListener() {

			@Override
			public void onGetGBlist(List<GroupBuyItem> grouybuylist) {
				progressDialog.dismiss();

				if (grouybuylist != null) {
					// 已经没有更多了
					if (grouybuylist.isEmpty() && gbListParams.page > 1)
						Tos.show("没有更多数据了");

					// Items are appended to what is shown; loadCategory and sort cleared the list
					// beforehand, so page 1 starts from empty. An empty first page shows no toast,
					// while an empty later page shows the toast only.
					groupBuyItemList.addAll(grouybuylist);
					gbItemListAdapter.notifyDataSetChanged();

					gb_ptlistv.onRefreshComplete();
				}
			}

			@Override
			public void onFailRequest(String msg) {
				progressDialog.dismiss();
				// The failed page is requested again on the next pull.
				if (gbListParams.page > 1)
					gbListParams.page -= 1;
				gb_ptlistv.onRefreshComplete();

				Tos.show(msg);
			}
		}));

	}

	private void sort(SortType type) {
		// Remembers the current order, so picking the sort already in effect, e.g. date while the
		// order is "time", returns without clearing the list.
		String shown = gbListParams.order;
		switch (type) {
		case BY_DISTANCE:
			gbListParams.order = "distance";
			break;
		case BY_QUANTITY:
			gbListParams.order = "salecount";
			break;
		case BY_DATE:
			gbListParams.order = "time";
			break;
		}
		// The spinner can report one pick twice; the order already shown asks for nothing.
		if (gbListParams.order.equals(shown))
			return;

		// A new order restarts from page 1 on an empty list, since pages fetched under the old
		// order would not follow on from new ones.
		gbListParams.page = 1;

		groupBuyItemList.clear();
		gbItemListAdapter.notifyDataSetChanged();

		sendRequest(isSearch);
	}

	private enum SortType {
		BY_DISTANCE, BY_QUANTITY, BY_DATE
	}

	/**
	 * Lists categoryList by name and uses each category's own id as the item id, so the selection
	 * listener receives that id directly. getView inflates a new row on every call without reusing
	 * convertView.
	 */
	private class CategorySpinnerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return categoryList.size();
		}

		@Override
		public Object getItem(int position) {
			return categoryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return categoryList.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = LayoutInflater.from(GroupBuyListActivity.this).inflate(R.layout.spinner_textview, parent, false);

			((TextView) convertView.findViewById(R.id.text)).setText(categoryList.get(position).getName());

			return convertView;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();

		// Called on every start, including returns from other screens, not only after creation.
		headerGroupBuyBar.fetchShopCartItemNum();
	}

	/**
	 * Mutable request state: category stays null until the category spinner first reports a
	 * selection, and keyword stays null unless the screen was opened by a search.
	 */
	private class GbListParams {
		public double lng;
		public double lat;
		public String category;
		public int page;
		public String order;
		public String keyword;
	}

	/* 团购项比较类 */
	private class GroupBuyItemDistanceComparaor implements Comparator<GroupBuyItem> {

		@Override
		public int compare(GroupBuyItem item1, GroupBuyItem item2) {

			// The distance difference is truncated to int, so two items whose distances differ by
			// less than 1 compare as equal.
			return (int) (item1.getDistance() - item2.getDistance());
		}

	}

	private class GroupBuyItemQuantityComparator implements Comparator<GroupBuyItem> {

		@Override
		public int compare(GroupBuyItem item1, GroupBuyItem item2) {

			// Orders ascending by sold count.
			return item1.getSold_count() - item2.getSold_count();
		}

	}

	private class GroupBuyItemDateComparator implements Comparator<GroupBuyItem> {

		@Override
		public int compare(GroupBuyItem item1, GroupBuyItem item2) {

			// Parses expiry times as yyyy-MM-dd; if either parse fails, result stays 0 and the
			// pair compares as equal.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			int result = 0;

			try {
				Date date1 = df.parse(item1.getExpired_time());
				Date date2 = df.parse(item2.getExpired_time());

				result = (int) (date1.getTime() - date2.getTime());

			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

	}

}
