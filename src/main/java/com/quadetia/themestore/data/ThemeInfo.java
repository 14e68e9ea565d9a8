/*
 * Builds a theme from its JSON, including the name inherited from BaseInfo. Missing keys become
 * empty strings, never null.
 */
package com.quadetia.themestore.data;

import org.json.JSONObject;

/**
 * One theme of the online list, as the store server sends it.
 */
public class ThemeInfo extends BaseInfo {
    public String uid;
    public String cover_url;
    public String author;
    public String download_url;

    public static ThemeInfo from(JSONObject o) {
        ThemeInfo t = new ThemeInfo();
        t.uid = o.optString("uid");
        // The inherited BaseInfo name is filled here from the same object.
        t.waresname = o.optString("waresname");
        t.cover_url = o.optString("cover_url");
        t.author = o.optString("author");
        t.download_url = o.optString("download_url");
        return t;
    }
}
