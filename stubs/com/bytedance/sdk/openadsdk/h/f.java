// Stand-in for the Toutiao ad SDK's media cache loader: fetches the first bytes of a media URL
// over HTTP into the cache folder it is given and tells the URL's completion listener the size.
package com.bytedance.sdk.openadsdk.h;

import com.bytedance.sdk.openadsdk.g.h;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class f {

    private final File a;
    private final Map<String, m.a> b = new ConcurrentHashMap<>();

    public f(File cacheDir) {
        a = cacheDir;
        a.mkdirs();
    }

    /** The cache file of url (it may not exist yet). */
    public File e(String url) {
        return new File(a, h.a(url));
    }

    public void a(String url, m.a listener) {
        b.put(url, listener);
    }

    public void f(String url) {
        b.remove(url);
    }

    /** Fetches the first size bytes of url into its cache file, then calls url's listener. */
    public void a(String url, int size) throws IOException {
        File file = e(url);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Range", "bytes=0-" + (size - 1));
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int left = size;
                int n;
                while (left > 0 && (n = in.read(buf, 0, Math.min(buf.length, left))) != -1) {
                    out.write(buf, 0, n);
                    left -= n;
                }
            } finally {
                conn.disconnect();
            }
        } finally {
            m.a listener = b.get(url);
            if (listener != null) {
                listener.a(url, file.length());
            }
        }
    }
}
