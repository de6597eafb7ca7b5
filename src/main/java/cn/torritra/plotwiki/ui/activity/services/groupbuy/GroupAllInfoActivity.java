/*
 * Shows a paged list of group-buy offers near the user's saved coordinates, with a cart header bar
 * placed above a pull-to-refresh list whose first row is a scrolling banner header. The adapter
 * shares the `items` list. The first load in onCreate and every pull gesture both call
 * sendRequest. sendRequest asks the server for page `page` and appends whatever comes back, so a
 * pull fetches the next page rather than reloading. Tapping a row opens the detail screen. onStart
 * refreshes the cart count and onDestroy stops the banner's auto scroll.
 */
package cn.torritra.plotwiki.ui.activity.services.groupbuy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.domain.services.groupbuy.GroupBuyItem;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.engine.handler.GetGroupbuyListJsonHandler;
import cn.torritra.plotwiki.ui.adapter.GroupBuyListAdapter;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.CustomProgress;
import cn.torritra.plotwiki.ui.view.HeaderGroupBuyBar;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshBase;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshListView;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.Tos;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class GroupAllInfoActivity extends BaseActivity {
	private static final String TAG = "GroupAllInfoActivity";

	private CustomProgress dialog_loading;// 加载数据进度条

	private PullToRefreshListView pullToRefreshListView;

	private ListView listv;
	private HeaderGroupBuyBar headerbar;// 顶部

	/**
	 * The adapter reads this same list, so after items are appended the adapter must be told
	 * through notifyDataSetChanged or the rows will not update.
	 */
	private List<GroupBuyItem> items = new ArrayList<GroupBuyItem>();
	private BaseAdapter adapter;

	/**
	 * One-based number of the next page to request; it only advances after a page that returned at
	 * least one item.
	 */
	private int page = 1;

	private ProgressDialog dialog;

	// 顶部轮播和详情
	private GroupBuyingHeader header;

	public static void activityStart(Context context) {
		Intent intent = new Intent(context, GroupAllInfoActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupbuy);

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.groupbuy_list);
		// The list's parent is cast to LinearLayout, so the layout must wrap the list directly in
		// a LinearLayout or this cast throws.
		LinearLayout mylinear = (LinearLayout) pullToRefreshListView
				.getParent();
		// 将顶栏添加到列表上方
		headerbar = new HeaderGroupBuyBar(this, mylinear, 1);
		View view1 = headerbar.inflate();
		// Index 0 puts the bar before the list inside the parent, so it sits above the list and
		// does not scroll with it.
		mylinear.addView(view1, 0);

		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A pull sends the current `page`, which by now points past the pages
						// already loaded, so new rows are appended to the end.
						sendRequest();
					}
				});
		listv = pullToRefreshListView.getRefreshableView();
		// The flags mean image loading keeps running during a normal touch scroll and pauses only
		// during a fling.
		listv.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
				false, true));
		// 滚动顶栏
		header = new GroupBuyingHeader(this, listv);
		View view = header.getView();
		// The banner is added as a header before setAdapter, which older ListView versions
		// require.
		listv.addHeaderView(view);
		// listviews适配
		adapter = new GroupBuyListAdapter(this, items,
				R.layout.listitem_groupbuyitem);
		listv.setAdapter(adapter);
		listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Passes the row id reported for the clicked row, not its position, as the detail
				// screen's product id.
				GroupBuyDetailActivity
						.activityStart(GroupAllInfoActivity.this, id);
			}
		});
		sendRequest();// 加载数据
	}

	private void sendRequest() {
		// With no coordinates (either one still 0) nothing is requested, but the refresh indicator
		// is still closed so it does not spin forever.
		if (UserSelectedAddress.myLatitude != 0
				&& UserSelectedAddress.myLongitude != 0) {
			RequestParams params = new RequestParams();
			params.put("lat", UserSelectedAddress.myLatitude);
			params.put("lng", UserSelectedAddress.myLongitude);
			params.put("c", "all");
			params.put("page", page);
			params.put("order", "time");
			// This URL is built only for the log line; the request below passes the base URL and
			// params separately.
			String geturl = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.GroupBuy.GB_GETLIST,
					params);
			MyDebugUtils.i(TAG, "团购信息请求：" + geturl);
			HttpUtil.get(ApiUrls.GroupBuy.GB_GETLIST, params,
					new GetGroupbuyListJsonHandler(
							new GetGroupbuyListJsonHandler.OnGetGblistListener() {
								
								@Override
								public void onGetGBlist(List<GroupBuyItem> gblist) {
									if (gblist != null) {
										// For example, an empty page 3 shows "no more data", and
										// an empty page 1 shows "no offers in this area".
										// Otherwise the rows are appended and `page` goes from 1
										// to 2.
										if (gblist.isEmpty() && page > 1) {
											Tos.show("没有更多数据了");
										} else if (gblist.isEmpty()
												&& page == 1) {
											Tos.show("该地区暂时没有团购数据");
										} else {
											items.addAll(gblist);
											adapter.notifyDataSetChanged();
											page++;
										}
										pullToRefreshListView
												.onRefreshComplete();
									}
								}

								@Override
								public void onFailRequest(String failMag) {
									Tos.show(failMag);
									pullToRefreshListView
											.onRefreshComplete();
								}
							}));
		} else {
			pullToRefreshListView.onRefreshComplete();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the screen becomes visible, so the cart badge reflects items added on
		// other screens.
		headerbar.fetchShopCartItemNum();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the banner's auto scroll so it does not keep running after the screen is gone.
		header.stopAutoScroll();
	}
}
