/*
 * Holds the loading machinery that the store managers share. A subclass gives a server path and an
 * Applier, and request then fetches and parses the JSON on a pool thread. On the main thread, the
 * Applier stores the items in DataPool and the ManagerCallback hears the outcome. loadLocal
 * follows the same route for a folder listing. A JSON error, an HTTP status other than 200 or an
 * I/O error ends in onFailure instead of onSuccess.
 */
package com.quadetia.themestore.manager;

import com.quadetia.themestore.data.DataPool;
import com.quadetia.themestore.data.ResourceModel;
import com.quadetia.themestore.utils.AsynTaskManager;
import com.quadetia.themestore.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Loads from the store server (at the base URL setting) and from local folders: the work runs in
 * the background, the result goes into DataPool and to the callback on the main thread.
 */
public class BaseManager {

    /**
     * This is the type code of the model list, both in DataPool and in callbacks; each subclass
     * defines its own codes.
     */
    public static final int TYPE_MODEL = 40;

    private static BaseManager sInstance;

    public static synchronized BaseManager getInstance() {
        if (sInstance == null) {
            sInstance = new BaseManager();
        }
        return sInstance;
    }

    /** Models fill the home list's shortcut row. */
    public void loadModel(ManagerCallback cb) {
        // The answer must hold a "models" array; if it is missing, apply throws, and request turns
        // that into onFailure with status -1.
        request(TYPE_MODEL, "models", cb, new Applier() {
            public int apply(JSONObject json) throws JSONException {
                JSONArray array = json.getJSONArray("models");
                ArrayList<ResourceModel> models = new ArrayList<ResourceModel>();
                for (int i = 0; i < array.length(); i++) {
                    models.add(ResourceModel.from(array.getJSONObject(i)));
                }
                DataPool.getInstance().setModels(TYPE_MODEL, models);
                return models.size();
            }
        });
    }

    /** Takes a server answer on the main thread into DataPool; returns how many items it held. */
    protected interface Applier {
        int apply(JSONObject json) throws JSONException;
    }

    /**
     * GETs path under the server's base URL. The callback gets the answer's "page" (1 when
     * absent) and "isEnd" (true when absent).
     */
    protected void request(final int type, final String path, final ManagerCallback cb,
                           final Applier applier) {
        // getServerUrl always ends in "/", so paths are given without a leading slash; for
        // example, "models" becomes the base URL followed by "models".
        final String url = Utils.getServerUrl() + path;
        AsynTaskManager.execute(new Runnable() {
            public void run() {
                try {
                    // The network call and the parsing both run on a pool thread; a non-200
                    // status, an I/O error or text that is not JSON all fall to the catch below.
                    final JSONObject json = new JSONObject(HttpManager.getString(url));
                    // The Applier runs on the main thread, so that is where DataPool is written
                    // for server loads.
                    AsynTaskManager.postToMain(new Runnable() {
                        public void run() {
                            int size;
                            try {
                                size = applier.apply(json);
                            } catch (JSONException e) {
                                // A parse failure inside apply is reported with status -1, and no
                                // onSuccess follows it.
                                cb.onFailure(type, e, -1, e.getMessage());
                                return;
                            }
                            cb.onSuccess(type, json.optInt("page", 1), size, json.optBoolean("isEnd", true));
                        }
                    });
                } catch (final Exception e) {
                    AsynTaskManager.postToMain(new Runnable() {
                        public void run() {
                            // StatusException carries the HTTP status; every other failure reports
                            // -1.
                            cb.onFailure(type, e, e instanceof HttpManager.StatusException
                                    ? ((HttpManager.StatusException) e).code : -1, e.getMessage());
                        }
                    });
                }
            }
        });
    }

    /** Lists the files of dir into DataPool's local files of type; one page that is the end. */
    protected void loadLocal(final int type, final String dir, final ManagerCallback cb) {
        AsynTaskManager.execute(new Runnable() {
            public void run() {
                final ArrayList<File> files = new ArrayList<File>();
                // listFiles gives null when dir is missing or is not a folder; the result is then
                // an empty list, which is still reported as success.
                File[] list = new File(dir).listFiles();
                if (list != null) {
                    for (File f : list) {
                        // Subfolders are left out.
                        if (f.isFile()) {
                            files.add(f);
                        }
                    }
                }
                // File compares by path, so the files come in path order.
                Collections.sort(files);
                AsynTaskManager.postToMain(new Runnable() {
                    public void run() {
                        DataPool.getInstance().setLocalFiles(type, files);
                        // The report always has page 1 and isEnd true, and size is the number of
                        // files.
                        cb.onSuccess(type, 1, files.size(), true);
                    }
                });
            }
        });
    }
}
