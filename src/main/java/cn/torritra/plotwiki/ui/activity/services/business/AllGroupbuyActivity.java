/*
 * Shows one business's group-buy items in a grid, with a bottom bar to contact the owner, open the
 * business details, or toggle a collection mark. onCreate reads the business id, chat id and user
 * name from the intent, then loadProductData requests page 1 of the group items. Its reply reaches
 * ProductHandler as a Message, and the handler refills mDatas, the list given to the grid adapter.
 * performLogin gates the actions that need a user. isCollected is shared by CollectClickListener
 * and the add and delete callbacks, which set it and redraw the bar through changeCollectStates.
 */
package cn.torritra.plotwiki.ui.activity.services.business;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.domain.services.groupbuy.GroupBuyItem;
import cn.torritra.plotwiki.domain.services.groupbuy.GroupBuyItemResponse;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.engine.handler.BaseDataHandler;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;
import cn.torritra.plotwiki.ui.activity.services.groupbuy.GroupBuyDetailActivity;
import cn.torritra.plotwiki.ui.activity.services.order.ShoppingCartActivity;
import cn.torritra.plotwiki.ui.activity.user.LoginActivity;
import cn.torritra.plotwiki.ui.adapter.GroupBuyGridAdapter;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.HeaderBusinessBar;
import cn.torritra.plotwiki.ui.view.PoiStar;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshGridView;
import cn.torritra.plotwiki.utils.CommonUtils;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.Tos;

import com.chatui.activity.ChatActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllGroupbuyActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code used with startActivityForResult when opening AddCommentActivity from onClick.
	 */
	private static final int FLAG_ADDCOMMENT = 5;//添加评论
	protected static final String TAG = "AllGroupbuyActivity";
	private TextView headbar_business_title;
	private TextView tv_business_addr,tv_business_phone,openinghours;
	private ImageView iv_businessLogo,iv_bottom_collect;
	private TextView tv_business_bottom_ditailinfo;
	private TextView tv_business_bottom_shop_collect;
	private View rl_business_bottom_shop_detail_btn;
	private View rl_business_bottom_shop_kf;
	private View view_business_bottom;
	private GridView gv_business_product;
	/**
	 * The same list object is handed to the adapter in initView; ProductHandler clears and refills
	 * it in place and then notifies the adapter.
	 */
	private List<GroupBuyItem> mDatas = new ArrayList<GroupBuyItem>();
	private GroupBuyGridAdapter adapter;
	private long business_id;
	/**
	 * Built during field initialization, before onCreate runs, so it already exists when
	 * loadProductData passes it to BaseDataHandler.
	 */
	private ProductHandler productHandler = new ProductHandler(this);
	private PoiStar mPoiStar;
	private String userid;
	private SharedPreferences userInfoSP;
	private AsyncHttpClient client;
	private HeaderBusinessBar header;
	/**
	 * Starts false and changes only through CollectClickListener and the add and delete callbacks;
	 * no request in this class reads the server's collection state.
	 */
	private boolean isCollected;
	private View rl_business_bottom_shop_collect;
	private String emid;
	private String username;

	public static void actionStart(Context context, long business_id,String emid,String username){
		Intent intent = new Intent();
		intent.putExtra("business_id",business_id);
		intent.putExtra("emid",emid);
		intent.putExtra("username",username);
		intent.setClass(context,AllGroupbuyActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_business_allproduct);
		client = HttpUtil.getClient();
		userInfoSP = MyApplication.getInstance().getUserinfoSharedPreferences();
		userid = userInfoSP.getString("userid", "");
		// 0 is the default for a missing extra; the check below treats it as a bad argument and
		// loads nothing.
		business_id = getIntent().getLongExtra("business_id",0);
		emid = getIntent().getStringExtra("emid");
		username = getIntent().getStringExtra("username");
		initView();
		initListener();
		if (business_id==0){
			Tos.show("参数错误");
			MyDebugUtils.e(TAG,"商家id为空");
		}else {
			// Only page 1 is ever requested; the page argument is not advanced anywhere in this
			// class.
			loadProductData(business_id,1);
		}
	}


	private void initView() {
		headbar_business_title=(TextView) findViewById(R.id.headbar_business_title);
		headbar_business_title.setText("全部团购");
		iv_businessLogo = (ImageView) findViewById(R.id.business_shop_logo);
		mPoiStar = (PoiStar) findViewById(R.id.star_b);
		// The pull-to-refresh view is used only to reach its inner GridView; no refresh listener
		// is set on it here.
		gv_business_product = ((PullToRefreshGridView) findViewById(R.id.pull_to_refresh_gridView)).getRefreshableView();
		adapter = new GroupBuyGridAdapter(this, mDatas);
		gv_business_product.setAdapter(adapter);

		view_business_bottom = findViewById(R.id.view_business_bottom);
		rl_business_bottom_shop_kf = view_business_bottom.findViewById(R.id.rl_business_bottom_shop_kf);
		rl_business_bottom_shop_detail_btn = view_business_bottom.findViewById(R.id.rl_business_bottom_shop_xq);
		tv_business_bottom_ditailinfo = (TextView) view_business_bottom.findViewById(R.id.tv_business_bottom_ditailinfo);
		tv_business_bottom_shop_collect = (TextView) view_business_bottom.findViewById(R.id.tv_business_bottom_shop_collect);
		rl_business_bottom_shop_collect = view_business_bottom.findViewById(R.id.rl_business_bottom_shop_collect);
		iv_bottom_collect = (ImageView) view_business_bottom.findViewById(R.id.iv_bottom_cx);
	}

	private void initListener() {
		gv_business_product.setOnItemClickListener(new GridViewClickListener());
		rl_business_bottom_shop_kf.setOnClickListener(this);
		rl_business_bottom_shop_detail_btn.setOnClickListener(this);
		// The collect area gets its own listener, while the contact and details views are routed
		// through onClick.
		rl_business_bottom_shop_collect.setOnClickListener(new CollectClickListener());
	}

	private void loadProductData(long bid,int page) {
		RequestParams params = new RequestParams();
		params.put("busid",""+bid);
		params.put("page",""+page);
		params.put("info","group");
		MyDebugUtils.i(TAG,"访问全部团购:"+AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.BUSINESS.GET_BUS_OUTDOOR, params));
		// ProductHandler expects the result as a Message whose obj is a GroupBuyItemResponse, with
		// what set to one of the Constants load codes.
		HttpUtil.getClient().get(ApiUrls.BUSINESS.GET_BUS_OUTDOOR,
				params, new BaseDataHandler(this, productHandler, GroupBuyItemResponse.class));
	}

	/**
	 * 检查登陆
	 * @return true 未登陆 false 已登陆
     */
	public boolean performLogin() {
		// Login opens only when both the static login flag is false and the stored userid is
		// empty. For example, isLoginState false with userid "42" returns false, and the caller
		// goes ahead.
		boolean flag= false;
		if(!UserLoginInfo.isLoginState && CommonUtils.isStrEmpty(userid)) {
			LoginActivity.actionStart(this);
			flag = true;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_add_business_comment:
				if (!performLogin()){
					Intent intent = new Intent();
					// The same extras AddCommentActivity.actionStart sets, with the type fixed to
					// "business", so its submit sends this business id.
					intent.putExtra("busId", business_id);
					intent.putExtra("type", "business");
					// 跳转到添加评论的界面
					intent.setClass(this, AddCommentActivity.class);
					startActivityForResult(intent, FLAG_ADDCOMMENT);
				}
				break;
			case R.id.iv_business_shopcart://点击购物车按钮
				if (!performLogin()){
					ShoppingCartActivity.actionStart(this);
				}
				break;
			case R.id.rl_business_bottom_shop_kf://点击联系店主按钮
				Boolean isContact = !TextUtils.isEmpty(emid);//--诺有环信ID则为true
				// A guest is sent straight to LoginActivity without performLogin. In the else
				// branch isLoginState is true, so performLogin returns false and the emid check
				// always runs.
				if (!UserLoginInfo.isLoginState) {//--游客状态导航
					Intent intent = new Intent();
					intent.setClass(this,LoginActivity.class);
					startActivity(intent);
				} else {//--已登录状态
					MyDebugUtils.i(TAG, "点击联系店主");
					if (!performLogin()) {
						if ( isContact) {
							// A non-empty emid only decides whether chat is offered; the chat
							// itself is opened with username.
							ChatActivity.actionStart(this, username);
						} else {
							Tos.show("商家未开通客服服务");
						}
					}
				}
				break;
			case R.id.rl_business_bottom_shop_xq://点击商家详情
				BusinessesActivity.actionStart(this,business_id);
				// fade_in applies to the screen being opened and anim_null to this one.
				overridePendingTransition(R.anim.fade_in, R.anim.anim_null);
				break;

		}
	}

	private void changeCollectStates() {
		// Selection, icon and label all follow isCollected: bottom_cx0 with "已收藏" when true,
		// bottom_cx with "收藏商家" when false.
		tv_business_bottom_shop_collect.setSelected(isCollected);
		if( isCollected) {
			iv_bottom_collect.setImageResource(R.drawable.bottom_cx0);
			tv_business_bottom_shop_collect.setText("已收藏");
		} else {
			iv_bottom_collect.setImageResource(R.drawable.bottom_cx);
			tv_business_bottom_shop_collect.setText("收藏商家");
		}
	}
	/**
	 * 取消收藏
	 */
	public void delCollection() {
		RequestParams params = new RequestParams();
		// The business id is sent as "bid" with type "business" in a GET query, the same pair
		// addCollection sends.
		params.put("bid", "" + business_id);
		params.put("type", "business");
		MyDebugUtils.i(TAG,"取消收藏"+ AsyncHttpClient.getUrlWithQueryString(false,ApiUrls.USER.SECURITY_DEL_COLLECT,params));
		HttpUtil.getClient().get(ApiUrls.USER.SECURITY_DEL_COLLECT, params, new BaseJsonHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// getString() throws JSONException when "isSuccess" is absent; the exception
					// is caught and logged, and the state goes back to collected.
					if( response.getString("isSuccess").equals("1") ) {
						// Only "1" sets the state here; any other value leaves isCollected as the
						// click left it, which is already false.
						isCollected =false;
						changeCollectStates();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					isCollected = true;
					changeCollectStates();
				}

			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable ex, JSONObject response) {
				super.onFailure(statusCode, headers, ex, response);
				MyDebugUtils.e(TAG, "" + response,ex);
				// A failed request restores the collected state that the click had cleared, and
				// redraws the bar.
				isCollected = true;
				changeCollectStates();
			}
		});
	}

	/**
	 * 添加收藏
	 */
	public void addCollection() {
		RequestParams params = new RequestParams();
		params.put("bid", "" + business_id);
		params.put("type", "business");
		MyDebugUtils.i(TAG,"添加收藏:"+ AsyncHttpClient.getUrlWithQueryString(false,ApiUrls.USER.SECURITY_ADD_COLLECT,params));
		HttpUtil.getClient().get(ApiUrls.USER.SECURITY_ADD_COLLECT, params, new BaseJsonHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// As in delCollection, a value other than "1" keeps the true that the click
					// already set.
					if( response.getString("isSuccess").equals("1") ) {
						isCollected =true;
						changeCollectStates();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply without isSuccess reverts to not collected.
					isCollected = false;
					changeCollectStates();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable ex, JSONObject response) {
				super.onFailure(statusCode, headers, ex, response);
				MyDebugUtils.e(TAG,""+response,ex);
				// A failed request clears the mark that the click had set.
				isCollected = false;
				changeCollectStates();
			}
		});
	}
	/**
	 * The state is flipped and redrawn before the request finishes. A reply with isSuccess "1"
	 * confirms the new state. A failed request puts the previous value back.
	 */
	class CollectClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// When performLogin returns true, the login screen has opened and nothing is toggled
			// or sent.
			if( !performLogin()) {
				if( isCollected) {
					isCollected=false;
					delCollection();
				} else {
					isCollected= true;
					addCollection();
				}
				// Redraws at once from the flipped value; the callbacks may redraw again when the
				// reply arrives.
				changeCollectStates();
			}
		}
	}
	private static class ProductHandler extends Handler {

		/**
		 * Weak, so a pending message does not keep a closed activity alive; handleMessage only
		 * logs when the referent has been cleared.
		 */
		private WeakReference<AllGroupbuyActivity> mReference;


		public ProductHandler(AllGroupbuyActivity allGroupbuyActivity) {
			mReference = new WeakReference<>(allGroupbuyActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			AllGroupbuyActivity mActivity = mReference.get();
			if (mActivity==null){
				MyDebugUtils.e(TAG,"ACTIVITY不存在");
			}else {
				switch (msg.what) {
					// Message code LOAD_DATA_SUCCESS carries a GroupBuyItemResponse in msg.obj. A null object
					// is reported as a refresh failure.
					case Constants.LOAD_DATA_SUCCESS:
						GroupBuyItemResponse ms = (GroupBuyItemResponse) msg.obj;
						if (ms == null) {
							MyDebugUtils.e(TAG,"ms.obj为空");
							Tos.show("刷新失败,请检查您的网络");
							break;
						}
						// An error reply shows the server's message and leaves the current grid
						// untouched.
						if (!ms.getIsSuccess().equals("1")){
							Tos.show("错误原因:"+ms.getErrorMessage());
							break;
						}
						List<GroupBuyItem> list = ms.getGroupBuyItem();
						// A null or empty list leaves mDatas and the grid as they were.
						if (list != null && list.size() > 0) {
							// Both branches do the same work: old items are cleared and the new
							// ones appended, so each load replaces the grid. For example, a reply
							// of 25 items or of 7 items ends with exactly those items shown.
							if (list.size() < 20) {
								mActivity.mDatas.clear();
								for (GroupBuyItem item : list) {
									mActivity.mDatas.add(item);
									mActivity.adapter.notifyDataSetChanged();
								}
							} else {
								mActivity.mDatas.clear();
								for (GroupBuyItem item : list) {
									mActivity.mDatas.add(item);
									mActivity.adapter.notifyDataSetChanged();
								}
							}
						}
						break;
					// A timeout shows a toast and keeps the grid; any other message code is
					// ignored.
					case Constants.LOAD_DATA_FAILED_TIMEOUT:
						Tos.show("无法获取数据,请检查您的网络");
						break;
				}
			}
		}
	}

	public class GridViewClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position is used directly as an index into mDatas, and that item's id opens
			// GroupBuyDetailActivity.
			MyDebugUtils.i(TAG,"点击团购："+ mDatas.get(position).getBusiness_name());
			GroupBuyDetailActivity.activityStart(AllGroupbuyActivity.this,mDatas.get(position).getId());
		}
	}
	
}
