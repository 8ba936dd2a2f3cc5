/* Stand-in for the bookstore server (not to be had here): serves the catalogue sync, e-mail login,
 * social register and push tokens, and the covers and book zips, from the data folder. */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One server on 127.0.0.1. data/catalogue.json holds the categories and books (each book with the
 * stamp of its last change), data/users.json the accounts (e-mail to password); covers/ and books/
 * hold the files. A sync sent a timestamp answers the books changed after it.
 *
 * By hand: mvn -q test-compile exec:java -Dexec.mainClass=server.StoreServer -Dexec.classpathScope=test [-Dport=8080]
 */
public class StoreServer {

    private final File data;
    private final HttpServer http;
    private final JSONObject catalogue;
    private final Map<String, String> users = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    /** Push token → the member it was sent for ("" when none was logged in). */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    private long clock;

    public StoreServer(File data, int port) throws IOException {
        this.data = data;
        catalogue = JSON.parseObject(read("catalogue.json"));
        for (Object book : catalogue.getJSONArray("books"))
            clock = Math.max(clock, ((JSONObject) book).getLongValue("stamp"));
        JSONObject accounts = JSON.parseObject(read("users.json"));
        for (String email : accounts.keySet()) users.put(email, accounts.getString(email));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("port", 8080);
        new StoreServer(new File(System.getProperty("data", "stubs/server/data")), port);
        System.out.println("Bookstore server stand-in on http://127.0.0.1:" + port);
    }

    public String getAddress() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Changes a book's title, as an edit in the catalogue would; the next sync carries it. */
    public synchronized void retitle(String id, String title) {
        for (Object o : catalogue.getJSONArray("books")) {
            JSONObject book = (JSONObject) o;
            if (book.getString("id").equals(id)) book.fluentPut("title", title).put("stamp", ++clock);
        }
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/covers/") || path.startsWith("/books/")) {
                File file = new File(data, path.substring(1));
                if (!file.isFile() || path.contains("..")) send(exchange, 404, "text/plain", "Not found".getBytes());
                else send(exchange, 200, path.endsWith(".png") ? "image/png" : "application/zip", Files.readAllBytes(file.toPath()));
                return;
            }
            Map<String, String> form = form(exchange);
            String answer;
            switch (path) {
                case "/sync": answer = sync(form.get("timestamp"), exchange); break;
                case "/login": answer = login(form.get("email"), form.get("password")); break;
                case "/register": answer = register(form.get("email"), form.get("password")); break;
                case "/push_token": answer = pushToken(form.get("token"), exchange); break;
                default: send(exchange, 404, "text/plain", "Not found".getBytes()); return;
            }
            send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes());
        }
    }

    private String sync(String timeStamp, HttpExchange exchange) {
        long since;
        try {
            since = timeStamp == null ? -1 : Long.parseLong(timeStamp);
        } catch (NumberFormatException e) {
            return error("Bad timestamp: " + timeStamp, "S01");
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        JSONArray books = new JSONArray();
        for (Object o : catalogue.getJSONArray("books")) {
            JSONObject book = (JSONObject) o;
            if (book.getLongValue("stamp") <= since) continue;
            JSONObject answer = (JSONObject) book.clone();
            answer.remove("stamp");
            answer.put("cover", base + "/covers/" + book.getString("file") + ".png");
            answer.put("zip", base + "/books/" + book.getString("file") + ".zip");
            books.add(answer);
        }
        return new JSONObject().fluentPut("timestamp", String.valueOf(clock))
                .fluentPut("categories", catalogue.getJSONArray("categories")).fluentPut("books", books).toJSONString();
    }

    private String login(String email, String password) {
        JSONObject member = new JSONObject().fluentPut("userName", email).fluentPut("type", "LOGIN");
        if (email == null || password == null || !password.equals(users.get(email)))
            return member.fluentPut("loginStatus", false).fluentPut("code", "A01")
                    .fluentPut("message", "Wrong e-mail or password").toJSONString();
        String session = UUID.randomUUID().toString();
        sessions.put(session, email);
        return member.fluentPut("loginStatus", true).fluentPut("code", "A00").fluentPut("message", "OK")
                .fluentPut("session", session).toJSONString();
    }

    private String register(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty())
            return error("E-mail and password are needed", "R02");
        if (users.containsKey(email)) return error("The account exists", "R01");
        users.put(email, password);
        return "{\"result\":\"OK\"}";
    }

    private String pushToken(String token, HttpExchange exchange) {
        if (token == null || token.isEmpty()) return error("No token", "P01");
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        String member = cookie == null ? null : sessions.get(cookie.replace("session=", "").trim());
        tokens.put(token, member == null ? "" : member);
        return "{\"result\":\"OK\"}";
    }

    private static String error(String message, String code) {
        return new JSONObject().fluentPut("error_message", message).fluentPut("error_code", code).toJSONString();
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> form = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
