// STAND-IN for the SDK's account and payment server, which cannot be had here. Own code, written
// from the requests and parsers of the SDK. It listens on 127.0.0.1:80, where stubs/hosts sends
// the SDK's host names, and keeps accounts, orders, role reports and push messages in memory.
// The debug payment (204) is billing: it answers unpaid until a test's own call sets it to pay.
package com.zenvoza.usdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenvoza.usdk.util.CryptoUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {
    public static final String DISPATCH_URL = "http://localhost/index.php?r=dispatch/index";

    private static HttpServer server;
    private static final Map<String, JSONObject> accounts = new HashMap<>();
    private static final Map<String, JSONObject> orders = new HashMap<>();
    private static final List<JSONObject> roleReports = new ArrayList<>();
    private static final List<JSONObject> messages = new ArrayList<>();
    private static boolean paying;
    private static int nextId = 10000;

    /**
     * Starts the server once for this JVM and forgets what earlier runs kept.
     */
    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            server.createContext("/ulist.res", StandInServer::urlList);
            server.createContext("/index.php", StandInServer::dispatch);
            server.start();
        }
        accounts.clear();
        orders.clear();
        roleReports.clear();
        messages.clear();
        paying = false;
    }

    /** Lets the debug payment go through; only a test's own call sets it. */
    public static synchronized void setPaying(boolean pay) {
        paying = pay;
    }

    public static synchronized void addMessage(JSONObject message) {
        messages.add(message);
    }

    public static synchronized List<JSONObject> roleReports() {
        return new ArrayList<>(roleReports);
    }

    public static synchronized int coinOf(String username) {
        return accounts.get(username).optInt("coin");
    }

    private static void urlList(HttpExchange exchange) throws IOException {
        try {
            JSONObject data = new JSONObject()
                    .put("baseurl", urls("http://localhost/ulist.res"))
                    .put("sdkurl", urls(DISPATCH_URL))
                    .put("pushurl", urls(DISPATCH_URL));
            JSONArray reply = new JSONArray().put(entry(502, 1, "ok").put("usedefault", 0).put("data", data));
            send(exchange, CryptoUtils.encrypt(reply.toString(), CryptoUtils.key));
        } catch (Exception e) {
            send(exchange, "{\"message\":\"" + e.getMessage() + "\"}");
        }
    }

    private static JSONArray urls(String url) throws JSONException {
        return new JSONArray().put(new JSONObject().put("url", url));
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        try {
            JSONArray commands = new JSONArray(query(exchange).get("jsonparam"));
            JSONArray reply = new JSONArray();
            synchronized (StandInServer.class) {
                for (int i = 0; i < commands.length(); i++) {
                    reply.put(answer(commands.getJSONObject(i)));
                }
            }
            send(exchange, reply.toString());
        } catch (Exception e) {
            send(exchange, "{\"message\":\"bad jsonparam\"}");
        }
    }

    private static JSONObject answer(JSONObject c) throws JSONException {
        int cmd = c.getInt("cmd");
        switch (cmd) {
            case 102: {
                String name = c.getString("username");
                if (accounts.containsKey(name)) {
                    return entry(cmd, 0, "user name " + name + " is taken");
                }
                JSONObject account = new JSONObject().put("userid", String.valueOf(nextId++)).put("username", name)
                        .put("nickname", name).put("password", c.getString("password")).put("coin", 0);
                accounts.put(name, account);
                return entry(cmd, 1, "ok").put("data", userData(account));
            }
            case 101: {
                JSONObject account = account(c);
                return account == null ? entry(cmd, 0, "wrong user name or password") : entry(cmd, 1, "ok").put("data", userData(account));
            }
            case 2201: {
                String outOrderId = c.getString("outorderid");
                if (userById(c.getString("userid")) == null || outOrderId.isEmpty() || orders.containsKey(outOrderId)) {
                    return entry(cmd, 0, "order refused: unknown user or order id " + outOrderId);
                }
                String orderId = String.valueOf(nextId++);
                orders.put(outOrderId, new JSONObject(c.toString()).put("orderid", orderId).put("paid", false));
                return entry(cmd, 1, "ok").put("data", new JSONObject().put("orderid", orderId)
                        .put("channelorderid", "ch" + orderId).put("paydata", outOrderId).put("flag", ""));
            }
            case 203:
                return entry(cmd, 1, "ok").put("data", new JSONArray()
                        .put(new JSONObject().put("paytype", 3).put("state", 1))
                        .put(new JSONObject().put("paytype", 5).put("state", 0)));
            case 204: {
                if (!paying) {
                    return entry(cmd, 0, "payment not made");
                }
                JSONObject account = account(c);
                JSONObject order = orders.get(c.getString("outorderid"));
                if (account == null || order == null || order.getBoolean("paid")) {
                    return entry(cmd, 0, "no such account or open order");
                }
                order.put("paid", true).put("coin", c.getInt("coin"));
                account.put("coin", account.getInt("coin") + c.getInt("coin"));
                return entry(cmd, 1, "ok").put("data", new JSONObject().put("coin", account.getInt("coin")));
            }
            case 602:
                roleReports.add(c);
                return entry(cmd, 1, "ok");
            case 20101: {
                JSONArray data = new JSONArray();
                for (JSONObject message : messages) {
                    data.put(message);
                }
                return entry(cmd, 1, "ok").put("data", data);
            }
            default:
                return entry(cmd, 0, "unknown command");
        }
    }

    private static JSONObject account(JSONObject c) throws JSONException {
        JSONObject account = accounts.get(c.getString("username"));
        return account != null && account.getString("password").equals(c.getString("password")) ? account : null;
    }

    private static JSONObject userById(String userId) throws JSONException {
        for (JSONObject account : accounts.values()) {
            if (account.getString("userid").equals(userId)) {
                return account;
            }
        }
        return null;
    }

    private static JSONObject userData(JSONObject account) throws JSONException {
        return new JSONObject().put("userid", account.get("userid")).put("username", account.get("username"))
                .put("nickname", account.get("nickname")).put("unixtime", String.valueOf(System.currentTimeMillis() / 1000))
                .put("token", UUID.randomUUID().toString()).put("coin", account.get("coin"));
    }

    private static JSONObject entry(int cmd, int code, String message) throws JSONException {
        return new JSONObject().put("cmd", cmd).put("code", code).put("message", message);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
