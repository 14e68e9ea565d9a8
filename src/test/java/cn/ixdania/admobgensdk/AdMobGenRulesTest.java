/*
 * Checks the SDK's edge rules under Robolectric, one test per area. The areas are banner, splash
 * and GDT failure reporting, listener handling of empty data and errors, the template chosen by
 * information type and platform, the conditions for exposure, Toutiao init order, download
 * notifications, and environment and entity lookups. AdTestBase resets the SDK's static state
 * before each test and records listener callbacks into events, so each test asserts the exact
 * ordered list.
 */
package cn.ixdania.admobgensdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.ixdania.admobgensdk.ad.banner.ADMobGenBannerView;
import cn.ixdania.admobgensdk.ad.information.ADMobGenInformation;
import cn.ixdania.admobgensdk.ad.splash.ADMobGenSplashView;
import cn.ixdania.admobgensdk.biz.config.EntityFactory;
import cn.ixdania.admobgensdk.biz.entity.EntityProvider;
import cn.ixdania.admobgensdk.biz.entity.information.ADMobGenInformationImp;
import cn.ixdania.admobgensdk.biz.env.EnvironmentChecker;
import cn.ixdania.admobgensdk.common.ADMobGenSDK;
import cn.ixdania.admobgensdk.entity.ADMobGenConfiguration;
import cn.ixdania.admobgensdk.gdt.listener.BannerAdListenerAdapter;
import cn.ixdania.admobgensdk.gdt.listener.SplashAdListenerAdapter;
import cn.ixdania.admobgensdk.gdt.splash.ADMobGenSplashAdControllerImp;
import cn.ixdania.admobgensdk.gdt.view.NativeExpressAdWrapper;
import cn.ixdania.admobgensdk.template.AdHtmlTemplates;
import cn.ixdania.admobgensdk.toutiao.SdkInitImp;
import cn.ixdania.admobgensdk.toutiao.banner.ADMobGenBannerAdControllerImp;
import cn.ixdania.admobgensdk.toutiao.callback.BannerAdLoadListener;
import cn.ixdania.admobgensdk.toutiao.callback.FeedAdLoadListener;
import cn.ixdania.admobgensdk.toutiao.callback.SplashAdLoadListener;
import cn.ixdania.admobgensdk.toutiao.feed.FeedAdView;
import cn.ixdania.admobgensdk.toutiao.service.AppDownloadStatusListener;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.qq.e.comm.util.AdError;

/** The rules the SDK's ads rest on, grouped by part. */
@RunWith(RobolectricTestRunner.class)
public class AdMobGenRulesTest extends AdTestBase {

    @Test
    public void bannerRules_failuresRepeatsDestroyAndSize() {
        ADMobGenBannerView banner = new ADMobGenBannerView(activity);
        banner.setListener(recorder);
        // No initSdk has run, so this gives "create mobAdHelper error" at once.
        banner.loadAd(); // no platform has a banner id
        ADMobGenSDK.instance().initSdk(app, "toutiao", new ADMobGenConfiguration("", "b", null));
        // Toutiao with an empty app id: this load's "app id not set" reaches the listener only at
        // idle, so it lands last, after the "ad not loaded" the destroyed banner reports at once.
        banner.loadAd();
        banner.loadAd(); // a helper exists: nothing happens
        banner.destroy();
        banner.loadAd(); // a new helper, but the ad is destroyed
        idle();
        assertEquals(asList("failed:create mobAdHelper error", "failed:ad not loaded", "failed:app id not set"), events);

        // The first view asks for 300x150, the second gives no size.
        RelativeLayout sized = new ADMobGenBannerAdControllerImp().createBannerContainer(new ADMobGenBannerView(activity, 300, 150));
        RelativeLayout plain = new ADMobGenBannerAdControllerImp().createBannerContainer(new ADMobGenBannerView(activity));
        for (RelativeLayout container : asList(sized, plain)) {
            // An exact 640 width with unspecified height lets each container derive its height
            // from the width.
            container.measure(MeasureSpec.makeMeasureSpec(640, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        // The 300x150 ratio traced at 640 wide gives 640 × 150 / 300 = 320, while the unsized
        // banner measures 100 at the same width.
        assertEquals(320, sized.getMeasuredHeight());
        assertEquals(100, plain.getMeasuredHeight());
    }

    @Test
    public void splashAndGdtRules_containerOnceDestroyedUnconfiguredAndEmptyIds() {
        ADMobGenSplashView splash = new ADMobGenSplashView(activity, null);
        splash.setListener(recorder);
        ADMobGenSplashAdControllerImp controller = new ADMobGenSplashAdControllerImp();
        RelativeLayout container = controller.createSplashContainer(splash);
        // Asking again for the same splash returns the first container rather than building
        // another.
        assertSame(container, controller.createSplashContainer(splash));
        // A null configuration makes loadAd return false without any listener call.
        assertFalse(controller.loadAd(splash, container, null, recorder, null));
        // No SDK is set up yet, which gives the first event, "create mobAdHelper error".
        splash.loadAd();
        // GDT with an empty app id: the splash, banner and information loads below each report
        // "app id or position id is empty".
        ADMobGenSDK.instance().initSdk(app, "gdt", new ADMobGenConfiguration("", "b", "s", "i"));
        ADMobGenSplashView emptyId = new ADMobGenSplashView(activity, null);
        emptyId.setListener(recorder);
        emptyId.loadAd();
        ADMobGenBannerView banner = new ADMobGenBannerView(activity);
        banner.setListener(recorder);
        banner.loadAd();
        ADMobGenInformation information = new ADMobGenInformation(activity);
        information.setListener(recorder);
        information.loadAd();
        idle();
        splash.destroy();
        // Once the splash is destroyed, loadAd returns false and adds no event, even with an app
        // id and splash id set.
        assertFalse(controller.loadAd(splash, container, new ADMobGenConfiguration("1101", null, "s"), recorder, null));
        assertEquals(asList("failed:create mobAdHelper error", "failed:app id or position id is empty",
                "failed:app id or position id is empty", "failed:app id or position id is empty"), events);

        events.clear();
        // Now GDT has an app id and information id "i", so the new information ad arrives with
        // "receive".
        ADMobGenSDK.instance().initSdk(app, "gdt", new ADMobGenConfiguration("1101", null, null, "i"));
        information.destroy();
        information = new ADMobGenInformation(activity);
        information.setListener(recorder);
        information.loadAd();
        idle();
        // Destroying the ad after it arrived makes the later render report "render fail" instead
        // of showing it.
        information.destroy();
        recorder.information.render();
        assertEquals(asList("receive", "failed:render fail"), events);
    }

    @Test
    public void listenerRules_emptyDataErrorsAndDownloadBinding() {
        // Interaction type 3 is delivered below without a download activity or listener being
        // bound to it.
        FakeFeedAd landing = new FakeFeedAd(3);
        ADMobGenInformation information = new ADMobGenInformation(activity);
        information.setListener(recorder);
        FeedAdLoadListener feed = new FeedAdLoadListener(information, new ADMobGenInformationImp(information));
        feed.onFeedAdLoad(Collections.<TTFeedAd>singletonList(landing));
        assertNull(landing.downloadActivity);
        assertNull(landing.downloadListener);
        // A list holding only null reports "empty information data".
        feed.onFeedAdLoad(Collections.<TTFeedAd>singletonList(null));
        feed.onError(1, "feed error");

        SplashAdLoadListener splash = new SplashAdLoadListener(null, new RelativeLayout(activity), recorder);
        // FakeSplashAd's null splash view gives "empty splash view"; the timeout then adds "time
        // out".
        splash.onSplashAdLoad(new FakeSplashAd());
        splash.onTimeout();
        // With no listener the error goes nowhere and adds nothing to events.
        new SplashAdLoadListener(null, null, null).onError(2, "dropped");
        BannerAdLoadListener banner = new BannerAdLoadListener(null, new RelativeLayout(activity), recorder);
        // A null banner ad reports "empty banner data".
        banner.onBannerAdLoad(null);
        banner.onError(3, "banner error");
        // The GDT adapter passes the AdError message on, giving "failed:splash error".
        new SplashAdListenerAdapter(recorder).onNoAD(new AdError(4, "splash error"));
        // Null listeners and a wrapper around no ad must neither throw nor add events.
        new SplashAdListenerAdapter(null).onADPresent();
        new BannerAdListenerAdapter(null).onADClicked();
        NativeExpressAdWrapper empty = new NativeExpressAdWrapper(null);
        empty.render();
        empty.destroy();
        assertEquals(asList("receive", "failed:empty information data", "failed:feed error", "failed:empty splash view",
                "failed:time out", "failed:empty banner data", "failed:banner error", "failed:splash error"), events);
    }

    @Test
    public void informationRules_templateByTypeAndBadgeByPlatform() {
        // The logo badge is the one expected when the platform is "toutiao".
        String badge = AdHtmlTemplates.getLogoDataUri();
        String img = "http://img.example/1.png";
        List<String> expected = asList(
                AdHtmlTemplates.buildStandardAdHtml(badge, img, "Sub", "Title <1>"),
                AdHtmlTemplates.buildImageBelowDescriptionHtml(badge, img, "Sub", "Title <1>"),
                AdHtmlTemplates.buildStandardAdHtml(badge, img, "Sub", "Title <1>"),
                AdHtmlTemplates.buildSideImageAdHtml(badge, img, "Sub", "Title <1>"),
                AdHtmlTemplates.buildContentBoxAdHtml(badge, img, "Sub", "Title <1>"),
                AdHtmlTemplates.buildHiddenDescriptionAdHtml(badge, img, "Sub", "Title <1>"),
                AdHtmlTemplates.buildHiddenDescriptionAltAdHtml(badge, img, "Sub", "Title <1>"));
        // Indices 1 to 6 hold six different pages; index 0 repeats index 2's standard page, so
        // types 0 and 2 render alike.
        assertEquals(6, new HashSet<String>(expected.subList(1, 7)).size());
        for (int type = 0; type <= 6; type++) {
            assertEquals(expected.get(type), render(type, "toutiao"));
        }
        // Other platforms change the badge: AdMob gets the ad badge and baidu the placeholder;
        // gdt's page has no class "b" element, and the title's raw "<1>" never appears.
        assertTrue(render(0, "AdMob").contains(AdHtmlTemplates.getAdBadgeDataUri()));
        assertTrue(render(0, "baidu").contains(AdHtmlTemplates.getPlaceholderDataUri()));
        assertFalse(render(0, "gdt").contains("class=\"b\""));
        assertFalse(render(0, "x").contains("<1>"));
    }

    @Test
    public void informationRules_exposureNeedsTopLeftHalfVisibleAndALiveAd() {
        FeedAdView shifted = informationView(new FakeFeedAd(2));
        FrameLayout page = new FrameLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, 200);
        // A -20 left margin puts the view's top-left corner off screen, so its render finish
        // reports no exposure.
        params.leftMargin = -20;
        page.addView(shifted, params);
        activity.setContentView(page);
        idle();
        shifted.onRenderFinish();

        FeedAdView destroyed = informationView(new FakeFeedAd(2));
        page.addView(destroyed, new FrameLayout.LayoutParams(200, 200));
        idle();
        View overlay = destroyed.getChildAt(destroyed.getChildCount() - 1);
        // After destroy, the overlay click, render finish and direct exposure all add nothing.
        destroyed.getAdMobGenAd().destroy();
        overlay.performClick();
        destroyed.onRenderFinish();
        destroyed.exposure();

        // its data still missing when the render ends: the exposure waits for it
        FeedAdView late = informationView(new FakeFeedAd(2));
        late.setData(null);
        page.addView(late, new FrameLayout.LayoutParams(200, 200));
        idle();
        late.onRenderFinish();
        // Only now, with data set and the ad alive, does exposure report: first "ttShow" to the
        // feed ad, then "exposure" to the listener.
        late.setData(new FakeFeedAd(2));
        late.exposure();
        assertEquals(asList("receive", "receive", "receive", "ttShow", "exposure"), events);
    }

    @Test
    public void sdkInitRules_defaultNameAndInitAfterFirstUse() throws Exception {
        // Init before getInstance stores app id "333"; with no "|name" part the label uses the
        // default name "toutiao".
        new SdkInitImp().init(new ADMobGenConfiguration("333", null, null));
        assertEquals("toutiao ad b-2", loadToutiaoBanner("b-2"));
        // Clears the static state mid-test so the next init starts from scratch.
        resetSdk();
        SdkInitImp.getInstance(app);
        // This init comes after getInstance has built the manager and is ignored, so the banner
        // fails with "app id not set".
        new SdkInitImp().init(new ADMobGenConfiguration("444|Late", null, null));
        assertEquals("app id not set", loadToutiaoBanner("b-3"));
        assertEquals("toutiao", new SdkInitImp().getPlatform());
    }

    @Test
    public void downloadRules_finishedAndInstalledShowTheSuccessState() {
        AppDownloadStatusListener listener = new AppDownloadStatusListener(app);
        // Progress 50 of 100 posts a notification; the finish leaves a single notification in its
        // place.
        listener.onDownloadActive(100, 50, "g.apk", "Game");
        listener.onDownloadFinished(2 * 1048576, "g.apk", "Game");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        // Inflates the notification's RemoteViews to see which parts show.
        View shown = shadowOf(manager).getAllNotifications().get(0).contentView.apply(app, new FrameLayout(app));
        assertEquals(View.GONE, shown.findViewById(cn.ixdania.admobgensdk.toutiao.R.id.download_text).getVisibility());
        assertEquals(View.VISIBLE, shown.findViewById(cn.ixdania.admobgensdk.toutiao.R.id.download_success).getVisibility());
        // 2 × 1048576 bytes shows as "2.0MB": the size in bytes over 1048576, one decimal.
        assertEquals("2.0MB", ((android.widget.TextView) shown.findViewById(cn.ixdania.admobgensdk.toutiao.R.id.download_success_size)).getText().toString());
    }

    @Test
    public void configRules_proxyAndEntityTypes() {
        ADMobGenSDK.instance().initSdk(app, "none", null);
        // A proxy in the system properties makes the environment count as not normal; finally
        // clears it so later tests see none.
        System.setProperty("http.proxyHost", "proxy.invalid");
        System.setProperty("http.proxyPort", "8080");
        try {
            assertFalse(EnvironmentChecker.isNormalEnvironment());
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        List<String> tags = asList("t");
        List<String> ids = asList("i");
        EntityFactory.getHolder().setTags(tags);
        EntityFactory.getHolder().setIds(ids);
        // loadItems returns the very list set on the holder, and an unknown type such as 99 gives
        // an empty list.
        assertSame(tags, EntityProvider.getInstance().loadItems(EntityFactory.TYPE_TAGS));
        assertSame(ids, EntityProvider.getInstance().loadItems(EntityFactory.TYPE_IDS));
        assertTrue(EntityProvider.getInstance().loadItems(99).isEmpty());
    }

    /**
     * Builds a feed ad view with the given template type and platform, renders it and returns the
     * HTML last loaded into its WebView.
     */
    private String render(int type, String platform) {
        FeedAdView view = informationView(new FakeFeedAd(2));
        view.setInfromationAdType(type);
        view.setPlatfromstr(platform);
        view.render();
        WebView webView = view.findViewById(R.id.admobgensdk_web_id);
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }
}
