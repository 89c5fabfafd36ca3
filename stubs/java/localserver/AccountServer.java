// Stand-in for the account service that keeps each app installation's saved locations (the real
// one can't be had): saves, lists and deletes them per app instance id, in the service's shapes.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * POST /em/locations?appinstanceid=I with a location (long keys: Id, Name, Coordinates, Station,
 * Address, NotificationOptions) saves it and answers {"Result":[location],"Code":"200"}.
 * GET /em/locations?appinstanceid=I answers the saved ones in the short keys of the fetch:
 * {"r":[{"id","nm","c":{"lat","lon"},"st","ad":{"ct","st","c","zip","dma"},"no":{"ine"}}],"c":"200"}.
 * DELETE /em/locations/{id}?appinstanceid=I answers {"c":"200","e":""}, or {"c":"404"} with
 * "No location found for Id ..." (HTTP 200: the app reads the outcome from the body) when that
 * installation has no such location.
 * GET /em/profile?appinstanceid=I answers the installation's profile: {"r":{"l":[the saved ones, as
 * the fetch gives them],"ui":{},"s":{}},"c":"200"}.
 * The app reaches it through its config keys LocationPostRequest, LocationGetRequest and
 * LocationDeleteRequest, all set to http://localhost:PORT/em/locations, and ProfileRequest, set to
 * http://localhost:PORT/em/profile.
 */
public class AccountServer {

    private final Map<String, Map<String, JsonObject>> locationsByInstance = new HashMap<>();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8768;
        new AccountServer().start(port);
        System.out.println("AccountServer on http://localhost:" + port + "/em/locations");
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/em/locations", this::handle);
        server.createContext("/em/profile", this::profile);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return out;
    }

    private synchronized Map<String, JsonObject> saved(String instanceId) {
        return locationsByInstance.computeIfAbsent(instanceId == null ? "" : instanceId, k -> new LinkedHashMap<>());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String instanceId = query(exchange.getRequestURI().getRawQuery()).get("appinstanceid");
        if (instanceId == null) {
            send(exchange, 400, "{\"c\":\"400\",\"e\":\"appinstanceid is required\"}");
            return;
        }
        Map<String, JsonObject> saved = saved(instanceId);
        String rest = path.substring("/em/locations".length());
        if ("POST".equals(method) && rest.isEmpty()) {
            JsonObject location;
            try {
                location = JsonParser.parseString(read(exchange.getRequestBody())).getAsJsonObject();
            } catch (RuntimeException e) {
                send(exchange, 400, "{\"Code\":\"400\",\"ErrorMessage\":\"the body is no location\"}");
                return;
            }
            String id = text(location, "Id");
            if (id == null) {
                send(exchange, 400, "{\"Code\":\"400\",\"ErrorMessage\":\"the location has no Id\"}");
                return;
            }
            synchronized (this) {
                JsonObject before = saved.get(id);
                // an update that leaves out the notification options keeps the stored ones
                if (before != null && location.get("NotificationOptions") instanceof JsonNull) {
                    location.add("NotificationOptions", before.get("NotificationOptions"));
                }
                saved.put(id, location);
            }
            JsonObject answer = new JsonObject();
            JsonArray result = new JsonArray();
            result.add(location);
            answer.add("Result", result);
            answer.addProperty("Code", "200");
            answer.add("SubCode", JsonNull.INSTANCE);
            answer.add("ErrorMessage", JsonNull.INSTANCE);
            send(exchange, 200, answer.toString());
        } else if ("GET".equals(method) && rest.isEmpty()) {
            JsonArray r = new JsonArray();
            synchronized (this) {
                for (JsonObject l : saved.values()) r.add(shortForm(l));
            }
            JsonObject answer = new JsonObject();
            answer.add("r", r);
            answer.addProperty("c", "200");
            answer.add("e", JsonNull.INSTANCE);
            send(exchange, 200, answer.toString());
        } else if ("DELETE".equals(method) && rest.startsWith("/") && rest.length() > 1) {
            String id = rest.substring(1);
            JsonObject removed;
            synchronized (this) {
                removed = saved.remove(id);
            }
            if (removed != null) {
                send(exchange, 200, "{\"c\":\"200\",\"e\":\"\"}");
            } else {
                send(exchange, 200, "{\"c\":\"404\",\"e\":\"No location found for Id " + id + "\"}");
            }
        } else {
            send(exchange, 405, "{\"c\":\"405\",\"e\":\"" + method + " " + path + " is not served\"}");
        }
    }

    private void profile(HttpExchange exchange) throws IOException {
        String instanceId = query(exchange.getRequestURI().getRawQuery()).get("appinstanceid");
        if (instanceId == null || !"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 400, "{\"c\":\"400\",\"e\":\"GET with appinstanceid is required\"}");
            return;
        }
        JsonArray l = new JsonArray();
        synchronized (this) {
            for (JsonObject location : saved(instanceId).values()) l.add(shortForm(location));
        }
        JsonObject r = new JsonObject();
        r.add("l", l);
        r.add("ui", new JsonObject());
        r.add("s", new JsonObject());
        JsonObject answer = new JsonObject();
        answer.add("r", r);
        answer.addProperty("c", "200");
        send(exchange, 200, answer.toString());
    }

    /** The fetch's short-key form of a saved location. */
    private static JsonObject shortForm(JsonObject l) {
        JsonObject s = new JsonObject();
        s.addProperty("id", text(l, "Id"));
        s.addProperty("nm", text(l, "Name"));
        s.add("c", coordinates(object(l, "Coordinates")));
        JsonObject station = object(l, "Station");
        if (station != null) {
            JsonObject st = new JsonObject();
            st.addProperty("id", text(station, "Id"));
            st.addProperty("nm", text(station, "Name"));
            st.addProperty("pid", station.has("ProviderId") ? station.get("ProviderId").getAsInt() : 0);
            st.add("c", coordinates(object(station, "Coordinates")));
            s.add("st", st);
        }
        JsonObject address = object(l, "Address");
        if (address != null) {
            JsonObject ad = new JsonObject();
            ad.addProperty("ct", text(address, "City"));
            ad.addProperty("st", text(address, "State"));
            ad.addProperty("c", text(address, "Country"));
            ad.addProperty("zip", text(address, "Zip"));
            ad.addProperty("dma", text(address, "Dma"));
            s.add("ad", ad);
        }
        JsonObject options = object(l, "NotificationOptions");
        JsonObject no = new JsonObject();
        no.addProperty("ine", options != null && options.has("IsNotificationEnabled") && options.get("IsNotificationEnabled").getAsBoolean());
        s.add("no", no);
        return s;
    }

    private static JsonElement coordinates(JsonObject c) {
        if (c == null) return JsonNull.INSTANCE;
        JsonObject out = new JsonObject();
        out.addProperty("lat", text(c, "Latitude"));
        out.addProperty("lon", text(c, "Longitude"));
        return out;
    }

    private static JsonObject object(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
