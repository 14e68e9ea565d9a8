// Stand-in for the Toutiao ad SDK's global download listener: hears every app download the SDK runs.
package com.bytedance.sdk.openadsdk;

public interface TTGlobalAppDownloadListener {
    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
