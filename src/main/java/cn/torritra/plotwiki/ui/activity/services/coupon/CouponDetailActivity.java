/*
 * Shows one coupon's details and lets a logged-in user claim it. The coupon id arrives as an
 * intent extra, and onStart fetches the details each time the page starts. A static Handler then
 * fills the views, stores the business id and decides whether claiming is allowed. The claim
 * button either sends the user to login or requests a claim, whose reply goes to a second Handler.
 * That handler shows the outcome and, on success, moves to the claimed coupon's page after a
 * delay. Both handlers reach the page only through a WeakReference and drop messages once it is
 * gone.
 */
package cn.torritra.plotwiki.ui.activity.services.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.domain.services.coupon.CouponDetailData;
import cn.torritra.plotwiki.domain.services.coupon.CouponDetailDataResponse;
import cn.torritra.plotwiki.domain.services.coupon.CouponGetResultResponse;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.engine.handler.BaseDataHandler;
import cn.torritra.plotwiki.ui.activity.services.business.BusinessesActivity;
import cn.torritra.plotwiki.ui.activity.user.LoginActivity;
import cn.torritra.plotwiki.ui.activity.user.MyCouponActivity;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.HeaderBarCoupon;
import cn.torritra.plotwiki.ui.view.RoundedImageView;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.Tos;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;

/**
 * 优惠卷详情页
 *
 */
public class CouponDetailActivity extends BaseActivity implements
		View.OnClickListener {
	protected static final String TAG = "CouponDetailActivity";
	private long coupon_id;
	private long business_id;
	private TextView tomycoupon;
	private RoundedImageView business_logo;
	private TextView business_name;
	private TextView hot_line;
	private TextView address;
	private TextView coupon_time;
	private TextView coupon_title;
	private TextView coupon_limit_number;
	private TextView coupon_allownumber;
	private TextView coupon_description;
	private HeaderBarCoupon headerBar;
	private Button coupon_submit;
	private LinearLayout rl_coupon_detail_business_info;
	private RelativeLayout get_result_rl;
	private TextView get_result_tv;
	/**
	 * BaseDataHandler posts parsed replies to these two handlers, one for details and one for
	 * claims.
	 */
	private CouponLoadHandler couponLoadHandler = new CouponLoadHandler(this);
	private CouponGetHandler couponGetHandler = new CouponGetHandler(this);
	/**
	 * Starts true so the button works before data arrives. It is cleared when the server reports
	 * no claims left, and set again when a logged-in user has claims left.
	 */
	private Boolean allow_receive = true;
	/**
	 * Id returned by a successful claim; 0 makes the delayed step hide the banner instead of
	 * navigating.
	 */
	private long recive_coupon_id;

	/**
	 * @param couponId
	 *            优惠券id
	 */
	public static void actionStart(Context context, long couponId) {
		Intent intent = new Intent();
		intent.putExtra("coupon_id", couponId);
		intent.setClass(context, CouponDetailActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_coupondetail5);
		// A missing extra gives 0, which is still sent as the query parameter.
		coupon_id = getIntent().getLongExtra("coupon_id", 0);
		initView();
		initListener();
	}

	/**
	 * 初始化id
	 */
	private void initView() {
		headerBar = (HeaderBarCoupon) findViewById(R.id.coupon_detail_headerbar);
		headerBar.setTitle("优惠券");
		tomycoupon = (TextView) findViewById(R.id.headbar_to_mycoupon);
		coupon_description = (TextView) findViewById(R.id.coupon_detail_description_tv);
		coupon_time = (TextView) findViewById(R.id.coupon_detail_time_tv);
		coupon_title = (TextView) findViewById(R.id.coupon_detail_title_tv);
		coupon_limit_number = (TextView) findViewById(R.id.coupon_detail_limit_number_tv);// 最多使用张数
		coupon_allownumber = (TextView) findViewById(R.id.coupon_detail_allownumber);// 还可以领取张数
		coupon_submit = (Button) findViewById(R.id.coupon_detail_coupon_btn);
		business_name = (TextView) findViewById(R.id.coupon_detail_business_name_tv);
		hot_line = (TextView) findViewById(R.id.coupon_detail_business_phone_tv);
		address = (TextView) findViewById(R.id.coupon_detail_business_addr_tv);
		business_logo = (RoundedImageView) findViewById(R.id.coupon_detail_business_logo_iv);
		rl_coupon_detail_business_info = (LinearLayout) findViewById(R.id.rl_coupon_detail_business_info);
		get_result_rl = (RelativeLayout) findViewById(R.id.coupon_detail_result_rl);
		get_result_tv = (TextView) findViewById(R.id.coupon_detail_result_tv);
	}

	private void initListener() {
		get_result_rl.setOnClickListener(this);
		tomycoupon.setOnClickListener(this);
		rl_coupon_detail_business_info.setOnClickListener(this);
		coupon_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The button does nothing while allow_receive is false, and a logged-out user is sent to
		// login instead of claiming.
		case R.id.coupon_detail_coupon_btn:
			if (allow_receive) {
				if (!UserLoginInfo.isLoginState) {
					Intent intent = new Intent();
					intent.setClass(this, LoginActivity.class);
					startActivity(intent);
					break;
				} else {
					loadCouponGetResult();
				}

			}

			break;
		case R.id.rl_coupon_detail_business_info:
			// business_id stays 0 until the coupon details have loaded.
			BusinessesActivity.actionStart(this, business_id);
			break;
		case R.id.headbar_to_mycoupon:
			Intent intent = new Intent();
			if (!UserLoginInfo.isLoginState) {
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
				break;
			} else {
				intent.setClass(this, MyCouponActivity.class);
				startActivity(intent);
				break;
			}
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Loading here rather than in onCreate refreshes the claim state whenever the page returns
		// to the front, for example after logging in from it.
		loadCouponData();
	}

	/**
	 * 加载优惠券信息
	 */
	private void loadCouponData() {
		RequestParams params = new RequestParams();
		// The same coupon id is used for the details request and the claim request.
		params.put("coupon_id", coupon_id);
		String url = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.Coupon.GET_COUPONS,
				params);
		MyDebugUtils.i("请求优惠券信息", url);
		HttpUtil.get(url, new BaseDataHandler(this, couponLoadHandler,
				CouponDetailDataResponse.class));
	}

	/**
	 * 加载领取优惠券结果
	 */
	private void loadCouponGetResult() {
		RequestParams params = new RequestParams();
		params.put("coupon_id", coupon_id);
		String url = AsyncHttpClient.getUrlWithQueryString(false,
				ApiUrls.Coupon.SECURITY_ADD_COUPONS, params);
		MyDebugUtils.i("请求领取优惠券结果", url);
		// BaseDataHandler parses the reply into CouponGetResultResponse and passes it to
		// couponGetHandler.
		HttpUtil.get(url, new BaseDataHandler(this, couponGetHandler,
				CouponGetResultResponse.class));
	}

	/**
	 * 领取优惠券结果 处理器
	 * 
	 */
	private static class CouponGetHandler extends Handler {
		/**
		 * A weak reference, so a late message does not keep a destroyed page in memory;
		 * handleMessage returns early once it is cleared.
		 */
		private final WeakReference<CouponDetailActivity> activityRef;

		public CouponGetHandler(CouponDetailActivity activity) {
			activityRef = new WeakReference<CouponDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final CouponDetailActivity activity = activityRef.get();
			if (activity == null) {
				MyDebugUtils.e(TAG, "CouponGetActivity 已经被回收");
				return;
			}

			// Both message codes share one branch, so the outcome is taken from the response's
			// isSuccess, not from msg.what.
			switch (msg.what) {
			// 领取被拒：BaseDataHandler以131075送出isSuccess不为"1"的结果
			case Constants.LOAD_DATA_FAILED:
			// 数据加载成功
			case Constants.LOAD_DATA_SUCCESS:
				MyDebugUtils.i(TAG, "LOAD_DATA_SUCCESS");
				CouponGetResultResponse response = (CouponGetResultResponse) msg.obj;
				// A null response ends the branch with no visible change.
				if (response != null) {
					if (response.getIsSuccess().equals("1")) {
						activity.get_result_tv.setText("领取成功√");
						activity.get_result_rl.setVisibility(View.VISIBLE);
						activity.recive_coupon_id = response.getCoupon_id();
						// After 2200 ms the page opens the claimed coupon's detail and closes
						// itself. The runnable re-reads the reference and skips if the page was
						// collected or is finishing.
						postDelayed(new Runnable() {

							@Override
							public void run() {
								final CouponDetailActivity page = activityRef.get();
								if (page == null || page.isFinishing()) {
									return;
								}
								if (page.recive_coupon_id != 0) {
									MyCouponDetailActivity.actionStart(page,
											page.recive_coupon_id);
									page.finish();
								} else {
									page.get_result_rl
											.setVisibility(View.GONE);
								}

							}
						}, 2200);
					} else {
						activity.get_result_tv.setText("领取失败 >_<");
						activity.get_result_rl.setVisibility(View.VISIBLE);
						// Shows the server's error text in addition to the failure banner.
						Tos.show(response.getErrorMessage());
					}

				}
				break;
			default:
				break;
			}

		}
	}

	/**
	 * 加载优惠券数据处理类
	 * 
	 */
	private static class CouponLoadHandler extends Handler {
		private final WeakReference<CouponDetailActivity> activityRef;

		public CouponLoadHandler(CouponDetailActivity activity) {
			activityRef = new WeakReference<CouponDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final CouponDetailActivity activity = activityRef.get();
			if (activity == null) {
				MyDebugUtils.e(TAG, "CouponDetailActivity 已经被回收");
				return;
			}

			switch (msg.what) {
			// 数据加载成功
			case Constants.LOAD_DATA_SUCCESS:
				MyDebugUtils.i(TAG, "LOAD_DATA_SUCCESS");
				CouponDetailDataResponse response = (CouponDetailDataResponse) msg.obj;
				CouponDetailData couponData = response.getCoupon();
				// A reply without a coupon stops here, leaving the views as laid out.
				if (couponData == null) {
					MyDebugUtils.e("CouponLoadHandler", "couponData 为空");
					break;
				}
				int receive_count = couponData.getReceive_count();
				// A count of 0 disables the button and shows the server's message, or a default
				// when it is empty. Otherwise the remaining count is shown in red, worded per user
				// when logged out and as claims left when logged in.
				if (receive_count == 0) {
					activity.allow_receive = false;
					activity.coupon_submit.setEnabled(false);
					String tv_receive_msg = couponData.getReceive_message();
					if (!tv_receive_msg.equals("")) {
						activity.coupon_allownumber.setText(tv_receive_msg);
					} else {
						activity.coupon_allownumber.setText("已达领取上限");
					}

					activity.coupon_submit.setTextColor(activity.getResources()
							.getColor(R.color.txt));
				} else if (!UserLoginInfo.isLoginState) {
					activity.coupon_allownumber.setText(Html
							.fromHtml("<font color='#353535'>每个用户可领取"
									+ "<font color='#d53920'>" + receive_count
									+ "</font>"
									+ "<font color='#353535'>张"));

				} else {
					activity.allow_receive = true;
					activity.coupon_allownumber.setText(Html
							.fromHtml("<font color='#353535'>还可以领取"
									+ "<font color='#d53920'>" + receive_count
									+ "</font>"
									+ "<font color='#353535'>张"));
				}
				// Saved so the business-info row opens the matching business.
				activity.business_id = couponData.getBusiness_id();
				activity.coupon_title.setText(couponData.getTitle());
				String time = activity.getTime(couponData.getStart_date(),
						couponData.getExpired_date());
				activity.coupon_time.setText(time);
				activity.coupon_description.setText("使用说明："
						+ couponData.getDescribe());
				activity.business_name.setText(couponData.getBusiness_name());
				activity.hot_line.setText(couponData.getHot_line());
				activity.address.setText(couponData.getAddress());
				ImageLoader.getInstance().displayImage(couponData.getLogo(),
						activity.business_logo);
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Keeps each timestamp's text before its first space and swaps "-" for "/". For example,
	 * "aa-bb-cc 10:00" and "dd-ee-ff 10:00" give "时间：aa/bb/cc - dd/ee/ff".
	 */
	public String getTime(String startTime, String endTime) {
		String startTemp[] = startTime.split(" ");
		String start = startTemp[0].replace("-", "/");
		String endTemp[] = endTime.split(" ");
		String end = endTemp[0].replace("-", "/");

		return "时间：" + start + " - " + end;
	}
}
