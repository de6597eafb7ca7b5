package cn.torritra.plotwiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import cn.torritra.plotwiki.ui.activity.MainActivity_v4;

/**
 * The start: launcher → MainActivity_v4 with the tabs of the server's modules; each tab shows its page.
 * Also the README's start command: it prints the visible texts and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void launcherReachesMainScreenWithItsTabs() throws Exception {
        MainActivity_v4 main = startApp();
        // the splash (the boot advertisement, or the logo before one is kept) fills the screen
        View logo = welcome.findViewById(R.id.iv_welcome_logo), screen = welcome.findViewById(android.R.id.content);
        assertEquals(screen.getWidth() + "x" + screen.getHeight(), logo.getWidth() + "x" + logo.getHeight());
        ViewGroup tabs = main.findViewById(R.id.main_tabs);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) names.add(((TextView) tabs.getChildAt(i)).getText().toString());
        assertEquals(5, names.size());
        ViewGroup content = main.findViewById(R.id.main_content);
        for (int i = tabs.getChildCount() - 1; i >= 0; i--) {
            tap(tabs.getChildAt(i));
            waitFor("the page of tab " + names.get(i), () -> !texts(content).isEmpty());
            System.out.println("== tab " + names.get(i) + ": " + texts(content));
        }
        assertNotNull(main.findViewById(R.id.mainpage_header_addr));
        System.out.println("== screen: " + texts(main.getWindow().getDecorView()));
        screenshot(main, "target/start.png");
    }
}
