// Stand-in for the Toutiao ad SDK's dislike feature: the reason a user picks to close an ad.
package com.bytedance.sdk.openadsdk;

/**
 * Declares no methods here, unlike the SDK's TTAdDislike, which can show its dislike dialog
 * itself.
 */
public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
