// Stand-in for the Baidu Map SDK's MapStatusUpdate: a change of centre and/or zoom that BaiduMap
// applies to the status it keeps.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

	static final float MIN_ZOOM = 3f;
	static final float MAX_ZOOM = 21f;

	/** New centre, or null to keep the centre. */
	private final LatLng target;
	/** New zoom level, or NaN to keep the level. */
	private final float zoom;
	/** Steps added to the zoom level. */
	private final float zoomBy;

	MapStatusUpdate(LatLng target, float zoom, float zoomBy) {
		this.target = target;
		this.zoom = zoom;
		this.zoomBy = zoomBy;
	}

	MapStatus applyTo(MapStatus status) {
		LatLng newTarget = target != null ? target : status.target;
		float newZoom = Float.isNaN(zoom) ? status.zoom : zoom;
		newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom + zoomBy));
		return new MapStatus(newTarget, newZoom);
	}
}
