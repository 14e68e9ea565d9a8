/*
 * Turns Toutiao's global download callbacks into one custom notification per app. Active, paused
 * and failed show the running layout with sizes, percent and a status text. Finished and installed
 * switch the same layout to its done block. All calls for one app name share a notification id, so
 * each update replaces the last one. Only the active state is ongoing. The other states can be
 * swiped away and are auto-cancelled.
 */
package cn.ixdania.admobgensdk.toutiao.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import cn.ixdania.admobgensdk.toutiao.R;

import com.bytedance.sdk.openadsdk.TTGlobalAppDownloadListener;

import java.util.Locale;

/**
 * Shows each app download the Toutiao SDK runs as a notification (download_notification_layout),
 * one per app name: size and state while it runs, then the finished or installed state.
 */
public class AppDownloadStatusListener implements TTGlobalAppDownloadListener {
    private static final String CHANNEL_ID = "admobgensdk_download";
    private final Context context;

    public AppDownloadStatusListener(Context context) {
        // The application context is stored, so an activity passed in is not kept alive by the
        // listener.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        // Only this state is marked ongoing, so the notification cannot be dismissed while the
        // download is running.
        showProgress(appName, totalBytes, currBytes, "下载中", true);
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        showProgress(appName, totalBytes, currBytes, "已暂停", false);
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        showProgress(appName, totalBytes, currBytes, "下载失败", false);
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        // Shows the total size as the final size; fileName is not shown by any callback.
        showDone(appName, size(totalBytes), "下载完成");
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        // No size is given at install time, so the size text is cleared.
        showDone(appName, "", "已安装");
    }

    private void showProgress(String appName, long totalBytes, long currBytes, String status, boolean ongoing) {
        // A new RemoteViews is built for every update, so each notification carries the complete
        // state, not just the changed texts.
        RemoteViews views = createViews(appName, true);
        views.setTextViewText(R.id.download_size, size(currBytes) + "/" + size(totalBytes));
        views.setTextViewText(R.id.download_status, status);
        // Integer percent from long arithmetic. Example: 3145728 of 10485760 bytes gives
        // 3145728*100/10485760 = 30, shown as "30%". A total of 0 leaves the text empty instead of
        // dividing by zero.
        views.setTextViewText(R.id.action, totalBytes > 0 ? currBytes * 100 / totalBytes + "%" : "");
        notify(appName, views, ongoing);
    }

    private void showDone(String appName, String size, String status) {
        RemoteViews views = createViews(appName, false);
        views.setTextViewText(R.id.download_success_size, size);
        views.setTextViewText(R.id.download_success_status, status);
        notify(appName, views, false);
    }

    private RemoteViews createViews(String appName, boolean running) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.download_notification_layout);
        views.setTextViewText(R.id.desc, appName);
        // Running shows the progress text and percent and hides the success block; done does the
        // reverse, so both states use one layout.
        views.setViewVisibility(R.id.download_text, running ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.action, running ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.download_success, running ? View.GONE : View.VISIBLE);
        return views;
    }

    private void notify(String appName, RemoteViews views, boolean ongoing) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From API 26 a notification needs a channel. The channel is created on every update under
        // the same CHANNEL_ID.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Downloads", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download).setContent(views).setOngoing(ongoing).setAutoCancel(!ongoing);
        // The id is the hash of the app name, so every update for one app replaces one
        // notification. String.valueOf turns a null name into "null" instead of throwing. Two
        // names with equal hashes would share a notification.
        manager.notify(String.valueOf(appName).hashCode(), builder.build());
    }

    private static String size(long bytes) {
        // Converts bytes to MB with one decimal: 1572864 bytes gives "1.5MB". Locale.US keeps the
        // decimal point a dot in every locale.
        return String.format(Locale.US, "%.1fMB", bytes / 1048576f);
    }
}
