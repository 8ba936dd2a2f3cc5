/* Stand-in for the Dropbox server (not to be had here): keeps the files each account uploads
 * (files/upload) and serves them back (files/download), as the Dropbox SDK calls them. */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * One server on 127.0.0.1. Files are kept per access token (one token, one account), by lower-case path.
 *
 * By hand: mvn -q test-compile exec:java -Dexec.mainClass=server.DropboxServer -Dexec.classpathScope=test -Dport=8081
 */
public class DropboxServer {

    private final HttpServer http;
    private final Map<String, Map<String, byte[]>> accounts = new HashMap<>();
    private final Map<String, JSONObject> metadata = new HashMap<>();
    private long revision = 0x100000000L;

    public DropboxServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("port", 8081);
        new DropboxServer(port);
        System.out.println("Dropbox server stand-in on http://127.0.0.1:" + port);
    }

    public String getAddress() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        // Any non-empty bearer token is accepted here and gets its own empty set of files on first
        // use, whereas Dropbox answers 401 for a token it did not issue.
        if (auth == null || !auth.startsWith("Bearer ") || auth.length() == 7) {
            answer(exchange, 401, error("invalid_access_token"));
            return;
        }
        Map<String, byte[]> files = accounts.computeIfAbsent(auth.substring(7), k -> new HashMap<>());
        JSONObject arg = JSON.parseObject(exchange.getRequestHeaders().getFirst("Dropbox-API-Arg"));
        String path = arg == null ? null : arg.getString("path");
        String route = exchange.getRequestURI().getPath();
        if (path == null || !route.equals("/2/files/upload") && !route.equals("/2/files/download")) {
            answer(exchange, 400, "Unknown request".getBytes(StandardCharsets.UTF_8));
        } else if (route.equals("/2/files/upload")) {
            byte[] body = exchange.getRequestBody().readAllBytes();
            // Only the path is read from the argument: the write mode and other fields are ignored
            // and an upload always replaces the stored bytes, whereas Dropbox follows the
            // requested mode, which by default does not overwrite an existing file.
            files.put(path.toLowerCase(), body);
            JSONObject meta = metadata(path, body.length);
            metadata.put(auth + path.toLowerCase(), meta);
            answer(exchange, 200, meta.toJSONString().getBytes(StandardCharsets.UTF_8));
        } else if (!files.containsKey(path.toLowerCase())) {
            JSONObject notFound = ordered().fluentPut(".tag", "path")
                    .fluentPut("path", ordered().fluentPut(".tag", "not_found"));
            answer(exchange, 409, ordered().fluentPut("error_summary", "path/not_found/")
                    .fluentPut("error", notFound).toJSONString().getBytes(StandardCharsets.UTF_8));
        } else {
            exchange.getResponseHeaders().add("Dropbox-API-Result", metadata.get(auth + path.toLowerCase()).toJSONString());
            exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
            answer(exchange, 200, files.get(path.toLowerCase()));
        }
    }

    private JSONObject metadata(String path, long size) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String now = format.format(new Date());
        return ordered().fluentPut(".tag", "file").fluentPut("name", path.substring(path.lastIndexOf('/') + 1))
                .fluentPut("id", "id:" + Long.toHexString(revision)).fluentPut("client_modified", now)
                .fluentPut("server_modified", now).fluentPut("rev", Long.toHexString(++revision))
                .fluentPut("size", size).fluentPut("path_lower", path.toLowerCase()).fluentPut("path_display", path);
    }

    /** The SDK reads a union's ".tag" only as its first field. */
    private static JSONObject ordered() {
        return new JSONObject(true);
    }

    private static byte[] error(String tag) {
        return ordered().fluentPut("error_summary", tag + "/").fluentPut("error", ordered().fluentPut(".tag", tag))
                .toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        if (!exchange.getResponseHeaders().containsKey("Content-Type"))
            exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
