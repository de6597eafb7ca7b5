/*
 * Lists the shops of one category near the user, paged with pull-to-refresh and load-more, under a
 * title taken from the launching Intent. loadData reads the "category" and "title" extras and sets
 * the title. It then requests page businessCurrentPage, ten items at a time, around the site and
 * position held in UserSelectedAddress. The reply reaches OrganizationCommonHandler as a message.
 * The handler appends shops to businessList, which the adapter shares, shows or hides the no-data
 * view, recomputes distances and updates the adapter. isRefresh blocks overlapping requests until
 * a message has been handled.
 */
package cn.torritra.plotwiki.ui.fragment.plot;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.domain.plot.PlotMapEntity;
import cn.torritra.plotwiki.domain.plot.Shop;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.engine.handler.BaseDataHandler;
import cn.torritra.plotwiki.tool.MathTools;
import cn.torritra.plotwiki.ui.adapter.OrganizationCommonAdapter;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshBase;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshListView;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.Tos;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class Organization extends BaseActivity implements View.OnClickListener {

	private final static String TAG = "plot/Organization";

	private OrganizationCommonAdapter organizationCommonAdapter;
	private ImageView plotMapBack;

	private boolean isRefresh; // 判断是否刷新中
	/**
	 * Reset to 1 by pull-down and raised by one per load-more, before loadData reads it into the
	 * "page" parameter.
	 */
	private int businessCurrentPage = 1; // 家门口的服务 商户 当前加载页
	/**
	 * Shared with organizationCommonAdapter from initAdapter, so additions here appear after
	 * update is called.
	 */
	private List<Shop> businessList = new ArrayList<Shop>(); // 家门口的服务 商户精选
	// 下拉刷新
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private RequestParams paramsBusiness;

	/**
	 * Created along with the activity, so its messages are handled on the main thread, where the
	 * views below can be changed.
	 */
	private OrganizationCommonHandler mOrganizationCommonHandler = new OrganizationCommonHandler();
	private RelativeLayout noContent;
	private TextView orgTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plot_org_common);
		initView();
		// The first request goes out before the adapter is built; the adapter is used only when
		// the reply is handled.
		loadData();
		initAdapter();
	}

	private void initAdapter() {
		organizationCommonAdapter = new OrganizationCommonAdapter(
				getApplicationContext(),businessList);
		listView.setAdapter(organizationCommonAdapter);
	}

	private void initView() {
		noContent = (RelativeLayout) this.findViewById(R.id.noContent);
		orgTitle = (TextView) this.findViewById(R.id.plot_org_title);
		plotMapBack = (ImageView) this.findViewById(R.id.plot_map_back);

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.plot_org_common_list);
		listView = pullToRefreshListView.getRefreshableView();
		pullToRefreshListView.setLoadMore(true);

		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						if (!isRefresh) {
							isRefresh = true;

							// 下拉列表:显示最新
							businessCurrentPage = 1; // 设置当前页为第一页
							// Old rows are cleared first so the first page replaces the list
							// instead of adding to it.
							businessList.clear();
							loadData();
							organizationCommonAdapter.update();

						}
					}

				});
		pullToRefreshListView.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				if (!isRefresh) {
					isRefresh = true;
					businessCurrentPage++;
					// 加载更多
					loadData();
					organizationCommonAdapter.update();
				}
			}
		});

		plotMapBack.setOnClickListener(this);

	}

	private void loadData() {
		Intent intent = getIntent();
		// The extras are re-read on every page load, so each page keeps the same category and the
		// title is set again each time.
		String category = intent.getStringExtra("category");
		String title = intent.getStringExtra("title");

		orgTitle.setText(title);

		paramsBusiness = new RequestParams();
		// Site and coordinates are read from UserSelectedAddress at call time; "limit" asks for
		// ten shops per page.
		paramsBusiness.put("siteid", UserSelectedAddress.siteid);
		paramsBusiness.put("lng", UserSelectedAddress.myLongitude);
		paramsBusiness.put("lat", UserSelectedAddress.myLatitude);
		paramsBusiness.put("category", category);
		paramsBusiness.put("page", businessCurrentPage);
		paramsBusiness.put("limit", "10");

		// The query string is folded into the URL, which is logged and requested. The same URL is
		// also passed to BaseDataHandler along with this activity.
		String cacheUrl = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.BUSINESS.MAP_INFO,
				paramsBusiness);

		Log.i(TAG, "initData: " + cacheUrl);
		HttpUtil.getClient().get(
				cacheUrl,
				new BaseDataHandler(this, mOrganizationCommonHandler,
						PlotMapEntity.class, cacheUrl));
	}

	/**
	 * Dispatches on the message code; only LOAD_DATA_SUCCESS is read, and its obj is cast to
	 * PlotMapEntity.
	 */
	private class OrganizationCommonHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.LOAD_DATA_SUCCESS:
				MyDebugUtils.i("TAG", "LOAD_DATA_SUCCESS");
				PlotMapEntity result = (PlotMapEntity) msg.obj;
				// A null result returns here, which also skips the isRefresh reset at the end of
				// the method.
				if (result == null) {
					MyDebugUtils.e("TAG", "PlotMapEntity 为空");
					return;
				}
				// Any exception from reading shops, computing distances or updating the adapter is
				// logged, and the refresh state is still cleared below.
				try {
					// 获取我的家门口的服务数据
					List<Shop> shops = result.getShops();
					// This check runs for every page; the no-data view and toast appear only when
					// businessList holds no rows.
					if (shops != null && shops.size() > 0) {
						// 隐藏无数据界面
						noContent.setVisibility(View.GONE);
						businessList.addAll(shops);
					} else if (businessList.isEmpty()) {
						// 显示无数据界面
						noContent.setVisibility(View.VISIBLE);
						Tos.show("该地点没有机构数据");
					}
					// Distances are recomputed for all stored shops, so rows from earlier pages
					// also reflect the current position.
					setDistance();
					organizationCommonAdapter.update();
				} catch (Exception e) {
					e.printStackTrace();
					MyDebugUtils.e("TAG", "加载小区数据出错");
				}

				break;
			}
			// Clears the flag and ends the list's refresh animation, which lets the next pull or
			// load-more start a request.
			if (isRefresh) {
				isRefresh = false;
				pullToRefreshListView.onRefreshComplete();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back image is registered with this listener; any other id falls through to
		// default and does nothing.
		switch (v.getId()) {
		case R.id.plot_map_back:
			finish();
			break;
		default:
			break;

		}
	}


	// 设置距离
	private void setDistance() {
		List<Shop> shops = businessList;
		for (Shop shop : shops) {
			shop.setLldistance(MathTools.getDistance(
					UserSelectedAddress.myLatitude,
					UserSelectedAddress.myLongitude, shop.getLat(),
					shop.getLng()));
		}
	}
}
