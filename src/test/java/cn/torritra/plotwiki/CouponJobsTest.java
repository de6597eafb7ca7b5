/*
 * Drives the coupon and group-buy screens through AppTest's user steps against the replacement
 * server, checking both what the screens show and what the server's tables hold afterwards. Each
 * screen after the first is built from the intent that next reads off the screen before it, so the
 * flows run one activity at a time in the order a user would meet them. The sign-in flag is static
 * and reset before each test, while the server's tables are shared and changed by the tests: a
 * claim adds a row, and useMyCoupon adds ten rows and marks one used.
 */
package cn.torritra.plotwiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.ui.activity.MainActivity_v4;
import cn.torritra.plotwiki.ui.activity.other.SearchActivity;
import cn.torritra.plotwiki.ui.activity.other.WebViewActivity;
import cn.torritra.plotwiki.ui.activity.services.coupon.CouponDetailActivity;
import cn.torritra.plotwiki.ui.activity.services.coupon.DialogWebviewActivity;
import cn.torritra.plotwiki.ui.activity.services.coupon.MyCouponDetailActivity;
import cn.torritra.plotwiki.ui.activity.services.groupbuy.GroupAllInfoActivity;
import cn.torritra.plotwiki.ui.activity.services.groupbuy.GroupBuyDetailActivity;
import cn.torritra.plotwiki.ui.activity.services.groupbuy.GroupBuyListActivity;
import cn.torritra.plotwiki.ui.activity.services.groupbuy.GroupBuyMapModeActivity;
import cn.torritra.plotwiki.ui.activity.user.LoginActivity;
import cn.torritra.plotwiki.ui.activity.user.MyCouponActivity;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshListView;
import plotserver.PlotServer;

/**
 * Find and claim coupons (商家 → 优惠券), use my coupons (我的 → 我的优惠券), group buying (商家 → 拼团).
 */
@RunWith(RobolectricTestRunner.class)
public class CouponJobsTest extends AppTest {

    /** A new process starts signed out. */
    @Before
    public void signedOut() {
        // The flag is static, so a sign-in from an earlier test would otherwise carry over and
        // skip the login screens these tests expect to meet.
        UserLoginInfo.isLoginState = false;
    }

    /** The 优惠券 tab lists the site's current coupons; claiming asks for sign-in, the server records the claim once. */
    @Test
    public void findAndClaimCoupon() {
        MainActivity_v4 main = startApp();
        View content = openMallTab(main, "优惠券");
        // The absent coupon is checked only after this wait, because before the list loads the
        // check would pass with nothing on screen.
        waitFor("the coupons near me and the online list beside them", () -> couponRow(content, "满50减10") != null
                && texts(content).contains("8折券") && texts(content).contains("网上超市满99减20"));
        assertFalse("another site's coupon", texts(content).contains("满100减20"));

        // The tap goes to the claim control inside the row, not the row itself; it starts the
        // detail screen, whose intent is kept to open the same coupon again later.
        tap(couponRow(content, "满50减10").findViewById(R.id.tv_coupon_rollcollar));
        Intent toDetail = next(main);
        // The controller is kept so the screen can be taken through a return from the login screen
        // below.
        ActivityController<CouponDetailActivity> dc = Robolectric.buildActivity(CouponDetailActivity.class, toDetail).setup();
        View detail = dc.get().getWindow().getDecorView();
        waitFor("the coupon", () -> texts(detail).contains("每个用户可领取1张"));
        assertTrue(texts(detail).contains("老北京炸酱面馆"));
        assertTrue(texts(detail).contains("时间：2026/01/01 - 2027/12/31"));

        // A guest's tap on the claim button starts the login screen instead of claiming.
        tap(dc.get().findViewById(R.id.coupon_detail_coupon_btn));
        Intent toLogin = next(dc.get());
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        login(toLogin, "zhangayi");
        // Pause, stop, restart, start, resume is what a return from the finished login screen
        // does; the detail reloads its count for the signed-in user only on this path.
        dc.pause().stop().restart().start().resume();
        waitFor("the count for the signed-in user", () -> texts(detail).toString().contains("还可以领取1张"));
        tap(dc.get().findViewById(R.id.coupon_detail_coupon_btn));
        waitFor("the claim", () -> texts(detail).contains("领取成功√"));
        // Exactly one row for user id 2 and coupon 4001 means the claim was recorded once.
        assertEquals(1, claims("2", "4001"));

        // A successful claim goes on to the claimed coupon's own page.
        MyCouponDetailActivity mine = Robolectric.buildActivity(MyCouponDetailActivity.class, next(dc.get())).setup().get();
        View mroot = mine.getWindow().getDecorView();
        waitFor("the claimed coupon", () -> texts(mroot).contains("满50减10"));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.detail_status_weiyong).getVisibility());

        // a second visit: the limit of one is reached, the button stays off
        CouponDetailActivity again = Robolectric.buildActivity(CouponDetailActivity.class, toDetail).setup().get();
        // A fresh screen from the same intent loads the user's state anew; the limit of one is now
        // used up.
        waitFor("the second visit", () -> texts(again.getWindow().getDecorView()).contains("您已领取过该优惠券"));
        assertFalse(again.findViewById(R.id.coupon_detail_coupon_btn).isEnabled());
        // Tapping the disabled button must not reach the server, so the count stays at one.
        tap(again.findViewById(R.id.coupon_detail_coupon_btn));
        assertEquals(1, claims("2", "4001"));

        // the 全国优惠 tab opens its offers in the web page
        tapText(content, "全国优惠");
        waitFor("the country offers", () -> shownText(content, "全国连锁咖啡买一送一") != null);
        // The offer text lies inside a list row; tapRowOf climbs to that row so the list's item
        // click runs.
        tapRowOf(shownText(content, "全国连锁咖啡买一送一"));
        Intent web = next(main);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/web/discount/5001"));

        // the coin shop (nothing in the app opens it; its screen hands on to the web page): the site's coupons for 邻里币
        DialogWebviewActivity coins = Robolectric.buildActivity(DialogWebviewActivity.class).setup().get();
        // This screen is built without extras and at once starts the web page it hands on to.
        Intent shop = next(coins);
        assertEquals("邻里币商城", shop.getStringExtra("title"));
        // The expected stock is read from the server's own table rather than written out, so the
        // check follows the data.
        JsonObject cleaning = PlotServer.table("coupons").stream().filter(c -> c.get("coupon_id").getAsInt() == 4003).findFirst().get();
        String page = served(shop.getStringExtra("url"));
        // The stock shown is published minus received: for example 100 published and 40 received
        // must read 剩余60张.
        assertTrue(page, page.contains("<h3>邻里币商城</h3>") && page.contains("保洁立减30元（邻家家政服务）　10邻里币　剩余"
                + (cleaning.get("total_publish_quantity").getAsInt() - cleaning.get("received_quantity").getAsInt()) + "张"));
        assertFalse("free coupons are not sold for coins", page.contains("满50减10"));
    }

    /** Coupon refusals: an exhausted coupon can't be claimed; a claim the server refuses shows the failure and its reason. */
    @Test
    public void couponRefusals() {
        // The intent is built by hand with a long coupon_id, as no list leads to this sold-out
        // coupon.
        CouponDetailActivity gone = Robolectric.buildActivity(CouponDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponDetailActivity.class).putExtra("coupon_id", 4002L)).setup().get();
        waitFor("the exhausted coupon", () -> texts(gone.getWindow().getDecorView()).contains("已领完"));
        assertFalse(gone.findViewById(R.id.coupon_detail_coupon_btn).isEnabled());

        // 4003 costs 10 邻里币; lishifu has none
        ActivityController<CouponDetailActivity> dc = Robolectric.buildActivity(CouponDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponDetailActivity.class).putExtra("coupon_id", 4003L)).setup();
        View detail = dc.get().getWindow().getDecorView();
        waitFor("the coupon", () -> texts(detail).contains("保洁立减30元"));
        tap(dc.get().findViewById(R.id.coupon_detail_coupon_btn));
        // Tapping claim while signed out yields the login intent, which is passed on directly.
        login(next(dc.get()), "lishifu");
        dc.pause().stop().restart().start().resume();
        // Before claiming, the count confirms the screen has reloaded for lishifu.
        waitFor("the count for the signed-in user", () -> texts(detail).toString().contains("还可以领取2张"));
        tap(dc.get().findViewById(R.id.coupon_detail_coupon_btn));
        waitFor("the refusal", () -> texts(detail).contains("领取失败 >_<"));
        assertEquals("邻里币不足", ShadowToast.getTextOfLatestToast());
        assertEquals(0, claims("3", "4003"));
        // next has already taken the login intent, so any later start, such as the claimed
        // coupon's page, would show up here.
        assertNull(Shadows.shadowOf(dc.get()).getNextStartedActivity());
    }

    /** 我的 → 我的优惠券 lists my claimed coupon; its page polls until the shop checks it, then shows the coins. */
    @Test
    public void useMyCoupon() {
        MainActivity_v4 main = startApp();
        tapText(main.findViewById(R.id.main_tabs), "我的");
        View content = main.findViewById(R.id.main_content);
        waitFor("the mine page", () -> shownText(content, "我的优惠券") != null);
        tapText(content, "我的优惠券");
        Intent toLogin = next(main);
        // A guest's first tap on this entry starts the login screen; the same tap after login
        // opens the list.
        assertEquals("a guest signs in first", LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        login(toLogin, "13800138000");
        tapText(content, "我的优惠券");
        MyCouponActivity list = Robolectric.buildActivity(MyCouponActivity.class, next(main)).setup().get();
        View lroot = list.getWindow().getDecorView();
        waitFor("my coupons", () -> texts(lroot).contains("保洁立减30元"));
        assertTrue(texts(lroot).contains("未使用"));
        // ten coupons more: a pull from the top asks for the first page again, and a pull from the bottom adds the second below it
        List<JsonObject> more = new ArrayList<>();
        // Ten extra claims of coupon 4003 for user 1, ids 901 to 910 with codes LL4003901 to
        // LL4003910, give user 1 eleven coupons in all.
        for (int i = 1; i <= 10; i++) {
            JsonObject uc = new JsonObject();
            uc.addProperty("id", 900 + i);
            uc.addProperty("coupon_id", 4003);
            uc.addProperty("userid", "1");
            uc.addProperty("coupon_code", "LL4003" + (900 + i));
            uc.addProperty("consume_status", "0");
            more.add(uc);
        }
        PlotServer.table("userCoupons").addAll(more);
        // The log's size before the pull lets the checks below look only at requests made after
        // it.
        int asked = PlotServer.logged().size();
        pull(list.findViewById(R.id.couponlist));
        waitFor("the reload", () -> PlotServer.logged().stream().skip(asked).anyMatch(l -> l.contains("/myCoupons?")));
        // The trailing space keeps a request for page 10 or any other page starting with 1 from
        // matching.
        assertTrue(PlotServer.logged().stream().skip(asked).anyMatch(l -> l.contains("/myCoupons?page=1 ")));

        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.couponlist)).getRefreshableView();
        // The pull-to-refresh list adds header and footer views, so only data rows are counted
        // here: ten after the reload.
        waitFor("the first page", () -> lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 10);
        OrderJobsTest.pullUp(list.findViewById(R.id.couponlist));
        // The pull from the bottom adds the eleventh coupon below the first ten.
        waitFor("both pages", () -> lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 11);
        // The extra rows go again so the polls below look at the original claims only.
        PlotServer.table("userCoupons").removeAll(more);
        // The first data row sits after the header views, so its position is the header count.
        tapRow(lv, lv.getHeaderViewsCount());
        MyCouponDetailActivity detail = Robolectric.buildActivity(MyCouponDetailActivity.class, next(list)).setup().get();
        View droot = detail.getWindow().getDecorView();
        // The original claim, with code LL40030001, is the row tapped, not one of the ten added.
        waitFor("my coupon", () -> texts(droot).contains("LL40030001"));
        assertTrue(texts(droot).contains("10邻里币"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_status_weiyong).getVisibility());
        // waitFor moves the looper's clock on with real time, so 3.5 s of uptime lets the page
        // poll at least once while the coupon is still unused.
        long until = SystemClock.uptimeMillis() + 3500;
        waitFor("a poll or two", () -> SystemClock.uptimeMillis() > until);
        assertFalse("no dialog while unused", ShadowDialog.getLatestDialog() instanceof cn.torritra.plotwiki.ui.view.DialogCheckCoupon);

        // the shop checks the coupon at its counter and credits the coins (outside the app)
        for (JsonObject uc : PlotServer.table("userCoupons")) {
            // Only user 1's claim of coupon 4003 is marked used, as the shop's check would do.
            if (uc.get("userid").getAsString().equals("1") && uc.get("coupon_id").getAsString().equals("4003")) {
                uc.addProperty("consume_status", "1");
            }
        }
        for (JsonObject u : PlotServer.table("users")) {
            // The new balance of 25 is what the dialog must report below.
            if (u.get("userid").getAsString().equals("1")) u.addProperty("currency", 25);
        }
        // The page's next poll sees the changed status and shows the dialog; both its type and its
        // being shown are required.
        waitFor("the checked dialog", () -> ShadowDialog.getLatestDialog() instanceof cn.torritra.plotwiki.ui.view.DialogCheckCoupon
                && ShadowDialog.getLatestDialog().isShowing());
        List<String> shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("本次消费在八里庄站获得10邻里币"));
        assertTrue(shown.toString(), shown.contains("您当前共有25邻里币"));
        // The status views swap from unused to used when the check is seen.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_status_yiyong).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.detail_status_weiyong).getVisibility());
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "邻里币商城");
        assertTrue(next(detail).getStringExtra("url").endsWith("/web/site/10142/ucenter/currency_shop"));
    }

    /** The 拼团 tab lists the group buys; a row opens its detail; the group-buy agreement (its order links to it) is served here. */
    @Test
    public void browseGroupBuys() {
        MainActivity_v4 main = startApp();
        View content = openMallTab(main, "拼团");
        // The wait needs a shown row name and 人参团 among the texts, so the list has loaded before a
        // name is read.
        waitFor("the group buys", () -> shown(content, R.id.tv_itemName) != null && texts(content).toString().contains("人参团"));
        // The first shown row's name is taken and used to find its group buy in the server's
        // table.
        String name = ((TextView) shown(content, R.id.tv_itemName)).getText().toString();
        tapRowOf(shown(content, R.id.tv_itemName));
        GroupBuyDetailActivity d = Robolectric.buildActivity(GroupBuyDetailActivity.class, next(main)).setup().get();
        View droot = d.getWindow().getDecorView();
        waitFor("the detail", () -> texts(droot).contains(name));
        JsonObject gb = PlotServer.table("groupbuys").stream().filter(g -> g.get("product_name").getAsString().equals(name)).findFirst().get();
        // The price is formatted as a Java double, so a price of 39 must appear as 39.0.
        assertTrue(texts(droot).toString(), texts(droot).contains(String.valueOf(gb.get("current_price").getAsDouble())));
        assertTrue(texts(droot).toString(), texts(droot).toString().contains(gb.get("sold_count").getAsInt() + "人已购"));

    }

    /**
     * The group-buy home (GroupAllInfoActivity with its header; in the 拼团 tab the header is taken off, and nothing
     * else starts it): categories, the turning pager of recommendations; a category's list, sorted, searched, on the map.
     */
    @Test
    public void groupBuyCategoriesSortSearchAndMap() {
        // Built with no intent, so the screen keeps its own header.
        GroupAllInfoActivity all = Robolectric.buildActivity(GroupAllInfoActivity.class).setup().get();
        View aroot = all.getWindow().getDecorView();
        waitFor("categories", () -> texts(aroot).contains("生活"));
        TextView title = all.findViewById(R.id.tv_title);
        // The title is empty until the pager turns to a recommendation and sets it.
        waitFor("the pager to turn to a recommendation", () -> title.getText().length() > 0);
        assertTrue(title.getText().toString(), List.of("炸酱面双人套餐", "川菜四人餐", "英语体验课4节").contains(title.getText().toString()));

        GridView grid = all.findViewById(R.id.gridv);
        // texts lists the grid's visible texts in child order, so the index of 生活 serves as its
        // position while each cell shows one text.
        int life = texts(grid).indexOf("生活");
        tapRow(grid, life);
        GroupBuyListActivity list = Robolectric.buildActivity(GroupBuyListActivity.class, next(all)).setup().get();
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.groupbuy_list)).getRefreshableView();
        // names reads only laid-out rows, so the wait ends once both rows of this category are
        // drawn.
        waitFor("the category's group buys", () -> names(lv).size() == 2);
        assertEquals(List.of("水果拼团10斤装", "家庭保洁3次卡"), names(lv)); // by time: the earlier end first

        tap(list.findViewById(R.id.spinner_sort));
        // The sort spinner opens its choices in a dialog; the first choice orders by distance, as
        // the next wait shows.
        tapRow(choices(), 0);
        waitFor("sorted by distance", () -> names(lv).equals(List.of("家庭保洁3次卡", "水果拼团10斤装")));
        // paging: a pull asks for the next page, which is empty here
        pull(list.findViewById(R.id.groupbuy_list));
        // The empty next page is reported only by a toast; the rows stay as sorted.
        waitFor("the end of the list", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("家庭保洁3次卡", "水果拼团10斤装"), names(lv));

        // the map: one marker per shop and one for me; a shop's popup opens its group buy
        tap(list.findViewById(R.id.mapMode));
        GroupBuyMapModeActivity map = Robolectric.buildActivity(GroupBuyMapModeActivity.class, next(list)).setup().get();
        MapView mv = map.findViewById(R.id.gb_map_mode);
        List<String> titles = new ArrayList<>();
        Marker cleaning = null;
        // Each marker's title is collected and the cleaning shop's marker kept, to be moved and
        // tapped below.
        for (Marker m : mv.getMap().getMarkers()) {
            titles.add(m.getTitle());
            if ("家庭保洁3次卡".equals(m.getTitle())) cleaning = m;
        }
        // Three markers: two shops and one for the user's own place.
        assertEquals(3, titles.size());
        assertTrue(titles.toString(), titles.contains("我在这儿") && titles.contains("水果拼团10斤装"));
        // its shop lies just off the small map: drag it to the middle, then tap it
        Rect seen = see(mv);
        // The projection gives the marker's point in the map view's own pixels.
        Point p = mv.getMap().getProjection().toScreenLocation(cleaning.getPosition());
        // dx and dy run from the marker to the map's middle: a marker at (400, 200) in a 300x300
        // map gives dx −250 and dy −50.
        float dx = seen.width() / 2f - p.x, dy = seen.height() / 2f - p.y;
        // The drag is centred on the map's middle and spans dx and dy in all, so the map, and the
        // marker with it, moves by exactly that offset.
        touch(mv.getRootView(), seen.exactCenterX() - dx / 2, seen.exactCenterY() - dy / 2, seen.exactCenterX() + dx / 2, seen.exactCenterY() + dy / 2);
        // After the drag the marker's point is read again, since the map has moved.
        p = mv.getMap().getProjection().toScreenLocation(cleaning.getPosition());
        // Adding the seen rectangle's top-left turns the map's pixels into window pixels, where
        // the touch is given.
        touch(mv.getRootView(), seen.left + p.x, seen.top + p.y);
        tapText(mv, "家庭保洁3次卡");
        Intent toDetail = next(map);
        assertEquals(GroupBuyDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        // The popup's tap starts the detail of group buy 6003.
        assertEquals(6003L, toDetail.getLongExtra("id", -1));

        // search by keyword: 更多 → 搜索
        tap(list.findViewById(R.id.more));
        // The 更多 button opens a popup window, and its 搜索 entry is tapped there.
        tapText(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "搜索");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next(list)).setup().get();
        // The search field is found by class, taking the first EditText in the screen.
        type((EditText) find(search.getWindow().getDecorView(), EditText.class), "体验课");
        tapText(search.getWindow().getDecorView(), "搜索");
        GroupBuyListActivity found = Robolectric.buildActivity(GroupBuyListActivity.class, next(search)).setup().get();
        ListView flv = ((PullToRefreshListView) found.findViewById(R.id.groupbuy_list)).getRefreshableView();
        // Rows appear only after the search request returns; the result must then be this single
        // group buy.
        waitFor("the search result", () -> !names(flv).isEmpty());
        assertEquals(List.of("英语体验课4节"), names(flv));
    }

    // ---------------------------------------------------------------- steps

    static View openMallTab(MainActivity_v4 main, String tab) {
        // Tapping 商家 swaps the main content to the mall, which loads its own tab strip.
        tapText(main.findViewById(R.id.main_tabs), "商家");
        View content = main.findViewById(R.id.main_content);
        // The wait needs the tab strip shown and the wanted tab among its texts before it can be
        // tapped.
        waitFor("the mall tabs", () -> shown(content, R.id.tab_home) != null && shownText(shown(content, R.id.tab_home), tab) != null);
        tapText(shown(content, R.id.tab_home), tab);
        ViewPager pages = main.findViewById(R.id.shopmail_content);
        // The mall's pages slide on tap; waiting for the pager to settle keeps later taps off a
        // moving page.
        settled(pages);
        return content;
    }

    /** A finger pulling the list down from its top. */
    static void pull(View ptr) {
        Rect seen = see(ptr);
        // Down 10 px below the list's top, then moves to 40 px, 200 px and the list's bottom, so
        // the pull is long enough to start a refresh.
        touch(ptr.getRootView(), seen.left + 50, seen.top + 10, seen.left + 50, seen.top + 40, seen.left + 50, seen.top + 200, seen.left + 50, seen.bottom - 1);
    }

    /** A finger on the window: down at the first point, moving through the others, up at the last. */
    static void touch(View root, float... xy) {
        // All events share one down time; event times step 25 ms per array index, so with three
        // points the down is at t, the moves at t+50 and t+100, and the up at t+150.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 25, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        // The up is at the last pair, so xy must hold whole x, y pairs and at least one.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length * 25, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
        ShadowLooper.idleMainLooper();
    }

    static void login(Intent toLogin, String user) {
        // Every test account signs in with the same password, 123456.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        type(login.findViewById(R.id.login_et_account), user);
        type(login.findViewById(R.id.login_et_pwd), "123456");
        tap(login.findViewById(R.id.login_btn_login));
        // Sign-in is done only when the static flag is set and the login screen is finishing,
        // which also returns control to the screen that opened it.
        waitFor("the sign-in", () -> UserLoginInfo.isLoginState && login.isFinishing());
    }

    /** The page the replacement server serves at this address. */
    static String served(String url) {
        // The page is fetched over HTTP from the replacement server and read as UTF-8.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            // A failed fetch fails the test with the address as its message.
            throw new AssertionError(url, e);
        }
    }

    static long claims(String userid, String couponId) {
        // Both fields are compared as strings, so ids stored as numbers or as text match alike.
        return PlotServer.table("userCoupons").stream().filter(x -> x.get("userid").getAsString().equals(userid)
                && x.get("coupon_id").getAsString().equals(couponId)).count();
    }

    /** The item names (tv_itemName) of a group-buy list's rows. */
    static List<String> names(ListView lv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            // Header and footer views hold no tv_itemName, so they add no name.
            TextView name = lv.getChildAt(i).findViewById(R.id.tv_itemName);
            if (name != null) out.add(name.getText().toString());
        }
        return out;
    }

    /** Taps the list row that holds this view. */
    static void tapRowOf(View inRow) {
        View row = inRow;
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView lv = (ListView) row.getParent();
        // The row's adapter position, not its child index, is passed, and tapRow scrolls to it.
        tapRow(lv, lv.getPositionForView(row));
    }

    /** The choices a spinner opened (the app's theme shows them in a dialog). */
    static ListView choices() {
        // The latest dialog is taken to be the spinner's, and its list holds the choices.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    /** The coupon list's row (coupon_item) of this coupon; the mall home shows the same coupons in rows of its own. */
    static View couponRow(View v, String coupon) {
        // Matches the text view by id and exact text and returns its parent, which is the
        // coupon_item row; the first match in tree order wins, and whether it is shown is not
        // checked.
        if (v.getId() == R.id.tv_coupon_content && coupon.equals(((TextView) v).getText().toString())) return (View) v.getParent();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = couponRow(((ViewGroup) v).getChildAt(i), coupon);
                if (f != null) return f;
            }
        }
        return null;
    }

    static Intent next(Activity a) {
        final Intent[] n = new Intent[1];
        // Each call takes and removes the next intent the activity started, so successive calls
        // walk its starts in order.
        waitFor("a started activity", () -> (n[0] = Shadows.shadowOf(a).getNextStartedActivity()) != null);
        return n[0];
    }
}
