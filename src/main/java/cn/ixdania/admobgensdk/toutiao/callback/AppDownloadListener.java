/*
 * Logs each download and install state of an app promoted by an ad under one log tag, adding the
 * app name where the callback passes it. Byte counts and file names are ignored, and nothing
 * beyond logging happens.
 */
package cn.ixdania.admobgensdk.toutiao.callback;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

public class AppDownloadListener implements TTAppDownloadListener {

    @Override
    public void onIdle() {
        // The idle callback carries no app name, so only the state is logged.
        Log.d("CustomDownloadListener", "onIdle:::::::::::: ");
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        Log.d("CustomDownloadListener", "onDownloadActive:::::::::::: " + appName);
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        Log.d("CustomDownloadListener", "onDownloadPaused::::::::::::: " + appName);

    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        Log.d("CustomDownloadListener", "onDownloadFailed:::::::::::::: " + appName);

    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        Log.d("CustomDownloadListener", "onDownloadFinished:::::::::::::: " + appName);

    }

    @Override
    public void onInstalled(String fileName, String appName) {
        Log.d("CustomDownloadListener", "onInstalled::::::::::: " + appName);
    }
}
