/*
 * Builds a one-row list adapter whose only view is inflated once in the constructor and holds a
 * focus-image banner, a grid of shortcut buttons and a list of organizations. The constructor
 * passes the same button and organization lists to a grid adapter and an index list adapter, so
 * callers change those lists in place and then call update or loadMore to refresh. getView
 * attaches each child adapter and click listener on its first call and afterwards only notifies
 * them. update rebuilds the banner from the focus pictures, resizes the grid and refreshes both
 * child adapters.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.UserHashMap;
import cn.torritra.plotwiki.domain.common.AppButtonCustom;
import cn.torritra.plotwiki.domain.organization.AppFocusPicture;
import cn.torritra.plotwiki.domain.organization.Organization;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.ui.activity.organization.OrganizationJoinActivity;
import cn.torritra.plotwiki.ui.activity.other.WebViewActivity;
import cn.torritra.plotwiki.ui.activity.services.business.BusinessesActivity;
import cn.torritra.plotwiki.ui.activity.services.business.ClassifyActivity;
import cn.torritra.plotwiki.ui.activity.services.business.SelectBusinessesActivity;
import cn.torritra.plotwiki.ui.activity.shopmail.JoinShopBaseInfoActivity;
import cn.torritra.plotwiki.ui.activity.user.LoginActivity;
import cn.torritra.plotwiki.ui.view.ListViewInScroll;
import cn.torritra.plotwiki.utils.ImageUtils;

import com.convenientbanner.CBPageAdapter;
import com.convenientbanner.CBViewHolderCreator;
import com.convenientbanner.ConvenientBanner;

import java.util.ArrayList;
import java.util.List;

public class OrganizationChoicenessAdapter extends BaseAdapter {
    private List<AppButtonCustom> appButtonCustoms = new ArrayList<>();
    private List<AppFocusPicture> focusPictures; // 网络数据需要
    private List<Organization> organizationList = new ArrayList<>();
    /**
     * Image addresses taken from focusPictures in the same order, so banner page i maps back to
     * focusPictures item i; initForceImg only appends to this list, which is why update clears it
     * first.
     */
    private List<String> images = new ArrayList<>();
    /**
     * Holds the single fallback drawable used when there are no focus pictures.
     */
    private ArrayList<Integer> localImages = new ArrayList<>();
    private ArrayList<String> transformerList = new ArrayList<>();
    private ArrayAdapter transformerArrayAdapter;
    /**
     * Returned as the adapter's only row whatever convertView is passed in, so its child views are
     * set up once and then reused.
     */
    private View contentView;
    private GridView buttonGridView;
    private ListViewInScroll organizationListView;
    /**
     * True until getView has found the grid and attached its adapter and listener; after that
     * getView only refreshes the grid's data.
     */
    private boolean buttonGridViewLoadFirst = true;
    /**
     * Same role as buttonGridViewLoadFirst, for the organization list.
     */
    private boolean organizationListLoadFirst = true;
    private ConvenientBanner convenientBanner;
    /**
     * Used only to read the screen density when sizing the button grid.
     */
    private WindowManager windowManager;
    private OrganizationChoicenessGridViewAdapter organizationButtonGridViewAdapter; // 按钮gridview的adapter
    private OrganizationIndexListAdapter organizationIndexListAdapter; // 机构列表的adapter

    private Context context;

    /**
     * The lists are kept by reference and handed to the child adapters, so all three adapters read
     * the same list objects; they must be non-null because their sizes are read when the views are
     * built.
     */
    public OrganizationChoicenessAdapter(Context context, WindowManager windowManager,
                           List<AppButtonCustom> appButtonCustoms,
                           List<AppFocusPicture> focusPictures,
                           List<Organization> organizationList) {
        this.context = context;
        this.windowManager = windowManager;
        this.focusPictures = focusPictures;
        this.appButtonCustoms = appButtonCustoms;
        this.organizationList = organizationList;

        organizationButtonGridViewAdapter = new OrganizationChoicenessGridViewAdapter(context,appButtonCustoms);
        organizationIndexListAdapter = new OrganizationIndexListAdapter(organizationList,context);
        contentView = View.inflate(context, R.layout.fragment_organization_index_adapter, null);
    }

    @Override
    public int getCount() {
        // Always one row: the whole page is the single composite contentView.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return contentView;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (buttonGridViewLoadFirst) {
            buttonGridView = (GridView) contentView.findViewById(R.id.organization_choiceness_grid);
            // The grid is first sized from the current button count; update sizes it again from
            // the count it is given.
            loadButtonGridView(buttonGridView, appButtonCustoms.size());
            buttonGridView.setAdapter(organizationButtonGridViewAdapter);
            buttonGridView.setOnItemClickListener(new OrganizationGridClick());
            buttonGridViewLoadFirst = false;
        } else {
            organizationButtonGridViewAdapter.notifyDataSetChanged();
        }
        if (organizationListLoadFirst) {
            organizationListView = (ListViewInScroll) contentView.findViewById(R.id.organization_choiceness_item);
            organizationListView.setAdapter(organizationIndexListAdapter);
            organizationListView.setOnItemClickListener(new OrganizationListClick());
            organizationListLoadFirst = false;
        } else {
            organizationIndexListAdapter.notifyDataSetChanged();
        }
        return contentView;
    }

    /**
     * 用来处理按钮gridview的点击事件
     */
    private class OrganizationGridClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Dispatches on the button's url text: the two join keys go through the login check in
            // organizationJoin, the repair keys open a local web page, an empty url opens a
            // business category screen, and a url starting with topics.html opens the local topics
            // page. A non-empty url that matches none of these starts nothing.
            AppButtonCustom appButtonCustom = appButtonCustoms.get(position);

            if ("organization_join".equals(appButtonCustom.getUrl())) {
                organizationJoin("organization");
            } else if ("shopmal_join".equals(appButtonCustom.getUrl())) {
                organizationJoin("shop");
            } else if ("repair_property".equals(appButtonCustom.getUrl()) || "repair_propertys.html".equals(appButtonCustom.getUrl())) {
                // plotId表明了在哪个小区，siteId表明在哪个城市
               String repairPropertyUrl ="file:///android_asset/ssll-web/repair_propertys.html?siteId="+UserSelectedAddress.siteid+"&plotId="+UserSelectedAddress.plotid;
                String subject =appButtonCustom.getName();
                changeIntent(repairPropertyUrl,subject);
            }
            else if ("".equals(appButtonCustom.getUrl())) {
                String btcat = "";
                // Names missing from the category map fall back to the value stored under the 未开放
                // key.
                if (UserHashMap.btcatMap.get(appButtonCustom.getName()) != null) {
                    btcat = UserHashMap.btcatMap.get(appButtonCustom.getName());
                } else {
                    btcat = UserHashMap.btcatMap.get("未开放");
                }
                Intent intent = new Intent();
                // NEW_TASK lets the activity start when context is not an Activity, which Android
                // requires in that case.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("dataType", 4);
                intent.putExtra("urltype", "nine");
                // The 全部分类 value opens the category overview with type 3; any other value opens
                // the business selection screen filtered by that category. Both carry dataType 4
                // and urltype nine.
                if (btcat.equals("全部分类")) {
                    intent.putExtra("type", 3);
                    intent.setClass(context, ClassifyActivity.class);
                } else {
                    intent.putExtra("cat", btcat);
                    intent.setClass(context, SelectBusinessesActivity.class);

                }

                context.startActivity(intent);
            } else if (appButtonCustom.getUrl().startsWith("topics.html")) {
                String subject = appButtonCustom.getName();// 获取标题
                String activityUrl;
                if (appButtonCustom.getUrl() != null && !"".equals(appButtonCustom.getUrl())) {
                    // The query part, from the question mark onward, is copied onto the local
                    // topics page and the site id appended, e.g. topics.html?id=7 becomes the
                    // asset topics page with ?id=7&siteId= and the current site id; without a
                    // question mark the page opens with no parameters.
                    if (appButtonCustom.getUrl().contains("?")) {
                        activityUrl = "file:///android_asset/ssll-web/topics.html" + appButtonCustom.getUrl().substring(appButtonCustom.getUrl().indexOf("?"), appButtonCustom.getUrl().length()) + "&siteId=" + UserSelectedAddress.siteid;
                    } else {
                        activityUrl = "file:///android_asset/ssll-web/topics.html";
                    }
                } else {
                    activityUrl = "file:///android_asset/ssll-web/topics.html";
                }
                changeIntent(activityUrl, subject);
            }
        }
    }

    /**
     * 用来处理listview的点击事件
     */
    private class OrganizationListClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The row position indexes organizationList directly, the same list the index list
            // adapter draws, and the id is converted with Long.valueOf for the business_id extra.
            intent.putExtra("business_id", Long.valueOf(organizationList.get(position).getId()));
            intent.setClass(context, BusinessesActivity.class);
            context.startActivity(intent);
        }

    }

    /**
     * Sizes the grid in pixels from the button count and screen density: up to 4 buttons get one
     * 90dp column each, 5 to 8 get 4 columns in a fixed 368dp width, and 9 or more get ceil(length
     * / 2) columns at 92dp each. For example 11 buttons give 6 columns and, at density 2, a width
     * of 92 * 6 * 2 = 1104 pixels.
     */
    private void loadButtonGridView(GridView gridview, int length) {
        DisplayMetrics metric = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metric);
        float density = metric.density;
        int width = 0;
        if (length < 5) {
            width = (int) (90 * length * density);
        } else if (length > 4 && length < 9) {
            width = (int) (368 * density);
        } else {// 9+需要用到两行
            if (length % 2 == 0) {
                width = (int) (92 * (length / 2) * density);
            } else {
                width = (int) (92 * (length / 2 + 1) * density);
            }
        }
        int columnWidth = (int) (100 * density);// gridview的每一格宽度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
        gridview.setLayoutParams(params); // 设置gridview的布局等信息
        // The 40 is subtracted after the dp conversion, so it counts raw pixels: at density 2 each
        // column is 200 - 40 = 160 pixels.
        gridview.setColumnWidth(columnWidth - 40);
        gridview.setHorizontalSpacing(1);
        gridview.setStretchMode(GridView.NO_STRETCH);// 不拉伸
        if (length < 5) {
            gridview.setNumColumns(length);
        } else if (length > 4 && length < 9) {
            gridview.setNumColumns(4);
        } else {
            if (length % 2 == 0) {
                gridview.setNumColumns(length / 2);
            } else {
                gridview.setNumColumns((length / 2) + 1);
            }
        }
    }

    /**
     * 初始化轮播图
     */
    private void initForceImg() {
        // Stays false unless there are at least two network pictures, so a single picture or the
        // local fallback is shown without auto-turning.
        boolean isLoop = false;
        // 首先需要初始化布局数据
        convenientBanner = (ConvenientBanner) (contentView.findViewById(R.id.organization_choiceness_forceImg));// 利用的是convenientbanner的工具类
        transformerArrayAdapter = new ArrayAdapter<String>(context, R.layout.plot_main_item_forceimg_adapter_transformer, transformerList);
        if (focusPictures != null && focusPictures.size() > 0) {// 有网络图片时使用网络图片的holder，然后绑定数据
            for (int i = 0; i < focusPictures.size(); i++) {
                String imgageURL = focusPictures.get(i).getImage();
                images.add(imgageURL);
            }

            convenientBanner.setPages(new CBViewHolderCreator<OrganizationNetworkImgHolderView>() {
                @Override
                public OrganizationNetworkImgHolderView createHolder() {
                    return new OrganizationNetworkImgHolderView();
                }
            }, images).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
            if (focusPictures.size() >= 2) {
                isLoop = true;
            }
        } else {
            localImages.clear();
            localImages.add(R.drawable.normal_jigou);
            convenientBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
                @Override
                public LocalImageHolderView createHolder() {
                    return new LocalImageHolderView();
                }
            }, localImages);
        }
        setConvenientBanner(convenientBanner, isLoop); // 设置轮播图是否可以循环轮播
    }

    /**
     * Banner page that shows a placeholder, then loads the picture from its address; a click opens
     * the anchor and subject of the focus picture at the same position, which relies on images and
     * focusPictures sharing their order.
     */
    class OrganizationNetworkImgHolderView implements CBPageAdapter.Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(final Context context, final int position, String data) {
            imageView.setImageResource(R.drawable.ic_default_adimage); // 设置默认图片
            ImageUtils.displayImage(data, imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebViewActivity.actionStart(context, focusPictures.get(position).getAnchor(), focusPictures.get(position).getSubject());
                }
            });
        }
    }

    /**
     * Banner page for a drawable resource id, with no click handling.
     */
    class LocalImageHolderView implements CBPageAdapter.Holder<Integer> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, Integer data) {
            imageView.setImageResource(data);
        }
    }

    /**
     * With looping on, pages turn every 5000 ms; otherwise manual paging is switched off and
     * turning is stopped.
     */
    private void setConvenientBanner(ConvenientBanner convenientBanner, boolean b) {
        if (b) {
            convenientBanner.startTurning(5000L); // 设置轮播间隔
        } else {
            convenientBanner.setManualPageable(false);// 取消轮播不循环
            convenientBanner.stopTurning();
        }
    }

    private void changeIntent(String url, String subject) {
        WebViewActivity.actionStart(context, url, subject);
    }

    /**
     * Join screens need a logged-in user; otherwise the login screen opens. type organization
     * opens the organization join screen and shop the shop join screen.
     */
    private void organizationJoin(String type) {
        if (UserLoginInfo.isLoginState) {
            Intent intent = new Intent();
            if ("organization".equals(type)) {
                intent.setClass(context, OrganizationJoinActivity.class);
            } else if ("shop".equals(type)) {
                intent.setClass(context, JoinShopBaseInfoActivity.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            LoginActivity.actionStart(context);
        }
    }

    /**
     * loadSite_No is the button count used to resize the grid; buttonGridView is assigned in
     * getView, so this must run after the first getView.
     */
    public void update(int loadSite_No) {
        images.clear(); // 首先清空轮播图中的图片，然后重新加载一遍即可
        // 重新设置一遍图片
        initForceImg();
        // 设置gridview数据,分别设置数量等
        loadButtonGridView(buttonGridView, loadSite_No);
        organizationIndexListAdapter.notifyDataSetChanged(); // adapter
        // 没有界面，所以直接设置数据即可
        organizationButtonGridViewAdapter.notifyDataSetChanged(); //adapter没有界面、数据等处理只能手动更新
    }

    /**
     * Refreshes only the organization list, for use after the caller appends more organizations to
     * the shared list.
     */
    public void loadMore() {
        organizationIndexListAdapter.notifyDataSetChanged(); // adapter
        // 没有界面，所以直接设置数据即可

    }
}
