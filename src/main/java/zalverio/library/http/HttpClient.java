/*
 * Runs every GET on one shared background thread, so requests from all instances go out in queue
 * order and never overlap. Each body is read fully into memory, decoded as UTF-8 and handed to the
 * listener on that background thread. Status below 400 goes to onRequestSuccess, 400 and up to
 * onRequestFailed with the error body, and any exception to onRequestFailed with -1 and the
 * exception's text.
 */
package zalverio.library.http;

import android.content.Context;

import com.ciba.http.listener.SimpleHttpListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Sends GET requests one after another on a background thread and reports each to its listener. */
public class HttpClient {

    /**
     * Static, so all HttpClient instances share one worker; a slow request holds up every later
     * one for up to the timeouts.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private Context context;

    public HttpClient(Context context) {
        // Keeping the application context means a queued task holds no Activity.
        this.context = context.getApplicationContext();
    }

    public void request(final String url, final Map<String, String> headers, final SimpleHttpListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // Ten seconds for connecting and ten for each wait on a read.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestProperty("User-Agent", context.getPackageName());
                    if (headers != null) {
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            if (header.getValue() != null) {
                                conn.setRequestProperty(header.getKey(), header.getValue());
                            }
                        }
                    }
                    int code = conn.getResponseCode();
                    // For error statuses the error stream may be null; the loop guard then leaves
                    // the body empty, so the listener gets "".
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while (in != null && (n = in.read(buffer)) != -1) {
                        body.write(buffer, 0, n);
                    }
                    if (in != null) {
                        in.close();
                    }
                    if (code < 400) {
                        listener.onRequestSuccess(code, body.toString("UTF-8"));
                    } else {
                        listener.onRequestFailed(code, body.toString("UTF-8"));
                    }
                } catch (Exception e) {
                    listener.onRequestFailed(-1, String.valueOf(e));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }
}
