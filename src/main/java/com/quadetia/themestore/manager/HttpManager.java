/*
 * Holds the blocking HTTP steps used by the managers and the image loader: getString for JSON text
 * and download for files. It also provides Downloader, which runs one download on the pool and
 * passes start, progress, success and failure to a listener on the main thread. Every connection
 * goes through open, which sets timeouts and turns any status other than 200 into StatusException,
 * so callers can read the code. download writes to a .tmp file next to the target and renames it
 * into place when the copy finishes.
 */
package com.quadetia.themestore.manager;

import com.quadetia.themestore.utils.AsynTaskManager;
import com.quadetia.themestore.utils.LogEx;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP for the store: JSON requests of the managers and file downloads.
 */
public class HttpManager {

    private static HttpManager sInstance;

    public static synchronized HttpManager getInstance() {
        if (sInstance == null) {
            sInstance = new HttpManager();
        }
        return sInstance;
    }

    /** Called on the main thread. */
    public interface DownloadProgressListener {
        void onStart();

        void onLoading(long total, long current);

        void onSuccess(File response);

        void onFailure(Throwable error, int errorNo, String strMsg);
    }

    /** An answer other than 200; code is the HTTP status. */
    public static class StatusException extends IOException {
        /**
         * This is the status the server answered with; the callers that catch it pass it on as
         * errorNo or statusCode.
         */
        public final int code;

        StatusException(int code, String url) {
            super("HTTP " + code + " for " + url);
            this.code = code;
        }
    }

    /**
     * Nothing starts until startDownload is called on the result.
     */
    public Downloader createDownloader(String title, String url, String destFile,
                                      DownloadProgressListener listener) {
        return new Downloader(title, url, new File(destFile), listener);
    }

    /** Fetches url into destFile (through a .tmp file, so a broken download leaves nothing). */
    public class Downloader {
        private final String mTitle;
        private final String mUrl;
        private final File mDest;
        private final DownloadProgressListener mListener;

        Downloader(String title, String url, File dest, DownloadProgressListener listener) {
            mTitle = title;
            mUrl = url;
            mDest = dest;
            mListener = listener;
        }

        public void startDownload() {
            LogEx.d("download " + mTitle + " " + mUrl);
            // onStart is posted before the work is queued, so on the main thread it always arrives
            // before onLoading, onSuccess or onFailure.
            AsynTaskManager.postToMain(new Runnable() {
                public void run() {
                    mListener.onStart();
                }
            });
            AsynTaskManager.execute(new Runnable() {
                public void run() {
                    try {
                        // Runs on a pool thread; passing this Downloader makes each copied chunk
                        // post an onLoading.
                        download(mUrl, mDest, Downloader.this);
                        AsynTaskManager.postToMain(new Runnable() {
                            public void run() {
                                mListener.onSuccess(mDest);
                            }
                        });
                    } catch (final IOException e) {
                        AsynTaskManager.postToMain(new Runnable() {
                            public void run() {
                                // Failures that are not status errors report errorNo -1.
                                mListener.onFailure(e, e instanceof StatusException
                                        ? ((StatusException) e).code : -1, e.getMessage());
                            }
                        });
                    }
                }
            });
        }

        /**
         * Called from the pool thread once for each chunk read, and each call posts its own
         * onLoading; for example, a 1 MB file read in 16 KB chunks posts at least 64, because a
         * read may return less than 16 KB.
         */
        void progress(final long total, final long current) {
            AsynTaskManager.postToMain(new Runnable() {
                public void run() {
                    mListener.onLoading(total, current);
                }
            });
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Allows 10 s to connect and 20 s between reads; the getResponseCode call below is what
        // sends the request.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            throw new StatusException(conn.getResponseCode(), url);
        }
        return conn;
    }

    public static String getString(String url) throws IOException {
        HttpURLConnection conn = open(url);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // With total 0 and no downloader, the body is simply collected in memory.
            copy(conn.getInputStream(), out, 0, null);
            // The body is decoded as UTF-8, whatever charset the server names.
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /** Blocking; reports progress to the downloader when one is given. */
    public static void download(String url, File dest, Downloader downloader) throws IOException {
        HttpURLConnection conn = open(url);
        File tmp = new File(dest.getPath() + ".tmp");
        try {
            // Creates the target folder before writing.
            dest.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(tmp);
            try {
                // getContentLength is -1 when the server sends no length, and that -1 reaches
                // onLoading as the total.
                copy(conn.getInputStream(), out, conn.getContentLength(), downloader);
            } finally {
                out.close();
            }
            // The rename is what makes dest appear; if it fails, this call does not write dest.
            if (!tmp.renameTo(dest)) {
                throw new IOException("cannot write " + dest);
            }
        } finally {
            // After a successful rename the .tmp path no longer exists, so this only removes a
            // partial file left by a failed copy.
            tmp.delete();
            conn.disconnect();
        }
    }

    /**
     * Closes in but never out; the caller owns out.
     */
    private static void copy(InputStream in, OutputStream out, long total, Downloader d) throws IOException {
        try {
            byte[] buf = new byte[16384];
            long current = 0;
            int n;
            // Stops at end of stream, when read returns -1.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                current += n;
                if (d != null) {
                    d.progress(total, current);
                }
            }
        } finally {
            in.close();
        }
    }
}
