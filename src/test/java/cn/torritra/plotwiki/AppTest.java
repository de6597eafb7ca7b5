package cn.torritra.plotwiki;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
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
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

    /** Runs the main looper, its clock going on with real time, until the condition holds (HTTP replies arrive on other threads);
     *  a condition that throws an AssertionError is asked again until the time limit, which reports the last one. */
    public static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        ShadowLooper.idleMainLooper();
        for (AssertionError last = null; ; ) {
            try {
                if (done.getAsBoolean()) return;
                last = null;
            } catch (AssertionError e) {
                last = e;
            }
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what + (last == null ? "" : ": " + last.getMessage()), last);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /** The splash of the last start. */
    static Activity welcome;
    /** The last main screen that startApp built, to build it again as a turn of the device does. */
    static org.robolectric.android.controller.ActivityController<MainActivity_v4> mainController;

    /** Launcher → the intent it starts next (WelcomeActivity polls until login and logo are done). */
    public static MainActivity_v4 startApp() {
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        waitFor("the welcome screen to start the main screen", () ->
                (next[0] = Shadows.shadowOf(welcome).getNextStartedActivity()) != null);
        mainController = Robolectric.buildActivity(MainActivity_v4.class, next[0]).setup();
        MainActivity_v4 main = mainController.get();
        ViewGroup tabs = main.findViewById(R.id.main_tabs);
        waitFor("the module tabs", () -> tabs.getChildCount() > 0);
        return main;
    }

    /**
     * What a user sees of a control: it is shown, scrolled into its window where a scrolling parent holds it, and has
     * room there (at least 16 px each way, or all of itself where it is smaller). A user waits for a slide to settle:
     * the screen is drawn frame by frame meanwhile, up to two seconds. Answers the part seen, in window pixels.
     */
    public static Rect see(View v) {
        Rect seen = new Rect();
        long end = SystemClock.uptimeMillis() + 2000;
        while (true) {
            if (v.isShown()) {
                v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
                ShadowLooper.idleMainLooper();
                if (v.getGlobalVisibleRect(seen) && !seen.isEmpty()
                        && seen.width() >= Math.min(16, v.getWidth()) && seen.height() >= Math.min(16, v.getHeight())) {
                    return seen;
                }
            }
            assertTrue(name(v) + (v.isShown() ? " has no room in its window: " + v.getWidth() + "x" + v.getHeight()
                    + " seen " + seen : " is not shown"), SystemClock.uptimeMillis() < end);
            frame();
        }
    }

    /** A frame of the display: 16 ms pass and every window is drawn (Robolectric draws none; a pager's slide moves as it is drawn). */
    public static void frame() {
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
    }

    /** Waits, frame by frame, for a pager's slide to end: its scroll stands at its current page. */
    public static void settled(ViewPager pager) {
        waitFor("the pager to settle", () -> {
            frame();
            return pager.getScrollX() == pager.getCurrentItem() * pager.getWidth();
        });
    }

    /** Waits, frame by frame, for a pager's page to finish sliding into place at the window's left edge. */
    public static void slidIn(View page) {
        int[] at = new int[2];
        waitFor("the page to slide in", () -> {
            frame();
            page.getLocationInWindow(at);
            return at[0] == 0;
        });
    }

    /** A user's tap: a touch, down and up, at the middle of what is seen of the control, given to its window; then what it starts. */
    public static void tap(View v) {
        Rect seen = see(v);
        View root = v.getRootView();
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, seen.exactCenterX(), seen.exactCenterY(), 0);
        MotionEvent up = MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, seen.exactCenterX(), seen.exactCenterY(), 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        // a list's item click follows its row's pressed state
        ShadowLooper.idleMainLooper(100 + ViewConfiguration.getPressedStateDuration(), TimeUnit.MILLISECONDS);
    }

    /** Taps the shown view whose text is this one. */
    public static void tapText(View root, String text) {
        View v = shownText(root, text);
        assertNotNull("no view shows " + text, v);
        tap(v);
    }

    /** Scrolls a list to a row as a user would, then taps the row. */
    public static void tapRow(AdapterView<?> list, int position) {
        see(list);
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            if (list instanceof AbsListView) ((AbsListView) list).setSelection(position);
            else list.setSelection(position);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position + " of " + name(list) + " is not laid out", row);
        tap(row);
    }

    /** Sets the text of a field the user can see. */
    public static void type(TextView field, String text) {
        see(field);
        field.setText(text);
    }

    /** The first shown view with this id. */
    public static View shown(View v, int id) {
        if (!v.isShown()) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = shown(((ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The first view of this class in the tree. */
    public static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = find(((ViewGroup) v).getChildAt(i), cls);
                if (f != null) return f;
            }
        }
        return null;
    }

    static View shownText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = shownText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    static String name(View v) {
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        try {
            return v.getResources().getResourceEntryName(v.getId()) + text;
        } catch (RuntimeException noId) {
            return v.getClass().getSimpleName() + text;
        }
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
