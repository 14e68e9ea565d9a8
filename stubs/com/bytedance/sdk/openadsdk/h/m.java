// Stand-in for the Toutiao ad SDK's media preload types: holds the completion listener that the
// media cache loader (h.f) calls when a preload ends.
package com.bytedance.sdk.openadsdk.h;

public interface m {

    interface a {
        /** Called once a preload of url ends, with the number of bytes now cached for it. */
        void a(String url, long hasPreloadSize);
    }
}
