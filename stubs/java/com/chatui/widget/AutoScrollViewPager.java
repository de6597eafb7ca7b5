// Stand-in for the EaseMob chat-UI module's AutoScrollViewPager: a ViewPager that turns to the next page every
// setInterval milliseconds (back to the first after the last), with the page-turn animation slowed by
// setAutoScrollDurationFactor. startAutoScroll() starts the turning, stopAutoScroll() stops it.
package com.chatui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class AutoScrollViewPager extends ViewPager {

	private static final String TAG = "AutoScrollViewPager";
	private static final int DEFAULT_INTERVAL = 1500;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private int interval = DEFAULT_INTERVAL;
	private double autoScrollDurationFactor = 1.0;
	private boolean autoScroll;

	private final Runnable turnPage = new Runnable() {
		@Override
		public void run() {
			if (!autoScroll) {
				return;
			}
			PagerAdapter adapter = getAdapter();
			int count = adapter == null ? 0 : adapter.getCount();
			if (count > 1) {
				int next = getCurrentItem() + 1;
				if (next >= count) {
					setCurrentItem(0, false);
				} else {
					setCurrentItem(next, true);
				}
			}
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The pager's scroller is replaced by one whose page-turn duration is scaled by the duration factor.
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
			interpolatorField.setAccessible(true);
			field.set(this, new DurationScroller(getContext(), (Interpolator) interpolatorField.get(null)));
		} catch (Exception e) {
			Log.w(TAG, "page-turn duration cannot be changed", e);
		}
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void setAutoScrollDurationFactor(double factor) {
		this.autoScrollDurationFactor = factor;
	}

	/** Starts turning the pages. */
	public void startAutoScroll() {
		autoScroll = true;
		handler.removeCallbacks(turnPage);
		handler.postDelayed(turnPage, interval);
	}

	/** Stops turning the pages. */
	public void stopAutoScroll() {
		autoScroll = false;
		handler.removeCallbacks(turnPage);
	}

	private class DurationScroller extends Scroller {

		DurationScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, (int) (duration * autoScrollDurationFactor));
		}
	}
}
