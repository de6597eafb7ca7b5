/*
 * Shows one coupon belonging to the user and watches for it to be redeemed. onStart requests the
 * coupon detail each time the page becomes visible. CouponHandler receives the reply and passes
 * the Coupon to updateUI, which fills the views and shows one of three status badges. For an
 * unused coupon, updateUI starts a poll: looploadCheckResult sends a request, and
 * LoopLoadResultHandler either schedules another one three seconds later or, on a success reply,
 * stops the loop, shows the check dialog with the returned figures and switches the badge to used.
 * The flags isLoopTrue and isPolling are shared by these steps; they keep a second poll chain from
 * starting while one is active and let onDestroy stop the loop.
 */
package cn.torritra.plotwiki.ui.activity.services.coupon;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.domain.services.LinliCurrency;
import cn.torritra.plotwiki.domain.services.LinliCurrencyResponse;
import cn.torritra.plotwiki.domain.services.coupon.Coupon;
import cn.torritra.plotwiki.domain.services.coupon.CouponResponse;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.engine.handler.BaseDataHandler;
import cn.torritra.plotwiki.engine.handler.GetUserCouponDetailHandler;
import cn.torritra.plotwiki.ui.activity.other.WebViewActivity;
import cn.torritra.plotwiki.ui.activity.services.business.BusinessesActivity;
import cn.torritra.plotwiki.ui.activity.user.LoginActivity;
import cn.torritra.plotwiki.ui.activity.user.MyCouponActivity;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.DialogCheckCoupon;
import cn.torritra.plotwiki.ui.view.HeaderBarCoupon;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.ImageUtils;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.Tos;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;

/**
 * 我的优惠券详情页面
 */
public class MyCouponDetailActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * The id travels as the long extra "coupon_id", which onCreate reads back with a default of 0.
	 */
	public static void actionStart(Context context, long couponId){
		Intent intent =new Intent();
		intent.putExtra("coupon_id", couponId);
		intent.setClass(context, MyCouponDetailActivity.class);
		context.startActivity(intent);
	}
	
	private String TAG = "MyCouponDetailActivity";
	
	private TextView coupon_title;
	private TextView business_address;
	private ImageView business_logo;
	private TextView business_name;
	private TextView coupon_time;
	private TextView phone_hotline;
	private TextView coupon_detail;
	private TextView currency;
	private TextView coupon_limit;
	private TextView erweima_number;
	private ImageView erweima_logo;
	
	private ImageView status_yiguoqi;//已过期
	private ImageView status_weishiyong;//未使用
	private ImageView status_yishiyong;//已使用
	private HeaderBarCoupon headerbar;
	private TextView tomycoupon;
	
	private GetUserCouponDetailHandler mListener;
	
	private DialogCheckCoupon dialogCheckCoupon;
	
	/**
	 * These fields, with linli_sitename, are handed to the dialog in initView while they still
	 * hold their defaults (0 and null); the real figures reach the dialog later through setData.
	 */
	private long linli_currency;
	private long linli_user_currency;
	private String linli_sitename;
	
	private Coupon mCoupon;
	
	private RelativeLayout rl_coupon_business_info;
	
	/**
	 * Copied from the last loaded coupon by updateUI and read when the business row is tapped; it
	 * stays 0 until a detail load succeeds.
	 */
	private long business_id;
	
	private TextView linli_link_currency;//资费说明
	
	private TextView linli_link_mall;//邻里币商城
	
	private long coupon_id;
	
	private CouponHandler detailCouponHandler;
	
	private LoopLoadResultHandler loopLoadResultHandler;
	
	/**
	 * While true, poll replies may schedule further requests; a success reply and onDestroy clear
	 * it.
	 */
	private Boolean isLoopTrue=true;
	
	/**
	 * Set when updateUI starts a poll and cleared when the chain ends, so a reload in onStart does
	 * not start a second chain.
	 */
	private boolean isPolling=false;//轮询是否正在进行
	
	private AsyncHttpClient client;
	
	private SharedPreferences userInfoSP;
	
	private Handler mHandler;
	
	private Thread thread;
	
	/**
	 * Filled once in onCreate with coupon_id and reused for every poll request.
	 */
	private RequestParams loopparams=new RequestParams();
	
	private RequestHandle mRequestHandle;//加载数据的请求句柄
	
	private RequestHandle mRequestHandle_linlibi;//加载linlibi的请求句柄
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycoupon_detail);
		// The id must be in loopparams before any poll starts; a poll can only begin after the
		// detail request made in onStart has returned.
		coupon_id=getIntent().getLongExtra("coupon_id", 0);
		loopparams.put("coupon_id", coupon_id);
		MyDebugUtils.i("TAG", "onCreat coupon_id:"+coupon_id);
		// Both handlers hold this activity through a weak reference, so replies that arrive after
		// it has been garbage-collected are ignored.
		detailCouponHandler = new CouponHandler(this);
		loopLoadResultHandler=new LoopLoadResultHandler(this);
		client=HttpUtil.getClient();
		initView();
	}
	
	private void initView(){
		coupon_title  = (TextView) findViewById(R.id.coupon_title);
		business_address  = (TextView) findViewById(R.id.coupon_address);
		phone_hotline  = (TextView) findViewById(R.id.coupon_hotline);
		coupon_detail  = (TextView) findViewById(R.id.coupon_detail_content);
		business_logo = (ImageView) findViewById(R.id.coupon_image);
		coupon_time  = (TextView) findViewById(R.id.coupon_date);
		linli_link_currency   = (TextView) findViewById(R.id.linli_link_currency);
		// Html.fromHtml turns the <u> tag into an underline span, so the text reads as a link.
		linli_link_currency.setText(Html.fromHtml("<u>什么是邻里币？</u>"));
		linli_link_mall   = (TextView) findViewById(R.id.linli_link_mall);
		linli_link_mall.setText(Html.fromHtml("<u>邻里币商城？</u>"));
		currency   = (TextView) findViewById(R.id.coupon_currency);
		erweima_number  = (TextView) findViewById(R.id.coupon_detail_number);
		erweima_logo = (ImageView) findViewById(R.id.coupon_erweima_image);
		business_name  = (TextView) findViewById(R.id.coupon_business_name);
		headerbar  = (HeaderBarCoupon) findViewById(R.id.couponback);
		status_yiguoqi  = (ImageView) findViewById(R.id.detail_status_guoqi);
		status_weishiyong   = (ImageView) findViewById(R.id.detail_status_weiyong);
		status_yishiyong    = (ImageView) findViewById(R.id.detail_status_yiyong);
		headerbar.setTitle("优惠券详情");
		tomycoupon = (TextView) findViewById(R.id.headbar_to_mycoupon);
		tomycoupon.setOnClickListener(this);		
		//单击邻里币跳转连接
		linli_link_currency.setOnClickListener(this);
		//点击邻里币商城跳转商城页面
		linli_link_mall.setOnClickListener(this);
		dialogCheckCoupon=new DialogCheckCoupon(MyCouponDetailActivity.this, linli_sitename, linli_currency, linli_user_currency, UserSelectedAddress.siteurl);
		dialogCheckCoupon.requestWindowFeature(Window.FEATURE_NO_TITLE);
		rl_coupon_business_info = (RelativeLayout) findViewById(R.id.rl_coupon_business_info);
		rl_coupon_business_info.setOnClickListener(this);
	}
	
	@Override
	protected void onStart() {			
		super.onStart();
		// Runs on every return to the page, not only the first, so the coupon status is refreshed
		// after the user comes back from another screen.
		loadCouponData();//加载数据
	}
	
	/**
	 * 加载数据
	 */
	private void loadCouponData(){
		RequestParams params = new RequestParams();
		params.put("coupon_id", coupon_id);
		
		// The full URL is built only for the debug log; the request itself passes the base URL and
		// params to client.get.
		String url = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.Coupon.SECURITY_MYCOUPONDETAIL, params);
		MyDebugUtils.i(TAG, "访问优惠券详情:" + url);
		
		// The reply goes through BaseDataHandler to detailCouponHandler, which switches on
		// Constants codes; on success msg.obj is expected to be a CouponResponse.
		mRequestHandle = client.get(ApiUrls.Coupon.SECURITY_MYCOUPONDETAIL, params, new BaseDataHandler(this, detailCouponHandler, CouponResponse.class));
	}
	//轮询访问，是否优惠券被核销
	private void looploadCheckResult(){
		String url=AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.Coupon.GET_LINLINUMBER, loopparams);
		MyDebugUtils.i(TAG, "轮询访问是否核销优惠券:"+url);
		// Uses the shared loopparams; the replies go to loopLoadResultHandler, which decides
		// whether this method is called again.
		HttpUtil.get(ApiUrls.Coupon.GET_LINLINUMBER, loopparams, new BaseDataHandler(MyCouponDetailActivity.this, loopLoadResultHandler, LinliCurrencyResponse.class));
	}
	
	/**
	 * 更新UI
	 * @param coupon
	 */
	private void updateUI(Coupon coupon){
		// Stored first, so the business row opens the business of the coupon now on screen.
		business_id=coupon.getBusiness_id();
		coupon_title.setText(coupon.getTitle());
		business_name.setText(coupon.getBusiness_name());
		business_address.setText(coupon.getAddress());
		currency.setText(coupon.getCurrency()+"邻里币");
		phone_hotline.setText(coupon.getHot_line());
		coupon_detail.setText("使用说明："+coupon.getDescribe());
		String time=getTime(coupon.getStart_date(), coupon.getExpired_date());
		coupon_time.setText(time);
		erweima_number.setText(coupon.getCoupon_code());
		ImageUtils.displayImage(coupon.getLogo(), business_logo);
		ImageUtils.displayImage(coupon.getUrl(), erweima_logo);	
		
		
		
		// One badge is shown for each of the three known status strings; any other value, or null,
		// leaves the badges as they were.
		String statusString=coupon.getConsume_status();
		if(statusString!=null&&statusString.equals("未使用")){
			status_weishiyong.setVisibility(View.VISIBLE);
			status_yishiyong.setVisibility(View.GONE);
			status_yiguoqi.setVisibility(View.GONE);
		}else if(statusString!=null&&statusString.equals("已使用")){
			status_weishiyong.setVisibility(View.GONE);
			status_yishiyong.setVisibility(View.VISIBLE);
			status_yiguoqi.setVisibility(View.GONE);
		}else if(statusString!=null&&statusString.equals("已过期")){
			status_weishiyong.setVisibility(View.GONE);
			status_yishiyong.setVisibility(View.GONE);
			status_yiguoqi.setVisibility(View.VISIBLE);
		}
		// Polling starts only for an unused coupon and only when no chain is running; for example,
		// when onStart reloads the same unused coupon while a retry is pending, nothing new starts
		// here.
		if(statusString!=null&&statusString.equals("未使用")&&!isPolling){
		//如果未使用，则进行轮询判断是否核销
			isLoopTrue=true;
			isPolling=true;
			looploadCheckResult();
		}
		
	}

	@Override
	public void onClick(View v) {
		// A single Intent serves all branches; each case sets its own target class and extras.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.linli_link_currency:	
			intent.setClass(this, WebViewActivity.class);
			int whichEnvironment = 2;
			switch (whichEnvironment) {
			case 2:
				intent.putExtra("url", UserSelectedAddress.siteurl + "/ucenter/currency_strategy");
				break;
			default:
				MyDebugUtils.d(TAG, "访问地址："+UserSelectedAddress.siteurl + "/adminssll/ucenter/currency_strategy");
				intent.putExtra("url", UserSelectedAddress.siteurl + "/adminssll/ucenter/currency_strategy");
				break;
			}
			intent.putExtra("title", "邻里币");
			intent.putExtra("jump", false);
			intent.putExtra("ref", "entry");
			startActivity(intent);
			break;
		case R.id.linli_link_mall:
			intent.setClass(this, WebViewActivity.class);
			int whichEnvironment2 = 2;
			switch (whichEnvironment2) {
			case 2:
				intent.putExtra("url", UserSelectedAddress.siteurl + "/ucenter/currency_shop");
				break;
			default:
				intent.putExtra("url", UserSelectedAddress.siteurl + "/adminssll/ucenter/currency_shop");
				break;
			}
			intent.putExtra("title", "邻里币商城");
			intent.putExtra("jump", false);
			intent.putExtra("ref", "entry");
			startActivity(intent);
			break;
		case R.id.rl_coupon_business_info:
			// If the detail has not loaded yet, business_id is still 0.
			BusinessesActivity.actionStart(this, business_id);
			break;
		case R.id.headbar_to_mycoupon:
			if(UserLoginInfo.isLoginState){
				intent.setClass(this, MyCouponActivity.class);
				startActivity(intent);
			}else{
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 处理优惠券详情结果
	 *
	 */
	class CouponHandler extends Handler {
		
		/**
		 * Weak, so messages waiting in the queue do not keep the activity alive.
		 */
		private WeakReference<MyCouponDetailActivity> mReference;
		
		public CouponHandler(MyCouponDetailActivity activity) {
			mReference = new WeakReference<MyCouponDetailActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			MyCouponDetailActivity activity = mReference.get();
			if(activity == null){
				MyDebugUtils.e(TAG, "ACTIVITY不存在");
			}else{
				switch (msg.what) {
				case Constants.LOAD_DATA_SUCCESS://加载成功
					CouponResponse response = (CouponResponse) msg.obj;
					// Only an isSuccess of "1" counts as success; a reply with that flag but no
					// coupon is logged and ignored, and the views stay unchanged.
					if(response.getIsSuccess().equals("1")){
						Coupon coupon = response.getCoupon();
						if(coupon == null) {
							MyDebugUtils.e("CouponHandler", "mCoupon 为空");
							return;
						}
						activity.mCoupon = coupon;
						activity.updateUI(coupon);
					}else {
						Tos.show("加载失败,原因:" + response.getErrorMessage());
						MyDebugUtils.e(TAG, response.getErrorMessage());
					}
					break;
				case Constants.LOAD_DATA_CANCEL://关闭页面
					activity.finish();
					break;
				// A timeout sends the same detail request again at once.
				case Constants.LOAD_DATA_FAILED_TIMEOUT://重新加载
					loadCouponData();
					break;
				default:
					break;
				}
			}
		}
		
	}
	
	/**
	 * Static, so it reaches the activity only through mReference; it reads and writes the
	 * activity's private poll flags and views directly, which nesting allows.
	 */
	public static class LoopLoadResultHandler extends Handler {
		
		private WeakReference<MyCouponDetailActivity> mReference;
		
		public LoopLoadResultHandler(MyCouponDetailActivity activity) {
			mReference = new WeakReference<MyCouponDetailActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			final MyCouponDetailActivity mCouponDetailActivity = mReference.get();
			// Once isLoopTrue is cleared, every reply is ignored, including cancel and timeout
			// codes.
			if(mCouponDetailActivity != null && mCouponDetailActivity.isLoopTrue){
				LinliCurrencyResponse response=null;
				switch (msg.what) {
				case Constants.LOAD_DATA_FAILED://未核销：BaseDataHandler以131075送出isSuccess不为"1"的结果
				case Constants.LOAD_DATA_SUCCESS://加载成功
					MyDebugUtils.i("LinlibiHandler", "LOAD_DATA_SUCCESS");
					// The failure code falls through to this path, so a failed load and a success
					// code without isSuccess "1" both reach the retry branch below.
					response=(LinliCurrencyResponse) msg.obj;
					// Redemption is signalled by isSuccess "1"; anything else, including a null
					// obj, schedules the next poll.
					if(response!=null&&response.getIsSuccess().equals("1")){
						// The flags are cleared before the null check, so the loop ends even when
						// the reply carries no currency data.
						mCouponDetailActivity.isLoopTrue=false;
						mCouponDetailActivity.isPolling=false;
						LinliCurrency linliCurrency=response.getLinliCurrency();
						if(linliCurrency==null){
							MyDebugUtils.e("LoopLoadResultHandler", "linliCurrency 为空");
							return;
						}
						String site_name=linliCurrency.getSitename();
						long linli_currency = linliCurrency.getCurrency();
						long user_currency = linliCurrency.getUser_currency();
						// The dialog receives the site name and currency figures from this reply,
						// replacing the defaults it was built with.
						mCouponDetailActivity.dialogCheckCoupon.show();
						mCouponDetailActivity.dialogCheckCoupon.setData(site_name, linli_currency, user_currency);
						mCouponDetailActivity.status_weishiyong.setVisibility(View.GONE);
						mCouponDetailActivity.status_yishiyong.setVisibility(View.VISIBLE);
						mCouponDetailActivity.status_yiguoqi.setVisibility(View.GONE);
					}else{
						// The runnable is posted to this handler, so
						// removeCallbacksAndMessages(null) in onDestroy cancels a pending retry;
						// isLoopTrue is checked again because it may change during the 3000 ms
						// wait.
						postDelayed(new Runnable() {
							@Override
							public void run() {
								if (mCouponDetailActivity.isLoopTrue) {
									mCouponDetailActivity.looploadCheckResult();
								} else {
									// Ending the chain here lets a later updateUI start a new one.
									mCouponDetailActivity.isPolling=false;
								}
								
							}
						}, 3*1000);
					}
					break;
				case Constants.LOAD_DATA_CANCEL://关闭页面
					mCouponDetailActivity.finish();
					break;
				// A connection problem ends this poll chain; the next onStart starts a new one.
				case Constants.LOAD_DATA_FAILED_TIMEOUT:
					mCouponDetailActivity.isPolling=false;
					break;
				default:
					MyDebugUtils.i("LinlibiHandler", "default");
					break;
				}
			}
		}
	}
	
	/**
	 * Each date-time string is cut at its first space, and its dashes become slashes; for example
	 * "yyyy-MM-dd HH:mm" becomes "yyyy/MM/dd". A value with no space is used whole, and a null
	 * argument throws NullPointerException.
	 */
	public String getTime(String strTime1,String strTime2){
		String data1=strTime1.split(" ")[0].replace("-", "/");
		String data2=strTime2.split(" ")[0].replace("-", "/");
		return "时间："+data1+" - "+data2;
		
	}
	@Override
	protected void onDestroy() {		
		super.onDestroy();
		// isLoopTrue is cleared and both handler queues are emptied, so no queued reply or delayed
		// poll runs after the activity is destroyed.
		isLoopTrue=false;
		dialogCheckCoupon.dismiss();
		detailCouponHandler.removeCallbacksAndMessages(null);
		loopLoadResultHandler.removeCallbacksAndMessages(null);
	}
}
