// Stand-in for the Baidu Map SDK's BaiduMap: keeps the map status (centre, zoom), markers and the
// shown info window (the placeholder map has no map types or location layer to draw), and calls the
// app's listeners: taps on the MapView go to OnMarkerClickListener (marker hit) or OnMapClickListener,
// the first layout of the MapView to OnMapLoadedCallback, snapshot() hands back a drawing of the MapView.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	/** Default zoom level before the app sets one. */
	private static final float DEFAULT_ZOOM = 12f;
	/** Distance in dp within which a tap hits a marker. */
	private static final int MARKER_HIT_DP = 24;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	private final MapView mapView;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<Marker> markers = new ArrayList<Marker>();
	private MapStatus status = new MapStatus(new LatLng(0, 0), DEFAULT_ZOOM);
	private InfoWindow infoWindow;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnMapLoadedCallback mapLoadedCallback;
	private boolean loaded;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setMapType(int mapType) {
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.applyTo(status);
		mapView.requestLayout();
		mapView.invalidate();
	}

	/** The placeholder map has nothing to animate, so the change applies at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public Marker addOverlay(OverlayOptions options) {
		Marker marker = options.createMarker();
		markers.add(marker);
		mapView.invalidate();
		return marker;
	}

	/** The markers on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(markers);
	}

	/** Removes every marker and the info window. */
	public void clear() {
		markers.clear();
		hideInfoWindow();
		mapView.invalidate();
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		if (window.view != null) {
			ViewGroup oldParent = (ViewGroup) window.view.getParent();
			if (oldParent != null) {
				oldParent.removeView(window.view);
			}
			mapView.addView(window.view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	public void hideInfoWindow() {
		if (infoWindow != null && infoWindow.view != null
				&& infoWindow.view.getParent() == mapView) {
			mapView.removeView(infoWindow.view);
		}
		infoWindow = null;
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** Called once the MapView has been laid out; at once (posted) when that already happened. */
	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		mapLoadedCallback = callback;
		if (loaded && callback != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onMapLoaded();
				}
			});
		}
	}

	/** Draws the MapView into a bitmap and hands it over on the main thread (null before layout). */
	public void snapshot(final SnapshotReadyCallback callback) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				if (mapView.getWidth() > 0 && mapView.getHeight() > 0) {
					bitmap = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(),
							Bitmap.Config.ARGB_8888);
					mapView.draw(new Canvas(bitmap));
				}
				callback.onSnapshotReady(bitmap);
			}
		});
	}

	int viewWidth() {
		return mapView.getWidth();
	}

	int viewHeight() {
		return mapView.getHeight();
	}

	void onViewLaidOut() {
		if (!loaded) {
			loaded = true;
			if (mapLoadedCallback != null) {
				mapLoadedCallback.onMapLoaded();
			}
		}
		if (infoWindow != null && infoWindow.view != null && infoWindow.view.getParent() == mapView) {
			View view = infoWindow.view;
			Point anchor = getProjection().toScreenLocation(infoWindow.position);
			int left = anchor.x - view.getMeasuredWidth() / 2;
			int top = anchor.y + infoWindow.yOffset - view.getMeasuredHeight();
			view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
		}
	}

	/** A tap at view pixel (x, y): the topmost marker within reach, else a click on the map. */
	void onTap(float x, float y) {
		float reach = MARKER_HIT_DP * mapView.getResources().getDisplayMetrics().density;
		Projection projection = getProjection();
		Marker hit = null;
		double hitDistance = 0;
		for (Marker marker : markers) {
			Point p = projection.toScreenLocation(marker.getPosition());
			double d = (p.x - x) * (p.x - x) + (p.y - y) * (p.y - y);
			if (d > reach * reach) {
				continue;
			}
			// the highest z-index wins; among equals the nearest, then the one added last
			if (hit == null || marker.zIndex > hit.zIndex
					|| (marker.zIndex == hit.zIndex && d <= hitDistance)) {
				hit = marker;
				hitDistance = d;
			}
		}
		if (hit != null && markerClickListener != null) {
			markerClickListener.onMarkerClick(hit);
		} else if (mapClickListener != null) {
			mapClickListener.onMapClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
		}
	}

	void release() {
		hideInfoWindow();
		markers.clear();
		mapClickListener = null;
		markerClickListener = null;
		mapLoadedCallback = null;
	}
}
