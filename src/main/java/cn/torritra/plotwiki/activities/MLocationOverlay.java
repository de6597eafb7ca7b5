/*
 * Shows a map screen that plots businesses passed in by the launching intent and tracks the device
 * location. onCreate reads the extras first: for a list ("parent" 1) they fill businesses and
 * points, and for a single business ("parent" 2) they fill businessPoint. It then sets up the map
 * and location client, and then builds the marker overlay from that data. Location fixes arrive on
 * LocationReceiver, which writes them into the shared locationData and refreshes the location
 * layer. Tapping a list marker shows a bubble button for that business, and tapping bare map
 * removes it; index i of points, names, businesses and the overlay items all refer to the same
 * business.
 */
package cn.torritra.plotwiki.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;

import cn.torritra.plotwiki.BaseActivity;
import cn.torritra.plotwiki.HomeActivity;
import cn.torritra.plotwiki.LoginActivity;
import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.MyCenterActivity;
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
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import com.common.api.model.Business;

import java.util.ArrayList;
import java.util.List;

public class MLocationOverlay extends BaseActivity implements
		View.OnClickListener {

	LocationClient locationClient;
	LocationData locationData = null;
	public LocationReceiver locationListener = new LocationReceiver();
	CompassLocationOverlay locationOverlay = null; // 定位图层

	PopupOverlay popupOverlay = null;	// 弹出泡泡图层
	MapView mapView = null; // 地图View
	private MapController mapController = null;
	RadioGroup.OnCheckedChangeListener checkedListener = null;
	Button backButton = null;

	// 定位相关
	boolean recenterOnNextFix = false;
	/**
	 * Starts true so that only the first fix animates the map to the user; recenterOnNextFix
	 * forces the same move for a later fix.
	 */
	boolean firstLocation = true;

	private int itemCount = 0;
	private int itemIndex = 0;
	ItemTapOverlay itemOverlay = null; // 用于显示所有POI信息
	/**
	 * Copy of the overlay's items, taken after all of them are added in initOverlays.
	 */
	private ArrayList allItems = null; // 所有的item

	private Button popupButton = null;
	private HeaderBar headerBar;
	private String title;
	private GeoPoint initialCenter = null;
	private Bundle arguments = new Bundle();
	private Business business;
	private List businesses = new ArrayList();
	private Button homeButton;
	private Button myButton;
	private Button addButton;
	private Button listButton;

	/**
	 * One GeoPoint per business in list mode, in the same order as businesses.
	 */
	private List points;

	private GeoPoint businessPoint;

	/**
	 * Business names in list mode, indexed like points; read by onTap and showPopup.
	 */
	private String[] names;

	/**
	 * Value of the "parent" extra: 1 for a list of businesses, 2 for a single business; any other
	 * value adds no markers.
	 */
	private int sourceType;

	private int businessCount = 0;

	OverlayItem selectedItem = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// readArguments must run before initOverlays, which builds markers from the points and
		// names that readArguments fills.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mylocationoverlay);
		readArguments();
		mapView = (MapView) findViewById(R.id.bmapView);
		initViews();
		initMap();
		initOverlays();

	}

	private void initViews() {
		headerBar = (HeaderBar) findViewById(R.id.hb_title);
		headerBar.setTitle(title);
		homeButton = (Button) findViewById(R.id.bt_home);
		myButton = (Button) findViewById(R.id.bt_my);
		addButton = (Button) findViewById(R.id.bt_add);
		listButton = (Button) findViewById(R.id.bt_listmodle);
	}

	private void initMap() {
		mapController = mapView.getController();
		// Centers only when initialCenter is set; otherwise the map keeps its default center until
		// the first fix animates it.
		if (initialCenter != null)
			mapController.setCenter(initialCenter);
		mapView.getController().setZoom(16);
		mapView.getController().enableClick(true);
		mapView.setBuiltInZoomControls(true);

		// 定位初始化
		locationClient = new LocationClient(this);
		locationData = new LocationData();
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		 option.setCoorType("bd09ll");
		option.setScanSpan(50000);
		option.setAddrType("all");
		locationClient.setLocOption(option);
		// From here each fix is delivered to locationListener, which updates locationData and
		// refreshes the map.
		locationClient.start();

		// 定位图层初始化
		locationOverlay = new CompassLocationOverlay(mapView);

		// The overlay and the listener share this one locationData object, so later fixes update
		// it in place before setData is called again.
		locationOverlay.setData(locationData);
		// 添加定位图层
		locationOverlay.setMarker(getResources().getDrawable(
				R.drawable.img1_32));
		mapView.getOverlays().add(locationOverlay);
		locationOverlay.enableCompass();
		// 修改定位数据后刷新图层生效
		mapView.refresh();
	}

	/**
	 * Fills points with the first businessCount entries of businesses, converting each latitude
	 * and longitude to a GeoPoint; businesses must hold at least that many entries.
	 */
	private List buildPoints(int businessCount) {
		points = new ArrayList();
		for (int i = 0; i < businessCount; i++) {
			GeoPoint point = toGeoPoint(
					((Business) businesses.get(i)).getLatitude().doubleValue(),
					((Business) businesses.get(i)).getLongitude().doubleValue());
			points.add(point);
		}
		return points;
	}

	private String[] buildNames(int downloadCount) {
		String[] names = new String[downloadCount];
		for (int i = 0; i < downloadCount; i++)
			names[i] = ((Business) businesses.get(i)).getName();
		return names;
	}

	/**
	 * Converts degrees to the integer microdegrees GeoPoint takes, truncating toward zero: 39.915,
	 * 116.404 becomes 39915000, 116404000.
	 */
	private GeoPoint toGeoPoint(double lat, double lon) {
		return new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
	}

	/**
	 * Reads everything from the launching intent's extras, so the activity must be started with
	 * extras present.
	 */
	private void readArguments() {
		arguments = new Bundle();
		arguments = getIntent().getExtras();
		sourceType = arguments.getInt("parent");
		Log.e("tag", "type:  " + sourceType);
		title = arguments.getString("title");
		Log.e("tag", "地图界面接收到的名称： " + title);
		switch (sourceType) {
		// List mode: the "bussinList" extra holds the businesses, and their coordinates are
		// converted here into points.
		case 1:
			businesses = (List) arguments.getSerializable("bussinList");
			businessCount = businesses.size();
			buildPoints(businessCount);
			Log.e("tag", "businessList.size()" + businessCount);
			for (int i = 0; i < businessCount; i++) {
				Log.e("tag", ((Business) businesses.get(i)).getName());
				Log.e("tag", ((Business) businesses.get(i)).getLatitude() + "");
				Log.e("tag", ((Business) businesses.get(i)).getLongitude() + "");
			}
			break;
		// Single mode: only the "lat" and "long" extras place the marker; the business object is
		// stored but not used for positioning.
		case 2:
			business = (Business) arguments.getSerializable("business");
			businessPoint = toGeoPoint(arguments.getDouble("lat"), arguments
					.getDouble("long"));
			Log.e("tag", "bundle.getlat" + arguments.getDouble("lat"));
			Log.e("tag", "bundle.getlong" + arguments.getDouble("long"));
			break;
		}

	}

	/**
	 * Builds the marker overlay from the data readArguments stored, adds it to the map, and
	 * creates the popup layer that onTap(GeoPoint, MapView) hides.
	 */
	private void initOverlays() {
		itemOverlay = new ItemTapOverlay(getResources().getDrawable(
				R.drawable.img1_47), mapView);
		switch (sourceType) {
		case 1:
			// Items are added in index order, so the overlay index passed to onTap equals the
			// business index.
			for (int i = 0; i < businessCount; i++) {
				names = buildNames(businessCount);
				GeoPoint point = (GeoPoint) points.get(i);
				OverlayItem item = new OverlayItem(point, names[i], "");
				itemOverlay.addItem(item);
				Log.i("tag", "i:" + i + "name:" + names[i]);
			}
			break;
		case 2:
			// A single item with no title and its own marker drawable.
			OverlayItem item = createItem(businessPoint);
			itemOverlay.addItem(item);
			break;
		}
		allItems = new ArrayList();
		allItems.addAll(itemOverlay.getAllItem());
		mapView.getOverlays().add(itemOverlay);
		mapView.refresh();

		PopupListener popupListener = new PopupListener(this);
		popupOverlay = new PopupOverlay(mapView, popupListener);
	}

	private OverlayItem createItem(GeoPoint businessPoint2) {
		OverlayItem item = new OverlayItem(businessPoint2, "", "");
		Drawable marker = getResources().getDrawable(R.drawable.img1_47);
		item.setMarker(marker);
		return item;
	}

	@Override
	protected void onPause() {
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
		// Location updates stop before the map is destroyed, because each fix refreshes mapView.
		if (locationClient != null)
			locationClient.stop();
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
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Shows one bubble button for the business at index, removing any previous one first so at
	 * most one is on the map. It is anchored by its bottom center at that business's point, so it
	 * sits above the marker, and alpha 200 of 255 makes it partly see-through. Relies on names and
	 * points, which are built only in list mode.
	 */
	private void showPopup(int index) {
		final Business business = (Business) businesses.get(index);
		if (popupButton != null)
			mapView.removeView(popupButton);
		popupButton = new Button(this);
		popupButton.setBackgroundResource(R.drawable.popup);
		popupButton.getBackground().setAlpha(200);

		popupButton.setOnClickListener(new BusinessClickListener(this, business));
		popupButton.setText(names[index]);
		MapView.LayoutParams params = new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
				(GeoPoint) points.get(index), MapView.LayoutParams.BOTTOM_CENTER);
		mapView.addView(popupButton, params);
	}

	/**
	 * Starts DetailBusinesses with the business's name, id, image URL and subtitle as extras.
	 */
	private void openDetail(Business business) {
		Intent i = new Intent();
		i.putExtra("name",business.getName());
		i.putExtra("id",business.getId());
		i.putExtra("imageUrl",business.getImageUrl());
		i.putExtra("sub_title", business.getSubTitle());
		i.setClass(MLocationOverlay.this, DetailBusinesses.class);
		startActivity(i);
	}

	public class LocationReceiver implements BDLocationListener {

		public void onReceiveLocation(BDLocation location) {

			// Null fixes are dropped without touching the map.
			if (location == null) {
				return;
			}

			locationData.latitude = location.getLatitude();
			locationData.longitude = location.getLongitude();

			locationData.accuracy = location.getRadius();
			locationData.direction = location.getDerect();
			// 更新定位数据
			locationOverlay.setData(locationData);
			// 更新图层数据执行刷新后生效
			mapView.refresh();
			// Only the first fix, or one after recenterOnNextFix was set, moves the map to the
			// user; later fixes just move the marker, so the user's panning is kept.
			if (recenterOnNextFix || firstLocation) {
				mapController.animateTo(new GeoPoint(
						(int) (locationData.latitude * 1e6),
						(int) (locationData.longitude * 1e6)));
				recenterOnNextFix = false;
			}
			firstLocation = false;

		}

		public void onReceivePoi(BDLocation location) {
		}

	}

	// 定位图层
	public class CompassLocationOverlay extends MyLocationOverlay {
		public CompassLocationOverlay(MapView mapView) {
			super(mapView);
		}

		/**
		 * Reports every tap on the location marker as handled and does nothing else.
		 */
		protected boolean dispatchTap() {
			return true;
		}
	}

	// 显示所有商家信息项
	public class ItemTapOverlay extends ItemizedOverlay {

		public ItemTapOverlay(Drawable marker, MapView mapView) {
			super(marker, mapView);

		}

		protected boolean onTap(int i) {
			// Only list mode shows a bubble; in single mode a tap goes straight to the default
			// handling.
			switch (sourceType) {
			case 1:
				OverlayItem item = getItem(i);
				Log.i("tag","index:"+i+"name:"+names[i]);
				selectedItem = item;
				showPopup(i);
				break;
			}
			return super.onTap(i);
		}

		/**
		 * A tap on bare map hides any popup and removes the bubble button; returning false leaves
		 * the tap to other handlers.
		 */
		public boolean onTap(GeoPoint pt, MapView mapView) {
			if (popupOverlay != null) {
				popupOverlay.hidePop();
				mapView.removeView(popupButton);
			}
			return false;
		}
	}

	/**
	 * Returns to the caller with RESULT_OK and the launching intent, with "type" set to 6 added to
	 * its extras, then closes.
	 */
	private void finishWithResult() {
		Bundle bundle = new Bundle();
		bundle.putInt("type",6);
		setResult(RESULT_OK,
				getIntent().putExtras(bundle));
		finish();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_home:
			startActivity(new Intent(MLocationOverlay.this, HomeActivity.class));
			break;
		case R.id.bt_my:
			// An empty stored "userid", including a missing one, means no one is logged in, so the
			// login screen opens instead of the user center.
			if (MyApplication.getInstance().getPreferences().getString("userid", "").equals(""))
				startActivity(new Intent(this,LoginActivity.class));
			else
				startActivity(new Intent(MLocationOverlay.this,MyCenterActivity.class));
			break;
		case R.id.bt_add:
			startActivity(new Intent(MLocationOverlay.this,LableBase.class));
			break;
		case R.id.bt_listmodle:
			finishWithResult();
			break;
		}
	}
}
