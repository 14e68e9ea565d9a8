/*
 * Loads themes for the store: online themes page by page through BaseManager.request, and local
 * theme files through loadLocal. It also opens ThemeDetailActivity for a theme or a banner. Online
 * paging keeps two fields on the shared instance, the page in flight and whether the last page has
 * come. The wrapping callback resets and updates both fields before passing each result on. The
 * page to ask for comes from how many online themes DataPool already holds.
 */
package com.quadetia.themestore.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quadetia.themestore.data.Banner;
import com.quadetia.themestore.data.DataPool;
import com.quadetia.themestore.data.ThemeInfo;
import com.quadetia.themestore.utils.AsynTaskManager;
import com.quadetia.themestore.utils.Properties;
import com.quadetia.themestore.view.theme.ThemeDetailActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class ThemeManager extends BaseManager {

    public static final int TYPE_ONLINE = 200;
    public static final int TYPE_LOCAL = 100;
    /**
     * This is the number of themes per server page, and also the divisor that turns the held count
     * into the next page number.
     */
    public static final int PAGE_SIZE = 9;

    /**
     * Extras of ThemeDetailActivity: EXTRA_THEME_INFO the ThemeInfo (Serializable; from a banner
     * or a welcome entry only uid, and for a banner waresname = title, cover_url = url, are set),
     * EXTRA_FROM where it was opened ("online", "banner").
     */
    public static final String EXTRA_THEME_INFO = "theme_info";
    public static final String EXTRA_FROM = "from";

    private static ThemeManager sInstance;

    /**
     * This is the page whose request is in flight, or 0 when none is.
     */
    private int mLoadingPage;
    /**
     * Holds isEnd from the last successful answer; it only blocks pages after the first, so a call
     * that finds nothing held always asks the server again.
     */
    private boolean mEnd;

    public static synchronized ThemeManager getInstance() {
        if (sInstance == null) {
            sInstance = new ThemeManager();
        }
        return sInstance;
    }

    /**
     * Loads the next page of the online themes into DataPool (type 200): page 1 while none are
     * held, else the page after those held; the filters go to the server as they are. Once the
     * last page has come, a further call only reports the end. A call for the page in flight
     * waits for that answer.
     */
    public void loadOnlineThemes(String keyword, String category, String sort, int type, String code,
                                 final ManagerCallback cb) {
        ArrayList<ThemeInfo> held = DataPool.getInstance().getThemeInfos(TYPE_ONLINE);
        // For example, 18 held themes give page 18/9+1 = 3, and none held (null) gives page 1.
        final int page = held == null ? 1 : held.size() / PAGE_SIZE + 1;
        // A repeat call for the page in flight returns without any callback; only the first
        // caller's cb hears the answer.
        if (page == mLoadingPage) {
            return;
        }
        if (page > 1 && mEnd) {
            // Reported asynchronously with size 0 and the last page number; for example, 27 held
            // themes give page 4, so the report says page 3.
            AsynTaskManager.postToMain(new Runnable() {
                public void run() {
                    cb.onSuccess(TYPE_ONLINE, page - 1, 0, true);
                }
            });
            return;
        }
        mLoadingPage = page;
        // The text filters are URL-encoded, while page, size and type are numbers and go in
        // unchanged.
        String path = "themes?page=" + page + "&size=" + PAGE_SIZE + "&type=" + type
                + "&keyword=" + Uri.encode(keyword) + "&category=" + Uri.encode(category)
                + "&sort=" + Uri.encode(sort) + "&code=" + Uri.encode(code);
        request(TYPE_ONLINE, path, new ManagerCallback() {
            public void onSuccess(int type, int page, int size, boolean isEnd) {
                // Cleared before the caller hears the result, so a load started from inside cb is
                // not mistaken for the one in flight.
                mLoadingPage = 0;
                // Only success updates the end flag; a failure keeps the previous value.
                mEnd = isEnd;
                cb.onSuccess(type, page, size, isEnd);
            }

            public void onFailure(int type, Throwable t, int statusCode, String desp) {
                mLoadingPage = 0;
                cb.onFailure(type, t, statusCode, desp);
            }
        }, new Applier() {
            public int apply(JSONObject json) throws JSONException {
                JSONArray array = json.getJSONArray("themes");
                ArrayList<ThemeInfo> themes = new ArrayList<ThemeInfo>();
                for (int i = 0; i < array.length(); i++) {
                    themes.add(ThemeInfo.from(array.getJSONObject(i)));
                }
                // Adds the themes under the page the server names (1 when absent), not the page
                // that was asked for.
                DataPool.getInstance().addThemeInfos(TYPE_ONLINE, json.optInt("page", 1), themes);
                return themes.size();
            }
        });
    }

    /** The theme files kept in Properties.THEME_PATH, into DataPool's local files of TYPE_LOCAL. */
    public void loadLocalThemes(ManagerCallback cb) {
        loadLocal(TYPE_LOCAL, Properties.THEME_PATH, cb);
    }

    public void startThemeDetailActivity(Context context, ThemeInfo info, String from) {
        Intent intent = new Intent(context, ThemeDetailActivity.class);
        intent.putExtra(EXTRA_THEME_INFO, info);
        intent.putExtra(EXTRA_FROM, from);
        // A context that is not an activity, such as the application, needs FLAG_ACTIVITY_NEW_TASK
        // to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** A banner with h5 = 2 names the theme by its id. */
    public void startThemeDetailActivity(Context context, Banner banner) {
        ThemeInfo info = new ThemeInfo();
        info.uid = banner.id;
        info.waresname = banner.title;
        info.cover_url = banner.url;
        startThemeDetailActivity(context, info, "banner");
    }
}
