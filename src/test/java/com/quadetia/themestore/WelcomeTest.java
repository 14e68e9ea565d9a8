/*
 * Robolectric tests of the launcher's welcome screen. Each test serves store data, with its own
 * welcome entries when some are given, and starts MainActivity while the store's background
 * threads are held. It then checks what the screen shows, how long it stays, and what skip and
 * click log and start. When no entry applies, the splash ad takes the entry's place. Timing is
 * checked by moving the paused main Looper forward from the recorded shownAt or arrivedAt clock.
 * finish() runs after every test and also inside clickWelcome, so one test can launch several
 * times.
 */
package com.quadetia.themestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.main.ads.MainSDK;
import com.main.ads.ad.SplashAdView;
import com.quadetia.themestore.conn.behavior.BehaviorEx;
import com.quadetia.themestore.conn.behavior.BehaviorLogManager;
import com.quadetia.themestore.data.DataPool;
import com.quadetia.themestore.data.ThemeInfo;
import com.quadetia.themestore.manager.ThemeManager;
import com.quadetia.themestore.server.StoreServer;
import com.quadetia.themestore.utils.AsynTaskManager;
import com.quadetia.themestore.utils.Utils;
import com.quadetia.themestore.view.H5Activity;
import com.quadetia.themestore.view.SearchResultActivity;
import com.quadetia.themestore.view.WelcomeView;
import com.quadetia.themestore.view.theme.ThemeDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/** The welcome screen, its skip, its click and its splash ad, and their rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WelcomeTest {

    private StoreServer server;
    private ActivityController<MainActivity> controller;
    /** The clock when the screen was up and when the welcome entries had arrived. */
    private long shownAt;
    /**
     * Entry timeouts are measured from arrivedAt. The splash ad's timing is measured from shownAt.
     */
    private long arrivedAt;

    @After
    public void finish() {
        // Pauses, stops and destroys the Activity in that order so it runs its full teardown.
        // Setting the fields to null lets clickWelcome call finish and then serve and start again.
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Serves the default data, its welcome entries replaced when some are given. */
    private void serve(JSONObject... welcomes) throws Exception {
        // Reads a fresh copy for every call, so put() here never changes another test's data.
        JSONObject data = StoreTestSupport.defaultData();
        // With no arguments, the default file's own welcome entries are kept.
        if (welcomes.length > 0) {
            data.put("welcomes", new JSONArray(Arrays.asList(welcomes)));
        }
        server = StoreTestSupport.startServer(data);
    }

    /**
     * Starts the launcher and runs until the welcome entries have arrived. The store's background
     * threads (4) are held until the screen is up, so that answers land on a shown welcome.
     */
    private MainActivity start() throws Exception {
        // All four tasks wait on this one latch. They fill the pool, so loads queued while the
        // Activity is set up wait behind them.
        CountDownLatch hold = new CountDownLatch(1);
        for (int i = 0; i < 4; i++) {
            AsynTaskManager.execute(() -> {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag instead of swallowing it.
                    Thread.currentThread().interrupt();
                }
            });
        }
        // setup() runs create, start and resume, and visible() attaches the window, so
        // findViewById reaches the welcome view.
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        // Read before the latch is released, so shownAt is always earlier than any server answer.
        shownAt = SystemClock.uptimeMillis();
        hold.countDown();
        // The welcome entries start as null because startServer cleared them, so this waits for
        // this server's answer.
        StoreTestSupport.waitFor(() -> DataPool.getInstance().getWelcomes() != null);
        arrivedAt = SystemClock.uptimeMillis();
        return controller.get();
    }

    /**
     * Builds one welcome entry in the server's JSON form with a fixed test image path under the
     * {server} placeholder. eventData must be valid JSON or the JSONObject constructor throws.
     */
    private static JSONObject entry(String title, String start, String end, int timeout, int event,
                                    String eventData) throws Exception {
        return new JSONObject().put("title", title).put("show_time_start", start).put("show_time_end", end)
                .put("timeout", timeout).put("imgurl", "{server}img/ffffff_36x64.png")
                .put("event", event).put("event_data", new JSONObject(eventData));
    }

    private static JSONObject allDay(String title, int event, String eventData) throws Exception {
        // The window covers the whole day and the timeout is 3, so the entry is current whatever
        // the clock says.
        return entry(title, "00:00:00", "23:59:59", 3, event, eventData);
    }

    /** Runs the main Looper until ms after since (running frames move the clock a little). */
    private static void at(long since, long ms) {
        // Idles for the time left until since + ms. For example, with since 1000, ms 2800 and the
        // clock at 1200, it idles 2600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(since + ms - SystemClock.uptimeMillis()));
    }

    private static boolean welcomeShowing(Activity a) {
        // Treats the skip layout's absence from the Activity's views as the welcome having been
        // removed.
        return a.findViewById(R.id.skip_layout) != null;
    }

    private static WelcomeView welcomeView(Activity a) {
        // Scans only the direct children of the content frame. It returns the first WelcomeView,
        // or null when there is none.
        ViewGroup content = a.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof WelcomeView) {
                return (WelcomeView) content.getChildAt(i);
            }
        }
        return null;
    }

    private static int color(ImageView v) {
        // Reads the top-left pixel. The drawable must be a BitmapDrawable or the cast throws.
        return ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(0, 0);
    }

    private static BehaviorEx lastBehavior() {
        // Returns the most recently logged behavior. It throws when nothing has been logged.
        ArrayList<BehaviorEx> all = BehaviorLogManager.getInstance().getBehaviors();
        return all.get(all.size() - 1);
    }

    /** Launches with one entry, clicks the welcome; the Activity the click started, or null. */
    private Intent clickWelcome(JSONObject entry) throws Exception {
        serve(entry);
        MainActivity a = start();
        welcomeView(a).performClick();
        // getNextStartedActivity removes the intent it returns. It returns null when the click
        // started nothing.
        Intent started = shadowOf(a).getNextStartedActivity();
        BehaviorEx logged = lastBehavior();
        // A welcome click logs type 1, with data that begins with the entry's title and a comma.
        assertEquals(1, logged.type);
        assertTrue(logged.data, logged.data.startsWith(entry.getString("title") + ","));
        // Lets the posted dismissal run before the test checks that the welcome is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(welcomeShowing(a));
        // Tears down here so the next clickWelcome in the same test can serve and start from
        // scratch.
        finish();
        return started;
    }

    @Test
    public void welcomeShowsLogoVersionAndEntryImageUntilItsTimeout() throws Exception {
        serve();
        MainActivity a = start();
        ImageView logo = a.findViewById(R.id.logo_icon);
        assertEquals(0xFF43A047, color(logo)); // ts_welcome_logo_normal
        assertEquals("Version V1.0.0", ((TextView) a.findViewById(R.id.version_text)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.skip_layout).getVisibility());
        ImageView image = a.findViewById(R.id.welcome_ad);
        // The image arrives after the entries do, so the test waits for the drawable separately.
        StoreTestSupport.waitFor(() -> image.getDrawable() != null);
        assertEquals(0xFF81C784, color(image)); // as the server drew it
        String url = DataPool.getInstance().getWelcomes().get(0).imgurl;
        // The downloaded image is cached under files/cache, named by the MD5 of its full URL with
        // a .jpg suffix.
        assertTrue(new File(a.getFilesDir(), "cache/" + Utils.getMd5(url) + ".jpg").exists());
        // The welcome must still be up 2.8 s after the entries arrived and gone by 3.1 s.
        at(arrivedAt, 2800);
        assertTrue(welcomeShowing(a));
        at(arrivedAt, 3100);
        assertFalse(welcomeShowing(a));
    }

    @Test
    public void logoFollowsTheShippedChannel() throws Exception {
        // Sets the CHANNEL meta-data before launch, so the logo is chosen from it when the screen
        // starts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.quadetia.themestore")
                .applicationInfo.metaData.putString("CHANNEL", "sharp_taiwan");
        serve();
        ImageView logo = start().findViewById(R.id.logo_icon);
        assertEquals(0xFFE53935, color(logo)); // ts_welcome_logo_sharp
    }

    @Test
    public void cachedImageIsShownWithoutDownload() throws Exception {
        // The server does not serve this URL, so only a cached file can supply the picture.
        JSONObject e = allDay("Cached", 0, "{}").put("imgurl", "{server}img/not-served");
        serve(e);
        // The cache key uses the URL with {server} already replaced by the base URL.
        String url = server.getBaseUrl() + "img/not-served";
        File cached = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cache/" + Utils.getMd5(url) + ".jpg");
        cached.getParentFile().mkdirs();
        // Copies the logo resource into the cache, so the expected pixel below comes from this
        // file and not from any download.
        Files.copy(Paths.get("src/main/res/drawable/ts_welcome_logo.png"), cached.toPath());
        ImageView image = start().findViewById(R.id.welcome_ad);
        assertEquals(0xFF1E88E5, color(image));
    }

    @Test
    public void skipLogsTitleAndTimeThenDismissesAtOnce() throws Exception {
        serve();
        MainActivity a = start();
        a.findViewById(R.id.skip_layout).performClick();
        BehaviorEx logged = lastBehavior();
        assertEquals(2, logged.type);
        // Skip logs type 2 with the shown entry's title, a comma and a number. The default data's
        // current entry is titled Spring, as this match requires.
        assertTrue(logged.data, logged.data.matches("Spring,\\d+"));
        // The dismissal is posted, so it needs one idle before the welcome is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(welcomeShowing(a));
    }

    @Test
    public void welcomeClickOpensItsPage() throws Exception {
        Intent h5 = clickWelcome(allDay("Spring", 1, "{\"url\":\"{server}h5/spring\"}"));
        assertEquals(H5Activity.class.getName(), h5.getComponent().getClassName());
        assertTrue(h5.getStringExtra("url").matches("http://127\\.0\\.0\\.1:\\d+/h5/spring"));
        assertEquals("Spring", h5.getStringExtra("title"));
    }

    @Test
    public void eachEventBranchOpensItsTarget() throws Exception {
        // Event 2 with an installed package starts that package's launch Activity with
        // FLAG_ACTIVITY_NEW_TASK.
        Intent app = clickWelcome(allDay("App", 2, "{\"packagename\":\"com.quadetia.themestore\"}"));
        assertEquals(MainActivity.class.getName(), app.getComponent().getClassName());
        assertTrue((app.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // When the package is not installed, nothing starts. clickWelcome still checks that the
        // click was logged and the welcome dismissed.
        assertNull(clickWelcome(allDay("Gone", 2, "{\"packagename\":\"com.example.not.installed\"}")));
        // Album mode maps mtype 0 to mode 3 and mtype 1 to mode 4. The type is 3200, and the code
        // and title are passed through.
        for (int mtype = 0; mtype <= 1; mtype++) {
            Intent album = clickWelcome(allDay("Album", 3, "{\"mode\":\"album\",\"mtype\":" + mtype + ",\"code\":\"a7\"}"));
            assertEquals(SearchResultActivity.class.getName(), album.getComponent().getClassName());
            assertEquals(mtype == 0 ? 3 : 4, album.getIntExtra("mode", -1));
            assertEquals(3200, album.getIntExtra("type", -1));
            assertEquals("a7", album.getStringExtra("code"));
            assertEquals("Album", album.getStringExtra("title"));
        }
        // Event 3 with no event_data at all starts nothing.
        JSONObject bare = allDay("Bare", 3, "{}");
        bare.remove("event_data");
        assertNull(clickWelcome(bare));
        // Detail mode opens ThemeDetailActivity with a ThemeInfo whose uid is the given code.
        Intent detail = clickWelcome(allDay("Detail", 3, "{\"mode\":\"detail\",\"code\":\"t05\"}"));
        assertEquals(ThemeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("t05", ((ThemeInfo) detail.getSerializableExtra(ThemeManager.EXTRA_THEME_INFO)).uid);
    }

    @Test
    public void firstEntryWhoseWindowHoldsNowIsShown() throws Exception {
        // Puts the Elsewhen window in the other half of the day from now, so that entry is out of
        // window. Now must then win over AlsoNow by list order.
        boolean morning = LocalTime.now().getHour() < 12;
        String start = morning ? "13:00:00" : "01:00:00";
        String end = morning ? "14:00:00" : "02:00:00";
        serve(entry("Elsewhen", start, end, 3, 0, "{}"), allDay("Now", 0, "{}"), allDay("AlsoNow", 0, "{}"));
        // The skip is used only to find out, through the log, which entry's title was shown.
        start().findViewById(R.id.skip_layout).performClick();
        assertTrue(lastBehavior().data.startsWith("Now,"));
    }

    @Test
    public void timeoutZeroDismissesAfterThreeSeconds() throws Exception {
        // A timeout of 0 gives the same 2.8 s to 3.1 s window as the 3 s entry.
        serve(entry("Zero", "00:00:00", "23:59:59", 0, 0, "{}"));
        MainActivity a = start();
        at(arrivedAt, 2800);
        assertTrue(welcomeShowing(a));
        at(arrivedAt, 3100);
        assertFalse(welcomeShowing(a));
    }

    @Test
    public void splashAdShowsSkipAndDismissesFiveSecondsLater() throws Exception {
        // An empty welcomes array leaves no entry to show, so the splash ad is used. Its 5 s are
        // counted from shownAt.
        server = StoreTestSupport.startServer(StoreTestSupport.defaultData().put("welcomes", new JSONArray()));
        MainActivity a = start();
        assertEquals(View.VISIBLE, a.findViewById(R.id.skip_layout).getVisibility());
        at(shownAt, 4800);
        assertTrue(welcomeShowing(a));
        at(shownAt, 5100);
        assertFalse(welcomeShowing(a));
    }

    @Test
    public void splashAdClickDismisses() throws Exception {
        server = StoreTestSupport.startServer(StoreTestSupport.defaultData().put("welcomes", new JSONArray()));
        MainActivity a = start();
        ViewGroup container = a.findViewById(R.id.welcome_ad_container);
        // The splash ad is the container's last child. A click on its first child counts as the ad
        // being clicked.
        SplashAdView ad = (SplashAdView) container.getChildAt(container.getChildCount() - 1);
        ad.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(welcomeShowing(a));
    }

    /** An Activity of the lock-screen package com.main.zen. */
    public static class ZenActivity extends Activity {
        /**
         * Only the reported package name changes. Resources and the manifest stay the test app's.
         */
        @Override
        public String getPackageName() {
            return "com.main.zen";
        }
    }

    @Test
    public void lockScreenPackageGetsItsSplashFromSetActivity() throws Exception {
        serve();
        // Both SDKs are set up directly on the application, because this test builds no
        // MainActivity.
        WrapperImpl.getInstance().init(RuntimeEnvironment.getApplication());
        MainSDK.init(RuntimeEnvironment.getApplication());
        Activity zen = Robolectric.buildActivity(ZenActivity.class).setup().get();
        ArrayList<Long> delays = new ArrayList<>();
        // The second argument receives every delay the view asks for. Collecting them lets the
        // test check the 5000 ms without running the clock.
        WelcomeView welcome = new WelcomeView(zen, delays::add);
        ViewGroup container = welcome.findViewById(R.id.welcome_ad_container);
        // Before setActivity the container holds one child. setActivity then adds the splash ad as
        // the second.
        assertEquals(1, container.getChildCount());
        welcome.setActivity(zen);
        assertTrue(container.getChildAt(1) instanceof SplashAdView);
        // For this package the entry image stays hidden while skip is shown.
        assertEquals(View.INVISIBLE, welcome.findViewById(R.id.welcome_ad).getVisibility());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.skip_layout).getVisibility());
        assertEquals(Arrays.asList(5000L), delays);
        // Lets the welcome load finish while the server is still running.
        StoreTestSupport.waitFor(() -> DataPool.getInstance().getWelcomes() != null);
    }
}
