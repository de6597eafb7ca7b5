/*
 * Lets the user pick a point on a Baidu map and returns its reverse-geocoded coordinates and
 * address to the caller. The map opens at zoom 16 with one marker, centred on the stored
 * UserSelectedAddress coordinates, or on a fixed fallback point when both are zero. Each map tap
 * moves the marker, records curpoint and starts a reverse geocode that only caches the address.
 * onClick repeats the geocode with ifsubmit set, and that result saves a map snapshot as
 * "maplocation" and then finishes with RESULT_OK plus latitude, longitude and strAddr extras. The
 * MapView gets the activity's resume, pause and destroy calls.
 */
package cn.torritra.plotwiki.ui.activity.user.choseplot;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.utils.BitmapUtils;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.io.IOException;

/**
 * 浏览百度地图
 */
public class BaiduMapSelectActivity extends Activity implements
		OnGetGeoCoderResultListener {
	private static final String TAG = "BaiduMapActivity";
	/**
	 * This static field is reassigned from the layout on each onCreate.
	 */
	public static MapView mapView = null; // 地图View
	private BaiduMap baiduMap;
	ImageButton imageView;

	private Bitmap locationmap;
	ProgressDialog pd;

	/**
	 * This is the last tapped point. It stays null until the user taps, and onClick checks it
	 * before submitting.
	 */
	private LatLng curpoint;
	private GeoCoder mSearch = null; 

	ProgressDialog progressDialog;
	
	TextView confirmtv; // 从layout中定义的id可以同步过来为textView
	
	/**
	 * Set by onClick, this separates the submit geocode from the preview ones started by map taps;
	 * the shown code never resets it.
	 */
	private boolean ifsubmit=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baidumap_chose_location);
		getMap();
		Toast.makeText(this, "点击地图任意位置进行标注", Toast.LENGTH_LONG).show();
	}

	/**
	 * 初始化地图
	 */
	private void getMap() {
		confirmtv = (TextView) findViewById(R.id.textView1);
		mapView = (MapView) findViewById(R.id.bmapView1);
		baiduMap = mapView.getMap();
		// 设置地图缩放
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
		MyDebugUtils.i(TAG, "mapview是否为空:"+(mapView.getLayoutParams()==null));
		   // 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
	    mSearch.setOnGetGeoCodeResultListener(this);
		LatLng latLng = null;
		// Both values at zero are treated as having no location yet, so a real point at exactly
		// 0,0 would also use the fallback.
		if(UserSelectedAddress.myLatitude==0.0&&UserSelectedAddress.myLongitude==0.0){
			// 没有定位数据时使用默认坐标
			latLng = new LatLng(39.542637,116.232922);
		}else{
			latLng = new LatLng(
					UserSelectedAddress.myLatitude,
					UserSelectedAddress.myLongitude);
		}

		MyDebugUtils.i(TAG, "用户当前位置:"
				+ "经度:"
				+ latLng.latitude + "   " + latLng.longitude);
		// 设置百度地图中心
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
		createMark(latLng);
		baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng point) {
				curpoint = point;
				createMark(point);
				   // 初始化搜索模块，注册事件监听
				mSearch = GeoCoder.newInstance();
			    mSearch.setOnGetGeoCodeResultListener(BaiduMapSelectActivity.this);
				// Each tap creates a new GeoCoder bound to this activity; while ifsubmit is false,
				// the result only updates add and geo.
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(curpoint));
			}

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
		});
	}

	/**
	 * 在地图中添加一个标记
	 * 
	 * @param latLng
	 */
	private void createMark(LatLng latLng) {
		// All overlays are removed first, so only one marker stays on the map.
		baiduMap.clear();
		// 加载普通图标
		BitmapDescriptor mBitmapLoad = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_baidumap_location);
		MarkerOptions overlayOptions = new MarkerOptions().position(latLng)
				.icon(mBitmapLoad).zIndex(11).draggable(true).title("我的位置");
		baiduMap.addOverlay(overlayOptions);
	}

	public void onClick(View v) {
		MyDebugUtils.i(TAG, "点击了确定");
		if (curpoint == null) {
			Toast.makeText(getApplicationContext(), "请先选择一个位置", Toast.LENGTH_SHORT)
					.show();
		} else {
			// The dialog can be cancelled, and onGetReverseGeoCodeResult dismisses it whatever the
			// outcome.
			pd = ProgressDialog.show(this, "", "读取定位信息,请稍候", false, true);
			ifsubmit = true;
		    // 初始化搜索模块，注册事件监听
			mSearch = GeoCoder.newInstance();
		    mSearch.setOnGetGeoCodeResultListener(this);
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(curpoint));
		}
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		if (mSearch != null) {
			mSearch.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		
	}

    LatLng geo;
    String add;
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if(pd!=null) {
			pd.dismiss();
		}
        // A null result or any error code leaves add, geo and ifsubmit unchanged, so the user can
        // press confirm again.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
        	MyDebugUtils.e(TAG, "无法获取地址信息");
            Toast.makeText(getApplicationContext(), "无法获取地址信息,请打开GPS后重试", Toast.LENGTH_SHORT).show();
        }else{
        	add = result.getAddress();
        	// The returned extras use this location from the geocoder, not curpoint itself.
        	geo = result.getLocation();
        	   if(ifsubmit){
          //将地图保存成图片
		mapView.getMap().snapshot(new BaiduMap.SnapshotReadyCallback() {

						public void onSnapshotReady(Bitmap snapshot) {
							locationmap = snapshot;
							if (locationmap != null) {
								// The bitmap is saved before the result is set. An IOException
								// only prints the trace, and the screen stays open.
								try {
									// 保存到缓存路径
									BitmapUtils.saveBitmap(
											BaiduMapSelectActivity.this,
											locationmap, "maplocation");
									Intent data = new Intent();
									data.putExtra("latitude", geo.latitude);
									data.putExtra("longitude", geo.longitude);
									data.putExtra("strAddr", add);
									setResult(RESULT_OK, data);
									finish();
									MyDebugUtils.i(TAG, "latitude:" + geo.latitude
											+ "longitude:" + geo.longitude);
								} catch (IOException e) {
									e.printStackTrace();
								}
							} else {
								MyDebugUtils.e(TAG, "locationmap 为空");
							}
						}
					});
		}
			if(progressDialog!=null) {
				progressDialog.dismiss();
			}
		}
	}
}
