/*
 * Drives the app's plot, location and site screens through their views under Robolectric, one user
 * journey per test method. Each journey starts the app, taps views and follows every screen it
 * opens by taking the started intent and building that activity by hand. Lists are then polled
 * with waitFor until their rows read as expected, and results are handed back by hand between
 * screens. Static user and address fields are reset before each method. openMyPlots leaves the
 * plots screen's controller in lastController so the caller can pause and resume it later.
 */
package cn.torritra.plotwiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import static cn.torritra.plotwiki.ForumJobsTest.shownRow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import cn.torritra.plotwiki.domain.user.UserLocationInfo;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.ui.activity.MainActivity_v4;
import cn.torritra.plotwiki.ui.activity.Neigbor.SiteActivity;
import cn.torritra.plotwiki.ui.activity.other.WebViewActivity;
import cn.torritra.plotwiki.ui.activity.user.LoginActivity;
import cn.torritra.plotwiki.ui.activity.user.MineInnerDetailsActivity;
import cn.torritra.plotwiki.ui.activity.user.MyAttentionActivity;
import cn.torritra.plotwiki.ui.activity.user.MyPlotActivity;
import cn.torritra.plotwiki.ui.activity.user.choseplot.BaiduMapSelectActivity;
import cn.torritra.plotwiki.ui.activity.user.choseplot.CityListActivity;
import cn.torritra.plotwiki.ui.activity.user.choseplot.CountyListActivity;
import cn.torritra.plotwiki.ui.activity.user.choseplot.ProvinceListActivity;
import cn.torritra.plotwiki.ui.activity.user.choseplot.SelectAddrActivity;
import cn.torritra.plotwiki.ui.fragment.MineFragment;
import cn.torritra.plotwiki.ui.fragment.Neighborhood.ListViewPopupWindow2;
import cn.torritra.plotwiki.ui.fragment.Neighborhood.NeighborhoodFragment;
import cn.torritra.plotwiki.ui.fragment.Neighborhood.SearchSitesActivity;
import cn.torritra.plotwiki.ui.fragment.Neighborhood.Site_listActivity;
import cn.torritra.plotwiki.ui.fragment.plot.Map;
import cn.torritra.plotwiki.ui.fragment.plot.MapSearchBus;
import cn.torritra.plotwiki.ui.fragment.plot.NearbyShop;
import cn.torritra.plotwiki.ui.fragment.plot.Organization;
import cn.torritra.plotwiki.ui.fragment.plot.Phone;
import cn.torritra.plotwiki.ui.fragment.plot.PlotFragment;
import cn.torritra.plotwiki.ui.fragment.plot.PlotMain;

/**
 * Choose or change my plot and location, browse, search and follow sites, the plot tab:
 * from the launcher (or the screen the app itself opens) against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class PlotJobsTest extends AppTest {

    /** The statics these jobs touch, as a new process has them (the methods share the JVM). */
    @Before
    public void freshProcess() {
        // The plot and location values set below are what later asserts rely on. The phone page's
        // url ends in plotId=77175, taken from plotid, and the plot change in
        // myPlotsAddSetDefaultDelete is seen because the saved site becomes 10143 instead of the
        // siteid 10142 set here.
        UserLoginInfo.isLoginState = false;
        UserLoginInfo.isHavePlot = true;
        UserLoginInfo.isDataChange = false;
        MainActivity_v4.isChangeModule = false;
        // A chained assignment: each assignment yields the value it assigned, so one line gives
        // all three fields the empty string.
        UserSelectedAddress.province = UserSelectedAddress.city = UserSelectedAddress.area = "";
        UserSelectedAddress.provinceCode = UserSelectedAddress.cityCode = UserSelectedAddress.areaCode = "";
        UserSelectedAddress.areaAddress = UserSelectedAddress.currentTag = "";
        UserSelectedAddress.isPlot = true;
        UserSelectedAddress.plotAddress = "住邦2000商务中心";
        UserSelectedAddress.plotid = "77175";
        UserSelectedAddress.siteid = 10142;
        UserSelectedAddress.myLatitude = 39.920547;
        UserSelectedAddress.myLongitude = 116.501168;
        // Zeroing the location here means the asserts in startLocatesTheUser can only pass if
        // starting the app wrote the coordinates again.
        UserLocationInfo.myLatitude = UserLocationInfo.myLongitude = 0;
    }

    /** The start locates the user (the location setting: at 住邦2000), so the take-out list (商家 → 外卖) measures its shops from there. */
    @Test
    public void startLocatesTheUser() {
        // The property holds latitude, longitude and an address as comma-separated text, with the
        // same two numbers that freshProcess gives UserSelectedAddress. The asserts just after
        // expect exactly those numbers in UserLocationInfo.
        System.setProperty(com.baidu.location.LocationClient.LOCATION_PROPERTY, "39.920547,116.501168,北京市朝阳区八里庄东里");
        // The finally block clears the property, so later methods in the same JVM start without a
        // location set this way.
        try {
            MainActivity_v4 main = startApp();
            assertEquals(39.920547, UserLocationInfo.myLatitude, 1e-9);
            assertEquals(116.501168, UserLocationInfo.myLongitude, 1e-9);
            tap(tab(main, "商家"));
            tapText(main.getWindow().getDecorView(), "外卖");
            // A one-element array because a lambda may only capture effectively final locals; the
            // lambda stores the list it finds into slot 0.
            android.widget.AbsListView[] shownList = new android.widget.AbsListView[1];
            // shownList returns null until the take-out page's list is on screen, so the wait ends
            // once that page is visible.
            waitFor("the take-out page", () -> (shownList[0] = shownList(main.getWindow().getDecorView(), R.id.shopmail_content_list)) != null);
            android.widget.AbsListView list = shownList[0];
            // Shops load after the page appears, so waiting for the page alone is not enough; this
            // waits until a laid-out row carries the shop's name.
            waitFor("the take-out shops", () -> {
                for (int i = 0; i < list.getChildCount(); i++) if (shownText(list.getChildAt(i), "老北京炸酱面馆") != null) return true;
                return false;
            });
            // Picks the matching row among those laid out; the wait above made sure at least one
            // exists.
            View row = null;
            for (int i = 0; i < list.getChildCount(); i++) if (shownText(list.getChildAt(i), "老北京炸酱面馆") != null) row = list.getChildAt(i);
            see(row.findViewById(R.id.distance));
            // The distance is worked out from the located position, so this text shows that the
            // start's location reached the shop list.
            assertEquals("151m", ((TextView) row.findViewById(R.id.distance)).getText().toString());
        } finally {
            System.clearProperty(com.baidu.location.LocationClient.LOCATION_PROPERTY);
        }
    }

    /** My plots (我的 → account → 我的小区): add the nearest plot, make it my usual one, delete the old one; main reloads its modules. */
    @Test
    public void myPlotsAddSetDefaultDelete() {
        // openMyPlots asserts isLoginState, so this journey depends on the app signing in with
        // these stored credentials when it starts.
        signIn("lishifu");
        MainActivity_v4 main = startApp();
        MyPlotActivity plots = openMyPlots(main);
        // Read at once, because lastController is static and the next openMyPlots call would
        // replace it.
        ActivityController<MyPlotActivity> plotsCtl = lastController;
        ListView lv = list(plots, R.id.lv_useraddress);
        // shown joins each row's texts with spaces and the rows with ", ", so the exact string
        // also checks each row's button labels, such as 常用 and 设为常用.
        waitFor("my plots", () -> shown(lv).equals("[我的常驻小区1 远洋天地 常用 设为常用]"));
        tap(plots.findViewById(R.id.btn_add_useraddress));
        SelectAddrActivity select = follow(plots, SelectAddrActivity.class);
        ListView found = list(select, R.id.lv_plot_chose_plot);
        // The list is filled asynchronously; eight rows means the location-based lookup has
        // answered.
        waitFor("the plots near my location", () -> rows(found).size() == 8);
        assertEquals("东直门外小区", rows(found).get(0)); // nearest to the location setting first
        tap(shownRow(found, "望京花园"));
        waitFor("the plot added and the screen closed", select::isFinishing);
        // The flag is set when a plot is added and is cleared only when the main screen rebuilds
        // its tabs at the end of this journey.
        assertTrue(MainActivity_v4.isChangeModule);
        // The plots list is expected to reload on resume; without cycling the lifecycle the added
        // plot would not appear in lv.
        plotsCtl.pause().resume();
        waitFor("my plots listing the new one", () -> shown(lv).equals("[我的常驻小区1 远洋天地 常用 设为常用, 我的常驻小区2 望京花园 设为常用 删除]"));
        // make it my usual plot
        tapText(shownRow(lv, "望京花园"), "设为常用");
        // Setting the usual plot asks for confirmation first; the change happens only on the
        // positive button.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // The labels swap between rows: the new plot gains 常用, and the old one loses it and gains
        // 删除.
        waitFor("the new plot made the usual one", () -> shown(lv).equals("[我的常驻小区1 远洋天地 设为常用 删除, 我的常驻小区2 望京花园 常用 设为常用]"));
        // delete the old one
        tap(shownRow(lv, "远洋天地").findViewById(R.id.ll_delete_useraddress));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor("the old plot deleted", () -> shown(lv).equals("[我的常驻小区1 望京花园 常用 设为常用]"));
        // back on the main screen: the modules of the new plot's site are fetched and the tabs rebuilt
        View firstTab = ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(0);
        // onResume is protected, so reflection calls it; this runs the main screen's resume path
        // without pausing it.
        ReflectionHelpers.callInstanceMethod(main, "onResume");
        waitFor("the tabs rebuilt", () -> ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildCount() == 5
                && ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(0) != firstTab);
        // 10143 differs from the siteid 10142 set in freshProcess, which shows that the new plot's
        // site was saved as the default.
        assertEquals("10143", main.getSharedPreferences("default_site", 0).getString("siteId", ""));
        // Cleared by the rebuild, so the next resume does not refetch the modules again.
        assertTrue(!MainActivity_v4.isChangeModule);
    }

    /** My plots' rules: three plots at most (adding disappears), a tapped plot is replaced by the one chosen. */
    @Test
    public void myPlotsAtMostThreeAndReplace() {
        // This account starts with two plots, so a single addition reaches the limit of three.
        signIn("test");
        MainActivity_v4 main = startApp();
        MyPlotActivity plots = openMyPlots(main);
        ActivityController<MyPlotActivity> plotsCtl = lastController;
        ListView lv = list(plots, R.id.lv_useraddress);
        // Counting rows by splitting on ", " works only while no row's text itself contains ", ".
        waitFor("my plots", () -> shown(lv).split(", ").length == 2);
        tap(plots.findViewById(R.id.btn_add_useraddress));
        SelectAddrActivity add = follow(plots, SelectAddrActivity.class);
        waitFor("the plots near my location", () -> rows(list(add, R.id.lv_plot_chose_plot)).size() == 8);
        tap(shownRow(list(add, R.id.lv_plot_chose_plot), "远洋天地"));
        waitFor("the plot added", add::isFinishing);
        plotsCtl.pause().resume();
        waitFor("three plots", () -> shown(lv).split(", ").length == 3);
        // With three plots the add button is hidden, so isShown is false.
        assertTrue(!plots.findViewById(R.id.btn_add_useraddress).isShown());
        // tap the third plot: the one chosen takes its place
        tap(shownRow(lv, "远洋天地"));
        // nextTo is used instead of follow because the intent's extra is checked before the screen
        // is built by hand just below.
        Intent changing = nextTo(plots, SelectAddrActivity.class);
        // The old plot's id travels in the intent so that the plot chosen next replaces that entry
        // instead of adding a fourth.
        assertEquals("77177", changing.getStringExtra("old_plotid"));
        // setup() takes the new activity through create, start and resume, so its list starts
        // loading right away.
        SelectAddrActivity change = Robolectric.buildActivity(SelectAddrActivity.class, changing).setup().get();
        waitFor("the plots near my location", () -> rows(list(change, R.id.lv_plot_chose_plot)).size() == 8);
        tap(shownRow(list(change, R.id.lv_plot_chose_plot), "南湖西园"));
        waitFor("the plot replaced", change::isFinishing);
        plotsCtl.pause().resume();
        waitFor("the replaced plot listed", () -> shown(lv).contains("南湖西园"));
        // Still three rows after the change, which shows the entry was replaced and no plot was
        // added.
        assertEquals(3, shown(lv).split(", ").length);
        assertTrue(!shown(lv).contains("远洋天地"));
    }

    /** Choosing a plot as a guest (the web pages' 选择小区): by name, by county from the bundled city database, by a point on the map. */
    @Test
    public void guestFindsPlotsByNameCountyAndMap() {
        // isCallback marks a selection that answers its caller, as the end of this journey shows:
        // the screen finishes with RESULT_OK.
        Intent ask = new Intent(RuntimeEnvironment.getApplication(), SelectAddrActivity.class).putExtra("isCallback", true);
        ActivityController<SelectAddrActivity> ctl = Robolectric.buildActivity(SelectAddrActivity.class, ask).setup();
        SelectAddrActivity select = ctl.get();
        ListView found = list(select, R.id.lv_plot_chose_plot);
        waitFor("the plots near my location", () -> rows(found).size() == 8);
        // by name; an empty box is refused
        EditText box = select.findViewById(R.id.et_search_bar_3);
        type(box, "南湖");
        waitFor("the plots named", () -> shown(found).equals("[南湖西园]"));
        // Submitting an empty search term does not search; it only shows the toast checked next.
        type(box, "");
        assertEquals("请输入小区关键字", ShadowToast.getTextOfLatestToast());
        // by county: province → city (Beijing has one, so its counties open at once) → county
        tap(select.findViewById(R.id.switch_plot));
        ProvinceListActivity prov = follow(select, ProvinceListActivity.class);
        ListView provinces = prov.findViewById(R.id.listview_province);
        assertEquals("[北京市, 上海市, 广东省, 四川省]", shown(provinces));
        tap(shownRow(provinces, "北京市"));
        CityListActivity city = follow(prov, CityListActivity.class);
        // No tap comes in between: the city screen opens the county list by itself when the
        // province has a single city.
        CountyListActivity county = follow(city, CountyListActivity.class);
        tap(shownRow(county.findViewById(R.id.listview_city), "海淀区"));
        // Screens built by hand get no results automatically, so each result is handed back from
        // the innermost screen outwards: county to city, city to province, province to the select
        // screen.
        returnResult(county, city);
        returnResult(city, prov);
        returnResult(prov, select);
        // The county choice sets the area code the select screen then searches by; 110108 goes
        // with 海淀区.
        assertEquals("110108", UserSelectedAddress.areaCode);
        waitFor("the plots of the county", () -> shown(found).equals("[中关村南路小区]"));
        // by a point on the map: confirming needs a point first
        tap(select.findViewById(R.id.ll_map_choose_plot));
        BaiduMapSelectActivity map = follow(select, BaiduMapSelectActivity.class);
        // Confirming before a point is picked is refused with a toast, and the screen stays open.
        tap(map.findViewById(R.id.textView1));
        assertEquals("请先选择一个位置", ShadowToast.getTextOfLatestToast());
        // The point is in the map view's own pixels; tapAt adds the view's window position.
        tapAt(map.findViewById(R.id.bmapView1), 50, 50);
        tap(map.findViewById(R.id.textView1));
        waitFor("the map screen to answer", map::isFinishing);
        // The select screen is stopped before the result arrives and restarted afterwards, the
        // order in which Android hands a result to a screen that had left the foreground; the list
        // of plots near the point is expected after that restart.
        ctl.pause().stop();
        returnResult(map, select);
        ctl.start().resume();
        waitFor("the plots near the point", () -> shown(found).equals("[中关村南路小区]"));
        tap(shownRow(found, "中关村南路小区"));
        // In callback mode, tapping a plot both stores it in UserSelectedAddress and finishes the
        // screen with RESULT_OK.
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(select).getResultCode());
        assertEquals("77180", UserSelectedAddress.plotid);
        assertTrue(MainActivity_v4.isChangeModule);
    }

    /**
     * The channel manager's site browser (a province's sites, before the site screen was ever opened; a district's),
     * sites by province and district, follow, a site's page, search by name, my followed sites.
     */
    @Test
    public void sitesBrowseFollowSearch() {
        // Signed in, so the follow buttons act; the same account's followed site is checked in
        // 我的关注 at the end.
        signIn("zhangayi");
        MainActivity_v4 main = startApp();
        // the 邻里 tab's channel manager: its site browser
        Fragment nb = fragment(main, NeighborhoodFragment.class);
        // The 栏目 entry is tapped only once the pager has pages, that is, once the channels have
        // loaded.
        waitFor("the channels", () -> {
            ViewPager vp = find(nb.getView(), ViewPager.class);
            return vp != null && vp.getAdapter() != null && vp.getAdapter().getCount() > 0;
        });
        tapText(nb.getView(), "栏目");
        // The channel manager opens as a popup window, so it is found through the application's
        // shadow and not through the activity's views.
        PopupWindow manager = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View browser = manager.getContentView();
        ListView dmSites = browser.findViewById(R.id.site_lv_subseries).findViewById(android.R.id.list);
        waitFor("the channel manager's sites", () -> shown(dmSites).split(", ").length == 2);
        tap(shownRow(browser.findViewById(R.id.site_lv_classify), "北京市"));
        waitFor("the sites of Beijing in the manager", () -> shown(dmSites).split(", ").length == 4);
        tap(browser.findViewById(R.id.allsite));
        // The district choices are read through ListViewPopupWindow2's static listView field.
        tap(shownRow(ListViewPopupWindow2.listView, "海淀区"));
        waitFor("the sites of the district in the manager", () -> shown(dmSites).equals("[中关村站 加关注]"));
        tap(shownRow(dmSites, "中关村站"));
        // Tapping a site in the manager opens its page with the site id as a long extra.
        assertEquals(10144L, nextTo(main, Site_listActivity.class).getLongExtra("siteId", 0));
        manager.dismiss();
        // the header's 分站 menu
        tap(main.findViewById(R.id.mainpage_header_addr).findViewById(R.id.iv_business_more));
        PopupWindow more = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(more.getContentView().findViewById(R.id.tv_pop_main_site));
        SiteActivity sites = follow(main, SiteActivity.class);
        ListView left = sites.findViewById(R.id.site_lv_classify);
        ListView right = list(sites, R.id.site_lv_subseries1);
        // Both lists load on their own, so the wait covers the province column and the recommended
        // sites together.
        waitFor("the recommended sites", () -> rows(left).size() == 3 && shown(right).split(", ").length == 2);
        assertEquals("[推荐, 北京市, 四川省]", shown(left));
        assertEquals("[八里庄站 加关注, 望京站 加关注]", shown(right));
        tap(shownRow(left, "北京市"));
        waitFor("the sites of Beijing", () -> shown(right).split(", ").length == 4);
        ForumJobsTest.settle(); // the province's sites come twice (the list's request and the district popup's): both land before the follow
        tap(shownRow(right, "望京站").findViewById(R.id.follow));
        waitFor("望京站 followed", () -> shown(right).contains("望京站 已关注"));
        ForumJobsTest.settle(); // the follow reloads the list twice: both replies land before the next choice
        tap(sites.findViewById(R.id.allsite));
        ListView districts = ListViewPopupWindow2.listView;
        // The districts of the province chosen before, 北京市, in the popup's order.
        assertEquals("[朝阳区, 海淀区, 东城区]", shown(districts));
        tap(shownRow(districts, "海淀区"));
        waitFor("the sites of the district", () -> shown(right).equals("[中关村站 加关注]"));
        // a site's page: its topics; unfollow and follow again
        tap(shownRow(left, "推荐"));
        // The recommended list shows 望京站 as 已关注, the follow made from the province list carrying
        // over.
        waitFor("the recommended sites", () -> shown(right).equals("[八里庄站 加关注, 望京站 已关注]"));
        tap(shownRow(right, "望京站"));
        Site_listActivity page = follow(sites, Site_listActivity.class);
        waitFor("the site's page", () -> texts(page.getWindow().getDecorView()).contains("已关注"));
        assertTrue(rows(list(page, R.id.site_lv_subseries)).toString().contains("望京花园业主群通知"));
        tap(page.findViewById(R.id.home_site_all_follow1));
        // Unfollowing goes through a dialog whose 取消关注 entry confirms it.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消关注");
        waitFor("望京站 unfollowed", () -> texts(page.getWindow().getDecorView()).contains("加关注"));
        tap(page.findViewById(R.id.home_site_all_follow1));
        waitFor("望京站 followed again", () -> texts(page.getWindow().getDecorView()).contains("已关注"));
        // search by name; the term goes into the history
        tap(sites.findViewById(R.id.search_layout));
        SearchSitesActivity search = follow(sites, SearchSitesActivity.class);
        type(search.findViewById(R.id.search_ambitus2), "中关村");
        tap(search.findViewById(R.id.search2));
        ListView result = list(search, R.id.shopmail_content_list2);
        waitFor("the sites named", () -> shown(result).startsWith("[中关村站") && shown(result).split(", ").length == 1);
        tap(search.findViewById(R.id.search_ambitus2));
        // Opening the search box shows the history, with the clear entry listed before the term
        // just searched.
        assertEquals("[清除历史记录, 中关村]", shown(search.findViewById(R.id.search_list2)));
        tap(shownRow(result, "中关村站"));
        // The returned screen is not used; the call only checks that the result opens a site page.
        follow(search, Site_listActivity.class);
        // 我的 → 我的关注: cancel one
        tap(tab(main, "我的"));
        tapText(fragment(main, MineFragment.class).getView(), "我的关注");
        MyAttentionActivity att = follow(main, MyAttentionActivity.class);
        ListView al = att.findViewById(R.id.my_attention_list);
        // One followed site, 望京站, which was followed again on its page earlier in this journey.
        waitFor("my followed sites", () -> rows(al).size() == 1);
        tap(shownRow(al, "望京站").findViewById(R.id.site_attention));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消关注");
        waitFor("望京站 no longer followed", () -> rows(al).isEmpty());
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        see(shownText(att.getWindow().getDecorView(), "我的关注"));
        tapText(att.getWindow().getDecorView(), "返回");
        assertTrue(att.isFinishing());
    }

    /** The plot tab: home (topics, quick search, shops), the map and its categories, nearby shops paged, the phone page. */
    @Test
    public void plotTab() {
        // No signIn here, so the app starts as a guest; that is why posting below leads to the
        // login screen.
        MainActivity_v4 main = startApp();
        tap(tab(main, "小区"));
        Fragment plot = fragment(main, PlotFragment.class);
        // The plot page keeps three child pages; its home list is read only once all three exist.
        waitFor("the plot page's three pages", () -> plot.getChildFragmentManager().getFragments().size() == 3);
        // The home list sits inside a pull-to-refresh wrapper, so the inner list is taken by the
        // platform id android.R.id.list.
        ListView lv = child(plot, PlotMain.class).getView().findViewById(android.R.id.list);
        waitFor("the plot home", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 10);
        // Row 5 of the ten is the topic list's row; rows counts rows off screen too.
        assertTrue(rows(lv).get(5).contains("二手婴儿车转让"));
        // a topic opens its page
        tap(shownRow(lv, "二手婴儿车转让"));
        // The topic's id is passed in the page url's query.
        assertEquals("file:///android_asset/ssll-web/topic.html?id=7010", nextTo(main, WebViewActivity.class).getStringExtra("url"));
        // quick search opens its page of nearby places
        tap(shownRow(lv, "周边美食"));
        assertTrue(nextTo(main, WebViewActivity.class).getStringExtra("url").endsWith("/web/nearby/01"));
        // posting needs login
        tap(shownRow(lv, "我要说").findViewById(R.id.us_talk));
        // Only the screen's class is checked; the intent itself is dropped.
        nextTo(main, LoginActivity.class);
        // the phone page (电话) embeds the plot's phone numbers
        tapText(main.getWindow().getDecorView(), "电话");
        // The phone page hosts an activity of its own through a LocalActivityManager, read from
        // the private field mLocalActivityManager; the embedded activity is registered under id
        // "11".
        Phone phone = (Phone) child(plot, Phone.class);
        slidIn(phone.getView());
        Activity embedded = ((android.app.LocalActivityManager) ReflectionHelpers.getField(phone, "mLocalActivityManager")).getActivity("11");
        assertTrue(embedded.getWindow().getDecorView().isShown());
        // The plot id in the url is the plotid set in freshProcess.
        assertEquals("file:///android_asset/ssll-web/sp_tel.html?plotId=77175", embedded.getIntent().getStringExtra("url"));
        // Back on the home page, slidIn waits for the list before more of its rows are tapped.
        tapText(main.getWindow().getDecorView(), "小区");
        slidIn(lv);
        // more topics: the forum page
        tap(shownRow(lv, "小区话题（更多）").findViewById(R.id.tv_plot_load_more));
        // The more-topics link moves the plot pager to its second page, index 1.
        assertEquals(1, ((ViewPager) plot.getView().findViewById(R.id.plot_nav_vp)).getCurrentItem());
        tapText(main.getWindow().getDecorView(), "小区");
        slidIn(lv);
        // the map of the surroundings and its categories
        tap(shownRow(lv, "小区地图").findViewById(R.id.plot_map));
        Map map = follow(main, Map.class);
        com.baidu.mapapi.map.MapView mv = map.findViewById(R.id.plot_map_baidu);
        // Markers are added once the site's shops load; seven are expected.
        waitFor("the shops of the site on the map", () -> mv.getMap().getMarkers().size() == 7);
        // a marker shows its shop; the shop's window opens the shop
        android.graphics.Point p = mv.getMap().getProjection().toScreenLocation(mv.getMap().getMarkers().get(0).getPosition());
        tapAt(mv, p.x, p.y);
        View shopWindow = shownText(mv, "老北京炸酱面馆");
        assertTrue(texts(mv).contains("电话:010-85802001"));
        // The shop name is a view inside the info window; tapping its parent taps the window
        // itself.
        tap((View) shopWindow.getParent());
        assertEquals(2001L, nextTo(map, cn.torritra.plotwiki.ui.activity.services.business.BusinessesActivity.class).getLongExtra("business_id", 0));
        tap(map.findViewById(R.id.map_hospital));
        Organization hospitals = follow(map, Organization.class);
        waitFor("the hospitals", () -> rows(list(hospitals, R.id.plot_org_common_list)).size() == 1);
        assertTrue(shown(list(hospitals, R.id.plot_org_common_list)).startsWith("[八里庄社区卫生服务中心"));
        tap(map.findViewById(R.id.map_bank));
        Organization banks = follow(map, Organization.class);
        // With no banks the list gives way to the noContent view and a toast.
        waitFor("no banks", () -> banks.findViewById(R.id.noContent).isShown());
        assertEquals("该地点没有机构数据", ShadowToast.getTextOfLatestToast());
        tap(map.findViewById(R.id.map_bus));
        MapSearchBus bus = follow(map, MapSearchBus.class);
        ListView stops = bus.findViewById(R.id.plot_map_search_bus);
        waitFor("the bus stops near the plot", () -> rows(stops).size() == 2);
        // Each row reads index, stop name, then lines joined by semicolons.
        assertEquals(List.of("1 八里庄 312路;363路;397路;639路", "2 十里堡 312路;363路;397路;506路"), rows(stops));
        see(stops.getChildAt(1));
        // nearby shops, five a page
        tap(shownRow(lv, "周边服务").findViewById(R.id.plot_main_shop_more));
        NearbyShop near = follow(main, NearbyShop.class);
        View nearList = near.findViewById(R.id.plot_nearby_shop_list);
        ListView nl = nearList.findViewById(android.R.id.list);
        // The nearby shops sit in a list inside the first row of the outer pull-to-refresh list,
        // so rows are read from that inner list.
        ListView inner = nl.getAdapter().getView(0, null, nl).findViewById(R.id.organization_common_item);
        waitFor("the first page of nearby shops", () -> rows(inner).size() == 5);
        assertTrue(rows(inner).get(0).startsWith("老北京炸酱面馆"));
        // The rows are laid out after the data arrives; the wait lets see find child 4.
        waitFor("the five shops laid out", () -> inner.getChildCount() == 5);
        see(inner.getChildAt(4));
        // Five shops on the first page and seven after the pull, so the second page brings two
        // more.
        pullUp(nearList);
        waitFor("the second page of nearby shops", () -> rows(inner).size() == 7);
        // the main screen built again, as on a turn of the device: the plot tab sets up its pages again
        mainController.recreate();
        MainActivity_v4 again = mainController.get();
        waitFor("the module tabs", () -> ((ViewGroup) again.findViewById(R.id.main_tabs)).getChildCount() > 0);
        tap(tab(again, "小区"));
        Fragment plotAgain = fragment(again, PlotFragment.class);
        waitFor("the plot page's three pages", () -> plotAgain.getChildFragmentManager().getFragments().size() == 3);
        ListView lvAgain = child(plotAgain, PlotMain.class).getView().findViewById(android.R.id.list);
        waitFor("the plot home", () -> lvAgain.getAdapter() != null && lvAgain.getAdapter().getCount() == 10);
        slidIn(lvAgain);
    }

    // ---------------------------------------------------------------- steps

    static ActivityController<MyPlotActivity> lastController;

    /** 我的 → the account row → 我的小区. */
    static MyPlotActivity openMyPlots(MainActivity_v4 main) {
        // Precondition: the account row only leads to the plots screen when the user is signed in.
        assertTrue(UserLoginInfo.isLoginState);
        tap(tab(main, "我的"));
        // The account row is the first child of the first child of the 我的 page's root view.
        ViewGroup mine = (ViewGroup) ((ViewGroup) fragment(main, MineFragment.class).getView()).getChildAt(0);
        tap(mine.getChildAt(0));
        MineInnerDetailsActivity details = follow(main, MineInnerDetailsActivity.class);
        tap(details.findViewById(R.id.inner_user_communityset));
        // Kept for the caller, who cycles this controller's lifecycle to reload the plots list.
        lastController = controller(details, MyPlotActivity.class);
        return lastController.get();
    }

    /**
     * Writes the account name and a password under the keys accountName and pwd; commit() writes
     * synchronously, so the values are there before the app starts.
     */
    static void signIn(String user) {
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit()
                .putString("accountName", user).putString("pwd", "123456").commit();
    }

    /**
     * Each child of main_tabs must be a TextView, or the cast throws; a name that matches no tab
     * fails with an AssertionError.
     */
    static View tab(MainActivity_v4 main, String name) {
        ViewGroup tabs = main.findViewById(R.id.main_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (name.equals(((TextView) tabs.getChildAt(i)).getText().toString())) return tabs.getChildAt(i);
        }
        throw new AssertionError("no tab " + name);
    }

    /**
     * Waits until a fragment of the class is attached, then returns the first one found.
     */
    static Fragment fragment(MainActivity_v4 main, Class<?> cls) {
        waitFor("the page " + cls.getSimpleName(), () -> main.getSupportFragmentManager().getFragments().stream().anyMatch(cls::isInstance));
        return main.getSupportFragmentManager().getFragments().stream().filter(cls::isInstance).findFirst().get();
    }

    /**
     * Does not wait: with no such child, findFirst().get() throws NoSuchElementException.
     */
    static Fragment child(Fragment parent, Class<?> cls) {
        return parent.getChildFragmentManager().getFragments().stream().filter(cls::isInstance).findFirst().get();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each started screen is taken only
     * once; the array lets the lambda hand the intent out.
     */
    static Intent next(Activity a) {
        Intent[] n = new Intent[1];
        waitFor("the next screen from " + a.getClass().getSimpleName(),
                () -> (n[0] = Shadows.shadowOf(a).getNextStartedActivity()) != null);
        return n[0];
    }

    /**
     * Compares the intent's component class name with the expected class, which also covers
     * screens that are not built afterwards.
     */
    static Intent nextTo(Activity from, Class<?> cls) {
        Intent i = next(from);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Builds the screen from the intent that started it, so its extras are the ones the app
     * passed, and takes it through setup.
     */
    static <T extends Activity> ActivityController<T> controller(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, nextTo(from, cls)).setup();
    }

    /**
     * The controller is dropped; use controller when the screen's lifecycle must be driven later.
     */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        return controller(from, cls).get();
    }

    /** Hands a finished screen's result to the screen that started it for a result. */
    static void returnResult(Activity from, Activity to) {
        // The source must have finished, so its result code and intent are final when they are
        // read.
        assertTrue(from.getClass().getSimpleName() + " finished", from.isFinishing());
        ShadowActivity sf = Shadows.shadowOf(from);
        // The request intent names the finished screen's class; the shadow matches it to the start
        // made for a result and passes that request's code to onActivityResult.
        Shadows.shadowOf(to).receiveResult(new Intent(to, from.getClass()), sf.getResultCode(), sf.getResultIntent());
    }

    /** The list inside a pull-to-refresh list view. */
    static ListView list(Activity a, int id) {
        // The id names a pull-to-refresh wrapper; the list inside it carries the platform id
        // android.R.id.list.
        return a.findViewById(id).findViewById(android.R.id.list);
    }

    /** The visible texts of every row of a list (rows built from its adapter, on screen or not). */
    static List<String> rows(ListView lv) {
        // Each row is built through getView with no recycled view, so rows off screen are read as
        // well; the row's texts are joined with single spaces.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            List<String> t = new ArrayList<>();
            allTexts(lv.getAdapter().getView(i, null, lv), t);
            out.add(String.join(" ", t));
        }
        return out;
    }

    static void allTexts(View v, List<String> out) {
        // A view that is not VISIBLE is skipped together with everything under it, as hidden
        // content would be.
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out so they do not add stray spaces to the joined row.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) allTexts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The texts of the rows a user can see or scroll to, row by row (the list's own rows, headers and footers left out). */
    static String shown(android.widget.AbsListView lv) {
        List<String> out = new ArrayList<>();
        // Adapter positions run headers, rows, then footers. For example, one header, three rows
        // and one footer give a count of 5, and i runs from 1 to 3.
        int headers = lv instanceof ListView ? ((ListView) lv).getHeaderViewsCount() : 0;
        int footers = lv instanceof ListView ? ((ListView) lv).getFooterViewsCount() : 0;
        for (int i = headers; i < lv.getCount() - footers; i++) {
            // A row off screen has no child view, so the list is scrolled to it and the looper
            // idled to lay it out before reading.
            if (i < lv.getFirstVisiblePosition() || i > lv.getLastVisiblePosition()) {
                lv.setSelection(i);
                ShadowLooper.idleMainLooper();
            }
            // Children are indexed from the first visible position, so position i is child i minus
            // the first visible position.
            View row = lv.getChildAt(i - lv.getFirstVisiblePosition());
            // A position with no laid-out child counts as an empty row rather than being skipped,
            // so the row count stays right.
            out.add(row == null ? "" : String.join(" ", texts(row)));
        }
        // The list's toString gives the "[a, b]" form the journeys compare against and split on ",
        // ".
        return out.toString();
    }

    /** The list inside the shown view of this id (pages of a pager each have one). */
    static android.widget.AbsListView shownList(View v, int id) {
        // Depth first: the first matching view that is shown wins, and its inner list is returned;
        // null when none is shown.
        if (v.getId() == id && v.isShown()) return v.findViewById(android.R.id.list);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.AbsListView l = shownList(((ViewGroup) v).getChildAt(i), id);
                if (l != null) return l;
            }
        }
        return null;
    }

    /** A user's tap at a point (in the view's own pixels) of a view on screen. */
    static void tapAt(View v, int x, int y) {
        see(v);
        int[] at = new int[2];
        // The touch goes to the root view, so the view's window position is added to the offsets
        // given.
        v.getLocationInWindow(at);
        long t = android.os.SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        // The UP comes 40 ms after the DOWN at the same point, so it reads as a tap, not a drag or
        // a long press.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        // Idling the looper for 200 ms lets the click handlers posted by the touch run before the
        // caller goes on.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** A finger's drag upwards over a pull-to-refresh list on screen: loads the next page. */
    static void pullUp(View v) {
        // The bounds see returns fix the drag's start: horizontally centred, 10 px above the
        // bottom edge.
        android.graphics.Rect r = see(v);
        View root = v.getRootView();
        long t = android.os.SystemClock.uptimeMillis();
        int x = r.centerX(), y = r.bottom - 10;
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 80 px, 10 ms apart, then the release 800 px higher. For example, a start at
        // y 990 ends at 190; the caller waits for the page that follows.
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 80, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 800, 0));
    }
}
