/*
 * Shared setup for the home-list tests. It resets the app's static singletons through reflection,
 * serves JSON data on a fresh server and launches MainActivity to reach its OnlineFragment. It
 * then drives the main Looper until loads finish. Tests call resetSingletons first, startServer
 * before launch, then waitLoaded and, when needed, loadAllPages. Rows and footers are read through
 * the list's wrapped adapter. stop() tears down the Activity and then the server.
 */
package com.quadetia.themestore.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.view.ViewGroup;

import com.quadetia.themestore.MainActivity;
import com.quadetia.themestore.R;
import com.quadetia.themestore.data.Banner;
import com.quadetia.themestore.data.DataPool;
import com.quadetia.themestore.server.StoreServer;
import com.quadetia.themestore.utils.Properties;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Starts the store server and the launcher, and waits for the home list's loads. */
class HomeTestSupport {

    StoreServer server;
    ActivityController<MainActivity> controller;

    /** Singletons of the app outlive a test in Robolectric's class loader: start each test afresh. */
    static void resetSingletons() throws Exception {
        // Each class named here must declare a static field named sInstance, or getDeclaredField
        // throws NoSuchFieldException.
        String[] classes = {"view.OnlineFragment", "data.DataPool", "manager.ThemeManager",
                "manager.BusinessManager", "manager.BaseManager", "utils.BitmapUtil",
                "conn.behavior.BehaviorLogManager"};
        for (String c : classes) {
            setStatic(Class.forName("com.quadetia.themestore." + c), "sInstance", null);
        }
        // The primitive field isFirst is set back to true, and set() unboxes the value.
        setStatic(OnlineFragment.class, "isFirst", true);
    }

    static void resetImageLoader() throws Exception {
        // Clears only BitmapUtil's instance and leaves the other singletons as they are.
        setStatic(Class.forName("com.quadetia.themestore.utils.BitmapUtil"), "sInstance", null);
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        // setAccessible allows private static fields to be written.
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Serves data (the default data file when null) and makes it the store's server setting. */
    void startServer(String data) throws Exception {
        // With null data the default file is served as it is, without a copy.
        File file = new File(StoreServer.DEFAULT_DATA);
        if (data != null) {
            file = File.createTempFile("store", ".json");
            file.deleteOnExit();
            FileOutputStream out = new FileOutputStream(file);
            out.write(data.getBytes("UTF-8"));
            out.close();
        }
        // The URL setting is written right after the server starts, so launch must come after this
        // call.
        server = StoreServer.start(file, 0);
        setServerUrl(server.getBaseUrl());
    }

    static void setServerUrl(String url) {
        RuntimeEnvironment.getApplication().getSharedPreferences(Properties.PREFS, Context.MODE_PRIVATE)
                .edit().putString(Properties.KEY_SERVER_URL, url).commit();
    }

    OnlineFragment launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return fragment();
    }

    OnlineFragment fragment() {
        return (OnlineFragment) controller.get().getFragmentManager()
                .findFragmentById(R.id.main_fragment_container);
    }

    static ListView list(OnlineFragment f) {
        return (ListView) f.getView().findViewById(android.R.id.list);
    }

    static ListAdapter adapter(OnlineFragment f) {
        // Unwraps the header and footer wrapper, so row positions count only the fragment's own
        // rows.
        return ((HeaderViewListAdapter) list(f).getAdapter()).getWrappedAdapter();
    }

    static View row(OnlineFragment f, int position) {
        // Builds a fresh view for the position instead of reading a visible child, so rows that
        // are off screen can be checked too.
        return adapter(f).getView(position, null, list(f));
    }

    /** Runs the main looper (and its frames) until done holds, for at most 10 s. */
    static void waitUntil(Callable<Boolean> done) throws Exception {
        // The limit is measured in wall-clock time because the Looper clock is advanced by hand.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each round advances the paused Looper 20 ms so timed and frame callbacks run, then
            // gives background threads 10 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.call()) {
                return;
            }
            // Fails once ten seconds of real time have passed without done holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    static View footer(OnlineFragment f) {
        // Asks the wrapper for the position just past the wrapped rows. That position is the
        // footer when the list has no header views.
        return ((HeaderViewListAdapter) list(f).getAdapter()).getView(adapter(f).getCount(), null, list(f));
    }

    /** Waits until the first load is over and models, banners and themes are in. */
    static void waitLoaded(OnlineFragment f) throws Exception {
        final View wait = f.getView().findViewById(R.id.ts_wait_view);
        // Loading counts as finished when the wait view is gone, the models are in and the banners
        // for key 3000 are present.
        waitUntil(() -> wait.getVisibility() == View.GONE && DataPool.getInstance().getModels() != null
                && DataPool.getInstance().getBanners(3000) != null);
    }

    /** Scrolls to the list's end until its footer tells there are no more pages. */
    static void loadAllPages(OnlineFragment f) throws Exception {
        final ListView lv = list(f);
        final TextView footText = (TextView) footer(f).findViewById(R.id.ts_loading_text);
        waitUntil(() -> {
            // Selecting the second-to-last position each round keeps the list at its end, so that
            // the next page is requested.
            lv.setSelection(lv.getCount() - 2);
            return footText.getText().toString().equals("No more themes");
        });
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The waresnames a theme row shows. */
    static List<String> names(View row) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            // Each row has three cells, and the name is the second child of each cell.
            names.add(((TextView) ((ViewGroup) ((ViewGroup) row).getChildAt(i)).getChildAt(1)).getText().toString());
        }
        return names;
    }

    /** The ids of the banners a banner view's images show (null for the local ad entry). */
    static List<String> bannerIds(ViewGroup v) {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < v.getChildCount(); i++) {
            Banner b = (Banner) v.getChildAt(i).getTag();
            // An untagged child gives "none". A Banner with a null id gives null, which is how the
            // local ad entry appears.
            ids.add(b == null ? "none" : b.id);
        }
        return ids;
    }

    void stop() {
        // The null checks let stop() run even when a test failed before it launched or started a
        // server.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (server != null) {
            server.stop();
        }
    }
}
