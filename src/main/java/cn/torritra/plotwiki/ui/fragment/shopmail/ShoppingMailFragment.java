/*
 * Builds the shopping mall screen: a tab strip over a ViewPager whose pages are picked by a tab
 * list fetched for the user's plot. On the first onStart, loadData reads that list from ACache
 * under the request URL or else requests it over HTTP, and either way it reaches SiteInfoHandler
 * as LOAD_DATA_SUCCESS. parseSiteEntity stores the tabs in userChannels, and inflateFragments
 * picks, in tab order, the prebuilt fragments in allFragments whose id equals each tab's module
 * key. ConcentPagerAdapter shows them through the child FragmentManager, tagging each by its id,
 * and the cart button opens the cart or the login screen.
 */
package cn.torritra.plotwiki.ui.fragment.shopmail;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.db.ACache;
import cn.torritra.plotwiki.domain.NeighborandShop.MallTabItemsss;
import cn.torritra.plotwiki.domain.NeighborandShop.NeighborandShopTabitemsss;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.engine.handler.BaseDataHandler;
import cn.torritra.plotwiki.ui.activity.plotnav.PagerSlidingTabStrip;
import cn.torritra.plotwiki.ui.activity.services.order.ShoppingCartActivity;
import cn.torritra.plotwiki.ui.activity.user.LoginActivity;
import cn.torritra.plotwiki.ui.base.BaseFragment;
import cn.torritra.plotwiki.ui.view.dialog.DialogBase;
import cn.torritra.plotwiki.utils.CommonUtils;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShoppingMailFragment extends BaseFragment implements View.OnClickListener {

	public static final String						TAG			= ShoppingMailFragment.class.getSimpleName();

	/**
	 * Sent as the system_version parameter on every tab-list request.
	 */
	public static double							system_version	= 5.0;

	private PagerSlidingTabStrip					tabHomeView;
	private ViewPager								contentView;

	private FragmentPagerAdapter					contentViewAdapter;
	private View									buy_car;

	/**
	 * Tabs from the last response; getPageTitle reads it by pager position, so titles line up with
	 * pages only while each tab key matches exactly one fragment.
	 */
	private ArrayList<MallTabItemsss>				userChannels	= new ArrayList<MallTabItemsss>();
	private ArrayList<Fragment>						fragments		= new ArrayList<Fragment>();

	/**
	 * Every page fragment this screen can show, created once; pages are drawn from this pool by
	 * id.
	 */
	private ArrayList<Fragment>						allFragments	= new ArrayList<Fragment>();

	private SiteInfoHandler							siteInfoHandler	= new SiteInfoHandler();

	public static ShoppingMailFragment newInstance() {
		ShoppingMailFragment f = new ShoppingMailFragment();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The order matters: initAdapter needs the ViewPager found in initView, initListener needs
		// buy_car, and initData sets acache before onStart calls loadData.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frg_main_shopmall_home, null);
			initView();
			initAdapter();
			initListener();
			initData();
			initAllFragments();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	void initView() {
		tabHomeView = (PagerSlidingTabStrip) rootView.findViewById(R.id.tab_home);
		contentView = (ViewPager) rootView.findViewById(R.id.shopmail_content);
		// view是ViewPager
		contentView.setOffscreenPageLimit(0);

		tabHomeView.setTabPaddingLeftRight(15);
		tabHomeView.setIndicatorColor(getActivity().getResources().getColor(R.color.statusBar_ico));
		tabHomeView.setIndicatorHeight(5);
		tabHomeView.setTextColor(getActivity().getResources().getColor(R.color.hint_gray));
		tabHomeView.setTextSize(18);
		tabHomeView.setDividerColor(getActivity().getResources().getColor(R.color.main_color));
		tabHomeView.setDividerPadding(0);
		tabHomeView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		buy_car = rootView.findViewById(R.id.buy_car);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Only the first start fetches tabs; once loadPlotId is set, later starts request nothing,
		// even when the selected plot has changed.
		if (loadPlotId == null) {
			loadData();
		} else {
			if (!loadPlotId.equals(UserSelectedAddress.plotid)) {
			}
		}
	}

	void initData() {
		acache = ACache.get(getActivity());
	}

	void initChannels() {
		inflateFragments();
	}

	private ACache	acache;
	private String	loadPlotId;

	public void loadData() {
		RequestParams params = new RequestParams();
		// Coordinates count as missing if either one is exactly 0; then plot 77175 is requested
		// without lng or lat. For example lng 0 and lat 30 take the fallback branch.
		if (!(UserSelectedAddress.myLongitude == 0 || UserSelectedAddress.myLatitude == 0)) {
			params.put("lng", "" + UserSelectedAddress.myLongitude);
			params.put("lat", "" + UserSelectedAddress.myLatitude);
			params.put("plotid", "" + UserSelectedAddress.plotid);
			params.put("system_version", system_version);
			// Remembering the requested plot is what stops onStart from loading again.
			loadPlotId = UserSelectedAddress.plotid;
		} else {
			MyDebugUtils.i(TAG, "没有小区信息，选择默认小区~");
			params.put("plotid", "77175");
			params.put("system_version", system_version);
			loadPlotId = "77175";
		}
		// This full URL, query included, is the cache lookup key below and the address of the
		// network request, so cached tabs differ per set of parameters.
		String url = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.PLOT.STATION_INFO, params);
		MyDebugUtils.i(TAG, "读取商城栏目栏目url：" + url);
		/** 从缓存中读取数据 **/
		JSONObject jsonObject = acache.getAsJSONObject(url);
		// A cache hit is posted with what = LOAD_DATA_SUCCESS, the only code SiteInfoHandler acts on. Cached
		// and fresh data therefore both reach parseSiteEntity.
		if (jsonObject != null && !jsonObject.toString().equals("")) {
			String jsonString = jsonObject.toString();
			MyDebugUtils.i(TAG, "从缓存数据读取商城栏目栏目:" + jsonString);
			try {
				NeighborandShopTabitemsss sss = new Gson().fromJson(jsonString,
						NeighborandShopTabitemsss.class);
				Message message = siteInfoHandler.obtainMessage();
				message.obj = sss;
				message.what = Constants.LOAD_DATA_SUCCESS;
				siteInfoHandler.sendMessage(message);
			} catch (JsonSyntaxException e1) {
				// A cached entry that fails to parse is reported and logged with no network
				// fallback, so the tabs stay empty.
				e1.printStackTrace();
				MobclickAgent.reportError(getActivity(), e1);
				MyDebugUtils.i(TAG, "解析缓存数据失败：");
			}

		} else {
			MyDebugUtils.i(TAG, "请求网络读取商城栏目栏目");
			HttpUtil.get(url, new BaseDataHandler(getActivity(), siteInfoHandler,
					NeighborandShopTabitemsss.class, url));
		}
	}

	/**
	 * Created with the no-argument Handler constructor when the fragment is constructed, so
	 * messages run on that thread's Looper.
	 */
	private class SiteInfoHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Any what other than LOAD_DATA_SUCCESS is ignored.
			switch (msg.what) {
				case Constants.LOAD_DATA_SUCCESS:
					MyDebugUtils.i(TAG, "栏目栏目LOAD_DATA_SUCCESS");
					NeighborandShopTabitemsss entity = (NeighborandShopTabitemsss) msg.obj;
					// A null body leaves the tabs as they were and shows a toast.
					if (entity != null) {
						try {
							// Failures inside, such as a response without data, are caught and
							// logged so the handler keeps working.
							parseSiteEntity(entity);
						} catch (Exception e) {
							e.printStackTrace();
							MyDebugUtils.e(TAG, "parseSiteEntity 出错" + e.toString());
						}
					} else {
						MyDebugUtils.e(TAG, "SiteInfoHandler site 为空");
						MyDebugUtils.toast(getActivity(), "暂无更多数据");
					}
					break;
			}
		}

	}

	private void parseSiteEntity(NeighborandShopTabitemsss sss) {
		List<MallTabItemsss> mallTabItems = sss.getData().getMallTabItems();

		// Cleared first; a null tab list gives zero pages rather than keeping old ones.
		userChannels.clear();
		if (mallTabItems != null) {
			userChannels.addAll(mallTabItems);
		}
		initChannels();
		// Binding the strip after the adapter has its pages lets it read their titles; the first
		// page is then selected.
		tabHomeView.setViewPager(contentView);
		contentView.setCurrentItem(0);

	}

	/**
	 * Each fragment's id, set in its constructor, is what inflateFragments matches;
	 * ServerFragment2's, for example, is "server".
	 */
	void initAllFragments() {
		allFragments.clear();
		ShoppingMallHomeFragment homeFragment = new ShoppingMallHomeFragment();
		TakeOutFragment2 takeOutFragment = new TakeOutFragment2();
		CouponFragment couponFragment = new CouponFragment();
		GroupBuyFragment groupbuyFragment = new GroupBuyFragment();
		HotRecommendFragment hotrecommendFragment = new HotRecommendFragment();
		ConsumeFragment2 consumeFragment = new ConsumeFragment2();
		ServerFragment2 serverFragment = new ServerFragment2();
		LeagueFragment leagueFragment = new LeagueFragment();

		allFragments.add(homeFragment);
		allFragments.add(takeOutFragment);
		allFragments.add(couponFragment);
		allFragments.add(groupbuyFragment);
		allFragments.add(hotrecommendFragment);
		allFragments.add(consumeFragment);
		allFragments.add(serverFragment);
		allFragments.add(leagueFragment);
	}

	void inflateFragments() {
		fragments.clear();
		// Pages follow the server's tab order; a tab whose key no fragment carries adds no page,
		// and fragments sharing an id would all be added.
		for (MallTabItemsss businessAreaTabItem : userChannels) {
			String key = businessAreaTabItem.getModule_key();
			for (Fragment fragment : allFragments) {
				if (((BaseFragment) fragment).getID().equals(key)) {
					fragments.add(fragment);
				}
			}
		}
		// Because getItemPosition returns POSITION_NONE, this makes the pager drop and rebuild
		// every page.
		contentViewAdapter.notifyDataSetChanged();
	}

	void initListener() {
		buy_car.setOnClickListener(this);
	}

	void initAdapter() {

		contentViewAdapter = new ConcentPagerAdapter(this.getChildFragmentManager());
		contentView.setAdapter(contentViewAdapter);
	}

	/**
	 * 以fragment的ID作为tag，已存在的fragment直接attach，否则新添加。
	 */
	class ConcentPagerAdapter extends FragmentPagerAdapter {

		private static final boolean	DEBUG				= false;
		FragmentManager					mFragmentManager;
		/**
		 * Opened lazily by instantiateItem or destroyItem and committed once in finishUpdate, so
		 * one pager update runs as one transaction.
		 */
		FragmentTransaction				mCurTransaction	= null;
		/**
		 * The page whose menu and user-visible hint are on; all others are kept off.
		 */
		private Fragment				mCurrentPrimaryItem	= null;

		public ConcentPagerAdapter(FragmentManager fm) {
			super(fm);
			mFragmentManager = fm;
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragments.get(arg0);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Every page is treated as moved, so each data change recreates all pages instead of
			// reusing positions.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.i("PAGER翻页", "instantiateItem()" + position);
			if (mCurTransaction == null) {
				mCurTransaction = mFragmentManager.beginTransaction();
			}

			ArrayList<Fragment> fragments2 = ShoppingMailFragment.this.fragments;

			BaseFragment item2 = (BaseFragment) fragments2.get(position);

			// Tags are fragment ids, so ids must differ within the child FragmentManager. A
			// fragment found by tag was detached in destroyItem and is reattached with its state;
			// otherwise it is added to the pager container.
			Fragment fm = mFragmentManager.findFragmentByTag(makeFragmentName(item2));
			if (fm != null) {
				mCurTransaction.attach(fm);
			} else {
				Fragment item = getItem(position);
				mCurTransaction.add(container.getId(), item, makeFragmentName((BaseFragment) item));
				fm = item;
			}

			// New or reattached pages start hidden until setPrimaryItem marks one visible.
			if (fm != mCurrentPrimaryItem) {
				fm.setMenuVisibility(false);
				fm.setUserVisibleHint(false);
			}

			return fm;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (mCurTransaction == null) {
				mCurTransaction = mFragmentManager.beginTransaction();
			}
			// Detaching keeps the fragment and its state in the manager and destroys only its
			// view, so instantiateItem can find it by tag again.
			mCurTransaction.detach((Fragment) object);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			Fragment fragment = (Fragment) object;
			if (fragment != mCurrentPrimaryItem) {
				if (mCurrentPrimaryItem != null) {
					mCurrentPrimaryItem.setMenuVisibility(false);
					mCurrentPrimaryItem.setUserVisibleHint(false);
				}
				if (fragment != null) {
					fragment.setMenuVisibility(true);
					fragment.setUserVisibleHint(true);
				}
				mCurrentPrimaryItem = fragment;
			}
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			if (mCurTransaction != null) {
				// commitAllowingStateLoss avoids the exception a plain commit throws after state
				// is saved; executePendingTransactions then applies the change at once, and an
				// IllegalStateException from it is only printed.
				mCurTransaction.commitAllowingStateLoss();
				mCurTransaction = null;
				try {
					mFragmentManager.executePendingTransactions();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		}

		private String makeFragmentName(BaseFragment frg) {
			return frg.getID();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles come from userChannels by position, not from the fragment at that position.
			return userChannels.get(position).getModule_name();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.buy_car:

				// The login screen opens only when the login flag is false and no user id is
				// stored; either one alone leads to the cart.
				if (!UserLoginInfo.isLoginState
						&& CommonUtils.isStrEmpty(MyApplication.getInstance()
								.getUserinfoSharedPreferences().getString("userid", ""))) {
					LoginActivity.actionStart(getActivity());
				} else {
					ShoppingCartActivity.actionStart(getActivity());
				}
				break;
			default:
				break;
		}
	}

	private DialogBase.Builder dialogDefaultPlots;

	/**
	 * 清除子FragmentManager的引用
	 */
	@Override
	public void onDetach() {
		// With the field set to null before super.onDetach, a later getChildFragmentManager builds
		// a fresh manager. The field is found by its private name; if the support library lacks
		// it, a RuntimeException is thrown.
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

}
