/*
 * Shows a paged list of merchants for a category or a keyword search, with sort and home-service
 * filters, a map view, detail pages and phone calls. readArguments takes the request type and
 * query from the launching intent. loadData then asks HttpManager for a page, or with no network
 * reuses a page from DataCache if one is there. Replies reach handler, which caches them and
 * passes them to showResult; parseBusinesses appends rows to businesses and advances pageIndex.
 * BusinessAdapter reads that list, and reload clears it and restarts at page 1 whenever the query,
 * order or filter changes.
 */
package cn.torritra.plotwiki;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.torritra.baidumap.LocationHolder;
import cn.torritra.cache.DataCache;
import cn.torritra.plotwiki.activities.DetailBusinesses;
import cn.torritra.plotwiki.activities.LableBase;
import cn.torritra.plotwiki.activities.MLocationOverlay;
import cn.torritra.util.HttpManager;
import cn.torritra.util.NetworkUtils;
import cn.torritra.widget.ItemActionListener;
import cn.torritra.widget.PoiListItem;
import cn.torritra.widget.PullDownView;

import com.b.a.b.d_2;
import com.data.model.entity.Business;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantsSecondaryActivity extends BaseActivity implements View.OnClickListener, PullDownView.OnPullDownListener, ItemActionListener {
	private String category = "";
	private TextView titleView;
	private EditText searchInput;
	private Button searchButton;

	/**
	 * Entry for the current cache key, read by loadData and shown only when the network is down.
	 */
	private JSONObject cachedResult;

	private String businessName;
	private long businessId;
	private ListView resultListView;
	/**
	 * initViews points this at the same object as businesses, so clearing or filling either one
	 * changes both, and the adapter sees every change.
	 */
	private List businessList;

	private String phoneNumber = "";
	private String[] phoneNumbers;

	private int totalCount;
	/**
	 * True when the last reply had more than 20 results; loadMore then compares pageIndex with
	 * pageCount.
	 */
	private boolean hasMore;

	private String imageUrl;
	private String subTitle;
	private Bundle mapBundle;// 地图页的变量
	private List businesses = new ArrayList();
	private DataCache dataCache;
	private PullDownView pullDownView;
	private boolean loading = false;

	ListAdapter listAdapter = null;
	BaseAdapter adapter = null;
	/**
	 * requestData matches values to these keys by position, so their order must stay in step with
	 * its value arrays; in keywordParamKeys the keyword slot carries category.
	 */
	String[] listParamKeys = { "long", "lat", "cat", "page", "order", "ondoor",
			"type" };
	String[] keywordParamKeys = { "long", "lat", "keyword", "page", "order",
			"ondoor" };

	private int pageIndex = 1;
	private int pageCount; // 总页数
	private int orderType = 1; // 1按距离升序，2按评论降序，默认是1
	int requestType; // 3、4为分类，5为关键字搜索，6为标题
	private int homeServeFlag;

	private int lastPosition;
	private boolean hasLoaded;

	private HttpManager requester;
	private boolean hasPending;

	private ImageView backButton;

	private String urlType = "";

	private String userId = "";
	/**
	 * Receives each HttpManager reply, whose msg.obj must print as a JSON object. A reply is
	 * cached only if no entry exists yet for the current key. The pull-down header and footer are
	 * reset even when parsing fails, so they do not stay in the loading state.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			loading = false;

			String response = msg.obj.toString();
			JSONObject json;
			try {
				json = new JSONObject(response);
				if (dataCache.get(buildCacheKey()) == null) {
					dataCache.put(buildCacheKey(), json);
				}
				showResult(json);
				pullDownView.notifyLoaded();// 数据收回的时候
				pullDownView.resetHeader();// 通知headerview变回原状
				pullDownView.resetFooter();// 通知footerview变成原状
			} catch (Exception e) {
				e.printStackTrace();
				pullDownView.notifyLoaded();
				pullDownView.resetHeader();
				pullDownView.resetFooter();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires this before setContentView; requesting a window feature afterwards
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_merchantssecondary);
		dataCache = DataCache.getInstance(this);
		// Runs before initViews and loadData because it sets requestType, category and urlType,
		// which the first request and the cache key read.
		readArguments();// 读取关键字、分类和路径
		backButton = (ImageView) findViewById(R.id.imv_fanhui);
		initViews();
		loadData();
	}

	public void initViews() {
		businessList = businesses;
		pullDownView = (PullDownView) findViewById(R.id.resultlist);
		pullDownView.setOnPullDownListener(this);
		resultListView = pullDownView.getListView();

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// Rounds 16.7% of the screen width and splits it in three: a width of 720 gives 120.24 +
		// 0.5, which truncates to 120, so each side gets 40 pixels.
		int margin = (int) ((int) (MyApplication.getInstance().screenWidth * 0.167F + 0.5F) / 3.0);
		layoutParams.setMargins(margin, 0, margin, 0);
		pullDownView.setLayoutParams(layoutParams);

		resultListView.setOnScrollListener(new com.b.a.b.a.i(d_2
				.a(), false, true));

		adapter = new BusinessAdapter(this, this);
		resultListView.setAdapter(adapter);
		// 判断网络状态
		NetworkUtils.checkNetworkState(pullDownView);
	}

	/**
	 * 网络请求
	 */
	private void requestData() {
		HttpManager requester = new HttpManager(handler);

		// Types 3 and 4 list a category and send urlType as the extra type parameter; type 5 sends
		// category as the keyword. Type 6 and any other value send no request, so handler is not
		// called and the list stays as it is.
		switch (requestType) {
		case 3:
		case 4:
			String[] listParamValues = {
					LocationHolder.longitude + "",
					LocationHolder.latitude + "", category,
					pageIndex + "", 
					orderType + "", homeServeFlag + "", urlType };
			
			String urlpath_1 = "http://merchants.example/api/m/p/business/list";
			requester.sendRequest(0, urlpath_1, listParamKeys, listParamValues);
			break;
		case 5:
			String[] keywordParamValues = {
					LocationHolder.longitude + "",
					LocationHolder.latitude + "", category,
							pageIndex + "", 
					orderType + "", homeServeFlag + "" };
			String urlpath_2 = "http://merchants.example/api/m/p/search/keyword";
			requester.sendRequest(0, urlpath_2, keywordParamKeys,
					keywordParamValues);
			break;

		default:
			break;
		}

	}

	private void loadData() {
		// Read before the network check so the offline branch can use it; with no network and no
		// cached page, nothing is shown and the pull-down view is not reset.
		cachedResult = dataCache.get(buildCacheKey());
		if (NetworkUtils.isNetworkAvailable(this)) {
			Log.i("tag", "加载网络数据<<<<<<<<<<<" + buildCacheKey());
			d_2.a().c();
			d_2.a().b();

			requestData();
		} else if (cachedResult != null) {

			Log.i("tag", "读<<<<<<kye: <<<<<<" + buildCacheKey());
			showResult(cachedResult);
			pullDownView.notifyLoaded();
			pullDownView.resetHeader();
			pullDownView.resetFooter();
		}
	}

	private void loadMore() {
		if (hasMore) {

			// parseBusinesses has already moved pageIndex past the last page parsed, so it exceeds
			// pageCount only once every page is in the list.
			if (pageIndex > pageCount) {
				pullDownView.resetHeader();
				pullDownView.resetFooter();
				pullDownView.setLoadInfo("没有更多数据了");
			} else {
				loadData();
			}
		} else {// 对于没有结果的情况数据仍然要刷新一下
			// With hasMore false this fetches whatever page pageIndex now names.
			loadData();

		}
	}

	private Bundle getArguments() {

		return getIntent().getExtras();

	}

	private void reload() {
		pullDownView.infoText.setText("正在加载中...请稍后~");
		// Both names refer to one list, so the second clear finds it already empty; setting the
		// adapter again makes the list view redraw empty.
		businesses.clear();
		businessList.clear();
		resultListView.setAdapter(adapter);
		// The page number is reset before loadMore so that both the cache key and the request
		// target page 1.
		pageIndex = 1;
		loadMore();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Re-reads the extras of the intent that started this activity, not data, so the title
			// and query return to their launch values; the list is not reloaded here.
			data.getExtras();
			readArguments();
		}
	}

	private void readArguments() {
		Bundle args = getArguments();

		// The launching intent must carry extras; a missing "type" reads as 0, which matches no
		// case.
		requestType = args.getInt("type");// 根据类型蚕取参数种类
		switch (requestType) {
		case 3:
			category = args.getString("cat");// 分类
			urlType = args.getString("urltype");// 路径
			titleView = (TextView) findViewById(R.id.tv_title);// 设置活动标题
			titleView.setText(category);
			break;
		case 4:
			category = args.getString("cat");// 分类
			urlType = args.getString("urltype");// 路径
			titleView = (TextView) findViewById(R.id.tv_title);// 设置活动标题
			titleView.setText(category);
			break;
		case 5:
			titleView = (TextView) findViewById(R.id.tv_title);// 设置活动标题
			titleView.setVisibility(View.GONE);
			searchInput = (EditText) findViewById(R.id.et_search);
			searchButton = (Button) findViewById(R.id.bt_search_00);
			searchInput.setVisibility(View.VISIBLE);
			searchButton.setVisibility(View.VISIBLE);
			category = args.getString("keyword");// 关键字
			searchInput.setText(category);// 显示关键字
			break;
		case 6:
			titleView = (TextView) findViewById(R.id.tv_title);// 设置活动标题
			// Type 6 reads nothing from the intent, so the title shows whatever category already
			// holds.
			titleView.setText(category);
			break;
		default:
			break;
		}

	}

	private void showResult(JSONObject json) {
		try {

			// get returns the raw value, so only the string "1" passes; a numeric 1 in the JSON is
			// not equal to it, and the reply is then ignored.
			if (json.get("isSuccess").equals("1")) {
				totalCount = json.getInt("count");

				Log.e("tag", "返回结果条数count: " + totalCount
						+ "   pageCount: " + pageCount);

				// One page here holds up to 20 rows; pageCount is left unchanged in this branch.
				if ((totalCount > 0) && (totalCount <= 20)) {// totalCount不超过20条
					parseBusinesses(json);
					adapter.notifyDataSetChanged();

					pullDownView.setLoadInfo("没有更多数据了");
					hasMore = false;

				} else if (totalCount > 20) {// totailCount超过20条

					hasMore = true;
					// pageCount is recomputed from each reply's count, so a changed total changes
					// how far loadMore goes.
					pageCount = NetworkUtils.getPageCount(totalCount);
					parseBusinesses(json);
					adapter.notifyDataSetChanged();
					pullDownView.setLoadInfo("上拉加载更多");
				} else if (totalCount == 0) {// totailCount为0，即无结果

					hasMore = false;
					pullDownView.setLoadInfo("没有更多数据了");
				}
				pullDownView.resetHeader();// 通知headerview变回原状
				pullDownView.resetFooter();// 通知footerview变成原状

			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	private String buildCacheKey() {

		// Joins city, query, page, order and home-service flag with no separator: category "Cafe",
		// page 2, order 1 and flag 0 give the city followed by "Cafe210".
		return LocationHolder.city + category + pageIndex + orderType
				+ homeServeFlag;
	}

	/**
	 * A missing or mistyped field throws, which stops the loop. No rows of that page are added to
	 * the list, and pageIndex is not advanced.
	 */
	private void parseBusinesses(JSONObject json) {
		try {

			JSONArray array = (JSONArray) json.get("business");
			// Stores the whole reply under the key for the page being parsed, before pageIndex is
			// advanced below.
			dataCache.put(buildCacheKey(), json);

			List parsed = new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				Business business = new Business();
				business.setBusinessId(obj.getLong("business_id"));
				business.setPhoneNumber(obj.getString("phone_number"));
				business.setBusinessName(obj.getString("business_name"));
				business.setNewComment(obj.getString("new_comment"));
				business.setLongitude(obj.getDouble("long"));
				business.setLatitude(obj.getDouble("lat"));
				business.setSubTitle(obj.getString("sub_title"));
				String logo = obj.getString("logo");
				// A relative logo path gets a leading slash before it is appended to the image
				// host path, so "a.png" becomes "/a.png"; an empty logo leaves the URL empty.
				if (logo != null && !logo.equals("")) {
					if (logo.charAt(0) != '/') {
						logo = "/" + logo;
					}
					Log.i("logo--------------->", logo);

					business.setLogoUrl("http://images.merchants.example/ufiles" + logo);
				} else {

					business.setLogoUrl("");
				}
				parsed.add(business);
			}
			businesses.addAll(parsed);
			// Advancing here, only after the whole page parsed, is what moves the next loadData
			// and cache key to the following page.
			pageIndex++;
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Builds one PoiListItem row per entry of businessList. A tap on a row opens its details, and
	 * a tap on its call button goes to the listener given at construction.
	 */
	public class BusinessAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		ItemActionListener actionListener;

		public BusinessAdapter(Context context, ItemActionListener listener) {
			inflater = LayoutInflater.from(context);
			actionListener = listener;
		}

		@Override
		public int getCount() {

			return businessList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {

			// A fresh row is inflated on every call, so the delivery icon below never carries over
			// from another row and needs no reset.
			final View v = inflater.inflate(R.layout.resultitem, null);
			v.setOnClickListener(new ItemClickListener());
			PoiListItem poiItem = (PoiListItem) v;

			final Business business = (Business) businessList
					.get(position);
			poiItem.bind(business.getBusinessId().toString(), business.getBusinessName(),
					business.getPhoneNumber(), business.getNewComment(), business.getLogoUrl());

			poiItem.setSubTitle(business.getSubTitle());// 设置快速点击

			String subTitle = business.getSubTitle();
			Log.e("Sub_title", subTitle);
			if (subTitle != null && subTitle.equals("外卖送餐")) {
				poiItem.songIcon2.setVisibility(View.VISIBLE);
			}
			// The call button's own view id is passed as resId, which onItemAction compares with
			// R.id.business_call.
			final int itemIndex = poiItem.callButton.getId();
			poiItem.callButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					actionListener.onItemAction(v, parent, position, itemIndex);

				}
			});
			return v;
		}

	}

	/**
	 * Reads the values bound into the tapped PoiListItem and opens DetailBusinesses with them;
	 * poiId must be numeric text for Long.parseLong.
	 */
	private class ItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Log.i("点击了吗", "点击了吗");
			PoiListItem poiItem = (PoiListItem) v;

			businessName = poiItem.name;
			businessId = Long.parseLong(poiItem.poiId);
			phoneNumber = poiItem.extraInfo;

			imageUrl = poiItem.imageUrl;

			subTitle = poiItem.subTitle;
			Log.i("选取的listview商户的id值", poiItem.poiId);
			Log.i("选取的listview商户的电话号码", poiItem.extraInfo);
			Log.i("选取的listview商户的名字", poiItem.name);
			Log.i("选取的listview商户的评论", poiItem.comment);
			Log.i("图片的链接地址", poiItem.imageUrl);

			Intent intent = new Intent();

			intent.putExtra("name", businessName);
			intent.putExtra("id", businessId);
			intent.putExtra("imageUrl", imageUrl);
			intent.putExtra("sub_title", subTitle);
			intent.setClass(MerchantsSecondaryActivity.this,
					DetailBusinesses.class);
			startActivity(intent);

		}
	}

	/**
	 * position indexes phoneNumbers, which onItemAction sets just before showing the dialog, so
	 * the dialog's item order and the array order match.
	 */
	private class CallDialogListener implements
			DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int position) {
			NetworkUtils.callPhone(MerchantsSecondaryActivity.this,
					phoneNumbers[position]);
		}
	}

	/**
	 * 点击监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orderby:

			Log.i("点击了上面的排序", "点击了上面的排序");
			View popup_orderby = findViewById(R.id.popup_order);
			// 0 is View.VISIBLE, so each tap toggles the sort popup.
			if (popup_orderby.getVisibility() == 0) {
				popup_orderby.setVisibility(View.GONE);

			} else {
				popup_orderby.setVisibility(View.VISIBLE);

			}

			break;

		case R.id.popup_orderby:

			View popup_orderby_02 = findViewById(R.id.popup_order);
			String comment = MerchantsSecondaryActivity.this
					.getString(R.string.orderby_comment);
			String distance = MerchantsSecondaryActivity.this
					.getString(R.string.orderby_distance);
			Button orderByButton = (Button) findViewById(R.id.popup_orderby);
			TextView txt_ordercontent = (TextView) findViewById(R.id.ordercontent);
			// The button names the order not in use. When it reads as the comment order, the list
			// switches to orderType 2 and the button then offers distance; both branches reload
			// from page 1.
			if (orderByButton.getText().toString().trim().equals(comment)) {
				popup_orderby_02.setVisibility(View.GONE);
				txt_ordercontent.setText(comment);
				orderByButton.setText(distance);
				Log.i("tag", "当前商家排序按距离变成按好评度时");
				orderType = 2;
				reload();
			} else {
				popup_orderby_02.setVisibility(View.GONE);
				txt_ordercontent.setText(distance);
				orderByButton.setText(comment);
				Log.i("tag", "当前商家排序按好评度变成按距离时");
				orderType = 1;
				reload();
			}

			break;

		case R.id.btn_home_page:

			startActivity(new Intent(this, HomeActivity.class));

			break;

		case R.id.btn_mycenter:
			if (MyApplication.getInstance().getPreferences().getString("userid", "").equals("")) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				startActivity(new Intent(this, MyCenterActivity.class));
			}

			break;

		case R.id.btn_addbusiness:// 添加商户的点击事件

			openAddBusiness();

			break;

		case R.id.btn_map:
			openMap();

			break;

		case R.id.btn_hashomeserve_yes:

			Button yes = (Button) findViewById(R.id.btn_hashomeserve_yes);
			Button no = (Button) findViewById(R.id.btn_hashomeserve_no);
			yes.setVisibility(View.GONE);
			no.setVisibility(View.VISIBLE);
			Log.i("tag", "由yes变成no");
			// The visible button shows the current state: tapping yes turns the home-service
			// filter off (0) and shows the no button, and each toggle reloads from page 1.
			homeServeFlag = 0;
			reload();
			break;

		case R.id.btn_hashomeserve_no:

			Button yes02 = (Button) findViewById(R.id.btn_hashomeserve_yes);
			Button no02 = (Button) findViewById(R.id.btn_hashomeserve_no);
			yes02.setVisibility(View.VISIBLE);
			no02.setVisibility(View.GONE);
			Log.i("tag", "由no变成yes");
			homeServeFlag = 1;
			reload();

			break;

		case R.id.imv_fanhui:

			finish();
			break;

		case R.id.bt_search_00:
			// The search button is made visible only for type 5, which is also where readArguments
			// binds searchInput.
			category = searchInput.getText().toString();
			reload();

			break;

		default:
			break;
		}
	}

	private void openAddBusiness() {

		// Does nothing without a network; otherwise an empty stored userid sends the user to log
		// in first.
		if (NetworkUtils.isNetworkAvailable(this)) {
			Intent intent = new Intent();
			userId = MyApplication.getInstance().getPreferences().getString("userid", "");
			if (userId.equals("")) {
				Toast.makeText(this, "请先登录~", Toast.LENGTH_SHORT).show();
				intent.putExtra("info", "LoginForComment");
				intent.setClass(this, LoginActivity.class);
			} else {

				intent.setClass(this, LableBase.class);
			}
			startActivity(intent);
		}

	}

	private void openMap() {
		Intent intent = new Intent();
		mapBundle = new Bundle();
		mapBundle.putSerializable("bussinList", (Serializable) businessList);
		Log.e("tag", "二级页传给地图页数据条数： " + businessList.size());
		intent.putExtra("parent", 1);
		intent.putExtra("title", category);
		// The list goes as a Serializable extra, and the cast holds because businesses is an
		// ArrayList; request code 0 returns through onActivityResult.
		intent.putExtra("bussinList", (Serializable) businessList);
		intent.setClass(MerchantsSecondaryActivity.this,
				MLocationOverlay.class);
		startActivityForResult(intent, 0);

	}

	/**
	 * A pull-down refresh restarts from page 1, while a pull-up only fetches the next page through
	 * loadMore.
	 */
	@Override
	public void onRefresh() {
		reload();

	}

	@Override
	public void onLoadMore() {
		loadMore();

	}

	@Override
	public void onItemAction(View view, View parent, int position, int resId) {
		switch (resId) {
		case R.id.business_call:

			PoiListItem item = (PoiListItem) view;
			phoneNumber = item.extraInfo;
			// The number is split before the placeholder check; when the placeholder text is
			// present a toast is shown instead of the dialog.
			phoneNumbers = NetworkUtils.splitPhoneNumbers(phoneNumber);
			if (phoneNumber.equals("暂无联系方式")) {

				Toast.makeText(getApplicationContext(), "该商家没有留下电话号码",
						Toast.LENGTH_SHORT).show();

			} else {

				new AlertDialog.Builder(MerchantsSecondaryActivity.this)
						.setTitle("拨打电话")
						.setItems(phoneNumbers, new CallDialogListener())
						.create().show();
			}

			break;

		default:
			break;
		}

	}

}
