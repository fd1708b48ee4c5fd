package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's back ends, which can't be had: one small HTTP server on loopback for the
 * product config, app secrets, online and offline tokens, the event collector, popup ads with their
 * images, and the deep-link switch and match. It answers from the data folder it is given
 * (config/{appId}.json, apps.json, popup.json, images/, deeplinks.json); "{{server}}" in that data
 * becomes the address the server was reached at. Tokens are made from the request and the clock.
 */
public class StandInServer implements HttpHandler {

    private final HttpServer mServer;
    private final File mData;
    private final List<String> mReports = new CopyOnWriteArrayList<>();
    private final List<String> mRequests = new CopyOnWriteArrayList<>();

    private StandInServer(int port, String dataDir) throws IOException {
        mData = new File(dataDir);
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this);
        mServer.start();
    }

    public static StandInServer start(int port, String dataDir) throws IOException {
        return new StandInServer(port, dataDir);
    }

    /** Arguments: port, data folder. */
    public static void main(String[] args) throws IOException {
        StandInServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("StandInServer -> " + server.baseUrl() + " serves " + args[1]);
    }

    public String baseUrl() {
        return "http://localhost:" + mServer.getAddress().getPort();
    }

    /** The reports the collector received, as their JSON bodies. */
    public List<String> reports() {
        return mReports;
    }

    /** Every request received, as "METHOD path". */
    public List<String> requests() {
        return mRequests;
    }

    public void stop() {
        mServer.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println("StandInServer <- " + method + " " + path + " " + body);
        mRequests.add(method + " " + path);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String last = path.substring(path.lastIndexOf('/') + 1);
        JsonObject answer = new JsonObject();
        try {
            if (path.startsWith("/nexus/api/dc/product/initialconfig/")) {
                File config = new File(mData, "config/" + last + ".json");
                answer.addProperty("success", config.isFile());
                answer.add("data", config.isFile() ? read(config, base) : null);
            } else if (path.startsWith("/api/dc/product/appId/")) {
                JsonObject app = app(last);
                answer.addProperty("success", null != app);
                if (null != app) {
                    JsonObject data = new JsonObject();
                    data.addProperty("appId", last);
                    data.add("appSecret", app.get("appSecret"));
                    answer.add("data", data);
                }
            } else if (path.equals("/signature/password_token")) {
                JsonObject request = JsonParser.parseString(body).getAsJsonObject();
                String appId = string(request, "app_id");
                JsonObject app = app(appId);
                boolean known = null != app && app.get("appSecret").getAsString().equals(string(request, "app_secret"));
                answer.addProperty("code", known ? 0 : 401);
                answer.addProperty("msg", known ? "ok" : "wrong app_id or app_secret");
                if (known) {
                    JsonObject result = new JsonObject();
                    result.addProperty("access_token", token(exchange, "online", appId, app));
                    result.addProperty("refresh_token", UUID.randomUUID().toString());
                    answer.add("result", result);
                }
            } else if (path.equals("/api/dc/authorization/offline/token")) {
                String appId = string(JsonParser.parseString(body).getAsJsonObject(), "appId");
                JsonObject app = app(appId);
                answer.addProperty("responseStatus", null != app ? 200 : 401);
                answer.addProperty("success", null != app);
                answer.addProperty("data", null != app ? token(exchange, "offline", appId, app) : null);
            } else if (path.equals("/nexus-analytics-config/popupAd/popupAds")) {
                answer = read(new File(mData, "popup.json"), base).getAsJsonObject();
            } else if (path.startsWith("/images/") && new File(mData, "images/" + last).isFile()) {
                send(exchange, 200, "image/png", Files.readAllBytes(new File(mData, "images/" + last).toPath()));
                return;
            } else if (path.equals("/nexus-analytics-config/ad/deepLinkSwitch")) {
                answer.add("data", read(new File(mData, "deeplinks.json"), base).getAsJsonObject().get("switch"));
            } else if (path.equals("/nexus-analytics-config/ad/receiveDataAndMatchAdvertAndCallBack")) {
                String linkidentify = string(JsonParser.parseString(body).getAsJsonObject(), "linkidentify");
                for (JsonElement link : read(new File(mData, "deeplinks.json"), base).getAsJsonObject().getAsJsonArray("links")) {
                    if (link.getAsJsonObject().get("linkidentify").getAsString().equals(linkidentify)) {
                        answer.add("data", link);
                        break;
                    }
                }
                answer.addProperty("status", answer.has("data") ? 200 : 404);
                answer.addProperty("msg", answer.has("data") ? "matched" : "no link matches " + linkidentify);
            } else if (path.equals("/") && method.equals("POST")) {
                mReports.add(body);
                System.out.println("StandInServer report " + mReports.size() + ": " + body);
                answer.addProperty("success", true);
            } else if (path.equals("/")) {
                JsonArray reports = new JsonArray();
                for (String report : mReports) {
                    reports.add(JsonParser.parseString(report));
                }
                send(exchange, 200, "application/json", reports.toString().getBytes(StandardCharsets.UTF_8));
                return;
            } else {
                send(exchange, 404, "text/plain", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", ("bad request: " + e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        System.out.println("StandInServer -> " + answer);
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject app(String appId) throws IOException {
        JsonElement app = read(new File(mData, "apps.json"), "").getAsJsonObject().get(String.valueOf(appId));
        return null == app ? null : app.getAsJsonObject();
    }

    /** The token carries the caller's ip and, when the app's tokens expire, end_ts in seconds. */
    private static String token(HttpExchange exchange, String kind, String appId, JsonObject app) {
        String token = kind + "-" + appId + "-" + UUID.randomUUID() + "&ip=" + exchange.getRemoteAddress().getAddress().getHostAddress();
        if (app.has("tokenSeconds")) {
            token += "&end_ts=" + (System.currentTimeMillis() / 1000 + app.get("tokenSeconds").getAsLong());
        }
        return token;
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    private static JsonElement read(File file, String base) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("{{server}}", base));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
