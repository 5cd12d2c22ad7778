// Stand-in for the app's backend server: answers the endpoints the app calls (HostConfig.bbzHost) on a
// loopback port, from the data file stubs/backend/backend-data.json and the fields of each request.
package com.gallalor.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The backend: POST form endpoints answer {"status":200,"msg":"ok","data":{...}}; Index/appIsOverReview
 * answers plain text. The data file is stubs/backend/backend-data.json (relative to the working
 * directory); a test may change {@link #data} before the app asks.
 */
public class BackendStandIn {
    /** The loaded data file: appConfig (per app_id), adConfCode, adConf, adScene, adSwitch (per identification), appIsOverReview (per app_id, channel). */
    public final JSONObject data;
    /** The fields of every request, per path (e.g. "Ad/adSwitch"), in order of arrival. */
    public final Map<String, List<Map<String, String>>> requests = new ConcurrentHashMap<>();
    private HttpServer server;

    public BackendStandIn() throws IOException {
        Path file = Path.of("stubs/backend/backend-data.json");
        data = JSON.parseObject(Files.readString(file));
    }

    /** Starts on a free port of 127.0.0.1 and returns the base URL, ending with '/'. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** How many requests reached the path. */
    public int count(String path) {
        return requests.getOrDefault(path, List.of()).size();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> fields = new HashMap<>(parse(exchange.getRequestURI().getRawQuery()));
        fields.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        requests.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>()).add(fields);
        String body;
        synchronized (data) {
            body = answer(path, fields);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                path.equals("Index/appIsOverReview") ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, Map<String, String> fields) {
        switch (path) {
            case "Index/appConfig":
                return appConfig(fields);
            case "NotabWz/adConfCode":
                return ok(data.getJSONObject("adConfCode"));
            case "NotabWz/adConf":
                return ok(data.getJSONObject("adConf"));
            case "Ad/getAdScene":
                return ok(data.getJSONObject("adScene"));
            case "Ad/adSwitch": {
                JSONObject entry = data.getJSONObject("adSwitch").getJSONObject(fields.get("identification"));
                return entry == null ? error(404, "no ad switch for " + fields.get("identification")) : ok(entry);
            }
            case "Index/appIsOverReview": {
                JSONObject app = data.getJSONObject("appIsOverReview").getJSONObject(fields.get("app_id"));
                String passed = app == null ? null : app.getString(fields.get("channel"));
                return passed == null ? "" : passed;
            }
            default:
                return null;
        }
    }

    /** The config of the request's app_id; its status/msg (if any, not 200) answer as an error. A request without uid gets a new one. */
    private String appConfig(Map<String, String> fields) {
        JSONObject entry = data.getJSONObject("appConfig").getJSONObject(fields.get("app_id"));
        if (entry == null) {
            return error(404, "unknown app_id " + fields.get("app_id"));
        }
        int status = entry.getIntValue("status") == 0 ? 200 : entry.getIntValue("status");
        if (status != 200) {
            return error(status, entry.getString("msg"));
        }
        JSONObject config = (JSONObject) JSON.parse(entry.toJSONString());
        config.remove("status");
        config.remove("msg");
        String uid = fields.get("uid");
        if (uid == null || uid.isEmpty()) {
            uid = UUID.randomUUID().toString().replace("-", "");
        }
        if (config.getJSONObject("user_data") == null) {
            config.put("user_data", new JSONObject());
        }
        config.getJSONObject("user_data").put("uid", uid);
        return ok(config);
    }

    private static String ok(Object payload) {
        JSONObject answer = new JSONObject();
        answer.put("status", 200);
        answer.put("msg", "ok");
        answer.put("data", payload);
        return answer.toJSONString();
    }

    private static String error(int status, String msg) {
        JSONObject answer = new JSONObject();
        answer.put("status", status);
        answer.put("msg", msg);
        return answer.toJSONString();
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> fields = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return fields;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }
}
