/*
 * Shows one group-buy product with the product id taken from the launching Intent. The screen
 * includes price, remaining days, description HTML, shop info, phone numbers, a chat entry and a
 * static map image. onCreate injects the views, wires the share button and sizes the main image.
 * It then shows a blocking progress dialog and fetches the detail. GbItemDetailJsonResponseHandler
 * fills the views and sets `product_id`, `business_id`, `overtime` and `username`, which the click
 * handlers read later. Before the response arrives these fields still hold their defaults. The buy
 * button adds one unit to the cart and opens the cart screen. onStart refreshes the cart badge
 * count.
 */
package cn.torritra.plotwiki.ui.activity.services.groupbuy;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.domain.services.business.BusinessOwner;
import cn.torritra.plotwiki.domain.services.shoppingcart.ShoppingCartResponse;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.engine.ShoppingCartEngine;
import cn.torritra.plotwiki.engine.handler.AddShopCartResponseHandler;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;
import cn.torritra.plotwiki.ui.activity.other.MapShowActivity;
import cn.torritra.plotwiki.ui.activity.services.order.ShoppingCartActivity;
import cn.torritra.plotwiki.ui.activity.user.LoginActivity;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.HeaderBusinessBar5;
import cn.torritra.plotwiki.ui.view.ScrollViewWithMapView;
import cn.torritra.plotwiki.utils.CountUtils;
import cn.torritra.plotwiki.utils.HtmlUtil;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.ImageUtils;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.PubUtil;
import cn.torritra.plotwiki.utils.ShareUtil;
import cn.torritra.plotwiki.utils.Tos;
import cn.torritra.plotwiki.utils.ViewInjectUtil;

import com.annotation.ViewInject;
import com.baidu.mapapi.model.LatLng;
import com.chatui.activity.ChatActivity;
import com.chatui.db.UserDao;
import com.chatui.domain.User;
import com.chatui.utils.EMGetUserInfoUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupBuyDetailActivity extends BaseActivity {

	protected static final String TAG = "GroupBuyDetailActivity";

	@ViewInject(id = R.id.scrollView)
	private ScrollViewWithMapView scrollView;

	@ViewInject(id = R.id.hd_groupbuy)
	private HeaderBusinessBar5 header;

	@ViewInject(id = R.id.tv_groupbuy_bottom_buy)
	private TextView buyNowButton;

	@ViewInject(id = R.id.shopcart_item_num)
	private TextView shopcartItemNum;

	private ProgressDialog progressDialog;

	@ViewInject(id = R.id.ll_content)
	private LinearLayout ll_content;

	@ViewInject(id = R.id.item_iv)
	private ImageView itemImg;

	@ViewInject(id = R.id.support)
	private TextView support;

	@ViewInject(id = R.id.pname_tv)
	private TextView pnameTxv;

	@ViewInject(id = R.id.tv_origin_price)
	private TextView originPriceTxv;

	@ViewInject(id = R.id.tv_new_price)
	private TextView newPriceTxv;

	@ViewInject(id = R.id.status_tv)
	private TextView itemStatus;

	@ViewInject(id = R.id.gb_detail_webview)
	private WebView detail_webView;

	@ViewInject(id = R.id.shopiv)
	private ImageView shopImg;

	@ViewInject(id = R.id.shopname)
	private TextView shopNameTxv;

	@ViewInject(id = R.id.shopaddress)
	private TextView shopAddrTxv;

	@ViewInject(id = R.id.map_img)
	private ImageView map_img;

	@ViewInject(id = R.id.consumption_detail)
	private TextView consumptionDetailTxv;

	@ViewInject(id = R.id.callphone)
	private TextView callPhoneButton;

	@ViewInject(id = R.id.rl_business_bottom_groupbuy_kf)
	private View rl_business_bottom_groupbuy_kf;

	@ViewInject(id = R.id.chatentry)
	private ImageView chatEntryImg;

	/**
	 * Filled from the detail response; the buy button sends it, so it stays 0 until loading
	 * succeeds.
	 */
	private long product_id;
	/**
	 * Filled from the response and used by the share action; still 0 if share is tapped before the
	 * detail has loaded.
	 */
	private long business_id = 0;
	/**
	 * Set to true once the expiry date is found to be past; the buy button then ignores clicks.
	 */
	private Boolean overtime = false;// 商品是否过期
	/**
	 * Chat contact name, set only when the shop owner has a non-empty chat id.
	 */
	private String username;

	private HeaderBusinessBar5 header_businessbar;
	private View poprootview;
	private TextView mineshare;

	/**
	 * With FLAG_ACTIVITY_CLEAR_TOP, an instance of this screen already in the task is brought
	 * forward and the activities above it are closed.
	 */
	public static void activityStart(Context context, long id) {
		Intent intent = new Intent(context, GroupBuyDetailActivity.class);
		intent.putExtra("id", id);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * Same launch, but the back stack is left as it is.
	 */
	public static void activityStartWithoutClear(Context context, long id) {
		Intent intent = new Intent(context, GroupBuyDetailActivity.class);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupbuydetail);
		// 首先注入全部控件
		ViewInjectUtil.inject(this);
		// Falls back to -1 when the Intent has no "id" extra; that value is still sent to the
		// server.
		long id = getIntent().getLongExtra("id", -1);
		buyNowButton = (TextView) findViewById(R.id.tv_groupbuy_bottom_buy);
		// Same view id as the injected `header`, so both fields refer to one bar; this one
		// supplies the share popup.
		header_businessbar = (HeaderBusinessBar5) findViewById(R.id.hd_groupbuy);
		// 获取顶栏分享按钮
		poprootview = header_businessbar.getPopView();
		mineshare = (TextView) poprootview
				.findViewById(R.id.tv_pop_business_mineshare);
		mineshare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Shares using `business_id`, so the shop id is only correct once the detail
				// response has been handled.
				new ShareUtil(GroupBuyDetailActivity.this, null, "", "", "", business_id).shareAll(getResources());
			}
		});
		
		
		
		header.setTitle("团购");
		// 按屏幕宽度和固定宽高比设置imageview大小
		float height = 264 * MyApplication.width / 420f;
		RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(MyApplication.width, (int) height);

		itemImg.setLayoutParams(para);

		// Returning false leaves the touch unconsumed, so the WebView still handles it as usual.
		detail_webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// 初始化progressDialog
		initProgressDialog();

		loadData(id);
		buyNowButton.setOnClickListener(new View.OnClickListener() {// 立即购买

					@Override
					public void onClick(View v) {
						if (overtime == true){
							
						} else {
							// A user who is not logged in is sent to the login screen and no cart
							// request is made.
							if (!UserLoginInfo.isLoginState) {
								LoginActivity.actionStart(GroupBuyDetailActivity.this);
							} else {
								RequestParams params = new RequestParams();
								params.put("id", product_id);
								// Always adds a quantity of one; on success the user goes straight
								// to the cart.
								params.put("quantity", 1);
								params.put("cart_type", 40);
								String url = AsyncHttpClient
										.getUrlWithQueryString(false, ApiUrls.ShoppingCart.SECURITY_ADD_SHOPPINGCART,
												params);
								MyDebugUtils.i("url", url);
								// The parameters are already in the URL's query string, so only
								// the URL is passed.
								HttpUtil.get(url, new AddShopCartResponseHandler(
										new AddShopCartResponseHandler.AddShopCartCallBack() {
											@Override
											public void onSuccess() {
												ShoppingCartActivity
														.actionStart(GroupBuyDetailActivity.this);
											}
	
											@Override
											public void onFail(String failMag) {
												Tos.show(failMag);
											}
										}));
							}
						}
					}
				});
	}

	private void initProgressDialog() {
		progressDialog = new ProgressDialog(this);
		// Touching outside does not close the dialog; back still cancels it, and cancelling closes
		// the whole screen.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		progressDialog.setMessage(getResources().getString(R.string.loading));
	}

	private void loadData(long id) {
		progressDialog.show();
		// The content stays hidden (but keeps its layout space) until a response arrives.
		ll_content.setVisibility(View.INVISIBLE);
		RequestParams params = new RequestParams();
		params.put("id", id);
		String url = AsyncHttpClient
				.getUrlWithQueryString(false, ApiUrls.GroupBuy.GB_GETDETAIL, params);
		MyDebugUtils.i(getClass().getSimpleName(), url);
		HttpUtil.get(url, new GbItemDetailJsonResponseHandler());
	}

	private class GbItemDetailJsonResponseHandler extends BaseJsonHandler {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

			try {
				// The dialog is closed and the content shown before "isSuccess" is checked; the
				// failure branch then closes the screen anyway.
				progressDialog.dismiss();
				MyDebugUtils.i(getClass().getSimpleName(), response.toString());
				ll_content.setVisibility(View.VISIBLE);
				if ("1".equals(response.getString("isSuccess"))) {
					JSONObject product = response.getJSONObject("product");
					JSONObject p_business = product.getJSONObject("p_business");
					JSONObject p_detail = product.getJSONObject("p_detail");

					ImageUtils.displayImage(p_detail.getString("logo"), itemImg);
					String expiredTime = p_detail.getString("expired_time");
					// Whole days until expiry; a date that fails to parse yields 0, which counts
					// as not expired.
					int remainingtime = getRemainingDay(expiredTime);
					// Because the day count is truncated toward zero, 36 hours left gives 1 and 12
					// hours left gives 0, and both count as still active. An item 12 hours past
					// expiry also gives 0; only a full day past gives -1 and marks it expired.
					if(remainingtime >= 0){// 判断是否过期
						StringBuilder builder = new StringBuilder();
						builder.append("剩余").append(remainingtime).append("天")
						.append("\t ").append(p_detail.getInt("soldcount"))
						.append("人已购");
						itemStatus.setText(builder);
					} else {// 过期
						itemStatus.setText(expiredTime+"已过期");
						buyNowButton.setTextColor(getResources().getColor(R.color.text_black));
						buyNowButton.setBackgroundResource(R.color.text_nomal);
						overtime = true;
					}
					if (p_detail.getInt("allow_offline_pay") == 1) {
						support.setVisibility(View.VISIBLE);
					} else {
						support.setVisibility(View.GONE);
					}
					
					pnameTxv.setText(p_detail.getString("product_name"));

					originPriceTxv.setText("" + p_detail.getDouble("old_price"));
					// ORs in the strike-through flag so the paint's existing flags, such as
					// anti-aliasing, are kept.
					originPriceTxv.getPaint().setFlags(originPriceTxv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);// 加上删除线

					newPriceTxv.setText("" + p_detail.getDouble("current_price"));
					product_id = p_detail.getLong("product_id");

					String html = HtmlUtil.changeImgWidth(p_detail
							.getString("detail"));
					// Loads the description HTML after HtmlUtil adjusts its image widths, with no
					// base URL, so any relative links in it cannot resolve.
					detail_webView.loadDataWithBaseURL(null, html, "text/html",
							"utf-8", null);
					ImageUtils.displayImage(p_business.getString("logo"), shopImg);
					shopNameTxv.setText(p_business.getString("business_name"));
					shopAddrTxv.setText(p_business.getString("address"));
					
					business_id = p_business.getLong("business_id");
					consumptionDetailTxv.setText(p_detail
							.getString("consumption_hint"));
					final String hotLine = p_business.getString("hot_line");

					// The hotline string is split into separate numbers; the dialog lists them in
					// array order and PhoneListener dials the chosen index.
					final String[] phoneArray = PubUtil
							.getPhoneArray(hotLine);

					callPhoneButton.setText(hotLine);
					callPhoneButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							new AlertDialog.Builder(GroupBuyDetailActivity.this)
									.setTitle("拨打电话")
									.setItems(phoneArray,
											new PhoneListener(phoneArray))
									.create().show();
						}
					});
					Gson gson = new Gson();
					// Parses the nested "owner" object with Gson into a BusinessOwner, giving
					// access to its chat id, name and avatar.
					BusinessOwner owner = gson.fromJson(p_business.getJSONObject("owner")
							.toString(), BusinessOwner.class);
					// Chat counts as available only when the owner's chat id is non-empty.
					final Boolean isLoginIM = !TextUtils.isEmpty(owner.getEmid());//是否开通聊天
					if (isLoginIM) {
						User user = EMGetUserInfoUtil.createUser(owner.getId(),
								owner.getName(), owner.getAvatar(), owner.getEmid());
						// Stores the owner as a chat contact and keeps its username for the chat
						// entry below.
						UserDao.getInstance().saveContact(user);
						username = user.getUsername();
						ImageView iv_bottom_kf = (ImageView) rl_business_bottom_groupbuy_kf.findViewById(R.id.iv_bottom_kf);
						
						iv_bottom_kf.setImageResource(R.drawable.bottom_kf1);
					}

					rl_business_bottom_groupbuy_kf
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									MyDebugUtils.i(TAG, "点击联系店主");
									if (!UserLoginInfo.isLoginState) {
									} else {
										// Opens chat with the saved `username` when chat is
										// available; otherwise a toast says the shop has no
										// customer service.
										if (isLoginIM) {
											ChatActivity.actionStart(GroupBuyDetailActivity.this,
													username);
										} else {
											Tos.show("商家未开通客服服务");
										}
									}
								}
							});
					final LatLng latLng = new LatLng(p_business.getDouble("lat"),
							p_business.getDouble("lng"));

					final String title = p_business.getString("business_name");
					
					map_img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MapShowActivity.activityStart(GroupBuyDetailActivity.this, latLng.latitude, latLng.longitude, title);
						}
					});
					// The map size comes from the ImageView's current width and height at the
					// moment the response arrives.
					String mapUrl = getMapUrl(latLng);
					ImageUtils.displayImage(mapUrl, map_img);

				} else {
					// A non-"1" result shows "product not found" and closes the screen.
					Tos.show("找不到该商品~");
					finish();
				}
	
			} catch (JSONException e) {
				// A missing or mistyped key stops filling at that point; the content is already
				// visible, so it can show partly filled.
				e.printStackTrace();
			}

		}

		private String getMapUrl(LatLng mapLatLng) {
			// Longitude comes first, for example latitude 39.9 and longitude 116.4 give
			// "116.4,39.9".
			String location = mapLatLng.longitude + "," + mapLatLng.latitude; // 组成参数经度，维度

			StringBuilder builder = new StringBuilder();

			// Requests a Baidu static map centred on the shop with a marker on it at zoom 17.
			builder.append("http://api.map.baidu.com/staticimage?");
			builder.append("center=").append(location);
			builder.append("&markers=").append(location);
			builder.append("&zoom=").append(17);
			builder.append("&width=").append(map_img.getWidth());
			builder.append("&height=").append(map_img.getHeight());

			MyDebugUtils.d("mapUrl", builder.toString());

			return builder.toString();
		}

		/**
		 * Builds the same URL as getMapUrl, using String.format instead of a StringBuilder.
		 */
		private String getMapUrlNew(LatLng mapLatLng) {
			String location = mapLatLng.longitude + "," + mapLatLng.latitude; // 组成参数经度，维度

			String mapUrl = String
					.format("http://api.map.baidu.com/staticimage?center=%s&markers=%s&zoom=%d&width=%d&height=%d",
							location, location, 17, map_img.getWidth(),
							map_img.getHeight());

			return mapUrl;
		}
		
		// 获取剩余时间 天数
		private int getRemainingDay(String expired_time) {
			int remainingday = 0;
			// Parsed in the device's default time zone, so the server's expiry time is read as
			// local time.
			DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
			try {
				Date d1 = sdf.parse(expired_time);
				long currentTime = System.currentTimeMillis();
				// Milliseconds are converted to days by integer division, so partial days are
				// dropped; a past date gives a negative value once a full day has passed.
				remainingday = (int) ((d1.getTime()-currentTime)/1000/3600/24);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return remainingday;
		}

	}

	private class PhoneListener implements DialogInterface.OnClickListener {
		/**
		 * Holds the same array the dialog lists, so `which` indexes the number that was tapped.
		 */
		String[] phoneArray = null;

		public PhoneListener(String[] phoneArray) {
			this.phoneArray = phoneArray;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			PubUtil.call(GroupBuyDetailActivity.this, phoneArray[which]);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Refreshes the badge every time the screen is shown, including after returning from the
		// cart.
		fetchShopCartItemNum();
	}

	public void fetchShopCartItemNum() {
		// When not logged in no request is made and the badge keeps its current state.
		if (UserLoginInfo.isLoginState) {
			ShoppingCartEngine.getShoppingcartList(new ShoppingCartEngine.OnCallBack() {
				@Override
				public void success(JSONObject jsonObject) {
					Gson gson = new Gson();
					// Sums the cart contents through CountUtils; a total of 0 hides the badge, and
					// any other value shows it with the number.
					int num = CountUtils.totalCount(gson.fromJson(
							jsonObject.toString(), ShoppingCartResponse.class));
					if (num == 0) {
						shopcartItemNum.setVisibility(View.GONE);
					} else {
						shopcartItemNum.setVisibility(View.VISIBLE);
					}
					shopcartItemNum.setText("" + num);
				}

				@Override
				public void failed(String message) {

				}

				@Override
				public void finish() {

				}
			});

		}

	}
}
