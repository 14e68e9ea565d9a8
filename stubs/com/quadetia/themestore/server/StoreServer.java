/*
 * Stand-in for the theme store's server, which can't be had: a JDK HttpServer on 127.0.0.1 that
 * serves what its data file holds (welcome entries, banners, albums, models, themes paged by the
 * request) and plain one-colour PNG images whose colour and size the image URL names.
 * "{server}" in the data file stands for the server's own base URL as the request reached it.
 */
package com.quadetia.themestore.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StoreServer implements HttpHandler {

    /** The data file the start command serves. */
    public static final String DEFAULT_DATA = "stubs/com/quadetia/themestore/server/store.json";

    private static final Pattern IMAGE = Pattern.compile("/img/([0-9a-fA-F]{6})_(\\d{1,4})x(\\d{1,4})\\.png");

    private final JSONObject mData;
    private final HttpServer mServer;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    private StoreServer(JSONObject data, int port) throws IOException {
        mData = data;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        mServer.createContext("/", this);
        mServer.setExecutor(mExecutor);
        mServer.start();
    }

    /** Serves dataFile on 127.0.0.1:port (0 picks a free port). */
    public static StoreServer start(File dataFile, int port) throws IOException, JSONException {
        return new StoreServer(new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), "UTF-8")), port);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        try {
            Matcher m = IMAGE.matcher(path);
            if (m.matches()) {
                send(ex, 200, "image/png", png(Integer.parseInt(m.group(1), 16),
                        Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))));
            } else if (path.equals("/welcome") || path.equals("/models")) {
                String key = path.equals("/welcome") ? "welcomes" : "models";
                json(ex, new JSONObject().put(key, mData.getJSONArray(key)));
            } else if (path.equals("/banners") || path.equals("/albums")) {
                String key = path.substring(1);
                String field = key.equals("banners") ? "bannerType" : "mtype";
                json(ex, new JSONObject().put(key, filter(mData.getJSONArray(key), field, num(q, "type", -1))));
            } else if (path.equals("/themes")) {
                json(ex, themes(num(q, "page", 1), num(q, "size", 9), q.get("keyword")));
            } else if (path.startsWith("/h5/") && mData.optJSONObject("pages") != null
                    && mData.getJSONObject("pages").has(path.substring(4))) {
                String title = mData.getJSONObject("pages").getString(path.substring(4));
                send(ex, 200, "text/html; charset=utf-8", ("<html><head><title>" + title
                        + "</title></head><body><h1>" + title + "</h1></body></html>").getBytes("UTF-8"));
            } else {
                send(ex, 404, "text/plain", ("no " + path).getBytes("UTF-8"));
            }
        } catch (JSONException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    /** The page of themes (1-based) whose waresname holds keyword; isEnd once the last is in. */
    private JSONObject themes(int page, int size, String keyword) throws JSONException {
        JSONArray all = mData.getJSONArray("themes");
        JSONArray matching = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.getJSONObject(i);
            if (keyword == null || keyword.isEmpty() || t.optString("waresname").contains(keyword)) {
                matching.put(t);
            }
        }
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < matching.length() && i < page * size; i++) {
            out.put(matching.get(i));
        }
        return new JSONObject().put("page", page).put("total", matching.length())
                .put("isEnd", page * size >= matching.length()).put("themes", out);
    }

    /** Items whose field equals value; all of them for a negative value. */
    private static JSONArray filter(JSONArray items, String field, int value) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            if (value < 0 || items.getJSONObject(i).optInt(field) == value) {
                out.put(items.get(i));
            }
        }
        return out;
    }

    private static byte[] png(int rgb, int width, int height) throws IOException {
        BufferedImage img = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private void json(HttpExchange ex, JSONObject body) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        String text = body.toString().replace("{server}", "http://" + host + "/");
        send(ex, 200, "application/json; charset=utf-8", text.getBytes("UTF-8"));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    private static int num(Map<String, String> q, String key, int dflt) {
        try {
            return Integer.parseInt(q.get(key));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
