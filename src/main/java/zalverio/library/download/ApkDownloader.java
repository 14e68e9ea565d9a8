/*
 * Downloads an advertised APK through the system DownloadManager, opens the installer, and reports
 * each stage by firing lists of tracking URLs loaded from ConfigStore for the ad. The constructor
 * parses the stored ad data into four URL lists and fires the start-download list at once.
 * startDownload enqueues the file and registers a receiver; its completion check fires the
 * downloaded list, starts an install watcher and launches the installer. The install watcher polls
 * the package manager each second and, on seeing the install, fires the installed list and starts
 * a launch watcher that polls running processes and fires the open list. Every stage uses the
 * click id and tap coordinates read in the constructor.
 */
package zalverio.library.download;

import zalverio.library.bean.AdmAdBean;
import zalverio.library.bean.GetHomeAd;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.jaredrummler.models.AndroidAppProcess;
import com.android.jaredrummler.models.AndroidProcesses;
import com.ciba.http.listener.SimpleHttpListener;

import zalverio.library.http.HttpClient;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ApkDownloader {

    private Context context;
    private HttpClient httpSender;
    /**
     * Tracking URL lists for the four stages, filled by the constructor from the parsed ad data.
     * Each stays null if parsing fails, and every send site checks for null or empty before using
     * it.
     */
    private List<String> startDownloadUrls;
    private List<String> downloadedUrls;
    private List<String> installedUrls;
    private List<String> openUrls;
    /**
     * Tap coordinates substituted into URL placeholders. They come from the four comma-separated
     * values stored under adId + "xy" and stay null when that entry is missing or short.
     */
    private String downPointX;
    private String downPointY;
    private String upPointX;
    private String upPointY;
    private String adId = "";
    private String adScene = "";
    private String clickId = "";
    private String apkFileName;
    private String apkPackageName;

    private long downloadId;
    private DownloadManager downloadManager;
    /**
     * Guards the successful-download branch so the downloaded URLs are fired and the installer is
     * opened at most once per instance.
     */
    private boolean completionPending = true;

    /**
     * Snapshot of the package as installed before the new APK goes in. It stays null when the
     * package was absent, so the install watcher then accepts any installed version.
     */
    private PackageInfo apkPackageInfo;
    /**
     * Each timer is cancelled and set to null by its own task when it finishes or times out, which
     * is the only way each watcher stops.
     */
    private Timer installTimer, launchTimer;

    /**
     * Constructing an instance is itself the start-download report, because the start-download
     * URLs are fired here. An exception in either block is swallowed and leaves the affected
     * fields null.
     */
    public ApkDownloader(Context context, String adId, String adScene) {
        this.context = context;
        this.adId = adId;
        this.adScene = adScene;
        httpSender = new HttpClient(context);
        try {
            String admData = ConfigStore.getInstance().get(adId);
            clickId = ConfigStore.getInstance().get(adId + "clickid");
            // STARTUP ads are parsed with parseHomeAd and every other scene with parseAdBean, but
            // both yield the same four lists.
            if(TextUtils.equals(adScene, "STARTUP")) {
                GetHomeAd getHomeAd = AdBeanParser.parseHomeAd(admData, true);
                installedUrls = getHomeAd.getInstalled();
                startDownloadUrls = getHomeAd.getStartDownload();
                downloadedUrls = getHomeAd.getDownloaded();
                openUrls = getHomeAd.getOpen();
            } else {
                AdmAdBean admAdBean = AdBeanParser.parseAdBean(admData, true);
                installedUrls = admAdBean.getInstalled();
                startDownloadUrls = admAdBean.getStartDownload();
                downloadedUrls = admAdBean.getDownloaded();
                openUrls = admAdBean.getOpen();
            }

        } catch (Exception e) {
        }

        try {
            String XY = ConfigStore.getInstance().get(adId + "xy");
            // Expects the order down x, down y, up x, up y; for example "120,300,122,305" sets
            // downPointX to 120 and upPointY to 305. Fewer than four values throws, which skips
            // the start-download report entirely.
            String[] xy = XY.split(",");
            downPointX = xy[0];
            downPointY = xy[1];
            upPointX = xy[2];
            upPointY = xy[3];
            if (startDownloadUrls != null && startDownloadUrls.size() > 0) {
                // The event code comes from the last URL only: the single character after
                // "&event=", which is 7 characters long, so "...&event=1&..." yields "1". That one
                // code signs every URL in the list.
                String temp = startDownloadUrls.get(startDownloadUrls.size()-1);
                int index = temp.indexOf("&event=");
                String event = temp.substring(index + 7, index +8);
                for (String url : startDownloadUrls) {
                    Map<String, String> header = new HashMap<>();
                    // Requests to this host get a signature header built from the ad id, the fixed
                    // salt string and the event code, plus the device's Android ID. URLs for other
                    // hosts are sent with an empty header map.
                    if (url.contains("203.0.113.23")) {
                        header.put("secrect",  SignHelper.sign(adId + "YOUR_SIGN_SALT" + event));
                        header.put("androidid", new DeviceInfo(context).getInfo().getAndroidid());
                    }
                    // Fills in the click id and the four tap coordinates. A null value is written
                    // as the text "null" because of the string concatenation.
                    if (url.contains("__CLICK_ID__")) { url = url.replace("__CLICK_ID__", "" + clickId); }
                    if (url.contains("IT_CLK_PNT_DOWN_X")) { url = url.replace("IT_CLK_PNT_DOWN_X", "" + downPointX); }
                    if (url.contains("IT_CLK_PNT_DOWN_Y")) { url = url.replace("IT_CLK_PNT_DOWN_Y", "" + downPointY); }
                    if (url.contains("IT_CLK_PNT_UP_X")) { url = url.replace("IT_CLK_PNT_UP_X", "" + upPointX); }
                    if (url.contains("IT_CLK_PNT_UP_Y")) { url = url.replace("IT_CLK_PNT_UP_Y", "" + upPointY); }
                    // Spaces are removed from the whole URL after substitution, including any
                    // inside the substituted values.
                    url = url.replace(" ", "");
                    // URLs that still hold a {play_time} macro are skipped because nothing here
                    // supplies that value. The response is not inspected here.
                    if (!url.contains("{play_time}")) { httpSender.request(url, header, new SimpleHttpListener()); }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Enqueues the download into the public Downloads folder under fileName and registers the
     * completion receiver. fileName is kept because the install steps rebuild the same path. A
     * second call replaces downloadId, so only the latest download is tracked.
     */
    @TargetApi(11)
    public void startDownload(String url, String fileName) {
        apkFileName = fileName;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedOverRoaming(false);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle("下载");
        request.setDescription("");
        request.setVisibleInDownloadsUi(true);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = downloadManager.enqueue(request); // 返回的下载任务id，可以根据id执行检索、重启动、删除等操作
        // Registered after enqueue, so downloadId already holds the new id when a completion
        // broadcast is matched.
        context.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * The completion broadcast is sent for every download on the device, so only the id returned
     * by enqueue is acted on. Other ids leave the receiver registered.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long receiveId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (receiveId == downloadId) {
                ApkDownloader.this.context.unregisterReceiver(this);
                checkDownloadStatus();
            }
        }
    };

    /**
     * Looks up the download by id to tell success from failure, since the completion broadcast is
     * sent for both. An empty cursor, as when the download was removed, does nothing.
     */
    private void checkDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId); // 设置过滤条件，根据id过滤获取可以获取所有的下载任务
        Cursor cursor = downloadManager.query(query);
        if(cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    if (completionPending) {
                        completionPending = false;
                        // Fires the downloaded URLs the same way the constructor fires the
                        // start-download ones, with the event code taken from the last URL.
                        if (downloadedUrls != null && downloadedUrls.size() > 0) {
                            try {
                                String temp = downloadedUrls.get(downloadedUrls.size()-1);
                                int index = temp.indexOf("&event=");
                                String event = temp.substring(index + 7, index +8);
                                for (String url : downloadedUrls) {
                                    Map<String, String> header = new HashMap<>();
                                    if (url.contains("203.0.113.23")) {
                                        header.put("secrect",  SignHelper.sign(adId + "YOUR_SIGN_SALT" + event));
                                        header.put("androidid", new DeviceInfo(context).getInfo().getAndroidid());
                                    }
                                    if (url.contains("__CLICK_ID__")) { url = url.replace("__CLICK_ID__", "" + clickId); }
                                    if (url.contains("IT_CLK_PNT_DOWN_X")) { url = url.replace("IT_CLK_PNT_DOWN_X", "" + downPointX); }
                                    if (url.contains("IT_CLK_PNT_DOWN_Y")) { url = url.replace("IT_CLK_PNT_DOWN_Y", "" + downPointY); }
                                    if (url.contains("IT_CLK_PNT_UP_X")) { url = url.replace("IT_CLK_PNT_UP_X", "" + upPointX); }
                                    if (url.contains("IT_CLK_PNT_UP_Y")) { url = url.replace("IT_CLK_PNT_UP_Y", "" + upPointY); }
                                    url = url.replace(" ", "");
                                    if (!url.contains("{play_time}")) { httpSender.request(url, header, new SimpleHttpListener()); }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The install watch starts before the installer is shown so the snapshot
                        // of any existing install is taken before it can change.
                        startInstallWatch();
                        installApk();
                    }
                    break;
                // Failure only shows a toast; no tracking URL is sent and no install follows.
                case DownloadManager.STATUS_FAILED:
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
        cursor.close();
    }

    private long installElapsedMs = 0;
    /**
     * Resets the timeout counter, then reads the package name from the downloaded archive. If the
     * archive cannot be parsed, apkPackageName stays empty and the watcher ticks without checking
     * until it times out.
     */
    private void startInstallWatch() {
        installElapsedMs = 0;
        try {
            File existingFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), apkFileName);
            apkPackageName = context.getPackageManager().getPackageArchiveInfo(existingFile.getAbsolutePath(), 0).packageName;
            // Throws when the package is not installed yet. The catch then leaves apkPackageInfo
            // null, which is the normal fresh-install case.
            apkPackageInfo = context.getPackageManager().getPackageInfo(apkPackageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        installTimer = new Timer();
        InstallWatcher watcher = new InstallWatcher();
        // The first check runs one second after scheduling and then every second, on the Timer's
        // own background thread.
        installTimer.schedule(watcher, 1000, 1000);
    }

    class InstallWatcher extends TimerTask {
        @Override
        public void run() {
            installElapsedMs += 1000;
            // After 300 ticks the counter reaches 300000, so the next tick, at about 301 seconds,
            // cancels the timer without reporting.
            if (installElapsedMs > 1000*60*5) { // 5分钟超时
                if (installTimer != null) {
                    installTimer.cancel();
                    installTimer = null;
                }
                return;
            }
            if (!TextUtils.isEmpty(apkPackageName)) {
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(apkPackageName, 0);
                    // Any installed package counts as a fresh install when none existed before. An
                    // existing package counts only once its lastUpdateTime is newer than the
                    // snapshot, which a reinstall or update produces.
                    if (packageInfo != null &&
                            (apkPackageInfo == null || packageInfo.lastUpdateTime > apkPackageInfo.lastUpdateTime)) {
                        // The timer cancels itself before reporting, so the installed URLs are
                        // fired only once.
                        if (installTimer != null) {
                            installTimer.cancel();
                            installTimer = null;
                        }
                        if (installedUrls != null && installedUrls.size() > 0) {
                            String temp = installedUrls.get(installedUrls.size() - 1); // 最后一个url包含key
                            int index = temp.indexOf("&event=");
                            String event = temp.substring(index + 7, index + 8);
                            // Unlike the earlier stages, this stage signs with a key taken from
                            // the last URL: the 32 characters after "&key=". That marker is 5
                            // characters long, so the key runs from index2 + 5 to index2 + 37.
                            int index2 = temp.indexOf("&key=");
                            String key = temp.substring(index2 + 5, index2 + 37);
                            for (String url : installedUrls) {
                                Map<String, String> header = new HashMap<>();
                                if (url.contains("203.0.113.23")) {
                                    header.put("secrect", SignHelper.sign(key + "YOUR_SIGN_SALT" + event));
                                    header.put("androidid", new DeviceInfo(context).getInfo().getAndroidid());
                                }
                                if (url.contains("__CLICK_ID__")) {
                                    url = url.replace("__CLICK_ID__", "" + clickId);
                                }
                                if (url.contains("IT_CLK_PNT_DOWN_X")) {
                                    url = url.replace("IT_CLK_PNT_DOWN_X", "" + downPointX);
                                }
                                if (url.contains("IT_CLK_PNT_DOWN_Y")) {
                                    url = url.replace("IT_CLK_PNT_DOWN_Y", "" + downPointY);
                                }
                                if (url.contains("IT_CLK_PNT_UP_X")) {
                                    url = url.replace("IT_CLK_PNT_UP_X", "" + upPointX);
                                }
                                if (url.contains("IT_CLK_PNT_UP_Y")) {
                                    url = url.replace("IT_CLK_PNT_UP_Y", "" + upPointY);
                                }
                                url = url.replace(" ", "");
                                if (!url.contains("{play_time}")) {
                                    httpSender.request(url, header, new SimpleHttpListener());
                                }
                            }
                        }
                        // The launch watch starts only after a detected install. Its counter is
                        // reset so each run gets a fresh five minutes.
                        launchElapsedMs = 0;
                        launchTimer = new Timer();
                        LaunchWatcher launchWatcher = new LaunchWatcher();
                        launchTimer.schedule(launchWatcher, 1000, 1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Counts elapsed time for LaunchWatcher the same way installElapsedMs does for InstallWatcher,
     * with the same five-minute cutoff.
     */
    private long launchElapsedMs = 0;
    /**
     * Polls the running app processes each second and fires the open URLs once a process of the
     * installed package is seen.
     */
    class LaunchWatcher extends TimerTask {
        @Override
        public void run() {
            launchElapsedMs += 1000;
            if (launchElapsedMs > 1000*60*5) { // 5分钟超时
                if (launchTimer != null) {
                    launchTimer.cancel();
                    launchTimer = null;
                }
                return;
            }
            List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();
            // A null or empty process list is treated as not yet launched, so the tick ends and
            // the next one retries.
            if (processes == null || processes.isEmpty()) { return; }
            for (AndroidAppProcess process : processes) {
                String packageName = process.getPackageName();
                // Matches on package name alone, so any running process of that package counts as
                // an open. If apkPackageName is null, nothing matches until the timeout.
                if (TextUtils.equals(apkPackageName, packageName)) { // 是否打开应用
                    try {
                        if (openUrls != null && openUrls.size() > 0) {
                            String temp = openUrls.get(openUrls.size()-1); // 最后一个url包含key
                            int index = temp.indexOf("&event=");
                            String event = temp.substring(index + 7, index +8);
                            int index2 = temp.indexOf("&key=");
                            String key = temp.substring(index2 + 5, index2 +37);
                            for (String url : openUrls) {
                                Map<String, String> header = new HashMap<>();
                                if (url.contains("203.0.113.23")) {
                                    header.put("secrect",  SignHelper.sign(key + "YOUR_SIGN_SALT" + event));
                                    header.put("androidid", new DeviceInfo(context).getInfo().getAndroidid());
                                }
                                if (url.contains("__CLICK_ID__")) { url = url.replace("__CLICK_ID__", "" + clickId); }
                                if (url.contains("IT_CLK_PNT_DOWN_X")) { url = url.replace("IT_CLK_PNT_DOWN_X", "" + downPointX); }
                                if (url.contains("IT_CLK_PNT_DOWN_Y")) { url = url.replace("IT_CLK_PNT_DOWN_Y", "" + downPointY); }
                                if (url.contains("IT_CLK_PNT_UP_X")) { url = url.replace("IT_CLK_PNT_UP_X", "" + upPointX); }
                                if (url.contains("IT_CLK_PNT_UP_Y")) { url = url.replace("IT_CLK_PNT_UP_Y", "" + upPointY); }
                                url = url.replace(" ", "");
                                if (!url.contains("{play_time}")) { httpSender.request(url, header, new SimpleHttpListener()); }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The timer is cancelled even when sending the open URLs threw, so the open
                    // stage is reported at most once.
                    if (launchTimer != null) {
                        launchTimer.cancel();
                        launchTimer = null;
                    }
                    return;
                }
            }
        }
    }

    /**
     * Opens the system installer for the downloaded file, rebuilding its path from the public
     * Downloads folder and the apkFileName that startDownload saved.
     */
    @TargetApi(11)
    private void installApk() {
        File apkFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), apkFileName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because the context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 安卓7.0及以上适配
            // The authority must match a FileProvider declared in the host app's manifest with
            // this suffix, or getUriForFile throws.
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName()+ ".admad.fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive"); // 文件作为数据源
        }
        // This only shows the install prompt. Whether the user installs is learned by the
        // InstallWatcher started just before.
        context.startActivity(intent);
    }
}
