// Stand-in for the GDT (Tencent) ad SDK's banner size.
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
