// Stand-in for the Baidu Map SDK's MapView: a plain FrameLayout that draws a solid placeholder colour
// instead of map tiles and a plain dot where each marker stands, owns the BaiduMap that keeps markers,
// centre and info window, shows the info window's view as a child, turns taps into BaiduMap click
// callbacks and drags into moves of the centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	/** Placeholder colour drawn where the map tiles would be. */
	private static final int PLACEHOLDER_COLOR = 0xFFE6E2D8;
	/** Colour of the dot drawn where a marker stands (the icons are not drawn). */
	private static final int MARKER_COLOR = 0xFFE53935;

	private final BaiduMap map;
	private boolean paused;
	private boolean destroyed;
	private float downX;
	private float downY;
	private float lastX;
	private float lastY;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setClickable(true);
		map = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
		paused = false;
	}

	public void onPause() {
		paused = true;
	}

	/** Releases the map: markers, info window and listeners are dropped, taps are no longer handled. */
	public void onDestroy() {
		destroyed = true;
		map.release();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(PLACEHOLDER_COLOR);
		Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
		dot.setColor(MARKER_COLOR);
		for (Marker marker : map.getMarkers()) {
			Point p = map.getProjection().toScreenLocation(marker.getPosition());
			canvas.drawCircle(p.x, p.y, 6 * getResources().getDisplayMetrics().density, dot);
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!destroyed) {
			map.onViewLaidOut();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// a drag pans the map: the place under the finger stays under it
			Point centre = new Point(Math.round(getWidth() / 2f - (event.getX() - lastX)),
					Math.round(getHeight() / 2f - (event.getY() - lastY)));
			map.setMapStatus(MapStatusUpdateFactory.newLatLng(map.getProjection().fromScreenLocation(centre)));
			lastX = event.getX();
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
				performClick();
				if (!paused && !destroyed) {
					map.onTap(event.getX(), event.getY());
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
