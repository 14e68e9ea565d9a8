/*
 * Drives NativeAd through its core after MainSDK.init. The tests cover loading, which delivers
 * callbacks through the main looper, and the ad fields chosen by load mode and the ad id map. They
 * also cover image display, click forwarding and the showing calls. The shared recorder rec keeps
 * callbacks in order, so tests compare whole event lists. Other tests check that destroy is final,
 * and that with no core every getter returns null or false and showing callbacks report the
 * failure.
 */
package com.main.ads.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.main.ads.AdsTestSupport;
import com.main.ads.MainSDK;
import com.main.ads.core.NativeAdCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AdsTestSupport rec = new AdsTestSupport();

    @Before
    public void setUp() {
        AdsTestSupport.reset();
    }

    /**
     * loadAd's result arrives on the main looper; idle() runs the queued work so "loaded" is
     * recorded before the helper returns.
     */
    private NativeAd loadedAd(NativeAd ad) {
        ad.setAdListener(rec);
        ad.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        return ad;
    }

    @Test
    public void loadsTheAdAndShowsItOnce() {
        MainSDK.init(app, "com.host.app", null);
        Map<String, String> ids = new HashMap<>();
        ids.put(MainSDK.KEY_MAIN_ADID, "zk-1");
        ids.put(MainSDK.KEY_BD_ADID, "bd-7");
        // In BD-first mode with both ids set, the ad comes from the BD id: placement bd-7 and
        // provider BD.
        NativeAd ad = new NativeAd(app, ids, MainSDK.LOAD_MODE_BD_FST);
        // The requested 300x200 size shows up as the 300 pixel width of the displayed bitmap.
        ad.requestAdCoverImageSize(300, 200);
        loadedAd(ad);
        assertEquals(Arrays.asList("loaded"), rec.events);
        assertEquals("bd-7", ad.getPlacementId());
        assertEquals("BD", ad.getProviderName());
        assertEquals("BD ad bd-7", ad.getAdTitle());
        // The social context carries the package name passed to init.
        assertEquals("com.host.app", ad.getAdSocialContext());
        ImageView image = new ImageView(app);
        ad.downloadAndDisplayImage(ad.getAdCoverImage(), image);
        assertEquals(300, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        View view = new View(app);
        ad.registerViewForInteraction(view);
        view.performClick();
        // Index 1, because "loaded" sits at index 0.
        assertEquals("clicked", rec.events.get(1));

        ad.adShowing(true, rec);
        // A second showing call with a callback is refused with "ad has been shown" instead of
        // reporting a second impression.
        ad.adShowing(true, rec);
        assertEquals(Arrays.asList("shown", "notShown:ad has been shown"), rec.events.subList(2, 4));
    }

    @Test
    public void adShowingReachesTheCoreOnceButFalseAlways() throws Exception {
        MainSDK.init(app);
        NativeAd ad = loadedAd(new NativeAd(app, "zk-9"));
        assertEquals("ZK ad zk-9", ad.getAdTitle());
        NativeAdCore core = AdsTestSupport.core(ad);
        ad.adShowing(true);
        ad.adShowing(true);
        ad.adShowing(true, null);
        // Three true calls, one of them with a null callback, still count as one impression.
        assertEquals(1, core.impressions);
        ad.adShowing(false);
        assertFalse(core.showing);
        // After false, a later true neither marks the ad showing again nor adds an impression.
        ad.adShowing(true);
        assertEquals(1, core.impressions);
        assertFalse(core.showing);
    }

    @Test
    public void destroyIsOneShot() {
        MainSDK.init(app);
        NativeAd ad = loadedAd(new NativeAd(app, "zk-9", MainSDK.LOAD_MODE_MAIN_ONLY));
        View view = new View(app);
        ad.registerViewForInteraction(view);
        // destroy removes the click listener from the registered view and clears the ad's data.
        ad.destroy();
        assertFalse(view.hasOnClickListeners());
        assertNull(ad.getAdTitle());
        // A second destroy and a later loadAd do not bring the data back.
        ad.destroy();
        ad.loadAd();
        assertNull(ad.getPlacementId());
    }

    @Test
    public void withoutCoreCallsOnlyLogAndCallbackFails() {
        // Without init there is no core, so loading records no event.
        NativeAd ad = loadedAd(new NativeAd(app, "zk-9"));
        assertTrue(rec.events.isEmpty());
        assertNull(ad.getAdTitle());
        assertFalse(ad.isVideoAd());
        ad.adShowing(true, rec);
        ad.adShowing(false, rec);
        // The failure callback fires for both true and false.
        assertEquals(Arrays.asList("notShown:dex init failed", "notShown:dex init failed"), rec.events);
        // Initialising the SDK afterwards does not attach a core to an ad built before it.
        MainSDK.init(app);
        assertNull(ad.getAdTitle());
    }
}
