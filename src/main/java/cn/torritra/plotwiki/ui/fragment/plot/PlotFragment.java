/*
 * Builds the community navigation screen: a ViewPager of three child fragments (PlotMain, Forum,
 * Phone) labelled by a PagerSlidingTabStrip. The view is inflated once and stays hidden until
 * onActivityCreated runs initView and initData. The isInit flag guards that step so that later
 * re-creations reuse the existing setup. The instance, the tab strip and the identifier array are
 * held in statics, so newInstance and changeTab can reach them without a reference to the
 * fragment.
 */
package cn.torritra.plotwiki.ui.fragment.plot;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.ui.activity.plotnav.PagerSlidingTabStrip;
import cn.torritra.plotwiki.ui.adapter.AbFragmentPagerAdapter;
import cn.torritra.plotwiki.ui.base.BaseFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 社区导航
 */
public class PlotFragment extends BaseFragment {

	private ViewPager vp;
	private AbFragmentPagerAdapter adapter;// 标签adapter
	private String[] titles;
	/**
	 * Static together with tabs so changeTab can run without an instance; both are null until
	 * initView has run.
	 */
	private static String[]  titles_identify;
	
	private ArrayList<Fragment> list = new ArrayList<Fragment>();
	private static PagerSlidingTabStrip tabs;
	/**
	 * Cached instance handed out by newInstance; onDestroy sets it back to null.
	 */
	private static PlotFragment sFragment;

	public PlotFragment() {
	}

	/**
	 * Returns the same instance until it is destroyed.
	 */
	public static PlotFragment newInstance() {
		if (sFragment == null) {
			sFragment = new PlotFragment();
		}
		return sFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = getActivity().getLayoutInflater();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView survives view re-creation, so the same hierarchy is returned instead of being
		// inflated again.
		if (rootView == null) {
			rootView = mInflater.inflate(R.layout.fragment_plot, container, false);
			rootView.setVisibility(View.GONE);
		}
		onCreateViewSub();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// isInit keeps the three child fragments from being added to list a second time on a later
		// onActivityCreated.
		if (!isInit) {
			initView();
			initData();
			rootView.setVisibility(View.VISIBLE);
			isInit = true;
		}
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		vp = (ViewPager) rootView.findViewById(R.id.plot_nav_vp);
		tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
		titles = getResources().getStringArray(R.array.plot_category);
		titles_identify = getResources().getStringArray(R.array.plot_category_identify);

		// Page order must line up with the plot_category arrays, because titles label pages by
		// index and changeTab turns an identifier's index into a page index.
		list.add(new PlotMain());
		list.add(new Forum());
		list.add(new Phone());
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The adapter and tab binding are applied 100 ms later, unless the fragment was removed
		// meanwhile; the styling below runs at once.
		new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
				if (!isAdded())
					return;
				adapter = new AbFragmentPagerAdapter(
						getChildFragmentManager(), list, titles);
				vp.setAdapter(adapter);
				// Keeps titles.length pages on each side alive, so with three titles every page
				// stays created while switching tabs.
				vp.setOffscreenPageLimit(titles.length);
				tabs.setViewPager(vp);
				}
		}, 100);
		tabs.setDividerPadding(1);
		// 设置分割线的颜色
		tabs.setDividerColor(Color.rgb(221, 255, 250));
		// 设置Tab的背景颜色
		tabs.setBackgroundColor(Color.rgb(221, 255, 250));
		// tab指示器的颜色
		tabs.setIndicatorColor(Color.rgb(31, 172, 149));
		tabs.setIndicatorHeight(5);
		// tab文字颜色
		tabs.setTextColor(Color.rgb(102, 102, 102));
		// tab文字的大小
		tabs.setTextSize(18);
		tabs.setUnderlineHeight(0);
		tabs.setUnderlineColor(Color.WHITE);
		// 选中tab的颜色
		tabs.setSelected_color(Color.rgb(17, 160, 137));
		// tab是否沾满屏幕
		tabs.setShouldExpand(true);
		// 每个Tab左右的padding值
		tabs.setTabPaddingLeftRight(0);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Lets the next newInstance call create a fresh fragment.
		sFragment = null;
	}

	@Override
	public void onDetach() {
		
		 // Clears the support Fragment's private child manager by reflection, so a later attach
		 // builds a new one instead of keeping one tied to the old activity. A missing or
		 // inaccessible field is rethrown as a RuntimeException.
		 try {  
             Field childFragmentManager = Fragment.class  
                     .getDeclaredField("mChildFragmentManager");  
             childFragmentManager.setAccessible(true);  
             childFragmentManager.set(this, null);  
  
         } catch (NoSuchFieldException e) {  
             throw new RuntimeException(e);  
         } catch (IllegalAccessException e) {  
             throw new RuntimeException(e);  
         }  
		super.onDetach();
	}
	
	public static void changeTab() {
		// The loop has no break, so if several identifiers equal "forum" the last one wins; if
		// none do, the page stays as it is.
		for (int i = 0; i < titles_identify.length; i++) {
			if ("forum".equals(titles_identify[i])) {
				tabs.getPager().setCurrentItem(i);
			}
		}
	}
	
}
