// Stand-in for the ConvenientBanner module's CBPageAdapter: the ViewPager adapter of ConvenientBanner. Each page is a
// Holder made by the caller's CBViewHolderCreator (createView, then UpdateUI with the page's data). When the banner
// loops, the pages repeat many times over so the pager can turn on past the last page.
package com.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CBPageAdapter<T> extends PagerAdapter {

	static final int LOOP_REPEAT = 300;

	public interface Holder<T> {

		View createView(Context context);

		void UpdateUI(Context context, int position, T data);
	}

	private final CBViewHolderCreator<?> holderCreator;
	private final List<T> datas;
	private boolean canLoop;

	public CBPageAdapter(CBViewHolderCreator<?> holderCreator, List<T> datas) {
		this.holderCreator = holderCreator;
		this.datas = datas;
	}

	void setCanLoop(boolean canLoop) {
		this.canLoop = canLoop;
	}

	int getRealCount() {
		return datas == null ? 0 : datas.size();
	}

	boolean isLooping() {
		return canLoop && getRealCount() > 1;
	}

	int toRealPosition(int position) {
		int realCount = getRealCount();
		return realCount == 0 ? 0 : position % realCount;
	}

	@Override
	public int getCount() {
		return isLooping() ? getRealCount() * LOOP_REPEAT : getRealCount();
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object instantiateItem(ViewGroup container, int position) {
		int realPosition = toRealPosition(position);
		Holder<T> holder = (Holder<T>) holderCreator.createHolder();
		View view = holder.createView(container.getContext());
		holder.UpdateUI(container.getContext(), realPosition, datas.get(realPosition));
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Pages are rebuilt from the data on every notifyDataSetChanged.
		return POSITION_NONE;
	}
}
