/*
 * Hosts three discount lists in a ViewPager below a row of three text tabs. Tab indices 0, 1 and 2
 * map to the around, web and country fragments, in the same order in tvs and fragmentList. A tap
 * sets TAB_POSITION and calls changeViewStatus, which recolours the tabs and moves the pager. A
 * swipe reaches the same method through MyPagerChangeListener, so both routes keep the highlighted
 * tab and the page on screen in step.
 */
package cn.torritra.plotwiki.ui.activity.services.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.ui.fragment.DiscountAroundFragment;
import cn.torritra.plotwiki.ui.fragment.DiscountCountryFragment;
import cn.torritra.plotwiki.ui.fragment.DiscountWebFragment;
import cn.torritra.plotwiki.ui.view.HeaderBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 头条优惠详情
 *
 */
public class TopDiscountActivity extends FragmentActivity{
	
	public static void actionStart(Context context){
		Intent intent =new Intent();
		intent.setClass(context, TopDiscountActivity.class);
		context.startActivity(intent);
	}
	private TextView tv_around;
	private TextView tv_country;
	private TextView tv_web;
	private TextView tvs[]=new TextView[4];
	/**
	 * Index of the selected tab, shared by the click and page listeners; it starts at 0, the
	 * around tab.
	 */
	private int TAB_POSITION=0;
	private ViewPager mViewPager;
	private List<Fragment> fragmentList;
	private HeaderBar headerBar;
	private DiscountAroundFragment discountAroundFragment;
	private DiscountCountryFragment discountCountryFragment;
	private DiscountWebFragment discountWebFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topdiscount);
		// initTAbView must run before initListener, which calls changeViewStatus on tvs and
		// mViewPager; initFragmentView sets the adapter before the pager is moved.
		initTAbView();
		initFragmentView();
		initListener();
	}
	public void initTAbView(){
		headerBar = (HeaderBar) findViewById(R.id.discountheader);
		headerBar.setTitle("邻优惠");
		headerBar.setTitleColor(getResources().getColor(R.color.txt));
		tv_around = (TextView) findViewById(R.id.tv_topdiscount_around);
		tv_web=(TextView) findViewById(R.id.tv_topdiscount_web);
		tv_country=(TextView) findViewById(R.id.tv_topdiscount_country);
		tvs[0]=tv_around;
		tvs[1]=tv_web;
		tvs[2]=tv_country;
		mViewPager = (ViewPager) findViewById(R.id.topdicount_fragment);
		fragmentList = new ArrayList<Fragment>();
	}
	
	public void initListener(){
		tv_around.setOnClickListener(new TabButtonListener());
		tv_web.setOnClickListener(new TabButtonListener());
		tv_country.setOnClickListener(new TabButtonListener());
		changeViewStatus(TAB_POSITION);
		mViewPager.setOnPageChangeListener(new MyPagerChangeListener());
	}
	
	private void changeViewStatus(int position){
		// Goes over the three tabs: the selected one gets blue_txt and the others get txt; for
		// example, position 1 highlights the web tab.
		for(int i=0;i<3;i++){
			if(i==position){
				tvs[i].setTextColor(getResources().getColor(R.color.blue_txt));
			}else{
				tvs[i].setTextColor(getResources().getColor(R.color.txt));
			}
		}
		// Jumps without animation; when the page really changes, onPageSelected sees a position
		// equal to TAB_POSITION and does not call back here.
		mViewPager.setCurrentItem(position, false);
	}
	
	public void initFragmentView(){
		mViewPager = (ViewPager) findViewById(R.id.topdicount_fragment);
		fragmentList = new ArrayList<Fragment>();
		discountAroundFragment = DiscountAroundFragment.newInstance();
		discountWebFragment = DiscountWebFragment.newInstance();
		discountCountryFragment = DiscountCountryFragment.newInstance();
		// The order of the adds fixes the page indices: around 0, web 1, country 2, matching tvs.
		fragmentList.add(discountAroundFragment);
		fragmentList.add(discountWebFragment);
		fragmentList.add(discountCountryFragment);
		MyFragmentPagerAdapter mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(0);
	}
	
	/**
	 * 给ViewPager添加页面动态监听器
	 *
	 */
	class MyPagerChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		
		@Override
		public void onPageSelected(int position) {
			// Skips the redraw when the change came from changeViewStatus itself, since
			// TAB_POSITION already holds the new index.
			if(position != TAB_POSITION) {
				TAB_POSITION = position;
				changeViewStatus(TAB_POSITION);
			}
		}
				
	}
	
	class MyFragmentPagerAdapter extends FragmentPagerAdapter{
		
        private List<Fragment> myList;
		
		public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> lists) {
			super(fm);
			myList = lists;
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when the fragment manager has no fragment
			// for that position yet; the prebuilt instance from the list is returned.
			return myList.get(position);
		}
		
		@Override
		public int getCount() {
			return myList.size();
		}
	}
	
	class TabButtonListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_topdiscount_around:
				TAB_POSITION = 0;
				break;
			case R.id.tv_topdiscount_web:
				TAB_POSITION = 1;
				break;
			// This case has no break and falls into default, which breaks, so the result is the
			// same.
			case R.id.tv_topdiscount_country:
				TAB_POSITION=2;
			default:
				break;
			}
			// Runs on every click, even on the tab already selected, which repeats the same
			// colours and page.
			changeViewStatus(TAB_POSITION);
		}
	}
	
}
