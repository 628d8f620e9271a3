/*
 * Each request, on any path, is parsed into one form from its query and body, recorded under its
 * path for received, and answered by a switch on the path. Answers always go out as HTTP 200, and
 * the JSON code alone tells success from refusal. Sign-in state is one map guarded by synchronized
 * blocks, and /handle_request makes the outbound call the form describes.
 */
package com.quatavan.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the SDK server: a local HTTP server on 127.0.0.1 that reads the SDK's forms and
 * answers {"code":0,"msg":"..","data":{..}} (code 0 = success, any other = refusal), computed from
 * the request. Accounts live in memory.
 */
public class SdkServerStub {

    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, List<Map<String, String>>> received = new ConcurrentHashMap<>();
    /** "u:" + userName or "p:" + platformUserId -> {password, openId, token}. */
    private final Map<String, String[]> accounts = new HashMap<>();

    private SdkServerStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        // Cached pool: a forwarded request may call back into this server.
        server.setExecutor(pool);
        server.start();
    }

    /** Starts a server on the port (0 = any free port). */
    public static SdkServerStub start(int port) throws IOException {
        return new SdkServerStub(port);
    }

    public String getHost() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdown();
    }

    /** The forms received at the path, in order. */
    public List<Map<String, String>> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, List.of()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = readForm(exchange);
        received.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>()).add(form);
        System.out.println("[sdk-server] " + path + " " + form);
        String answer;
        try {
            // Any exception from a handler, such as bad Base64 or a failed forwarded call, becomes
            // code 1 carrying the exception text, so the caller still gets JSON.
            answer = answer(path, form).toString();
        } catch (Exception e) {
            answer = "{\"code\":1,\"msg\":" + JSONObject.quote(e.toString()) + ",\"data\":{}}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String path, Map<String, String> form) throws Exception {
        switch (path) {
            case "/game/init":
                return has(form, "appId") ? ok(new JSONObject().put("appId", form.get("appId")))
                        : refuse(1, "appId is empty");
            case "/login/user":
                return loginUser(form);
            case "/login/platform":
                return loginPlatform(form);
            case "/init":
            case "/game_role":
            case "/game/order_info":
                return ok(new JSONObject());
            case "/game/sdk/identify":
                return has(form, "platformOpenId") && has(form, "realName") && has(form, "identify")
                        ? ok(new JSONObject()) : refuse(1, "identity is incomplete");
            case "/handle_request":
                return ok(new JSONObject().put("urlResData", forward(form)));
            default:
                return refuse(404, "not found: " + path);
        }
    }

    /** Signs up a new userName, or signs in a known one by its password or its last token. */
    private JSONObject loginUser(Map<String, String> form) throws JSONException {
        if (!has(form, "userName")) return refuse(1, "userName is empty");
        String name = form.get("userName"), password = form.get("password");
        synchronized (accounts) {
            String[] account = accounts.get("u:" + name);
            if (account == null) {
                if (!has(form, "password")) return refuse(1, "unknown user");
                accounts.put("u:" + name, account = new String[] {password, hex(16), null});
                return signIn(account, name, true);
            }
            // Each sign-in replaces the token, so only the latest token passes; a wrong password
            // together with any older token is refused.
            if (!account[0].equals(password) && !account[2].equals(form.get("token"))) {
                return refuse(1, "wrong password or token");
            }
            return signIn(account, name, false);
        }
    }

    /** Signs in the channel's user, creating its SDK account on first sight. */
    private JSONObject loginPlatform(Map<String, String> form) throws JSONException {
        if (!has(form, "platformUserId")) return refuse(1, "platformUserId is empty");
        String id = form.get("platformUserId");
        synchronized (accounts) {
            String[] account = accounts.get("p:" + id);
            boolean register = account == null;
            if (register) accounts.put("p:" + id, account = new String[] {null, hex(16), null});
            // Platform accounts get the userName p_ plus the channel id and have no password, and
            // loginUser looks only under the u: prefix, so they sign in through this path alone.
            return signIn(account, "p_" + id, register);
        }
    }

    /** Issues a new token. */
    private static JSONObject signIn(String[] account, String name, boolean register) throws JSONException {
        account[2] = hex(24);
        return ok(new JSONObject().put("openId", account[1]).put("userName", name)
                .put("token", account[2]).put("isRegister", register));
    }

    /** Makes the request described by the form and returns the Base64 of the response body. */
    private static String forward(Map<String, String> form) throws Exception {
        String url = unbase64(form.get("url")), headers = unbase64(form.get("headers"));
        String data = unbase64(form.get("data")), type = form.get("type");
        StringBuilder query = new StringBuilder();
        JSONObject fields = new JSONObject(data.isEmpty() ? "{}" : data);
        for (String key : (Iterable<String>) fields::keys) {
            if (query.length() > 0) query.append('&');
            query.append(URLEncoder.encode(key, StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(fields.getString(key), StandardCharsets.UTF_8));
        }
        String body;
        if ("get".equals(type)) {
            if (query.length() > 0) url += (url.contains("?") ? "&" : "?") + query;
            body = null;
        } else if ("postJson".equals(type)) {
            body = data.isEmpty() ? "{}" : data;
        } else if ("postForm".equals(type)) {
            body = query.toString();
        } else {
            throw new IllegalArgumentException("unknown type: " + type);
        }
        HttpURLConnection connection = (HttpURLConnection) URI.create(url).toURL().openConnection();
        JSONObject headerFields = new JSONObject(headers.isEmpty() ? "{}" : headers);
        for (String key : (Iterable<String>) headerFields::keys) {
            connection.setRequestProperty(key, headerFields.getString(key));
        }
        if (body != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "postJson".equals(type)
                    ? "application/json; charset=utf-8" : "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return java.util.Base64.getEncoder().encodeToString(in.readAllBytes());
        }
    }

    /** The query fields, then the body's: a multipart or URL-encoded form. Unnamed parts are left out. */
    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        readQuery(exchange.getRequestURI().getRawQuery(), form);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) {
            if (type.startsWith("application/x-www-form-urlencoded")) readQuery(body, form);
            return form;
        }
        // Each part: CRLF, headers, blank line, value, CRLF, then the next "--boundary".
        for (String part : body.split(Pattern.quote("--" + type.substring(at + 9)))) {
            int start = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(part);
            if (start >= 0 && name.find() && !name.group(1).isEmpty()) {
                // The value runs from after the blank line to before the CRLF that precedes the
                // next boundary, so a part whose body is 5 followed by CRLF stores 5.
                form.put(name.group(1), part.substring(start + 4, part.length() - 2));
            }
        }
        return form;
    }

    private static void readQuery(String query, Map<String, String> form) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (!key.isEmpty()) {
                form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String unbase64(String text) {
        return text == null ? "" : new String(java.util.Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
    }

    private static boolean has(Map<String, String> form, String key) {
        String value = form.get(key);
        return value != null && !value.isEmpty();
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", "success").put("data", data);
    }

    private static JSONObject refuse(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).put("data", new JSONObject());
    }
}
