package cn.torritra.plotwiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.ui.activity.MainActivity_v4;
import cn.torritra.plotwiki.ui.activity.other.ImagePagerActivity;
import cn.torritra.plotwiki.ui.activity.other.WebViewActivity;
import cn.torritra.plotwiki.ui.activity.services.business.BusinessesActivity;
import cn.torritra.plotwiki.ui.activity.services.business.ProductActivity;
import cn.torritra.plotwiki.ui.activity.services.groupbuy.GroupBuyDetailActivity;
import cn.torritra.plotwiki.ui.activity.services.institution.InstitutionActivity;
import cn.torritra.plotwiki.ui.activity.user.LoginActivity;
import cn.torritra.plotwiki.ui.fragment.CommunicationsFragment;
import cn.torritra.plotwiki.utils.PhotoUtils;
import plotserver.PlotServer;

import com.android.video.FullVideoActivity;
import com.android.video.widget.MediaHelp;
import com.chatui.activity.ChatActivity;
import com.chatui.activity.EMChatMainActivity;
import com.easemob.chat.EMChatManager;

/** The web view and its JavaScript bridge, chat with neighbours and shops (native graphics: the shop page measures its texts). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebChatJobsTest extends AppTest {

    /** A new process: logged out, the chat service not connected. */
    @Before
    public void loggedOut() {
        UserLoginInfo.isLoginState = false;
        UserLoginInfo.EMLogin = false;
        EMChatManager.getInstance().logout();
    }

    @Test
    public void chatWithNeighboursAndShops() {
        MainActivity_v4 main = startApp();
        CommunicationsFragment talk = CommunicationsFragment.newInstance();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, talk).commitNow();
        waitFor("the communication page", () -> talk.getView() != null);

        // Logged out: the chat entry sends to login.
        tap(talk.getView().findViewById(R.id.communications_talk_main));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // 李师傅 has no chat account yet: the login has the server create one (registHuanxin), then signs in to chat.
        login(next(main), "lishifu");
        assertEquals("ll3", EMChatManager.getInstance().getCurrentUser());

        tap(talk.getView().findViewById(R.id.communications_talk_main));
        assertEquals(EMChatMainActivity.class.getName(), next(main).getComponent().getClassName());

        // A shop whose owner (测试用户) has a chat account: the contact button opens the chat with that account.
        Intent chat = contact(BusinessesActivity.class, new Intent().putExtra("business_id", 2005L), R.id.rl_business_bottom_shop_kf);
        assertEquals("ll1", chat.getStringExtra("userId"));
        ChatActivity chatScreen = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        assertTrue(texts(chatScreen.getWindow().getDecorView()).contains("测试用户"));
        send(chatScreen, "老板，今天营业吗？");
        assertTrue(texts(chatScreen.getWindow().getDecorView()).contains("老板，今天营业吗？"));

        // The conversation list shows it under the owner's name.
        Activity list = Robolectric.buildActivity(EMChatMainActivity.class).setup().get();
        assertTrue(texts(list.getWindow().getDecorView()).toString(),
                texts(list.getWindow().getDecorView()).contains("测试用户\n老板，今天营业吗？"));

        // The shop's product, its group buy and an institution of the same owner reach the same account.
        assertEquals("ll1", contact(ProductActivity.class, new Intent().putExtra("business_id", 2005L).putExtra("product_id", 3010L),
                R.id.rl_business_bottom_product_kf).getStringExtra("userId"));
        assertEquals("ll1", contact(GroupBuyDetailActivity.class, new Intent().putExtra("id", 6002L),
                R.id.rl_business_bottom_groupbuy_kf).getStringExtra("userId"));
        assertEquals("ll1", contact(InstitutionActivity.class, new Intent().putExtra("id", 2009L),
                R.id.rl_institution_bottom_shop_kf).getStringExtra("userId"));
    }

    /** Opens the screen, waits for its contact icon to turn active (the owner has a chat account), taps it: the chat screen's intent. */
    private static Intent contact(Class<? extends Activity> screen, Intent intent, int button) {
        Activity a = Robolectric.buildActivity(screen, intent).setup().get();
        View kf = a.findViewById(button);
        ImageView icon = kf.findViewById(R.id.iv_bottom_kf);
        waitFor("the contact button of " + screen.getSimpleName(), () -> icon.getDrawable() != null
                && Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.bottom_kf1);
        tap(kf);
        Intent chat = next(a);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        return chat;
    }

    @Test
    public void webPageBridge() throws Exception {
        MainActivity_v4 main = startApp();
        CommunicationsFragment talk = CommunicationsFragment.newInstance();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, talk).commitNow();
        tap(talk.getView().findViewById(R.id.communications_image_main));
        Intent page = next(main);
        org.robolectric.android.controller.ActivityController<WebViewActivity> webScreen = Robolectric.buildActivity(WebViewActivity.class, page).setup();
        WebViewActivity web = webScreen.get();
        WebView webView = web.findViewById(R.id.webView);
        Object gm = Shadows.shadowOf(webView).getJavascriptInterface("gm");
        assertNotNull(gm);
        assertEquals("android", js(gm, "getDevice"));
        assertEquals(0L, js(js(gm, "getUser"), "getId"));

        // login(callback): the login screen, then the page's callback with the user filled in.
        js(gm, "login", "afterLogin");
        Intent toLogin = next(web);
        login(toLogin, "13800138000");
        Shadows.shadowOf(web).receiveResult(toLogin, Activity.RESULT_OK, null);
        assertEquals("javascript:afterLogin()", Shadows.shadowOf(webView).getLastLoadedUrl());
        assertEquals("测试用户", js(js(gm, "getUser"), "getName"));
        assertEquals(1L, js(js(gm, "getUser"), "getId"));
        // the session cookie goes to the server's pages alone, not to a page of another host
        WebViewClient pages = Shadows.shadowOf(webView).getWebViewClient();
        pages.onPageStarted(webView, PlotServer.get().baseUrl() + "web/site/10142", null);
        assertTrue(((String) js(js(gm, "getUser"), "getCookie")).contains("JSESSIONID"));
        pages.onPageStarted(webView, "http://other.example/", null);
        assertFalse(((String) js(js(gm, "getUser"), "getCookie")).contains("JSESSIONID"));

        // chat(userId): the user's chat account from the server.
        js(gm, "chat", "2");
        Intent[] chat = new Intent[1];
        waitFor("the chat with user 2", () -> (chat[0] = Shadows.shadowOf(web).getNextStartedActivity()) != null);
        assertEquals(ChatActivity.class.getName(), chat[0].getComponent().getClassName());
        assertEquals("ll2", chat[0].getStringExtra("userId"));
        js(gm, "chat", "99");
        waitFor("the refusal", () -> "未找到此用户".equals(ShadowToast.getTextOfLatestToast()));
        js(gm, "chat", "1");
        waitFor("the own account", () -> "不能和自己聊天".equals(ShadowToast.getTextOfLatestToast()));

        // open(url): a local page under assets.
        js(gm, "open", "form.html");
        assertEquals("file:///android_asset/ssll-web/form.html", next(web).getStringExtra("url"));

        // showImages(json, index): the image pager at that image.
        js(gm, "showImages", "[{\"imageUrl\":\"" + PlotServer.get().baseUrl() + "img/a.jpg\",\"title\":\"楼道\"},"
                + "{\"imageUrl\":\"" + PlotServer.get().baseUrl() + "img/b.jpg\",\"caption\":\"花园\"}]", "1");
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, next(web)).setup().get();
        List<String> shown = texts(pager.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("2/2") && shown.contains("花园"));

        // The plot page's pictures open the photo viewer the same way.
        PhotoUtils.activityStart(web, new ArrayList<>(List.of(PlotServer.get().baseUrl() + "img/seed/plotpic0.png",
                PlotServer.get().baseUrl() + "img/seed/plotpic1.png", PlotServer.get().baseUrl() + "img/seed/plotpic2.png")), 2);
        Activity photos = Robolectric.buildActivity(PhotoUtils.class, next(web)).setup().get();
        assertTrue(texts(photos.getWindow().getDecorView()).contains("3/3"));

        // playVideo(url): the full-screen player.
        String clip = PlotServer.get().baseUrl() + "img/seed/video7006.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(60000, 0));
        js(gm, "playVideo", clip);
        Intent video = next(web);
        assertEquals(FullVideoActivity.class.getName(), video.getComponent().getClassName());
        Robolectric.buildActivity(FullVideoActivity.class, video).setup();
        waitFor("the video playing", () -> MediaHelp.getInstance().isPlaying());

        // upload(param): album → the picture goes to the server, the page gets its address.
        js(gm, "upload", "p");
        AlertDialog choose = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        tapRow(choose.getListView(), 1);
        Intent album = Shadows.shadowOf(web).getNextStartedActivityForResult().intent;
        File picture = File.createTempFile("pick", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Shadows.shadowOf(web).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor("the upload callback", () -> Shadows.shadowOf(webView).getLastLoadedUrl().startsWith("javascript:uploadCallback("));
        String reply = Shadows.shadowOf(webView).getLastLoadedUrl();
        String url = reply.replaceAll("(?s).*\"url\":\"([^\"]*)\".*", "$1").replace("\\/", "/");
        assertNotNull(reply, PlotServer.uploaded(url));
        // a picked file that is no picture: the user is told, and the page gets no callback
        File notPicture = File.createTempFile("pick", ".txt");
        java.nio.file.Files.writeString(notPicture.toPath(), "便签");
        js(gm, "upload", "p");
        tapRow(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView(), 1);
        album = Shadows.shadowOf(web).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(web).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notPicture)));
        assertEquals("找不到文件", ShadowToast.getTextOfLatestToast());
        assertEquals(reply, Shadows.shadowOf(webView).getLastLoadedUrl());

        // alert(msg, function): a dialog whose OK runs the page's function.
        js(gm, "alert", "已保存", "saved");
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        tap(alert.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor("the dialog's click", () -> true);
        assertEquals("javascript:saved()", Shadows.shadowOf(webView).getLastLoadedUrl());

        // selectPlot(callback): the plot chooser, then the callback with the chosen plot.
        js(gm, "selectPlot", "picked");
        Shadows.shadowOf(web).receiveResult(next(web), Activity.RESULT_OK, null);
        assertTrue(Shadows.shadowOf(webView).getLastLoadedUrl(), Shadows.shadowOf(webView).getLastLoadedUrl()
                .startsWith("javascript:picked({\"id\":\"" + UserSelectedAddress.plotid + "\""));

        // topicShare(json): the share menu; its own "更多" entry hands the text to the system's share.
        js(gm, "topicShare", "{\"id\":\"5\",\"title\":\"周末集市\",\"content\":\"小区广场周末集市\",\"url\":\"http://x/t/5\"}");
        AlertDialog share = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView items = share.getListView();
        tapRow(items, items.getCount() - 1);
        Intent send = next(web);
        Intent text = send.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("小区广场周末集市http://x/t/5", text.getStringExtra(Intent.EXTRA_TEXT));

        // upload(param) by the camera, the screen built again (a turn of the device) while the camera app runs: the photo goes up
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        js(gm, "upload", "p");
        tapRow(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView(), 0);
        Intent camera = Shadows.shadowOf(web).getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        webScreen.recreate();
        WebView again = webScreen.get().findViewById(R.id.webView);
        Shadows.shadowOf(webScreen.get()).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor("the upload callback", () -> String.valueOf(Shadows.shadowOf(again).getLastLoadedUrl()).startsWith("javascript:uploadCallback("));
    }

    private static Intent next(Activity a) {
        Intent i = Shadows.shadowOf(a).getNextStartedActivity();
        assertNotNull("no screen started from " + a.getClass().getSimpleName(), i);
        return i;
    }

    /** The login screen the app opened: the user's account and the seed password, then 登录; waits for the chat login too. */
    private static void login(Intent loginIntent, String account) {
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        login.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("the network state", () -> login.isHasConnect);
        type(login.findViewById(R.id.login_et_account), account);
        type(login.findViewById(R.id.login_et_pwd), "123456");
        tap(login.findViewById(R.id.login_btn_login));
        waitFor("the login and the chat login", () -> UserLoginInfo.isLoginState && login.isFinishing() && UserLoginInfo.EMLogin);
    }

    private static void send(ChatActivity chat, String message) {
        ViewGroup root = (ViewGroup) ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup bottom = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
        type((EditText) bottom.getChildAt(0), message);
        tap(bottom.getChildAt(1));
        waitFor("the message sent", () -> ((EditText) bottom.getChildAt(0)).getText().length() == 0);
    }

    /** Calls a method of a JavaScript-interface object as the page would. */
    private static Object js(Object target, String name, Object... args) throws Exception {
        for (Method m : target.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                Object r = m.invoke(target, args);
                waitFor("what the call posted", () -> true);
                return r;
            }
        }
        throw new AssertionError("no method " + name);
    }
}
