/*
 * Lets the user pick a business location by dragging a map beneath a fixed pin and confirming.
 * initMap starts a Baidu LocationClient, and its LocationReceiver updates the location overlay and
 * pans to the first fix. The first window focus places the pin button at the middle of the map
 * view. onConfirm converts the map centre to degrees and starts a ReverseGeocodeTask thread that
 * reports to handler. finishWithResult returns the coordinates and address as a type 2 result.
 */
package cn.torritra.plotwiki.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.torritra.baidumap.ReverseGeocodeTask;
import cn.torritra.plotwiki.BaseActivity;
import cn.torritra.plotwiki.R;
import cn.torritra.widget.HeaderBar;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/** 下标签页面中获取商家所在经纬度的页面   添加商家所在位置地图标注
 */

public class MLocationAddBusiness extends BaseActivity {
	private double longitude;
	private double latitude;

	private LocationClient locationClient;
	public LocationReceiver locationListener = new LocationReceiver();
	private LocationData myLocationData = null;
	private LocationOverlay locationOverlay = null;
	private PopupOverlay popupOverlay = null;
	private MapView mapView = null;
	private MapController mapController = null;
	private boolean pendingCenter = false;
	/**
	 * True until the first non-null fix, so the map pans to the user once. Later fixes leave the
	 * map where the user dragged it.
	 */
	private boolean firstLocation = true;
	/**
	 * Package-visible and starts empty. finishWithResult sends whatever value it holds.
	 */
	String address = "";
	private int mapWidth = 0;
	private int mapHeight = 0;
	private TapOverlay tapOverlay = null;
	private ArrayList overlayItems = null;
	private Button centerButton = null;
	/**
	 * Lets addCenterMarker run on the first focus change only. Otherwise every later focus change
	 * would add another pin.
	 */
	private int focusHandled = 0;
	private GeoPoint centerPoint = null;
	private HeaderBar headerBar = null;
	private RelativeLayout footerLayout = null;
	private Thread searchThread;
	public ProgressDialog progressDialog6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addbusiness);
		// 获取地图控件引用
		mapView = (MapView) findViewById(R.id.bmapView);
		initMap();
	}
	/**
	 * 初始化地图
	 */
	private void initMap() {
		// 获取头部、底部引用
		headerBar = (HeaderBar) findViewById(R.id.hb_addbus);
		headerBar.setTitle("在地图上标注");
		footerLayout = (RelativeLayout) findViewById(R.id.ll_addmapfoot);
		// 获取地图控制器
		mapController = mapView.getController();
		// 设置中心位置
		if (centerPoint != null) {
			mapController.setCenter(centerPoint);
		}
		mapView.getController().setZoom(18);
		mapView.getController().enableClick(true);
		mapView.setBuiltInZoomControls(true);
		// 注册定位请求监听
		locationClient = new LocationClient(this);
		myLocationData = new LocationData();
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Asks for bd09ll coordinates, the system the Baidu map's GeoPoints use.
		option.setCoorType("bd09ll");
		// Fix interval in milliseconds: 50000 gives an update every 50 seconds.
		option.setScanSpan(50000);
		option.setAddrType("all");
		locationClient.setLocOption(option);
		locationClient.start();
		// 注册定位图层，点击事件
		locationOverlay = new LocationOverlay(mapView);
		locationOverlay.setData(myLocationData);
		locationOverlay.setMarker(getResources().getDrawable(R.drawable.img1_32));
		mapView.getOverlays().add(locationOverlay);
		locationOverlay.enableCompass();
		mapView.refresh();
	}

    Handler handler = new GeocodeHandler(this);

	/**
	 * 点击确定后触发 线程来逆地址解析 将这个类作为参数传给了被解析类的构造方法中
	 *
	 * @param view
	 */
	public void onConfirm(View view) {
		Log.i("tag", "点击了确定");
		// The pin marks the map centre, so the chosen spot is wherever the user has dragged the
		// map.
		GeoPoint point = getMapCenter();
		// E6 values are integer microdegrees, so 39915000 becomes 39.915.
		latitude = microToDegrees(point.getLatitudeE6());
		longitude = microToDegrees(point.getLongitudeE6());
		Log.i("tag", mapView.getMapCenter().getLatitudeE6()+"  "+latitude);
		Log.i("tag", mapView.getMapCenter().getLongitudeE6()+"  "+longitude);
		ReverseGeocodeTask Thread = new ReverseGeocodeTask(this,handler);
		// The reverse-geocode request is issued on the calling thread before the task's own thread
		// starts.
		Thread.getSearch().reverseGeocode(point);
		searchThread = new Thread(Thread);
		searchThread.start();
	}

	/**
	 * 获取可视范围中心点地理坐标
	 * @return
	 */
	private GeoPoint getMapCenter(){
		return mapView.getMapCenter();
	}
	/**
	 *  将微度坐标转换为度
	 * @param microDegrees
	 * @return
	 */
	private double microToDegrees(double microDegrees) {
		return microDegrees / 1e6d;
	}

	/**
	 * 回传经纬度数据 向启动页面回传商家经纬度和地址
	 */
	final void finishWithResult() {
		Bundle conData = new Bundle();
		conData.putInt("type", 2);
		// These keys match what LablePerfect.loadIntentData reads for type 2.
		conData.putDouble("cLat", latitude);
		conData.putDouble("cLon", longitude);
		conData.putString("address", address);
		// The extras are added onto the intent that started this activity, so its original extras
		// travel back too.
		setResult(Activity.RESULT_OK, getIntent().putExtras(conData));
		finish();
		if (progressDialog6 != null) {
			progressDialog6.dismiss();
		}
	}
	/**
	 * 位置更新的监听
	 */
	public class LocationReceiver implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes are ignored and do not clear firstLocation.
			if (location != null) {
				myLocationData.latitude = location.getLatitude();
				myLocationData.longitude = location.getLongitude();
				myLocationData.accuracy = location.getRadius();
				myLocationData.direction = location.getDerect();
				locationOverlay.setData(myLocationData);
				mapView.refresh();
				if (pendingCenter || firstLocation) {
					// Degrees are scaled to microdegrees and truncated by the int cast, so
					// 39.9150007 gives 39915000.
					mapController.animateTo(new GeoPoint(
							(int) (myLocationData.latitude * 1e6),
							(int) (myLocationData.longitude * 1e6)
							));

					pendingCenter = false;
				}
				// Cleared after any non-null fix, so later fixes pan only when pendingCenter is
				// set.
				firstLocation = false;
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	// 覆盖物
	public class LocationOverlay extends MyLocationOverlay {
		public LocationOverlay(MapView mapView) {
			super(mapView);
		}

		@Override
		protected boolean dispatchTap() {
			// Taps on the location marker are reported as handled, and nothing further is done.
			return true;
		}
	}

	@Override
	protected void onPause() {
		// Map lifecycle calls are forwarded so the map pauses, resumes and saves its state along
		// with the activity.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (locationClient != null) {
			// Location updates stop before the map is destroyed, so the receiver is not left
			// refreshing a destroyed view.
			locationClient.stop();
		}
		mapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mapView.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu arg0) {
		return true;
	}
	// 获取焦点时添加定位图标
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (focusHandled == 0) {
			addCenterMarker();
			focusHandled++;
		}
	}
	private void addCenterMarker() {
		centerButton = new Button(this);
		centerButton.setBackgroundResource(R.drawable.img1_21);
		// Read on the first window focus, by which point the map view has been laid out and has
		// real dimensions.
		mapWidth = mapView.getWidth();
		mapHeight = mapView.getHeight();
		System.out.println("mMapView:   " + mapWidth);
		System.out.println("mMapView:   " + mapHeight);
		MapView.LayoutParams layoutParam = new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
						mapWidth / 2, mapHeight / 2, MapView.LayoutParams.BOTTOM_CENTER);
		mapView.addView(centerButton, layoutParam);
	}

	/**
	 * 覆盖物点击事件处理
	 *
	 */
	public class TapOverlay extends ItemizedOverlay {
		
		protected TapOverlay() {
			super(null, null);
		}

		@Override
		protected boolean onTap(int index) {
			return super.onTap(index);
		}
	}
}
