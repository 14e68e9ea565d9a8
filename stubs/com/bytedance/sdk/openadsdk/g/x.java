// Stand-in for the Toutiao ad SDK's device info helper: j() is the number of CPU cores.
package com.bytedance.sdk.openadsdk.g;

public class x {

    public static int j() {
        return Runtime.getRuntime().availableProcessors();
    }
}
