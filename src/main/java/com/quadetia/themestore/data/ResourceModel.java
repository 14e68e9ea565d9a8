/*
 * A home-list shortcut parsed from one JSON object. opt getters turn missing keys into empty
 * strings, never null.
 */
package com.quadetia.themestore.data;

import org.json.JSONObject;

/**
 * A shortcut of the home list: type names the screen it opens (themes, wallpapers, url, ...).
 */
public class ResourceModel {
    public String img_url;
    public String title;
    public String url;
    public String type;

    /**
     * o must not be null; every field falls back to "" when its key is missing.
     */
    public static ResourceModel from(JSONObject o) {
        ResourceModel m = new ResourceModel();
        m.img_url = o.optString("img_url");
        m.title = o.optString("title");
        m.url = o.optString("url");
        m.type = o.optString("type");
        return m;
    }
}
