package cn.torritra.plotwiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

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
import cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshBase;
import plotserver.PlotServer;

/** Jobs J13–J20: the mall tab, shop lists, search, shop and product details, favourites, comments, organisations. */
@RunWith(RobolectricTestRunner.class)
public class MallJobsTest extends AppTest {

    /** A new process starts signed out (the login flag is a static that outlives a test method). */
    @Before
    public void signedOut() {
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
        long end = System.currentTimeMillis() + ms;
        waitFor("idle", () -> System.currentTimeMillis() > end);
    }

    static AdapterView<?> list(View v) {
        if (v instanceof PullToRefreshBase) v = ((PullToRefreshBase<?>) v).getRefreshableView();
        return (AdapterView<?>) v;
    }

    static int count(View root, int id) {
        View v = root.findViewById(id);
        if (v == null || list(v).getAdapter() == null) return -1;
        return list(v).getAdapter().getCount();
    }

    /** The texts of the row at pos, as its adapter draws it. */
    static List<String> row(View root, int id, int pos) {
        AdapterView<?> l = list(root.findViewById(id));
        View v = l.getAdapter().getView(pos, null, l);
        v.measure(0, 0);
        return textsOf(v);
    }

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

    static void clickItem(View root, int id, int pos) {
        AdapterView<?> l = list(root.findViewById(id));
        l.performItemClick(l.getAdapter().getView(pos, null, l), pos, l.getAdapter().getItemId(pos));
    }

    /** Every view with this id under root. */
    static List<View> all(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getId() == id) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    /** The next activity the app starts from this one (or from the application context). */
    static Intent next(Activity a) {
        Intent i = Shadows.shadowOf(a).getNextStartedActivity();
        if (i == null) i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("an activity started from " + a.getClass().getSimpleName(), i);
        return i;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent in, Class<T> expected) throws Exception {
        assertEquals(expected.getName(), in.getComponent().getClassName());
        return Robolectric.buildActivity(expected, in).setup().get();
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static MainActivity_v4 mallHome() {
        MainActivity_v4 main = startApp();
        tab(main, "business").performClick();
        waitFor("the mall home's shops", () -> count(main.findViewById(R.id.main_content), R.id.shop_recommend) > 0);
        return main;
    }

    /** The login screen the app opened: sign in as zhangayi. */
    static void signIn(Intent loginIntent) throws Exception {
        LoginActivity login = open(loginIntent, LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_et_account)).setText("zhangayi");
        ((EditText) login.findViewById(R.id.login_et_pwd)).setText("123456");
        login.findViewById(R.id.login_btn_login).performClick();
        waitFor("the login", () -> UserLoginInfo.isLoginState);
        idle(300);
    }

    // ---------------------------------------------------------------- J13

    @Test
    public void mallTabShowsHomeAndEveryServerTab() {
        MainActivity_v4 main = mallHome();
        View content = main.findViewById(R.id.main_content);
        assertEquals(5, count(content, R.id.shop_recommend));
        assertTrue(count(content, R.id.product_recommend) > 0);
        waitFor("the shops and products on screen", () -> texts(content).containsAll(List.of("美食餐饮", "老北京炸酱面馆", "招牌炸酱面")));
        assertTrue(row(content, R.id.shop_recommend, 0).toString(), row(content, R.id.shop_recommend, 0).contains("老北京炸酱面馆"));
        ViewPager pager = main.findViewById(R.id.shopmail_content);
        assertEquals(8, pager.getAdapter().getCount());
        for (int i = 1; i < 8; i++) {
            pager.setCurrentItem(i);
            idle(1500);
        }
        String shown = texts(content).toString();
        assertTrue(shown, shown.contains("水果拼团10斤装"));   // 拼团
        assertTrue(shown, shown.contains("邻家家政服务"));     // 热门推荐
        // 外卖 and 联盟商家, 购物 and 服务 each list the shops the server finds for them
        List<View> lists = all(content, R.id.shopmail_content_list);
        assertEquals(2, lists.size());
        for (View v : lists) assertTrue(list(v).getAdapter().getCount() > 0);
        List<View> embedded = all(content, R.id.lv_select_business);
        assertEquals(2, embedded.size());
        for (View v : embedded) assertTrue(list(v).getAdapter().getCount() > 0);
    }

    // ---------------------------------------------------------------- J14, J15

    @Test
    public void shopListsByCategoryKeywordAndSearchKinds() throws Exception {
        MainActivity_v4 main = mallHome();
        View content = main.findViewById(R.id.main_content);
        clickItem(content, R.id.shop_classify, 0);
        SelectBusinessesActivity sel = open(next(main), SelectBusinessesActivity.class);
        waitFor("the 美食餐饮 shops", () -> count(root(sel), R.id.lv_select_business) > 0);
        assertEquals(1, count(root(sel), R.id.lv_select_business));
        assertTrue(row(root(sel), R.id.lv_select_business, 0).contains("老北京炸酱面馆"));

        // all categories → 便民服务 → its shops, then sorted by score
        content.findViewById(R.id.shop_more).performClick();
        Activity classify = Robolectric.buildActivity(
                cn.torritra.plotwiki.ui.activity.services.business.ClassifyActivity.class, next(main)).setup().get();
        waitFor("the categories and the first one's", () -> count(root(classify), R.id.lv_classify) > 0
                && count(root(classify), R.id.lv_subseries) > 0 && row(root(classify), R.id.lv_subseries, 0).contains("中餐"));
        assertTrue(textsOf(list(root(classify).findViewById(R.id.lv_classify)).getAdapter().getView(2, null, null)).contains("便民服务"));
        clickItem(root(classify), R.id.lv_classify, 2);
        waitFor("its sub-categories", () -> count(root(classify), R.id.lv_subseries) == 2
                && row(root(classify), R.id.lv_subseries, 0).contains("保姆/月嫂"));
        clickItem(root(classify), R.id.lv_subseries, 0);
        SelectBusinessesActivity services = open(next(classify), SelectBusinessesActivity.class);
        waitFor("the 保姆/月嫂 shops", () -> count(root(services), R.id.lv_select_business) > 0);
        assertTrue(row(root(services), R.id.lv_select_business, 0).toString(), row(root(services), R.id.lv_select_business, 0).contains("邻家家政服务"));

        // the keyword mode (dataType 5, as the group-buy header's search starts it)
        Intent byKeyword = new Intent(RuntimeEnvironment.getApplication(), SelectBusinessesActivity.class)
                .putExtra("dataType", 5).putExtra("keyword", "开锁");
        SelectBusinessesActivity found = open(byKeyword, SelectBusinessesActivity.class);
        waitFor("the keyword's shops", () -> count(root(found), R.id.lv_select_business) > 0);
        assertEquals(1, count(root(found), R.id.lv_select_business));
        assertTrue(row(root(found), R.id.lv_select_business, 0).contains("快修开锁中心"));

        // search: the keyword finds a shop, and is kept in the history
        content.findViewById(R.id.search_layout).performClick();
        SearchActivity search = open(next(main), SearchActivity.class);
        ((EditText) search.findViewById(R.id.search_ambitus)).setText("炸酱面");
        search.findViewById(R.id.search).performClick();
        waitFor("the search results", () -> count(root(search), R.id.shopmail_content_list) > 0);
        assertTrue(row(root(search), R.id.shopmail_content_list, 0).contains("老北京炸酱面馆"));
        assertEquals("炸酱面", search.getSharedPreferences("search", Context.MODE_PRIVATE).getString("searchItem", null));

        // the other kinds, picked in the category popup, each list what the server finds of that kind
        ((EditText) search.findViewById(R.id.search_ambitus)).setText("");
        String[][] kinds = {{"商品", "招牌炸酱面"}, {"论坛", null}, {"二手", "九成新婴儿车转让"}, {"拼车", "工作日早八点八里庄到国贸拼车"},
                {"招聘", "面馆招聘服务员"}, {"房屋出租", "十里堡北里两居室出租"}, {"房屋出售", "远洋天地三居室出售"}};
        for (String[] kind : kinds) {
            search.findViewById(R.id.category_main_layout).performClick();
            PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            AdapterView<?> grid = (AdapterView<?>) all(popup.getContentView(), R.id.gridview).get(0);
            int pos = 0;
            while (!textsOf(grid.getAdapter().getView(pos, null, grid)).contains(kind[0])) pos++;
            grid.performItemClick(null, pos, pos);
            waitFor("the " + kind[0] + " results", () -> count(root(search), R.id.shopmail_content_list) > 0);
            List<String> first = row(root(search), R.id.shopmail_content_list, 0);
            if (kind[1] != null) assertTrue(kind[0] + " " + first, first.contains(kind[1]));
        }
    }

    // ---------------------------------------------------------------- J16, J18, J19, J20

    @Test
    public void shopAndProductDetailsCollectAndComment() throws Exception {
        MainActivity_v4 main = mallHome();
        View content = main.findViewById(R.id.main_content);
        clickItem(content, R.id.shop_recommend, 0);
        BusinessesActivity shop = open(next(main), BusinessesActivity.class);
        waitFor("the shop", () -> texts(root(shop)).contains("炸酱面、卤煮"));
        List<String> shown = texts(root(shop));
        assertTrue(shown.toString(), shown.containsAll(List.of("老北京炸酱面馆", "北京市朝阳区八里庄1号", "010-85802001",
                "招牌炸酱面", "面很筋道，酱香浓郁。", "炸酱面双人套餐", "满50减10")));

        shop.findViewById(R.id.tv_business_tophone).performClick();
        assertEquals("010-85802001", org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0));
        shop.findViewById(R.id.tv_business_addr_tomap).performClick();
        open(next(shop), cn.torritra.plotwiki.ui.activity.other.LocationOverlayActivity.class);
        shop.findViewById(R.id.tv_allgroupbuy).performClick();
        Activity groupbuys = open(next(shop), cn.torritra.plotwiki.ui.activity.services.business.AllGroupbuyActivity.class);
        waitFor("the shop's group buys", () -> texts(root(groupbuys)).contains("炸酱面双人套餐"));
        shop.findViewById(R.id.tv_allproduct).performClick();
        Activity allProducts = open(next(shop), cn.torritra.plotwiki.ui.activity.services.business.AllProductActivity.class);
        waitFor("the shop's products", () -> texts(root(allProducts)).contains("招牌炸酱面"));

        clickItem(content, R.id.product_recommend, 0);
        ProductActivity product = open(next(main), ProductActivity.class);
        waitFor("the product", () -> texts(root(product)).contains("招牌炸酱面，新鲜实惠。"));

        // collecting asks for a login first, then the shop is kept and listed under my favourites
        shop.findViewById(R.id.rl_business_bottom_shop_collect).performClick();
        signIn(next(shop));
        shop.findViewById(R.id.rl_business_bottom_shop_collect).performClick();
        waitFor("the collect reply", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, PlotServer.table("collects").size());
        MyCollectActivity mine = Robolectric.buildActivity(MyCollectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCollectActivity.class)).setup().get();
        waitFor("my favourites", () -> count(root(mine), R.id.mycollect_business_ptr) > 0);
        assertEquals(1, count(root(mine), R.id.mycollect_business_ptr));
        assertTrue(row(root(mine), R.id.mycollect_business_ptr, 0).contains("老北京炸酱面馆"));

        // the product's picture opens the picture pager; the product is collected and listed too
        AdapterView<?> detail = list(product.findViewById(R.id.product_detail_lv));
        detail.performItemClick(null, 1, 1);
        Activity pictures = open(next(product), cn.torritra.plotwiki.ui.activity.other.ImagePagerActivity.class);
        assertTrue(texts(root(pictures)).contains("1/1"));
        product.findViewById(R.id.rl_business_bottom_product_collect).performClick();
        waitFor("the product collect", () -> PlotServer.table("collects").size() == 2);
        MyCollectActivity mine2 = Robolectric.buildActivity(MyCollectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCollectActivity.class)).setup().get();
        mine2.findViewById(R.id.collect_product).performClick();
        waitFor("my favourite products", () -> count(root(mine2), R.id.mycollect_product_ptr) > 0);
        assertTrue(row(root(mine2), R.id.mycollect_product_ptr, 0).contains("招牌炸酱面"));
        product.findViewById(R.id.tv_add_business_product_comment).performClick();
        Intent productComment = next(product);
        AddCommentActivity addToProduct = open(productComment, AddCommentActivity.class);
        ((EditText) addToProduct.findViewById(R.id.et_comment)).setText("面条劲道。");
        addToProduct.findViewById(R.id.rl_submit).performClick();
        waitFor("the product comment to be sent", addToProduct::isFinishing);
        Shadows.shadowOf(product).receiveResult(productComment, Activity.RESULT_OK, null);
        waitFor("the comment on the product", () -> texts(root(product)).contains("面条劲道。"));

        // a comment needs a text; with one it is stored and shows on the shop
        shop.findViewById(R.id.tv_add_business_comment).performClick();
        Intent commentIntent = next(shop);
        AddCommentActivity add = open(commentIntent, AddCommentActivity.class);
        add.findViewById(R.id.bt_star_4).performClick();
        add.findViewById(R.id.rl_submit).performClick();
        assertEquals(add.getString(R.string.tip_add_comment_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_comment)).setText("环境干净，上菜快。");
        add.findViewById(R.id.rl_submit).performClick();
        waitFor("the comment to be sent", add::isFinishing);
        Shadows.shadowOf(shop).receiveResult(commentIntent, Activity.RESULT_OK, null);
        waitFor("the comment on the shop", () -> texts(root(shop)).contains("环境干净，上菜快。"));

        // uncollect
        shop.findViewById(R.id.rl_business_bottom_shop_collect).performClick();
        waitFor("the uncollect reply", () -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, PlotServer.table("collects").size());
    }

    // ---------------------------------------------------------------- J17

    @Test
    public void organisationsTabOpensOneAndTakesASignUp() throws Exception {
        MainActivity_v4 main = startApp();
        tab(main, "organization").performClick();
        View content = main.findViewById(R.id.main_content);
        waitFor("the organisation buttons", () -> count(content, R.id.organization_choiceness_grid) > 0);

        // a button of a government category lists its organisations; one opens the organisation page
        View buttons = content.findViewById(R.id.organization_choiceness_grid);
        assertTrue(textsOf(list(buttons).getAdapter().getView(5, null, (ViewGroup) buttons)).contains("政府机构"));
        clickItem(content, R.id.organization_choiceness_grid, 5);
        SelectBusinessesActivity orgs = open(next(main), SelectBusinessesActivity.class);
        waitFor("the 政府机构 list", () -> count(root(orgs), R.id.lv_select_business) > 0);
        clickItem(root(orgs), R.id.lv_select_business, 0);
        Activity institution = open(next(orgs),
                cn.torritra.plotwiki.ui.activity.services.institution.InstitutionActivity.class);
        waitFor("the organisation page", () -> texts(root(institution)).contains("八里庄街道办事处"));

        // 机构入驻: after a login, the form refuses an empty name and sends a full one to the server
        int join = list(buttons).getAdapter().getCount() - 1;
        assertTrue(textsOf(list(buttons).getAdapter().getView(join, null, (ViewGroup) buttons)).contains("机构入驻"));
        clickItem(content, R.id.organization_choiceness_grid, join);
        signIn(next(main));
        clickItem(content, R.id.organization_choiceness_grid, join);
        OrganizationJoinActivity form = open(next(main), OrganizationJoinActivity.class);
        List<View> fields = new ArrayList<>();
        collectEdits(root(form), fields);
        ArrayList<View> submit = new ArrayList<>();
        root(form).findViewsWithText(submit, "提交", View.FIND_VIEWS_WITH_TEXT);
        submit.get(0).performClick();
        assertEquals("请输入机构名称", ShadowToast.getTextOfLatestToast());
        String[] values = {"八里庄社区养老驿站", "王站长", "010-85809999", "北京市朝阳区八里庄11号", "为老人提供日间照料"};
        for (int i = 0; i < values.length; i++) ((EditText) fields.get(i)).setText(values[i]);
        submit.get(0).performClick();
        waitFor("the sign-up reply", () -> "提交成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, PlotServer.table("orgApplications").size());
        assertEquals("八里庄社区养老驿站", PlotServer.table("orgApplications").get(0).get("org_name").getAsString());

        // signed in, a comment on the organisation shows on its page
        institution.findViewById(R.id.tv_add_business_comment).performClick();
        Intent commentIntent = next(institution);
        AddCommentActivity add = open(commentIntent, AddCommentActivity.class);
        ((EditText) add.findViewById(R.id.et_comment)).setText("办事窗口很耐心。");
        add.findViewById(R.id.rl_submit).performClick();
        waitFor("the comment to be sent", add::isFinishing);
        Shadows.shadowOf(institution).receiveResult(commentIntent, Activity.RESULT_OK, null);
        waitFor("the comment on the organisation", () -> texts(root(institution)).contains("办事窗口很耐心。"));
    }

    static void collectEdits(View v, List<View> out) {
        if (v instanceof EditText) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectEdits(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
