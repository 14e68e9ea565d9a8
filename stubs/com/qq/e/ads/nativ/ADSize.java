// Stand-in for the GDT (Tencent) ad SDK's native express ad size: a width and a height in dp, or
// FULL_WIDTH and AUTO_HEIGHT. The placeholder ads fill the width they are given.
package com.qq.e.ads.nativ;

public class ADSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    /**
     * Width and height are dropped here, unlike the GDT SDK, which renders the express ad at that
     * size.
     */
    public ADSize(int width, int height) {
    }
}
