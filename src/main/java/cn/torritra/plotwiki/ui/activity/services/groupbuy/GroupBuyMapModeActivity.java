/*
 * Shows the group-buy nodes passed in the intent as markers on a Baidu map, centred on the user's
 * selected address, with a separate marker for the user. Each node marker carries its node in an
 * extra Bundle. Tapping a marker opens a button pop-up above it, and tapping that button opens the
 * node's detail screen. onCreate obtains baiduMap before setCenter and addMapNodes, which both
 * draw on it.
 */
package cn.torritra.plotwiki.ui.activity.services.groupbuy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.services.groupbuy.GroupBuyMapNode;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.utils.ViewInjectUtil;

import com.annotation.ViewInject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public class GroupBuyMapModeActivity extends Activity {
	
	@ViewInject(id = R.id.mapModeHeader)
	private HeaderBar headerBar;
	
	@ViewInject(id = R.id.gb_map_mode)
	private MapView mapView;
	private BaiduMap baiduMap;
	
	private ArrayList<GroupBuyMapNode> mapNodes;
	
	/**
	 * Package-private launcher used by the list screen; the nodes go in as a Serializable extra
	 * under the key read back in onCreate.
	 */
	static void activityStart(Context packageContext, ArrayList<GroupBuyMapNode> mapNodes) {
		Intent intent = new Intent(packageContext, GroupBuyMapModeActivity.class);
		intent.putExtra("mapNodes", mapNodes);
		packageContext.startActivity(intent);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_buy_map_mode);
		ViewInjectUtil.inject(this);
		
		headerBar.setTitle("身边团购");
		
		// Fetched once and reused by every drawing call and listener in this activity.
		baiduMap = mapView.getMap();
		
		//获取传递过来的实体点数据
		mapNodes = (ArrayList<GroupBuyMapNode>) getIntent().getSerializableExtra("mapNodes");
		
		//设置中心点（用户的地址）
		setCenter();
	
		//地图上增加点
		addMapNodes();
		
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(final Marker marker) {
				Button button = new Button(getApplicationContext());
				button.setBackgroundResource(R.drawable.popup);
				
				LatLng mlatlng = marker.getPosition();
				
				// Converts the marker position to screen pixels, moves it 47 pixels up and
				// converts it back, so the pop-up sits above the marker icon rather than on it.
				// The InfoWindow below also gets a -47 y offset.
				Point p = baiduMap.getProjection().toScreenLocation(mlatlng);
				p.y -= 47;
				LatLng infoWindowLatLng = baiduMap.getProjection().fromScreenLocation(p);
				
				// The title is the item name for node markers and the fixed user label for the
				// centre marker.
				button.setText(marker.getTitle());
				button.setTextColor(getResources().getColor(R.color.black));
				
				button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bundle extraInfo = marker.getExtraInfo();
						// Only node markers carry extraInfo. The user's own marker has none, so
						// tapping its pop-up button does nothing.
						if(extraInfo != null) {
							GroupBuyMapNode node = extraInfo.getParcelable("node");
							GroupBuyDetailActivity.activityStart(GroupBuyMapModeActivity.this, node.getId());
						}
					}
				});
				
				InfoWindow infoWindow = new InfoWindow(button, infoWindowLatLng, -47);
				
				baiduMap.showInfoWindow(infoWindow);
				
				return true;//点击事件已处理
			}
		});
	}
	
	/**
	 * 设置中心点
	 */
	private void setCenter() {
		// Centre and zoom are sent as two separate animations: first a move to the user's address,
		// then a zoom to level 16.
		LatLng center = new LatLng(UserSelectedAddress.myLatitude, UserSelectedAddress.myLongitude);
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(center);
		baiduMap.animateMapStatus(mapStatusUpdate);
		mapStatusUpdate = MapStatusUpdateFactory.zoomTo(16.0f);
		baiduMap.animateMapStatus(mapStatusUpdate);
		
		// 定义Maker坐标点,并将中心点添加上去
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_baidumap_location);
		// zIndex 10 keeps the user marker above the node markers, which use 9.
		MarkerOptions option = new MarkerOptions().position(center).icon(bitmap)
		                .perspective(false).zIndex(10).title("我在这儿");
		// 在地图上添加Marker，并显示
		baiduMap.addOverlay(option);
	}
	
	private void addMapNodes() {
		// One icon descriptor is shared by all node markers.
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
		
		for(GroupBuyMapNode node : mapNodes) {
			LatLng nodecenter = new LatLng(node.getLat(), node.getLng());
			Bundle bundle = new Bundle();
			// The node goes into the marker's Bundle so the pop-up button's click handler can read
			// its id later.
			bundle.putParcelable("node", node);
			MarkerOptions option = new MarkerOptions().position(nodecenter).title(node.getItemName()).icon(bitmap)
	                .zIndex(9).extraInfo(bundle);
			
			baiduMap.addOverlay(option);
		}
	}
	
	@Override
	protected void onDestroy() {
		// The map view is destroyed before the activity itself, so the map is released along with
		// the screen.
		mapView.onDestroy();
		super.onDestroy();
	}
}
