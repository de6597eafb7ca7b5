/*
 * Drives the app's mall, search, shop and product detail, favourites, comment and organisation
 * screens under Robolectric, against the PlotServer test server, whose tables the tests read back
 * to check what was stored. Each test taps views and waits on conditions through helpers inherited
 * from AppTest. The static helpers here find tabs, lists, rows, pager pages and popups in the view
 * tree. Navigation is a pair of calls: next() takes the intent a screen started, and open() checks
 * its target and builds that activity, so one screen leads to the next.
 */
package cn.torritra.plotwiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.torritra.plotwiki.domain.services.coupon.BusinessCouponListItem;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.ui.activity.MainActivity_v4;
import cn.torritra.plotwiki.ui.activity.organization.OrganizationJoinActivity;
import cn.torritra.plotwiki.ui.activity.services.business.AddCommentActivity;
import cn.torritra.plotwiki.ui.activity.services.business.BusinessesActivity;
import cn.torritra.plotwiki.ui.activity.services.business.ProductActivity;
import cn.torritra.plotwiki.ui.activity.services.business.SelectBusinessesActivity;
import cn.torritra.plotwiki.ui.activity.user.LoginActivity;
import cn.torritra.plotwiki.ui.activity.user.MyCollectActivity;
import cn.torritra.plotwiki.ui.fragment.shopmail.SearchActivity;
import cn.torritra.plotwiki.ui.adapter.BusinessCouponListAdapter;
import cn.torritra.plotwiki.ui.fragment.shopmail.SpinnerView;
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshBase;
import plotserver.PlotServer;

/** The mall tab, shop lists, search, shop and product details, favourites, comments, organisations. */
@RunWith(RobolectricTestRunner.class)
public class MallJobsTest extends AppTest {

    /** A new process starts signed out (the login flag is a static that outlives a test method). */
    @Before
    public void signedOut() {
        // Tests that need a login call signIn, which waits for this flag to turn true, so it must
        // start false for that wait to mean anything.
        UserLoginInfo.isLoginState = false;
    }

    // ---------------------------------------------------------------- helpers

    static View tab(MainActivity_v4 main, String identify) {
        ViewGroup tabs = main.findViewById(R.id.main_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (identify.equals(tabs.getChildAt(i).getTag())) return tabs.getChildAt(i);
        }
        throw new AssertionError("no tab " + identify);
    }

    /** Runs the main looper for this long (replies and images arrive meanwhile). */
    static void idle(long ms) {
        // The deadline is fixed once, and the condition becomes true only after wall-clock time
        // passes it, so the call lasts at least ms milliseconds while waitFor keeps checking.
        long end = System.currentTimeMillis() + ms;
        waitFor("idle", () -> System.currentTimeMillis() > end);
    }

    /**
     * Unwraps a pull-to-refresh container to the list it hosts, so an id naming the wrapper can be
     * used like a plain list. Any other view must already be an AdapterView, or the cast fails.
     */
    static AdapterView<?> list(View v) {
        if (v instanceof PullToRefreshBase) v = ((PullToRefreshBase<?>) v).getRefreshableView();
        return (AdapterView<?>) v;
    }

    /**
     * Returns -1 both when the id is absent and when the list has no adapter yet. A wait written
     * as count(...) > 0 therefore stays false until the list is present and filled.
     */
    static int count(View root, int id) {
        View v = root.findViewById(id);
        if (v == null || list(v).getAdapter() == null) return -1;
        return list(v).getAdapter().getCount();
    }

    /** The texts of the row at pos, as its adapter draws it. */
    static List<String> row(View root, int id, int pos) {
        // Builds the row with getView and a null convert view, so a fresh row is inflated instead
        // of reading a laid-out child, and a position that is scrolled off can still be read.
        AdapterView<?> l = list(root.findViewById(id));
        View v = l.getAdapter().getView(pos, null, l);
        // measure(0, 0) passes UNSPECIFIED for both sides, which runs a measure pass on the
        // detached row before its texts are read.
        v.measure(0, 0);
        return textsOf(v);
    }

    /**
     * Collects the non-empty texts of every TextView depth-first, parent before children, so
     * Buttons and EditTexts count too. The order follows the layout, which the delivery check
     * relies on when it compares the joined string.
     */
    static List<String> textsOf(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().length() > 0) {
            out.add(((android.widget.TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(textsOf(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** Every view with this id under root. */
    static List<View> all(View root, int id) {
        // Unlike findViewById, which stops at the first match, this walk returns every match, the
        // root included, in depth-first order, and it descends through getChildAt alone.
        List<View> out = new ArrayList<>();
        if (root.getId() == id) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    /** The next activity the app starts from this one (or from the application context); a row's tap lands a little later. */
    static Intent next(Activity a) {
        // A one-element array carries the intent out of the lambda, because a lambda may only
        // capture effectively final locals.
        Intent[] i = new Intent[1];
        waitFor("an activity started from " + a.getClass().getSimpleName(), () -> {
            // Each call consumes the intent it returns, so a second next() on the same activity
            // yields a later start rather than this one.
            i[0] = Shadows.shadowOf(a).getNextStartedActivity();
            // Starts made through the application context are recorded on the application's shadow
            // instead, so that shadow is checked second.
            if (i[0] == null) i[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return i[0] != null;
        });
        return i[0];
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent in, Class<T> expected) throws Exception {
        // Checks the target before building the activity, so a wrong navigation fails with both
        // class names instead of opening the wrong screen. setup() then takes the activity through
        // create, start, post-create, resume and visible.
        assertEquals(expected.getName(), in.getComponent().getClassName());
        return Robolectric.buildActivity(expected, in).setup().get();
    }

    static View root(Activity a) {
        // The decor view holds the whole window, so a search from it sees every view the activity
        // shows, including the title area.
        return a.getWindow().getDecorView();
    }

    /** The laid-out row at pos of a list or grid (after it is scrolled there). */
    static View rowView(View root, int id, int pos) {
        AdapterView<?> l = list(root.findViewById(id));
        // setSelection scrolls the position into view, and idling the main looper lets the layout
        // that places it run.
        l.setSelection(pos);
        ShadowLooper.idleMainLooper();
        // Children are indexed from the first visible row. For example, position 5 with position 3
        // at the top is child 2.
        return l.getChildAt(pos - l.getFirstVisiblePosition());
    }

    /** The page the pager shows (its neighbours stay laid out beside it). */
    static View currentPage(ViewPager pager) {
        // A ViewPager keeps the neighbours of the shown page as children too. The page is chosen
        // by its visible rectangle: only the shown page is visible across the pager's full width.
        for (int i = 0; i < pager.getChildCount(); i++) {
            android.graphics.Rect r = new android.graphics.Rect();
            if (pager.getChildAt(i).getGlobalVisibleRect(r) && r.width() == pager.getWidth()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page fills the pager");
    }

    /** The mall's home page (the 首页 tab of the 商家 tab). */
    static View home(MainActivity_v4 main) {
        // This is only the home page while the pager still shows it. After a tab in the strip is
        // tapped, the same call returns the tapped tab's page.
        return currentPage(main.findViewById(R.id.shopmail_content));
    }

    /** The content of the popup window the app showed last. */
    static View popup() {
        // The application's shadow keeps the last popup shown by any activity. The assertion makes
        // a dismissed or never-shown popup fail here, rather than in a later lookup on stale
        // content.
        PopupWindow w = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("a popup is shown", w != null && w.isShowing());
        return w.getContentView();
    }

    static MainActivity_v4 mallHome() {
        MainActivity_v4 main = startApp();
        tap(tab(main, "business"));
        // findViewById from main_content stops at the first shop_recommend, so the wait passes
        // once that list has any rows.
        waitFor("the mall home's shops", () -> count(main.findViewById(R.id.main_content), R.id.shop_recommend) > 0);
        return main;
    }

    /** The login screen the app opened: sign in as zhangayi. */
    static void signIn(Intent loginIntent) throws Exception {
        // loginIntent is what the guarded screen started. Callers tap the action that needs a
        // login, then pass next() of that screen.
        LoginActivity login = open(loginIntent, LoginActivity.class);
        type(login.findViewById(R.id.login_et_account), "zhangayi");
        type(login.findViewById(R.id.login_et_pwd), "123456");
        tap(login.findViewById(R.id.login_btn_login));
        waitFor("the login", () -> UserLoginInfo.isLoginState);
        // After the flag turns true, the pause gives the login's remaining replies time to arrive
        // before the caller repeats the guarded action.
        idle(300);
    }

    // ---------------------------------------------------------------- the mall home

    @Test
    public void mallTabShowsHomeAndEveryServerTab() {
        MainActivity_v4 main = mallHome();
        // Every check on home runs before any tab in the strip is tapped, because home() follows
        // whichever page the pager shows.
        View home = home(main);
        // the home page gives its scroll view the height left under the search row
        assertEquals(5, count(home, R.id.shop_recommend));
        assertTrue(count(home, R.id.product_recommend) > 0);
        see(rowView(home, R.id.shop_classify, 0));
        assertTrue(row(home, R.id.shop_recommend, 0).toString(), row(home, R.id.shop_recommend, 0).contains("老北京炸酱面馆"));
        see(rowView(home, R.id.shop_recommend, 0));
        // rowView is used instead of row wherever a child view must be laid out on screen, as with
        // the cart button checked below.
        View product = rowView(home, R.id.product_recommend, 0);
        assertTrue(textsOf(product).toString(), textsOf(product).contains("招牌炸酱面"));
        see(product.findViewById(R.id.add_cart));

        ViewPager pager = main.findViewById(R.id.shopmail_content);
        // The tab strip sits beside the pager under their shared parent, not inside the pager.
        View strip = ((View) pager.getParent()).findViewById(R.id.tab_home);
        assertEquals(8, pager.getAdapter().getCount());
        // The loop visits seven of the pager's eight pages by title. The page-title check below
        // confirms that each tap moved the pager to the matching page.
        for (String title : List.of("外卖", "优惠券", "拼团", "热门推荐", "购物", "服务", "联盟商家")) {
            tapText(strip, title);
            // The page is read only after the pager settles, since currentPage needs the tapped
            // page to fill the pager's width.
            settled(pager);
            View page = currentPage(pager);
            assertEquals(title, pager.getAdapter().getPageTitle(pager.getCurrentItem()));
            if (title.equals("外卖")) {
                // 外卖 lists the server's take-out shops under its filter bar
                waitFor("the take-out shops", () -> list(page.findViewById(R.id.shopmail_content_list)).getAdapter().getCount() > 0);
                see(page.findViewById(R.id.feature_layout));
                see(list(page.findViewById(R.id.shopmail_content_list)).getChildAt(0));
            } else if (title.equals("拼团")) {
                waitFor("the group buys", () -> texts(page).toString().contains("水果拼团10斤装"));
            } else if (title.equals("热门推荐")) {
                // a shop's pictures stand in one row above its name
                AdapterView<?> hot = list(page.findViewById(R.id.content_list));
                waitFor("the recommended shops", () -> hot.getChildCount() > 1);
                assertTrue(texts(page).toString().contains("邻家家政服务"));
                View row = hot.getChildAt(0);
                see(row.findViewById(R.id.topic_title));
                // Equal tops for the first two images show that they sit side by side rather than
                // stacked.
                assertEquals(row.findViewById(R.id.topic_img1).getTop(), row.findViewById(R.id.topic_img2).getTop());
            } else if (title.equals("服务")) {
                // 服务 rows take the height of their content: both of the server's shops fit the page
                // (the page embeds the list screen's window, which findViewById does not enter)
                AdapterView<?> services = list(all(page, R.id.lv_select_business).get(0));
                waitFor("the service shops", () -> services.getAdapter().getCount() == 2);
                // The adapter count can be reached before the rows are laid out, so a short pause
                // lets getChildAt and the heights below reflect real rows.
                idle(300);
                View first = services.getChildAt(0);
                assertTrue(textsOf(first).toString(), textsOf(first).contains("邻家家政服务"));
                // Each row at most half the list's height lets both rows show at once. For
                // example, a 600 px list allows rows of up to 300 px.
                assertTrue(first.getHeight() + " px of " + services.getHeight(), first.getHeight() * 2 <= services.getHeight());
                see(services.getChildAt(1));
            }
        }

        // 联盟商家: nearest first; 由远到近 in the distance filter turns the list round
        View leaguePage = currentPage(pager);
        // After the loop the pager still shows the last title, 联盟商家, so currentPage returns that
        // page.
        AdapterView<?> league = list(leaguePage.findViewById(R.id.shopmail_content_list));
        waitFor("the league shops", () -> league.getAdapter().getCount() == 3);
        assertTrue(row(leaguePage, R.id.shopmail_content_list, 0).contains("老北京炸酱面馆"));
        tap(leaguePage.findViewById(R.id.category_diatance_layout));
        tapText(popup(), "由远到近");
        // The count stays at three after the re-sort, so the wait watches the first row change to
        // the farthest shop.
        waitFor("the farthest league shop first", () -> row(leaguePage, R.id.shopmail_content_list, 0).contains("小太阳英语培训"));
        see(league.getChildAt(0));
    }

    // ---------------------------------------------------------------- shop lists, search

    /** A shop page's coupon row that showed the placeholder (no button) and is reused for a real coupon shows the receive button. */
    @Test
    public void reusedCouponRowShowsItsReceiveButton() {
        // The placeholder has coupon id 0 and the real coupon a non-zero id. Both carry the same
        // receive label, so only the id and title differ between the two binds.
        BusinessCouponListItem placeholder = new BusinessCouponListItem();
        placeholder.setTitle("尚未发布优惠券");
        placeholder.setCoupon_id(0L);
        placeholder.setIs_receive("领取");
        BusinessCouponListItem coupon = new BusinessCouponListItem();
        coupon.setTitle("满50减10");
        coupon.setCoupon_id(4001L);
        coupon.setIs_receive("领取");
        List<BusinessCouponListItem> rows = new ArrayList<>(List.of(placeholder));
        BusinessCouponListAdapter adapter = new BusinessCouponListAdapter(RuntimeEnvironment.getApplication(), rows, R.layout.item_list_business_coupon);
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        // The first bind inflates a new row. Passing that same row back below exercises the
        // recycled-view path.
        View row = adapter.getView(0, null, parent);
        assertEquals(View.GONE, row.findViewById(R.id.item_business_coupon_receive).getVisibility());
        // Only the item at position 0 changes, so any change in the button's visibility comes from
        // how the adapter binds a reused row.
        rows.set(0, coupon);
        assertEquals(View.VISIBLE, adapter.getView(0, row, parent).findViewById(R.id.item_business_coupon_receive).getVisibility());
    }

    /**
     * Walks every route to a shop list: the home's first category, the category screen, the
     * fragment screen, the keyword mode, and search with its history and other kinds.
     */
    @Test
    public void shopListsByCategoryKeywordAndSearchKinds() throws Exception {
        MainActivity_v4 main = mallHome();
        View content = home(main);
        tapRow(list(content.findViewById(R.id.shop_classify)), 0);
        SelectBusinessesActivity sel = open(next(main), SelectBusinessesActivity.class);
        waitFor("the 美食餐饮 shops", () -> count(root(sel), R.id.lv_select_business) > 0);
        // Exactly one row pins the first category to a single server shop.
        assertEquals(1, count(root(sel), R.id.lv_select_business));
        assertTrue(row(root(sel), R.id.lv_select_business, 0).contains("老北京炸酱面馆"));

        // the 特色 filter shows its title and arrow, offers the features the list request knows, and each filters the list
        SpinnerView feature = sel.findViewById(R.id.feature_layout);
        assertEquals("特色", feature.getNameView().getText().toString());
        see(feature.getNameView());
        see(feature.getImageView());
        assertNotNull(feature.getImageView().getDrawable());
        tap(feature);
        tapText(popup(), "送货上门");
        // 送货上门 matches no shop, so the list gives way to the no_content view.
        waitFor("no shop that delivers", () -> sel.findViewById(R.id.no_content).isShown());
        see(sel.findViewById(R.id.no_content));
        tap(feature);
        tapText(popup(), "外卖");
        // The list's visibility is checked as well as its count, because the empty view was on
        // screen after the previous choice.
        waitFor("the take-out shop", () -> sel.findViewById(R.id.lv_select_business).isShown()
                && count(root(sel), R.id.lv_select_business) == 1);
        tapRow(list(sel.findViewById(R.id.lv_select_business)), 0);
        open(next(sel), BusinessesActivity.class);

        // all categories → 便民服务 → its shops
        tapText(content, "全部分类");
        // content is still the home page captured earlier, so 全部分类 starts the category screen from
        // main, not from the shop list.
        Activity classify = open(next(main), cn.torritra.plotwiki.ui.activity.services.business.ClassifyActivity.class);
        waitFor("the categories and the first one's", () -> count(root(classify), R.id.lv_classify) > 0
                && count(root(classify), R.id.lv_subseries) > 0 && row(root(classify), R.id.lv_subseries, 0).contains("中餐"));
        assertTrue(row(root(classify), R.id.lv_classify, 2).contains("便民服务"));
        // Position 2 is 便民服务, as just asserted. Tapping it reloads the sub-category list, which
        // the next wait expects to hold two entries.
        tapRow(list(classify.findViewById(R.id.lv_classify)), 2);
        waitFor("its sub-categories", () -> count(root(classify), R.id.lv_subseries) == 2
                && row(root(classify), R.id.lv_subseries, 0).contains("保姆/月嫂"));
        tapRow(list(classify.findViewById(R.id.lv_subseries)), 0);
        SelectBusinessesActivity services = open(next(classify), SelectBusinessesActivity.class);
        waitFor("the 保姆/月嫂 shops", () -> count(root(services), R.id.lv_select_business) > 0);
        assertTrue(row(root(services), R.id.lv_select_business, 0).toString(), row(root(services), R.id.lv_select_business, 0).contains("邻家家政服务"));

        // the fragment screen (nothing starts it): its service shops list under the filter bar
        Activity frame = open(new Intent(RuntimeEnvironment.getApplication(),
                cn.torritra.plotwiki.ui.activity.shopmail.FragmentContentActivity.class).putExtra("target", "server"),
                cn.torritra.plotwiki.ui.activity.shopmail.FragmentContentActivity.class);
        waitFor("the service shops", () -> count(root(frame), R.id.shopmail_content_list) > 0);
        see(frame.findViewById(R.id.feature_layout));
        tapRow(list(frame.findViewById(R.id.shopmail_content_list)), 0);
        open(next(frame), BusinessesActivity.class);

        // the keyword mode (dataType 5, as the group-buy header's search starts it)
        Intent byKeyword = new Intent(RuntimeEnvironment.getApplication(), SelectBusinessesActivity.class)
                .putExtra("dataType", 5).putExtra("keyword", "开锁");
        SelectBusinessesActivity found = open(byKeyword, SelectBusinessesActivity.class);
        waitFor("the keyword's shops", () -> count(root(found), R.id.lv_select_business) > 0);
        assertEquals(1, count(root(found), R.id.lv_select_business));
        assertTrue(row(root(found), R.id.lv_select_business, 0).contains("快修开锁中心"));

        // search: a word of a shop's trade finds it whether or not it delivers, and is kept in the history
        tap(content.findViewById(R.id.search_layout));
        SearchActivity search = open(next(main), SearchActivity.class);
        type(search.findViewById(R.id.search_ambitus), "家电");
        tap(search.findViewById(R.id.search));
        waitFor("the search results", () -> count(root(search), R.id.shopmail_content_list) > 0);
        assertEquals(1, count(root(search), R.id.shopmail_content_list));
        assertTrue(row(root(search), R.id.shopmail_content_list, 0).contains("快修开锁中心"));
        View found0 = list(search.findViewById(R.id.shopmail_content_list)).getChildAt(0);
        see(found0);
        assertTrue(textsOf(found0).toString(), textsOf(found0).contains("1765014400000")); // the shop's last_modified
        // A row takes at most a third of the list's height. For example, a 900 px list allows rows
        // of up to 300 px.
        assertTrue(found0.getHeight() + " px", found0.getHeight() * 3 <= search.findViewById(R.id.shopmail_content_list).getHeight());
        // The history is kept in the "search" preferences under searchItem as a single
        // comma-joined string.
        assertEquals("家电", search.getSharedPreferences("search", Context.MODE_PRIVATE).getString("searchItem", null));
        // a word searched again keeps the rest of the history
        type(search.findViewById(R.id.search_ambitus), "开锁");
        tap(search.findViewById(R.id.search));
        type(search.findViewById(R.id.search_ambitus), "家电");
        tap(search.findViewById(R.id.search));
        waitFor("the search results", () -> count(root(search), R.id.shopmail_content_list) > 0);
        // Searching 家电 again moves it to the front without dropping 开锁, so the history reads
        // newest first with no duplicate.
        assertEquals("家电,开锁", search.getSharedPreferences("search", Context.MODE_PRIVATE).getString("searchItem", null));

        // the other kinds, picked in the category popup, each list what the server finds of that kind
        type(search.findViewById(R.id.search_ambitus), "");
        String[][] kinds = {{"商品", "招牌炸酱面"}, {"论坛", null}, {"二手", "九成新婴儿车转让"}, {"拼车", "工作日早八点八里庄到国贸拼车"},
                {"招聘", "面馆招聘服务员"}, {"房屋出租", "十里堡北里两居室出租"}, {"房屋出售", "远洋天地三居室出售"}};
        for (String[] kind : kinds) {
            List<String> before = row(root(search), R.id.shopmail_content_list, 0);
            tap(search.findViewById(R.id.category_main_layout));
            AdapterView<?> grid = list(popup().findViewById(R.id.gridview));
            int pos = 0;
            while (!textsOf(grid.getAdapter().getView(pos, null, grid)).contains(kind[0])) pos++;
            tapRow(grid, pos);
            waitFor("the " + kind[0] + " results", () -> count(root(search), R.id.shopmail_content_list) > 0
                    && !row(root(search), R.id.shopmail_content_list, 0).equals(before));
            List<String> first = row(root(search), R.id.shopmail_content_list, 0);
            // 论坛 has null as its expected text, so for that kind only the change of the first row
            // is checked.
            if (kind[1] != null) assertTrue(kind[0] + " " + first, first.contains(kind[1]));
        }
    }

    // ---------------------------------------------------------------- shop and product details, favourites, comments

    @Test
    public void shopAndProductDetailsCollectAndComment() throws Exception {
        MainActivity_v4 main = mallHome();
        View content = home(main);
        tapRow(list(content.findViewById(R.id.shop_recommend)), 0);
        BusinessesActivity shop = open(next(main), BusinessesActivity.class);
        // The wait is on the shop's trade description, which appears only once the shop's reply is
        // shown, not on its name.
        waitFor("the shop", () -> texts(root(shop)).contains("炸酱面、卤煮"));
        List<String> shown = texts(root(shop));
        assertTrue(shown.toString(), shown.containsAll(List.of("老北京炸酱面馆", "北京市朝阳区八里庄1号", "010-85802001",
                "招牌炸酱面", "炸酱面双人套餐", "满50减10")));

        // Two getParent steps climb from the free-delivery label to the block holding the whole
        // delivery line.
        View delivery = (View) shop.findViewById(R.id.tv_item_business_delivery_free).getParent().getParent();
        see(delivery);
        // List.toString joins the texts with ", ", so this reads minimum order 20, free delivery
        // from 30, and 30 minutes, in layout order.
        assertTrue(textsOf(delivery).toString(), textsOf(delivery).toString().contains("20, 元起送, 满, 30, 元免运费, 30, 分钟"));
        tap(shop.findViewById(R.id.tv_business_tophone));
        // The call button opens a dialog whose list offers the number. Dismissing it lets later
        // taps reach the shop screen.
        assertEquals("010-85802001", org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0));
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().dismiss();
        tap(shop.findViewById(R.id.tv_business_addr_tomap));
        open(next(shop), cn.torritra.plotwiki.ui.activity.other.LocationOverlayActivity.class);
        tap(shop.findViewById(R.id.tv_allgroupbuy));
        Activity groupbuys = open(next(shop), cn.torritra.plotwiki.ui.activity.services.business.AllGroupbuyActivity.class);
        waitFor("the shop's group buys", () -> texts(root(groupbuys)).contains("炸酱面双人套餐"));
        tap(shop.findViewById(R.id.tv_allproduct));
        Activity allProducts = open(next(shop), cn.torritra.plotwiki.ui.activity.services.business.AllProductActivity.class);
        waitFor("the shop's products", () -> texts(root(allProducts)).contains("招牌炸酱面"));
        tapText(root(allProducts), "商家详情");
        assertEquals(BusinessesActivity.class.getName(), next(allProducts).getComponent().getClassName());
        tapText(root(allProducts), "收藏商家");
        // Still signed out, collecting the shop from the product list starts the login screen
        // instead of sending a request.
        assertEquals(LoginActivity.class.getName(), next(allProducts).getComponent().getClassName());

        // content is still the home page, so the product opens from main while the shop screen
        // stays alive for the later taps.
        tapRow(list(content.findViewById(R.id.product_recommend)), 0);
        ProductActivity product = open(next(main), ProductActivity.class);
        waitFor("the product", () -> texts(root(product)).contains("招牌炸酱面，新鲜实惠。"));

        // collecting asks for a login first, then the shop is kept and listed under my favourites
        tap(shop.findViewById(R.id.rl_business_bottom_shop_collect));
        // The first tap only starts the login screen. The second tap, now signed in, sends the
        // collect request.
        signIn(next(shop));
        tap(shop.findViewById(R.id.rl_business_bottom_shop_collect));
        waitFor("the collect reply", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server's collects table now holds the shop as its single entry.
        assertEquals(1, PlotServer.table("collects").size());
        tap(shop.findViewById(R.id.iv_business_more));
        tap(popup().findViewById(R.id.tv_pop_business_minecellect));
        MyCollectActivity mine = open(next(shop), MyCollectActivity.class);
        waitFor("my favourites", () -> count(root(mine), R.id.mycollect_business_ptr) > 0);
        assertEquals(1, count(root(mine), R.id.mycollect_business_ptr));
        assertTrue(row(root(mine), R.id.mycollect_business_ptr, 0).contains("老北京炸酱面馆"));

        // the product's cart button opens the cart; its picture opens the picture pager; the product is collected and
        // listed too (from its own menu)
        assertEquals("购物车", ((android.widget.TextView) product.findViewById(R.id.shop_cart)).getText().toString());
        tap(product.findViewById(R.id.shop_cart));
        assertEquals(cn.torritra.plotwiki.ui.activity.services.order.ShoppingCartActivity.class.getName(),
                next(product).getComponent().getClassName());
        // Row 1 of the product detail list holds the picture. With one picture the pager shows the
        // counter 1/1.
        tapRow(list(product.findViewById(R.id.product_detail_lv)), 1);
        Activity pictures = open(next(product), cn.torritra.plotwiki.ui.activity.other.ImagePagerActivity.class);
        assertTrue(texts(root(pictures)).contains("1/1"));
        tap(product.findViewById(R.id.rl_business_bottom_product_collect));
        // The product joins the shop in the collects table, making two entries.
        waitFor("the product collect", () -> PlotServer.table("collects").size() == 2);
        tap(product.findViewById(R.id.shop_more));
        tap(popup().findViewById(R.id.my_collect));
        MyCollectActivity mine2 = open(next(product), MyCollectActivity.class);
        // The favourites screen opens on shops, and collect_product switches it to the product
        // list.
        tap(mine2.findViewById(R.id.collect_product));
        waitFor("my favourite products", () -> count(root(mine2), R.id.mycollect_product_ptr) > 0);
        assertTrue(row(root(mine2), R.id.mycollect_product_ptr, 0).contains("招牌炸酱面"));
        tap(product.findViewById(R.id.tv_add_business_product_comment));
        Intent productComment = next(product);
        AddCommentActivity addToProduct = open(productComment, AddCommentActivity.class);
        type(addToProduct.findViewById(R.id.et_comment), "面条劲道。");
        tap(addToProduct.findViewById(R.id.rl_submit));
        waitFor("the product comment to be sent", addToProduct::isFinishing);
        // Robolectric does not deliver the finished screen's result on its own, so the test hands
        // RESULT_OK back to the screen that asked for the comment.
        Shadows.shadowOf(product).receiveResult(productComment, Activity.RESULT_OK, null);
        waitFor("the comment on the product", () -> texts(root(product)).contains("面条劲道。"));

        // the shop's details list its comments; a comment needs a text, and with one it is stored with the score of
        // the star tapped and shows there
        tap(shop.findViewById(R.id.rl_business_bottom_shop_xq));
        BusinessesActivity details = open(next(shop), BusinessesActivity.class);
        waitFor("the shop's comments", () -> texts(root(details)).contains("面很筋道，酱香浓郁。"));
        tap(details.findViewById(R.id.tv_add_business_comment));
        Intent commentIntent = next(details);
        AddCommentActivity add = open(commentIntent, AddCommentActivity.class);
        // The star is chosen first, so the only thing missing on the first submit is the text,
        // which yields the empty-text tip.
        tapText(root(add), "4星");
        tap(add.findViewById(R.id.rl_submit));
        // The screen stays open after this refusal, so the same activity takes the text and the
        // second submit.
        assertEquals(add.getString(R.string.tip_add_comment_empty), ShadowToast.getTextOfLatestToast());
        type(add.findViewById(R.id.et_comment), "环境干净，上菜快。");
        tap(add.findViewById(R.id.rl_submit));
        waitFor("the comment to be sent", add::isFinishing);
        List<com.google.gson.JsonObject> comments = PlotServer.table("comments");
        // The newest stored comment is the table's last entry, and its score is 4, from the star
        // tapped.
        assertEquals(4, comments.get(comments.size() - 1).get("score").getAsInt());
        Shadows.shadowOf(details).receiveResult(commentIntent, Activity.RESULT_OK, null);
        waitFor("the comment on the shop", () -> texts(root(details)).contains("环境干净，上菜快。"));

        // uncollect
        tap(shop.findViewById(R.id.rl_business_bottom_shop_collect));
        waitFor("the uncollect reply", () -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        // Uncollecting the shop leaves only the product in the collects table.
        assertEquals(1, PlotServer.table("collects").size());
    }

    // ---------------------------------------------------------------- organisations

    @Test
    public void organisationsTabOpensOneAndTakesASignUp() throws Exception {
        MainActivity_v4 main = startApp();
        tap(tab(main, "organization"));
        View content = main.findViewById(R.id.main_content);
        // the tab lists the server's organisations under its buttons
        waitFor("the organisation buttons", () -> count(content, R.id.organization_choiceness_grid) > 0);
        RecyclerView orgs = content.findViewById(R.id.organization_list);
        // Both the adapter count and the laid-out children are awaited, because the tap below
        // needs the second row's view to exist.
        waitFor("the organisations", () -> orgs.getAdapter().getItemCount() == 2 && orgs.getChildCount() == 2);
        AdapterView<?> buttons = list(content.findViewById(R.id.organization_choiceness_grid));
        tap(orgs.getChildAt(1));
        BusinessesActivity listed = open(next(main), BusinessesActivity.class);
        waitFor("the listed organisation's page", () -> texts(root(listed)).contains("八里庄街道办事处"));

        // a button of a government category lists its organisations; one opens the organisation page
        assertTrue(textsOf(buttons.getAdapter().getView(5, null, buttons)).contains("政府机构"));
        tapRow(buttons, 5);
        SelectBusinessesActivity govs = open(next(main), SelectBusinessesActivity.class);
        waitFor("the 政府机构 list", () -> count(root(govs), R.id.lv_select_business) > 0);
        tapRow(list(govs.findViewById(R.id.lv_select_business)), 0);
        Activity institution = open(next(govs),
                cn.torritra.plotwiki.ui.activity.services.institution.InstitutionActivity.class);
        waitFor("the organisation page", () -> texts(root(institution)).contains("八里庄街道办事处"));

        // 机构入驻: after a login, the form refuses an empty name and sends a full one to the server
        int join = buttons.getAdapter().getCount() - 1;
        assertTrue(textsOf(buttons.getAdapter().getView(join, null, buttons)).contains("机构入驻"));
        tapRow(buttons, join);
        // As with collecting, the first tap only starts the login, and the same button is tapped
        // again once signed in.
        signIn(next(main));
        tapRow(buttons, join);
        OrganizationJoinActivity form = open(next(main), OrganizationJoinActivity.class);
        List<View> fields = new ArrayList<>();
        // The form's EditTexts are gathered in layout order. The five values below are typed into
        // the first five fields in that order.
        collectEdits(root(form), fields);
        tapText(root(form), "提交");
        // Submitting with every field empty names the organisation name as the missing one.
        assertEquals("请输入机构名称", ShadowToast.getTextOfLatestToast());
        String[] values = {"八里庄社区养老驿站", "王站长", "010-85809999", "北京市朝阳区八里庄11号", "为老人提供日间照料"};
        for (int i = 0; i < values.length; i++) type((EditText) fields.get(i), values[i]);
        tapText(root(form), "提交");
        waitFor("the sign-up reply", () -> "提交成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, PlotServer.table("orgApplications").size());
        // The server stores the application with the typed name under org_name.
        assertEquals("八里庄社区养老驿站", PlotServer.table("orgApplications").get(0).get("org_name").getAsString());

        // signed in, a comment on the organisation shows among its details
        tap(institution.findViewById(R.id.rl_business_bottom_shop_xq));
        tap(institution.findViewById(R.id.tv_add_business_comment));
        Intent commentIntent = next(institution);
        AddCommentActivity add = open(commentIntent, AddCommentActivity.class);
        type(add.findViewById(R.id.et_comment), "办事窗口很耐心。");
        tap(add.findViewById(R.id.rl_submit));
        waitFor("the comment to be sent", add::isFinishing);
        // As on the shop, the result is handed back by hand so the page's wait for the new comment
        // can succeed.
        Shadows.shadowOf(institution).receiveResult(commentIntent, Activity.RESULT_OK, null);
        waitFor("the comment on the organisation", () -> texts(root(institution)).contains("办事窗口很耐心。"));
    }

    /**
     * Walks depth-first, parent before children, appending into the caller's list rather than
     * returning a new one as textsOf does.
     */
    static void collectEdits(View v, List<View> out) {
        if (v instanceof EditText) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectEdits(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
