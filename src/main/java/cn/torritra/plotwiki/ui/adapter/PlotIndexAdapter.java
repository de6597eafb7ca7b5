/*
 * Builds the plot home page as one list: five fixed header rows (banner, map and post buttons,
 * quick search, nearby shops, a load-more divider) followed by one row per topic. getItemViewType
 * picks a type for each position. getView inflates a row through a get...View method only when
 * nothing is recycled, then always rebinds it through the matching process method, which reads its
 * holder back from a keyed tag. The picture, quick-search, shop and topic lists are kept as the
 * references the constructor received, so callers change them in place and then call update to
 * redraw. Button clicks in the header rows all go through onClick, which switches on the view id.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.domain.neighborhood.home.TopicsListEntity;
import cn.torritra.plotwiki.domain.plot.NearbyShop;
import cn.torritra.plotwiki.domain.plot.Picture;
import cn.torritra.plotwiki.domain.plot.QuickSearch;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.ui.activity.atom.AtomEditorActivity;
import cn.torritra.plotwiki.ui.activity.other.WebViewActivity;
import cn.torritra.plotwiki.ui.activity.services.business.BusinessesActivity;
import cn.torritra.plotwiki.ui.activity.user.LoginActivity;
import cn.torritra.plotwiki.ui.fragment.plot.Map;
import cn.torritra.plotwiki.ui.fragment.plot.PlotFragment;
import cn.torritra.plotwiki.ui.view.GridViewInScroll;
import cn.torritra.plotwiki.ui.view.TopicsView;
import cn.torritra.plotwiki.utils.ImageUtils;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.torritra.plotwiki.utils.PhotoUtils;
import cn.torritra.plotwiki.utils.StringUtil;

import com.convenientbanner.CBPageAdapter;
import com.convenientbanner.CBViewHolderCreator;
import com.convenientbanner.ConvenientBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * 小区主页的适配器
 */
public class PlotIndexAdapter extends BaseAdapter implements View.OnClickListener {
    private static final String TAG = "PlotIndexAdapter";

    /**
     * Topic row types start at 5 so they never clash with the header types 0 to 4, which equal
     * their own positions.
     */
    private static final int TYPE_ACTIVITY_TOPIC = 5; // 活动
    private static final int TYPE_COMMON_TOPIC = 6; // 普通
    private static final int TYPE_VOTE_TOPIC = 7 ; // 投票


    /**
     * Must be the highest type plus one (7 + 1), since ListView recycles by type and expects every
     * type to be below this count.
     */
    public static final int VIEW_COUNT = 8; // 视图的个数
    /**
     * Header rows come first, so topic i sits at list position i + 5.
     */
    public static final int VIEW_BESIDES_TOPIC_COUNT = 5; // 除过话题的 View 数量

    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Created on the first bind of their row and reused afterwards, so they keep reading the same
     * lists.
     */
    private PlotQuickSearchRecyclerViewAdapter quickSearchAdapter;
    private PlotMainShopsAdapter plotMainShopsAdapter;
    /**
     * Each holds the view last inflated for its header row and is overwritten by each new inflate.
     */
    private View mAdView;
    private View mClickButtonView;
    private View mQuickSearchView;
    private View mShopView;
    private View mDivideView;

    private List<Picture> focusImg = new ArrayList<>(); // 顶部滚动条图片对象
    /**
     * Rebuilt from focusImg on each banner bind; holds every picture's URL, including ones marked
     * isPlotAgent.
     */
    private List<String> images = new ArrayList<>(); // 顶部滚动条图片的 URL
    /**
     * Holds the single local placeholder used when there are no pictures.
     */
    private ArrayList<Integer> localImages = new ArrayList<>(); // 顶部滚动条本地图片


    /**
     * Only the URLs of pictures not marked isPlotAgent; this is the list handed to the photo
     * viewer.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();
    private List<QuickSearch> quickSearchs = new ArrayList<>(); // 周边快查
    private List<NearbyShop> shops = new ArrayList<>(); //周边服务

    private List<TopicsListEntity> topics = new ArrayList<>();

    /**
     * 构造函数
     * */
    public PlotIndexAdapter (Context context, List<Picture> pictures,
                             List<QuickSearch> quickSearches, List<NearbyShop> nearbyShops,
                             List<TopicsListEntity> topicsListEntities) {
        // Lists are stored by reference; callers fill or change them and then call update.
        mContext = context;
        focusImg = pictures;
        quickSearchs = quickSearches;
        shops = nearbyShops;
        topics = topicsListEntities;

        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_COUNT; // 与视图个数一致
    }

    @Override
    public int getItemViewType(int position) {
        // 前几个位置的类型即为位置本身，之后按话题类型区分
        if(position > (VIEW_BESIDES_TOPIC_COUNT - 1)) {
            // Positions 0 to 4 are headers, so e.g. position 5 reads topics[0], and if that topic
            // has type 3 the row becomes TYPE_VOTE_TOPIC.
            TopicsListEntity topicsListEntity = (TopicsListEntity) getItem(position);
            if(topicsListEntity.getType() == 1) { // 活动
                return TYPE_ACTIVITY_TOPIC;
            } else if (topicsListEntity.getType() == 3) { // 投票
                return TYPE_VOTE_TOPIC;
            } else { // 普通话题
                return TYPE_COMMON_TOPIC;
            }
        }

        return position;
    }

    @Override
    public int getCount() {
        // Even with no topics, the five header rows are still shown.
        return topics.size() + VIEW_BESIDES_TOPIC_COUNT;
    }

    @Override
    public Object getItem(int position) {
        // Only valid for positions of 5 or more; a header position would give a negative index.
        return topics.get(position - VIEW_BESIDES_TOPIC_COUNT);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        int type = getItemViewType(position);

        // ListView only hands back a convertView of the same type, so a recycled row already
        // carries the keyed tag its process method reads.
        if (convertView == null) {

            MyDebugUtils.i(TAG, "对应convertView为空时");

            switch (type) {
                case 0: // 广告位
                    view = getAdView();
                    break;
                case 1: // 第一个点击按钮
                    view = getClickButtonView();
                    break;
                case 2: // 周边快查
                    view = getQuickSearchView();
                    break;
                case 3: // 周边服务
                    view = getShopsView();
                    break;
                case 4: // 分割
                    view = getDivideView();
                    break;
                case TYPE_COMMON_TOPIC: // APP的话题列表
                    view = TopicsView.getCommonView(mInflater);
                    break;
                case TYPE_ACTIVITY_TOPIC:
                    view = TopicsView.getActivityView(mInflater);
                    break;
                case TYPE_VOTE_TOPIC:
                    view = TopicsView.getVoteView(mInflater);
                default:
                    break;
            }
        }


        // Binding runs on every call, for new and recycled rows alike, so listeners and data are
        // set again each time.
        switch (type) {
            case 0: // 第一个item的广告位
                processPicture(view);
                break;
            case 1: // 第一个点击按钮
                processClickButton(view);
                break;
            case 2: // 周边快查
                processQuickSearch(view);
                break;
            case 3: // 周边服务
                processShops(view);
                break;
            case 4: // 分割
                processDivide(view);
                break;
            case TYPE_COMMON_TOPIC: // APP的话题列表
                TopicsView.processCommon(view, (TopicsListEntity) getItem(position));
                break;
            case TYPE_ACTIVITY_TOPIC:
                TopicsView.processActivity(view, (TopicsListEntity) getItem(position));
                break;
            case TYPE_VOTE_TOPIC:
                TopicsView.processVote(view, (TopicsListEntity) getItem(position));
                break;
            default:
                break;
        }
        return view;
    }

    /**
     * 构造广告
     * */
    public View getAdView() {
        // Inflated with a null root, so the layout parameters on the XML root are not applied.
        mAdView = mInflater.inflate(R.layout.base_convenient_banner, null);

        PictureHolder pictureHolder = new PictureHolder();
        pictureHolder.mConvenientBanner = (ConvenientBanner) mAdView.findViewById(R.id.base_banner);

        // Tags are keyed by a resource id per header type, and the matching process method reads
        // the holder back with the same key.
        mAdView.setTag(R.string.tag_plot_pic, pictureHolder);
        return mAdView;
    }


    /**
     * 构造地图功能按键
     * */
    public View getClickButtonView() {
        mClickButtonView = mInflater.inflate(R.layout.layout_plot_button, null);

        ClickButtonHolder clickButtonHolder = new ClickButtonHolder();
        clickButtonHolder.plot_map = (Button) mClickButtonView.findViewById(R.id.plot_map);
        clickButtonHolder.us_talk = (Button) mClickButtonView.findViewById(R.id.us_talk);

        mClickButtonView.setTag(R.string.tag_plot_click_button, clickButtonHolder);

        return mClickButtonView;
    }

    /**
     * 构造周边快查
     * */
    public View getQuickSearchView() {
        mQuickSearchView = mInflater.inflate(R.layout.layout_quick_search, null);

        QuickSearchHolder quickSearchHolder = new QuickSearchHolder();
        quickSearchHolder.mRecyclerView = (RecyclerView) mQuickSearchView.findViewById(R.id.id_quick_search);

        mQuickSearchView.setTag(R.string.tag_plot_quick_search, quickSearchHolder);

        return mQuickSearchView;
    }

    /**
     * 构造部分商铺的展示
     * */
    public View getShopsView() {
        mShopView = mInflater.inflate(R.layout.layout_plot_shop, null);

        ShopHolder shopHolder = new ShopHolder();
        shopHolder.iv_loadMore = (ImageView) mShopView.findViewById(R.id.iv_choice);
        shopHolder.loadMore = (TextView) mShopView.findViewById(R.id.plot_main_shop_more);
        shopHolder.mGridViewInScroll = (GridViewInScroll) mShopView.findViewById(R.id.plot_main_shops_gridview);

        // Both the arrow and the text open the full shop list through the same case in onClick.
        shopHolder.iv_loadMore.setOnClickListener(this);
        shopHolder.loadMore.setOnClickListener(this);

        mShopView.setTag(R.string.tag_plot_shop, shopHolder);

        return mShopView;
    }

    /**
     * 构造分割部分
     * */
    public View getDivideView() {
        mDivideView = mInflater.inflate(R.layout.layout_devide, null);

        DivideHolder divideHolder = new DivideHolder();
        divideHolder.ivLoadMore = (ImageView) mDivideView.findViewById(R.id.iv_plot_load_more);
        divideHolder.tvLoadMore = (TextView) mDivideView.findViewById(R.id.tv_plot_load_more);

        mDivideView.setTag(R.string.tag_plot_divide, divideHolder);

        return mDivideView;
    }

    private void processDivide(View view) {
        DivideHolder divideHolder = (DivideHolder) view.getTag(R.string.tag_plot_divide);
        // Both views lead to the same tab change in onClick.
        divideHolder.ivLoadMore.setOnClickListener(this);
        divideHolder.tvLoadMore.setOnClickListener(this);
    }

    private void processShops(View view) {
        ShopHolder shopHolder = (ShopHolder) view.getTag(R.string.tag_plot_shop);

        // Created once so rebinding the row does not build a new adapter; it shares the shops list
        // with this class.
        if (null == plotMainShopsAdapter) {
            plotMainShopsAdapter = new PlotMainShopsAdapter(mContext, shops);
        }

        shopHolder.mGridViewInScroll.setAdapter(plotMainShopsAdapter);
        // A new listener is set on each bind; it reads shops at the clicked position.
        shopHolder.mGridViewInScroll.setOnItemClickListener(new ShopGridViewClick());
    }

    private void processQuickSearch(View view) {
        QuickSearchHolder quickSearchHolder = (QuickSearchHolder) view.getTag(R.string.tag_plot_quick_search);
        // Two rows laid out horizontally, so quick-search items scroll sideways in two lines.
        quickSearchHolder.mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));
        if (null == quickSearchAdapter) {
            quickSearchAdapter = new PlotQuickSearchRecyclerViewAdapter(mContext, quickSearchs);
        }
        quickSearchHolder.mRecyclerView.setAdapter(quickSearchAdapter);

        // The listener is attached after the adapter is sure to exist, and again on every bind.
        quickSearchAdapter.setOnItemClickListener(new QuickSearchClick());
    }

    private void processClickButton(View view) {
        ClickButtonHolder clickButtonHolder = (ClickButtonHolder) view.getTag(R.string.tag_plot_click_button);
        clickButtonHolder.plot_map.setOnClickListener(this);
        clickButtonHolder.us_talk.setOnClickListener(this);
    }

    private void processPicture(View view) {
        PictureHolder pictureHolder = (PictureHolder) view.getTag(R.string.tag_plot_pic);

        // With pictures the banner loads them from the network; with a null or empty list it shows
        // one local placeholder.
        if (null != focusImg && focusImg.size() > 0) {
            // Both lists are cleared first so rebinding the row does not append duplicates.
            images.clear();
            imageUrls.clear();
            for (int i = 0; i < focusImg.size(); ++i) {
                images.add(focusImg.get(i).getImg());
                // Pictures marked isPlotAgent appear in the banner but are left out of the viewer
                // list; e.g. descriptions [a, isPlotAgent, b] give three banner pages and two
                // viewer URLs.
                if (!"isPlotAgent".equals(focusImg.get(i).getDes())) {
                    imageUrls.add(focusImg.get(i).getImg());
                }
            }

            pictureHolder.mConvenientBanner.setPages(
                    new CBViewHolderCreator<PlotNetworkImgHolderView>() {
                        @Override
                        public PlotNetworkImgHolderView createHolder() {
                            return new PlotNetworkImgHolderView();
                        }
                    }, images)
                    .setPageIndicator(new int[] {R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
        } else {
            // The fallback banner has no click handling and no page indicator.
            localImages.clear();
            localImages.add(R.drawable.normal_xiaoqu0);
            pictureHolder.mConvenientBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
                @Override
                public LocalImageHolderView createHolder() {
                    return new LocalImageHolderView();
                }
            }, localImages);
        }

        // 5000L is passed only while the row is visible. Otherwise stopTurning() is called instead.
        if (view.getVisibility() == View.VISIBLE) { // 可见时
            pictureHolder.mConvenientBanner.startTurning(5000L);
        } else { // 不可见时
            pictureHolder.mConvenientBanner.stopTurning();
        }
    }

    /**
     * 网络加载图片的逻辑
     * */
    class PlotNetworkImgHolderView implements CBPageAdapter.Holder<String> {
        /**
         * Set in createView and used again in UpdateUI, so each holder serves one page view.
         */
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(final Context context, final int position, String data) {
            // The default picture shows until ImageUtils has loaded the URL.
            imageView.setImageResource(R.drawable.normal_xiaoqu0);
            //数据绑定
            ImageUtils.displayImage(data,  imageView);
            ImageUtils.setListenerOnShow(data, imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads focusImg rather than images; both share order and size, since images
                    // is built from focusImg in order.
                    final Picture picture = focusImg.get(position);

                    if ("isPlotAgent".equals(picture.getDes())) {
                        WebViewActivity.actionStart(context, picture.getUrl(), "小区大使");
                    } else {
                        // Maps the banner position to an index in imageUrls by counting earlier
                        // pictures not marked isPlotAgent; e.g. with [a, isPlotAgent, b], tapping
                        // position 2 gives index 1, the URL of b.
                        int index = 0;
                        for (int i = 0; i < position; ++i) {
                            if (!"isPlotAgent".equals(focusImg.get(i).getDes())) {
                                index++;
                            }
                        }
                        PhotoUtils.activityStart(context, imageUrls, index);
                    }
                }
            });
        }
    }

    /**
     * 本地加载图片的逻辑
     * */
    class LocalImageHolderView implements CBPageAdapter.Holder<Integer> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, Integer data) {
            // data is a drawable resource id taken from localImages.
            imageView.setImageResource(data);
        }
    }

    /**
     * 周边快查中点击动作
     * */
    private class QuickSearchClick implements BaseRecyclerAdapter.OnItemClickListener{

        @Override
        public void onItemClick(View view, int position) {
            // Items with an empty URL do nothing when tapped.
            if(!StringUtil.isEmpty(quickSearchs.get(position).getUrl()))
            {
                WebViewActivity.actionStart(mContext, quickSearchs.get(position).getUrl(), "身边快查");
            }
        }
    }

    /**
     * 第一个item部分商铺的展示展开
     * */
    private class ShopGridViewClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            NearbyShop nearbyShop = shops.get(position);

            Intent intent = new Intent();
            // Needed because startActivity is called on mContext, which may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(mContext, BusinessesActivity.class);
            // Long.valueOf makes the extra a Long value.
            intent.putExtra("business_id", Long.valueOf(nearbyShop.getId()));
            mContext.startActivity(intent);
        }
    }

    /**
     * 点击事件
     * */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Several header rows register this adapter as their listener, so the view id decides the
        // action.
        switch (v.getId()){
            case R.id.plot_map:
                intent.setClass(mContext, Map.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                break;
            case R.id.us_talk:
                // Posting a topic needs a logged-in user; otherwise the login screen opens
                // instead.
                if (UserLoginInfo.isLoginState) {
                    intent.putExtra("plotId", UserSelectedAddress.plotid);
                    intent.putExtra("url", ApiUrls.TOPIC.SECURITY_ADD_TOPIC);
                    intent.putExtra("backType", "plotmain");
                    intent.setClass(mContext, AtomEditorActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } else {
                    LoginActivity.actionStart(mContext);
                }
                break;
            case R.id.tv_plot_load_more:
            case R.id.iv_plot_load_more:

                // Background tasks are stopped before PlotFragment switches tab.
                MyApplication.stopBgTasks();

                PlotFragment.changeTab();
                break;
            case R.id.iv_choice:
            case R.id.plot_main_shop_more:
                // Opens the nearby shop list with the fixed extras urltype "nine" and the 全部
                // category.
                intent.putExtra("urltype", "nine");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(mContext, cn.torritra.plotwiki.ui.fragment.plot.NearbyShop.class);
                intent.putExtra("cat", "全部");
                mContext.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 广告位布局
     * */
    private static class PictureHolder {
        /**
         * Holders cache each header row's child views and are stored under a per-type tag key.
         */
        private ConvenientBanner mConvenientBanner;
    }

    /**
     * 地图和我说 布局
     * */
    private static class ClickButtonHolder {
        private Button plot_map;
        private Button us_talk;
    }

    /**
     * 周边快查布局
     * */
    private static class QuickSearchHolder {
        private RecyclerView mRecyclerView;
    }

    /**
     * 商铺展示滚动
     * */
    private static class ShopHolder {
        private TextView loadMore;
        private GridViewInScroll mGridViewInScroll;
        private ImageView iv_loadMore;
    }

    /**
     * 分割处
     * */
    private static class DivideHolder {
        private ImageView ivLoadMore;
        private TextView tvLoadMore;
    }

    /**
     * update ui
     * */
    public void update() {
        // Rereads getCount and rebinds visible rows, which also refreshes the banner and
        // reattaches the shared inner adapters.
        notifyDataSetChanged();
    }
}
