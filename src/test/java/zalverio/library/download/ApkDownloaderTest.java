/*
 * Checks the tracking requests ApkDownloader sends for an ad, and its download, install and open
 * flow. A local HttpServer records each request's URI plus its secrect and androidid headers into
 * a queue. Tests read those requests in arrival order with next() and prove that nothing else was
 * sent by sending a marker request. Ad data is put into ConfigStore under the ad id, with the
 * click id and click points under derived keys, before a downloader is built. DownloadManager
 * completion is simulated through the Robolectric shadow and a broadcast.
 */
package zalverio.library.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.ciba.http.listener.SimpleHttpListener;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import zalverio.library.http.HttpClient;

@RunWith(RobolectricTestRunner.class)
public class ApkDownloaderTest {

    private static final String HOST = "203.0.113.23"; // the tracking host: only ever in URL text
    /**
     * Passed in URLs as the key parameter. The expected sign header is the MD5 of this key, the
     * salt text and the event number.
     */
    private static final String KEY = "0123456789abcdef0123456789abcdef";

    /**
     * The server thread fills this queue and the test thread drains it, which is why it is a
     * blocking queue.
     */
    private final BlockingQueue<String[]> received = new LinkedBlockingQueue<>();
    private HttpServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // as on a device, the public folders lie in external storage (the FileProvider's external-path)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Field cache = FileProvider.class.getDeclaredField("sCache"); // its roots from an earlier test's storage
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // ANDROID_ID is fixed so that the androidid header can be compared with a known value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aid42");
        // Port 0 lets the system choose a free port, and url() reads the real port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Header names are read exactly as sent, including secrect. getFirst yields null for a
            // header that was not sent.
            received.add(new String[] {ex.getRequestURI().toString(),
                    ex.getRequestHeaders().getFirst("secrect"), ex.getRequestHeaders().getFirst("androidid")});
            // A length of -1 means no body, so the client gets a complete empty response.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String pathAndQuery) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + pathAndQuery;
    }

    /** Stores an ad under id: its data, click id "ck" and click points 1,2,3,4. */
    private void storeAd(String id, String data) {
        ConfigStore.getInstance().put(id, data);
        ConfigStore.getInstance().put(id + "clickid", "ck");
        ConfigStore.getInstance().put(id + "xy", "1,2,3,4");
    }

    private static String ad(String key, String... urls) throws Exception {
        // Builds an object whose one key maps to an array of the given URLs.
        return new JSONObject().put(key, new JSONArray(Arrays.asList(urls))).toString();
    }

    private String[] next() throws InterruptedException {
        // Waits up to 10 seconds because the requests are sent from background threads.
        String[] r = received.poll(10, TimeUnit.SECONDS);
        if (r == null) throw new AssertionError("no request arrived");
        return r;
    }

    /** Requests are sent in order, so a marker sent now arrives next only if nothing else is pending. */
    private void assertNothingMoreSent() throws InterruptedException {
        new HttpClient(app).request(url("/marker"), new HashMap<String, String>(), new SimpleHttpListener());
        assertEquals("/marker", next()[0]);
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        // %032x pads with zeros, so a digest that starts with zero bytes still gives 32 hex
        // digits.
        return String.format("%032x", new BigInteger(1, d));
    }

    private long completeDownload(ApkDownloader downloader, String fileName, int status) {
        downloader.startDownload(url("/" + fileName), fileName);
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = 0;
        Cursor c = dm.query(new DownloadManager.Query());
        while (c.moveToNext()) id = Math.max(id, c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID)));
        // Setting the status on the shadow request decides whether the downloader sees success or
        // failure when it handles the broadcast.
        shadowOf(shadowOf(dm).getRequest(id)).setStatus(status);
        // The completion broadcast is sent twice. The single report and single install Intent
        // expected below show that one download is handled only once.
        for (int i = 0; i < 2; i++) {
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            shadowOf(Looper.getMainLooper()).idle();
        }
        return id;
    }

    @Test
    public void startReport_sendsStartUrlsWithClickIdAndPoints() throws Exception {
        storeAd("ad1", ad("startDownload", url("/start?c=__CLICK_ID__&p=IT_CLK_PNT_DOWN_X,IT_CLK_PNT_DOWN_Y,"
                + "IT_CLK_PNT_UP_X,IT_CLK_PNT_UP_Y&event=1")));
        new ApkDownloader(app, "ad1", "BANNER");
        // __CLICK_ID__ becomes ck, and the four point names become 1,2,3,4 in down-x, down-y,
        // up-x, up-y order.
        assertEquals("/start?c=ck&p=1,2,3,4&event=1", next()[0]);
        assertNothingMoreSent();
    }

    @Test
    public void download_reportsOnceInstallsAndToastsOnFailure() throws Exception {
        storeAd("ad2", ad("downloaded", url("/done?c=__CLICK_ID__&event=2")));
        ApkDownloader downloader = new ApkDownloader(app, "ad2", "BANNER");
        long id = completeDownload(downloader, "a.apk", DownloadManager.STATUS_SUCCESSFUL);

        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "a.apk");
        ShadowDownloadManager dm = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // The request writes to the public Downloads folder under the given file name.
        assertEquals(Uri.fromFile(apk), shadowOf(dm.getRequest(id)).getDestination());
        assertEquals("/done?c=ck&event=2", next()[0]);
        assertNothingMoreSent();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install Intent carries a content URI under the FileProvider authority and grants
        // read access to it.
        assertEquals("com.quadetia.themestore.admad.fileprovider", install.getData().getAuthority());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);

        completeDownload(new ApkDownloader(app, "ad2", "BANNER"), "b.apk", DownloadManager.STATUS_FAILED);
        // A failed status shows the failure toast and starts no install.
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // No completion receiver is left registered, so later broadcasts reach neither downloader.
        assertEquals(0, shadowOf(app).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).size());
    }

    @Test
    public void installAndOpen_reportInstalledThenOpenedOnce() throws Exception {
        JSONObject data = new JSONObject()
                .put("installed", new JSONArray().put(url("/installed?h=" + HOST + "&event=3&key=" + KEY)))
                .put("open", new JSONArray().put(url("/open?c=__CLICK_ID__&event=4&key=" + KEY)));
        storeAd("ad3", data.toString());
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "g.apk");
        PackageInfo archive = new PackageInfo();
        archive.packageName = "com.example.game";
        // Tells the shadow which package the archive holds, so the installed and open checks look
        // for that package name.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        completeDownload(new ApkDownloader(app, "ad3", "BANNER"), "g.apk", DownloadManager.STATUS_SUCCESSFUL);

        // The pause gives any background check time to report too early. The marker then proves
        // that nothing was sent while the package was absent.
        Thread.sleep(1500);
        assertNothingMoreSent(); // not installed yet
        shadowOf(app.getPackageManager()).installPackage(archive);
        String[] installed = next();
        assertEquals("/installed?h=" + HOST + "&event=3&key=" + KEY, installed[0]);
        // For a URL that carries key, the sign header is the MD5 of the key, the salt text and
        // event number 3.
        assertEquals(md5(KEY + "YOUR_SIGN_SALT3"), installed[1]);

        Thread.sleep(1500);
        assertNothingMoreSent(); // not running yet
        // The process name has a suffix, but its package list names the game. The open report that
        // follows shows this counts as the app running.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                "com.example.game:remote", 123, new String[] {"com.example.game"});
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process));
        assertEquals("/open?c=ck&event=4&key=" + KEY, next()[0]);
        // A further wait brings no second open report, so opening is reported once.
        Thread.sleep(1500);
        assertNothingMoreSent();
    }

    @Test
    public void badData_sendsNothingAndDoesNotThrow() throws Exception {
        // There is no ConfigStore entry for this id. Constructing a downloader with either ad type
        // must neither throw nor send.
        new ApkDownloader(app, "missing", "BANNER");
        new ApkDownloader(app, "missing", "STARTUP");
        // Data that is not valid JSON, even with click points stored, sends nothing.
        ConfigStore.getInstance().put("broken", "{not json");
        ConfigStore.getInstance().put("brokenxy", "1,2,3,4");
        new ApkDownloader(app, "broken", "BANNER");
        // Valid data but no click points stored under the id plus xy, so the start URL is not
        // sent.
        ConfigStore.getInstance().put("noxy", ad("startDownload", url("/start?event=1")));
        new ApkDownloader(app, "noxy", "BANNER");
        assertNothingMoreSent();
    }

    @Test
    public void placeholderRules_homeAdSpacesRemovedPlayTimeSkipped() throws Exception {
        // For STARTUP the URL lists sit under a data object. The spaces around the click id are
        // removed after substitution, and the URL with {play_time} is skipped while the URLs after
        // it are still sent.
        storeAd("ad5", new JSONObject().put("data", new JSONObject(ad("startDownload",
                url("/a?c= __CLICK_ID__ &dy=IT_CLK_PNT_DOWN_Y&uy=IT_CLK_PNT_UP_Y"),
                url("/video?t={play_time}&c=__CLICK_ID__"),
                url("/b?event=5")))).toString());
        new ApkDownloader(app, "ad5", "STARTUP");
        assertEquals("/a?c=ck&dy=2&uy=4", next()[0]);
        assertEquals("/b?event=5", next()[0]);
        assertNothingMoreSent();
    }

    @Test
    public void headerRules_onlyTrackingHostGetsSignAndAndroidId() throws Exception {
        // Only the URL whose h parameter names the tracking host gets the sign and androidid
        // headers. It carries no key, so its sign uses the ad id, the salt text and event 7.
        storeAd("ad6", ad("startDownload", url("/plain?event=1"), url("/t?h=" + HOST + "&event=7")));
        new ApkDownloader(app, "ad6", "BANNER");
        String[] plain = next();
        assertNull(plain[1]);
        assertNull(plain[2]);
        String[] tracked = next();
        assertEquals(md5("ad6YOUR_SIGN_SALT7"), tracked[1]);
        assertEquals("aid42", tracked[2]);
    }
}
