/*
 * Lists the logged-in user's orders page by page with pull to refresh. onCreate builds one shared
 * callback and progress dialog. It sets up views and listeners only when logged in and otherwise
 * starts the login screen; onStart then sets them up once logged in and reloads from page 1 on
 * each start. Every request goes through getDataFromService with the same MyCallBack, which
 * appends the returned orders to mData and advances page. Rows open the order details, and their
 * cancel and pay controls call the server or open the payment screen.
 */
package cn.torritra.plotwiki.ui.activity.services.order;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.services.order.Order;
import cn.torritra.plotwiki.domain.services.order.OrderListResponse;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.engine.OrderEngine;
import cn.torritra.plotwiki.engine.handler.BaseDataCallBack;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;
import cn.torritra.plotwiki.ui.activity.services.pay.SelectPaymentMethodActivity;
import cn.torritra.plotwiki.ui.activity.user.LoginActivity;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.base.EasyAdapter;
import cn.torritra.plotwiki.ui.base.EasyViewHolder;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshBase;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshListView;
import cn.torritra.plotwiki.utils.DialogUtils;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.Tos;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Describe:我的订单
 */
public class MyOrderListActivity extends BaseActivity {
	private PullToRefreshListView lv_container;
	private ListView lv_content;
	/**
	 * The same list is given to MyAdapter, so changes to it show after notifyDataSetChanged.
	 */
	private List<Order> mData = new ArrayList<Order>();
	private MyAdapter myAdapter;
	private Gson mGson;
	/**
	 * One instance serves every list request, so its finish always stops the refresh header and
	 * hides pd.
	 */
	private BaseDataCallBack callBack;
	private ProgressDialog pd;
	/**
	 * The next page to ask for. It is reset to 1 on reloads and raised only when a response brings
	 * orders; e.g. after page 1 returns orders it becomes 2, so pull-up loads page 2.
	 */
	private int page = 1;
	private static final String TAG = "OrderListActivity";

	public static void actionStart(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, MyOrderListActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordlerlist);
		mGson = new Gson();
		// Built before the login check so onStart can use it even when initView was deferred.
		callBack = new BaseDataCallBack(new MyCallBack());
		pd = new ProgressDialog(this);
		pd.setMessage("加载中...");
		pd.setCanceledOnTouchOutside(false);
		// Without a login, views and listeners are not set up here and myAdapter stays null; onStart
		// sets them up once the user has logged in.
		if (UserLoginInfo.isLoginState) {
			initView();
			initListener();

		} else
			LoginActivity.actionStart(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 未登录时列表未初始化
		if (myAdapter == null) {
			// Still not logged in: return before myAdapter, which is still null, would be touched.
			if (!UserLoginInfo.isLoginState)
				return;
			initView();
			initListener();
		}
		// Each start discards the loaded pages and reloads from the first page.
		mData.clear();
		page = 1;
		myAdapter.notifyDataSetChanged();
		getDataFromService(1, callBack);
	}

	private void initListener() {
		lv_container.setOnRefreshListener(new MyRefreshListener());
		lv_content.setOnItemClickListener(new MyItemClickListener());
	}

	private void initView() {
		lv_container = (PullToRefreshListView) findViewById(R.id.ptr_lv_orderList);
		lv_content = lv_container.getRefreshableView();
		myAdapter = new MyAdapter(this, mData, R.layout.item_orderlist);
		lv_content.setAdapter(myAdapter);
		lv_content.setDivider(getResources().getDrawable(R.color.app_mianback));
		lv_content.setDividerHeight(10);
		HeaderBar header = (HeaderBar) findViewById(R.id.hb_orderList);
		header.setTitle("我的订单");
	}

	private void getDataFromService(int startPage, BaseJsonHandler callBack) {
		// Shown for every request; MyCallBack.finish dismisses it.
		pd.show();
		OrderEngine.getOrderList(startPage, callBack);
	}

	private class MyAdapter extends EasyAdapter<Order> {

		public MyAdapter(Context context, List<Order> dataList, int layoutId) {
			super(context, dataList, layoutId);
		}

		@Override
		public void convert(EasyViewHolder holder, final Order data) {
			if (data.getOrder_type() == 40) {//订单类型:40-团购
				holder.setImageViewImageResource(R.id.iv_groupBuyLogo_orderItem, R.drawable.group);
				holder.getView(R.id.iv_groupBuyLogo_orderItem).setVisibility(View.VISIBLE);
			} else
				holder.getView(R.id.iv_groupBuyLogo_orderItem).setVisibility(View.GONE);

			// Reset to visible first because row views are reused. It then stays visible only if
			// can_cancel is 1, the status is not "订单取消" and the pay type is exactly "*".
			holder.getView(R.id.ll_pay_status).setVisibility(View.VISIBLE);
			if (data.getCan_cancel() != 1)
				holder.getView(R.id.ll_pay_status).setVisibility(View.GONE);
			if (data.getStatus().equals("订单取消"))
				holder.getView(R.id.ll_pay_status).setVisibility(View.GONE);
			if (!data.getPay_type().equals("*"))
				holder.getView(R.id.ll_pay_status).setVisibility(View.GONE);
			holder.setImageViewImage(R.id.iv_item_myorderlist_logo, data.getLogo());
			holder.setTextViewText(R.id.tv_bName_orderItem, data.getBname());
			holder.setTextViewText(R.id.tv_count_orderItem, data.getTotal_amount() + "");
			holder.setTextViewText(R.id.tv_totalPrice_orderItem, "￥ " + data.getTotal_price());
			holder.setTextViewText(R.id.tv_sn_orderItem, data.getSn());
			holder.setTextViewText(R.id.tv_time_orderItem, data.getTime());
			holder.setTextViewText(R.id.tv_status_orderItem, data.getStatus());
			holder.setViewOnClickListener(R.id.tv_cancel_order, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OrderEngine.cancelOrder(data.getId(), new OrderEngine.OnCallBack() {
						@Override
						public void finish() {

						}

						@Override
						public void success(JSONObject response) {
							try {
								if (response.getString("isSuccess").equals("1")) {
									// After a successful cancel the list is rebuilt from page 1 so
									// the cancelled order's new status shows.
									mData.clear();
									myAdapter.notifyDataSetChanged();
									page = 1;
									getDataFromService(1, callBack);
								} else {
									// A non-"1" answer shows the server's errorMessage through
									// failed.
									failed(response.getString("errorMessage"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void failed(String errorInfo) {
							Tos.show(errorInfo);
						}
					});
				}
			});
			holder.setViewOnClickListener(R.id.tv_pay, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SelectPaymentMethodActivity.actionStart(MyOrderListActivity.this, data.getId(), data.getOrder_type());
				}
			});
		}

	}

	private class MyItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Order order = (Order) parent.getAdapter().getItem(position);
			DetailOrderActivity.actionStart(MyOrderListActivity.this, order.getId());
		}

	}

	private class MyRefreshListener implements PullToRefreshBase.OnRefreshListener {

		@Override
		public void onRefresh() {
			switch (lv_container.getRefreshType()) {
			case 1:// 刷新第一页
				mData.clear();
				myAdapter.notifyDataSetChanged();
				page = 1;
				getDataFromService(1, callBack);
				break;
			case 2:// 加载下一页
				// Requests the current value of page; page only advances inside
				// MyCallBack.success.
				getDataFromService(page, callBack);
				break;
			default:
				break;
			}
		}

	}

	private class MyCallBack implements BaseDataCallBack.OnCallBack {

		@Override
		public void timeOut() {
		}

		@Override
		public void success(JSONObject response) {
			OrderListResponse tmpInfo = mGson.fromJson(response.toString(), OrderListResponse.class);
			if ("1".equals(tmpInfo.getIsSuccess())) {// 如果请求服务器成功
				// An empty page leaves page unchanged and shows a notice, so the next pull-up asks
				// for the same page again.
				if (tmpInfo.getOrders().size() > 0) {
					page++;
					for (Order data : tmpInfo.getOrders())
						mData.add(data);
				} else
					Tos.show("没有更多数据了");
				myAdapter.notifyDataSetChanged();
			} else {
				// A non-success answer is only logged; the list keeps its current rows.
				MyDebugUtils.e(TAG, "出错了：" + response);
			}
		}

		@Override
		public void failed(String errorInfo) {

		}

		@Override
		public void finish() {
			// Runs for every request through this callback, ending both the pull-to-refresh
			// animation and the loading dialog.
			lv_container.onRefreshComplete();
			DialogUtils.dialogDismiss(pd);
		}

	}
}
