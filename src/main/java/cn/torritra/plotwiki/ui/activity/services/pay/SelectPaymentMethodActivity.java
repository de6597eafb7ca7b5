/*
 * Lets the user pay one order by Alipay, WeChat or, when allowed, offline payment. onCreate reads
 * the order id and type, builds the views, then starts two independent requests: one for the order
 * detail, which fills in the amount, decides the offline option and stores orderDetail, and one
 * for the Alipay account parameters, which arrive through mHandler into the alipay_* fields. The
 * Alipay click reads both results, so it needs both requests to have succeeded first. Successful
 * Alipay and offline payments, the back key and a new intent with "toOrder" all pop back to the
 * main activity and open the order list followed by the order detail, while failed payments open
 * PayFailActivity.
 */
package cn.torritra.plotwiki.ui.activity.services.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.domain.services.order.Order;
import cn.torritra.plotwiki.domain.services.order.OrderResponse;
import cn.torritra.plotwiki.domain.services.pay.AliPayOrder;
import cn.torritra.plotwiki.domain.services.pay.PayInfo;
import cn.torritra.plotwiki.domain.services.pay.PayResult;
import cn.torritra.plotwiki.domain.services.shoppingcart.ShoppingCartItem;
import cn.torritra.plotwiki.engine.OrderEngine;
import cn.torritra.plotwiki.engine.PayEngine;
import cn.torritra.plotwiki.engine.handler.AliPayHelper;
import cn.torritra.plotwiki.engine.handler.BaseDataCallBack;
import cn.torritra.plotwiki.engine.handler.GetPayHandler;
import cn.torritra.plotwiki.ui.activity.MainActivity_v4;
import cn.torritra.plotwiki.ui.activity.services.order.DetailOrderActivity;
import cn.torritra.plotwiki.ui.activity.services.order.MyOrderListActivity;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.CustomProgress;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.utils.ActivityUtils;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.PackageUtils;
import cn.torritra.plotwiki.utils.Tos;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.Header;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择支付的方式
 * <ul>
 * <li> + 需要传递来的订单类型：用于判断支付方式是否包含货到付款的选项
 * <li> + 需要传递来的订单号
 * <li> + 支付完成后，跳转订单列表和订单详情
 * </ul>
 */
public class SelectPaymentMethodActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_select_alipay,rl_select_offline;
	/**
	 * Declared as a plain View because only its visibility and click listener are used.
	 */
	private View rl_select_wechatpay;
	
	private TextView tv_paymentMoney;// 待支付金额
	private Order orderDetail ;// 订单详情
	
	private long orderId;
	private int order_type;
	private final static String TAG = SelectPaymentMethodActivity.class.getSimpleName();
	/**
	 * Replaced wholesale by the list carried in the handler message.
	 */
	private List<PayInfo> tempList = new ArrayList<PayInfo>();
	private List<PayInfo> list_pay = new ArrayList<PayInfo>();
	/**
	 * Created and shown in initView, shown again in loadData, and dismissed in each callback
	 * outcome of the order and offline-pay requests.
	 */
	private CustomProgress dialog_loading;
	// 支付宝参数
	private String alipay_seller;
	/**
	 * Null until AccountHandler handles the message carrying PayInfo; passed to AliPayHelper on
	 * the Alipay click.
	 */
	private String alipay_partner;
	private String alipay_private_key;
	
	private ProgressDialog progressDialog;
    /**
     * Must exist before loadAliPay runs, because GetPayHandler is built around it.
     */
    private Handler mHandler;
    /**
     * Created on first use in loadAliPay and reused after that.
     */
    private GetPayHandler mListener;
	
    
    // 微信支付IWXAPI 是第三方app和微信通信的openapi接口
 	private IWXAPI api;
	
	
	/**
	 * 启动方式
	 * @param context 上下文
	 * @param orderId 订单编号
	 * @param order_type 订单类型
	 */
	public static void actionStart(Context context, long orderId,int order_type) {
		Intent intent = new Intent();
		intent.setClass(context, SelectPaymentMethodActivity.class);
		// The extra keys must match those read in getIntentData.
		intent.putExtra("orderId", orderId);
		intent.putExtra("order_type", order_type);

		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_payment_method);
		MyDebugUtils.i(TAG, "onCreate");
		// The handler is created first, and getIntentData runs before initView so that order_type
		// is already set when the offline row's visibility is decided.
		mHandler = new AccountHandler();
		//1.获取页面的intent数据
		getIntentData();
		//2.初始化控件
		initView();
		//3.各种数据加载到界面
		loadData();	
		//4.初始化监听器
		initListener();
		
		// 加载支付宝的信息
		loadAliPay();

		
	}

	/**
	 * 加载控件的监听器
	 */
	private void initListener() {

		/** 支付方式设置 */
		rl_select_alipay.setOnClickListener(this);
		
		rl_select_wechatpay.setOnClickListener(this);
		
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		
		// The offline row is hidden for order types other than 40; it can also be hidden once the
		// order detail arrives, and it only gets a click listener when allow_offline_pay is
		// non-zero.
		rl_select_offline = (RelativeLayout) findViewById(R.id.rl_select_offline);
		
		rl_select_alipay = (RelativeLayout) findViewById(R.id.rl_select_alipay);
		
		// 微信支付
		rl_select_wechatpay = findViewById(R.id.rl_select_wechatpay);
		
		tv_paymentMoney = (TextView) findViewById(R.id.tv_paymentMoney);
		
		HeaderBar hb_selectMethod = (HeaderBar) findViewById(R.id.hb_selectMethod);
		hb_selectMethod.setTitle("支付方式");
		
		// createAndShow already displays the dialog; loadData calls show() again on the same
		// instance.
		dialog_loading = CustomProgress.createAndShow(SelectPaymentMethodActivity.this, "加载中...", false, null);
		
		
		// 是否支持货到付款
		if(order_type != 40){
			// 非跑腿类服务
			rl_select_offline.setVisibility(View.GONE);
		}
		
		//判断是否安装微信
		if (PackageUtils.checkApplication(this, "com.tencent.mm")) {
			// The WeChat row is visible only when PackageUtils reports the WeChat package as
			// installed.
			rl_select_wechatpay.setVisibility(View.VISIBLE);
		} else {
			rl_select_wechatpay.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 加载数据
	 */
	private void loadData() {
		
		dialog_loading.show();
		
		OrderEngine.getOrderDetail(orderId, new BaseDataCallBack(new BaseDataCallBack.OnCallBack() {
					
					@Override
					public void timeOut() {
						dialog_loading.dismiss();
						Tos.show("结算失败,请检查您的网络");
					}
					
					@Override
					public void success(JSONObject jsonObject) {
						dialog_loading.dismiss();

						MyDebugUtils.i(TAG, jsonObject.toString());

						// The whole response is parsed into OrderResponse with Gson.
						OrderResponse res = new Gson().fromJson(jsonObject.toString(),
								OrderResponse.class);
						
						// orderDetail is stored before the success flag is checked, so it is set
						// even when isSuccess is not "1".
						orderDetail = res.getUserOrder() ;
						
						if (res.getIsSuccess().equals("1")) {
							/** 支付金额转成指定的模式样式  */
					         NumberFormat format = NumberFormat.getNumberInstance();
					         // With at most two fraction digits and no minimum, 12.5 shows as
					         // ¥12.5, and in a locale that groups with commas 1234.567 shows as
					         // ¥1,234.57.
					         format.setMaximumFractionDigits(2);
							
							double total_price = res.getUserOrder().getTotal_price();
							
							tv_paymentMoney.setText("￥"+ format.format(total_price));
							
							/** 判断是否允许离线支付  */
								if (orderDetail.getAllow_offline_pay() == 0) {
									// A value of 0 hides the row; any other value attaches
									// myOfflinePayClick.
									rl_select_offline.setVisibility(View.GONE);
								} else {
									/** 离线支付的处理  */
									rl_select_offline.setOnClickListener(new myOfflinePayClick()) ;
								}
							
							
						} else {
							MyDebugUtils.e(TAG, "订单信息获取失败"+res);
							Tos.show(res.getErrorMessage());
						}
					}
					
					@Override
					public void failed(String error) {
						dialog_loading.dismiss();
						Tos.show("结算失败,无法获取订单信息");
						
					}
					
					@Override
					public void finish() {
						
					}
				}));
		
	}
	
	
	/**
	 * 离线支付的处理
	 */
	class myOfflinePayClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			/** 显示提示对话框  */
			dialog_loading.show() ;
			
			// The order is submitted with the fixed values "ondoor" and "G".
			PayEngine.offlinePay(orderId, "ondoor", "G",  new BaseDataCallBack(new BaseDataCallBack.OnCallBack() {
				
				@Override
				public void timeOut() {
					dialog_loading.dismiss() ;
					Tos.show("提交失败,请检查您的网络");
				}
				
				@Override
				public void success(JSONObject jsonObject) throws JSONException {

					dialog_loading.dismiss() ;
					
					// Only "1" counts as success; any other value opens PayFailActivity and closes
					// this screen.
					if ("1".equals(jsonObject.getString("isSuccess"))) {
						/** 支付提交成功跳转订单列表  */
						// 关闭所有的活动页面
						ActivityUtils.popAllActivityUntilSpecify(MainActivity_v4.class);
						// 跳转订单列表
						MyOrderListActivity.actionStart(SelectPaymentMethodActivity.this);
						// 跳转订单详情
						DetailOrderActivity.actionStart(SelectPaymentMethodActivity.this, orderId);
						
					} else {
						// 完成失败
						PayFailActivity.activityStart(SelectPaymentMethodActivity.this, orderId);
						SelectPaymentMethodActivity.this.finish();
					}
					
				}
				
				@Override
				public void failed(String error) {
					dialog_loading.dismiss() ;
					Tos.show("提交失败,请稍后重试");
				}
				
				@Override
				public void finish() {
					
				}
			})) ;
			
			
		}
	}
	

	/**
	 * 获取intent传递过来的数据
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		// The defaults are -1 for a missing order id and -100 for a missing order type.
		orderId = intent.getLongExtra("orderId", -1);
		order_type = intent.getIntExtra("order_type", -100);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 支付宝支付
		case R.id.rl_select_alipay:
			// Builds the text shop name + "的" + item count + "件商品"; for three goods this gives
			// "…的3件商品".
			String body = orderDetail.getBname() + "的" + orderDetail.getGoods().size() + "件商品";
			String summary = summary(orderDetail);
			// String.valueOf on the total gives, for example, "20.0" for 20.
			String price = String.valueOf(orderDetail.getTotal_price());
			String out_trade_no = orderDetail.getSn();
			AliPayOrder order = new AliPayOrder(body,
					summary,
					price,
					out_trade_no);
			
			// The helper receives the order plus the partner, key and seller values loaded by
			// loadAliPay; success navigates to the order pages, and failure opens PayFailActivity
			// without closing this screen.
			new AliPayHelper(this, new AliPayHelper.OnPayResultListener() {
				
				@Override
				public void onPaySucceed(PayResult result) {
					// 成功跳转
					// 关闭所有的活动页面
					ActivityUtils.popAllActivityUntilSpecify(MainActivity_v4.class);
					// 跳转订单列表
					MyOrderListActivity.actionStart(SelectPaymentMethodActivity.this);
					// 跳转订单详情
					DetailOrderActivity.actionStart(SelectPaymentMethodActivity.this, orderId);
					
					
				}
				
				@Override
				public void onPayFailed(Exception exception) {
					// 失败
					PayFailActivity.activityStart(SelectPaymentMethodActivity.this, orderId);
				}
			},order,alipay_partner,alipay_private_key,alipay_seller).payFromServer();
			break;
		//微信支付
		case R.id.rl_select_wechatpay:	
			RequestParams wech_params = new RequestParams();
			wech_params.put("orderId", orderId);
			wech_params.put("tradeType", "APP");
			// The order id and the fixed trade type "APP" are appended as a query string to the
			// WeChat order URL.
			String wech_url = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.SHOPMAIL.WECHATBUY, wech_params);
			MyDebugUtils.i(TAG, "请求微信支付订单信息:"+ wech_url);
			// The row stays disabled until onFinish re-enables it, so repeated taps cannot start
			// overlapping requests.
			v.setEnabled(false);//点击后禁止使用
			Toast.makeText(this, "获取订单中...", Toast.LENGTH_SHORT).show();
			//发起请求并返回结果
			HttpUtil.getClient().get(wech_url, new JsonHttpResponseHandler(){//请求成功时调用
						@Override
						public void onSuccess(int statusCode,
								Header[] headers, JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							try {
								// A response without isSuccess, or with a value other than "1", is
								// only logged and the user gets no further message.
								if (response != null && response.has("isSuccess")) {
									if ("1".equals(response.getString("isSuccess"))) {
										// The response's appid, partnerid, prepayid, noncestr,
										// sign, timestamp and package values are copied onto the
										// PayReq, and the same appid is used to create and set up
										// the API object that sends it.
										api = WXAPIFactory.a(SelectPaymentMethodActivity.this, response.getString("appid"));
										api.a(response.getString("appid"));
										PayReq request = new PayReq();
										request.c = response.getString("appid");
										request.d = response.getString("partnerid");
										request.e = response.getString("prepayid");
										request.f= response.getString("noncestr");
										request.i = response.getString("sign");
										request.g = response.getString("timestamp");
										request.h = response.getString("package");
										MyDebugUtils.d(TAG, "正常调起支付");
										api.a(request);
									} else {
										MyDebugUtils.e(TAG, "返回错误"+ response.getString("errorMessage"));
									}
								} else {
									MyDebugUtils.e(TAG, "请求订单数据返回有错误");
								}

							} catch (Exception e) {
								// A missing key makes getString throw; the exception is caught and
								// only logged.
								MyDebugUtils.e(TAG, "异常：" + e.getMessage());
							}
						}
					   
				        //请求失败时调用
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable, errorResponse);
							// Network or HTTP failures are only logged.
							MyDebugUtils.e(TAG, "异常："+ throwable.getMessage());
						}
						//结束后调用
						@Override
						public void onFinish() {
							super.onFinish();
							// onFinish runs after either success or failure, so the row is
							// re-enabled in both cases.
							v.setEnabled(true);
						}});
			
			break;
		
		
		default:
			break;
		}
	}
	
	
	/**
	 * Receives the results that GetPayHandler posts for the account request; only the branch for
	 * 131074 changes state, and the others log or show a toast.
	 */
	class AccountHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 131076:
				MyDebugUtils.i(TAG, "Constants.LOAD_DATA_FINISH");
				break;
			case 39:
				MyDebugUtils.i(TAG, "Constants.NO_COLLECT_INFO");
				MyDebugUtils.i("没有信息啊", "没有商家数据");
				break;
			case 131075:
				Toast.makeText(getApplicationContext(), "数据加载失败,请检查网络", Toast.LENGTH_SHORT).show();
				break;
			case 131074:
				MyDebugUtils.i(TAG, "Constants.LOAD_DATA_SUCCESS");
				tempList = (List<PayInfo>) msg.obj;
				// Only the first PayInfo is used; an empty list makes get(0) throw
				// IndexOutOfBoundsException.
				PayInfo payInfo = tempList.get(0);
				alipay_partner=payInfo.getAlipay_partner();
				alipay_private_key=payInfo.getAlipay_private_key();
				alipay_seller=payInfo.getAlipay_seller();
				// handlerate writes the same three values into the same fields again.
				handlerate(alipay_partner,alipay_private_key,alipay_seller);	
				break;
			}
			
		}
		
	}
	
	

	/**
	 * 设置的返回值
	 * @param alipay_partner
	 * @param alipay_private_key
	 * @param alipay_seller
	 */
	private void handlerate(String alipay_partner, String alipay_private_key,
			String alipay_seller) {
		this.alipay_seller=alipay_seller;
		this.alipay_partner=alipay_partner;
		this.alipay_private_key=alipay_private_key;
		
	}
	
	/** 加载支付宝的内容  */
	private void loadAliPay(){
		
		RequestParams local_params = new RequestParams();
		local_params.put("order_id", orderId);
		if (mListener == null) {
			mListener = new GetPayHandler(mHandler);
		}
		// This composed URL is only logged; the request itself passes the base URL and the params
		// separately.
		String alipat_url = AsyncHttpClient.getUrlWithQueryString(false,ApiUrls.Pay.ACCOUNT, local_params);
		MyDebugUtils.i(TAG, "请求参数:"+alipat_url);
		HttpUtil.getClient().get(ApiUrls.Pay.ACCOUNT, local_params, mListener);	
		
	}
	/** 加载支付宝的相关参数 end */
	
	
	/**
	 * 概述(用于显示在支付宝快捷支付页面的)
	 */
	private String summary(Order order) {
		StringBuilder builder = new StringBuilder();
		// Each item becomes one line: its name, "，", the quantity, "件，小计", the product of price
		// and quantity, and then a newline.
		for (ShoppingCartItem item : order.getGoods()) {
			builder.append(item.getName());
			builder.append("，");
			builder.append(item.getQuantity());
			builder.append("件，小计");
			builder.append(item.getPrice() * item.getQuantity());
			builder.append("\n");
		}
		return builder.toString();
	}


	/**
	 * 针对系统的返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled; auto-repeat events from a held key are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			// This screen is closed before the stack is popped and the order pages are opened.
			finish();
			// 关闭所有的活动页面
			ActivityUtils.popAllActivityUntilSpecify(MainActivity_v4.class);
			// 跳转订单列表
			MyOrderListActivity.actionStart(SelectPaymentMethodActivity.this);
			// 跳转订单详情
			DetailOrderActivity.actionStart(SelectPaymentMethodActivity.this, orderId);

			return true;
		}
		// Other keys return false directly, without calling the superclass handler.
		return false;
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The order id comes from the field set in onCreate, not from the new intent, and
		// navigation happens only when "toOrder" is true.
		if(intent.getBooleanExtra("toOrder",false)){
			ActivityUtils.popAllActivityUntilSpecify(MainActivity_v4.class);
			// 启动订单列表和订单详情
			MyOrderListActivity.actionStart(SelectPaymentMethodActivity.this);
			DetailOrderActivity.actionStart(SelectPaymentMethodActivity.this, orderId);
		}
	}

}
