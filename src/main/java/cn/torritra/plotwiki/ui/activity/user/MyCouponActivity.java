/*
 * Shows a paged list of coupons in a pull-to-refresh list and opens a detail screen when a row is
 * tapped. Each onStart resets to page 1 and sends a GET to the coupons endpoint with a page
 * parameter, using a GetUserCouponHandler built around mHandler. CouponHandler reacts to the
 * message codes it receives. It fills listCollection_business, replacing it on page 1 and
 * appending on later pages, adds or removes an empty-state footer, and on LOAD_DATA_FINISH ends
 * the refresh animation. CouponAdapter draws rows straight from that same list, so every change to
 * it must be followed by notifyDataSetChanged.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.domain.services.coupon.Coupon;
import cn.torritra.plotwiki.engine.handler.GetUserCouponHandler;
import cn.torritra.plotwiki.ui.activity.services.coupon.MyCouponDetailActivity;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshBase;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshListView;
import cn.torritra.plotwiki.utils.DialogUtils;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.PubUtil;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyCouponActivity extends BaseActivity {

	// 我的优惠券页面

	private String TAG = "MyCouponActivity";
	private ProgressDialog dialog;
	/**
	 * Inner ListView of mPullRefreshListView; the adapter, item clicks and the footer are all
	 * attached here rather than on the wrapper.
	 */
	private ListView list = null;

	private HeaderBar headerbar;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Held by reference by CouponAdapter, so CouponHandler changes what the list shows just by
	 * mutating this list and notifying the adapter.
	 */
	private List<Coupon> listCollection_business = new ArrayList<Coupon>();
	private BaseAdapter resultAdapter_coupon;
	/**
	 * One-based page sent with each request; CouponHandler also reads it to decide between
	 * replacing and appending.
	 */
	private int currentPage = 1;
	/**
	 * Empty-state footer, added to the list only while no coupons are loaded and removed again
	 * once any arrive.
	 */
	private View footer;
	/**
	 * Created in onCreate, before onStart issues the first request that hands it to the response
	 * listener; onDestroy clears its queue.
	 */
	private Handler mHandler;
	// 监听器
	private GetUserCouponHandler mListener;
	/** 商家列表结果集 -- 优惠券 **/
	private List<Coupon> listCollection_coupon = new ArrayList<Coupon>();
	private boolean isBack = true;

	/**
	 * initView must run before initListener, because initListener uses list and
	 * mPullRefreshListView, which initView assigns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		mHandler = new CouponHandler();
		initView();
		initListener();

	}

	// 界面控件初始化
	private void initView() {
		headerbar = (HeaderBar) findViewById(R.id.mycoupon_header);
		headerbar.setTitle("优惠券");

		LayoutInflater lif = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so it stays detached until addFooterView is called in
		// CouponHandler.
		footer = lif.inflate(R.layout.custom_lv_footer, null);
		TextView textView = (TextView) footer.findViewById(R.id.tv_footForListView);
		textView.setText("");// 初始化设为空

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.couponlist);
		list = mPullRefreshListView.getRefreshableView();
		// The adapter gets listCollection_business itself, not a copy, which is what ties the
		// handler's edits to the visible rows.
		resultAdapter_coupon = new CouponAdapter(this, listCollection_business);
		list.setAdapter(resultAdapter_coupon);
	}

	/**
	 * Starts this screen from any Context with no extras, since the screen loads its own data in
	 * onStart.
	 */
	public static void actionStart(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, MyCouponActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		MyDebugUtils.i(TAG, "onstart");
		// Runs on every onStart, so coming back from the detail screen reloads from page 1.
		currentPage = 1;
		loadCouponData();// 加载优惠券的信息

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyDebugUtils.i(TAG, "ondestroy");
		// Drops queued messages so a late response cannot update views or show toasts after the
		// activity is gone.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 事件监听器
	 */
	private void initListener() {
		list.setOnItemClickListener(new ListViewItemClickListener());
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
	}

	/**
	 * 
	 * 上拉加载下部刷新动作监听器
	 */
	PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Both handled types clear listCollection_coupon and reload: type 2 advances the page
			// first, type 1 goes back to the first page. Any other type is ignored.
			switch (mPullRefreshListView.getRefreshType()) {
				case 2:
					// 触发上拉加载
					MyDebugUtils.i(TAG, "触发了上拉加载");
					currentPage++;
					listCollection_coupon.clear();
					resultAdapter_coupon.notifyDataSetChanged();
					loadCouponData();
					break;

				case 1:
					MyDebugUtils.i(TAG, "下拉刷新");
					currentPage = 1;
					listCollection_coupon.clear();
					resultAdapter_coupon.notifyDataSetChanged();
					loadCouponData();
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Builds the request from currentPage, creates the response listener once and reuses it for
	 * every later call, logs the full URL and sends the GET. For example, with currentPage at 3
	 * the query carries page=3.
	 */
	private void loadCouponData() {

		// 我的优惠券
		RequestParams loadCoupons = new RequestParams();
		// The page goes out as a string. It starts at 1 and only the type 2 load raises it.
		loadCoupons.put("page", currentPage + "");

		if (mListener == null)
			mListener = new GetUserCouponHandler(mHandler);
		// getUrlWithQueryString only builds the URL string for the log line; the request itself
		// goes through HttpUtil's shared client.
		MyDebugUtils
				.i(TAG, "优惠卷列表请求:" + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.Coupon.SECURITY_MYCOUPONS, loadCoupons));
		HttpUtil.getClient().get(ApiUrls.Coupon.SECURITY_MYCOUPONS, loadCoupons, mListener);

	}

	/**
	 * 
	 * handler消息类.
	 */
	private class CouponHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

				case Constants.NO_COLLECT_INFO:
					MyDebugUtils.i(TAG, "Constants.NO_COLLECT_INFO");
					// 没有商家数据 增加footview
					if (listCollection_business.size() == 0) {
						if (list.getFooterViewsCount() == 1) {
							list.addFooterView(footer);
						}
					}
					Toast.makeText(MyCouponActivity.this.getApplicationContext(), "没有商家数据", Toast.LENGTH_SHORT).show();

					break;
				case Constants.LOAD_DATA_SUCCESS:
					MyDebugUtils.i(TAG, "Constants.LOAD_DATA_SUCCESS");

					// Unchecked cast: msg.obj must be a List of Coupon. A null list leaves the
					// shown rows and the footer unchanged.
					List<Coupon> couponldall = (List<Coupon>) msg.obj;// 优惠券数据

					if (couponldall != null) {
						// Page 1 replaces the shown list. Later pages are appended to it.
						if (currentPage == 1)
							listCollection_business.clear();
						// Example: on page 2 with 10 rows shown and 10 received, the list grows to
						// 20; on page 1 the same reply would leave exactly 10.
						for (Coupon couponl : couponldall) {
							listCollection_business.add(couponl);
						}
						if (listCollection_business.size() != 0) {
							if (list.getFooterViewsCount() > 1) {
								list.removeFooterView(footer);
							}

						}
						MyDebugUtils.i(TAG, "当前第" + currentPage + "页");
						resultAdapter_coupon.notifyDataSetChanged();
					}

					break;
				case Constants.LOAD_DATA_FAILED:
					Toast.makeText(MyCouponActivity.this.getApplicationContext(), "数据加载失败,请检查网络",
							Toast.LENGTH_SHORT)
							.show();
					// On failure the current rows stay in place; only an empty list gets the
					// footer. The refresh animation is not stopped here, only on LOAD_DATA_FINISH.
					if (listCollection_business.size() == 0) {
						if (list.getFooterViewsCount() == 1) {
							list.addFooterView(footer);
						}
					}
					break;
				// This is the only branch that resets the pull indicator and dismisses the dialog,
				// so refresh state depends on this message arriving.
				case Constants.LOAD_DATA_FINISH:
					MyDebugUtils.i(TAG, "Constants.LOAD_DATA_FINISH");
					// 隐藏下拉刷新的的界面

					mPullRefreshListView.onRefreshComplete();
					// 关闭加载对话框
					DialogUtils.dialogDismiss(dialog);

					break;
				default:
					break;
			}
		}

	}

	/**
	 ****************************************** ListView点击事件监听器
	 ******************************************
	 */
	private class ListViewItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (listCollection_business.size() == 0
					|| position - 1 > listCollection_business.size())
				return;

			// 获取点击的优惠券
			Coupon mcoupon = (Coupon) (parent.getAdapter().getItem(position));
			String business_name = mcoupon.getBusiness_name();
			String logo = mcoupon.getLogo();
			String title = mcoupon.getTitle();
			long coupon_id = mcoupon.getCoupon_id();

			// Without a network connection the tap is ignored silently and no detail screen opens.
			if (PubUtil.checkNetWork(MyCouponActivity.this)) {
				Intent intent = new Intent();
				intent.putExtra("coupon_id", coupon_id);
				intent.putExtra("business_id", mcoupon.getBusiness_id());
				intent.putExtra("imageUrl", logo);
				// The sub_title extra carries the coupon's title, not its getSub_title value.
				intent.putExtra("sub_title", title);
				intent.setClass(MyCouponActivity.this, MyCouponDetailActivity.class);
				MyDebugUtils.i(TAG, "listview-OnItemClickListener->postition:" + position + "coupon_id"
						+ mcoupon.getCoupon_id());
				MyDebugUtils.i(TAG, "listview-OnItemClickListener->postition:" + position + "title" + mcoupon.getTitle());
				startActivity(intent);
			}

		}
	}

	// 优惠券适配器
	public class CouponAdapter extends BaseAdapter {
		private LayoutInflater mInflater;// 动态布局映射
		private List<Coupon> mdatas;

		public CouponAdapter(Context context, List<Coupon> mdatas) {
			mInflater = LayoutInflater.from(context);
			this.mdatas = mdatas;
		}

		@Override
		public int getCount() {
			return mdatas.size();
		}

		@Override
		public Coupon getItem(int position) {
			return mdatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewCouponHolder holder;
			// View-holder reuse: findViewById runs only for newly inflated rows, and recycled rows
			// get their holder back from the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_mycoupon_around, null);
				holder = new ViewCouponHolder();
				// 优惠券的信息
				holder.iv_takeout = (ImageView) convertView.findViewById(R.id.iv_icon_takeout_coupon);
				holder.iv_delivery = (ImageView) convertView.findViewById(R.id.iv_icon_delivery_coupon);
				holder.iv_appointment = (ImageView) convertView.findViewById(R.id.iv_icon_appointment_coupon);
				holder.tv_league = (ImageView) convertView.findViewById(R.id.iv_icon_league_coupon);
				holder.tv_isvip = (ImageView) convertView.findViewById(R.id.iv_icon_vip_coupon);

				holder.img_logo = (ImageView) convertView.findViewById(R.id.item_mycoupon_around_mycoupon_logo_iv);
				holder.tv_name = (TextView) convertView.findViewById(R.id.item_coupon_around_coupon_name);
				holder.tv_business_comment = (TextView) convertView
						.findViewById(R.id.item_discount_around_coupon_title);
				holder.tv_weishiyong = (TextView) convertView.findViewById(R.id.item_status_weiyong);
				holder.tv_yishiyong = (TextView) convertView.findViewById(R.id.item_status_yiyong);
				holder.tv_yiguoqi = (TextView) convertView.findViewById(R.id.item_status_guoqi);

				convertView.setTag(holder);
			} else {
				holder = (ViewCouponHolder) convertView.getTag();
			}

			Coupon coupon = mdatas.get(position);
			// 获取优惠券信息
			String subtitle = coupon.getSub_title();
			int isvip = coupon.getIsvip();
			int isleague = coupon.getIs_league();
			// Only the value 1 shows the vip and league badges; any other value hides them.
			if (isvip == 1) {
				holder.tv_isvip.setVisibility(View.VISIBLE);
			} else {
				holder.tv_isvip.setVisibility(View.GONE);
			}
			if (isleague == 1) {
				holder.tv_league.setVisibility(View.VISIBLE);
			} else {
				holder.tv_league.setVisibility(View.GONE);
			}

			// 消费状态
			String status = coupon.getConsume_status();
			// Only these three status strings change the status labels; a null or any other status
			// leaves the visibility the recycled row already had.
			if (status != null && status.equals("未使用")) {
				holder.tv_weishiyong.setVisibility(View.VISIBLE);
				holder.tv_yishiyong.setVisibility(View.GONE);
				holder.tv_yiguoqi.setVisibility(View.GONE);
			} else if (status != null && status.equals("已使用")) {
				holder.tv_weishiyong.setVisibility(View.GONE);
				holder.tv_yishiyong.setVisibility(View.VISIBLE);
				holder.tv_yiguoqi.setVisibility(View.GONE);
			} else if (status != null && status.equals("已过期")) {
				holder.tv_weishiyong.setVisibility(View.GONE);
				holder.tv_yishiyong.setVisibility(View.GONE);
				holder.tv_yiguoqi.setVisibility(View.VISIBLE);
			}

			// The service icons follow the same rule: a null or unmatched subtitle keeps the
			// recycled row's icon visibility.
			if (subtitle != null && subtitle.equals("外卖送餐")) {
				holder.iv_takeout.setVisibility(View.VISIBLE);
				holder.iv_delivery.setVisibility(View.GONE);
				holder.iv_appointment.setVisibility(View.GONE);
			} else if (subtitle != null && subtitle.equals("送货上门")) {
				holder.iv_delivery.setVisibility(View.VISIBLE);
				holder.iv_takeout.setVisibility(View.GONE);
				holder.iv_appointment.setVisibility(View.GONE);
			} else if (subtitle != null && subtitle.equals("在线预约")) {
				holder.iv_appointment.setVisibility(View.VISIBLE);
				holder.iv_takeout.setVisibility(View.GONE);
				holder.iv_delivery.setVisibility(View.GONE);
			}

			String imageUrl = coupon.getLogo();
			// The shared ImageLoader instance fills the reused logo ImageView from the coupon's
			// logo URL.
			ImageLoader.getInstance().displayImage(imageUrl, holder.img_logo);
			holder.tv_name.setText(coupon.getBusiness_name());
			holder.tv_business_comment.setText(coupon.getTitle());
			return convertView;
		}
	}

	// 优惠券的信息
	class ViewCouponHolder {
		TextView tv_name, tv_business_comment, tv_weishiyong, tv_yishiyong, tv_yiguoqi;
		ImageView img_logo, tv_isvip, tv_league, iv_takeout, iv_delivery, iv_appointment;

	}

}
