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
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.ixdania.admobgensdk.ad.banner.ADMobGenBannerView;
import cn.ixdania.admobgensdk.ad.information.ADMobGenInformation;
import cn.ixdania.admobgensdk.ad.splash.ADMobGenSplashView;
import cn.ixdania.admobgensdk.biz.config.EntityFactory;
import cn.ixdania.admobgensdk.biz.config.SdkConfig;
import cn.ixdania.admobgensdk.biz.entity.EntityProvider;
import cn.ixdania.admobgensdk.biz.entity.information.ADMobGenInformationImp;
import cn.ixdania.admobgensdk.biz.env.EnvironmentChecker;
import cn.ixdania.admobgensdk.common.ADMobGenSDK;
import cn.ixdania.admobgensdk.entity.ADMobGenConfiguration;
import cn.ixdania.admobgensdk.gdt.listener.BannerAdListenerAdapter;
import cn.ixdania.admobgensdk.gdt.view.NativeExpressAdWrapper;
import cn.ixdania.admobgensdk.template.AdHtmlTemplates;
import cn.ixdania.admobgensdk.template.PermissionUtils;
import cn.ixdania.admobgensdk.toutiao.SdkInitImp;
import cn.ixdania.admobgensdk.toutiao.callback.AppDownloadListener;
import cn.ixdania.admobgensdk.toutiao.callback.FeedAdLoadListener;
import cn.ixdania.admobgensdk.toutiao.callback.SplashAdLoadListener;
import cn.ixdania.admobgensdk.toutiao.feed.FeedAdView;
import cn.ixdania.admobgensdk.toutiao.service.AppDownloadStatusListener;
import cn.ixdania.admobgensdk.toutiao.widget.AdContainerLayout;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

/** One test per job of issue 6. */
@RunWith(RobolectricTestRunner.class)
public class AdMobGenJobsTest extends AdTestBase {

    @Test
    public void job1_bannerLoadsThroughToutiaoIntoItsContainer() {
        ADMobGenSDK.instance().initSdk(app, "toutiao", new ADMobGenConfiguration("5001|Demo", "banner-1", null));
        ADMobGenBannerView banner = new ADMobGenBannerView(activity);
        banner.addView(new TextView(activity));
        activity.setContentView(banner);
        banner.setListener(recorder);
        banner.loadAd();
        idle();

        AdContainerLayout container = (AdContainerLayout) banner.getChildAt(0);
        ViewGroup ad = (ViewGroup) container.getChildAt(0);
        TextView content = (TextView) ad.getChildAt(0);
        assertEquals("Demo ad banner-1", content.getText().toString());
        content.performClick();
        content.performClick();
        banner.removeView(container);
        banner.addView(container, 0);
        idle();
        ad.getChildAt(1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(asList("receive", "exposure", "click", "click", "close"), events);
    }

    @Test
    public void job2_splashShowsThroughGdtAndReportsThroughTheAdapter() {
        ADMobGenSDK.instance().initSdk(app, "gdt", new ADMobGenConfiguration("1101", null, "splash-1"));
        ADMobGenSplashView splash = new ADMobGenSplashView(activity, null);
        activity.setContentView(splash);
        splash.setListener(recorder);
        splash.loadAd();
        idle();

        RelativeLayout container = (RelativeLayout) splash.getChildAt(0);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container.getLayoutParams().height);
        container.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, container.getChildCount());
        assertEquals(asList("receive", "exposure", "click", "close"), events);
    }

    @Test
    public void job3_toutiaoSplashAndFeedListenersForward() {
        RelativeLayout container = new RelativeLayout(activity);
        FakeSplashAd splashAd = new FakeSplashAd(new View(activity));
        new SplashAdLoadListener(null, container, recorder).onSplashAdLoad(splashAd);
        assertSame(splashAd.view, container.getChildAt(0));
        splashAd.listener.onAdClicked(splashAd.view, 0);
        splashAd.listener.onAdShow(splashAd.view, 0);
        splashAd.listener.onAdSkip();
        splashAd.listener.onAdTimeOver();
        assertEquals(asList("receive", "click", "exposure", "close", "close"), events);

        events.clear();
        ADMobGenInformation information = new ADMobGenInformation(activity);
        information.setListener(recorder);
        ADMobGenInformationImp item = new ADMobGenInformationImp(information);
        FakeFeedAd feedAd = new FakeFeedAd(TTAdConstant.INTERACTION_TYPE_DOWNLOAD);
        FeedAdLoadListener listener = new FeedAdLoadListener(information, item);
        listener.onFeedAdLoad(asList(feedAd, new FakeFeedAd(3)));
        assertSame(activity, feedAd.downloadActivity);
        assertTrue(feedAd.downloadListener instanceof AppDownloadListener);
        assertEquals(TTAdConstant.INTERACTION_TYPE_DOWNLOAD, item.getInformationAdType());
        assertSame(item, recorder.information);
        assertTrue(item.getInformationAdView() instanceof FeedAdView);
        listener.onFeedAdLoad(Collections.<TTFeedAd>emptyList());
        assertEquals(asList("receive", "failed:empty information data"), events);
    }

    @Test
    public void job4_informationViewRendersClicksAndExposesOnce() {
        FeedAdView view = informationView(new FakeFeedAd(2));
        activity.setContentView(view, new ViewGroup.LayoutParams(-1, 300));
        recorder.information.render();
        idle();
        WebView webView = view.findViewById(R.id.admobgensdk_web_id);
        assertEquals(AdHtmlTemplates.buildStandardAdHtml(AdHtmlTemplates.getLogoDataUri(),
                "http://img.example/1.png", "Sub", "Title <1>"), shadowOf(webView).getLastLoadDataWithBaseURL().data);

        view.getChildAt(view.getChildCount() - 1).performClick();
        shadowOf(webView).getWebViewClient().onPageFinished(webView, null);
        view.onRenderFinish();
        assertEquals(asList("receive", "click", "ttClick", "ttShow", "exposure"), events);
    }

    @Test
    public void job5_sdkInitConfiguresToutiaoOnceAndDownloadsShowProgress() {
        new SdkInitImp().init(new ADMobGenConfiguration("111|First", null, null));
        SdkInitImp.getInstance(app);
        new SdkInitImp().init(new ADMobGenConfiguration("222|Second", null, null));
        assertEquals("First ad b-1", loadToutiaoBanner("b-1"));
        assertEquals("Theme Store", SdkInitImp.getAppName(app));

        new AppDownloadStatusListener(app).onDownloadActive(4 * 1048576, 1048576, "g.apk", "Game");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        View shown = shadowOf(manager).getAllNotifications().get(0).contentView.apply(app, new FrameLayout(app));
        assertEquals("Game", text(shown, cn.ixdania.admobgensdk.toutiao.R.id.desc));
        assertEquals("1.0MB/4.0MB", text(shown, cn.ixdania.admobgensdk.toutiao.R.id.download_size));
        assertEquals("25%", text(shown, cn.ixdania.admobgensdk.toutiao.R.id.action));
    }

    @Test
    public void job6_gdtBannerAdapterAndExpressWrapperForward() {
        BannerAdListenerAdapter adapter = new BannerAdListenerAdapter(recorder);
        adapter.onADReceiv();
        adapter.onADExposure();
        adapter.onADClicked();
        adapter.onADOpenOverlay();
        adapter.onADCloseOverlay();
        adapter.onADLeftApplication();
        adapter.onADClosed();
        adapter.onNoAD(new AdError(5004, "no fill"));
        assertEquals(asList("receive", "exposure", "click", "close", "failed:no fill"), events);

        NativeExpressADView adView = new NativeExpressADView(activity);
        NativeExpressAdWrapper wrapper = new NativeExpressAdWrapper(adView);
        wrapper.render();
        assertSame(adView, wrapper.getInformationAdView());
        assertEquals(1, adView.getChildCount());
        wrapper.destroy();
        assertEquals(0, adView.getChildCount());
        assertEquals("gdt", wrapper.getSdkName());
    }

    @Test
    public void job7_environmentEntitiesAndPermissions() {
        ADMobGenSDK.instance().initSdk(app, "none", null);
        System.clearProperty("http.proxyHost");
        assertTrue(EnvironmentChecker.isNormalEnvironment());
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertFalse(EnvironmentChecker.isNormalEnvironment());
        SdkConfig.getInstance().setRunMode(618);
        assertTrue(EnvironmentChecker.isNormalEnvironment());

        List<String> titles = asList("a", "b");
        EntityFactory.getHolder().setTitles(titles);
        assertSame(titles, EntityProvider.getInstance().loadItems(EntityFactory.TYPE_TITLES));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(PermissionUtils.hasPermissions(app));
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        assertFalse(PermissionUtils.hasPermissions(app));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
