/*
 * Stand-in for the location SDK's servers (provisioning files, location upload, points of
 * interest, trigger reports), which can't be had. A small local HTTP server that computes each
 * answer from the request: the provisioning file names this server's own endpoints and one
 * trigger per brand; the points of interest are the places of a fixed grid (one every 0.005
 * degrees, brand and radius derived from the grid cell) nearest to the coordinates the device
 * sends. POST bodies travel in the SDK's AES format (base64 of a 16-byte IV followed by
 * AES/CBC/PKCS5 ciphertext, keyed with the secret registered for the x-xad-k API key), and the
 * answers to them are encrypted the same way.
 */
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class LocationSdkServer {
    /** Grid spacing of the points of interest, in degrees. */
    static final double GRID = 0.005;
    static final int BRANDS = 3;

    private final Map<String, String> secrets = new ConcurrentHashMap<>();
    private final List<JsonObject> dataPoints = Collections.synchronizedList(new ArrayList<>());
    private final List<JsonObject> triggerReports = Collections.synchronizedList(new ArrayList<>());
    private final Gson gson = new Gson();
    private HttpServer server;

    public LocationSdkServer() {
    }

    /** Makes the server accept requests signed with this API key, encrypted with this secret. */
    public LocationSdkServer register(String apiKey, String secret) {
        secrets.put(apiKey, secret);
        return this;
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/sdk/native/", this::provisioning);
        server.createContext("/data/location", ex -> encrypted(ex, this::uploadDataPoints));
        server.createContext("/poi/nearby", ex -> encrypted(ex, this::nearbyPois));
        server.createContext("/trigger", ex -> encrypted(ex, this::trigger));
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The data points received so far, as the device sent them (geo_array entries). */
    public List<JsonObject> dataPoints() {
        return new ArrayList<>(dataPoints);
    }

    public List<JsonObject> triggerReports() {
        return new ArrayList<>(triggerReports);
    }

    // GET /sdk/native/default/android/<version>.json or /sdk/native/vendor/android/<version>/<key>.json
    private void provisioning(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String[] parts = path.split("/");
        boolean vendor = path.startsWith("/sdk/native/vendor/");
        String key = vendor ? parts[parts.length - 1].replace(".json", "") : null;
        if (!"GET".equals(ex.getRequestMethod()) || (vendor && !secrets.containsKey(key))) {
            send(ex, 404, "{}");
            return;
        }
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        JsonObject endpoints = new JsonObject();
        endpoints.addProperty("data_points", base + "/data/location");
        endpoints.addProperty("nearby_poi", base + "/poi/nearby");
        endpoints.addProperty("trigger", base + "/trigger");
        JsonObject config = new JsonObject();
        config.addProperty("active", 1);
        config.addProperty("location_max_age", 120);
        config.addProperty("location_interval", 60);
        config.addProperty("buffer_capacity", 50);
        config.addProperty("publisher_id", key == null ? 0 : Math.abs(key.hashCode() % 100000));
        config.addProperty("allow_instance_id", 1);
        config.add("endpoints", endpoints);
        JsonArray triggers = new JsonArray();
        for (int brand = 1; brand <= BRANDS; brand++) {
            triggers.add(trigger("arrival-" + brand, "arrival", brand, 0));
        }
        triggers.add(trigger("proximity-1", "proximity", 1, 200));
        config.add("trigger_config", triggers);
        send(ex, 200, gson.toJson(config));
    }

    private JsonObject trigger(String id, String type, int brand, int distance) {
        JsonObject t = new JsonObject();
        t.addProperty("id", id);
        t.addProperty("name", type + " at brand " + brand);
        t.addProperty("type", type);
        t.addProperty("delivery_type", "app");
        t.addProperty("proximity_distance", distance);
        JsonArray events = new JsonArray();
        JsonObject event = new JsonObject();
        event.addProperty("key", "brand");
        event.addProperty("value", String.valueOf(brand));
        events.add(event);
        t.add("app_notification_event", events);
        JsonObject frequency = new JsonObject();
        frequency.addProperty("count", 2);
        frequency.addProperty("duration", 3600);
        t.add("frequency", frequency);
        JsonArray entities = new JsonArray();
        JsonObject entity = new JsonObject();
        entity.addProperty("id", String.valueOf(brand));
        entity.addProperty("type", "Brand");
        entities.add(entity);
        t.add("target_entity", entities);
        JsonArray locations = new JsonArray();
        JsonObject location = new JsonObject();
        location.addProperty("country", "US");
        locations.add(location);
        t.add("target_location", locations);
        return t;
    }

    private interface Handler {
        JsonObject handle(JsonObject request);
    }

    private void encrypted(HttpExchange ex, Handler handler) throws IOException {
        String secret = secrets.get(String.valueOf(ex.getRequestHeaders().getFirst("x-xad-k")));
        if (!"POST".equals(ex.getRequestMethod()) || secret == null) {
            send(ex, 403, "{}");
            return;
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String plain = "true".equals(ex.getRequestHeaders().getFirst("x-xad-encrypted")) ? decrypt(secret, body) : body;
        JsonElement request = plain == null ? null : JsonParser.parseString(plain);
        if (request == null || !request.isJsonObject()) {
            send(ex, 400, "{}");
            return;
        }
        send(ex, 200, encrypt(secret, gson.toJson(handler.handle(request.getAsJsonObject()))));
    }

    private JsonObject uploadDataPoints(JsonObject request) {
        JsonArray geo = request.getAsJsonObject("ext").getAsJsonArray("geo_array");
        for (JsonElement e : geo) dataPoints.add(e.getAsJsonObject());
        JsonObject answer = new JsonObject();
        answer.addProperty("received", geo.size());
        return answer;
    }

    private JsonObject trigger(JsonObject request) {
        triggerReports.add(request);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "ok");
        return answer;
    }

    /** The grid places nearest to the device's coordinates, nearest first. */
    private JsonObject nearbyPois(JsonObject request) {
        JsonObject geo = request.getAsJsonObject("device").getAsJsonObject("geo");
        double lat = geo.get("lat").getAsDouble();
        double lon = geo.get("lon").getAsDouble();
        int wanted = 20;
        JsonObject filter = request.getAsJsonObject("responseFilter");
        if (filter != null && filter.has("numPOIs")) wanted = Math.min(wanted, filter.get("numPOIs").getAsInt());
        List<double[]> cells = new ArrayList<>();
        long latIdx = Math.round(lat / GRID), lonIdx = Math.round(lon / GRID);
        for (long i = latIdx - 3; i <= latIdx + 3; i++) {
            for (long j = lonIdx - 3; j <= lonIdx + 3; j++) {
                double d = distanceMeters(lat, lon, i * GRID, j * GRID);
                cells.add(new double[]{d, i, j});
            }
        }
        cells.sort((a, b) -> Double.compare(a[0], b[0]));
        JsonArray pois = new JsonArray();
        for (double[] cell : cells.subList(0, Math.min(wanted, cells.size()))) {
            long i = (long) cell[1], j = (long) cell[2];
            int hash = Math.abs((int) (i * 31 + j));
            JsonObject poi = new JsonObject();
            poi.addProperty("poiId", "poi_" + i + "_" + j);
            poi.addProperty("latitude", i * GRID);
            poi.addProperty("longitude", j * GRID);
            poi.addProperty("radius", 50 + (hash % 3) * 25);
            poi.addProperty("brandId", 1 + hash % BRANDS);
            poi.addProperty("country", "US");
            pois.add(poi);
        }
        JsonObject answer = new JsonObject();
        answer.add("poiInfo", pois);
        return answer;
    }

    static double distanceMeters(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000.0 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String encrypt(String key, String value) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] all = new byte[16 + body.length];
            System.arraycopy(iv, 0, all, 0, 16);
            System.arraycopy(body, 0, all, 16, body.length);
            return Base64.getEncoder().encodeToString(all);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String decrypt(String key, String encrypted) {
        try {
            byte[] all = Base64.getDecoder().decode(encrypted.trim());
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(all, 0, 16));
            return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Usage: LocationSdkServer PORT [API_KEY SECRET]; the key pair defaults to the one the app passes. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8093;
        LocationSdkServer s = new LocationSdkServer();
        s.register(args.length > 2 ? args[1] : "YOUR_LOCATION_SDK_KEY", args.length > 2 ? args[2] : "YOUR_LOCATION_SDK_SECRET");
        s.start(port);
        System.out.println("Location SDK server on http://localhost:" + port + "/sdk/native/");
    }
}
