/*
 * Runs MainActivity end to end against a StoreServer loaded with StoreTestSupport's default data,
 * at 360x640 dp with native graphics so views really draw. It checks that the welcome layout shows
 * first and is gone after the data loads and six seconds of looper time. It then finds the home
 * ListView, prints each visible row with its texts, and checks that the first loaded theme's name
 * is among them. Finally it writes a PNG of the whole window, and always tears down the activity
 * and server in finally.
 */
package com.quadetia.themestore;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quadetia.themestore.data.DataPool;
import com.quadetia.themestore.server.StoreServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: the launcher against the stand-in store server; prints the home list and
 * saves target/start-home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartTest {

    @Test
    public void startShowsWelcomeThenOnlineHome() throws Exception {
        StoreServer server = StoreTestSupport.startServer(StoreTestSupport.defaultData());
        // visible() attaches the window, so views get laid out and the decor has a size to draw.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        try {
            MainActivity activity = controller.get();
            assertNotNull("welcome shows", activity.findViewById(R.id.skip_layout));
            // Waits until DataPool holds both the welcome entries and the getThemeInfos(200) list
            // before moving the clock.
            StoreTestSupport.waitFor(() -> DataPool.getInstance().getWelcomes() != null
                    && DataPool.getInstance().getThemeInfos(200) != null);
            // Six seconds of looper time lets the welcome screen's timed work run and remove
            // skip_layout.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertNull("welcome gone", activity.findViewById(R.id.skip_layout));
            // Each round moves the looper 20 ms and sleeps 10 ms of real time, so work on other
            // threads can finish and post results; 100 rounds give 2 s of looper time and about 1
            // s of wall time.
            for (int i = 0; i < 100; i++) { // images arrive, rows lay out
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(10);
            }
            View decor = activity.getWindow().getDecorView();
            ListView list = find(decor, ListView.class);
            assertNotNull(list);
            System.out.println("Home list (" + list.getAdapter().getCount() + " rows, "
                    + DataPool.getInstance().getThemeInfos(200).size() + " themes loaded), rows on screen:");
            StringBuilder shown = new StringBuilder();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // Each line holds the row's adapter position, its class name, then " | text" for
                // every visible text inside it.
                String line = (list.getFirstVisiblePosition() + i) + " " + row.getClass().getSimpleName()
                        + texts(row, new StringBuilder());
                System.out.println("  " + line);
                shown.append(line).append('\n');
            }
            String firstTheme = DataPool.getInstance().getThemeInfos(200).get(0).waresname;
            // texts() puts " | " before each text, so this matches a text that starts with the
            // first theme's name.
            assertTrue(shown.toString(), shown.indexOf(" | " + firstTheme) >= 0);
            // The bitmap takes the decor's current size, which is nonzero only because the window
            // is visible and laid out at the configured qualifier.
            Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(shot));
            File png = new File("target/start-home.png");
            // Creates target relative to the working directory if it is missing, so the file can
            // be written.
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            // Runs even when an assertion fails, so neither the activity nor the server outlives
            // the test.
            controller.pause().stop().destroy();
            server.stop();
        }
    }

    /**
     * Depth-first search that checks v before its children and returns the first view of the given
     * type, or null if none matches.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static StringBuilder texts(View v, StringBuilder sb) {
        // Keeps only TextViews with text that are shown, meaning they and all their ancestors are
        // visible; other ViewGroups are searched recursively and appended in child order.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.isShown()) {
            sb.append(" | ").append(((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
        return sb;
    }
}
