/*
 * Parses a welcome entry from JSON, with strings defaulting to empty and numbers to 0. event_data
 * is always present: a missing object is parsed as an empty one. Callers can therefore read
 * event_data fields without a null check.
 */
package com.quadetia.themestore.data;

import org.json.JSONObject;

/**
 * A welcome screen entry: shown between show_time_start and show_time_end ("HH:mm:ss") for
 * timeout seconds; a tap does event with event_data (1 url, 2 packagename, 3 mode/mtype/code).
 */
public class Welcome {
    public String title;
    public String show_time_start;
    public String show_time_end;
    /**
     * 0 when the key is missing.
     */
    public int timeout;
    public String imgurl;
    /**
     * Not read from JSON; from leaves it null.
     */
    public String img_file_path;
    public int event;
    public EventData event_data;

    public static class EventData {
        public String url;
        public String packagename;
        public String mode;
        public int mtype;
        public String code;
    }

    public static Welcome from(JSONObject o) {
        Welcome w = new Welcome();
        w.title = o.optString("title");
        w.show_time_start = o.optString("show_time_start");
        w.show_time_end = o.optString("show_time_end");
        w.timeout = o.optInt("timeout");
        w.imgurl = o.optString("imgurl");
        w.event = o.optInt("event");
        JSONObject d = o.optJSONObject("event_data");
        // Substituting an empty object keeps event_data non-null, with every field at its default.
        if (d == null) {
            d = new JSONObject();
        }
        w.event_data = new EventData();
        // url alone defaults to null rather than "", so a missing url can be told apart from an
        // empty one. The other fields give "" or 0.
        w.event_data.url = d.optString("url", null);
        w.event_data.packagename = d.optString("packagename");
        w.event_data.mode = d.optString("mode");
        w.event_data.mtype = d.optInt("mtype");
        w.event_data.code = d.optString("code");
        return w;
    }
}
