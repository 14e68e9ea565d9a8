/*
 * Drives OnlineFragment through HomeTestSupport against a local HTTP server and checks what the
 * home list shows and where its taps lead. Each test starts from reset singletons and a freshly
 * started server, launches the fragment, and usually waits for the first load. It then inspects
 * list rows by position, the footers, DataPool contents, started Intents, toasts and log lines.
 * Row positions matter throughout: row 0 is the top banner strip, row 1 the shortcuts, row 2 the
 * album banners, and theme rows of three begin at row 5. Private helpers at the end pick out views
 * and consume recorded activity starts one at a time.
 */
package com.quadetia.themestore.view;

import static com.quadetia.themestore.view.HomeTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadetia.themestore.R;
import com.quadetia.themestore.conn.behavior.BehaviorEx;
import com.quadetia.themestore.conn.behavior.BehaviorLogManager;
import com.quadetia.themestore.data.DataPool;
import com.quadetia.themestore.data.ThemeInfo;
import com.quadetia.themestore.manager.ManagerCallback;
import com.quadetia.themestore.manager.ThemeManager;
import com.quadetia.themestore.utils.AsynTaskManager;
import com.quadetia.themestore.utils.Properties;
import com.quadetia.themestore.view.theme.ThemeDetailActivity;
import com.quadetia.themestore.view.wallpaper.WallpaperActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The online home list, each case from the launcher against the stand-in store server. */
@RunWith(RobolectricTestRunner.class)
public class OnlineFragmentTest {

    /**
     * Owns the server, the controller of the launched fragment and the launch helpers. JUnit
     * builds a new test instance for each test method, so each test gets its own.
     */
    private final HomeTestSupport home = new HomeTestSupport();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The reset comes before the server and the launch because later assertions read DataPool
        // and other singletons, which must not carry an earlier test's themes or banners.
        resetSingletons();
        home.startServer(null);
    }

    @After
    public void tearDown() {
        home.stop();
    }

    @Test
    public void loadShowsLoadingThenFillsTheRows() throws Exception {
        // Four tasks park on this latch before the launch and keep AsynTaskManager busy. The first
        // load therefore cannot complete while the waiting view and its text are asserted.
        final CountDownLatch gate = new CountDownLatch(1);
        for (int i = 0; i < 4; i++) {
            AsynTaskManager.execute(() -> {
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    // The checked exception is wrapped because the Runnable lambda cannot throw
                    // it.
                    throw new RuntimeException(e);
                }
            });
        }
        OnlineFragment f = home.launch();
        View wait = f.getView().findViewById(R.id.ts_wait_view);
        assertEquals(View.VISIBLE, wait.getVisibility());
        assertEquals("Loading…", text(wait, R.id.text));
        // Releasing the latch frees the parked tasks. waitLoaded then blocks until the first load
        // has filled the list.
        gate.countDown();
        waitLoaded(f);

        // The top strip yields two ids and a third slot whose id comes back null.
        assertEquals(Arrays.asList("b_summer", "t03", null), bannerIds((ViewGroup) row(f, 0)));
        ViewGroup shortcuts = (ViewGroup) row(f, 1);
        // There are eight shortcut cells, and each cell's second child is its label.
        assertEquals(8, shortcuts.getChildCount());
        assertEquals("Themes", ((TextView) ((ViewGroup) shortcuts.getChildAt(0)).getChildAt(1)).getText());
        assertEquals(Arrays.asList("c_desk", "c_lock"), bannerIds((ViewGroup) row(f, 2)));
        // Row 3 is a plain ImageView. The 96-pixel width of its bitmap is what marks it as the
        // local single banner.
        Bitmap slot = ((BitmapDrawable) ((ImageView) row(f, 3)).getDrawable()).getBitmap();
        assertEquals(96, slot.getWidth());
        assertEquals("Recommended themes", ((TextView) row(f, 4)).getText().toString());
        assertEquals(Arrays.asList("Ocean", "Forest", "Sunset"), names(row(f, 5)));
        assertEquals(Arrays.asList("Meadow", "Lava", "Nebula"), names(row(f, 7)));
        // 5 fixed rows, the local single banner and b_single, 3 rows of the 9 themes
        assertEquals(10, adapter(f).getCount());
        // The recommendation footer holds one child, a banner strip with the f_fonts and
        // wallpaper_banner entries in that order.
        ViewGroup footer = (ViewGroup) f.getRecommedFooterView();
        assertEquals(1, footer.getChildCount());
        assertEquals(Arrays.asList("f_fonts", "wallpaper_banner"), bannerIds((ViewGroup) footer.getChildAt(0)));
    }

    @Test
    public void reachingTheEndAppendsPagesUntilNoMore() throws Exception {
        OnlineFragment f = home.launch();
        waitLoaded(f);
        ListView lv = list(f);
        // After the first page the pool holds 9 themes under key 200.
        assertEquals(9, DataPool.getInstance().getThemeInfos(200).size());
        loadAllPages(f);
        assertEquals("No more themes", text(footer(f), R.id.ts_loading_text));
        // After paging the pool holds 20 themes, t01 through t20 in order, so each page is
        // appended after the earlier ones rather than replacing them.
        ArrayList<ThemeInfo> themes = DataPool.getInstance().getThemeInfos(200);
        assertEquals(20, themes.size());
        assertEquals("t01", themes.get(0).uid);
        assertEquals("t20", themes.get(19).uid);
        assertEquals(Arrays.asList("Coral", "Canyon", "Tundra"), names(row(f, 8)));
        // Exactly two list footers remain once paging has reached its end.
        assertEquals(2, lv.getFooterViewsCount());

        // a view made again over the cached themes ends its paging too
        home.controller.pause().stop().destroy();
        loadAllPages(home.launch());
    }

    @Test
    public void failedFirstLoadOffersRefreshThatLoadsOnceServerIsUp() throws Exception {
        // With the server stopped the first load fails. The refresh button only shows after that
        // failure, so the test polls for it rather than asserting at once.
        home.server.stop();
        OnlineFragment f = home.launch();
        View wait = f.getView().findViewById(R.id.ts_wait_view);
        TextView refresh = (TextView) wait.findViewById(R.id.button1);
        waitUntil(() -> refresh.getVisibility() == View.VISIBLE);
        assertEquals("Loading failed", text(wait, R.id.text));
        assertEquals("Try again", refresh.getText().toString());

        // The server is back up before the click. The wait view switches to its loading-themes
        // text as soon as the click is handled, before any response arrives.
        home.startServer(null);
        refresh.performClick();
        assertEquals("Loading themes…", text(wait, R.id.text));
        waitLoaded(f);
        assertEquals(Arrays.asList("Ocean", "Forest", "Sunset"), names(row(f, 5)));
    }

    @Test
    public void connectivityBroadcastWithNetworkReloads() throws Exception {
        OnlineFragment f = home.launch();
        waitLoaded(f);
        // Models (key 40) and banners (key 3000) are cleared so that their reappearance signals
        // that the broadcast triggered a reload.
        DataPool.getInstance().setModels(40, null);
        DataPool.getInstance().setBanners(3000, null);
        // The connectivity shadow still reports a network here, so the receiver takes the reload
        // path.
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        waitUntil(() -> DataPool.getInstance().getModels() != null && DataPool.getInstance().getBanners(3000) != null);
        // the reloaded banners replace the sorted ones: still the local single banner and b_single
        int themes = DataPool.getInstance().getThemeInfos(200).size();
        // The expected count is 5 + 2 plus the themes split into rows of three, rounded up. With 9
        // themes that is (9 + 2) / 3 = 3 rows, for 10 in all. With 20 themes it is 22 / 3 = 7
        // rows, for 14.
        assertEquals(5 + 2 + (themes + 2) / 3, adapter(f).getCount());
    }

    @Test
    public void sharpChannelOfflineShowsDisconnectImageAndToasts() throws Exception {
        // The channel entry in the application metadata is set to this test's value, and the
        // active network is removed so the app sees no connection.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("CHANNEL", "sharp_taiwan");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // Stopping the server as well means no load can succeed, whatever the connectivity check
        // says.
        home.server.stop();
        OnlineFragment f = home.launch();
        ImageView bg = (ImageView) f.getView().findViewById(R.id.disconnect_bg);
        assertEquals(View.VISIBLE, bg.getVisibility());
        // Robolectric records the resource a drawable was created from, so this checks that the
        // channel's own variant of the disconnect image is shown.
        assertEquals(R.drawable.ts_disconnect_bg_tw, shadowOf(bg.getDrawable()).getCreatedFromResId());
        bg.performClick();
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void arrivingImagesUpdateTheVisibleRows() throws Exception {
        OnlineFragment f = home.launch();
        waitLoaded(f);
        // A fresh loader has nothing in memory: the rows bound again show no image until it arrives.
        resetImageLoader();
        ListView lv = list(f);
        // invalidateViews rebinds every visible row through the adapter, so each image is
        // requested again from the reset loader.
        lv.invalidateViews();
        // Images arrive off the main thread. The test therefore polls until both the first theme
        // cover in row 5 and the first top banner hold a BitmapDrawable.
        waitUntil(() -> bitmap(cover(lv)) != null && bitmap(topBanner(lv)) != null);
        Bitmap cover = bitmap(cover(lv));
        Bitmap banner = bitmap(topBanner(lv));
        // The different widths, 180 for the cover and 720 for the banner, show that each view
        // received its own image.
        assertEquals(180, cover.getWidth());
        assertEquals(720, banner.getWidth());
    }

    @Test
    public void shortcutsOpenTheirScreens() throws Exception {
        OnlineFragment f = home.launch();
        waitLoaded(f);
        ViewGroup shortcuts = (ViewGroup) list(f).getChildAt(1);
        // These are the expected class-name suffixes for cells 0 to 6, in order. Cells 4 and 6
        // both open H5Activity, but with different extras.
        String[] targets = {"theme.ThemeActivity", "wallpaper.WallpaperActivity",
                "lockscreen.LockScreenActivity", "font.FontActivity", "H5Activity", "SettingsActivity",
                "H5Activity"};
        for (int i = 0; i < targets.length; i++) {
            shortcuts.getChildAt(i).performClick();
            // Each click must start exactly one activity. next() consumes it and open() checks
            // that the activity resolves and can be built.
            assertEquals("com.quadetia.themestore.view." + targets[i], open(next()));
        }
        // Clicking a cell again records a fresh Intent, so its extras can be checked after the
        // first one was consumed.
        shortcuts.getChildAt(1).performClick();
        assertFalse(next().getBooleanExtra("islocal", true));
        shortcuts.getChildAt(4).performClick();
        Intent ringtones = next();
        assertEquals("onlineringtone", ringtones.getStringExtra("mode"));
        assertEquals(Properties.RINGTONE_H5_URL, ringtones.getStringExtra("url"));
        shortcuts.getChildAt(6).performClick();
        Intent url = next();
        assertEquals("Picks", url.getStringExtra("title"));
        // Building H5Activity from the captured Intent shows that the title extra reaches the
        // title bar and that the page URL, resolved against the server base, is loaded into the
        // WebView.
        H5Activity h5 = Robolectric.buildActivity(H5Activity.class, url).setup().get();
        assertEquals("Picks", text(h5.getWindow().getDecorView(), R.id.ts_title_bar_title));
        assertEquals(home.server.getBaseUrl() + "h5/apps",
                shadowOf((WebView) h5.findViewById(R.id.web)).getLastLoadedUrl());
        shortcuts.getChildAt(7).performClick();
        // Cell 7 targets an activity outside this package. open() still requires it to resolve and
        // to build.
        assertEquals("com.velvotia.appstore.view.activity.PageActivity", open(next()));
    }

    @Test
    public void bannersAndThemesOpenTheirScreensAndLogClicks() throws Exception {
        OnlineFragment f = home.launch();
        waitLoaded(f);
        ViewGroup top = (ViewGroup) list(f).getChildAt(0);
        // Slot 0 of the top strip is a web banner that opens H5Activity. Slot 1 is a theme banner
        // that opens the detail screen of t03.
        top.getChildAt(0).performClick();
        Intent h5 = next();
        assertEquals("com.quadetia.themestore.view.H5Activity", open(h5));
        assertEquals("Summer sale", h5.getStringExtra("title"));
        assertEquals(home.server.getBaseUrl() + "h5/summer", h5.getStringExtra("url"));
        top.getChildAt(1).performClick();
        Intent detail = next();
        assertEquals(ThemeDetailActivity.class.getName(), open(detail));
        assertEquals("t03", ((ThemeInfo) detail.getSerializableExtra(ThemeManager.EXTRA_THEME_INFO)).uid);

        ((ViewGroup) list(f).getChildAt(2)).getChildAt(0).performClick();
        Intent album = next();
        assertEquals(SearchResultActivity.class.getName(), open(album));
        // An album banner opens SearchResultActivity with mode 3, type 3200 and the banner code as
        // extras.
        assertEquals(3, album.getIntExtra("mode", 0));
        assertEquals(3200, album.getIntExtra("type", 0));
        assertEquals("c_desk", album.getStringExtra("code"));
        ((ViewGroup) ((ViewGroup) f.getRecommedFooterView()).getChildAt(0)).getChildAt(1).performClick();
        Intent wallpapers = next();
        assertEquals(WallpaperActivity.class.getName(), open(wallpapers));
        assertFalse(wallpapers.getBooleanExtra("islocal", true));

        ((ViewGroup) list(f).getChildAt(5)).getChildAt(1).performClick();
        Intent theme = next();
        assertEquals(ThemeDetailActivity.class.getName(), open(theme));
        assertEquals("t02", ((ThemeInfo) theme.getSerializableExtra(ThemeManager.EXTRA_THEME_INFO)).uid);

        // Only behaviors whose text starts with "3:" are kept. Each expected entry reads id,3,N,
        // with N being 1 for the top strip and 3 for the album and footer banners. The theme tap
        // adds no entry with that prefix.
        List<String> logged = new ArrayList<String>();
        for (BehaviorEx b : BehaviorLogManager.getInstance().getBehaviors()) {
            if (b.toString().startsWith("3:")) {
                logged.add(b.toString());
            }
        }
        assertEquals(Arrays.asList("3:b_summer,3,1", "3:t03,3,1", "3:c_desk,3,3", "3:wallpaper_banner,3,3"),
                logged);
    }

    @Test
    public void localLoadsReadTheFoldersAndReport() throws Exception {
        // One file goes into each folder under the app's files dir. The expected types below are
        // paired with these folders by index.
        String[] dirs = {"theme", "wallpaper", "font", "ringtone"};
        for (String d : dirs) {
            File dir = new File(app.getFilesDir(), d);
            dir.mkdirs();
            new File(dir, d + "1.bin").createNewFile();
        }
        OnlineFragment f = home.launch();
        waitLoaded(f);
        int[] types = {100, 1100, 7100, 8100};
        for (int i = 0; i < types.length; i++) {
            final int type = types[i];
            // Local lists fill in the background after the launch, so each type is polled before
            // its first file name is checked.
            waitUntil(() -> DataPool.getInstance().getLocalFiles(type) != null);
            assertEquals(dirs[i] + "1.bin", DataPool.getInstance().getLocalFiles(type).get(0).getName());
        }
        // Holds the type, the size and the end flag as 1 or 0. The type stays 0 until the callback
        // runs, which is what the wait polls for.
        final int[] reported = new int[3];
        ThemeManager.getInstance().loadLocalThemes(new ManagerCallback() {
            public void onSuccess(int type, int page, int size, boolean isEnd) {
                reported[0] = type;
                reported[1] = size;
                reported[2] = isEnd ? 1 : 0;
            }

            public void onFailure(int type, Throwable t, int statusCode, String desp) {
            }
        });
        waitUntil(() -> reported[0] != 0);
        // A single theme file reports type 100, size 1 and the end flag set.
        assertArrayEquals(new int[]{100, 1, 1}, reported);
    }

    @Test
    public void detailOfABareUidShowsTheLoadedThemeAndNoNull() throws Exception {
        waitLoaded(home.launch());
        // t02 is among the loaded themes, so its name and author are filled in. q01 is not, so
        // only its id and source appear and no null text is shown.
        assertEquals("Forest\nid t02, author Studio B, from online", detail("t02"));
        assertEquals("id q01, from online", detail("q01"));
    }

    private String detail(String uid) {
        // Only the uid is set, so everything else on the detail screen has to come from the loaded
        // data.
        ThemeInfo bare = new ThemeInfo();
        bare.uid = uid;
        ThemeManager.getInstance().startThemeDetailActivity(app, bare, "online");
        ViewGroup content = Robolectric.buildActivity(ThemeDetailActivity.class, next()).setup().get()
                .findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    @Test
    public void resumeAndPauseReachTheAnalyticsPage() throws Exception {
        home.launch();
        // Launching resumes the fragment, which logs a page start under the analytics tag. Pausing
        // logs the page end.
        assertTrue(logged("page start OnlineFragment"));
        home.controller.pause();
        assertTrue(logged("page end OnlineFragment"));
    }

    private static boolean logged(String prefix) {
        // Matching is by prefix, so any text after the page name is ignored.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            if (item.msg.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static ImageView cover(ListView lv) {
        // This is the first cell of row 5, and that cell's first child: the cover of the first
        // listed theme.
        return (ImageView) ((ViewGroup) ((ViewGroup) lv.getChildAt(5)).getChildAt(0)).getChildAt(0);
    }

    private static ImageView topBanner(ListView lv) {
        // This is the first slot of the top banner strip in row 0.
        return (ImageView) ((ViewGroup) lv.getChildAt(0)).getChildAt(0);
    }

    private static Bitmap bitmap(ImageView iv) {
        Drawable d = iv.getDrawable();
        // Returns null for any drawable other than a BitmapDrawable, so a placeholder of another
        // type still counts as no image.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    private Intent next() {
        // Pops the oldest activity start recorded by the application shadow. The assertion fails
        // when a click started nothing.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /** The started Activity must be in the manifest and open; returns its class name. */
    private String open(Intent intent) throws Exception {
        // resolveActivity returns null when no manifest entry matches, which fails the test before
        // the class is loaded.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        Class<?> c = Class.forName(intent.getComponent().getClassName());
        // setup drives create, start and resume, so an exception while opening the screen fails
        // the test.
        Robolectric.buildActivity(c.asSubclass(android.app.Activity.class), intent).setup();
        return c.getName();
    }
}
