/*
 * Turns an ad's JSON text into a bean holding one URL list per tracking stage. Both public methods
 * build their four lists through urls with the same skipBlank flag, and differ only in which JSON
 * object they read from. A missing key yields an empty list, while malformed JSON or a missing
 * "data" object throws JSONException.
 */
package zalverio.library.download;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zalverio.library.bean.AdmAdBean;
import zalverio.library.bean.GetHomeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads an ad's tracking lists from its JSON data: arrays "startDownload", "downloaded", "installed"
 * and "open"; the home ad answer holds them in its "data" object. skipBlank drops empty URLs.
 */
public class AdBeanParser {

    public static GetHomeAd parseHomeAd(String json, boolean skipBlank) throws JSONException {
        // getJSONObject throws when "data" is absent or not an object, so the whole parse fails
        // rather than giving four empty lists.
        JSONObject ad = new JSONObject(json).getJSONObject("data");
        return new GetHomeAd(urls(ad, "startDownload", skipBlank), urls(ad, "downloaded", skipBlank),
                urls(ad, "installed", skipBlank), urls(ad, "open", skipBlank));
    }

    public static AdmAdBean parseAdBean(String json, boolean skipBlank) throws JSONException {
        JSONObject ad = new JSONObject(json);
        return new AdmAdBean(urls(ad, "startDownload", skipBlank), urls(ad, "downloaded", skipBlank),
                urls(ad, "installed", skipBlank), urls(ad, "open", skipBlank));
    }

    private static List<String> urls(JSONObject ad, String key, boolean skipBlank) {
        List<String> urls = new ArrayList<>();
        // optJSONArray gives null for a missing or non-array key; the loop guard then stops at
        // once, so the result is empty, never null.
        JSONArray array = ad.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            // optString never returns null, so the trim below cannot throw; non-string elements
            // come back as their text, e.g. 5 as "5".
            String url = array.optString(i);
            if (!skipBlank || !TextUtils.isEmpty(url.trim())) {
                urls.add(url);
            }
        }
        return urls;
    }
}
