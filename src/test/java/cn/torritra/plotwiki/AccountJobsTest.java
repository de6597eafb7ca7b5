/*
 * Runs the app's account flows end to end under Robolectric against PlotServer. The flows are
 * login with a silent login on the next start, registering with the one-time guide, password
 * recovery by SMS and by e-mail, changing name, phone, password and avatar, logging out, and the
 * settings, about and feedback screens. Each test starts from freshProcess. It moves between
 * screens by taking the next started Intent and building that activity, then checks both the
 * screens and the server's tables, logs, mails and uploads. Static login flags and the
 * application's preferences and cookie store carry state from screen to screen within a test.
 */
package cn.torritra.plotwiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.ui.activity.Lead2Activity;
import cn.torritra.plotwiki.ui.activity.LeadActivity;
import cn.torritra.plotwiki.ui.activity.MainActivity_v4;
import cn.torritra.plotwiki.ui.activity.discovery.DiscoveryAboutUsActivity;
import cn.torritra.plotwiki.ui.activity.guide.WelcomeActivity;
import cn.torritra.plotwiki.ui.activity.other.WebViewActivity;
import cn.torritra.plotwiki.ui.activity.other.cropper.CropActivity2;
import cn.torritra.plotwiki.ui.activity.user.AccountSetActivity;
import cn.torritra.plotwiki.ui.activity.user.ChangePhoneNumActivity;
import cn.torritra.plotwiki.ui.activity.user.ChangePwdActivity;
import cn.torritra.plotwiki.ui.activity.user.FeedbackActivity;
import cn.torritra.plotwiki.ui.activity.user.ForgotPwdActivity;
import cn.torritra.plotwiki.ui.activity.user.LoginActivity;
import cn.torritra.plotwiki.ui.activity.user.MineInnerDetailsActivity;
import cn.torritra.plotwiki.ui.activity.user.RegisterActivity;
import cn.torritra.plotwiki.ui.activity.user.ShowPhoneNumActivity;
import cn.torritra.plotwiki.ui.activity.user.UserSeting;
import plotserver.PlotServer;

/**
 * The account jobs: first-run guide, log in, register, forgotten password,
 * account settings, app settings / about / feedback, each through the app's screens
 * against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTest {

    /** A new process: logged out, the splash's wait counter at zero. */
    @Before
    public void freshProcess() throws Exception {
        // The login flags are static, so each test resets them instead of relying on new
        // activities.
        UserLoginInfo.isLoginState = false;
        UserLoginInfo.EMLogin = false;
        // The welcome screen's wait is a private static field; setInt(null, 0) writes the static
        // value to 0 for every test.
        Field wait = WelcomeActivity.class.getDeclaredField("LOGIN_WAIT_TIME");
        wait.setAccessible(true);
        wait.setInt(null, 0);
        // Drops Intents queued by earlier tests, so next and follow see only this test's starts.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    // ------------------------------------------------------------------ jobs

    /** Mine page → login (CAS, redirect, cookie, chat login); the next start logs in silently. */
    @Test
    public void logInFromMinePageThenSilentlyAtNextStart() {
        MainActivity_v4 main = startApp();
        assertFalse(UserLoginInfo.isLoginState);
        LoginActivity login = openLoginFromMine(main);

        // third-party sign-in reaches the stand-in, which answers unavailable
        tap(login.findViewById(R.id.qqlogin));
        waitToast("第三方授权失败");

        // The account exists, but the first password is wrong and must leave the user logged out.
        type(login, R.id.login_et_account, "zhangayi");
        type(login, R.id.login_et_pwd, "654321");
        tap(login.findViewById(R.id.login_btn_login));
        waitToast("用户名或密码错误");
        assertFalse(UserLoginInfo.isLoginState);

        type(login, R.id.login_et_pwd, "123456");
        tap(login.findViewById(R.id.login_btn_login));
        // Success closes the login screen. The stored profile, the chat login flag and the session
        // cookie are checked after it.
        waitFor("the login screen to close", login::isFinishing);
        assertTrue(UserLoginInfo.isLoginState);
        SharedPreferences sp = userInfo();
        assertEquals("张阿姨", sp.getString("name", ""));
        assertEquals("zhangayi", sp.getString("accountName", ""));
        waitFor("the chat login", () -> UserLoginInfo.EMLogin);
        assertTrue(hasSessionCookie());

        // next start: a new process with the stored credentials
        UserLoginInfo.isLoginState = false;
        UserLoginInfo.EMLogin = false;
        // Only the flags and cookies are cleared and the user preferences stay, so startApp must
        // log in again from them.
        MyApplication.getInstance().clearCookieStore();
        MainActivity_v4 again = startApp();
        assertTrue(UserLoginInfo.isLoginState);
        openTab(again, "我的");
        // The mine page must show the stored display name after the silent login.
        assertTrue(texts(again.findViewById(R.id.main_content)).contains("张阿姨"));
        waitFor("the chat login at start", () -> UserLoginInfo.EMLogin);
    }

    /** Whether a line the server logged, its request lines among them, holds this text. */
    static boolean loggedHas(String text) {
        // True when any server log line contains text; the tests use it to show that passwords
        // never appear in what the server logged.
        return PlotServer.logged().stream().anyMatch(l -> l.contains(text));
    }

    /** Register from the login screen, read the agreement, land logged in on main with the guide once. */
    @Test
    public void registerThenGuideThenMain() {
        MainActivity_v4 main = startApp();
        LoginActivity login = openLoginFromMine(main);
        tap(login.findViewById(R.id.login_btn_regist));
        RegisterActivity reg = follow(RegisterActivity.class);

        tap(reg.findViewById(R.id.register_protocol));
        Intent agreement = next();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement link opens the in-app web screen on the privacy policy page.
        assertTrue(agreement.getStringExtra("url").endsWith("privacypolicy.html"));

        // nanoTime modulo 100000 gives at most five digits, e.g. ...123456789 becomes 56789, so
        // reruns rarely reuse an address already registered.
        String mail = "neu" + System.nanoTime() % 100000 + "@example.com";
        // First an address that must be refused with the already-registered toast.
        type(reg, R.id.regist_et_email, "zhang@example.com");
        type(reg, R.id.regist_et_name, "新邻居");
        type(reg, R.id.regist_et_pwd, "abcdef");
        tap(reg.findViewById(R.id.regist_btn_regist));
        waitToast("该用户名或邮箱已被注册");

        type(reg, R.id.regist_et_email, "not-a-mail");
        tap(reg.findViewById(R.id.regist_btn_regist));
        // Read without waiting, because the format check runs on the device before any request.
        assertEquals("账号格式错误,请输入邮箱或手机号码", ShadowToast.getTextOfLatestToast());

        type(reg, R.id.regist_et_email, mail);
        tap(reg.findViewById(R.id.regist_btn_regist));
        waitFor("the main screen after registering", reg::isFinishing);
        assertTrue(UserLoginInfo.isLoginState);
        assertEquals("新邻居", userInfo().getString("name", ""));
        // The new row is found by the unique address and must carry the chosen name.
        JsonObject u = PlotServer.table("users").stream()
                .filter(o -> mail.equals(o.get("email").getAsString())).findFirst().orElse(null);
        assertNotNull(u);
        assertEquals("新邻居", u.get("name").getAsString());
        assertFalse("the password stays out of the request lines", loggedHas("abcdef"));

        // Main opens the guide for the new user, the guide leads back to main and is not shown again
        Intent toMain = next();
        // The started main Intent carries isGuidance. Main built from it finishes during create,
        // and the guide screen is started next.
        assertTrue(toMain.getBooleanExtra("isGuidance", false));
        assertTrue(Robolectric.buildActivity(MainActivity_v4.class, toMain).create().get().isFinishing());
        LeadActivity lead = follow(LeadActivity.class);
        seePicture(lead);
        tap(lead.findViewById(R.id.ikonw));
        Lead2Activity lead2 = follow(Lead2Activity.class);
        seePicture(lead2);
        tap(lead2.findViewById(R.id.ikonw2));
        MainActivity_v4 home = follow(MainActivity_v4.class);
        // The tabs fill asynchronously, hence the wait.
        waitFor("the tabs after the guide", () -> ((ViewGroup) home.findViewById(R.id.main_tabs)).getChildCount() > 0);
        // The guide records in first_pref that the first run is over.
        assertFalse(lead2.getSharedPreferences("first_pref", Context.MODE_PRIVATE).getBoolean("isFirstIn", true));
        // Building main again from the same isGuidance Intent must start nothing, so the guide
        // appears only once.
        Robolectric.buildActivity(MainActivity_v4.class, toMain).setup();
        assertNull(next());
    }

    /** Forgotten password by SMS (captcha stand-in, server code, new password) and by e-mail. */
    @Test
    public void recoverForgottenPassword() {
        MainActivity_v4 main = startApp();
        LoginActivity login = openLoginFromMine(main);
        tap(login.findViewById(R.id.forgot_password));
        ForgotPwdActivity fp = follow(ForgotPwdActivity.class);
        // The screen must see a connected network before it sends requests; see networkUp.
        networkUp(fp);

        String phone = "13700137000";
        type(fp, R.id.phone_number, phone);
        tap(fp.findViewById(R.id.get_captcha));
        waitFor("the captcha", () -> ShadowDialog.getLatestDialog() instanceof com.gt_sdk.GtDialog);
        Dialog gt = ShadowDialog.getLatestDialog();
        // The captcha dialog shows its code in a prompt line, and the code is whatever follows the
        // full-width colon.
        String shown = allTexts(gt.getWindow().getDecorView()).stream().filter(t -> t.startsWith("请输入验证码")).findFirst().get();
        String code = shown.substring(shown.indexOf('：') + 1);
        EditText input = find(gt.getWindow().getDecorView(), EditText.class);
        type(input, code);
        clickText(gt.getWindow().getDecorView(), "确定");
        waitFor("the SMS code", () -> PlotServer.lastSmsCode(phone) != null);
        String sms = PlotServer.lastSmsCode(phone);

        // Picks a code that surely differs from the sent one: 111111 if the server sent 000000,
        // otherwise 000000.
        type(fp, R.id.captcha, sms.equals("000000") ? "111111" : "000000");
        tap(fp.findViewById(R.id.ll_submit));
        waitToast("验证码错误");

        type(fp, R.id.captcha, sms);
        tap(fp.findViewById(R.id.ll_submit));
        waitFor("the new-password form", () -> fp.findViewById(R.id.ll_reset_pwd).getVisibility() == View.VISIBLE);
        type(fp, R.id.new_pwd, "newpass1");
        type(fp, R.id.re_pwd, "newpass2");
        tap(fp.findViewById(R.id.ll_submit));
        // Mismatched new passwords are refused on the device, so the toast is read at once.
        assertEquals("两次密码输入不一致!", ShadowToast.getTextOfLatestToast());
        type(fp, R.id.re_pwd, "newpass1");
        tap(fp.findViewById(R.id.ll_submit));
        waitFor("the reset confirmation", () -> latestMessage().contains("密码重置成功"));
        // The new password must not show up in the server's logged lines.
        assertFalse(loggedHas("newpass1"));

        // the old password fails, the new one logs in
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, R.id.login_et_account, "lishifu");
        type(again, R.id.login_et_pwd, "123456");
        tap(again.findViewById(R.id.login_btn_login));
        waitToast("用户名或密码错误");
        type(again, R.id.login_et_pwd, "newpass1");
        tap(again.findViewById(R.id.login_btn_login));
        waitFor("login with the new password", again::isFinishing);
        assertTrue(UserLoginInfo.isLoginState);

        // e-mail path
        ForgotPwdActivity byMail = Robolectric.buildActivity(ForgotPwdActivity.class).setup().get();
        networkUp(byMail);
        // Switches the form to recovery by e-mail.
        tap(byMail.findViewById(R.id.mail_check));
        // The mail count before submitting, so get(before) below is the mail this submit sent.
        int before = PlotServer.sentMails().size();
        type(byMail, R.id.mail, "lishifu@example");
        tap(byMail.findViewById(R.id.ll_submit));
        // An address with no domain ending shows the inline error and sends nothing, which the
        // count check below confirms.
        assertEquals(View.VISIBLE, byMail.findViewById(R.id.mail_err_msg).getVisibility());
        type(byMail, R.id.mail, "lishifu@example.com");
        tap(byMail.findViewById(R.id.ll_submit));
        waitFor("the reset mail", () -> PlotServer.sentMails().size() > before);
        assertEquals(before + 1, PlotServer.sentMails().size());
        assertEquals("lishifu@example.com", PlotServer.sentMails().get(before).get("to").getAsString());
        // The success notice must name the address the mail went to.
        waitFor("the mail notice", () -> ((TextView) byMail.findViewById(R.id.mail_success_msg)).getText().toString().contains("lishifu@example.com"));
    }

    /** Name, bound phone, password, avatar, log out — from the mine page. */
    @Test
    public void accountSettings() throws Exception {
        // Keeps main's controller so main can be paused and stopped while login is in front, then
        // restarted and resumed as on a device.
        ActivityController<MainActivity_v4> ctl = startMain();
        MainActivity_v4 main = ctl.get();
        LoginActivity login = openLoginFromMine(main);
        ctl.pause().stop();
        type(login, R.id.login_et_account, "test@example.com");
        type(login, R.id.login_et_pwd, "123456");
        tap(login.findViewById(R.id.login_btn_login));
        waitFor("login", login::isFinishing);
        waitFor("the chat login", () -> UserLoginInfo.EMLogin);
        ctl.restart().resume();
        // The server row of user 1, the account just logged in; later assertions read this object
        // after each change.
        JsonObject me = PlotServer.table("users").stream().filter(o -> "1".equals(o.get("userid").getAsString())).findFirst().get();

        clickText(main.findViewById(R.id.main_content), "测试用户");
        MineInnerDetailsActivity details = follow(MineInnerDetailsActivity.class);

        // name
        tap(details.findViewById(R.id.inner_user_nameset));
        AccountSetActivity name = follow(AccountSetActivity.class);
        type(name, R.id.setaccount_et_name, "测试用户");
        tap(name.findViewById(R.id.setaccount_btn_save));
        // Saving an unchanged name is refused on the device with a no-change toast.
        assertEquals("你还未变更昵称", ShadowToast.getTextOfLatestToast());
        type(name, R.id.setaccount_et_name, "老测试");
        tap(name.findViewById(R.id.setaccount_btn_save));
        waitFor("the name saved", name::isFinishing);
        assertEquals("老测试", me.get("name").getAsString());
        // Saving finishes the name screen and starts the details screen again, which must show the
        // new name.
        details = follow(MineInnerDetailsActivity.class);
        assertEquals("老测试", ((TextView) details.findViewById(R.id.name_content)).getText().toString());

        // phone
        tap(details.findViewById(R.id.inner_user_boundset));
        ShowPhoneNumActivity show = follow(ShowPhoneNumActivity.class);
        assertTrue(texts(show.getWindow().getDecorView()).toString().contains("13800138000"));
        tap(show.findViewById(R.id.btn_changePhone_setPhoneNum));
        ChangePhoneNumActivity change = follow(ChangePhoneNumActivity.class);
        type(change, R.id.setphonenum_et_phonenum, "13900139000");
        tap(change.findViewById(R.id.setphonenum_btn_commit));
        // A number already bound to another account is refused by the server.
        waitToast("该手机号已被其他账号绑定");
        type(change, R.id.setphonenum_et_phonenum, "13600136000");
        tap(change.findViewById(R.id.setphonenum_btn_commit));
        waitFor("the SMS code", () -> PlotServer.lastSmsCode("13600136000") != null);
        // The code the server sent to the new number is typed back to confirm it.
        type(change, R.id.setphonenum_et_validatecode, PlotServer.lastSmsCode("13600136000"));
        tap(change.findViewById(R.id.setphonenum_btn_commit_validatecode));
        waitFor("the phone bound", change::isFinishing);
        assertEquals("13600136000", me.get("phoneNum").getAsString());
        // Binding starts the phone display screen again, now showing the new number.
        show = follow(ShowPhoneNumActivity.class);
        assertTrue(texts(show.getWindow().getDecorView()).toString().contains("13600136000"));

        // password
        tap(details.findViewById(R.id.inner_user_password));
        // The tap goes to the details screen followed after the name change.
        ChangePwdActivity pwd = follow(ChangePwdActivity.class);
        type(pwd, R.id.changepwd_et_oldpwd, "999999");
        type(pwd, R.id.changepwd_et_newpwd, "abcdef");
        type(pwd, R.id.changepwd_et_renewpwd, "abcdef");
        tap(pwd.findViewById(R.id.changepwd_btn_commit));
        waitToast("原密码错误");
        type(pwd, R.id.changepwd_et_oldpwd, "123456");
        tap(pwd.findViewById(R.id.changepwd_btn_commit));
        waitFor("the password changed", pwd::isFinishing);
        // The new password reaches the user row but never the server's logged lines.
        assertFalse(loggedHas("abcdef"));
        assertEquals("abcdef", me.get("password").getAsString());

        // avatar: album → crop → upload
        tap(details.findViewById(R.id.inner_user_image));
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        // Row 1 of the picture source dialog is the album choice; it must close the dialog and
        // start an ACTION_PICK Intent.
        tapRow(pick.getListView(), 1);
        waitFor("the album choice", () -> !pick.isShowing());
        Intent album = next();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // A 64 by 64 blue PNG in the cache directory serves as the picked picture, and its file
        // Uri is returned as the album result.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream o = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        Shadows.shadowOf(details).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Intent cropIntent = next();
        // The album result makes details start the crop screen, which is built from that Intent.
        CropActivity2 crop = Robolectric.buildActivity(CropActivity2.class, cropIntent).setup().get();
        clickText(crop.getWindow().getDecorView(), "确定");
        waitFor("the avatar upload", crop::isFinishing);
        // The crop result carries the uploaded picture's address in web_url. The server must hold
        // that upload, and the user row must point to it.
        Intent cropped = Shadows.shadowOf(crop).getResultIntent();
        String url = cropped.getStringExtra("web_url");
        assertNotNull(PlotServer.uploaded(url));
        assertEquals(url, me.get("avatar").getAsString());
        // Handing the crop result back to details makes it store the same address in the user
        // preferences.
        Shadows.shadowOf(details).receiveResult(cropIntent, Activity.RESULT_OK, cropped);
        assertEquals(url, userInfo().getString("avatar", ""));

        // log out
        tap(details.findViewById(R.id.inner_user_logout));
        // Logging out closes details, clears both flags and the session cookie, and empties the
        // stored name.
        waitFor("the logout", details::isFinishing);
        assertFalse(UserLoginInfo.isLoginState);
        assertFalse(UserLoginInfo.EMLogin);
        assertFalse(hasSessionCookie());
        assertEquals("", userInfo().getString("name", ""));
    }

    /** Settings (image switch, cache), about (version, update check against the server's version file), feedback sent and kept. */
    @Test
    public void settingsAboutAndFeedback() {
        MainActivity_v4 main = startApp();
        openTab(main, "我的");
        clickText(main.findViewById(R.id.main_content), "设置");
        UserSeting set = follow(UserSeting.class);
        boolean wifiOnly = MyApplication.getInstance().isOnlyWifiLoadImage();
        // The close icon is visible exactly when images load only over Wi-Fi, and tapping the
        // visible icon flips the setting.
        assertEquals(wifiOnly, set.findViewById(R.id.iv_switch_close).getVisibility() == View.VISIBLE);
        tap(set.findViewById(wifiOnly ? R.id.iv_switch_close : R.id.iv_switch_open));
        assertEquals(!wifiOnly, MyApplication.getInstance().isOnlyWifiLoadImage());
        tap(set.findViewById(R.id.ll_cache));
        // Clearing the cache is asynchronous, and the size text reads 0B when it is done.
        waitFor("the cache cleared", () -> "0B".equals(((TextView) set.findViewById(R.id.cacheSize)).getText().toString()));

        tap(set.findViewById(R.id.about_llzg));
        DiscoveryAboutUsActivity about = follow(DiscoveryAboutUsActivity.class);
        assertEquals("v5.4", ((TextView) about.findViewById(R.id.version_name)).getText().toString());
        checkForUpdate(about);
        // While the server's version file names the installed version, the check reports the app
        // as current.
        waitToast("当前已是最新版本 v5.4");
        // the server's version file names a newer release: its version and link are shown
        JsonObject release = PlotServer.table("appVersion").get(0);
        // Raising the server's version row to 55, with a matching name and a link whose 5.4
        // becomes 5.5, makes the next check offer that release.
        release.addProperty("version", 55);
        release.addProperty("name", "plotwiki_5.5");
        String link = release.get("url").getAsString().replace("5.4", "5.5");
        release.addProperty("url", link);
        checkForUpdate(about);
        waitFor("the new version", () -> latestMessage().contains("最新版本：v5.5"));
        assertTrue(latestMessage().contains(link));
        // Accepting the offer must open the link with ACTION_VIEW.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Intent download = next();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(link, download.getDataString());

        // feedback asks for a login first
        tap(about.findViewById(R.id.discovery_about_feedback));
        // Logged out, the feedback entry starts the login screen first; after logging in, the same
        // tap opens the form.
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.login_et_account, "13900139000");
        type(login, R.id.login_et_pwd, "123456");
        tap(login.findViewById(R.id.login_btn_login));
        waitFor("login", login::isFinishing);
        tap(about.findViewById(R.id.discovery_about_feedback));
        FeedbackActivity fb = follow(FeedbackActivity.class);
        tap(fb.findViewById(R.id.feedback_submit));
        // An empty submission is refused with a dialog.
        assertTrue(latestMessage().contains("您还没有提出宝贵的意见"));
        int before = PlotServer.feedback().size();
        type(fb, R.id.feedback_content, "小区门口的路灯坏了");
        type(fb, R.id.feedback_call, "13900139000");
        tap(fb.findViewById(R.id.feedback_submit));
        waitFor("the feedback sent", fb::isFinishing);
        // before indexes the entry added by this submit, and its userid 2 is the account logged in
        // above.
        JsonObject kept = PlotServer.feedback().get(before);
        assertEquals("小区门口的路灯坏了", kept.get("content").getAsString());
        assertEquals("2", kept.get("userid").getAsString());
        assertEquals("您已经提交成功，谢谢您的支持", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ steps

    /** startApp, keeping the main screen's controller so it can be paused and resumed like under other screens. */
    static ActivityController<MainActivity_v4> startMain() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        final Intent[] to = new Intent[1];
        // A lambda cannot assign a local variable, so the one-slot array carries the Intent out;
        // the wait ends once welcome has started a screen.
        waitFor("the welcome screen to start the main screen", () ->
                (to[0] = Shadows.shadowOf(welcome).getNextStartedActivity()) != null);
        // Main is built from welcome's Intent, so it gets whatever extras welcome set.
        ActivityController<MainActivity_v4> ctl = Robolectric.buildActivity(MainActivity_v4.class, to[0]).setup();
        ViewGroup tabs = ctl.get().findViewById(R.id.main_tabs);
        // Returning before the tabs exist would leave openTab nothing to click.
        waitFor("the module tabs", () -> tabs.getChildCount() > 0);
        return ctl;
    }

    static LoginActivity openLoginFromMine(MainActivity_v4 main) {
        openTab(main, "我的");
        // Logged out, the mine page shows a login/register entry, and clicking it must start
        // LoginActivity.
        clickText(main.findViewById(R.id.main_content), "登录 / 注册");
        return follow(LoginActivity.class);
    }

    static void openTab(MainActivity_v4 main, String name) {
        ViewGroup tabs = main.findViewById(R.id.main_tabs);
        clickText(tabs, name);
        ViewGroup content = main.findViewById(R.id.main_content);
        // A tab counts as open once its content shows any text.
        waitFor("the page of tab " + name, () -> !texts(content).isEmpty());
    }

    /** The guide page's picture is shown. */
    static void seePicture(Activity page) {
        ImageView art = find(page.getWindow().getDecorView(), ImageView.class);
        see(art);
        // A picture view with no drawable fails here.
        assertNotNull(art.getDrawable());
    }

    /** About → 检查更新 → 确定: the app fetches the server's version file. */
    static void checkForUpdate(DiscoveryAboutUsActivity about) {
        tap(about.findViewById(R.id.discovery_about_updata));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming starts the version fetch, and the outcome shows as a toast or a dialog.
        tap(ask.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    static Intent next() {
        // Takes the next recorded started Intent off the application, or null when none is left.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next screen the app started, which must be of this class, created and resumed. */
    static <T extends Activity> T follow(Class<T> cls) {
        Intent i = next();
        assertNotNull("no screen started, expected " + cls.getSimpleName(), i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so its views are live for
        // taps.
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    static void type(Activity a, int id, String text) {
        type((EditText) a.findViewById(id), text);
    }

    static void clickText(View root, String text) {
        tapText(root, text);
        waitFor("the click on " + text, () -> true);
    }

    static View findText(View v, String text) {
        // Depth first, this returns the first view in child order whose whole text equals text, or
        // null when none does.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The texts of a dialog's views (a dialog's window is not "shown" under Robolectric). */
    static List<String> allTexts(View v) {
        List<String> out = new java.util.ArrayList<>();
        // Empty texts are skipped; an EditText, being a TextView, adds its typed text.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(allTexts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    static void waitToast(String text) {
        // Waits until the latest toast's text equals text exactly.
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String latestMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // With no dialog this is ""; otherwise it is the list's toString, e.g. [title, message],
        // which callers search with contains.
        return d == null ? "" : allTexts(d.getWindow().getDecorView()).toString();
    }

    static SharedPreferences userInfo() {
        return MyApplication.getInstance().getUserinfoSharedPreferences();
    }

    static boolean hasSessionCookie() {
        return MyApplication.getInstance().myCookieStore.getCookies().stream()
                .anyMatch(c -> "JSESSIONID".equals(c.getName()) && !c.getValue().isEmpty());
    }

    /** The system's sticky connectivity broadcast, which screens watching the network get on registering. */
    static void networkUp(Activity a) {
        // A sticky broadcast also reaches receivers that register after it was sent.
        a.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("the network state", () -> true);
        // The activity must have recorded the connection in its isHasConnect flag.
        assertTrue(((cn.torritra.plotwiki.ui.base.BaseActivity) a).isHasConnect);
    }
}
