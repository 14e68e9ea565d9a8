/*
 * Loads the store's business content (welcome entries, home banners and albums) through
 * BaseManager.request into DataPool. Welcome loads also save the raw server answer as welcome.json
 * in the cache folder, so that a later call can hand back the last set at once while a fresh load
 * runs. Banners and albums share one Applier, which differs only in the DataPool type and the JSON
 * key it reads.
 */
package com.quadetia.themestore.manager;

import com.quadetia.themestore.data.Banner;
import com.quadetia.themestore.data.DataPool;
import com.quadetia.themestore.data.Welcome;
import com.quadetia.themestore.utils.LogEx;
import com.quadetia.themestore.utils.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class BusinessManager extends BaseManager {

    public static final int TYPE_WELCOME = 10;
    public static final int TYPE_BANNER = 3000;
    public static final int TYPE_ALBUM = 3200;
    /**
     * This is the name of the saved welcome answer inside Properties.CACHE_PATH.
     */
    private static final String WELCOME_CACHE = "welcome.json";

    private static BusinessManager sInstance;

    public static synchronized BusinessManager getInstance() {
        if (sInstance == null) {
            sInstance = new BusinessManager();
        }
        return sInstance;
    }

    /**
     * Returns the welcome entries held (in memory, else those saved in Properties.CACHE_PATH by
     * the last load, else null) and loads fresh ones into DataPool and that file.
     */
    public ArrayList<Welcome> loadWelcome2(ManagerCallback cb) {
        ArrayList<Welcome> cached = DataPool.getInstance().getWelcomes();
        final File cache = new File(Properties.CACHE_PATH, WELCOME_CACHE);
        // The file is read only when memory holds nothing; if the file is unreadable or malformed,
        // that is logged and null is returned.
        if (cached == null && cache.exists()) {
            try {
                cached = parseWelcomes(new JSONObject(read(cache)));
            } catch (Exception e) {
                LogEx.d("welcome cache unreadable: " + e);
            }
        }
        // The fresh load starts whatever was found, so the returned list may be older than the one
        // the callback later reports.
        request(TYPE_WELCOME, "welcome", cb, new Applier() {
            public int apply(JSONObject json) throws JSONException {
                ArrayList<Welcome> welcomes = parseWelcomes(json);
                try {
                    // This runs inside apply, on the main thread; the whole answer is saved before
                    // DataPool is updated, and a failed write is only logged and does not stop the
                    // load.
                    write(cache, json.toString());
                } catch (IOException e) {
                    LogEx.d("welcome cache not written: " + e);
                }
                DataPool.getInstance().setWelcomes(TYPE_WELCOME, welcomes);
                return welcomes.size();
            }
        });
        return cached;
    }

    /** Banners of the home list into DataPool (type 3000); bannerType -1 asks for all. */
    public void loadBanners(int bannerType, ManagerCallback cb) {
        // bannerType goes into the query as a plain number; for example, -1 gives
        // "banners?type=-1".
        request(TYPE_BANNER, "banners?type=" + bannerType, cb, new BannerApplier(TYPE_BANNER, "banners"));
    }

    /** Albums into DataPool's banners of type 3200; mtype -1 asks for all. */
    public void loadAlbums(int mtype, ManagerCallback cb) {
        request(TYPE_ALBUM, "albums?type=" + mtype, cb, new BannerApplier(TYPE_ALBUM, "albums"));
    }

    /** The list a banner opens: an album for album tiles (bannerType 1), else a banner topic. */
    public int getBannerListType(Banner banner) {
        // Any other bannerType, including 0, maps to the banner list (3000).
        return banner.bannerType == 1 ? TYPE_ALBUM : TYPE_BANNER;
    }

    /**
     * Reads the array under mKey into DataPool's banners of mType, so albums and banners sit in
     * the same store under different types.
     */
    private static class BannerApplier implements Applier {
        private final int mType;
        private final String mKey;

        BannerApplier(int type, String key) {
            mType = type;
            mKey = key;
        }

        public int apply(JSONObject json) throws JSONException {
            JSONArray array = json.getJSONArray(mKey);
            ArrayList<Banner> banners = new ArrayList<Banner>();
            for (int i = 0; i < array.length(); i++) {
                banners.add(Banner.from(array.getJSONObject(i)));
            }
            DataPool.getInstance().setBanners(mType, banners);
            return banners.size();
        }
    }

    /**
     * Throws when "welcomes" is missing. It serves both the saved file and fresh answers, since
     * the file holds a full earlier answer.
     */
    private static ArrayList<Welcome> parseWelcomes(JSONObject json) throws JSONException {
        JSONArray array = json.getJSONArray("welcomes");
        ArrayList<Welcome> welcomes = new ArrayList<Welcome>();
        for (int i = 0; i < array.length(); i++) {
            welcomes.add(Welcome.from(array.getJSONObject(i)));
        }
        return welcomes;
    }

    private static String read(File f) throws IOException {
        InputStream in = new FileInputStream(f);
        try {
            byte[] buf = new byte[(int) f.length()];
            int off = 0;
            // Loops because one read may return fewer bytes than asked for; a file that ends early
            // stops at end of stream, and only the bytes actually read are decoded.
            while (off < buf.length) {
                int n = in.read(buf, off, buf.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return new String(buf, 0, off, "UTF-8");
        } finally {
            in.close();
        }
    }

    private static void write(File f, String text) throws IOException {
        // Replaces any earlier file in full.
        OutputStream out = new FileOutputStream(f);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
