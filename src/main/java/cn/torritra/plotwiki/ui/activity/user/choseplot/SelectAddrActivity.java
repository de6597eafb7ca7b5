/*
 * Screen where the user picks a residential plot from a paged list and saves the choice. The list
 * can come from the user's GPS fix, from a point picked on a map, from a keyword search or from a
 * reload after a city change. PlotsInfo, UserPlotInfo and GetMyLocation post their results as
 * Messages to the single `handler` field. Its switch on Constants codes fills listPlotsInfo,
 * drives the pull-to-refresh list and footer, and closes the screen once a plot is saved. `page`
 * and `plot_context` are shared state: onRefresh reads them to decide whether the next page comes
 * from the keyword query or the coordinate query. onStart resets page to 1 and reloads unless the
 * map picker was opened, and tapping an item writes the plot into the static UserSelectedAddress
 * fields before saving it on the server or locally.
 */
package cn.torritra.plotwiki.ui.activity.user.choseplot;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.domain.location.Plot;
import cn.torritra.plotwiki.domain.location.PlotResponse;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.engine.CacheUserInfo;
import cn.torritra.plotwiki.engine.GetMyLocation;
import cn.torritra.plotwiki.engine.PlotsInfo;
import cn.torritra.plotwiki.engine.UserPlotInfo;
import cn.torritra.plotwiki.engine.handler.GetPlotListHandler;
import cn.torritra.plotwiki.engine.handler.GetUserPlotHandler;
import cn.torritra.plotwiki.engine.handler.ModifyUserPlotsHandler;
import cn.torritra.plotwiki.ui.activity.MainActivity_v4;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.base.EasyAdapter;
import cn.torritra.plotwiki.ui.base.EasyViewHolder;
import cn.torritra.plotwiki.ui.view.CustomProgress;
import cn.torritra.plotwiki.ui.view.HeaderSelectAddrBar;
import cn.torritra.plotwiki.ui.view.SearchBar;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshBase;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshListView;
import cn.torritra.plotwiki.utils.ChangeAddressUtils;
import cn.torritra.plotwiki.utils.DialogUtils;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.PubUtil;

import com.baidu.location.BDLocation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置小区界面
 * 
 */
public class SelectAddrActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener {
	private static final String TAG = "SelectAddrActivity";
	HeaderSelectAddrBar headerbar;
	LinearLayout ll_map;
	LinearLayout ll_local;
	TextView tv_plot;
	private View switch_plot;

	private PullToRefreshListView ptrlistv;
	private ListView lv_plot;
	private View footerView;
	private TextView tv_footer;
	private ProgressBar pb;
	private Button btn_refresh;
	private LinearLayout ll_return_headbar;
	SearchBar sb;
	private ImageView iv_search;
	private EditText et_search;
	private String plot_context;

	private String source;
	private String userid;
	private boolean isDefault;// 是否是默认
	private String old_plotid;// 原来的小区id

	/**
	 * Request codes passed to startActivityForResult in onClick and matched again in
	 * onActivityResult.
	 */
	final int REQUEST_CHANGE_CITY = 3;
	final int REQUEST_ADDR = 1;
	/**
	 * Coordinates of the last GPS fix, map pick or stored address; refresh, retry and paging all
	 * reuse them.
	 */
	double latitude, longitude;
	private GetMyLocation myLocation;
	private CustomProgress dialog;

	/**
	 * Backing list shared with mAdapter and indexed by position in onItemClick, so every change to
	 * it must be followed by notifyDataSetChanged to keep the ListView in step.
	 */
	private List<Plot> listPlotsInfo = new ArrayList<Plot>();
	/*
	 * 设置一开始请求数据的页面是第一页
	 */
	private int page = 1;
	// 判断是否地图选点
	private boolean mapSelectAddr = false;
	private MyAdapter mAdapter;
	private GetPlotListHandler mListener;
	/**
	 * When true, picking a plot outside the MyPlotActivity path sets RESULT_OK so the caller of
	 * actionAskForResult gets a result.
	 */
	private boolean isCallback = false;
	/*
	 * 是否在切换页面调用接口更新内容
	 */
	private boolean isChangeContent = false;
	/**
	 * Submit dialog opened on item click; it is dismissed on the local paths in onItemClick or
	 * when the handler gets MODIFY_PLOT_FINISH.
	 */
	private ProgressDialog pd;
	/**
	 * 城市编码
	 */
	String cityCode;

	/**
	 * Starts the screen with no extras, so source is null and isCallback is false, and an item
	 * click takes the non-MyPlotActivity path.
	 */
	public static void actionStart(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, SelectAddrActivity.class);
		context.startActivity(intent);
	}

	/**
	 * The parameter named resultCode is used as the request code of startActivityForResult.
	 */
	public static void actionAskForResult(Activity activity, int resultCode,
			boolean isCallback) {
		Intent intent = new Intent();
		intent.putExtra("isCallback", isCallback);
		intent.setClass(activity, SelectAddrActivity.class);
		activity.startActivityForResult(intent, resultCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView, otherwise it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ac_chose_plot_v4);
		// Order matters: initListener creates mListener and loadData passes it to PlotsInfo, and
		// loadData also writes into views that initView has just looked up.
		getIntentData();
		initView();
		initListener();
		loadData();
		isChangeContent = getIntent().getBooleanExtra("isChangeContent", false);
	}

	private void getIntentData() {
		// userInfoSP comes from BaseActivity; the "" default keeps userid non-null for the
		// userid.equals("") check in onItemClick.
		userid = userInfoSP.getString("userid", "");
		Intent intent = getIntent();
		source = intent.getStringExtra("source");
		isDefault = intent.getBooleanExtra("isDefault", false);
		isCallback = intent.getBooleanExtra("isCallback", false);
		old_plotid = intent.getStringExtra("old_plotid");
		MyDebugUtils.i(TAG, "参数:上级页面" + source + "是否默认:" + isDefault + "oldid:"
				+ old_plotid);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the location client so it does not keep posting fixes to a handler whose screen is
		// gone.
		if (myLocation != null) {
			myLocation.stopLocationClient();
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// Clearing the keyword makes onRefresh page through the coordinate query instead of the
		// keyword search.
		plot_context = null;
		/*
		 * 判断城市编码是否已记录，如果没有记录就使用GPS定位
		 */
		if (!TextUtils.isEmpty(UserSelectedAddress.cityCode)) {
			new UserSelectedAddress();
			MyDebugUtils.i(TAG, "未记录用户地址");
			MyDebugUtils.i(TAG, "cityCode" + UserSelectedAddress.areaCode);
			longitude = UserSelectedAddress.myLongitude;
			latitude = UserSelectedAddress.myLatitude;
			cityCode = UserSelectedAddress.areaCode;
			// An empty areaCode is sent as "0"; for example, with areaCode "" the call is
			// getPlot(lat, lng, 1, mListener, "0").
			PlotsInfo.getPlot(latitude, longitude, page, mListener,
					TextUtils.isEmpty(cityCode) ? "0" : cityCode);
			if (UserSelectedAddress.isPlot) {
				tv_plot.setText(UserSelectedAddress.plotAddress);
			} else {
				tv_plot.setText("未定位");
			}
			if (UserSelectedAddress.areaAddress.equals("")) {
				headerbar.setTitle("设置小区");
			} else {
				headerbar.setTitle("设置小区");
			}

		} else {
			headerbar.setTitle("设置小区");
			location();
		}
	}

	private void initView() {
		headerbar = (HeaderSelectAddrBar) findViewById(R.id.choose_account_header);
		switch_plot = findViewById(R.id.switch_plot);
		headerbar.setTitle("设置小区");
		ll_map = (LinearLayout) findViewById(R.id.ll_map_choose_plot);
		ll_local = (LinearLayout) findViewById(R.id.ll_local_choose_plot);
		tv_plot = (TextView) findViewById(R.id.tv_userplot_chose_plot);
		ptrlistv = (PullToRefreshListView) findViewById(R.id.lv_plot_chose_plot);
		ptrlistv.setOnRefreshListener(this);
		// The adapter, the footer and the scroll listener attach to the inner ListView, not to the
		// pull-to-refresh wrapper.
		lv_plot = ptrlistv.getRefreshableView();
		// 添加滑动过快禁止加载图片功能
		lv_plot.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, true));
		// The adapter holds listPlotsInfo itself, not a copy, so the handler only has to mutate
		// the list and notify.
		mAdapter = new MyAdapter(this, listPlotsInfo, R.layout.plotitem);
		lv_plot.setAdapter(mAdapter);
		footerView = getLayoutInflater().inflate(R.layout.footer_chose_plot,
				null, false);
		tv_footer = (TextView) footerView
				.findViewById(R.id.tv_footer_chose_plot_3);
		pb = (ProgressBar) footerView.findViewById(R.id.pb_footer_chose_plot_3);
		btn_refresh = (Button) footerView
				.findViewById(R.id.btn_footer_chose_plot_3);
		// The footer stays visible until the first successful load removes it;
		// showFooterViewForFailed puts it back with a retry button.
		lv_plot.addFooterView(footerView);
		// 搜索
		sb = (SearchBar) findViewById(R.id.sb_searchbar_chose_plot);
		iv_search = (ImageView) findViewById(R.id.iv_btn_search_bar_3);
		et_search = (EditText) findViewById(R.id.et_search_bar_3);
		// Every edit calls searchPlot, so each keystroke resets page to 1 and sends a new keyword
		// request, and clearing the field shows the "enter a keyword" toast.
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				searchPlot();
			}
		});
		// 搜索小区
		watchSearch();
		// The locating dialog is shown at once; the handler dismisses it on a location or load
		// message.
		dialog = CustomProgress.createAndShow(this, "正在定位,请稍候...", true, null);

		ll_return_headbar = (LinearLayout) findViewById(R.id.ll_return_headbar);
		ll_return_headbar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 查找小区
	 */
	public void watchSearch() {
		// Returns true only for the IME search action, so that key is consumed and other editor
		// actions keep their default handling.
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean ret = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					ret = true;
					InputMethodManager imm = (InputMethodManager) et_search
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					searchPlot();
				}
				return ret;
			}
		});
	}

	private void initListener() {
		ll_map.setOnClickListener(this);
		ll_local.setOnClickListener(this);
		switch_plot.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		mListener = new GetPlotListHandler(handler);
		lv_plot.setOnItemClickListener(new MyItemListener());
		btn_refresh.setOnClickListener(this);
	}

	/**
	 * 
	 * 显示加载失败的情况
	 */
	private void showFooterViewForFailed() {
		// Removing first keeps the footer attached once only when it is already present;
		// removeFooterView simply returns false if it is not.
		lv_plot.removeFooterView(footerView);
		lv_plot.addFooterView(footerView);
		tv_footer.setText("获取小区失败了,请刷新重试");
		pb.setVisibility(View.GONE);
		btn_refresh.setVisibility(View.VISIBLE);
	}

	/**
	 * 搜索小区搜索的資料
	 */
	private void searchPlot() {
		// For example, typing "abc" sets page to 1, clears the list and requests page 1 of "abc";
		// later pulls in onRefresh continue with page 2.
		plot_context = et_search.getText().toString();
		if (plot_context.equals("") || plot_context == null) {
			Toast.makeText(getApplicationContext(), "请输入小区关键字",
					Toast.LENGTH_SHORT).show();
		} else {
			page = 1;// 设置页码
			listPlotsInfo.clear();
			PlotsInfo.getPlotsListByKey(mListener, plot_context, page);
		}
	}

	/**
	 * 定位方法
	 */
	public void location() {
		MyDebugUtils.i(TAG, "点击 定位");
		plot_context = null;
		// Location is started only when PubUtil reports a usable network; otherwise the user gets
		// a toast and no fix is requested.
		boolean netEffective = PubUtil.checkNetWork(getApplication());
		if (netEffective) {
			MyDebugUtils.i(TAG, "执行了setAddressToView();" + "网络畅通" + ",myLocation不为空");
			if (myLocation != null) {
				// Stops the previous client first so that only one GetMyLocation posts to the
				// handler.
				myLocation.stopLocationClient();
			}
			myLocation = new GetMyLocation(this, handler);
			myLocation.startLoc();// 开启定位
		} else {
			MyDebugUtils.e(TAG, "myLocation是否为空:" + (myLocation == null) + "网络状况:"
					+ PubUtil.checkNetWork(getApplication()));
			Toast.makeText(getApplicationContext(), "网络无效,无法定位",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_local_choose_plot:
			// The locating dialog is created after location() has started the request, replacing
			// the dialog field that the handler dismisses.
			mAdapter.notifyDataSetChanged();
			location();
			dialog = CustomProgress.createAndShow(this, "正在定位,请稍候...", true,
					null);
			break;
		case R.id.ll_map_choose_plot:
			// This flag stops onStart from calling loadData when the map picker returns, so the
			// REQUEST_ADDR result alone sets the coordinates and starts the query.
			mapSelectAddr = true;
			MyDebugUtils.i(TAG, "点击了地图选点");
			// 启动百度地图
			Intent intent = new Intent();
			intent.setClass(this, BaiduMapSelectActivity.class);
			startActivityForResult(intent, REQUEST_ADDR);
			listPlotsInfo.clear();
			break;
		case R.id.btn_footer_chose_plot_3:
			MyDebugUtils.i(TAG, "点击了刷新");
			mapSelectAddr = false;
			// Retry re-requests the current page with the stored coordinates and cityCode after a
			// LOAD_DATA_FAILED.
			PlotsInfo.getPlot(latitude, longitude, page, mListener, cityCode);
			break;
		case R.id.switch_plot:
			MyDebugUtils.i(TAG, "点击了切换城市");
			mapSelectAddr = false;
			Intent intent2 = new Intent();
			intent2.setClass(this, ProvinceListActivity.class);
			startActivityForResult(intent2, REQUEST_CHANGE_CITY);
			break;
		case R.id.iv_btn_search_bar_3:
			MyDebugUtils.i(TAG, "点击了搜索按钮");
			mapSelectAddr = false;
			searchPlot();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MyDebugUtils.i(TAG, "onActivityResult");
		// Cancelled or failed results do nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CHANGE_CITY:
				MyDebugUtils.i(TAG, "onActivityResult ->REQUEST_CHANGE_CITY  ");
				listPlotsInfo.clear();
				// loadData re-reads the static UserSelectedAddress fields, so the list is rebuilt
				// for whatever address they now hold.
				loadData();
				break;
			case REQUEST_ADDR:
				MyDebugUtils.i(TAG, "onActivityResult ->REQUEST_ADDR  ");
				// A missing extra yields 0 for both coordinates.
				longitude = data.getDoubleExtra("longitude", 0); // 获取经度
				latitude = data.getDoubleExtra("latitude", 0); // 获取纬度
				String strAddr = data.getStringExtra("strAddr"); // 获取地址
				if (strAddr.equals("")) {
					headerbar.setTitle("设置小区");
				} else {
					headerbar.setTitle("设置小区");
				}
				MyDebugUtils
						.i(TAG, "取到的数据：longitude" + longitude + "  latitudeL"
								+ latitude + "  addr:" + strAddr);
				listPlotsInfo.clear();
				ptrlistv.onRefreshComplete();
				mAdapter.notifyDataSetChanged();
				plot_context = null;
				// page is 1 here, because onStart reset it when the screen came back to the
				// foreground before this result was delivered.
				PlotsInfo.getPlot(latitude, longitude, page, mListener,
						cityCode);
				break;
			default:
				break;
			}
		} else {
			MyDebugUtils.e(TAG, "onactivityresquest接受的结果为null");
		}
	}

	/*
	 * 上啦加载
	 */
	@Override
	public void onRefresh() {
		// page goes up before the request; for example, after page 1 of the keyword "abc", a pull
		// asks for page 2 of "abc", and with no keyword it asks for page 2 of the coordinate
		// query.
		page++;
		if (!TextUtils.isEmpty(plot_context)) {
			PlotsInfo.getPlotsListByKey(mListener, plot_context, page);
		} else {
			PlotsInfo.getPlot(latitude, longitude, page, mListener, cityCode);
		}
	}

	/**
	 * 适配器
	 * 
	 * 
	 */
	class MyAdapter extends EasyAdapter<Plot> {

		public MyAdapter(Context context, List<Plot> mData, int layoutId) {
			super(context, mData, layoutId);
		}

		/**
		 * Numeric id and coordinates are joined with "" to turn them into strings for the
		 * TextViews.
		 */
		@Override
		public void convert(EasyViewHolder easyhdr, Plot item) {
			easyhdr.setTextViewText(R.id.plotid, item.getPlotid() + "");
			easyhdr.setTextViewText(R.id.plotname, item.getPlot_name());
			easyhdr.setTextViewText(R.id.tv_plot_lng, item.getLng() + "");
			easyhdr.setTextViewText(R.id.tv_plot_lat, item.getLat() + "");
		}

	}

	/**
	 * 条目点击监听器
	 * 
	 * 
	 */
	class MyItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			MyDebugUtils.i(TAG, "点击了item" + position);
			// Guards against an empty list, so the get(position) below never runs with no items.
			if (listPlotsInfo.size() == 0) {
				MyDebugUtils.e(TAG, "listPlotsInfo-->" + "数据源为空-->"
						+ "listPlotsInfo.size()是0");
			} else {
				pd = DialogUtils.showDialog("正在提交数据,请稍候", SelectAddrActivity.this);
				Plot poi_item = listPlotsInfo.get(position);
				// 用户地址记录都记录在UserSelectedAddress类中
				UserSelectedAddress.plotid = poi_item.getPlotid() + "";

				UserSelectedAddress.siteid = poi_item.getSiteId();
				UserSelectedAddress.plotAddress = poi_item.getPlot_name() + "";
				MyDebugUtils.e(TAG, "UserSelectedAddress.siteid"
						+ UserSelectedAddress.siteid);

				// Coming from MyPlotActivity, the plot is added on the server, replacing
				// old_plotid with isDefault; the outcome comes back as MODIFY_PLOT_* messages.
				if (source != null && source.equals("MyPlotActivity")) {
					// 新增添小区
					UserPlotInfo.addPlot(new ModifyUserPlotsHandler(handler),
							userid, UserSelectedAddress.plotid + "",
							old_plotid, isDefault);
				} else {
					// 不是从我的小区列表界面过来的
					ChangeAddressUtils.selectPlot(poi_item);
					if (isCallback) {
						setResult(RESULT_OK);
					}

					// 判断是用户是否登录
					if (UserLoginInfo.isLoginState) {
						// 判断是旧用户还是新用户
						if (userid.equals("") || UserLoginInfo.isHavePlot) {
							DialogUtils.dialogDismiss(pd);
							
							UserLoginInfo.isHavePlot = true;
							finish();
						} else {
							UserPlotInfo.addPlot(new ModifyUserPlotsHandler(
									handler), userid, UserSelectedAddress.plotid
									+ "", "", true);
							// 新用户添加
						}
					} else {
						DialogUtils.dialogDismiss(pd);
						// 缓存用户信息
						CacheUserInfo.SaveInfoToPreferences(tempUserInfoSP);
						UserLoginInfo.isHavePlot = true;
						finish();
					}
				}
				// 将版本ID保存
				SharedPreferences sp = getSharedPreferences("default_site",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("siteId", poi_item.getSiteId() + "");
				editor.commit();
				// 修改后再选择一个小区
				MainActivity_v4.isChangeModule = true;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each return to the foreground restarts paging, and loadData reloads the list unless the
		// map picker is waiting to deliver its own coordinates.
		page = 1;
		if (!mapSelectAddr) {
			// 当切换城市时改变内容
			loadData();
		}
	}

	/**
	 * Created on the main thread, so every callback below runs there and may touch views and
	 * listPlotsInfo directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case Constants.NO_LOC_INFO:
				if (dialog != null) {
					dialog.dismiss();
				}
				break;
			case Constants.LOC_SUCCESS:// 定位成功
				MyDebugUtils.i(TAG, "定位成功");
				if (dialog != null) {
					dialog.dismiss();
				}
				// The location helper posts a BDLocation; a null one leaves the list and the label
				// unchanged.
				BDLocation addrInfo = (BDLocation) msg.obj;
				if (addrInfo != null) {
					ChangeAddressUtils.selectGPSAddr();
					longitude = addrInfo.getLongitude();
					latitude = addrInfo.getLatitude();
					String addr = addrInfo.getAddrStr();
					if (!addrInfo.getCity().equals("")) {
						headerbar.setTitle("设置小区");
					} else {
						headerbar.setTitle("设置小区");
					}
					tv_plot.setText(addr);
					// -----------请求---
					PlotsInfo.getPlotListByMyLocation(mListener);
				}
				break;

			case Constants.MODIFY_PLOT_SUCCESS:// 增加小区成功
				if (dialog != null) {
					dialog.dismiss();
				}
				// -------------------------如果是从我的小区列表界面过来的，则更新列表数据
				if (source != null && source.equals("MyPlotActivity")) {
					// Coming from MyPlotActivity, the user's plots are fetched again to refresh
					// the local cache, and the SELECT_PLOT_* cases then close the screen.
					UserPlotInfo.selectUserPlotsByID(new GetUserPlotHandler(
							handler), userid);
				} else {
					UserLoginInfo.isHavePlot = true;
					finish();
				}
				UserLoginInfo.isDataChange = true;
				break;

			case Constants.MODIFY_PLOT_FAILED:
				if (dialog != null) {
					dialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;

			case Constants.MODIFY_PLOT_FINISH:// 添加小区完成
				if (dialog != null) {
					dialog.dismiss();
				}
				MyDebugUtils.i(TAG, "ADD_PLOT_FINISH");
				// Here the submit dialog opened in onItemClick is closed after the server add.
				DialogUtils.dialogDismiss(pd);

				break;

			case Constants.SELECT_PLOT_SUCCESS:// 更新本地小区缓存成功
				if (dialog != null) {
					dialog.dismiss();
				}
				if (msg.obj != null) {
					// The returned plot list is written into userInfoSP before closing; a null
					// result skips the cache but still closes.
					CacheUserInfo.CacheUserList(userInfoSP,
							(ArrayList) msg.obj);
				}
				finish();
				break;

			case Constants.SELECT_PLOT_FAILED:// 更新本地小区缓存失败
				MyDebugUtils.e(TAG, "更新缓存失败");
				finish();
				break;

			case Constants.LOAD_DATA_SUCCESS:// 网络请求成功
				if (dialog != null) {
					dialog.dismiss();
				}
				// Page 1 replaces the list and later pages append; for example, 20 items on page 1
				// plus 10 on page 2 leave 30 rows.
				if (page == 1) {
					listPlotsInfo.clear();
				}
				PlotResponse obj = (PlotResponse) msg.obj;
				if (obj != null) {
					if (obj.getIsSuccess().equals("1")) {
						List<Plot> list = obj.getPlotList();
						// 将数据添加到listPlotsInfo集合中
						if (list != null && list.size() == 0) {
							Toast.makeText(getApplicationContext(), "亲,没有更多数据了~",
									Toast.LENGTH_SHORT).show();
						} else if (list != null && list.size() > 0) {
							for (Plot b : list) {
								listPlotsInfo.add(b);
								MyDebugUtils.i(TAG, "listPlotsInfo数据"
										+ listPlotsInfo.size());
							}
						}
						// A successful load removes the retry footer added by an earlier failure.
						lv_plot.removeFooterView(footerView);
						ptrlistv.onRefreshComplete();
						mAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getApplicationContext(),
								"加载失败,原因:" + obj.getErrorMessage(),
								Toast.LENGTH_SHORT).show();
						ptrlistv.onRefreshComplete();
						mAdapter.notifyDataSetChanged();
					}

				}
				break;

			case Constants.LOAD_DATA_FAILED:// 网络请求失败
				if (dialog != null) {
					dialog.dismiss();
				}
				// A failure drops all rows, including earlier pages, and shows the footer with the
				// retry button.
				listPlotsInfo.clear();
				showFooterViewForFailed();
				ptrlistv.onRefreshComplete();
				mAdapter.notifyDataSetChanged();

				break;

			case Constants.LOAD_DATA_FINISH:// 网络请求结束
				if (dialog != null) {
					dialog.dismiss();
				}
				// Ends the pull-to-refresh spinner whether the request succeeded or failed.
				ptrlistv.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		if (isCallback) {
		}
		super.onBackPressed();
	}
}
