/*
 * Loads list images through three levels: an in-memory LRU cache, files in the cache folder, and
 * the network through HttpManager.download. Only one background job runs per URL at a time.
 * mPending gathers every callback asking for that URL until the job ends. onLoaded then decodes
 * the file at most once on the main thread and answers them all.
 */
package com.quadetia.themestore.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.quadetia.themestore.manager.HttpManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Image loader of the lists: images are kept in memory and as files in Properties.CACHE_PATH
 * (named by the MD5 of the URL). Called on the main thread.
 */
public class BitmapUtil {

    private static BitmapUtil sInstance;

    /**
     * Bounded at 8 MB of pixel bytes, counted per bitmap by getByteCount; for example, a 1080x1920
     * ARGB_8888 image takes 8,294,400 bytes, which nearly fills it.
     */
    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /** The callbacks waiting for each URL being loaded. */
    private final HashMap<String, ArrayList<AsynTaskManager.ImageLoadCallBack>> mPending =
            new HashMap<String, ArrayList<AsynTaskManager.ImageLoadCallBack>>();

    public static synchronized BitmapUtil getInstance() {
        if (sInstance == null) {
            sInstance = new BitmapUtil();
        }
        return sInstance;
    }

    /**
     * The bitmap when it is in memory, else null: the image is then fetched (or read from the
     * cache folder) in the background, and when it is there each waiting callback that still
     * isNeedToDecode it gets onImageLoadSuccess.
     */
    public Bitmap getBitmapAsync(final String url, AsynTaskManager.ImageLoadCallBack callBack) {
        // A null or empty URL gives null and no callback.
        if (url == null || url.length() == 0) {
            return null;
        }
        Bitmap bitmap = mCache.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        ArrayList<AsynTaskManager.ImageLoadCallBack> waiting = mPending.get(url);
        // A load for this URL is already running, so the callback joins it (the same object is not
        // added twice) and no second job starts.
        if (waiting != null) {
            if (!waiting.contains(callBack)) {
                waiting.add(callBack);
            }
            return null;
        }
        waiting = new ArrayList<AsynTaskManager.ImageLoadCallBack>();
        waiting.add(callBack);
        mPending.put(url, waiting);
        AsynTaskManager.execute(new Runnable() {
            public void run() {
                // CACHE_PATH ends in "/", so the file is that folder plus the 32-character hex MD5
                // name.
                final File file = new File(Properties.CACHE_PATH + Utils.getMd5(url));
                String error = null;
                try {
                    // A file already in the folder skips the network, and its content is decoded
                    // as it is.
                    if (!file.exists()) {
                        // No downloader is passed, so there is no progress; because download
                        // writes through .tmp and renames, a broken fetch leaves no file here.
                        HttpManager.download(url, file, null);
                    }
                } catch (Exception e) {
                    error = String.valueOf(e);
                }
                final String reason = error;
                AsynTaskManager.postToMain(new Runnable() {
                    public void run() {
                        onLoaded(url, file, reason);
                    }
                });
            }
        });
        return null;
    }

    private void onLoaded(String url, File file, String reason) {
        // Removing the entry first lets a new request for the URL start a fresh job.
        ArrayList<AsynTaskManager.ImageLoadCallBack> waiting = mPending.remove(url);
        Bitmap bitmap = null;
        for (AsynTaskManager.ImageLoadCallBack callBack : waiting) {
            // On success, callbacks that no longer need the image are skipped without a call; on
            // failure, every callback is told.
            if (reason == null && !callBack.isNeedToDecode(url)) {
                continue;
            }
            // The file is decoded once, at the first callback that wants it; if none want it,
            // nothing is decoded or kept in memory.
            if (reason == null && bitmap == null) {
                bitmap = BitmapFactory.decodeFile(file.getPath());
                if (bitmap == null) {
                    reason = "cannot decode " + url;
                    // A file that cannot be decoded is deleted, so the next request downloads it
                    // again; this callback and all later ones then get the failure.
                    file.delete();
                } else {
                    mCache.put(url, bitmap);
                }
            }
            if (reason != null) {
                callBack.onImageLoadFailed(url, reason);
            } else {
                callBack.onImageLoadSuccess(url, bitmap);
            }
        }
    }

    /** Drops the waiting callbacks of caller (its view is gone); their loads still fill the cache folder. */
    public void clearCallerCallback(String caller) {
        // Emptied lists stay in mPending, so the URL still counts as loading until its job ends.
        for (ArrayList<AsynTaskManager.ImageLoadCallBack> waiting : mPending.values()) {
            Iterator<AsynTaskManager.ImageLoadCallBack> it = waiting.iterator();
            while (it.hasNext()) {
                if (caller.equals(it.next().getCaller())) {
                    it.remove();
                }
            }
        }
    }
}
