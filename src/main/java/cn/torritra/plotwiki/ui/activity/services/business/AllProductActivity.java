/*
 * Shows one business's products in a pull-to-refresh grid, fetched page by page, with a bottom bar
 * for contacting the seller, opening the business details and toggling a favourite. onCreate reads
 * the business id and chat extras from the intent and requests page 1; the refresh and load-more
 * callbacks set page and call loadProductData again. BaseDataHandler turns each response into
 * messages for ProductHandler, which fills mDatas, the same list the grid adapter reads. The
 * favourite toggle flips isCollected and the bar at once, and each request's callbacks set it
 * again from the server's answer.
 */
package cn.torritra.plotwiki.ui.activity.services.business;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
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
import cn.torritra.plotwiki.domain.services.product.Product;
import cn.torritra.plotwiki.domain.services.product.ProductsResponse;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.engine.handler.BaseDataHandler;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;
import cn.torritra.plotwiki.ui.activity.services.order.ShoppingCartActivity;
import cn.torritra.plotwiki.ui.activity.user.LoginActivity;
import cn.torritra.plotwiki.ui.adapter.BusinessProductGridAdapter;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.HeaderBusinessBar5;
import cn.torritra.plotwiki.ui.view.PoiStar;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshBase;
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

public class AllProductActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnLoadMoreListener, PullToRefreshBase.OnRefreshListener {
	
	protected static final String TAG = "AllProductActivity";
	
	/**
	 * Same list instance handed to BusinessProductGridAdapter, so the handler changes it in place
	 * and then calls notifyDataSetChanged.
	 */
	private List<Product> mDatas = new ArrayList<Product>();
	
	private AsyncHttpClient client;
	
	private HeaderBusinessBar5 header;
	private TextView headbar_business_title;
	private ImageView iv_businessLogo;
	private TextView tv_business_phone;
	private TextView tv_business_addr;
	private TextView openinghours;
	private PoiStar mPoiStar;
	private PullToRefreshGridView pull_to_refresh_gridView;
	private GridView gv_business_product;
	
	private View view_business_bottom;
	private View rl_business_bottom_shop_kf;
	private View rl_business_bottom_shop_detail_btn;
	private TextView tv_business_bottom_ditailinfo;
	private View rl_business_bottom_shop_collect;
	private TextView tv_business_bottom_shop_collect;
	private ImageView iv_bottom_collect;
	
	private String username;
	/**
	 * Zero is treated as missing: onCreate shows an error toast instead of loading.
	 */
	private long business_id;
	/**
	 * A non-empty value is what enables the chat action in the contact-seller branch of onClick.
	 */
	private String emid;

	/**
	 * One-based page index sent with each request; the handler reads it when a response arrives to
	 * decide whether to clear the list first.
	 */
	private int page = 1;
	/**
	 * Starts false, so the first tap on the favourite button sends an add request.
	 */
	private boolean isCollected;
	private BusinessProductGridAdapter adapter;
	
	private SharedPreferences userInfoSP;
	
	/**
	 * Request code passed to startActivityForResult when opening the comment screen.
	 */
	private static final int FLAG_ADDCOMMENT = 5;
	private String userid;
	private TextView more_text;
	
	
	public static void actionStart(Context context, long businessId, String emId, String username) {
		Intent intent = new Intent();
		intent.putExtra("business_id", businessId);
		intent.putExtra("emid", emId);
		
		intent.putExtra("username", username);
		intent.setClass(context, AllProductActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Leaves emid and username unset, so they read as null and the contact-seller action only
	 * shows the "not open" toast.
	 */
	public static void actionStart(Context context, long businessId) {
        Intent intent = new Intent();
        intent.putExtra("business_id", businessId);
        intent.setClass(context, AllProductActivity.class);
        context.startActivity(intent);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_business_allproduct);
		
		client = HttpUtil.getClient();
		userInfoSP = MyApplication.getInstance().getUserinfoSharedPreferences();
		userid = userInfoSP.getString("userid", "");
		
		business_id = getIntent().getLongExtra("business_id", 0);
		emid = getIntent().getStringExtra("emid");
		username=getIntent().getStringExtra("username");
		initView();
		initListener();
		if (business_id == 0) {
			Tos.show("参数错误");
			MyDebugUtils.e(TAG, "商家id为空");
		} else {
			loadProductData(business_id, page);
		}
	}
	
	private void initView() {
		headbar_business_title = (TextView) findViewById(R.id.headbar_business_title);
		headbar_business_title.setText("全部商品");
		
		iv_businessLogo = (ImageView) findViewById(R.id.business_shop_logo);
		mPoiStar = (PoiStar) findViewById(R.id.star_b);
		
		pull_to_refresh_gridView = (PullToRefreshGridView) findViewById(R.id.pull_to_refresh_gridView);
		pull_to_refresh_gridView.setLoadMore(true);
		pull_to_refresh_gridView.setOnLoadMoreListener(this);
		pull_to_refresh_gridView.setOnRefreshListener(this);
		
		gv_business_product = pull_to_refresh_gridView.getRefreshableView();
		adapter = new BusinessProductGridAdapter(this, mDatas);
		gv_business_product.setAdapter(adapter);
		
		view_business_bottom = findViewById(R.id.view_business_bottom);
		rl_business_bottom_shop_kf = view_business_bottom.findViewById(R.id.rl_business_bottom_shop_kf);//联系店主
		rl_business_bottom_shop_detail_btn = view_business_bottom.findViewById(R.id.rl_business_bottom_shop_xq);
		tv_business_bottom_ditailinfo = (TextView) view_business_bottom.findViewById(R.id.tv_business_bottom_ditailinfo);
		
		tv_business_bottom_shop_collect = (TextView) view_business_bottom.findViewById(R.id.tv_business_bottom_shop_collect);
		rl_business_bottom_shop_collect = view_business_bottom.findViewById(R.id.rl_business_bottom_shop_collect);
		iv_bottom_collect = (ImageView) view_business_bottom.findViewById(R.id.iv_bottom_cx);
		more_text = (TextView) findViewById(R.id.more_text);
		// setCompoundDrawables draws nothing sized without bounds, so each non-null drawable gets
		// a 30 by 30 box first; only the left one (index 0) is put back, which removes the top,
		// right and bottom ones.
		Drawable[] drawables = more_text.getCompoundDrawables();
		for (Drawable drawable : drawables) {
			if (drawable != null) {
				drawable.setBounds(0, 0, 30, 30);
			}
		}
		more_text.setCompoundDrawables(drawables[0], null, null, null);
		
		
	}
	
	private void initListener() {
		gv_business_product.setOnItemClickListener(new GridViewClickListener());
		rl_business_bottom_shop_kf.setOnClickListener(this);
		rl_business_bottom_shop_detail_btn.setOnClickListener(this);
		rl_business_bottom_shop_collect.setOnClickListener(new CollectClickListener());
		
	}

	/**
	 * 加载商品
	 * @param businessId
	 * @param page2
	 */
	private void loadProductData(long businessId, int page2) {
		// Every value goes as a string, e.g. business 12 on page 2 gives busid=12, page=2,
		// info=outdoor.
		RequestParams params = new RequestParams();
		params.put("busid", ""+businessId);
		params.put("page", ""+page2);
		params.put("info", "outdoor");
		MyDebugUtils.i(TAG, "访问全部商品:"+AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.BUSINESS.GET_BUS_OUTDOOR, params));
		// The response is parsed as ProductsResponse and delivered to productHandler as messages
		// rather than handled here.
		HttpUtil.getClient().get(ApiUrls.BUSINESS.GET_BUS_OUTDOOR,params, new BaseDataHandler(this, productHandler, ProductsResponse.class));
	}
	
	/**
	 * Holds the activity only weakly so a queued message does not keep a closed screen alive;
	 * messages arriving after it is gone are dropped.
	 */
	private class ProductHandler extends Handler {
		
		private WeakReference<AllProductActivity> mReference;

		public ProductHandler(AllProductActivity activity) {
			super();
			mReference = new WeakReference<AllProductActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			AllProductActivity activity = mReference.get();
			if (activity == null) {
				MyDebugUtils.e(TAG, "ACTIVITY不存在");
				return;
			}
			switch (msg.what) {
			case Constants.LOAD_DATA_SUCCESS:
				ProductsResponse pr=(ProductsResponse) msg.obj;
					if(pr==null){
						MyDebugUtils.e(TAG, "ms.obj为空");
						Tos.show("刷新失败,请检查您的网络");
					}else if(pr.getIsSuccess().equals("1")){
					List<Product> list = pr.getProduct();
					// An empty or null list changes nothing, so reaching the last page leaves the
					// grid as it is. Example: pages 1 and 2 returning 10 items each give 20 cells;
					// a refresh then resets page to 1 and the next result replaces them.
					if(list != null && list.size() > 0){
						//刷新數據的操作
						if( page == 1){
							//第一页，则清空
							activity.mDatas.clear();
						}
						activity.mDatas.addAll(list);
						activity.adapter.notifyDataSetChanged();
					}
				} else {
					Tos.show("错误原因:"+pr.getErrorMessage());
				}
				break;
			case Constants.LOAD_DATA_FAILED_TIMEOUT:
				Tos.show("无法获取数据,请检查您的网络");
				break;
			case Constants.LOAD_DATA_FINISH:
				// Stops the indicator for both pull-down and load-more, since the two share this
				// handler.
				pull_to_refresh_gridView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
		
	}
	/**
	 * Initialised as a field, so it exists before onCreate issues the first request and is bound
	 * to the thread that creates the activity.
	 */
	private ProductHandler productHandler = new ProductHandler(this);

	/**
	 * PullToRefreshGridView   => 加载更多
	 */
	@Override
	public void onLoadMore() {
		// Raised before the request so the handler sees a page above 1 and appends instead of
		// clearing.
		page++;
        loadProductData(business_id, page);
	}

	/**
	 * PullToRefreshGridView   下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Resetting to 1 makes the handler clear the old items when the new first page arrives.
		page = 1;
		loadProductData(business_id, page);
	}
	/**
	 * Returns true when it has launched the login screen (not logged in and no stored userid);
	 * callers carry on only when it returns false.
	 */
	public boolean performLogin() {
		boolean uselogin = false;
		if (!UserLoginInfo.isLoginState && CommonUtils.isStrEmpty(userid)) {
			LoginActivity.actionStart(this);
			uselogin = true;
		}
		return uselogin;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add_business_comment:
			if (!performLogin()) {
				Intent intent = new Intent();
				// 商家id
				intent.putExtra("busId", business_id);
				// 判断评论的类型是商家
				intent.putExtra("type", "business");
				// 目标类
				intent.setClass(this, AddCommentActivity.class);
				startActivityForResult(intent, FLAG_ADDCOMMENT);
			}
			break;
		case R.id.iv_business_shopcart:
			if (!performLogin()) {
				ShoppingCartActivity.actionStart(this);
			}
			break;
		case R.id.rl_business_bottom_shop_kf:
			// True only when emid is non-empty; a null emid, as from the two-argument actionStart,
			// counts as empty.
			Boolean Contactboss=false;//判断商家是否具有环信客服
			if(!TextUtils.isEmpty(emid)){
				Contactboss=true;
			}

			// When not logged in the login screen opens directly, without the userid check
			// performLogin makes.
			if(!UserLoginInfo.isLoginState){
				Intent intent=new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}else {
				MyDebugUtils.i(TAG,"点击联系店主");
				if (!performLogin()) {
					if(Contactboss){
						//客服聊天
						ChatActivity.actionStart(this, username);
					}else{
						Tos.show("商家未开通客服服务");
					}
				}
			}
			break;
		case R.id.rl_business_bottom_shop_xq:
			BusinessesActivity.actionStart(this, business_id);
			overridePendingTransition(R.anim.fade_in, R.anim.anim_null);
			break;
		default:
			break;
		}
	}
	
	class CollectClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The bar is updated immediately, before the server answers.
			if (!performLogin()) {
				// A successful response re-applies the same state; a network failure puts the
				// previous state back.
				if (isCollected) {
					isCollected = false;
					delCollection();
				} else {
					isCollected = true;
					addCollection();
				}
				changeCollectStates();
			}
		}
		
	}

	private void changeCollectStates(){
		// The selected state, icon and label all follow isCollected: "已收藏" when set, "收藏商家"
		// otherwise.
		tv_business_bottom_shop_collect.setSelected(isCollected);
		if (isCollected) {
			iv_bottom_collect.setImageResource(R.drawable.bottom_cx0);
			tv_business_bottom_shop_collect.setText("已收藏");
		} else {
			iv_bottom_collect.setImageResource(R.drawable.bottom_cx);
			tv_business_bottom_shop_collect.setText("收藏商家");
		}
	}
	
	public void delCollection() {
		RequestParams params = new RequestParams();
		params.put("bid", "" + business_id);
		params.put("type", "business");
		MyDebugUtils.i(TAG, "取消收藏" + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.USER.SECURITY_DEL_COLLECT, params));
		// Sends bid and type=business; only isSuccess "1" re-applies the removed state, other
		// values leave the optimistic one, and a missing isSuccess key is caught and printed.
		HttpUtil.getClient().get(ApiUrls.USER.SECURITY_DEL_COLLECT, params, new BaseJsonHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (response.getString("isSuccess").equals("1")) {
						isCollected = false;
						changeCollectStates();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				MyDebugUtils.e(TAG, errorResponse+"", throwable);
				// A failed request restores the favourite that the tap removed.
				isCollected = true;
				changeCollectStates();
			}
		});
	}
	

	public void addCollection() {
		RequestParams params = new RequestParams();
		params.put("bid", "" + business_id);
		params.put("type", "business");
		MyDebugUtils.i(TAG, "添加收藏:" + AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.USER.SECURITY_ADD_COLLECT, params));
		// Mirrors delCollection: success with isSuccess "1" keeps the item marked as a favourite,
		// and failure clears the mark again.
		HttpUtil.getClient().get(ApiUrls.USER.SECURITY_ADD_COLLECT, params, new BaseJsonHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (response.getString("isSuccess").equals("1")) {
						isCollected = true;
						changeCollectStates();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				MyDebugUtils.e(TAG, ""+errorResponse, throwable);
				isCollected = false;
				changeCollectStates();
			}
		});
	}

	/**
	 * GridView单击事件
	 * 商品详情,跳转到商品详情界面
	 */
	public class GridViewClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// position indexes mDatas directly because the adapter was built on that list.
			MyDebugUtils.i(TAG, "点击商品："+mDatas.get(position).getProducat_name());
				//跳转到商品详情界面
			ProductActivity.activityStart(AllProductActivity.this, id,mDatas.get(position).getId());

		}
	}
	
}
