/*
 * Covers SplashAdView both with a core present from the start and with one that arrives later.
 * Before MainSDK.init the view buffers its ad ids, channel, close intent and flags, and polls for
 * the SDK on the main looper. advance() moves the looper's clock so those polls run; once the core
 * appears, only the values that were actually set are replayed into it. Tests then check the
 * present, click and timed dismissal callbacks, that setters forward directly once a core exists,
 * and that destroy stops the polling.
 */
package com.main.ads.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.main.ads.AdsTestSupport;
import com.main.ads.MainSDK;
import com.main.ads.core.SplashAdCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SplashAdViewTest {
    private final AdsTestSupport rec = new AdsTestSupport();
    private final Map<String, String> ids = new HashMap<>();
    /**
     * An intent URI passed through unchanged; the tests only compare it for equality.
     */
    private static final String CLOSE = "intent:#Intent;action=x.CLOSE;end";
    private Activity activity;

    @Before
    public void setUp() {
        AdsTestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ids.put(MainSDK.KEY_MAIN_ADID, "zk-1");
        ids.put(MainSDK.KEY_MAIN_APPID, "app-1");
    }

    /**
     * idleFor runs every main-looper task due within ms of virtual time, which is how delayed
     * polls and the dismissal timer fire.
     */
    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void presentsTheCoresAdAndAClickDismissesIt() throws Exception {
        MainSDK.init(activity);
        SplashAdView view = new SplashAdView(activity);
        view.setAdLoadCallBack(rec);
        assertTrue(view.setAdIds(ids, "sample"));
        activity.setContentView(view);
        // With a core and ids already set, onStart presents at once.
        view.onStart();
        assertEquals(Arrays.asList("present:zk-1"), rec.events);
        assertEquals("Splash ad zk-1", view.getAdTitle());
        assertTrue(view.getAdDescription().contains("app-1"));
        // Clicking the first child reports click and then dismissed, and removes the ad's views.
        view.getChildAt(0).performClick();
        assertEquals(Arrays.asList("present:zk-1", "click:zk-1", "dismissed:zk-1"), rec.events);
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void settingsBeforeInitAreReplayedWhenTheCoreAppears() throws Exception {
        SplashAdView view = new SplashAdView(activity);
        activity.setContentView(view);
        view.setAdLoadCallBack(rec);
        assertTrue(view.setAdIds(ids, "sample"));
        view.setAutoDismiss(true);
        view.setAdDetailCloseIntent(CLOSE);
        view.setAdDetailShowOnLockScreen(true);
        // 300 ms pass with no SDK: polling goes on but finds no core.
        advance(300);
        assertNull(AdsTestSupport.core(view));

        MainSDK.init(activity);
        // 100 ms is enough for the next poll to find the core created by init.
        advance(100);
        SplashAdCore core = AdsTestSupport.core(view);
        assertEquals(ids, core.adIds);
        assertEquals("sample", core.channel);
        assertEquals(CLOSE, core.closeIntent);
        assertTrue(core.autoDismiss);
        assertTrue(core.showOnLockScreen);
        view.onStart();
        // autoDismiss was replayed as true, so advancing SHOW_MS dismisses the ad without a click.
        advance(SplashAdCore.SHOW_MS);
        assertEquals(Arrays.asList("present:zk-1", "dismissed:zk-1"), rec.events);
    }

    @Test
    public void settersBufferBeforeTheCoreAndForwardAfter() throws Exception {
        SplashAdView view = new SplashAdView(activity);
        activity.setContentView(view);
        // Before a core exists setAdIds returns true even for an empty map; once the core exists
        // the same call returns false.
        assertTrue(view.setAdIds(new HashMap<String, String>(), "x"));
        MainSDK.init(activity);
        advance(100);
        SplashAdCore core = AdsTestSupport.core(view);
        assertFalse(view.setAdIds(new HashMap<String, String>(), "x"));
        view.setAutoDismiss(true);
        assertTrue(core.autoDismiss);
        view.setAutoDismiss(false);
        assertFalse(core.autoDismiss);
        view.setAdDetailCloseIntent(CLOSE);
        assertEquals(CLOSE, core.closeIntent);
    }

    @Test
    public void onlyValuesThatWereSetAreReplayed() throws Exception {
        SplashAdView view = new SplashAdView(activity);
        activity.setContentView(view);
        view.setAdLoadCallBack(rec);
        // false is set for both flags, while ids and the close intent are never set.
        view.setAutoDismiss(false);
        view.setAdDetailShowOnLockScreen(false);
        view.onStart();
        MainSDK.init(activity);
        advance(100);
        SplashAdCore core = AdsTestSupport.core(view);
        // Unset values stay null in the core instead of being replayed as empty values.
        assertNull(core.adIds);
        assertNull(core.closeIntent);
        // onStart before the core arrived produced no callback at all.
        assertTrue(rec.events.isEmpty());
        view.onStart();
        // With a core but no ad ids, onStart reports the failure.
        assertEquals(Arrays.asList("failed:no ad ids"), rec.events);
    }

    @Test
    public void destroyStopsThePolling() throws Exception {
        SplashAdView view = new SplashAdView(activity);
        activity.setContentView(view);
        view.setAdIds(ids, "sample");
        advance(200);
        // Destroyed after 200 ms of polling; the init and 500 ms that follow must not attach a
        // core.
        view.destroy();
        MainSDK.init(activity);
        advance(500);
        assertNull(AdsTestSupport.core(view));
        assertNull(view.getAdTitle());
    }
}
