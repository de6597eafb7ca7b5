/*
 * A ScrollView that leaves touch gestures to a Baidu MapView inside it. Before intercepting, it
 * searches its view tree for a shown MapView whose global visible area contains the touch.
 */
package cn.torritra.plotwiki.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.baidu.mapapi.map.MapView;

/**
 * 内含地图的ScrollView：手指按在地图上时不拦截触摸，地图可以自己拖动
 */
public class ScrollViewWithMapView extends ScrollView {
    private final Rect rect = new Rect();

    public ScrollViewWithMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the event to the children, so the map gets drags that would
        // otherwise scroll the page.
        if (isOnMapView(this, (int) ev.getRawX(), (int) ev.getRawY())) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isOnMapView(View view, int rawX, int rawY) {
        // A depth-first search in which the shared rect is overwritten at each MapView it checks,
        // and the first hit ends the search.
        if (view instanceof MapView) {
            return view.isShown() && view.getGlobalVisibleRect(rect) && rect.contains(rawX, rawY);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (isOnMapView(group.getChildAt(i), rawX, rawY)) {
                    return true;
                }
            }
        }
        return false;
    }
}
