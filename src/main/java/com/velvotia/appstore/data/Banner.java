/*
 * Serializable record for one banner entry with public volatile fields accessed directly; is_ads
 * marks an ad entry.
 */
package com.velvotia.appstore.data;

import com.main.ads.base.NativeAdBase;

import java.io.Serializable;

public class Banner implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = -5520578220504781367L;
    public volatile String id;
    public volatile String target;
    public volatile String title;
    public volatile String img_url;
    public volatile String desc;
    public volatile boolean is_ads; // 广告 true ,非广告 false
    public volatile String target_name;
    public volatile String target_url;
    public volatile boolean large_banner; // 图片是否撑满屏幕宽度
    public volatile int module_weight;
    public volatile int weight;
    public volatile NativeAdBase adsAd;
}
