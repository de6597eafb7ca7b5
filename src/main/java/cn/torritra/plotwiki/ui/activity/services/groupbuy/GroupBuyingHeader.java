/*
 * Builds the header view of the group-buy product list. The header has an auto-scrolling image
 * carousel with page dots and a title, above a grid of category tiles. getView inflates the
 * layout, binds the widgets and starts both loads. Carousel data comes from
 * GetRecommandGbHttpHandler using the user's stored coordinates. Category data comes from an
 * ACache entry or, when that is absent, from an HTTP GET whose parsed response is then cached.
 * Parsed categories fill the grid and are also passed to the LoadCallBack set by addCallBack.
 */
package cn.torritra.plotwiki.ui.activity.services.groupbuy;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.db.ACache;
import cn.torritra.plotwiki.domain.services.groupbuy.GroupBuyCategory;
import cn.torritra.plotwiki.domain.services.groupbuy.ScrollViewPagerData;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.engine.handler.BaseJsonHandler;
import cn.torritra.plotwiki.engine.handler.GetRecommandGbHttpHandler;
import cn.torritra.plotwiki.ui.base.EasyAdapter;
import cn.torritra.plotwiki.ui.base.EasyViewHolder;
import cn.torritra.plotwiki.ui.view.CirclePageIndicator;
import cn.torritra.plotwiki.utils.HttpUtil;
import cn.torritra.plotwiki.utils.ImageUtils;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.Tos;

import com.chatui.widget.AutoScrollViewPager;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品聚 产品 list 头视图
 */
class GroupBuyingHeader {
    protected static final String TAG = "GroupBuyingHeader";
    /**
     * One ImageView per carousel entry; the pager adapter serves its pages straight from this
     * list, so the list's size is the page count.
     */
    private List<ImageView> imgsList = new ArrayList<ImageView>();
    private ViewGroup parent;
    private Activity activity;
    private AutoScrollViewPager viewpager;
    private CirclePageIndicator indicator;
    private GridView gridView;
    private TextView title;
    /**
     * Carousel entries from the recommendation request, read by the page click listeners and by
     * the page-change listener that shows each page's title.
     */
    private List<ScrollViewPagerData> mDatas;
    private LoadCallBack callBack;
    /**
     * True only when the latest parseJson_setAdapter call finished without a JSONException;
     * loadCategory reads it to decide whether to cache the response.
     */
    private boolean categoryParsed;

    public GroupBuyingHeader(Activity activity, ViewGroup parent) {
        this.parent = parent;
        this.activity = activity;
        this.imgsList = new ArrayList<ImageView>();

    }

    /**
     * Widgets are looked up before the loads because parseJson_setAdapter writes to gridView. With
     * a cached category entry, that parse runs synchronously inside loadCategory before this
     * method returns. A LoadCallBack must therefore be added before this call to hear about cached
     * categories. stopAutoScroll also depends on this method, since viewpager is assigned only
     * here.
     */
    View getView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.groupbuy_header, parent, false);
        viewpager = (AutoScrollViewPager) view.findViewById(R.id.view_pager);
        gridView = (GridView) view.findViewById(R.id.gridv);
        title = (TextView) view.findViewById(R.id.tv_title);
        indicator = (CirclePageIndicator) view.findViewById(R.id.view_pager_indicator);

        loadCategory();
        loadScrollViewPagerData();

        return view;
    }

    /**
     * 获取轮播图信息
     */
    private void loadScrollViewPagerData() {
        // Both coordinates must be nonzero. If either is 0, no request is sent, a toast asks the
        // user to choose an address, and the carousel stays empty.
        if (UserSelectedAddress.myLatitude != 0f && UserSelectedAddress.myLongitude != 0f) {
            new GetRecommandGbHttpHandler(UserSelectedAddress.myLatitude,
                    UserSelectedAddress.myLongitude, new GetRecommandGbHttpHandler.OnRecommandGbGotCallBack() {
                        @Override
                        public void onRecommandGbGot(List<ScrollViewPagerData> datas) {
                            // The list is stored before the pages are built, since
                            // loadViewPagerData, the click listeners and the title listener all
                            // read mDatas.
                            GroupBuyingHeader.this.mDatas = datas;
                            loadViewPagerData();
                        }

                        @Override
                        public void onFail(String msg) {
                            Tos.show(msg);
                        }
                    }).sendRequest();
        } else {
            Tos.show("请选择地址");
        }

    }

    /**
     * 轮播图设置参数
     */
    private void loadViewPagerData() {
        // Builds one full-size, clickable ImageView per entry and appends it to imgsList; for
        // example, three entries give three pages.
        for (int i = 0; i < mDatas.size(); i++) {
            ImageView img = new ImageView(activity);
            img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            // Copied into a final local so each click listener keeps its own index; a click opens
            // the detail screen for that entry's itemId.
            final int position = i;
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupBuyDetailActivity.activityStart(activity, mDatas.get(position).itemId);
                }
            });
            // This FIT_XY replaces the CENTER_INSIDE set above, so images are stretched to fill
            // the page.
            img.setScaleType(ImageView.ScaleType.FIT_XY);

            ImageUtils.displayImage(mDatas.get(i).imgUrl, img);
            this.imgsList.add(img);
        }
        viewpager.setInterval(3000);
        // The adapter is set only after imgsList is filled, because getCount reads the list's
        // size.
        viewpager.setAdapter(new MyViewPagerAdapter());
        viewpager.startAutoScroll();
        viewpager.setAutoScrollDurationFactor(3.0); // 设置过程时间

        // 指示小点
        MyPagerChangeListener pageListener = new MyPagerChangeListener();
        viewpager.setOnPageChangeListener(pageListener);
        // The indicator is bound to the pager starting at page 0; the same listener instance is
        // handed to the indicator below.
        indicator.setViewPager(viewpager, 0);
        // The radius is 5 density-independent pixels converted to pixels: on a screen with density
        // 2.0 the dots get a radius of 10 px.
        float density = activity.getResources().getDisplayMetrics().density;
        indicator.setRadius(5 * density);
        indicator.setOnPageChangeListener(pageListener);
    }

    private class MyViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {

            return imgsList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page's ImageView itself, so a page matches its key by
            // identity.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are reused from imgsList rather than created, so destroyItem only detaches a
            // view and it stays available for later.
            container.addView(imgsList.get(position), 0);
            return imgsList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(imgsList.get(position));
        }
    }

    private class MyPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Folds the position into the data range; with 4 entries, position 5 becomes 1, and
            // that entry's title is shown.
            position = position % mDatas.size();
            title.setText(mDatas.get(position).title);
        }

    }

    /**
     * Notified each time parseJson_setAdapter reads the whole category array without error.
     */
    interface LoadCallBack {
        void loadCategoryFinished(ArrayList<GroupBuyCategory> categories);
    }

    /**
     * Holds a single callback; a later call replaces the earlier one.
     */
    void addCallBack(LoadCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 获取品聚类型数据
     */
    private void loadCategory() {
        try {
            // Both the cache area and the key are named "category"; when a stored object is found,
            // no request is sent.
            final ACache cache = ACache.get(activity, "category");
            JSONObject json = cache.getAsJSONObject("category");
            if (json != null) {
                parseJson_setAdapter(json);
            } else {
                MyDebugUtils.i(TAG, ApiUrls.GroupBuy.GB_GETCATEGORY);
                // The request is asynchronous, so the grid stays empty until onSuccess parses the
                // response.
                HttpUtil.get(ApiUrls.GroupBuy.GB_GETCATEGORY, new BaseJsonHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        MyDebugUtils.i("response", response.toString());
                        // Parsing errors are caught inside parseJson_setAdapter, so the response
                        // is cached only if it could be parsed.
                        parseJson_setAdapter(response);
                        // cached for seven days
                        if (categoryParsed) {
                            cache.put("category", response, 604800);
                        }
                    }
                });
            }

        } catch (Exception e) {
            // Any exception while reading the cache or starting the request is printed, and the
            // grid stays as it was.
            e.printStackTrace();
        }
    }

    /**
     * 解析数据并设值到adapter
     * 
     * @param response
     *            数据
     */
    private void parseJson_setAdapter(JSONObject response) {
        final ArrayList<GroupBuyCategory> categoryList = new ArrayList<>();
        // Reset first so the flag describes only this call; it becomes true only at the end of the
        // try block.
        categoryParsed = false;
        try {
            JSONArray category = response.getJSONArray("category");
            // Each element needs a category_id and a category_name. If any element lacks one, the
            // JSON getters throw. The whole list is then dropped, with no callback and no adapter
            // change.
            for (int i = 0; i < category.length(); i++) {

                long category_id = category.getJSONObject(i).getLong("category_id");
                String category_name = category.getJSONObject(i).getString("category_name");

                categoryList.add(new GroupBuyCategory(category_id, category_name));
            }
            // The callback receives the same list object that the adapter and the click listener
            // use.
            if (callBack != null) {
                callBack.loadCategoryFinished(categoryList);
            }
            GroupbuyCategoryAdapter adapger = new GroupbuyCategoryAdapter(activity, categoryList,
                    R.layout.groupbuycat_griditem);
            gridView.setAdapter(adapger);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // id comes from GroupbuyCategoryAdapter.getItemId, so it is the tapped
                    // category's id, not its row position; the full list is passed along too.
                    GroupBuyListActivity.activityStart(activity, id, categoryList);
                }
            });
            categoryParsed = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void stopAutoScroll() {
        viewpager.stopAutoScroll();
    }

    /**
     * Tiles take their icon and background color from two six-entry arrays indexed by row
     * position, and a tile's text and image swap corners on alternate rows.
     */
    private class GroupbuyCategoryAdapter extends EasyAdapter<GroupBuyCategory> {
        private final int[] drawbles = { R.drawable.meishicat, R.drawable.bianmincat, R.drawable.wanggoucat,
                R.drawable.xiuxiancat, R.drawable.lvyoucat, R.drawable.othercat };
        private final int[] colors = { R.color.btn_green_noraml, R.color.blue, R.color.yellow, R.color.orange,
                R.color.yellow, R.color.lightblue };

        public GroupbuyCategoryAdapter(Context context, List<GroupBuyCategory> datas, int layoutResId) {
            super(context, datas, layoutResId);
        }

        @Override
        public long getItemId(int position) {
            // Returns the entry's id instead of its position; this is the id the grid's item click
            // listener receives.
            return mDatas.get(position).getId();
        }

        @Override
        public void convert(EasyViewHolder holder, GroupBuyCategory t) {
            int position = holder.getPosition();
            TextView gb_categoryitem = (TextView) holder.getView(R.id.gb_categoryitem);
            ImageView grid_img = (ImageView) holder.getView(R.id.grid_img);
            holder.setTextViewText(R.id.gb_categoryitem, t.getName());
            holder.setImageViewImageResource(R.id.grid_img, drawbles[position]);
            // The tile at position 5, the last array entry, shows only its icon.
            if (position == 5) {
                holder.getView(R.id.gb_categoryitem).setVisibility(View.GONE);
            }
            holder.getView(R.id.rl_parent).setBackgroundColor(mContext.getResources().getColor(colors[position]));
            RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams) gb_categoryitem.getLayoutParams();
            RelativeLayout.LayoutParams p2 = (RelativeLayout.LayoutParams) grid_img.getLayoutParams();
            // Even positions put the name top-left and the icon bottom-right; odd positions mirror
            // this, so position 1 puts the name bottom-right.
            if (position % 2 == 0) {
                p1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                p1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                p2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                p2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                p1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                p1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                p2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                p2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            gb_categoryitem.setLayoutParams(p1);
            grid_img.setLayoutParams(p2);
        }
    }
}
