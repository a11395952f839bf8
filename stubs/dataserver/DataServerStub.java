/*
 * Stand-in for the app's data servers (the default public server and private servers), which
 * cannot be reached here. A small HTTP server (JDK com.sun.net.httpserver) on 127.0.0.1 and an
 * ephemeral port that answers, from the data it is given, the four JSON routes the app uses.
 *
 * The app reaches it through settings, never by edited URLs:
 *  - the fixed host name data.host.example (and the server-list host) through the JVM's
 *    http.proxyHost=127.0.0.1 / http.proxyPort=getPort() (the proxy request line carries the
 *    absolute URL; only its path is looked at);
 *  - a private server through the app's private_server_ip setting, e.g. "127.0.0.1:" + getPort().
 *
 * Data (a JSONObject; every key optional):
 *   { "entries": [ { "id": "1", "command": "merge"|"delete", "visible": "show"|"hide",
 *                    "getinfo": "...", "check_radius": 10, "sicker_type": "...", "title": "...",
 *                    "refer_url": "...", "content": "...", "address": "...", "latitude": 37.56, "longitude": 126.97,
 *                    "get_in_time": "yyyy-MM-dd HH:mm:ss", "get_out_time": "yyyy-MM-dd HH:mm:ss",
 *                    "title_eng": "...", "content_eng": "...", "bb": 123, "tk": 456 (optional) } ],
 *     "notices": [ "ko title|ko body|en title|en body" ],
 *     "servers": [ { "server_nick": "...", "baseurl": "127.0.0.1:1234" } ] }
 *
 * Routes (any method; the request body is read and ignored):
 *   /upload/lastidx.json             -> {"ocs_idx": highest entry id (0 if none)}
 *   /upload/serverside.json/<n>      -> {"mersfirelist": [entries whose id is above n]}
 *   /upload/serverside.json          -> {"mersfirelist": [all entries]}
 *   /upload/notice.json              -> {"noticelist": [{"tit_content": notice}, ...]}
 *   /upload/serverip.json            -> {"iplist": servers}
 *   anything else (or a non-numeric <n>) -> 404
 * Every request path it receives is kept in order (getRequests()).
 */
package dataserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class DataServerStub {
    private static final String SERVERSIDE = "/upload/serverside.json";

    private final JSONObject data;
    private final List<String> requests = new ArrayList<String>();
    private HttpServer server;

    public DataServerStub(JSONObject data) {
        this.data = data;
    }

    public static DataServerStub fromJson(String json) throws JSONException {
        return new DataServerStub(new JSONObject(json));
    }

    public static DataServerStub fromFile(String path) throws IOException, JSONException {
        return fromJson(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public synchronized int getPort() {
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public List<String> getRequests() {
        synchronized (requests) { return new ArrayList<String>(requests); }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        synchronized (requests) { requests.add(path); }
        InputStream in = exchange.getRequestBody();
        while (in.read(new byte[4096]) > 0) { /* drain */ }
        JSONObject answer;
        try {
            answer = answer(path);
        } catch (JSONException | NumberFormatException e) {
            answer = null; // e.g. a non-numeric <n>
        }
        byte[] body = (answer == null ? "{}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JSONObject answer(String path) throws JSONException {
        JSONArray entries = list("entries");
        if (path.equals("/upload/lastidx.json")) {
            int max = 0;
            for (int i = 0; i < entries.length(); i++) max = Math.max(max, id(entries.getJSONObject(i)));
            return new JSONObject().put("ocs_idx", max);
        }
        if (path.equals(SERVERSIDE) || path.startsWith(SERVERSIDE + "/")) {
            int above = Integer.MIN_VALUE;
            if (path.length() > SERVERSIDE.length() + 1) above = Integer.parseInt(path.substring(SERVERSIDE.length() + 1));
            JSONArray out = new JSONArray();
            for (int i = 0; i < entries.length(); i++) {
                if (id(entries.getJSONObject(i)) > above) out.put(entries.getJSONObject(i));
            }
            return new JSONObject().put("mersfirelist", out);
        }
        if (path.equals("/upload/notice.json")) {
            JSONArray notices = list("notices");
            JSONArray out = new JSONArray();
            for (int i = 0; i < notices.length(); i++) {
                out.put(new JSONObject().put("tit_content", notices.getString(i)));
            }
            return new JSONObject().put("noticelist", out);
        }
        if (path.equals("/upload/serverip.json")) {
            return new JSONObject().put("iplist", list("servers"));
        }
        return null;
    }

    private JSONArray list(String key) {
        JSONArray a = data.optJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    private static int id(JSONObject entry) {
        return Integer.parseInt(entry.optString("id", "0").trim());
    }
}
