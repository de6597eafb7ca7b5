/*
 * An activity that lets the user tap a point on a Baidu map, reverse-geocodes that point into an
 * address, and returns the latitude, longitude and address to the caller as its result. On start
 * the map is centred on the coordinates stored in UserSelectedAddress. If either coordinate is
 * 0.0, a location client is started instead, and its listener moves the map to the first fix. Each
 * tap replaces the marker and remembers the point in curpoint. onConfirm copies that point into
 * cLat and cLon and sends the geocode request; the callback stores the address and calls
 * showLablePerfect, which returns the result and finishes.
 */
package cn.torritra.plotwiki.ui.activity.services.newservice;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * 在地图上添加商家,返回一个地址给activity
 */
public class MLocationAddBusiness extends BaseActivity implements
		OnGetGeoCoderResultListener {

	private static final String TAG = "MLocationAddBusiness";

	/**
	 * 百度地图定位客户端
	 */
	private LocationClient mLocClient;

	/**
	 * 是否是第一次定位
	 */
	public boolean isFirstLoc = true;

	private MapView mMapView = null;

	private String address = "";

	public ProgressDialog dialog;

	/**
	 * Built in init from the stored coordinates and used to centre the map only when neither
	 * coordinate is 0.0.
	 */
	private LatLng myPoint = null;

	private HeaderBar bar = null;

	private BaiduMap baiduMap = null;

	/**
	 * Stays null until the first map tap; onConfirm refuses to continue while it is null.
	 */
	private LatLng curpoint = null;

	/**
	 * Created on the first confirm and reused by later confirms; destroyed in onDestroy.
	 */
	private GeoCoder mSearch = null;

	/**待回传给Activity的对象*/
	private double cLat;
	private double cLon;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or Android throws at
		// runtime.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addbusiness);
		mMapView = (MapView) this.findViewById(R.id.bmapView);
		baiduMap = mMapView.getMap();
		// init needs baiduMap already assigned, because its else branch moves the map.
		init();

		/** 为地图添加点中监听事件 */
		baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			public void onMapClick(LatLng point) {
				curpoint = point;
				// Clearing first leaves one marker per tap. It also removes every other overlay on
				// the map.
				baiduMap.clear();
				BitmapDescriptor bitmap = BitmapDescriptorFactory
						.fromResource(R.drawable.icon_baidumap_location);
				// 构建MarkerOption,用于在地图上添加Marker
				OverlayOptions option = new MarkerOptions().position(point)
						.icon(bitmap).zIndex(11).draggable(true).title("位置");
				// 在地图上添加Marker,并显示
				baiduMap.addOverlay(option);
			}
		});
	}

	private void init() {
		bar = (HeaderBar) this.findViewById(R.id.hb_addbus);
		bar.setTitle("在地图上标注");
		myPoint = new LatLng(UserSelectedAddress.myLatitude, UserSelectedAddress.myLongitude);
		// A 0.0 in either coordinate counts as no saved location, so live positioning is used.
		// myPoint is still built above but is not used in that case.
		if (UserSelectedAddress.myLatitude == 0.0 || UserSelectedAddress.myLongitude == 0.0) {
			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(new MyBDMapListener());
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			// Asks the SDK for repeated fixes at this interval in milliseconds; the client runs
			// until onDestroy stops it.
			option.setScanSpan(50000);
			option.setAddrType("all");
			mLocClient.setLocOption(option);
			mLocClient.start();
		} else {
			MapStatusUpdate status = MapStatusUpdateFactory
					.newLatLng(myPoint);
			baiduMap.setMapStatus(status);
		}
	}

	// 点击确定所在位置
	public void onConfirm(View v) {
		MyDebugUtils.i(TAG, "点击了确定");
		if (curpoint == null) {
			Toast.makeText(getApplicationContext(), "请先选择一个位置",
					Toast.LENGTH_SHORT).show();
		} else {
			// The dialog is cancelable (last argument true), so the user can dismiss it while the
			// request is still running.
			dialog = ProgressDialog.show(this, null, "正在计算您标注的位置...", true, true);
			// The coordinates are saved now, so a tap made during the request does not change what
			// is returned.
			cLat = curpoint.latitude;
			cLon = curpoint.longitude;
			if (mSearch == null) {
				mSearch = GeoCoder.newInstance();
			}
			// 设置地址信息结果回调
			mSearch.setOnGetGeoCodeResultListener(this);
			// 发起反地址信息请求
			mSearch.reverseGeoCode(new ReverseGeoCodeOption()
					.location(curpoint));
		}
	}

	// 回传标注的位置并关闭页面
	private void showLablePerfect() {
		// The caller reads cLat, cLon and address from these extras; type is always 2 here.
		Bundle bundle = new Bundle();
		bundle.putInt("type", 2);
		bundle.putDouble("cLat", cLat);
		bundle.putDouble("cLon", cLon);
		bundle.putString("address", address);
		// The extras are merged into the launching intent, and that intent is returned as the
		// result data.
		setResult(RESULT_OK, getIntent().putExtras(bundle));
		finish();
	}

	/***************************百度地图定位SDK方法********************************/

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// The dialog is set because onConfirm shows it before any request can lead here.
		dialog.dismiss();
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			// On failure the activity stays open, and the user can tap again and retry.
			Toast.makeText(MLocationAddBusiness.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
			return;
		}
		Toast.makeText(
				this,
				result.getAddress(),
				Toast.LENGTH_LONG).show();
		address = result.getAddress();
		showLablePerfect();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		if (mLocClient != null)
			mLocClient.stop();
		// 关闭定位图层
		baiduMap.setMyLocationEnabled(false);
		// mSearch exists only if the user confirmed at least once.
		if (mSearch != null) {
			mSearch.destroy();
		}
		mMapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * 定位SDK监听函数
	 */
	private class MyBDMapListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null) {
				// A null fix is ignored and isFirstLoc stays true, so the next valid fix still
				// centres the map.
				return;
			}
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			baiduMap.setMyLocationData(locData);
			// Only the first fix moves the map; later fixes only update the location layer, so the
			// user's panning is not undone.
			if (isFirstLoc) {
				isFirstLoc = false;
				final LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				baiduMap.animateMapStatus(u);
			}
		}
	}
}
