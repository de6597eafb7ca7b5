/*
 * Shows a paged list of shops near the user's selected plot, with pull-to-refresh and load-more.
 * loadData builds a request from UserSelectedAddress.plotid and currentPage, and the reply reaches
 * NearbyShopHandler as a message. The handler appends that page's shops to mNearbyShops, which the
 * adapter shares. It then recomputes every shop's distance from the user's position and updates
 * the adapter. The isRefresh flag blocks a second refresh or load-more while one is pending, and
 * is cleared when a message is handled.
 */
package cn.torritra.plotwiki.ui.fragment.plot;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.domain.plot.PlotMapEntity;
import cn.torritra.plotwiki.domain.plot.Shop;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.engine.handler.BaseDataHandler;
import cn.torritra.plotwiki.tool.MathTools;
import cn.torritra.plotwiki.ui.adapter.PlotNearbyShopAdapter;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshBase;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshListView;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class NearbyShop extends BaseActivity {

	private ImageView mBack;

	private PullToRefreshListView pullToRefreshListView; // 下拉刷新
	private ListView listView;

	/**
	 * Set by either gesture listener and cleared in NearbyShopHandler; while it is true, further
	 * pull or load-more gestures are ignored.
	 */
	private boolean isRefresh; // 判断是否刷新中
	/**
	 * Sent as the "page" parameter; reset to 1 on pull-down and raised by one on each load-more,
	 * so pages 1, 2, 3 are appended in that order.
	 */
	private int currentPage = 1; // 当前加载页

	/**
	 * Created along with the activity, so it is bound to the main thread's looper and its
	 * handleMessage may touch views.
	 */
	private NearbyShopHandler mNearbyShopHandler = new NearbyShopHandler();
	private PlotNearbyShopAdapter mPlotNearbyShopAdapter;
	/**
	 * The same list instance is handed to the adapter in initAdapter, so clearing or appending
	 * here changes the rows once update is called.
	 */
	private List<Shop> mNearbyShops = new ArrayList<Shop>();
	private RequestParams mRequestParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plot_nearby_shop);
		// 初始化视图
		initView();
		// 加载数据
		loadData();
		// The request is already sent here; its reply is handled later through the handler, which
		// calls update on this adapter.
		initAdapter();
	}

	private void initView() {
		mBack = (ImageView) this.findViewById(R.id.plot_map_back);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.plot_nearby_shop_list);
		listView = pullToRefreshListView.getRefreshableView();
		pullToRefreshListView.setLoadMore(true);

		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						if (!isRefresh) {
							isRefresh = true;
							// 下拉列表:显示最新
							currentPage = 1; // 设置当前页为第一页
							// Old rows are dropped before the request so that page 1 replaces the
							// list instead of extending it.
							mNearbyShops.clear();
							mPlotNearbyShopAdapter.update();
							// 加载网络
							loadData();

						}
					}
				});
		pullToRefreshListView.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				if (!isRefresh) {
					isRefresh = true;
					// The page is advanced before loadData reads currentPage into the request
					// parameters.
					currentPage++;
					// 加载更多
					loadData();
					mPlotNearbyShopAdapter.update();
				}
			}
		});

		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initAdapter() {
		mPlotNearbyShopAdapter = new PlotNearbyShopAdapter(
				getApplicationContext(),mNearbyShops);
		listView.setAdapter(mPlotNearbyShopAdapter);
	}

	// 加载数据
	private void loadData() {

		// 请求参数
		mRequestParams = new RequestParams();
		// Both values are read at call time, so each page request uses the plot selected at that
		// moment.
		mRequestParams.put("plotId", UserSelectedAddress.plotid);
		mRequestParams.put("page", currentPage);

		// The parameters are folded into the URL as a query string, and the same URL is logged and
		// then requested.
		String cacheUrl = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.PLOT.PLOTNEARBYSHOP,
				mRequestParams);
		MyDebugUtils.i("TAG", "请求商户精选,家门口的店URL:" + cacheUrl);
		HttpUtil.get(
				cacheUrl,
				new BaseDataHandler(mNearbyShopHandler, PlotMapEntity.class));
	}

	// 添加商户数据
	private void processData(PlotMapEntity result) {
		//当前页面数据
		List<Shop> shops = result.getShops();
		// An empty page adds nothing, so loading past the last page leaves the list unchanged.
		if (shops.size() > 0) {
			mNearbyShops.addAll(shops);
		}
	}

	public class NearbyShopHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Only code LOAD_DATA_SUCCESS carries a result; any other code just ends the refresh state below.
			case Constants.LOAD_DATA_SUCCESS:
				// 解析数据
				PlotMapEntity result = (PlotMapEntity) msg.obj;
				if (result != null) {
					processData(result);
					// Distances are recomputed for every stored shop, not only the new page, so
					// earlier rows also use the current user position.
					setDistance();
					mPlotNearbyShopAdapter.update();
				} else {
					MyDebugUtils.e("TAG", "小区家门口的店 为空");
					return;
				}
				break;
			}
			// Reached after every message except a null success result, which returns early above;
			// it ends the spinner and re-enables both gestures.
			if(isRefresh){
				isRefresh = false;
				pullToRefreshListView.onRefreshComplete();
			}
		};
	}

	// 设置距离
	private void setDistance() {
		List<Shop> shops = mNearbyShops;
		// Each distance comes from MathTools.getDistance, with the user's latitude and longitude
		// first and the shop's latitude and longitude second.
		for (Shop shop : shops) {
			shop.setLldistance(MathTools.getDistance(
					UserSelectedAddress.myLatitude,
					UserSelectedAddress.myLongitude, shop.getLat(),
					shop.getLng()));
		}
	}
}
