/*
 * Shows a Baidu map centred on the user's selected address, loads nearby businesses from the
 * server and puts a marker on each one, and offers a fan of category buttons. initView sets up the
 * map and sends the HTTP request. The response arrives in PlotMapMainHandler, which adds the
 * markers and wires marker clicks to showOrgDetail, whose popup opens BusinessesActivity. The
 * category buttons become visible and clickable only after the map reports it has loaded. The
 * round button folds them out and back through changeRim and updateSateLlite, which share the
 * isFirstClick and touchStates flags, and the activity forwards its lifecycle calls to MapView.
 */
package cn.torritra.plotwiki.ui.fragment.plot;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.domain.plot.PlotMapEntity;
import cn.torritra.plotwiki.domain.plot.Shop;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.engine.handler.BaseDataHandler;
import cn.torritra.plotwiki.tool.MathTools;
import cn.torritra.plotwiki.ui.activity.services.business.BusinessesActivity;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class Map extends BaseActivity implements View.OnClickListener {

	private static final String TAG = Map.class.getSimpleName();

	/**
	 * Angle step in degrees between neighbouring satellite buttons: hospital sits at 0, bus at
	 * 22.5, bank at 45, education at 67.5, and shop straight above the round button.
	 */
	public static final double POPDEGREE = 22.5;
	/**
	 * How far the satellite buttons move away from the round button when expanding, in the same
	 * pixel units that layout and TranslateAnimation use.
	 */
	public static final int DISTANCE = 400;
	/**
	 * Passed as the startOffSet argument of updateSateLlite, so it is the stagger unit: the
	 * buttons start 0, 100, 200, 300 and 400 ms after the click.
	 */
	public static final long RECYLESPEED = 100;
	public static final long STARTOFFSET = 100;
	/**
	 * Passed as the speed argument of updateSateLlite and used as each animation's duration in
	 * milliseconds.
	 */
	public static final long POPDURATION = 300;

	private ImageView ivBack;
	private MapView mapView;
	/* 卫星球 */
	private ImageButton ivRim;
	private ImageButton ivHospital;
	private ImageButton ivBus;
	private ImageButton ivBank;
	private ImageButton ivEducation;
	private ImageButton ivShop;
	private ImageView mapOrgImg;
	private TextView mapOrgName;
	private TextView mapOrgPhone;
	private TextView mapOrgAddress;
	private TextView mapOrgCategory;

	private BaiduMap baiduMap = null;

	/**
	 * One marker bitmap shared by every shop marker; being static, it is created once for the
	 * class.
	 */
	public static final BitmapDescriptor icon = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_marka);
	/**
	 * Starts as the user's position for centring the map; PlotMapMainHandler later overwrites it
	 * with each shop position while adding markers.
	 */
	private LatLng point;
	/**
	 * x holds the latitude and y the longitude of the selected address, in the order LatLng takes
	 * them.
	 */
	private double x;
	private double y;
	/**
	 * False while a satellite animation runs, so that changeRim ignores clicks; onAnimationEnd
	 * sets it back to true.
	 */
	private boolean touchStates = true;
	/**
	 * True when the satellites are folded in, so the next changeRim expands them; false once they
	 * are out.
	 */
	private boolean isFirstClick = true;

	private RequestParams paramsBusiness;

	/**
	 * Created while the activity is constructed, so the no-argument Handler binds to the main
	 * looper and handleMessage runs on the UI thread.
	 */
	private PlotMapMainHandler mPlotMapMainHandler = new PlotMapMainHandler();

	/**
	 * 初始化UI
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plot_map);
		initView();
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		ivBack = (ImageView) findViewById(R.id.plot_map_back);
		mapView = (MapView) findViewById(R.id.plot_map_baidu);
		ivRim = (ImageButton) findViewById(R.id.map_rim);
		ivHospital = (ImageButton) findViewById(R.id.map_hospital);
		ivBus = (ImageButton) findViewById(R.id.map_bus);
		ivBank = (ImageButton) findViewById(R.id.map_bank);
		ivEducation = (ImageButton) findViewById(R.id.map_education);
		ivShop = (ImageButton) findViewById(R.id.map_shop);
		TextView tvPlotName = (TextView) findViewById(R.id.organization_repair_site_name);
		tvPlotName.setText(UserSelectedAddress.plotAddress);

		// 去掉百度默认的控件
		int count = mapView.getChildCount();
		View zoom = null;
		// Only direct children are scanned, and the loop stops at the first ZoomControls; if there
		// is none, zoom stays null and nothing is hidden.
		for (int i = 0; i < count; i++) {
			View child = mapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		if (zoom != null) {
			zoom.setVisibility(View.GONE);
		}

		// 获得地图的实例
		baiduMap = mapView.getMap();
		// 地图类型
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

		// 显示当前地址
		x = UserSelectedAddress.myLatitude;
		y = UserSelectedAddress.myLongitude;
		System.out.println("latitude=" + x + ";longitude=" + y);
		point = new LatLng(x, y);

		// 设置地图缩放比例
		MapStatusUpdate u = MapStatusUpdateFactory.zoomIn();
		// Zooms in one step from the default level straight away, then animates the centre to the
		// user's point.
		baiduMap.setMapStatus(u);
		MapStatusUpdate u1 = MapStatusUpdateFactory.newLatLng(point);
		baiduMap.animateMapStatus(u1);

		// The request starts before the map has finished loading; markers are added whenever the
		// response arrives.
		loadMapData();

		// 地图加载完成监听
		baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {
				// The satellite buttons are shown here, and every click listener, the back
				// button's included, is attached here, so no button responds until the map has
				// loaded.
				ivRim.setVisibility(View.VISIBLE);
				ivHospital.setVisibility(View.VISIBLE);
				ivBus.setVisibility(View.VISIBLE);
				ivBank.setVisibility(View.VISIBLE);
				ivEducation.setVisibility(View.VISIBLE);
				ivShop.setVisibility(View.VISIBLE);
				setListener();
			}
		});
	}

	/**
	 * 监听点击事件
	 */
	private void setListener() {

		ivRim.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		ivEducation.setOnClickListener(this);
		ivBus.setOnClickListener(this);
		ivBank.setOnClickListener(this);
		ivHospital.setOnClickListener(this);
		ivShop.setOnClickListener(this);
	}

	/**
	 * 加载地图信息
	 */
	private void loadMapData() {
		// The query holds the site id, the user's coordinates, every category, the first page and
		// at most 20 results.
		paramsBusiness = new RequestParams();
		paramsBusiness.put("siteid", UserSelectedAddress.siteid);
		paramsBusiness.put("lng", Double.valueOf(UserSelectedAddress.myLongitude));
		paramsBusiness.put("lat", Double.valueOf(UserSelectedAddress.myLatitude));
		// 所有分类
		paramsBusiness.put("category", "all");
		// 默认第一页
		paramsBusiness.put("page", "1");
		// 默认显示20条数据
		paramsBusiness.put("limit", "20");

		String url = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.BUSINESS.MAP_INFO,
				paramsBusiness);
		Log.i(TAG, "initData: " + url);
		
		// BaseDataHandler is given PlotMapEntity.class and mPlotMapMainHandler; the
		// LOAD_DATA_SUCCESS case below expects msg.obj to be a PlotMapEntity.
		HttpUtil.getClient().get(url,
				new BaseDataHandler(Map.this, mPlotMapMainHandler,
						PlotMapEntity.class, url));
	}

	/**
	 * 在UI主线程中初始化地图数据</br> 地图默认标注点图层
	 * 
	 */
	private class PlotMapMainHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Only LOAD_DATA_SUCCESS is acted on; any other message is ignored, so the map is left
			// without markers.
			switch (msg.what) {
			// 数据加载成功
			case Constants.LOAD_DATA_SUCCESS:
				MyDebugUtils.i("TAG", "LOAD_DATA_SUCCESS");
				final PlotMapEntity plotMapEntity = (PlotMapEntity) msg.obj;
				// A null entity returns before any listener is installed, so marker clicks and
				// closing the popup by a map tap are never wired.
				if (plotMapEntity == null) {
					MyDebugUtils.e("TAG", "PlotMapEntity 为空");
					return;
				}

				// Any exception while reading shops or adding overlays is caught and logged;
				// markers already added stay on the map.
				try {
					final List<Shop> shops = plotMapEntity.getShops();
					for (int i = 0; i < shops.size(); i++) {
						// Each shop gets one marker at its lat/lng with the shared icon; shops
						// with the same coordinates produce overlapping markers.
						point = new LatLng(shops.get(i).getLat(), shops.get(i)
								.getLng());
						// 构建Marker图标
						MarkerOptions option = new MarkerOptions()
								.position(point).icon(icon);

						// 在地图上添加Marker，并显示
						baiduMap.addOverlay(option);
					}
					// The listener keeps the shops list so that showOrgDetail can find the shop
					// for a clicked marker by its position.
					baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
						@Override
						public boolean onMarkerClick(Marker marker) {
							LatLng ll = marker.getPosition();
							showOrgDetail(ll, shops);
							// Returning true marks the marker click as handled.
							return true;
						}
					});

					// 点击地图，隐藏悬浮窗
					baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
						@Override
						public void onMapClick(LatLng latLng) {
							// Tapping empty map closes the shop popup; POI taps return false and
							// are left to the map.
							baiduMap.hideInfoWindow();
						}

						@Override
						public boolean onMapPoiClick(MapPoi poi) {
							return false;
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					MyDebugUtils.e("TAG", "加载小区数据出错");
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The category buttons pass a server category code and a display title to changeIntent;
		// the round button folds the satellite fan out or in.
		switch (v.getId()) {
		/* 返回 */
		case R.id.plot_map_back:
			this.finish();
			break;

		case R.id.map_hospital:
			changeIntent("hospital", "医院");
			break;
		case R.id.map_bus:
			changeIntent("bus", "公交站");
			break;
		case R.id.map_bank:
			changeIntent("bank", "银行");
			break;
		case R.id.map_education:
			changeIntent("jiaoyupeixun", "学校");
			break;
		case R.id.map_shop:
			changeIntent("chaoshibaihuo", "商超");
			break;
		case R.id.map_rim:
			changeRim();
			break;
		}
	}

	/**
	 * 跳转
	 */
	private void changeIntent(String category, String title) {
		Intent intent = new Intent();
		intent.putExtra("category", category);
		intent.putExtra("title", title);
		// Bus stops go to MapSearchBus, which runs a Baidu POI search; every other category opens
		// Organization with the same two extras.
		if ("bus".equals(category)) {
			intent.setClass(Map.this, MapSearchBus.class);
		} else {
			intent.setClass(Map.this, Organization.class);
		}
		startActivity(intent);
	}

	/**
	 * 重写生命周期方法，用于释放MapView资源
	 */
	@Override
	public void onResume() {
		super.onResume();
		// MapView has to receive onResume, onPause and onDestroy from the matching activity
		// callbacks.
		mapView.onResume();
	}

	@Override
	public void onPause() {
		// Setting isFirstClick to false and touchStates to true makes the simulated click take the
		// collapse branch of changeRim, so the fan folds back before the activity pauses;
		// performClick reaches changeRim only after setListener has run.
		isFirstClick = false;
		touchStates = true;
		ivRim.performClick();
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 释放MapView资源
		mapView.onDestroy();
	}

	/**
	 * 展开或收起卫星按钮
	 */
	private void changeRim() {
		// Expands only when folded in and not animating, and collapses only when out and not
		// animating; a click during an animation falls through both branches and does nothing.
		if (isFirstClick && touchStates) {
			ivRim.setBackgroundResource(R.drawable.edition5_round1);
			// Expansion starts from hospital and collapse runs in the reverse order;
			// updateSateLlite sets the delays to match that order.
			updateSateLlite(ivHospital, isFirstClick, DISTANCE,
					RECYLESPEED, POPDEGREE,
					POPDURATION);
			updateSateLlite(ivBus, isFirstClick, DISTANCE,
					RECYLESPEED, POPDEGREE, POPDURATION);
			updateSateLlite(ivBank, isFirstClick, DISTANCE,
					RECYLESPEED, POPDEGREE, POPDURATION);
			updateSateLlite(ivEducation, isFirstClick, DISTANCE,
					RECYLESPEED, POPDEGREE,
					POPDURATION);
			updateSateLlite(ivShop, isFirstClick, DISTANCE,
					RECYLESPEED, POPDEGREE, POPDURATION);
			// touchStates stays false until an animation end sets it back.
			isFirstClick = false;
			touchStates = false;
		} else if (!isFirstClick && touchStates) {
			ivRim.setBackgroundResource(R.drawable.edition5_round0);
			updateSateLlite(ivShop, isFirstClick, DISTANCE,
					RECYLESPEED, POPDEGREE, POPDURATION);
			updateSateLlite(ivEducation, isFirstClick, DISTANCE,
					RECYLESPEED, POPDEGREE,
					POPDURATION);
			updateSateLlite(ivBank, isFirstClick, DISTANCE,
					RECYLESPEED, POPDEGREE, POPDURATION);
			updateSateLlite(ivBus, isFirstClick, DISTANCE,
					RECYLESPEED, POPDEGREE, POPDURATION);
			updateSateLlite(ivHospital, isFirstClick, DISTANCE,
					RECYLESPEED, POPDEGREE, POPDURATION);
			isFirstClick = true;
			touchStates = false;
		}
	}

	/**
	 * 显示响应点的信息
	 */
	private void showOrgDetail(LatLng ll, final List<Shop> shops) {
		LayoutInflater inflater = LayoutInflater
				.from(getApplicationContext());
		// A new popup view is inflated on every marker click, and the mapOrg fields are re-bound
		// to it.
		View view = inflater.inflate(
				R.layout.popupwindow_map_orgdetail, null);

		mapOrgImg = (ImageView) view.findViewById(R.id.map_org_img);
		mapOrgName = (TextView) view.findViewById(R.id.map_org_name);
		mapOrgPhone = (TextView) view.findViewById(R.id.map_org_phone);
		mapOrgAddress = (TextView) view.findViewById(R.id.map_org_address);
		mapOrgCategory = (TextView) view
				.findViewById(R.id.map_org_category);
		/* 显示信息 */
		InfoWindow mInfoWindow = new InfoWindow(view, ll, -60);
		// A marker is matched to its shop by comparing "lat,lng" strings; the first shop with
		// these coordinates is shown and opened.
		final String ll1 = ll.latitude + "," + ll.longitude;
		for (int i = 0; i < shops.size(); i++) {
			Shop shop = shops.get(i);
			String ll2 = shop.getLat() + "," + shop.getLng();
			if (ll1.equals(ll2)) {
				MyDebugUtils.i(TAG, ApiUrls.IMAGE.IMAGESERVERJS + "/ufiles/"
						+ shop.getLogo());
				ImageLoader.getInstance().displayImage(shop.getLogo(), mapOrgImg);
				mapOrgName.setText(shop.getName());

				// Category, phone and address are made visible only when their text is not empty;
				// otherwise they keep the visibility they have in the popup layout.
				if (!"".equals(shop.getMajorbusiness())) {
					mapOrgCategory.setVisibility(View.VISIBLE);
					mapOrgCategory.setText("主营:" + shop.getMajorbusiness());
				}
				if (!"".equals(shop.getHot_line())) {
					mapOrgPhone.setText("电话:" + shop.getHot_line());
					mapOrgPhone.setVisibility(View.VISIBLE);
				}
				if (!"".equals(shop.getAddress())) {
					mapOrgAddress.setText("地址:" + shop.getAddress());
					mapOrgAddress.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
		// The window is shown even when no shop matches, and then the popup fields keep their
		// inflated contents.
		baiduMap.showInfoWindow(mInfoWindow);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 如果本地有这个商家,跳转到详情
				for (int i = 0; i < shops.size(); i++) {
					String ll2 = shops.get(i).getLat() + ","
							+ shops.get(i).getLng();

					// An activity is started only for the first shop at the clicked coordinates.
					if (ll1.equals(ll2)) {

						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setClass(getApplicationContext(),
								BusinessesActivity.class);
						// The shop id goes into the business_id extra as a Long.
						intent.putExtra("business_id",
								Long.valueOf(shops.get(i).getId()));
						startActivity(intent);
						break;
					}
				}
				// The popup is closed on every tap, whether or not a matching shop was found.
				baiduMap.hideInfoWindow();
			}
		});
	}

	/**
	 * 动画
	 */
	private void updateSateLlite(final ImageView iv, final boolean isFirst,
			final int distance, final long startOffSet, final double degree,
			final long speed) {
		// Works out the translation (x, y) and start delay for one button. When expanding, the
		// button is first laid out on top of the round button and then moves outward along its
		// angle; for example, bank moves along 2 × 22.5 = 45 degrees and waits 2 × 100 = 200 ms.
		// When collapsing, it moves from where it is back to the round button, with the delays
		// reversed so that shop leaves first.
		float x = 0, y = 0;
		long offset = startOffSet;
		if (isFirst) {
			iv.layout(ivRim.getLeft(), ivRim.getTop(), ivRim.getRight(),
					ivRim.getBottom());
			switch (iv.getId()) {
			case R.id.map_hospital:
				offset *= 0;
				x = -1 * distance;
				y = 0;
				break;

			case R.id.map_bus:
				offset *= 1;
				// MathTools gives the x and y lengths as doubles for this angle and distance;
				// adding "" and parsing turns them into floats, and the -1 points the move left
				// and up.
				x = -1 * Float.parseFloat(MathTools
						.getAdjacentBorderLengthByDegreeAndBeveling(degree,
								distance) + "");
				y = -1 * Float.parseFloat(MathTools
						.getRelativeBorderLenthByDegreeAndBeveling(degree,
								distance) + "");
				break;
			case R.id.map_bank:
				offset *= 2;
				x = -1 * Float.parseFloat(MathTools
						.getAdjacentBorderLengthByDegreeAndBeveling(
								2 * degree, distance) + "");
				y = -1 * Float.parseFloat(MathTools
						.getRelativeBorderLenthByDegreeAndBeveling(
								2 * degree, distance) + "");
				break;
			case R.id.map_education:
				offset *= 3;
				x = -1 * Float.parseFloat(MathTools
						.getAdjacentBorderLengthByDegreeAndBeveling(
								3 * degree, distance) + "");
				y = -1 * Float.parseFloat(MathTools
						.getRelativeBorderLenthByDegreeAndBeveling(
								3 * degree, distance) + "");
				break;
			case R.id.map_shop:
				offset *= 4;
				x = 0;
				y = -1 * distance;
				break;
			}

		} else {
			// The move back is the gap between the round button and this button, measured between
			// their left edges and between their bottom edges.
			x = ivRim.getLeft() - iv.getLeft();
			y = ivRim.getBottom() - iv.getBottom();

			switch (iv.getId()) {
			case R.id.map_hospital:
				offset *= 4;
				break;
			case R.id.map_bus:
				offset *= 3;
				break;
			case R.id.map_bank:
				offset *= 2;
				break;
			case R.id.map_education:
				offset *= 1;
				break;
			case R.id.map_shop:
				offset *= 0;
				break;
			}
		}
		TranslateAnimation animation = new TranslateAnimation(0, x, 0, y);
		if (isFirst) {
			// Only the outward move overshoots; the return uses the animation's default
			// interpolator.
			animation.setInterpolator(new OvershootInterpolator());
		}
		animation.setDuration(speed);
		animation.setStartOffset(offset);
		final float xDeltaTo = x;
		final float yDeltaTo = y;
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The end of any button's animation lets changeRim accept clicks again.
				touchStates = true;
				// A TranslateAnimation moves only the drawing, so the view is laid out again,
				// shifted by the same delta, to keep its real bounds and touch area where it now
				// appears; clearAnimation comes first so the shift is not applied twice.
				int i = iv.getLeft() + (int) (xDeltaTo - 0);
				int j = iv.getTop() + (int) (yDeltaTo - 0);
				int k = iv.getWidth();
				int l = iv.getHeight();
				iv.clearAnimation();
				iv.layout(i, j, i + k, j + l);
			}
		});
		iv.startAnimation(animation);
	}
}
