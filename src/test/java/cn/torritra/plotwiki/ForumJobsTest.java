package cn.torritra.plotwiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.db.ACache;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.ui.activity.MainActivity_v4;
import cn.torritra.plotwiki.ui.activity.user.LoginActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import plotserver.PlotServer;

/** The forum jobs: the neighbourhood tab, reading and posting topics, my topics, notices and news, the tools. */
@RunWith(RobolectricTestRunner.class)
public class ForumJobsTest extends AppTest {

    /** A new process: nobody signed in yet. */
    @Before
    public void signedOut() throws Exception {
        UserLoginInfo.isLoginState = false;
        java.lang.reflect.Field f = cn.torritra.plotwiki.ui.fragment.plot.PlotFragment.class.getDeclaredField("sFragment");
        f.setAccessible(true);
        f.set(null, null);
    }

    static View tab(MainActivity_v4 main, String identify) {
        ViewGroup tabs = main.findViewById(R.id.main_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (identify.equals(tabs.getChildAt(i).getTag())) return tabs.getChildAt(i);
        }
        throw new AssertionError("no tab " + identify);
    }

    /** Runs the main looper for a while (replies that show nothing to wait on). */
    static void settle() {
        long end = System.currentTimeMillis() + 1500;
        waitFor("", () -> System.currentTimeMillis() > end);
    }

    /** The texts of a view tree whether attached or not (rows built from an adapter), skipping what is gone. */
    static List<String> all(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().length() > 0) {
            out.add(((android.widget.TextView) v).getText().toString());
        }
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            android.widget.Adapter a = ((AdapterView<?>) v).getAdapter();
            for (int i = 0; i < a.getCount(); i++) {
                View c = a.getView(i, null, (ViewGroup) v);
                if (c != null) out.addAll(all(c));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The intent the activity started next (waiting for it). */
    static Intent next(Activity a) {
        final Intent[] it = new Intent[1];
        waitFor("the next screen of " + a.getClass().getSimpleName(),
                () -> (it[0] = Shadows.shadowOf(a).getNextStartedActivity()) != null);
        return it[0];
    }

    /** Starts the screen; its window gets the focus, as the system gives it to the screen in front. */
    static <T extends Activity> T open(Class<T> c, Intent it) {
        return Robolectric.buildActivity(c, it).setup().windowFocusChanged(true).get();
    }

    static void login(String user) {
        LoginActivity l = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(l.findViewById(R.id.login_et_account), user);
        type(l.findViewById(R.id.login_et_pwd), "123456");
        tap(l.findViewById(R.id.login_btn_login));
        waitFor("login of " + user, () -> UserLoginInfo.isLoginState);
    }

    /** A clip recorded from the screen's 小视频 menu item, as the recorder returns it. */
    static void recordVideo(Activity a) throws Exception {
        tap(a.findViewById(R.id.picture_select));
        tapMenu("小视频");
        Intent rec = next(a);
        File clip = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "clip.mp4");
        java.nio.file.Files.write(clip.toPath(), new byte[]{0, 0, 0, 8, 'f', 'r', 'e', 'e'});
        Shadows.shadowOf(a).receiveResult(rec, Activity.RESULT_OK, new Intent().putExtra("path", clip.getAbsolutePath()));
    }

    /** A picture file on the device, as the image selector returns it. */
    static String picture(String name, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f.getAbsolutePath();
    }

    static ListView list(View root, int id) {
        View v = root.findViewById(id);
        if (v instanceof cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshListView) {
            return ((cn.torritra.plotwiki.ui.view.pulltorefresh.PullToRefreshListView) v).getRefreshableView();
        }
        return (ListView) v;
    }

    /** Scrolls the list as a user would until the text is on screen; answers the row (of the innermost list) showing it. */
    static View shownRow(AbsListView l, String text) {
        see(l);
        for (int i = 0; i < l.getCount(); i++) {
            if (i < l.getFirstVisiblePosition() || i > l.getLastVisiblePosition()) {
                l.setSelection(i);
                ShadowLooper.idleMainLooper();
            }
            View row = l.getChildAt(i - l.getFirstVisiblePosition());
            View v = row == null ? null : shownText(row, text);
            if (v != null) {
                while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
                return v;
            }
        }
        throw new AssertionError("no row of " + name(l) + " shows " + text);
    }

    static List<String> rowTexts(ListView l) {
        List<String> out = new ArrayList<>();
        ListAdapter a = l.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View v = a.getView(i, null, l);
            if (v != null) out.addAll(all(v));
        }
        return out;
    }

    static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) { }
        }
        throw new NoSuchFieldException(name);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static List<JsonObject> topicsTitled(String title) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : PlotServer.table("topics")) if (title.equals(t.get("title").getAsString())) out.add(t);
        return out;
    }

    /** The 邻里 tab shows the server's channels (home + the web channels), the home feed's topics open the topic page; the channel manager adds a channel. */
    @Test
    public void neighbourhoodChannelsAndHomeFeedTopic() throws Exception {
        // a topic kept without a title shows in the lists with its text
        JsonObject untitled = PlotServer.table("topics").stream().filter(t -> t.get("id").getAsLong() == 7005).findFirst().get();
        JsonElement title = untitled.remove("title");
        // and a banner whose link to a shop's products has no query part
        JsonObject ad = new JsonObject();
        ad.addProperty("code", "BOX_2-0");
        ad.addProperty("media", PlotServer.get().baseUrl() + "img/seed/banner1.png");
        ad.addProperty("url", PlotServer.get().baseUrl() + "llt/products/2001");
        ad.addProperty("page", "phone");
        ad.addProperty("siteId", 0);
        PlotServer.table("ads").add(1, ad);
        ACache.clear();   // as 清除缓存 leaves it, so the home page asks the server for its banners
        MainActivity_v4 main = startApp();
        View screen = main.getWindow().getDecorView();
        tap(tab(main, "index"));
        ViewPager pager = main.findViewById(R.id.neighborhood_content);
        waitFor("the channels", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals("首页", pager.getAdapter().getPageTitle(0));
        assertEquals("邻里互助", pager.getAdapter().getPageTitle(1));
        assertEquals("二手闲置", pager.getAdapter().getPageTitle(2));
        // a channel page: the embedded web view opens the channel's topic list (its query from the channel url)
        tapText(screen, "邻里互助");
        assertEquals(1, pager.getCurrentItem());
        android.support.v4.app.Fragment page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        slidIn(page.getView());
        String url = ((android.app.LocalActivityManager) field(page, "lm")).getActivity("ll").getIntent().getStringExtra("url");
        assertEquals("file:///android_asset/ssll-web/topics.html?siteId=10142&plotId=77175&forumCode=0010000400000000", url);
        // the home feed: the site's topics from the server, newest first
        tapText(screen, "首页");
        ListView home = list(screen, R.id.pcontent_list);
        slidIn(home);
        waitFor("the home feed", () -> rowTexts(home).contains("冬季供暖温度不够怎么办"));
        List<String> rows = rowTexts(home);
        assertTrue(rows.toString(), rows.contains("老北京炸酱面馆") && rows.contains("小区停车位收费投票"));
        assertTrue(rows.toString(), rows.contains("家里老人需要照顾，求推荐靠谱的家政。"));
        // a video topic plays in its row with the project's player
        String video = PlotServer.get().baseUrl() + "img/seed/video7006.mp4";
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(video),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
        View videoRow = shownRow(home, "楼下新开的面馆味道不错");
        tap(videoRow.findViewById(R.id.play_btn));
        settle();
        android.media.MediaPlayer player = com.android.video.widget.MediaHelp.getInstance();
        assertEquals(org.robolectric.shadows.util.DataSource.toDataSource(video), Shadows.shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        // a topic's site name → the site's topic list → a topic
        tap(videoRow.findViewById(R.id.home_site2_ititle));
        Activity site = open(cn.torritra.plotwiki.ui.fragment.Neighborhood.Site_listActivity.class, next(main));
        ListView sl = list(site.getWindow().getDecorView(), R.id.site_lv_subseries);
        waitFor("the site's topics", () -> rowTexts(sl).contains("寻找丢失的橘猫"));
        assertTrue(!rowTexts(sl).contains("望京花园业主群通知"));
        assertTrue(rowTexts(sl).contains("家里老人需要照顾，求推荐靠谱的家政。"));
        untitled.add("title", title);
        // the banner with no query part opens the shop's products
        home.setSelection(0);
        slidIn(home);
        ViewPager banner = find(find(home, com.convenientbanner.ConvenientBanner.class), ViewPager.class);
        waitFor("the banner", () -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3);
        PlotServer.table("ads").remove(ad);
        banner.setCurrentItem(0, false);
        ShadowLooper.idleMainLooper();
        View first = null;
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) first = banner.getChildAt(i);
        }
        tap(first);
        assertEquals(2001L, next(main).getLongExtra("business_id", 0));
        tap(shownRow(sl, "寻找丢失的橘猫"));
        assertEquals("file:///android_asset/ssll-web/topic.html?id=7007", next(site).getStringExtra("url"));
        tap(shownRow(home, "冬季供暖温度不够怎么办"));
        Intent it = next(main);
        assertEquals("file:///android_asset/ssll-web/topic.html?id=7012&siteId=10142", it.getStringExtra("url"));
        Activity topic = open(cn.torritra.plotwiki.ui.activity.other.WebViewActivity.class, it);
        assertEquals(it.getStringExtra("url"), field(topic, "url"));
        // the channel manager's 栏目: a channel of 更多频道 joins my channels, and the tabs once it closes
        tapText(main.findViewById(R.id.main_content), "栏目");
        View manager = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tapText(manager, "栏目");
        tapText(manager, "投票");
        settle();
        tapText(manager, "关闭");
        waitFor("the new channel", () -> pager.getAdapter().getCount() == 4);
        assertEquals("投票", pager.getAdapter().getPageTitle(3));
    }

    @SuppressWarnings("unchecked")
    /** The plot tab's forum page, reached as the user reaches it (小区 tab → 论坛), with its topics loaded. */
    static View forum(MainActivity_v4 main) {
        tap(tab(main, "plot"));
        waitFor("the plot pages", () -> main.findViewById(R.id.plot_nav_vp) != null);
        ViewPager vp = main.findViewById(R.id.plot_nav_vp);
        waitFor("the plot pages", () -> vp.getAdapter() != null && vp.getAdapter().getCount() > 1);
        tapText(main.getWindow().getDecorView(), "论坛");
        assertEquals(1, vp.getCurrentItem());
        View forumView = ((android.support.v4.app.FragmentPagerAdapter) vp.getAdapter()).getItem(1).getView();
        slidIn(forumView);
        ListView topics = list(forumView, R.id.refresh_list_view);
        waitFor("the forum", () -> topics.getAdapter() != null && topics.getAdapter().getCount() > 0);
        return forumView;
    }

    /** The plot's forum (小区 tab, 论坛) lists the plot's topics; a topic opens its page; the older forum screens show a topic with its replies, paged by five. */
    @Test
    public void plotForumTopicsAndReplies() throws Exception {
        MainActivity_v4 main = startApp();
        login("13800138000");
        ListView forum = list(forum(main), R.id.refresh_list_view);
        List<String> rows = rowTexts(forum);
        assertTrue(rows.toString(), rows.contains("二手婴儿车转让") && !rows.contains("电梯维修通知讨论"));
        long newest = 0;
        for (JsonObject t : PlotServer.table("topics")) if (t.get("plotid").getAsLong() == 77175) newest = Math.max(newest, t.get("id").getAsLong());
        tapRow(forum, 0);
        assertEquals("file:///android_asset/ssll-web/topic.html?id=" + newest, next(main).getStringExtra("url"));

        // the older forum screens: the plot's topic list → a topic with its replies
        Intent it = new Intent(main, cn.torritra.plotwiki.ui.activity.communications.PlotTopicsActivity.class);
        it.putExtra("plotId", 77175L);
        it.putExtra("plotName", "八里庄小区");
        Activity plotTopics = open(cn.torritra.plotwiki.ui.activity.communications.PlotTopicsActivity.class, it);
        ListView pl = list(plotTopics.getWindow().getDecorView(), R.id.lv_topics);
        waitFor("the plot topics", () -> rowTexts(pl).contains("周末小区广场有跳蚤市场吗？"));
        tap(shownRow(pl, "周末小区广场有跳蚤市场吗？"));
        Activity replies = open(cn.torritra.plotwiki.ui.activity.communications.TopicRepliesActivity.class, next(plotTopics));
        assertEquals(7001L, replies.getIntent().getLongExtra("id", 0));
        View root = replies.getWindow().getDecorView();
        waitFor("the topic", () -> texts(root).contains("周末小区广场有跳蚤市场吗？"));
        waitFor("its replies", () -> rowTexts((ListView) replies.findViewById(R.id.lv_replies_topic)).contains("应该是九点开始"));
        tap(root.findViewById(R.id.tv_plotname_topic));
        Intent back = next(replies);
        assertEquals(77175L, back.getLongExtra("plotId", 0));
    }

    /** Posting a topic from the forum with two pictures (image selector → upload → post); the server keeps the pictures and serves them back; the forum shows it. An empty post is refused on the screen. */
    @Test
    public void postTopicWithPictures() throws Exception {
        MainActivity_v4 main = startApp();
        login("zhangayi");
        View forumView = forum(main);
        ListView forum = list(forumView, R.id.refresh_list_view);
        tap(forumView.findViewById(R.id.plot_add_topic));
        Intent it = next(main);
        Activity editor = open(cn.torritra.plotwiki.ui.activity.atom.AtomEditorActivity.class, it);
        tap(editor.findViewById(R.id.publish));
        assertEquals("标题或内容不能为空", toast());

        type(editor.findViewById(R.id.title), "楼道灯坏了");
        type(editor.findViewById(R.id.content), "5号楼2单元楼道灯不亮了，请物业看看。");
        tap(editor.findViewById(R.id.picture_select));
        tapMenu("拍照/相册");
        Intent pick = next(editor);
        assertEquals("com.multi_image_selector.MultiImageSelectorActivity", pick.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture("a.png", 0xffff0000));
        paths.add(picture("b.png", 0xff00ff00));
        Shadows.shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        tap(editor.findViewById(R.id.publish));
        waitFor("the post on the server", () -> !topicsTitled("楼道灯坏了").isEmpty());
        JsonObject t = topicsTitled("楼道灯坏了").get(0);
        assertEquals("2", t.get("userid").getAsString());
        assertEquals(2, t.getAsJsonArray("imgs").size());
        for (int i = 0; i < 2; i++) assertNotNull(PlotServer.uploaded(t.getAsJsonArray("imgs").get(i).getAsString()));
        waitFor("the editor to close", editor::isFinishing);
        // back in the forum (the main screen starts again): it reloads and shows the new topic first
        android.app.Instrumentation ins = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        ins.callActivityOnPause(main);
        ins.callActivityOnStop(main);
        ins.callActivityOnRestart(main);
        ins.callActivityOnStart(main);
        ins.callActivityOnResume(main);
        waitFor("the new topic in the forum", () -> rowTexts(forum).contains("楼道灯坏了"));
    }

    /** Taps the item of the menu (a dialog's or a popup's list) that shows this text. */
    static void tapMenu(String text) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("no menu shown", d);
        tap(shownRow(find(d.getWindow().getDecorView(), ListView.class), text));
    }

    /** The forum's editor, reached as the user reaches it (plot tab → 论坛 → +), signed in. */
    static Activity editorFromForum(MainActivity_v4 main) {
        tap(forum(main).findViewById(R.id.plot_add_topic));
        return open(cn.torritra.plotwiki.ui.activity.atom.AtomEditorActivity.class, next(main));
    }

    /** The list of the popup window an activity shows in this field. */
    static ListView popupList(Activity a, String field) throws Exception {
        android.widget.PopupWindow popup = (android.widget.PopupWindow) field(a, field);
        assertTrue(field + " is showing", popup.isShowing());
        return find(popup.getContentView(), ListView.class);
    }

    /** A vote from the editor's menu: title, options, end date picked on the date screen, explanation; checks on the way; the server stores it as a vote topic. */
    @Test
    public void postVote() throws Exception {
        MainActivity_v4 main = startApp();
        login("13800138000");
        Activity editor = editorFromForum(main);
        tap(editor.findViewById(R.id.extras));
        tapRow(popupList(editor, "selectPopupWindow"), 0);
        Intent it = next(editor);
        Activity vote = open(cn.torritra.plotwiki.ui.activity.atom.VoteActivity.class, it);
        tap(vote.findViewById(R.id.publish));
        assertEquals("请填写投票标题", toast());
        type(vote.findViewById(R.id.title), "周末电影放映选片");
        ViewGroup options = vote.findViewById(R.id.option_group);
        tap(vote.findViewById(R.id.publish));
        assertEquals("请填写投票选项内容", toast());
        String[] names = {"流浪地球", "长津湖", "你好李焕英"};
        while (options.getChildCount() < names.length * 2 - 1) tap(vote.findViewById(R.id.add));
        for (int i = 0; i < names.length; i++) {
            type(options.getChildAt(i * 2).findViewById(R.id.option_content), names[i]);
        }
        // the end date: the date screen, three days on
        pickDate(vote, vote.findViewById(R.id.end_time), 3);
        tap(vote.findViewById(R.id.publish));
        assertEquals("请填写投票说明", toast());
        type(vote.findViewById(R.id.vote_explain), "周六晚上小区广场放电影，投票选片。");
        recordVideo(vote);
        tap(vote.findViewById(R.id.publish));
        waitFor("the vote on the server", () -> !topicsTitled("周末电影放映选片").isEmpty());
        JsonObject t = topicsTitled("周末电影放映选片").get(0);
        assertEquals(3, t.get("type").getAsInt());
        assertEquals("[\"流浪地球\",\"长津湖\",\"你好李焕英\"]", t.getAsJsonObject("vote").get("choiceName").toString());
        assertEquals("1", t.get("userid").getAsString());
        assertEquals(java.time.LocalDate.now().plusDays(3).toString(), t.getAsJsonObject("vote").get("endTime").getAsString());
        assertNotNull("the vote's video", PlotServer.uploaded(t.get("video").getAsString()));
    }

    /** The older forum screens: post a topic to a plot (empty refused), it heads the list; reply to a topic (empty refused), the reply shows on the topic's last page. */
    @Test
    public void olderForumPostAndReply() throws Exception {
        startApp();
        login("lishifu");
        Intent it = new Intent(RuntimeEnvironment.getApplication(), cn.torritra.plotwiki.ui.activity.communications.PlotTopicsActivity.class);
        it.putExtra("plotId", 77177L);
        it.putExtra("plotName", "延静里小区");
        Activity plotTopics = open(cn.torritra.plotwiki.ui.activity.communications.PlotTopicsActivity.class, it);
        ListView pl = list(plotTopics.getWindow().getDecorView(), R.id.lv_topics);
        waitFor("the plot topics", () -> rowTexts(pl).contains("求推荐靠谱的家政阿姨"));
        tap(plotTopics.findViewById(R.id.btn_add_topic));
        Intent at = next(plotTopics);
        Activity add = open(cn.torritra.plotwiki.ui.activity.communications.AddTopicActivity.class, at);
        tap(add.findViewById(R.id.headbar_img_right));
        assertEquals("帖子的标题和内容不能为空", toast());
        type(add.findViewById(R.id.et_title), "快递柜满了");
        type(add.findViewById(R.id.et_content), "东门快递柜总是满的\n能不能再加一个？");
        tap(add.findViewById(R.id.headbar_img_right));
        waitFor("the topic on the server", () -> !topicsTitled("快递柜满了").isEmpty());
        JsonObject t = topicsTitled("快递柜满了").get(0);
        assertEquals(77177, t.get("plotid").getAsLong());
        assertEquals("东门快递柜总是满的</br>能不能再加一个？", t.get("content").getAsString());
        waitFor("the result", () -> Shadows.shadowOf(add).getResultIntent() != null);
        Shadows.shadowOf(plotTopics).receiveResult(at, Shadows.shadowOf(add).getResultCode(), Shadows.shadowOf(add).getResultIntent());
        assertEquals("快递柜满了", all(pl.getAdapter().getView(0, null, pl)).get(0));

        // reply to 7005 (its replies in pages of five)
        Activity topic = open(cn.torritra.plotwiki.ui.activity.communications.TopicRepliesActivity.class,
                new Intent().putExtra("id", 7005L).putExtra("type", Constants.FLAG_IS_TOPIC));
        waitFor("the topic", () -> texts(topic.getWindow().getDecorView()).contains("求推荐靠谱的家政阿姨"));
        tap(topic.findViewById(R.id.btn_reply_topic));
        Intent ri = next(topic);
        Activity reply = open(cn.torritra.plotwiki.ui.activity.services.AddReplyActivity.class, ri);
        tap(reply.findViewById(R.id.headbar_img_right));
        assertEquals("提交的内容不能为空", toast());
        type(reply.findViewById(R.id.et_content), "我家阿姨不错，电话私信你。");
        tap(reply.findViewById(R.id.headbar_img_right));
        waitFor("the reply to close", reply::isFinishing);
        boolean stored = false;
        for (JsonObject r : PlotServer.table("replies")) stored |= r.get("topicid").getAsLong() == 7005 && "我家阿姨不错，电话私信你。".equals(r.get("replycontent").getAsString()) && "3".equals(r.get("userid").getAsString());
        assertTrue(stored);
        Shadows.shadowOf(topic).receiveResult(ri, Shadows.shadowOf(reply).getResultCode(), Shadows.shadowOf(reply).getResultIntent());
        ListView replies = topic.findViewById(R.id.lv_replies_topic);
        waitFor("the new reply", () -> rowTexts(replies).contains("我家阿姨不错，电话私信你。"));
    }

    /** My topics (我的 → 我的话题): the signed-in user's own posts only, without the forum's 添加 (it belongs to the plot's forum); one opens in the web page. */
    @Test
    public void myTopics() throws Exception {
        MainActivity_v4 main = startApp();
        login("zhangayi");
        tap(tab(main, "mine"));
        ViewGroup content = main.findViewById(R.id.main_content);
        waitFor("the mine page", () -> texts(content).contains("我的话题"));
        tapText(content, "我的话题");
        Activity mine = open(cn.torritra.plotwiki.ui.activity.user.MyTopicsActivity.class, next(main));
        assertTrue(!mine.findViewById(R.id.btn_add_topic).isShown());
        ListView l = list(mine.getWindow().getDecorView(), R.id.lv_topics);
        waitFor("my topics", () -> rowTexts(l).contains("二手婴儿车转让"));
        List<String> rows = rowTexts(l);
        assertTrue(rows.toString(), rows.contains("周末小区广场有跳蚤市场吗？") && !rows.contains("组织周日亲子徒步活动"));
        tapRow(l, 0);
        Intent w = next(mine);
        assertTrue(w.getStringExtra("url").endsWith("#/topics/" + ((cn.torritra.plotwiki.domain.communicate.Topic) l.getAdapter().getItem(0)).getId()));
    }

    /** Plot notices (list → detail, or the notice's page on the server), hot news (a topic item opens the topic), system notices from 我的 (list → detail). */
    @Test
    public void noticesAndNews() throws Exception {
        MainActivity_v4 main = startApp();
        login("lishifu");
        Activity notices = open(cn.torritra.plotwiki.ui.activity.discovery.NoticeActivity.class, new Intent());
        ListView nl = notices.findViewById(R.id.listView_notices);
        waitFor("the notices", () -> rowTexts(nl).contains("停水通知"));
        List<String> rows = rowTexts(nl);
        assertTrue(rows.toString(), rows.contains("社区义诊活动") && !rows.contains("电梯年检公告"));
        tap(shownRow(nl, "关于小区冬季供暖的通知"));
        Activity detail = open(cn.torritra.plotwiki.ui.activity.discovery.NoticeDetailActivity.class, next(notices));
        waitFor("the notice", () -> texts(detail.getWindow().getDecorView()).contains("关于小区冬季供暖的通知"));
        // a notice of type 2 opens its page, which the server serves
        tap(shownRow(nl, "停水通知"));
        String page = next(notices).getStringExtra("url");
        assertEquals(PlotServer.get().baseUrl() + "web/notice/9002", page);
        try (java.io.InputStream in = new java.net.URL(page).openStream()) {
            assertTrue(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("12月20日9:00-15:00因管道检修停水"));
        }

        Activity hot = open(cn.torritra.plotwiki.ui.activity.discovery.HotPointActivity.class, new Intent());
        ListView hl = list(hot.getWindow().getDecorView(), R.id.lv_news_system_notice);
        waitFor("the news", () -> rowTexts(hl).contains("小区停车位收费投票"));
        assertTrue(!rowTexts(hl).contains("望京花园完成绿化改造"));
        tap(shownRow(hl, "小区停车位收费投票"));
        Activity topic = open(cn.torritra.plotwiki.ui.activity.communications.TopicRepliesActivity.class, next(hot));
        waitFor("the topic", () -> texts(topic.getWindow().getDecorView()).contains("小区停车位收费投票"));

        tap(tab(main, "mine"));
        ViewGroup content = main.findViewById(R.id.main_content);
        waitFor("the mine page", () -> texts(content).contains("系统通知"));
        tapText(content, "系统通知");
        Activity sys = open(cn.torritra.plotwiki.ui.activity.user.MineSystemNoticActivity.class, next(main));
        ListView sl = sys.findViewById(R.id.list_systemnotice);
        waitFor("the system notices", () -> rowTexts(sl).contains("系统通知:系统将于12月25日凌晨维护一小时。"));
        tap(shownRow(sl, "系统通知:系统将于12月25日凌晨维护一小时。"));
        Activity sd = open(cn.torritra.plotwiki.ui.activity.user.SystemNoticeDetialActivity.class, next(sys));
        assertTrue(texts(sd.getWindow().getDecorView()).contains("系统将于12月25日凌晨维护一小时。"));
    }

    /** The tools open their outside pages in the web screen; a shake from the accelerometer shows on the shake screen. */
    @Test
    public void toolsAndShake() throws Exception {
        Activity tools = open(cn.torritra.plotwiki.ui.activity.discovery.ToolsActivity.class, new Intent());
        tap(tools.findViewById(R.id.tools_weather));
        Intent w = next(tools);
        assertEquals("cn.torritra.plotwiki.ui.activity.other.WebViewActivity", w.getComponent().getClassName());
        assertEquals("http://m.weather.com.cn/mweather/101010100.shtml", w.getStringExtra("url"));
        assertEquals("天气预报", w.getStringExtra("title"));
        tap(tools.findViewById(R.id.tools_express));
        assertEquals("http://m.kuaidi100.com/", next(tools).getStringExtra("url"));

        android.hardware.SensorManager sm = (android.hardware.SensorManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE);
        android.hardware.Sensor acc = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER);
        Shadows.shadowOf(sm).addSensor(acc);
        Activity shake = open(cn.torritra.plotwiki.ui.activity.discovery.ShakeActivity.class, new Intent());
        android.widget.TextView tv = shake.findViewById(R.id.shake_text);
        String before = tv.getText().toString();
        float[][] moves = {{0f, 0f, 9.8f}, {0.1f, 0f, 9.8f}, {40f, 30f, 9.8f}};
        for (int i = 0; i < moves.length; i++) {
            android.hardware.SensorEvent e = org.robolectric.shadows.SensorEventBuilder.newBuilder(acc, moves[i]).build();
            Shadows.shadowOf(sm).sendSensorEventToListeners(e);
            if (i == 1) assertEquals(before, tv.getText().toString()); // a small move is no shake
            Thread.sleep(100);
        }
        see(tv);
        assertEquals("摇一摇成功啦！", tv.getText().toString());
        assertTrue(!Shadows.shadowOf(sm).hasListener((android.hardware.SensorEventListener) field(shake, "mShake")));
    }

    /** Picks a date on the date screen the activity opens next (days from now) and hands it back. */
    static void pickDate(Activity a, View field, int days) {
        tap(field);
        Intent dt = next(a);
        Activity date = open(cn.torritra.plotwiki.ui.activity.atom.DateTimeActivity.class, dt);
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DAY_OF_MONTH, days);
        android.widget.DatePicker picker = date.findViewById(R.id.date_picker);
        see(picker);
        picker.updateDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DAY_OF_MONTH));
        tap(date.findViewById(R.id.headbar_line));
        Shadows.shadowOf(a).receiveResult(dt, Shadows.shadowOf(date).getResultCode(), Shadows.shadowOf(date).getResultIntent());
    }

    /** An event from the editor's menu: focus picture, start / sign-up deadline / end dates, type, place, cost, sign-up fields; the dates' order is checked; the server keeps the event and its picture. */
    @Test
    public void postEvent() throws Exception {
        MainActivity_v4 main = startApp();
        login("zhangayi");
        Activity editor = editorFromForum(main);
        tap(editor.findViewById(R.id.extras));
        tapRow(popupList(editor, "selectPopupWindow"), 1);
        Activity ev = open(cn.torritra.plotwiki.ui.activity.atom.ActivityActivity.class, next(editor));
        tap(ev.findViewById(R.id.publish));
        assertEquals("请填写活动标题", toast());
        type(ev.findViewById(R.id.title), "元旦联欢会");
        tap(ev.findViewById(R.id.publish));
        assertEquals("请选择活动焦点图", toast());
        tap(ev.findViewById(R.id.upload_image));
        Intent pick = next(ev);
        ArrayList<String> focus = new ArrayList<>();
        // the picture file is written after the screen has shown it: Robolectric's ImageView.setImageURI on an
        // existing file needs java.io opened to reflection (not in the test JVM's arguments)
        focus.add(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "focus.png").getAbsolutePath());
        Shadows.shadowOf(ev).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", focus));
        picture("focus.png", 0xff0000ff);
        pickDate(ev, ev.findViewById(R.id.start_time_layout), 3);
        pickDate(ev, ev.findViewById(R.id.end_time_layout), 5);
        pickDate(ev, ev.findViewById(R.id.apply_abort_layout), 6);
        tap(ev.findViewById(R.id.publish));
        assertEquals("结束时间不能早于截止时间", toast());
        pickDate(ev, ev.findViewById(R.id.apply_abort_layout), 4);
        tap(ev.findViewById(R.id.activity_type_layout));
        tapRow(popupList(ev, "activityTypePopup"), 0);
        type(ev.findViewById(R.id.activity_address), "小区会所二楼");
        type(ev.findViewById(R.id.average_cost), "0");
        tap(ev.findViewById(R.id.apply_information_layout));
        tapRow(popupList(ev, "applyInformationPopup"), 0);
        type(ev.findViewById(R.id.vote_explain), "欢迎邻居们带节目来。");
        recordVideo(ev);
        tap(ev.findViewById(R.id.publish));
        waitFor("the event on the server", () -> !topicsTitled("元旦联欢会").isEmpty());
        JsonObject t = topicsTitled("元旦联欢会").get(0);
        assertEquals(1, t.get("type").getAsInt());
        assertEquals("小区会所二楼", t.getAsJsonObject("activity").get("address").getAsString());
        assertNotNull(PlotServer.uploaded(t.getAsJsonObject("activity").get("image").getAsString()));
        assertNotNull("the event's video", PlotServer.uploaded(t.get("video").getAsString()));
    }
}
