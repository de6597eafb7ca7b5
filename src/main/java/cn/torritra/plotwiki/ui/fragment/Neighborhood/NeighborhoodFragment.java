/*
 * Shows the neighbourhood page as tabs over a ViewPager, with one web page per channel plus a home
 * page. loadData builds the station-info URL and takes the response either from ACache, keyed by
 * that URL, or from the network. Either way the data arrives in SiteInfoHandler as
 * LOAD_DATA_SUCCESS. parseSiteEntity then fills the header bar and the static UserSelectedAddress
 * fields. It merges the server tab list with the ChannelDao cache into userChannels and
 * otherChannels, builds the candidate fragments, and keeps only those matching userChannels.
 * DataManagerWindow edits the same channel lists and calls back changeTabBar. initAdapter must run
 * before any data is parsed, because parsing notifies contentViewAdapter.
 */
package cn.torritra.plotwiki.ui.fragment.Neighborhood;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.dao.ChannelDao;
import cn.torritra.plotwiki.db.ACache;
import cn.torritra.plotwiki.domain.NeighborandShop.NeighborandShopTabitemsss;
import cn.torritra.plotwiki.domain.NeighborandShop.NeighbourTabItemsss;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.engine.handler.BaseDataHandler;
import cn.torritra.plotwiki.ui.activity.plotnav.PagerSlidingTabStrip;
import cn.torritra.plotwiki.ui.base.BaseFragment;
import cn.torritra.plotwiki.ui.fragment.Neighborhood.webview.OtherWebViewFragment;
import cn.torritra.plotwiki.ui.view.DataManagerWindow;
import cn.torritra.plotwiki.ui.view.HeaderAddrBar;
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

public class NeighborhoodFragment extends BaseFragment implements View.OnClickListener {


    private final static String TAG = NeighborhoodFragment.class.getSimpleName();
    /**
     * Sent as a query parameter, so it is part of the request URL and therefore of the cache key
     * too.
     */
    public static double system_version = 5.0;
    private HeaderAddrBar headerAddrBar;//地址栏
    private PagerSlidingTabStrip tabHomeView;
    private View channelManagerView;
    private ViewPager contentView;

    // the user selected category via dataManagerWindow
    private ArrayList<NeighbourTabItemsss> userChannels = new ArrayList<NeighbourTabItemsss>();
    // the user unselected category via dataManagerWindow
    private ArrayList<NeighbourTabItemsss> otherChannels = new ArrayList<NeighbourTabItemsss>();
    // contain all the fragments of the userChannels
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Candidate pages: one web view fragment per channel that has a parent forum name, with the
     * home fragment always appended last; inflateFragments picks the shown pages from here.
     */
    private ArrayList<Fragment> allFragments = new ArrayList<Fragment>();

    private FragmentPagerAdapter contentViewAdapter;
    private ChannelDao dao;

    /**
     * Channel on screen when the manager window was opened; changeTabBar finds it again by
     * reference, not equals, to restore the page.
     */
    private NeighbourTabItemsss onclickChannelItem;
    private DataManagerWindow dataManagerWindow;

    private SiteInfoHandler siteInfoHandler = new SiteInfoHandler();
    boolean state = false;
    /**
     * Replaced by a new NeighborhoodHomeFragment on every initAllFragments call; Refresh casts it
     * to that type.
     */
    Fragment homeFragment;

    private ACache acache;
    long siteid;
    private int page = 1;
    /**
     * Plot id, as a string, of the last parsed response; onStart compares it with
     * UserSelectedAddress.plotid to decide whether to reload.
     */
    private String oldPlotid;
    /**
     * Only cleared here and handed to DataManagerWindow along with the other two lists.
     */
    private ArrayList<NeighbourTabItemsss> otherChannels6 = new ArrayList<NeighbourTabItemsss>();

    public static NeighborhoodFragment newInstance() {

        return new NeighborhoodFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view and the adapter are built once and reused each time the fragment's
        // view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frg_neighborhood, null);
            initView();
            initAdapter();
            acache = ACache.get(getActivity());
            initListener();
        }
        // The reused root may still be attached to the container of an earlier view; returning it
        // with a parent would make adding it fail, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Loads on the first start, or when the selected plot changed since the last parse, e.g.
        // oldPlotid "12" with plotid 15 reloads, while plotid 12 does not.
        if (oldPlotid == null) {
            loadData();
        } else if (!oldPlotid.equals(UserSelectedAddress.plotid + "")) {
            loadData();
        }


    }

    /**
     * Both paths of loadData post their result to the handler, so ReFresh here reaches the current
     * home fragment before parseSiteEntity swaps in a new one.
     */
    public void Refresh() {
        loadData();
        if (homeFragment != null) {
            ((NeighborhoodHomeFragment) homeFragment).ReFresh();
        }

    }


    void initView() {

        // Looked up in the hosting activity's layout, not in rootView, so the activity's layout
        // must contain this bar.
        headerAddrBar = (HeaderAddrBar) getActivity().findViewById(R.id.mainpage_header_addr);

        tabHomeView = (PagerSlidingTabStrip) rootView.findViewById(R.id.tab_home);

        //设置Tab左右内边距
        tabHomeView.setTabPaddingLeftRight(15);
        //设置Tab Indicator的颜色
        tabHomeView.setIndicatorColor(getActivity().getResources().getColor(R.color.statusBar_ico));
        //设置Tab Indicator的高度
        tabHomeView.setIndicatorHeight(5);
        //设置Tab标题文字的颜色
        tabHomeView.setTextColor(getActivity().getResources().getColor(R.color.statusBar_txt));
        //设置Tab标题文字的大小
        tabHomeView.setTextSize(18);
        //设置Tab Divider 的颜色
        tabHomeView.setDividerColor(getActivity().getResources().getColor(R.color.spacing));

        tabHomeView.setDividerPadding(0);

        tabHomeView.setTypeface(Typeface.DEFAULT, 0);

        channelManagerView = rootView.findViewById(R.id.channel_manager);


        contentView = (ViewPager) rootView.findViewById(R.id.neighborhood_content);


    }


    /**
     * The URL with its query string also serves as the cache key, so a different plot, position or
     * system_version misses the cache. A hit is parsed with Gson and posted to siteInfoHandler
     * exactly like a network result, so parsing always runs in handleMessage.
     */
    public void loadData() {
        RequestParams params = new RequestParams();
        params.put("lng", UserSelectedAddress.myLongitude + "");
        params.put("lat", UserSelectedAddress.myLatitude + "");
        params.put("plotid", UserSelectedAddress.plotid + "");
        params.put("system_version", system_version);
        String url = AsyncHttpClient.getUrlWithQueryString(false, ApiUrls.PLOT.STATION_INFO, params);

        MyDebugUtils.i(TAG, "读取邻里栏目栏url：" + url);
        JSONObject object = acache.getAsJSONObject(url);
        // A null cache entry means a miss; the request handler is given siteInfoHandler, the
        // target class and the URL.
        if (object == null || object.toString().equals("")) {
            MyDebugUtils.i(TAG, "读取邻里栏目栏");
            HttpUtil.get(url, new BaseDataHandler(getActivity(), siteInfoHandler, NeighborandShopTabitemsss.class, url));
        } else {
            String json = object.toString();
            MyDebugUtils.i(TAG, "读取邻里栏目栏:" + json);

            try {
                NeighborandShopTabitemsss site = new Gson().fromJson(json, NeighborandShopTabitemsss.class);
                Message msg = siteInfoHandler.obtainMessage();
                msg.obj = site;
                msg.what = Constants.LOAD_DATA_SUCCESS;
                siteInfoHandler.sendMessage(msg);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                MobclickAgent.reportError(getActivity(), e);
                MyDebugUtils.i(TAG, "解析缓存数据失败：");
            }
        }
    }

    /*解析数据*/
    private void parseSiteEntity(final NeighborandShopTabitemsss site) {
        // Setting oldPlotid here stops onStart from reloading again for the same plot.
        siteid = site.getData().getSiteid();
        oldPlotid = UserSelectedAddress.plotid + "";
        headerAddrBar.setAddr(site.getData().getPlotname());
        if (site.getData().getSitename() != null) {
            headerAddrBar.setStationName(site.getData().getSitename());
            UserSelectedAddress.areaAddress = site.getData().getSitename();
            MyDebugUtils.i(TAG, "UserSelectedAddress.areaAddress::::~" + UserSelectedAddress.areaAddress);
        } else {
            // No station name in the response keeps whatever areaAddress was stored before.
            headerAddrBar.setStationName(UserSelectedAddress.areaAddress);
        }
        if (site.getData().getPhone() != null) {
            UserSelectedAddress.phone = site.getData().getPhone();
        }

        if (site.getData().getSiteurl() != null) {
            UserSelectedAddress.siteurl = site.getData().getSiteurl() + "";
        }
        UserSelectedAddress.siteid = (int) site.getData().getSiteid();
        MyDebugUtils.i(TAG, "UserSelectedAddress.siteid::::~" + UserSelectedAddress.siteid);
        List<NeighbourTabItemsss> tabItems = site.getData().getNeighbourTabItems();
        // The lists are cleared before rebuilding, otherwise every reload would append duplicate
        // channels. DataManagerWindow holds these same list objects, so it sees the new contents.
        userChannels.clear();
        otherChannels.clear();
        otherChannels6.clear();

        // With no tab list, both channel lists stay empty and the pager ends up with no pages,
        // since allFragments then holds only the home fragment, which no channel selects.
        if (tabItems != null) {
            saveAndBuildChannels(tabItems);
        }


        // Order matters: allFragments must exist before inflateFragments filters it by
        // userChannels.
        initAllFragments();
        initChannels();

        tabHomeView.setViewPager(contentView);
        tabHomeView.notifyDataSetChanged();

    }


    /**
     * Created by the no-argument Handler constructor, so it runs messages on the looper of the
     * thread that constructs the fragment.
     */
    private class SiteInfoHandler extends Handler {

        public SiteInfoHandler() {
            super();
        }


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case Constants.LOAD_DATA_SUCCESS:
                    MyDebugUtils.i(TAG, "LOAD_DATA_SUCCESS");
                    final NeighborandShopTabitemsss site = (NeighborandShopTabitemsss) msg.obj;


                    if (site == null) {
                        MyDebugUtils.e(TAG, "SiteInfoHandler site 为空");
                    } else {

                        // Any exception thrown while applying the response is caught and logged,
                        // so a malformed response does not crash message handling.
                        try {
                            parseSiteEntity(site);
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyDebugUtils.e(TAG, "parseSiteEntity 出错");
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Merges the server list with the ChannelDao cache using the item's equals. On a first launch
     * the server list is stored as is. Otherwise cached items missing from the server are deleted
     * and new server items are added. E.g. cache [A, B] and server [B, C] delete A, add C and give
     * [B, C]: cached order is kept and new items go to the end. Items whose isShow is false then
     * go to otherChannels and the rest to userChannels.
     */
    void saveAndBuildChannels(List<NeighbourTabItemsss> Neigh) {

        // build userChannels by cache
        dao = dao == null ? new ChannelDao(getActivity()) : dao;
        List<NeighbourTabItemsss> cacheList = dao.listCache();

        // is the first time to launch the app?
        if (cacheList == null || cacheList.size() == 0) {
            for (int i = 0; i < Neigh.size(); i++) {
                NeighbourTabItemsss ch = Neigh.get(i);
                dao.addCache(ch);
            }
            // Re-read from the DAO so the lists hold the stored items rather than the server
            // objects.
            cacheList = dao.listCache();
        }
        // is need to update ?
        else {


            List<NeighbourTabItemsss> refreshList = new ArrayList<>();
            List<NeighbourTabItemsss> deleteList = new ArrayList<>();

            // looking for deleted channels
            for (NeighbourTabItemsss tmp : cacheList) {
                if (!Neigh.contains(tmp)) {
                    deleteList.add(tmp);
                    dao.deleteCache("module_name=?", new String[]{tmp.getModule_key()});
                }
            }

            // looking for the added channels
            for (NeighbourTabItemsss tmp : Neigh) {
                if (!cacheList.contains(tmp)) {
                    refreshList.add(tmp);
                    dao.addCache(tmp);
                }
            }

            // remove and add
            cacheList.removeAll(deleteList);

            cacheList.addAll(refreshList);

        }


        // add to userChannels and otherChannels
        List<NeighbourTabItemsss> removeCacheList = new ArrayList<>();
        for (NeighbourTabItemsss cache : cacheList) {
            if (!cache.isShow()) {
                removeCacheList.add(cache);
            }
        }
        cacheList.removeAll(removeCacheList);

        this.userChannels.addAll(cacheList);
        this.otherChannels.addAll(removeCacheList);

        contentViewAdapter.notifyDataSetChanged();

    }


    void initChannels() {
        // add the fragments that belong to userChannels

        inflateFragments();


    }

    /**
     * Always creates new fragment instances; the "TAB" argument carries the channel URL. Channels
     * without a parent forum name get no page here.
     */
    public void initAllFragments() {
        allFragments.clear();
        homeFragment = new NeighborhoodHomeFragment();


        for (NeighbourTabItemsss channel : userChannels) {
            if (!TextUtils.isEmpty(channel.getParentForumName())) {
                Fragment fragment = new OtherWebViewFragment(channel.getUrl());
                Bundle bundle = new Bundle();
                bundle.putString("TAB", channel.getUrl());
                fragment.setArguments(bundle);
                allFragments.add(fragment);
            }
        }

        for (NeighbourTabItemsss channel : otherChannels) {
            if (!TextUtils.isEmpty(channel.getParentForumName())) {
                Fragment fragment = new OtherWebViewFragment(channel.getUrl());
                Bundle bundle = new Bundle();
                bundle.putString("TAB", channel.getUrl());
                fragment.setArguments(bundle);
                allFragments.add(fragment);
            }
        }


        allFragments.add(homeFragment);
        contentViewAdapter.notifyDataSetChanged();
    }

    /**
     * Walks userChannels in order and adds every fragment whose getID equals the channel's
     * module_key, or its URL when module_key is null. Titles come from userChannels by position,
     * so tabs and pages line up only when each user channel matches exactly one fragment.
     */
    void inflateFragments() {
        fragments.clear();
        for (NeighbourTabItemsss channel : userChannels) {
            String channelId = channel.getUrl();
            String module_key = channel.getModule_key();


            for (Fragment fragment : allFragments) {
                if (module_key != null) {
                    if (module_key.equals((((BaseFragment) fragment).getID()))) {
                        fragments.add(fragment);
                    }
                } else {
                    if (channelId.equals(((BaseFragment) fragment).getID())) {
                        fragments.add(fragment);
                    }


                }
            }
        }
        updateViewpager();
    }

    void initListener() {
        channelManagerView.setOnClickListener(this);
    }


    void initAdapter() {
        contentViewAdapter = new ConcentPagerAdapter(getChildFragmentManager());
        contentView.setAdapter(contentViewAdapter);
    }

    /**
     * The window receives the live lists rather than copies, so reordering or hiding channels in
     * it changes userChannels directly; DataChanged then rebuilds the pages.
     */
    void initManagerWindow() {
        dataManagerWindow = new DataManagerWindow(getActivity(), userChannels, otherChannels, otherChannels6) {

            @Override
            public void DataChanged() {


                NeighborhoodFragment.this.changeTabBar();
            }
        };

    }

    /**
     * getItemPosition returns POSITION_NONE, so this notify makes the pager rebuild every page.
     * The strip is refreshed only once setViewPager has attached it, which parseSiteEntity does.
     */
    void updateViewpager() {
        contentViewAdapter.notifyDataSetChanged();

        ViewPager viewPager = tabHomeView.getPager();
        if (viewPager != null) {
            tabHomeView.notifyDataSetChanged();
        }
    }

    /**
     * Returns to the page of the remembered channel at its new index, e.g. index 2 moved to the
     * front gives page 0. If it was hidden or nothing was remembered, page 0 is used.
     */
    void changeTabBar() {
        int position = 0;
        for (int i = 0; i < userChannels.size(); i++) {
            NeighbourTabItemsss channel = userChannels.get(i);
            if (channel == onclickChannelItem) {
                position = i;
                break;
            }

        }
        inflateFragments();
        tabHomeView.notifyDataSetChanged();
        contentView.setCurrentItem(position);
    }


    @Override
    public void onClick(View v) {


        switch (v.getId()) {

            case R.id.channel_manager:

                // The pager index is used as a userChannels index. With no user channel at
                // the current page, no item is remembered and position 0 is used later.
                onclickChannelItem = contentView.getCurrentItem() < userChannels.size()
                        ? userChannels.get(contentView.getCurrentItem()) : null;


                // Built lazily on the first click and reused afterwards.
                if (dataManagerWindow == null) {
                    initManagerWindow();
                }
                dataManagerWindow.show();
                break;

        }

    }

    /**
     * Replaces FragmentPagerAdapter's transaction handling so that fragments are tagged by
     * BaseFragment.getID instead of by position. A page therefore keeps its fragment when channels
     * are reordered. Pending adds, attaches and detaches are collected in mCurTransaction and
     * committed in finishUpdate.
     */
    class ConcentPagerAdapter extends FragmentPagerAdapter {
        private static final boolean DEBUG = false;
        FragmentManager mFragmentManager;
        FragmentTransaction mCurTransaction;
        private Fragment mCurrentPrimaryItem = null;

        public ConcentPagerAdapter(FragmentManager fm) {
            super(fm);
            mFragmentManager = fm;
        }


        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return userChannels.get(position).getModule_name();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.i("PAGER翻页neighbor", "instantiateItem()" + position);
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }

            // Do we already have this item?
            String name = makeFragmentName((BaseFragment) fragments.get(position));
            // When the manager already holds a fragment with this tag, that older instance is
            // reattached and the new one in fragments is not used.
            Fragment fragment = mFragmentManager.findFragmentByTag(name);
            if (fragment != null) {
                mCurTransaction.attach(fragment);
            } else {
                fragment = getItem(position);
                mCurTransaction.add(container.getId(),
                        fragment, makeFragmentName((BaseFragment) fragment));
            }
            if (fragment != mCurrentPrimaryItem) {
                fragment.setMenuVisibility(false);
                fragment.setUserVisibleHint(false);
            }

            return fragment;
        }

        private String makeFragmentName(BaseFragment fragment) {
            return fragment.getID();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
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
                mCurTransaction.commitAllowingStateLoss();
                mCurTransaction = null;
                try {
                    mFragmentManager.executePendingTransactions();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

            }
        }
    }


    /**
     * 通过反射清空子FragmentManager
     */
    @Override
    public void onDetach() {
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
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
