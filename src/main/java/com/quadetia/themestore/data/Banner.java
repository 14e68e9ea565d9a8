/*
 * Parsed from one server JSON object with opt getters. Missing keys become empty strings or 0
 * instead of errors.
 */
package com.quadetia.themestore.data;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A banner or album tile. bannerType and place tell where the home list shows it, h5 what a tap
 * opens (1 the H5Url page, 2 the theme detail of id), mtype the kind of items behind it.
 */
public class Banner implements Serializable {
    public String id;
    public String title;
    public String url;
    public int bannerType;
    public int place;
    public int h5;
    public String H5Url;
    public int mtype;

    /**
     * o must not be null. With the defaults, an h5 or bannerType of 0 means the server sent no
     * value.
     */
    public static Banner from(JSONObject o) {
        Banner b = new Banner();
        b.id = o.optString("id");
        b.title = o.optString("title");
        b.url = o.optString("url");
        b.bannerType = o.optInt("bannerType");
        b.place = o.optInt("place");
        b.h5 = o.optInt("h5");
        b.H5Url = o.optString("H5Url");
        b.mtype = o.optInt("mtype");
        return b;
    }
}
