package cn.torritra.plotwiki;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.torritra.plotwiki.ui.activity.MainActivity_v4;
import cn.torritra.plotwiki.ui.activity.guide.WelcomeActivity;
import plotserver.PlotServer;

@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
/** Shared steps for the tests: the replacement server, waiting on the app's threads, the app's own start. */
public abstract class AppTest {

    @BeforeClass
    public static void server() {
        PlotServer.start();
    }

    /** Robolectric's ActivityThread has no system context until asked; LocalActivityManager (the plot tab's phone page) needs one. */
    @Before
    public void systemContext() {
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getSystemContext();
    }

    /** Runs the main looper, its clock going on with real time, until the condition holds (HTTP replies arrive on other threads). */
    public static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        ShadowLooper.idleMainLooper();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /** Launcher → the intent it starts next (WelcomeActivity polls until login and logo are done). */
    public static MainActivity_v4 startApp() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        waitFor("the welcome screen to start the main screen", () ->
                (next[0] = Shadows.shadowOf(welcome).getNextStartedActivity()) != null);
        MainActivity_v4 main = Robolectric.buildActivity(MainActivity_v4.class, next[0]).setup().get();
        ViewGroup tabs = main.findViewById(R.id.main_tabs);
        waitFor("the module tabs", () -> tabs.getChildCount() > 0);
        return main;
    }

    /** The visible texts of a view tree, in order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    public static void screenshot(Activity a, String file) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
