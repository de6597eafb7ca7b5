// Stand-in for the Baidu Map SDK's Projection: converts between map positions and MapView pixels
// with a Web-Mercator projection around the map's current centre and zoom (256-pixel world at zoom 0).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

	private static final double MAX_LATITUDE = 85.05112878;

	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	public Point toScreenLocation(LatLng latLng) {
		MapStatus status = map.getMapStatus();
		double scale = worldSize(status.zoom);
		double x = (mercatorX(latLng.longitude) - mercatorX(status.target.longitude)) * scale
				+ map.viewWidth() / 2.0;
		double y = (mercatorY(latLng.latitude) - mercatorY(status.target.latitude)) * scale
				+ map.viewHeight() / 2.0;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	public LatLng fromScreenLocation(Point point) {
		MapStatus status = map.getMapStatus();
		double scale = worldSize(status.zoom);
		double mx = mercatorX(status.target.longitude) + (point.x - map.viewWidth() / 2.0) / scale;
		double my = mercatorY(status.target.latitude) + (point.y - map.viewHeight() / 2.0) / scale;
		double longitude = mx * 360.0 - 180.0;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
		return new LatLng(latitude, longitude);
	}

	private static double worldSize(float zoom) {
		return 256.0 * Math.pow(2, zoom);
	}

	/** Longitude as a fraction of the world's width, 0 at 180°W. */
	private static double mercatorX(double longitude) {
		return (longitude + 180.0) / 360.0;
	}

	/** Latitude as a fraction of the world's height, 0 at the northern edge. */
	private static double mercatorY(double latitude) {
		double lat = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
	}
}
