/*
 * Gives the pixel size of one native ad image.
 */
package com.main.ads.base;

/**
 * An image of a native ad (its icon or cover), shown with NativeAdBase.downloadAndDisplayImage.
 */
public interface ImageBase {
    int getWidth();

    int getHeight();
}
