/*
 * Reads the default store data as JSON, writes a data set to a temporary file and serves it on a
 * free port, then stores that server's base URL in the app's preferences. startServer also clears
 * the welcome entries so a later wait sees only this server's answer. waitFor then drives the
 * paused main Looper until a condition holds.
 */
package com.quadetia.themestore;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.quadetia.themestore.data.DataPool;
import com.quadetia.themestore.server.StoreServer;
import com.quadetia.themestore.utils.Properties;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** Starts the stand-in store server with some data and points the app's base URL setting at it. */
public final class StoreTestSupport {

    private StoreTestSupport() {
    }

    public static JSONObject defaultData() throws Exception {
        // Reads the whole default file as UTF-8. A malformed file fails here with a JSONException.
        return new JSONObject(new String(Files.readAllBytes(Paths.get(StoreServer.DEFAULT_DATA)),
                StandardCharsets.UTF_8));
    }

    public static StoreServer startServer(JSONObject data) throws Exception {
        File file = File.createTempFile("store", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // Port 0 makes the system choose a free port, so the base URL is only known after the
        // server has started.
        StoreServer server = StoreServer.start(file, 0);
        // commit() writes before it returns, so the URL is stored before the caller launches
        // anything.
        RuntimeEnvironment.getApplication().getSharedPreferences(Properties.PREFS, Context.MODE_PRIVATE)
                .edit().putString(Properties.KEY_SERVER_URL, server.getBaseUrl()).commit();
        DataPool.getInstance().setWelcomes(0, null);
        return server;
    }

    /** Runs the main Looper's due work until cond holds (background loads land meanwhile). */
    public static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // Makes at most 1000 rounds with a 10 ms sleep in each, about ten seconds plus Looper
        // time, before the test fails.
        for (int i = 0; i < 1000; i++) {
            // idle() runs only work that is due now. The sleep gives background threads time to
            // post their results.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
