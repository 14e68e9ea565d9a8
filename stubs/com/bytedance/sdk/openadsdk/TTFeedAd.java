// Stand-in for the Toutiao ad SDK's feed (information) ad: its data, and the show and click
// reports the app's own rendering sends back to the SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

public interface TTFeedAd {
    String getTitle();

    String getDescription();

    String getImageUrl();

    int getInteractionType();

    void setActivityForDownloadApp(Activity activity);

    void setDownloadListener(TTAppDownloadListener listener);

    void reportShow(View view);

    void reportClick(View view);
}
