/*
 * Header bar that shows a station name and an address line, and opens a drop-down menu from its
 * more button. Each constructor inflates header_addr into itself. Then init finds the header views
 * and builds the popup from a separate layout, and initListener wires the button and the menu
 * items. Each time the menu opens, it reads the QR-code flag from the user-info SharedPreferences.
 * Every menu item dismisses the popup before starting its screen, and the post, cart and shop
 * items send a logged-out user to login first.
 */
package cn.torritra.plotwiki.ui.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.ui.activity.Neigbor.SiteActivity;
import cn.torritra.plotwiki.ui.activity.organization.OrganizationJoinActivity;
import cn.torritra.plotwiki.ui.activity.other.WebViewActivity;
import cn.torritra.plotwiki.ui.activity.services.order.ShoppingCartActivity;
import cn.torritra.plotwiki.ui.activity.shopmail.JoinShopBaseInfoActivity;
import cn.torritra.plotwiki.ui.activity.shopmail.ShopInputActivity;
import cn.torritra.plotwiki.ui.activity.user.LoginActivity;
import cn.torritra.plotwiki.utils.CommonUtils;
import cn.torritra.plotwiki.utils.DisplayUtil;

public class HeaderAddrBar extends LinearLayout implements View.OnClickListener{

	private TextView tv_header_main_station,tv_header_main_info;
	private ImageView iv_business_more;
	/**
	 * Drop-down menu built once in init and shown again on each tap of the more button.
	 */
	PopupWindow pwindow_mine;
	private ImageView iv_switch_open, iv_switch_close;
	Context context;
	/**
	 * Root of popupwindow_main_more, inflated with no parent so it can be the popup's content; the
	 * menu item views are looked up under it, not under this bar.
	 */
	private View poprootview;
	private TextView tv_pop_main_post;
	private TextView tv_pop_main_shopping_cart;
	private TextView tv_pop_main_scan_code;
	private TextView tv_pop_main_site;
	private ImageView iv_pop_main_scan_code;
	private String userid;
	private TextView tv_pop_main_merchants_settled;
	private TextView tv_pop_main_institution_settled;
	private TextView shopcartItemNum;
	private TextView headbar_business_title;
	private SharedPreferences userInfoSP;
	/**
	 * Read again from SharedPreferences on each menu open, so a changed setting shows the next
	 * time the menu is shown.
	 */
	private boolean isOpenQRCode;
	/**
	 * Popup section shown only while isOpenQRCode is set and the user is logged in.
	 */
	private LinearLayout ll_pop_main;
	/**
	 * This constructor calls initListener, so the menu button and popup items get their
	 * listeners when it is used.
	 */
	public HeaderAddrBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.header_addr, this, true);
		this.context = context;
		// init must run before initListener, because the listeners are set on views that init
		// looks up.
		init();
		initListener();
	}

	public HeaderAddrBar(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.header_addr, this, true);
		this.context = context;
		init();
		initListener();
	}

	public HeaderAddrBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.header_addr, this, true);
		this.context = context;
		init();
		initListener();
	}

	private void init() {
		tv_header_main_station = (TextView) findViewById(R.id.tv_header_main_station);
		tv_header_main_info = (TextView) findViewById(R.id.tv_header_main_info);
		iv_business_more = (ImageView) findViewById(R.id.iv_business_more);
		poprootview = LayoutInflater.from(context).inflate(R.layout.popupwindow_main_more, null);
		tv_pop_main_post = (TextView) poprootview.findViewById(R.id.tv_pop_main_post);
		tv_pop_main_shopping_cart = (TextView) poprootview.findViewById(R.id.tv_pop_main_shopping_cart);
		tv_pop_main_merchants_settled = (TextView) poprootview.findViewById(R.id.tv_pop_main_merchants_settled);
		tv_pop_main_institution_settled= (TextView) poprootview.findViewById(R.id.tv_pop_main_institution_settled);
		tv_pop_main_scan_code = (TextView) poprootview.findViewById(R.id.tv_pop_main_scan_code);
		iv_pop_main_scan_code = (ImageView) poprootview.findViewById(R.id.iv_pop_main_scan_code);
		tv_pop_main_site = (TextView) poprootview.findViewById(R.id.tv_pop_main_site);
		// Popup width is fixed at 132dp, converted to pixels for the screen density; its height
		// wraps the content.
		int width = DisplayUtil.dip2px(getContext(), 132);
		// focusable true lets the popup take key events while shown.
		pwindow_mine = new PopupWindow(poprootview, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pwindow_mine.setContentView(poprootview);
		// Together with the background drawable set below, a touch outside the popup closes it.
		pwindow_mine.setOutsideTouchable(true);
		// 使其聚集 （back按键的时候关闭popupwindow）
		pwindow_mine.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_null));
		ll_pop_main= (LinearLayout) poprootview.findViewById(R.id.ll_pop_main);

	}
	public void initListener(){
		// Listeners are attached only at run time, not when the view is drawn in the layout
		// editor.
		if(!isInEditMode()) {

			iv_business_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Shown 9dp below the more button; ll_pop_main is updated after the popup is
					// already on screen.
					pwindow_mine.showAsDropDown(iv_business_more, 0, DisplayUtil.dip2px(getContext(), 9));
					userInfoSP=MyApplication.getInstance().getUserinfoSharedPreferences();
					isOpenQRCode=userInfoSP.getBoolean("isOpenQRCode", false);
					// Example: flag true but logged out gives GONE; only when both are true is the
					// section visible.
					if(isOpenQRCode&&UserLoginInfo.isLoginState){
						ll_pop_main.setVisibility(View.VISIBLE);
					}else{
						ll_pop_main.setVisibility(View.GONE);
					}
				}

			});
			tv_pop_main_post.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pwindow_mine.dismiss();
					// Login is required only when the login flag is false and userid is empty;
					// otherwise a bundled asset form page opens in a web view titled for a new
					// post.
					if (!UserLoginInfo.isLoginState && CommonUtils.isStrEmpty(userid)) {
						LoginActivity.actionStart(context);
					} else {
						WebViewActivity.actionStart(context, "file:///android_asset/ssll-web/form.html", "发新帖");
					}
				}
			});
			tv_pop_main_shopping_cart.setOnClickListener(new View.OnClickListener() {
				// One Intent per listener, reused on every click; setClass replaces its target
				// each time.
				Intent intent=new Intent();
				@Override
				public void onClick(View v) {
					pwindow_mine.dismiss();
					if (!UserLoginInfo.isLoginState) { // 没有登陆，跳到登陆页面
						intent.setClass(context, LoginActivity.class);
						context.startActivity(intent);
					} else {
						intent.setClass(context, ShoppingCartActivity.class);
						context.startActivity(intent);
					}
				}
			});

			tv_pop_main_institution_settled.setOnClickListener(new View.OnClickListener() {
				Intent intent=new Intent();
				@Override
				public void onClick(View v) {
					pwindow_mine.dismiss();
					//无论用户是否登陆都可以申请
					intent.setClass(context, OrganizationJoinActivity.class);
					// FLAG_ACTIVITY_NEW_TASK lets the start succeed even when context is not an
					// Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
			tv_pop_main_merchants_settled.setOnClickListener(new View.OnClickListener() {
				Intent intent=new Intent();
				@Override
				public void onClick(View v) {
					pwindow_mine.dismiss();
					if(!UserLoginInfo.isLoginState){ //没有登陆跳转到登陆界面
						intent.setClass(context, LoginActivity.class);
						context.startActivity(intent);
					}else{
						intent.setClass(context,JoinShopBaseInfoActivity.class);
						// Only this branch adds the flag, but because the Intent is kept across
						// clicks, the flag stays on it for later clicks on either branch.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}
			});
			// Opens ShopInputActivity straight away, with no login check and a fresh Intent per
			// click.
			tv_pop_main_scan_code.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pwindow_mine.dismiss();
					Intent intent = new Intent();
					intent.setClass(context, ShopInputActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
			// Also opens without a login check, using a new Intent on each click.
			tv_pop_main_site.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pwindow_mine.dismiss();
					Intent intent = new Intent();
					intent.setClass(context, SiteActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});

		}
	}
	/**
	 * Works any time after construction, since init has already found the text view.
	 */
	public void setStationName(String stationname){
		tv_header_main_station.setText(stationname);
	}
	public void setAddr(String info){
		tv_header_main_info.setText(info);
	}


	@Override
	public void onClick(View v) {

	}

	public static final int REQUEST_CODE_JOIN =1;

}
