/*
 * Stand-in for the campus restaurant API at http://campusapp.example/appApi.php, which cannot be
 * had here. A small working server on port 80 of this machine: it answers every mode that
 * ApiAddress builds from the data file stubs/api/data.json (campuses, restaurants, menus, news)
 * and from what it stores while it runs (ratings, views, device registrations), and serves the
 * image paths that the data names from stubs/api/. The host name is pointed here by the JVM
 * option -Djdk.net.hosts.file=stubs/hosts.
 */
package campusapp;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {

    private static HttpServer server;
    private static JsonObject data;
    private static File root;

    /** prodMenuId -> (deviceId -> rating) */
    private static final Map<String, Map<String, Integer>> ratings = new ConcurrentHashMap<>();
    /** "prodDetail:" or "newsDetail:" + id -> number of views */
    private static final Map<String, Integer> views = new ConcurrentHashMap<>();
    /** deviceId -> {pushId, restaurantId, languageId, deviceType} */
    private static final Map<String, Map<String, String>> registrations = new ConcurrentHashMap<>();

    /** Starts the server on port 80 with the given data file, clearing all that it stored. */
    public static synchronized void start(File dataFile) throws IOException {
        stop();
        root = dataFile.getParentFile();
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        ratings.clear();
        views.clear();
        registrations.clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", ApiServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The stored registration of a device, or null. */
    public static Map<String, String> registration(String deviceId) {
        return registrations.get(deviceId);
    }

    /** How often the detail of a product ("prodDetail") or news item ("newsDetail") was viewed. */
    public static int views(String mode, String id) {
        return views.getOrDefault(mode + ":" + id, 0);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/appApi.php")) {
                JsonObject answer = answer(query(exchange.getRequestURI().getRawQuery()));
                send(exchange, 200, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else {
                File file = new File(root, path.substring(1));
                if (file.isFile()) {
                    send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static JsonObject answer(Map<String, String> q) {
        String mode = q.getOrDefault("mode", "");
        switch (mode) {
            case "campussus": {
                JsonArray campuses = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("campuses")) {
                    JsonObject campus = e.getAsJsonObject();
                    JsonObject c = new JsonObject();
                    c.add("campusId", campus.get("campusId"));
                    c.add("description", campus.get("description"));
                    campuses.add(c);
                }
                return ok(campuses);
            }
            case "restaurants": {
                JsonArray restaurants = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("campuses")) {
                    JsonObject campus = e.getAsJsonObject();
                    if (campus.get("campusId").getAsString().equals(q.get("campusId"))) {
                        restaurants = campus.getAsJsonArray("restaurants");
                    }
                }
                return ok(restaurants);
            }
            case "menu": {
                String deviceId = q.get("deviceId");
                JsonArray products = new JsonArray();
                for (JsonElement e : list("menus", q.get("restaurantId"))) {
                    JsonObject product = e.getAsJsonObject().deepCopy();
                    String prodMenuId = product.get("prodMenuId").getAsString();
                    product.addProperty("restaurantId", q.get("restaurantId"));
                    product.addProperty("avgRating", average(prodMenuId));
                    Integer own = ratings.getOrDefault(prodMenuId, Map.of()).get(deviceId);
                    product.addProperty("userRating", own == null ? "0" : own.toString());
                    products.add(product);
                }
                return ok(products);
            }
            case "rate": {
                String prodMenuId = q.get("prodMenuId");
                int rating;
                try {
                    rating = Integer.parseInt(q.get("rating"));
                } catch (NumberFormatException ex) {
                    return failed("rating must be a number");
                }
                if (rating < 1 || rating > 5) {
                    return failed("rating must be 1 to 5");
                }
                if (!productExists(prodMenuId)) {
                    return failed("no such product");
                }
                ratings.computeIfAbsent(prodMenuId, k -> new ConcurrentHashMap<>()).put(q.get("deviceId"), rating);
                JsonObject answer = ok(null);
                answer.addProperty("data", average(prodMenuId));
                return answer;
            }
            case "prodDetail":
            case "newsDetail": {
                String id = q.get(mode.equals("prodDetail") ? "prodMenuId" : "newsId");
                int count = views.merge(mode + ":" + id, 1, Integer::sum);
                JsonObject answer = ok(null);
                answer.addProperty("data", String.valueOf(count));
                return answer;
            }
            case "news":
                return ok(list("news", q.get("restaurantId")));
            case "register": {
                if (q.get("deviceId") == null || q.get("pushId") == null) {
                    return failed("deviceId and pushId are needed");
                }
                Map<String, String> registration = new LinkedHashMap<>();
                for (String key : new String[] {"pushId", "restaurantId", "languageId", "deviceType"}) {
                    registration.put(key, q.get(key));
                }
                registrations.put(q.get("deviceId"), registration);
                return ok(null);
            }
            default:
                return failed("unknown mode " + mode);
        }
    }

    /** The array that the data holds for a restaurant under "menus" or "news", empty for none. */
    private static JsonArray list(String kind, String restaurantId) {
        JsonObject byRestaurant = data.getAsJsonObject(kind);
        return restaurantId != null && byRestaurant.has(restaurantId) ? byRestaurant.getAsJsonArray(restaurantId) : new JsonArray();
    }

    private static boolean productExists(String prodMenuId) {
        for (Map.Entry<String, JsonElement> menu : data.getAsJsonObject("menus").entrySet()) {
            for (JsonElement product : menu.getValue().getAsJsonArray()) {
                if (product.getAsJsonObject().get("prodMenuId").getAsString().equals(prodMenuId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The average of all devices' ratings of a product, "0" when it has none. */
    private static String average(String prodMenuId) {
        Map<String, Integer> all = ratings.getOrDefault(prodMenuId, Map.of());
        if (all.isEmpty()) {
            return "0";
        }
        double sum = 0;
        for (int rating : all.values()) {
            sum += rating;
        }
        return String.valueOf(Math.round(sum / all.size() * 10) / 10.0);
    }

    private static JsonObject ok(JsonArray array) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "1");
        if (array != null) {
            answer.add("data", array);
        }
        answer.addProperty("error_message", "");
        return answer;
    }

    private static JsonObject failed(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "0");
        answer.addProperty("error_message", message);
        return answer;
    }
}
