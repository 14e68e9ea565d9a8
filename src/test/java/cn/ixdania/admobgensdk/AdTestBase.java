/*
 * Base for the SDK tests. Before each test it clears, through reflection, the static fields the
 * SDK keeps across tests, then takes the application and builds a fresh activity. Subclasses share
 * the events list, which Recorder and FakeFeedAd append to in call order, and two helpers. One
 * builds a feed ad view and the other loads a Toutiao banner, and both rely on the app and
 * activity that resetSdk sets.
 */
package cn.ixdania.admobgensdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.ixdania.admobgensdk.ad.information.ADMobGenInformation;
import cn.ixdania.admobgensdk.ad.information.IADMobGenInformation;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenBannerAdListener;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenInformationAdListener;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenSplashAdListener;
import cn.ixdania.admobgensdk.biz.config.SdkConfig;
import cn.ixdania.admobgensdk.biz.entity.information.ADMobGenInformationImp;
import cn.ixdania.admobgensdk.toutiao.SdkInitImp;
import cn.ixdania.admobgensdk.toutiao.callback.FeedAdLoadListener;
import cn.ixdania.admobgensdk.toutiao.feed.FeedAdView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;

/** Resets the SDK's process-wide state and records what the ad listeners hear, in order. */
public abstract class AdTestBase {
    /**
     * Filled in the order listener and feed-ad callbacks arrive; tests compare it as one whole
     * list.
     */
    protected final List<String> events = new ArrayList<String>();
    protected final Recorder recorder = new Recorder();
    protected Application app;
    protected Activity activity;

    /**
     * Public, so a test can call it again mid-way to start over. It clears SdkInitImp's app id,
     * name and initialized flag, the Toutiao manager and the stored configurations, so no init
     * from an earlier test leaks in.
     */
    @Before
    public void resetSdk() throws Exception {
        setStatic(SdkInitImp.class, "appId", null);
        setStatic(SdkInitImp.class, "appName", null);
        setStatic(SdkInitImp.class, "initialized", false);
        setStatic(TTAdManagerFactory.class, "manager", null);
        ((Map<?, ?>) field(SdkConfig.class, "configurations").get(SdkConfig.getInstance())).clear();
        SdkConfig.getInstance().setRunMode(0);
        app = RuntimeEnvironment.getApplication();
        // setup takes the activity through create, start and resume, so views set as its content
        // attach to a window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * A null receiver because the fields are static.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        field(type, name).set(null, value);
    }

    /**
     * setAccessible lets reflection reach private fields.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Runs every task already posted to the main looper; delayed tasks need idleFor instead.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected class Recorder implements ADMobGenBannerAdListener, ADMobGenSplashAdListener, ADMobGenInformationAdListener {
        /**
         * The last information item delivered, kept so tests can render it or fetch its view.
         */
        public IADMobGenInformation information;

        @Override public void onADReceiv() { events.add("receive"); }
        /**
         * Remembers the item and records "receive".
         */
        @Override public void onADReceiv(IADMobGenInformation information) { this.information = information; events.add("receive"); }
        @Override public void onADFailed(String error) { events.add("failed:" + error); }
        @Override public void onADClick() { events.add("click"); }
        @Override public void onADExposure() { events.add("exposure"); }
        @Override public void onAdClose() { events.add("close"); }
    }

    /** A Toutiao feed ad as the SDK would hand it over. */
    protected class FakeFeedAd implements TTFeedAd {
        /**
         * The interaction type the code under test branches on; the tests use 2 and 3.
         */
        final int interactionType;
        /**
         * Stays null unless the code binds a download to this ad, which listenerRules checks.
         */
        Activity downloadActivity;
        TTAppDownloadListener downloadListener;

        protected FakeFeedAd(int interactionType) { this.interactionType = interactionType; }

        /**
         * The title holds "<1>" so tests can check that it never appears raw in the rendered page.
         */
        @Override public String getTitle() { return "Title <1>"; }
        @Override public String getDescription() { return "Sub"; }
        @Override public String getImageUrl() { return "http://img.example/1.png"; }
        @Override public int getInteractionType() { return interactionType; }
        @Override public void setActivityForDownloadApp(Activity activity) { downloadActivity = activity; }
        @Override public void setDownloadListener(TTAppDownloadListener listener) { downloadListener = listener; }
        @Override public void reportShow(View view) { events.add("ttShow"); }
        @Override public void reportClick(View view) { events.add("ttClick"); }
    }

    /** A feed ad's view as a host gets it: through FeedAdLoadListener and the information item. */
    protected FeedAdView informationView(FakeFeedAd feedAd) {
        // The recorder must be the listener so recorder.information is set once onFeedAdLoad
        // delivers the item.
        ADMobGenInformation information = new ADMobGenInformation(activity);
        information.setListener(recorder);
        ADMobGenInformationImp item = new ADMobGenInformationImp(information);
        new FeedAdLoadListener(information, item).onFeedAdLoad(Collections.<TTFeedAd>singletonList(feedAd));
        return (FeedAdView) recorder.information.getInformationAdView();
    }

    /** Loads a banner straight from the Toutiao manager SdkInitImp set up; returns its label or error. */
    protected String loadToutiaoBanner(String codeId) {
        // A one-element array lets the anonymous listener hand back the label or error message.
        final String[] result = new String[1];
        SdkInitImp.getInstance(app).createAdNative(activity).loadBannerAd(new AdSlot.Builder().setCodeId(codeId).build(),
                new TTAdNative.BannerAdListener() {
                    @Override public void onError(int code, String message) { result[0] = message; }
                    @Override public void onBannerAdLoad(TTBannerAd ad) {
                        result[0] = ((TextView) ((ViewGroup) ad.getBannerView()).getChildAt(0)).getText().toString();
                    }
                });
        // Lets a load delivered through the main looper finish before the result is read.
        idle();
        return result[0];
    }

    /**
     * Its null splash view is what SplashAdLoadListener reports as "empty splash view".
     */
    protected static class FakeSplashAd implements TTSplashAd {
        @Override public View getSplashView() { return null; }
        @Override public void setSplashInteractionListener(AdInteractionListener listener) { }
        @Override public void setDownloadListener(TTAppDownloadListener listener) { }
    }
}
