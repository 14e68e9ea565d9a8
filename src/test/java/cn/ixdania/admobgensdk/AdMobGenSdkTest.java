/*
 * Drives each ad type end to end, from initSdk through loadAd, on the Robolectric main looper.
 * Each test then walks the resulting views to click, close and read labels, and asserts the exact
 * ordered callbacks in events. Loaded ads show a label such as "Demo ad banner-1" in their first
 * child, and their second child closes the ad. The last tests check platform choice, init order,
 * environment checks and permissions.
 */
package cn.ixdania.admobgensdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import cn.ixdania.admobgensdk.ad.banner.ADMobGenBannerView;
import cn.ixdania.admobgensdk.ad.information.ADMobGenInformation;
import cn.ixdania.admobgensdk.ad.splash.ADMobGenSplashView;
import cn.ixdania.admobgensdk.biz.config.EntityFactory;
import cn.ixdania.admobgensdk.biz.config.SdkConfig;
import cn.ixdania.admobgensdk.biz.entity.EntityProvider;
import cn.ixdania.admobgensdk.biz.env.EnvironmentChecker;
import cn.ixdania.admobgensdk.common.ADMobGenSDK;
import cn.ixdania.admobgensdk.entity.ADMobGenConfiguration;
import cn.ixdania.admobgensdk.template.AdHtmlTemplates;
import cn.ixdania.admobgensdk.template.PermissionUtils;
import cn.ixdania.admobgensdk.toutiao.SdkInitImp;
import cn.ixdania.admobgensdk.toutiao.feed.FeedAdView;
import cn.ixdania.admobgensdk.toutiao.widget.AdContainerLayout;

import com.qq.e.ads.banner.BannerView;

/** Each ad type through its platforms as the host loads it, and the SDK's set-up. */
@RunWith(RobolectricTestRunner.class)
public class AdMobGenSdkTest extends AdTestBase {

    @Test
    public void bannerLoadsThroughToutiaoIntoItsContainer() {
        // In "5001|Demo" the part after "|" is the app name that shows in the ad's label.
        ADMobGenSDK.instance().initSdk(app, "toutiao", new ADMobGenConfiguration("5001|Demo", "banner-1", null));
        ADMobGenBannerView banner = new ADMobGenBannerView(activity);
        // A child the host added beforehand; the SDK's container is still found at index 0 below.
        banner.addView(new TextView(activity));
        activity.setContentView(banner);
        banner.setListener(recorder);
        banner.loadAd();
        idle();

        AdContainerLayout container = (AdContainerLayout) banner.getChildAt(0);
        ViewGroup ad = (ViewGroup) container.getChildAt(0);
        TextView content = (TextView) ad.getChildAt(0);
        assertEquals("Demo ad banner-1", content.getText().toString());
        // Two clicks give two "click" events; repeats are not merged.
        content.performClick();
        content.performClick();
        // Detaching and re-attaching the container must not report a second exposure.
        banner.removeView(container);
        banner.addView(container, 0);
        idle();
        // The close control opens a dialog, and choosing its second item reports "close".
        ad.getChildAt(1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(asList("receive", "exposure", "click", "click", "close"), events);
    }

    @Test
    public void splashShowsThroughGdtAndReportsThroughTheAdapter() {
        ADMobGenSDK.instance().initSdk(app, "gdt", new ADMobGenConfiguration("1101", null, "splash-1"));
        ADMobGenSplashView splash = new ADMobGenSplashView(activity, null);
        activity.setContentView(splash);
        splash.setListener(recorder);
        splash.loadAd();
        idle();

        RelativeLayout container = (RelativeLayout) splash.getChildAt(0);
        // The splash container fills the splash view's height.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container.getLayoutParams().height);
        container.getChildAt(0).performClick();
        // After five seconds the splash has ended: its container is empty and "close" has been
        // reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, container.getChildCount());
        assertEquals(asList("receive", "exposure", "click", "close"), events);
    }

    @Test
    public void splashShowsThroughToutiao() {
        ADMobGenSDK.instance().initSdk(app, "toutiao", new ADMobGenConfiguration("5001|Demo", null, "splash-2"));
        ADMobGenSplashView splash = new ADMobGenSplashView(activity, null);
        activity.setContentView(splash);
        splash.setListener(recorder);
        splash.loadAd();
        idle();

        ViewGroup ad = (ViewGroup) ((ViewGroup) splash.getChildAt(0)).getChildAt(0);
        assertEquals("Demo ad splash-2", ((TextView) ad.getChildAt(0)).getText().toString());
        // The Toutiao splash is laid out to the splash view's full width.
        assertEquals(splash.getWidth(), ad.getWidth());
        ad.getChildAt(0).performClick();
        ad.getChildAt(1).performClick();
        // A click, the second child, then five seconds still yield a single "close".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(asList("receive", "exposure", "click", "close"), events);
    }

    @Test
    public void informationViewRendersClicksAndExposesOnce() {
        FeedAdView view = informationView(new FakeFeedAd(2));
        activity.setContentView(view, new ViewGroup.LayoutParams(-1, 300));
        // Rendering loads the page into the WebView before any click or page finish.
        recorder.information.render();
        idle();
        WebView webView = view.findViewById(R.id.admobgensdk_web_id);
        assertEquals(AdHtmlTemplates.buildStandardAdHtml(AdHtmlTemplates.getLogoDataUri(),
                "http://img.example/1.png", "Sub", "Title <1>"), shadowOf(webView).getLastLoadDataWithBaseURL().data);

        // The last child is the overlay over the WebView; clicking it reports "click" to the host
        // and "ttClick" to the feed ad.
        view.getChildAt(view.getChildCount() - 1).performClick();
        // Page finish and render finish together report the show once: "ttShow", then "exposure".
        shadowOf(webView).getWebViewClient().onPageFinished(webView, null);
        view.onRenderFinish();
        assertEquals(asList("receive", "click", "ttClick", "ttShow", "exposure"), events);
    }

    @Test
    public void sdkInitConfiguresToutiaoOnceAndDownloadAdsShowTheirDownload() {
        // The first init before getInstance wins; the later "222|Second" is ignored, so labels
        // read "First".
        new SdkInitImp().init(new ADMobGenConfiguration("111|First", null, null));
        SdkInitImp.getInstance(app);
        new SdkInitImp().init(new ADMobGenConfiguration("222|Second", null, null));
        assertEquals("First ad b-1", loadToutiaoBanner("b-1"));
        // getAppName gives "Theme Store" for the test application.
        assertEquals("Theme Store", SdkInitImp.getAppName(app));

        // The fourth argument is the information id, here a download ad.
        ADMobGenSDK.instance().initSdk(app, "toutiao", new ADMobGenConfiguration("111", null, null, "download-1"));
        ADMobGenInformation information = new ADMobGenInformation(activity);
        information.setListener(recorder);
        information.loadAd();
        idle();
        FeedAdView view = (FeedAdView) recorder.information.getInformationAdView();
        // Clicking this ad's overlay starts a download whose progress shows in a notification.
        view.getChildAt(view.getChildCount() - 1).performClick();
        idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        View shown = shadowOf(manager).getAllNotifications().get(0).contentView.apply(app, new FrameLayout(app));
        assertEquals("First ad download-1", text(shown, cn.ixdania.admobgensdk.toutiao.R.id.desc));
        // 2.0MB of 4.0MB is shown as "50%".
        assertEquals("2.0MB/4.0MB", text(shown, cn.ixdania.admobgensdk.toutiao.R.id.download_size));
        assertEquals("50%", text(shown, cn.ixdania.admobgensdk.toutiao.R.id.action));
        // A second later the download has finished, and still only one notification is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        // Both download callbacks are logged under "CustomDownloadListener" with the ad's label.
        assertEquals(asList("onDownloadActive:::::::::::: First ad download-1", "onDownloadFinished:::::::::::::: First ad download-1"),
                logs("CustomDownloadListener"));
    }

    @Test
    public void bannerShowsThroughGdt() {
        ADMobGenSDK.instance().initSdk(app, "gdt", new ADMobGenConfiguration("1101", "gb-1", null));
        ADMobGenBannerView banner = new ADMobGenBannerView(activity);
        activity.setContentView(banner);
        banner.setListener(recorder);
        banner.loadAd();
        idle();

        ViewGroup ad = (ViewGroup) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
        assertEquals("banner ad gb-1", ((TextView) ad.getChildAt(0)).getText().toString());
        // The GDT banner is laid out to the banner view's full width.
        assertEquals(banner.getWidth(), ad.getWidth());
        // The first child clicks and the second closes, each once.
        ad.getChildAt(0).performClick();
        ad.getChildAt(1).performClick();
        assertEquals(asList("receive", "exposure", "click", "close"), events);
    }

    @Test
    public void environmentEntitiesAndPermissions() {
        ADMobGenSDK.instance().initSdk(app, "none", null);
        // No proxy and an app that is not debuggable count as normal.
        System.clearProperty("http.proxyHost");
        assertTrue(EnvironmentChecker.isNormalEnvironment());
        // Marking the app debuggable makes the environment not normal.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertFalse(EnvironmentChecker.isNormalEnvironment());
        // Run mode 618 makes the check pass again despite the debuggable flag.
        SdkConfig.getInstance().setRunMode(618);
        assertTrue(EnvironmentChecker.isNormalEnvironment());

        List<String> titles = asList("a", "b");
        EntityFactory.getHolder().setTitles(titles);
        assertSame(titles, EntityProvider.getInstance().loadItems(EntityFactory.TYPE_TITLES));

        // hasPermissions needs both READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE, so denying one
        // makes it false.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(PermissionUtils.hasPermissions(app));
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        assertFalse(PermissionUtils.hasPermissions(app));
    }

    @Test
    public void informationLoadsThroughToutiao() {
        ADMobGenSDK.instance().initSdk(app, "toutiao", new ADMobGenConfiguration("5001|Demo", null, null, "feed-1"));
        ADMobGenInformation information = new ADMobGenInformation(activity);
        information.setListener(recorder);
        information.loadAd();
        idle();

        FeedAdView view = (FeedAdView) recorder.information.getInformationAdView();
        recorder.information.render();
        WebView webView = view.findViewById(R.id.admobgensdk_web_id);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("Demo ad feed-1"));
        assertEquals(asList("receive"), events);
    }

    @Test
    public void informationShowsThroughGdt() {
        ADMobGenSDK.instance().initSdk(app, "gdt", new ADMobGenConfiguration("1101", null, null, "gi-1"));
        ADMobGenInformation information = new ADMobGenInformation(activity);
        information.setListener(recorder);
        information.loadAd();
        idle();

        ViewGroup view = (ViewGroup) recorder.information.getInformationAdView();
        activity.setContentView(view);
        recorder.information.render();
        assertEquals("express ad gi-1", ((TextView) view.getChildAt(0)).getText().toString());
        view.getChildAt(0).performClick();
        view.getChildAt(1).performClick();
        assertEquals(asList("receive", "exposure", "click", "close"), events);
    }

    @Test
    public void eachAdTypeGoesToTheFirstPlatformConfiguredWithItsId() {
        // GDT is configured first with a banner id only, Toutiao second with all ids: the banner
        // goes to GDT, while splash and information go to Toutiao.
        ADMobGenSDK.instance().initSdk(app, "gdt", new ADMobGenConfiguration("1101", "gb", null));
        ADMobGenSDK.instance().initSdk(app, "toutiao", new ADMobGenConfiguration("5001|Demo", "tb", "ts", "ti"));
        ADMobGenBannerView banner = new ADMobGenBannerView(activity);
        ADMobGenSplashView splash = new ADMobGenSplashView(activity, null);
        ADMobGenInformation information = new ADMobGenInformation(activity);
        information.setListener(recorder);
        banner.loadAd();
        splash.loadAd();
        information.loadAd();
        idle();

        assertTrue(((ViewGroup) banner.getChildAt(0)).getChildAt(0) instanceof BannerView);
        ViewGroup splashAd = (ViewGroup) ((ViewGroup) splash.getChildAt(0)).getChildAt(0);
        assertEquals("Demo ad ts", ((TextView) splashAd.getChildAt(0)).getText().toString());
        assertTrue(recorder.information.getInformationAdView() instanceof FeedAdView);
    }

    /**
     * Collects, in order, the messages Robolectric's ShadowLog holds for the tag.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
