// Stand-in for the Toutiao (Pangle) ad SDK's constants: the interaction types of an ad.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int INTERACTION_TYPE_LANDING_PAGE = 3;
    int INTERACTION_TYPE_DOWNLOAD = 4;
}
