// Stand-in for the ConvenientBanner module's ConvenientBanner: a banner that pages through its pages (a ViewPager
// inside, pages made by CBPageAdapter), shows a page indicator and turns the pages on a timer.
package com.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends RelativeLayout {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final BannerViewPager viewPager;
	private final LinearLayout indicatorContainer;
	private final List<ImageView> indicatorViews = new ArrayList<ImageView>();
	private CBPageAdapter<T> pageAdapter;
	private int[] pageIndicatorId;
	private boolean canLoop = true;
	private boolean turning;
	private long autoTurningTime;

	private final Runnable turnPage = new Runnable() {
		@Override
		public void run() {
			if (!turning) {
				return;
			}
			int count = pageAdapter == null ? 0 : pageAdapter.getCount();
			if (count > 1) {
				int next = viewPager.getCurrentItem() + 1;
				viewPager.setCurrentItem(next < count ? next : 0, true);
			}
			handler.postDelayed(this, autoTurningTime);
		}
	};

	/**
	 * Unlike the ConvenientBanner library, which reads canLoop from the XML attributes, this stub
	 * passes attrs only to RelativeLayout. Looping therefore stays on until setPages(..., false)
	 * or setCanLoop(false) turns it off.
	 */
	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new BannerViewPager(context);
		addView(viewPager, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		indicatorContainer = new LinearLayout(context);
		indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
		indicatorContainer.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		indicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		indicatorParams.bottomMargin = dp(8);
		addView(indicatorContainer, indicatorParams);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectIndicator();
			}
		});
	}

	public ConvenientBanner<T> setPages(CBViewHolderCreator<?> holderCreator, List<T> datas) {
		pageAdapter = new CBPageAdapter<T>(holderCreator, datas);
		pageAdapter.setCanLoop(canLoop);
		viewPager.setAdapter(pageAdapter);
		viewPager.setCurrentItem(startPosition(), false);
		buildIndicators();
		return this;
	}

	public ConvenientBanner<T> setPages(CBViewHolderCreator<?> holderCreator, List<T> datas, boolean canLoop) {
		this.canLoop = canLoop;
		return setPages(holderCreator, datas);
	}

	/** Indicator drawables: [0] for the other pages, [1] for the page shown. */
	public ConvenientBanner<T> setPageIndicator(int[] pageIndicatorId) {
		this.pageIndicatorId = pageIndicatorId;
		buildIndicators();
		return this;
	}

	/** The data list changed: rebuild the pages and the indicator. */
	public void notifyDataSetChanged() {
		if (pageAdapter == null) {
			return;
		}
		pageAdapter.notifyDataSetChanged();
		int current = viewPager.getCurrentItem();
		// Out of range, or a looping banner too near its first page to be swiped back.
		if (current >= pageAdapter.getCount() || (pageAdapter.isLooping() && current < pageAdapter.getRealCount())) {
			viewPager.setCurrentItem(startPosition(), false);
		}
		buildIndicators();
	}

	/** Whether the pages go round from the last to the first. */
	public void setCanLoop(boolean canLoop) {
		this.canLoop = canLoop;
		if (pageAdapter != null) {
			pageAdapter.setCanLoop(canLoop);
			notifyDataSetChanged();
		}
	}

	/** Starts turning the pages every autoTurningTime milliseconds. */
	public ConvenientBanner<T> startTurning(long autoTurningTime) {
		if (turning) {
			stopTurning();
		}
		this.autoTurningTime = autoTurningTime;
		turning = true;
		handler.postDelayed(turnPage, autoTurningTime);
		return this;
	}

	public boolean isTurning() {
		return turning;
	}

	public void stopTurning() {
		turning = false;
		handler.removeCallbacks(turnPage);
	}

	/** Whether the user may swipe the pages. */
	public void setManualPageable(boolean manualPageable) {
		viewPager.manualPageable = manualPageable;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The timer waits while a finger is on the banner.
		if (turning) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				handler.removeCallbacks(turnPage);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				handler.removeCallbacks(turnPage);
				handler.postDelayed(turnPage, autoTurningTime);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private int startPosition() {
		if (pageAdapter == null || !pageAdapter.isLooping()) {
			return 0;
		}
		return pageAdapter.getRealCount() * (CBPageAdapter.LOOP_REPEAT / 2);
	}

	private void buildIndicators() {
		indicatorContainer.removeAllViews();
		indicatorViews.clear();
		if (pageIndicatorId == null || pageAdapter == null) {
			return;
		}
		for (int i = 0; i < pageAdapter.getRealCount(); i++) {
			ImageView point = new ImageView(getContext());
			point.setPadding(dp(4), 0, dp(4), 0);
			indicatorContainer.addView(point);
			indicatorViews.add(point);
		}
		selectIndicator();
	}

	private void selectIndicator() {
		if (pageIndicatorId == null || pageAdapter == null) {
			return;
		}
		int current = pageAdapter.toRealPosition(viewPager.getCurrentItem());
		for (int i = 0; i < indicatorViews.size(); i++) {
			indicatorViews.get(i).setImageResource(i == current ? pageIndicatorId[1] : pageIndicatorId[0]);
		}
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The pager inside the banner; swiping can be switched off. */
	private static class BannerViewPager extends ViewPager {

		boolean manualPageable = true;

		BannerViewPager(Context context) {
			super(context);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			return manualPageable && super.onTouchEvent(ev);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			return manualPageable && super.onInterceptTouchEvent(ev);
		}
	}
}
