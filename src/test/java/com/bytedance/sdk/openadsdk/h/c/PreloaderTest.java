/*
 * Tests the preloader returned by a.a(loader) against a local HTTP server. The server sends the
 * same 300 KiB of seeded random bytes for every path and counts requests per path. The loader
 * subclass logs each done-callback, with the calling thread's name, into a queue that tests poll
 * with a timeout, so they wait for background work instead of sleeping. Paths starting with /slow
 * block on a one-shot latch, which keeps one download open while duplicate requests arrive. Both
 * tests share this static state, so each uses its own paths to keep hit counts apart.
 */
package com.bytedance.sdk.openadsdk.h.c;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.sdk.openadsdk.h.f;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The preloader (a process-wide singleton) over one loader whose done-callbacks are recorded. */
@RunWith(RobolectricTestRunner.class)
public class PreloaderTest {

    /**
     * 307200 bytes; the tests expect only the first 204800 of them to reach the cache, so a cached
     * prefix is always shorter than the full body.
     */
    private static final byte[] MEDIA = new byte[300 * 1024];
    private static final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private static final BlockingQueue<String> done = new LinkedBlockingQueue<>();
    /**
     * Counted down only once, in skipsNullCachedAndRunningUrls; after that every /slow request
     * goes through without waiting.
     */
    private static final CountDownLatch release = new CountDownLatch(1);
    private static HttpServer server;
    private static f loader;

    @BeforeClass
    public static void start() throws Exception {
        // A fixed seed gives the same content on every run, so a cache file can be compared byte
        // for byte against a prefix of MEDIA.
        new java.util.Random(7).nextBytes(MEDIA);
        // Port 0 lets the system pick a free port; url() reads the chosen port back from the
        // server's address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // The hit is counted before any wait, so a /slow request still blocked on the latch
            // already shows in hits().
            hits.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
            try {
                // The 10 second limit ends the wait even if the latch is never released.
                if (path.startsWith("/slow")) release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            ex.sendResponseHeaders(200, MEDIA.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(MEDIA);
            } catch (Exception ignored) { // the loader stops reading after its size
            }
        });
        server.start();
        // Cache files go to a fresh temporary directory, so no file left by an earlier run makes a
        // URL look cached.
        loader = new f(Files.createTempDirectory("preload").toFile()) {
            @Override
            public void f(String url) { // called by the preloader's completion listener
                // The loader's own handling runs first, so by the time the test sees the entry in
                // done that handling has finished.
                super.f(url);
                done.add(Thread.currentThread().getName() + " " + url);
            }
        };
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    private static String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static int hits(String path) {
        AtomicInteger n = hits.get(path);
        return n == null ? 0 : n.get();
    }

    @Test
    public void fetchesFirstBytesIntoCacheOnPreloadThread() throws Exception {
        String url = url("/video.mp4");
        // 100000 bytes are asked for, yet the assertion below expects 204800 bytes in the cache
        // file.
        a.a(loader).a(url, 100000); // raised to 200 KiB

        String first = done.poll(10, TimeUnit.SECONDS);
        // The entry must come from a thread whose name starts with video-preload-, which shows the
        // fetch ran off the test thread.
        assertTrue(first, first.startsWith("video-preload-") && first.endsWith(" " + url));
        // loader.e(url) gives the cache file for the URL; its contents must equal exactly the
        // first 204800 bytes of MEDIA.
        assertArrayEquals(Arrays.copyOf(MEDIA, 204800), Files.readAllBytes(loader.e(url).toPath()));

        // The listener removed the running key, so the same URL (cache not longer than the size)
        // is fetched again.
        a.a(loader).a(url);
        assertTrue(done.poll(10, TimeUnit.SECONDS).endsWith(" " + url));
        // One request for each of the two preloads, so the second call reached the server again.
        assertEquals(2, hits("/video.mp4"));
    }

    @Test
    public void skipsNullCachedAndRunningUrls() throws Exception {
        a.a(loader).a((String) null); // returns at once (the key of null would throw)

        String cached = url("/cached.mp4");
        File file = loader.e(cached);
        // 204801 bytes is one more than the 204800 fetched above, so the URL counts as cached; the
        // final checks show no request was made and the file was left unchanged.
        Files.write(file.toPath(), new byte[204801]);
        a.a(loader).a(cached);

        String slow = url("/slow.mp4");
        a.a(loader).a(slow);
        // A second request for the same URL, with a different size, must be dropped while the
        // first is still pending.
        a.a(loader).a(slow, 300000); // same key while the first is queued or running
        // The latch is released only after both calls, so the second call always found the first
        // still queued or running.
        release.countDown();
        assertTrue(done.poll(10, TimeUnit.SECONDS).endsWith(" " + slow));
        // Waits half a second for a second completion that must not arrive.
        assertNull(done.poll(500, TimeUnit.MILLISECONDS));

        assertEquals(1, hits("/slow.mp4"));
        assertEquals(0, hits("/cached.mp4"));
        assertEquals(204801, file.length());
    }
}
