/*
 * Drives the app's merchant flows end to end under Robolectric: merchant sign-up from the home
 * header menu, marking a business by QR code or on the map, quick shop entry, and the user's own
 * list of marks. Each test stores a login in the "userInfo" preferences and starts the app. It
 * then walks from screen to screen by taking the next started Intent off the current activity's
 * shadow and building the target activity from it. Screens started for a result always go in the
 * same order: next to capture the request, open to build the picker, act in it, then back to
 * deliver its result code and Intent to the caller. Outcomes are checked against toasts, visible
 * texts and the last row PlotServer holds in its "stores" or "marks" table.
 */
package cn.torritra.plotwiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import cn.torritra.plotwiki.domain.neighborhood.home.Category;
import cn.torritra.plotwiki.domain.neighborhood.home.Site;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.ui.activity.MainActivity_v4;
import cn.torritra.plotwiki.ui.activity.other.cropper.Cropper;
import cn.torritra.plotwiki.ui.activity.other.cropper.CropperActivity;
import cn.torritra.plotwiki.ui.activity.services.business.ClassifyActivity;
import cn.torritra.plotwiki.ui.activity.services.business.ClassifyBusinessActivity;
import cn.torritra.plotwiki.ui.activity.services.newservice.MLocationAddBusiness;
import cn.torritra.plotwiki.ui.activity.services.newservice.MakeQRCodeActivity;
import cn.torritra.plotwiki.ui.activity.services.newservice.MarkBusinessActivity;
import cn.torritra.plotwiki.ui.activity.services.newservice.MarkBusinessResultActivity;
import cn.torritra.plotwiki.ui.activity.services.newservice.MipcaActivityCapture;
import cn.torritra.plotwiki.ui.activity.services.newservice.ToggleQREntryActivity;
import cn.torritra.plotwiki.ui.activity.shopmail.JoinShopBaseInfoActivity;
import cn.torritra.plotwiki.ui.activity.shopmail.JoinShopSelectCategoryActivity;
import cn.torritra.plotwiki.ui.activity.shopmail.JoinShopSelectSiteActivity;
import cn.torritra.plotwiki.ui.activity.shopmail.ShopInputActivity;
import cn.torritra.plotwiki.ui.activity.shopmail.ShopInputSelectCategoryActivity;
import cn.torritra.plotwiki.ui.activity.user.MyMarkBusinessActivity;
import cn.torritra.plotwiki.ui.activity.user.choseplot.BaiduMapSelectActivity;
import cn.torritra.plotwiki.ui.fragment.MineFragment;
import cn.torritra.plotwiki.ui.view.HeaderAddrBar;
import plotserver.PlotServer;

/** Merchant sign-up, marking a business (map mark, QR code, quick shop entry, my marks). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MerchantJobsTest extends AppTest {

    /**
     * Runs before every test, so each one starts with the static login flag false, whatever an
     * earlier test in the same JVM left in it.
     */
    @Before
    public void freshProcess() {
        UserLoginInfo.isLoginState = false;
    }

    // ---- steps

    static void signIn(String user) {
        // Mode 0 is MODE_PRIVATE. commit writes synchronously, so both values are stored by the
        // time this returns. Every user gets the same password.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit()
                .putString("accountName", user).putString("pwd", "123456").commit();
    }

    static Intent next(Activity a) {
        // A one-slot array, because the lambda can only capture an effectively final local; the
        // lambda stores the Intent it finds there.
        Intent[] n = new Intent[1];
        // getNextStartedActivity removes the Intent from the shadow's queue, so two calls never
        // return the same start. Polling waits for screens that are started asynchronously.
        waitFor("the next screen from " + a.getClass().getSimpleName(),
                () -> (n[0] = Shadows.shadowOf(a).getNextStartedActivity()) != null);
        return n[0];
    }

    static <T extends Activity> T open(Intent i, Class<T> cls) {
        // Fails with both class names when the Intent targets a different screen, instead of
        // building the wrong one.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // setup runs create, start, resume and makes the window visible, so views exist and are
        // laid out before any tap.
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** Hands the finished screen's result back to the one that started it for a result. */
    static void back(Activity from, Intent request, Activity to) {
        // The result code and Intent are read from the picker's shadow only after it has called
        // finish.
        waitFor(to.getClass().getSimpleName() + " to finish", to::isFinishing);
        // receiveResult calls the caller's onActivityResult with the request code matched from the
        // request Intent, so the caller must have started that Intent for a result.
        Shadows.shadowOf(from).receiveResult(request, Shadows.shadowOf(to).getResultCode(), Shadows.shadowOf(to).getResultIntent());
        // The condition is already true, so this wait ends at its first check.
        waitFor("the result to be taken", () -> true);
    }

    static String toast() {
        // Returns null when no toast has been shown; callers compare it with assertEquals, so a
        // missing toast fails with a message.
        return ShadowToast.getTextOfLatestToast();
    }

    static String hint(Activity a, int field) {
        // String.valueOf turns a missing hint into "null", so a comparison fails instead of
        // throwing.
        return String.valueOf(((TextView) a.findViewById(field)).getHint());
    }

    static String screen(Activity a) {
        // All texts of the window become one string, so contains can match any view's text,
        // including across neighbouring views.
        return texts(a.getWindow().getDecorView()).toString();
    }

    static void tapList(AdapterView<?> lv, String text) {
        // The row is looked up again after the wait, so it matches the adapter as it is at the
        // moment of the tap.
        waitFor("row " + text, () -> row(lv, text) >= 0);
        tapRow(lv, row(lv, text));
    }

    static int row(AdapterView<?> lv, String text) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Exact match on the item's name; with duplicate names the first row wins.
            if (text.equals(name(lv.getAdapter().getItem(i)))) return i;
        }
        return -1;
    }

    static String name(Object item) {
        if (item instanceof Category) return ((Category) item).getCategory_name();
        if (item instanceof Site) return ((Site) item).getSite_name();
        return String.valueOf(item);
    }

    /** A category level picker (sign-up or quick entry): into a parent, tick a leaf, save. */
    static void pickCategory(Activity picker, int listId, int saveId, String parent, String leaf) {
        ListView lv = picker.findViewById(listId);
        tapList(lv, parent);
        // The list counts as switched to the parent's children only when the leaf is present and
        // the parent is gone.
        waitFor("the sub-categories of " + parent, () -> row(lv, leaf) >= 0 && row(lv, parent) < 0);
        // getChildAt counts from the first visible row, so the adapter position is shifted: a leaf
        // at row 7 with row 5 first visible is child 2. The leaf must be on screen, otherwise the
        // child is null.
        tap(lv.getChildAt(row(lv, leaf) - lv.getFirstVisiblePosition()).findViewById(R.id.item_category_check));
        tap(picker.findViewById(saveId));
    }

    /** The map picker: a tap on the map, then 确定; it answers with the place, its address and a map picture. */
    static void pickOnMap(BaiduMapSelectActivity map) {
        // The touch lands 20 pixels right of and 20 pixels above the visible centre; textView1 is
        // then tapped to confirm.
        touchMap(map.findViewById(R.id.bmapView1), 20, -20);
        tap(map.findViewById(R.id.textView1));
    }

    /** A finger on the map, dx, dy pixels from the middle of what is seen of it. */
    static void touchMap(View v, int dx, int dy) {
        android.graphics.Rect seen = see(v);
        long t = SystemClock.uptimeMillis();
        // exactCenterX and exactCenterY give float centres: a seen rectangle of 0..400 by 100..500
        // and an offset of (20, -20) give the point (220, 280).
        float x = seen.exactCenterX() + dx, y = seen.exactCenterY() + dy;
        // The event goes in through the root view, so x and y are used in the root's coordinates.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP comes 50 ms later at the same point, so the two events read as a tap, not a drag.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A photo on the device (what the camera wrote or the album holds). */
    static File photo(File f) throws Exception {
        // Creates the missing folders so FileOutputStream can create the file; folders that
        // already exist are fine.
        f.getParentFile().mkdirs();
        // A solid 200 by 150 picture; the class's NATIVE graphics mode makes compress encode real
        // pixels.
        Bitmap b = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 80, 40));
        // try-with-resources closes the stream, so the JPEG is fully written before the file is
        // returned.
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        return f;
    }

    static PopupWindow moreMenu(MainActivity_v4 main) throws Exception {
        HeaderAddrBar bar = main.findViewById(R.id.mainpage_header_addr);
        tap(bar.findViewById(R.id.iv_business_more));
        // The popup is read through its private field by reflection; renaming that field makes
        // this throw NoSuchFieldException.
        Field f = HeaderAddrBar.class.getDeclaredField("pwindow_mine");
        f.setAccessible(true);
        PopupWindow w = (PopupWindow) f.get(bar);
        assertTrue(w.isShowing());
        return w;
    }

    static JsonObject last(String table) {
        // The last row is the newest insert. An empty table throws here, so callers first assert
        // that the count grew by one.
        List<JsonObject> rows = PlotServer.table(table);
        return rows.get(rows.size() - 1);
    }

    // ---- merchant sign-up

    @Test
    public void merchantSignsUpFromTheHeaderMenu() throws Exception {
        signIn("zhangayi");
        MainActivity_v4 main = startApp();
        PopupWindow menu = moreMenu(main);
        tap(menu.getContentView().findViewById(R.id.tv_pop_main_merchants_settled));
        // The menu item closes the popup before the next screen opens.
        assertFalse(menu.isShowing());
        JoinShopBaseInfoActivity join = open(next(main), JoinShopBaseInfoActivity.class);
        TextView site = join.findViewById(R.id.joinshop_baseinfo_site_et);
        // The site field fills itself in without input; the test waits until it is not empty.
        waitFor("the nearest site", () -> site.getText().length() > 0);

        // each field's hint names it as the checks do
        tap(join.findViewById(R.id.joinshop_baseinfo_submit_btn));
        // With every field empty, the name is the first check.
        assertEquals("请输入店铺名称", toast());
        assertEquals(toast(), hint(join, R.id.joinshop_baseinfo_name_et));
        type(join.findViewById(R.id.joinshop_baseinfo_name_et), "张阿姨包子铺");
        type(join.findViewById(R.id.joinshop_baseinfo_phone_et), "13900139001");
        tap(join.findViewById(R.id.joinshop_baseinfo_submit_btn));
        // With name and phone typed, the category is the next check.
        assertEquals("请选择分类", toast());
        assertEquals(toast(), hint(join, R.id.joinshop_baseinfo_category_et));

        tap(join.findViewById(R.id.joinshop_baseinfo_category_et));
        Intent req = next(join);
        JoinShopSelectCategoryActivity cats = open(req, JoinShopSelectCategoryActivity.class);
        // Goes into 美食餐饮 and ticks its leaf 快餐小吃; the picker's result then puts the leaf's name
        // into the form.
        pickCategory(cats, R.id.joinshop_selectcategory_list_lv, R.id.joinshop_selectcategory_save_tv, "美食餐饮", "快餐小吃");
        back(join, req, cats);
        assertEquals("快餐小吃", ((TextView) join.findViewById(R.id.joinshop_baseinfo_category_et)).getText().toString());

        tap(site);
        req = next(join);
        JoinShopSelectSiteActivity sites = open(req, JoinShopSelectSiteActivity.class);
        // each site's row gives its province and district, from its zoning code
        waitFor("望京站's place", () -> texts(sites.findViewById(R.id.joinshop_selectsite_nearsite_lv)).contains("北京市朝阳区"));
        // The row is chosen by its site name, once the zoning text shows the list has loaded.
        tapList(sites.findViewById(R.id.joinshop_selectsite_nearsite_lv), "望京站");
        back(join, req, sites);
        assertEquals("望京站", site.getText().toString());

        tap(join.findViewById(R.id.joinshop_baseinfo_submit_btn));
        // With the category and site set, the address is the next check.
        assertEquals("请输入地址", toast());
        assertEquals(toast(), hint(join, R.id.joinshop_baseinfo_address_et));
        tap(join.findViewById(R.id.joinshop_baseinfo_maplocation_iv));
        req = next(join);
        BaiduMapSelectActivity map = open(req, BaiduMapSelectActivity.class);
        pickOnMap(map);
        back(join, req, map);
        String address = ((TextView) join.findViewById(R.id.joinshop_baseinfo_address_et)).getText().toString();
        // The address comes from the map's answer, so only non-empty is checked; the text is kept
        // to compare with the stored row.
        assertTrue(address.length() > 0);

        int before = PlotServer.table("stores").size();
        tap(join.findViewById(R.id.joinshop_baseinfo_submit_btn));
        // Checks for a dialog before reading its window, because no dialog may exist yet.
        waitFor("the sign-up to be stored", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("恭喜，入驻成功！"));
        assertEquals(before + 1, PlotServer.table("stores").size());
        JsonObject store = last("stores");
        assertEquals("张阿姨包子铺", store.get("shop_name").getAsString());
        // Ids are compared as the strings stored in the row, not as the names shown on screen.
        assertEquals("12", store.get("category_id").getAsString());
        assertEquals("10143", store.get("site_id").getAsString());
        assertEquals(address, store.get("address").getAsString());
        assertEquals("2", store.get("userid").getAsString());
        // Tapping 确认 in the success dialog finishes the form.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        assertTrue(join.isFinishing());
    }

    // ---- marking a business

    static MyMarkBusinessActivity myMarks(MainActivity_v4 main) {
        // Switches to the 我的 tab, then waits until its page shows the 我标注的商家 entry.
        tapText(main.findViewById(R.id.main_tabs), "我的");
        waitFor("the mine page", () -> texts(main.findViewById(R.id.main_content)).contains("我标注的商家"));
        // The tap goes inside the mine fragment's own view, found by fragmentView.
        tapText(fragmentView(main), "我标注的商家");
        return open(next(main), MyMarkBusinessActivity.class);
    }

    static void pullUp(View v) {
        long t = SystemClock.uptimeMillis();
        // Starts 10 pixels above the bottom edge, in the view's own coordinates, since the events
        // go straight to that view.
        float x = v.getWidth() / 2f, y = v.getHeight() - 10;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 40 pixels up every 10 ms: on a view 800 high, y goes from 790 to 390.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        // The UP ends the pull 400 pixels above where it started.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    static View fragmentView(MainActivity_v4 main) {
        // Returns the view of the first MineFragment the support fragment manager holds, and fails
        // the test if it holds none.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) return f.getView();
        }
        throw new AssertionError("no mine page");
    }

    /** 上传照片 → 手机拍照 (the camera writes the file it was asked to), then the cropper's 裁剪. */
    static void shootAndCrop(Activity form, int photoButton) throws Exception {
        tap(form.findViewById(photoButton));
        // Row 0 of the choice dialog is the camera option.
        tapRow(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 0);
        Intent camera = next(form);
        // The app names where the camera should write; the test writes a JPEG to that path itself.
        Uri out = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        photo(new File(out.getPath()));
        // The result carries no data, so the app has to read the photo from the path it chose.
        Shadows.shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        // After the photo, the form starts the cropper for a result.
        Intent req = next(form);
        Cropper crop = open(req, Cropper.class);
        tapText(crop.getWindow().getDecorView(), "裁剪");
        back(form, req, crop);
    }

    @Test
    public void myMarksListTheirDetailAndTheQrCodeMark() throws Exception {
        signIn("lishifu");
        MainActivity_v4 main = startApp();
        MyMarkBusinessActivity marks = myMarks(main);
        // Unwraps the pull-to-refresh wrapper to reach the inner ListView, which holds the adapter
        // and the selection.
        ListView list = (ListView) ((cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshListView)
                marks.findViewById(R.id.collectlist)).getRefreshableView();
        // Waits for the adapter to be set and for at least three marks.
        waitFor("my marks", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
        assertTrue(screen(marks).contains("李记修车铺"));
        // pulled up at the end: the next page, which is empty
        int rows = list.getAdapter().getCount();
        // Scrolls the last mark into view, so the pull-up happens at the end of the list.
        list.setSelection(rows - 1);
        waitFor("the last mark in view", () -> list.getLastVisiblePosition() == rows - 1);
        pullUp(marks.findViewById(R.id.collectlist));
        waitFor("the end of my marks", () -> "没有更多数据了".equals(toast()));
        // The empty page adds no rows.
        assertEquals(rows, list.getAdapter().getCount());
        // List positions count header views too, so the first mark sits at position
        // getHeaderViewsCount().
        tapRow(list, list.getHeaderViewsCount());
        MarkBusinessResultActivity detail = open(next(marks), MarkBusinessResultActivity.class);
        waitFor("the mark's detail", () -> screen(detail).contains("主营业务：维修开锁"));
        assertTrue(screen(detail).contains("13700137001"));

        // the header's settings: switch the QR-code marking on, then open it
        tap(marks.findViewById(R.id.headbar_img_right));
        ToggleQREntryActivity toggle = open(next(marks), ToggleQREntryActivity.class);
        // Tapping the closed switch turns it on and stores true under isOpenQRCode in the user
        // preferences.
        tap(toggle.findViewById(R.id.iv_switch_close));
        assertTrue(MyApplication.getInstance().getUserinfoSharedPreferences().getBoolean("isOpenQRCode", false));
        tap(toggle.findViewById(R.id.entryQR));
        MakeQRCodeActivity qr = open(next(toggle), MakeQRCodeActivity.class);
        TextView place = qr.findViewById(R.id.tv_lable);
        // The place label fills itself in without input.
        waitFor("the located address", () -> place.getText().length() > 0);
        type(qr.findViewById(R.id.etBusinessName), "八里庄花店");
        type(qr.findViewById(R.id.etBusinessPhone), "13700137055");

        tap(qr.findViewById(R.id.submit));
        // Of the checks, the picture comes first.
        assertEquals("请添加一张图片", toast());
        shootAndCrop(qr, R.id.addPhotolayout);

        tap(qr.findViewById(R.id.submit));
        // With a picture added, the scan is the next check.
        assertEquals("请完成扫码后再提交", toast());
        tap(qr.findViewById(R.id.scanQRlayout));
        scan(qr, "http://m.sample-community.example/s/a1");

        tap(qr.findViewById(R.id.choseMainBusinessLayout));
        Intent req = next(qr);
        ClassifyBusinessActivity classify = open(req, ClassifyBusinessActivity.class);
        ListView subs = classify.findViewById(R.id.lv_subseries);
        waitFor("the main businesses", () -> subs.getAdapter().getCount() > 0);
        // The first main business's text, which the form should show after the pick.
        String chosen = String.valueOf(subs.getAdapter().getItem(0));
        tapRow(subs, 0);
        back(qr, req, classify);
        assertEquals(chosen, ((TextView) qr.findViewById(R.id.tv_mainbusiness)).getText().toString());

        // the scanned code already belongs to a marked business: the server refuses it
        tap(qr.findViewById(R.id.submit));
        waitFor("the refusal", () -> "该二维码已绑定商家".equals(toast()));

        tap(qr.findViewById(R.id.scanQRlayout));
        scan(qr, "http://m.sample-community.example/s/b7");
        int before = PlotServer.table("marks").size();
        tap(qr.findViewById(R.id.submit));
        // A stored mark opens the result screen directly, not for a result.
        MarkBusinessResultActivity result = open(next(qr), MarkBusinessResultActivity.class);
        assertTrue(screen(result).contains("八里庄花店"));
        assertEquals(before + 1, PlotServer.table("marks").size());
        JsonObject mark = last("marks");
        // The stored code is the second scan, not the refused one.
        assertEquals("http://m.sample-community.example/s/b7", mark.get("shorturl").getAsString());
        assertEquals(chosen, mark.get("mainbusiness").getAsString());
        // The stored image path must name a file that PlotServer received as an upload.
        assertNotNull(PlotServer.uploaded(mark.get("imagepath").getAsString()));
        // lishifu's rows carry userid "3" and zhangayi's "2", as the tests assert.
        assertEquals("3", mark.get("userid").getAsString());
    }

    @Test
    public void quickShopEntryFromTheHeaderScanItem() throws Exception {
        signIn("lishifu");
        MainActivity_v4 main = startApp();
        // the scan entry shows only while QR-code marking is switched on
        assertTrue(!shown(moreMenu(main).getContentView().findViewById(R.id.tv_pop_main_scan_code)));
        // Dismissed, so the next moreMenu call opens a fresh menu.
        moreMenu(main).dismiss();
        // what the switch in 我的标注 → settings stores
        MyApplication.getInstance().getUserinfoSharedPreferences().edit().putBoolean("isOpenQRCode", true).commit();
        PopupWindow menu = moreMenu(main);
        assertTrue(shown(menu.getContentView().findViewById(R.id.tv_pop_main_scan_code)));
        tap(menu.getContentView().findViewById(R.id.tv_pop_main_scan_code));
        ShopInputActivity form = open(next(main), ShopInputActivity.class);

        tap(form.findViewById(R.id.shop_inputinfo_category_tv));
        Intent req = next(form);
        ShopInputSelectCategoryActivity cats = open(req, ShopInputSelectCategoryActivity.class);
        // Goes into 便民服务 and ticks 维修开锁.
        pickCategory(cats, R.id.shopinput_selectcategory_list_lv, R.id.shopinput_selectcategory_save_tv, "便民服务", "维修开锁");
        back(form, req, cats);
        TextView category = form.findViewById(R.id.shop_inputinfo_category_tv);
        assertEquals("维修开锁", category.getText().toString());

        // a scanned code is not the category's answer
        tap(form.findViewById(R.id.scanQRlayout));
        scan(form, "http://m.sample-community.example/s/c3");
        // The scan's answer leaves the chosen category as it was.
        assertEquals("维修开锁", category.getText().toString());

        // 图片相册 → square crop
        tap(form.findViewById(R.id.shop_inputinfo_banner_iv));
        // The dialog that offers the picture sources.
        Dialog pick = ShadowDialog.getLatestDialog();
        tapText(pick.getWindow().getDecorView(), "图片相册");
        Intent album = next(form);
        // The album picture is written into the cache folder under album/shop.jpg.
        File picture = photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "album/shop.jpg"));
        // The album's answer carries the file as a Uri in the Intent's data.
        Shadows.shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        req = next(form);
        // The form asks the cropper for a square crop through the isSquare extra.
        assertTrue(req.getBooleanExtra("isSquare", false));
        CropperActivity crop = open(req, CropperActivity.class);
        tap(crop.findViewById(R.id.image_crop_save_btn));
        back(form, req, crop);

        tap(form.findViewById(R.id.shop_inputinfo_submit_btn));
        // Submitting uploads the picture first and checks the name only afterwards, so the wait is
        // for the toast.
        waitFor("the name check after the picture's upload", () -> "请输入店铺名称".equals(toast()));
        // The upload's progress dialog has to be closed by the time the name check shows.
        assertFalse("no upload dialog left", ShadowDialog.getLatestDialog().isShowing());
        type(form.findViewById(R.id.shop_inputinfo_name_et), "老王五金店");
        type(form.findViewById(R.id.shop_inputinfo_phone_et), "13700137066");
        // The map pick sets the place but leaves the typed address field empty.
        tap(form.findViewById(R.id.shop_inputinfo_maplocation_iv));
        req = next(form);
        BaiduMapSelectActivity map = open(req, BaiduMapSelectActivity.class);
        pickOnMap(map);
        back(form, req, map);

        // no address typed: the server refuses, the form stays
        tap(form.findViewById(R.id.shop_inputinfo_submit_btn));
        waitFor("the refusal", () -> "请填写商家名称和地址".equals(toast()));
        // A refusal keeps the form open.
        assertTrue(!form.isFinishing());

        type(form.findViewById(R.id.shop_inputinfo__addr_et), "朝阳区八里庄东里5号");
        int before = PlotServer.table("marks").size();
        tap(form.findViewById(R.id.shop_inputinfo_submit_btn));
        // The form finishing is the sign of success; the toast is checked only after it.
        waitFor("the entry to be stored", form::isFinishing);
        assertEquals("录入成功~！", toast());
        assertEquals(before + 1, PlotServer.table("marks").size());
        JsonObject mark = last("marks");
        assertEquals("老王五金店", mark.get("busname").getAsString());
        assertEquals("维修开锁", mark.get("mainbusiness").getAsString());
        assertEquals("http://m.sample-community.example/s/c3", mark.get("shorturl").getAsString());
        assertNotNull(PlotServer.uploaded(mark.get("imagepath").getAsString()));
    }

    static boolean shown(View v) {
        // Climbs parent by parent until the parent is no longer a View. A view counts as shown
        // only if it and every ancestor are VISIBLE; INVISIBLE or GONE anywhere gives false.
        for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) return false;
        }
        return true;
    }

    /** The scanner stand-in (no camera): the code typed into its box, then 确定. */
    static void scan(Activity form, String code) {
        Intent req = next(form);
        MipcaActivityCapture scan = open(req, MipcaActivityCapture.class);
        View box = scan.getWindow().getDecorView();
        // The code goes into the first EditText found depth-first in the window.
        type((TextView) byType(box, android.widget.EditText.class), code);
        tapText(box, "确定");
        back(form, req, scan);
    }

    static View byType(View v, Class<?> type) {
        // Pre-order: the view itself is checked before its children, and the first match found
        // depth-first wins. null means nothing matched.
        if (type.isInstance(v)) return v;
        // The loop only runs when the view is a ViewGroup, so a leaf that doesn't match goes
        // straight to null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = byType(((ViewGroup) v).getChildAt(i), type);
            if (f != null) return f;
        }
        return null;
    }

    /** 选择商家地址 → a tap on the map, 确定: the address the form then shows. */
    static String markOnMap(MarkBusinessActivity form, int dx, int dy) {
        tap(form.findViewById(R.id.rl_busAddress_marker));
        Intent req = next(form);
        MLocationAddBusiness map = open(req, MLocationAddBusiness.class);
        // dx and dy are taken from the centre of the visible map, as in touchMap.
        touchMap(map.findViewById(R.id.bmapView), dx, dy);
        tapText(map.getWindow().getDecorView(), "确定");
        back(form, req, map);
        // Read after the result is handled, so this is the address the form took from the map.
        return ((TextView) form.findViewById(R.id.tv_busAddress_marker)).getText().toString();
    }

    /** The mark screen (nothing in the app opens it): photo, place on the map, main business, submit. */
    @Test
    public void markABusinessOnTheMap() throws Exception {
        signIn("zhangayi");
        startApp();
        // Built without an Intent, because no other screen starts it.
        MarkBusinessActivity form = Robolectric.buildActivity(MarkBusinessActivity.class).setup().get();
        TextView address = form.findViewById(R.id.tv_busAddress_marker);
        // Waits until the placeholder text has been replaced by a located address.
        waitFor("the located address", () -> !"点击选择商家地址".equals(address.getText().toString()));
        type(form.findViewById(R.id.et_busName_marker), "张记裁缝");
        // A five-digit number fails the phone format check, which comes before the picture check.
        type(form.findViewById(R.id.et_busPhone_marker), "12345");
        tap(form.findViewById(R.id.btn_submit_marker));
        assertEquals("电话号码不符合规范", toast());
        type(form.findViewById(R.id.et_busPhone_marker), "13900139077");
        tap(form.findViewById(R.id.btn_submit_marker));
        assertEquals("图片不能为空", toast());
        shootAndCrop(form, R.id.rl_addimg_marker);

        // marked at one place, then moved to another: each answers its own address
        String first = markOnMap(form, -60, 40);
        String second = markOnMap(form, 60, -40);
        assertTrue(first + " / " + second, !first.equals(second));

        tap(form.findViewById(R.id.rl_classify_marker));
        Intent req = next(form);
        ClassifyActivity classify = open(req, ClassifyActivity.class);
        // Only AdapterView methods are used on it.
        AdapterView<?> grid = classify.findViewById(R.id.lv_subseries);
        waitFor("the main businesses", () -> grid.getAdapter().getCount() > 0);
        tapRow(grid, 0);
        back(form, req, classify);
        String chosen = ((TextView) form.findViewById(R.id.tv_classify_marker)).getText().toString();
        assertTrue(chosen.length() > 0);

        int before = PlotServer.table("marks").size();
        tap(form.findViewById(R.id.btn_submit_marker));
        MarkBusinessResultActivity result = open(next(form), MarkBusinessResultActivity.class);
        assertTrue(screen(result).contains("主营业务：" + chosen));
        assertEquals(before + 1, PlotServer.table("marks").size());
        JsonObject mark = last("marks");
        assertEquals("张记裁缝", mark.get("busname").getAsString());
        // The stored address is the later of the two map picks.
        assertEquals(second, mark.get("address").getAsString());
        assertEquals("all", mark.get("info").getAsString());
        assertEquals("2", mark.get("userid").getAsString());
    }
}
