/*
 * Shows business locations on a Baidu map below a header bar. With "parent" 1, it marks the user's
 * stored position and every business in the passed list, and a tap on a marker pops up its title;
 * tapping that popup opens the business when the marker carries a business_id. Any other "parent"
 * value marks the single "lat"/"lng" point. MapView lifecycle calls are forwarded from the
 * activity callbacks.
 */
package cn.torritra.plotwiki.ui.activity.other;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.services.business.BusinessSimple;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.ui.activity.services.business.BusinessesActivity;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.HeaderBar;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * 在地图上显示商家位置。
 * extras的"parent"为1时显示"bussinList"（BusinessSimple列表）中的所有商家，标题为"title"，
 * 点击标注显示商家名称，再点名称进入商家详情；"parent"为2时显示"lat"/"lng"处的一个位置。
 */
public class LocationOverlayActivity extends BaseActivity {
    private MapView mapView;
    private BaiduMap baiduMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        HeaderBar headerBar = new HeaderBar(this);
        root.addView(headerBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mapView = new MapView(this);
        root.addView(mapView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        baiduMap = mapView.getMap();

        Bundle extras = getIntent().getExtras();
        // Without extras, parent is 0 and the single-location branch runs.
        int parent = extras == null ? 0 : extras.getInt("parent");
        if (parent == 1) {
            String title = extras.getString("title");
            headerBar.setTitle(title == null ? "商家地图" : title);
            @SuppressWarnings("unchecked")
            List<BusinessSimple> businesses = (List<BusinessSimple>) extras.getSerializable("bussinList");
            showBusinesses(businesses);
        } else {
            headerBar.setTitle("商家位置");
            // Missing coordinates default to 0, so the marker is placed at latitude 0, longitude
            // 0.
            double lat = extras == null ? 0 : extras.getDouble("lat");
            double lng = extras == null ? 0 : extras.getDouble("lng");
            LatLng point = new LatLng(lat, lng);
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
            baiduMap.addOverlay(new MarkerOptions().position(point).icon(bitmap).zIndex(9));
            // No marker click listener is set in this branch, so taps on this marker show nothing.
            setCenter(point);
        }
    }

    private void setCenter(LatLng center) {
        // Centres on the point first, then zooms to level 16.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(center));
        baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(16.0f));
    }

    /**
     * 标注用户位置和所有商家，点击商家标注弹出名称
     */
    private void showBusinesses(List<BusinessSimple> businesses) {
        // The user's position comes from the static fields of UserSelectedAddress, not from a new
        // location fix.
        LatLng myLocation = new LatLng(UserSelectedAddress.myLatitude, UserSelectedAddress.myLongitude);
        BitmapDescriptor myBitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_baidumap_location);
        // zIndex 10 keeps the user's marker above the business markers, which use 9.
        baiduMap.addOverlay(new MarkerOptions().position(myLocation).icon(myBitmap)
                .perspective(false).zIndex(10).title("我在这儿"));
        setCenter(myLocation);

        if (businesses != null) {
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
            for (BusinessSimple business : businesses) {
                Bundle bundle = new Bundle();
                // The business_id in extraInfo is what tells business markers apart from the
                // user's marker when the popup is tapped.
                bundle.putLong("business_id", business.getBusiness_id());
                baiduMap.addOverlay(new MarkerOptions().position(new LatLng(business.getLat(), business.getLng()))
                        .title(business.getBusiness_name()).icon(bitmap).zIndex(9).extraInfo(bundle));
            }
        }

        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                // A new popup button is built on every marker tap, showing that marker's title.
                Button button = new Button(getApplicationContext());
                button.setBackgroundResource(R.drawable.popup);
                button.setText(marker.getTitle());
                button.setTextColor(getResources().getColor(R.color.black));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 只有商家标注带商家id，用户位置的弹出框点击无反应
                        Bundle extraInfo = marker.getExtraInfo();
                        if (extraInfo != null) {
                            BusinessesActivity.actionStart(LocationOverlayActivity.this,
                                    extraInfo.getLong("business_id"));
                        }
                    }
                });
                // Projects the marker to screen pixels, moves the point up 47 pixels and converts
                // it back to map coordinates; the InfoWindow is also given a -47 offset.
                Point p = baiduMap.getProjection().toScreenLocation(marker.getPosition());
                p.y -= 47;
                LatLng infoWindowLatLng = baiduMap.getProjection().fromScreenLocation(p);
                baiduMap.showInfoWindow(new InfoWindow(button, infoWindowLatLng, -47));
                // Returning true marks the click as handled by this listener.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the activity's lifecycle calls forwarded to it.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed before super.onDestroy.
        mapView.onDestroy();
        super.onDestroy();
    }
}
