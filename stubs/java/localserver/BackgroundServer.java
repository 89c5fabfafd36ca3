// Stand-in for the services that the app's background jobs call and that can't be had: the client
// logging collector, the place lookup of a position and the station list near it.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * POST /clog with the app's client logging batch ({"events":[...],"metadata":{...}}) keeps it and
 * answers 200 (400 without an events array); GET /clog lists the batches kept, oldest first.
 * GET /location?locationtype=latitudelongitude&location=LAT,LON names the place of that position:
 * its tenth-of-a-degree cell, in the United States when it lies in the contiguous states.
 * GET /stations?...&location=LAT,LON lists the weather stations of the cells around it, nearest
 * first, by the ids that the weather data server gives its stations ("LS+039.1-0077.2").
 * The app reaches it through its config keys ClientLoggingRequest (http://localhost:PORT/clog),
 * LocationByLatLonPulseRequest (/location) and WeatherStationPulseRequest (/stations).
 */
public class BackgroundServer {

    private final List<String> batches = new ArrayList<>();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8769;
        new BackgroundServer().start(port);
        System.out.println("BackgroundServer on http://localhost:" + port + "/");
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
        try {
            if (path.equals("/clog")) {
                if ("POST".equals(exchange.getRequestMethod())) {
                    String body = read(exchange.getRequestBody());
                    if (!body.contains("\"events\":[")) {
                        send(exchange, 400, "{\"c\":400,\"e\":\"events are required\"}");
                        return;
                    }
                    synchronized (batches) {
                        batches.add(body);
                    }
                    send(exchange, 200, "{\"c\":200}");
                } else {
                    synchronized (batches) {
                        send(exchange, 200, "{\"received\":[" + String.join(",", batches) + "]}");
                    }
                }
            } else if (path.equals("/location")) {
                double[] p = position(params);
                boolean us = WeatherScreenEndpoints.inUs(p[0], p[1]);
                send(exchange, 200, "{\"r\":{\"city\":\"" + cell(p[0], p[1]) + "\",\"state\":null,\"country\":"
                        + (us ? "\"United States\"" : "null") + ",\"cityCode\":null,\"zipCode\":null,\"isUs\":" + us + "}}");
            } else if (path.equals("/stations")) {
                double[] p = position(params);
                send(exchange, 200, "{\"r\":{\"s\":[" + stations(p[0], p[1]) + "]}}");
            } else {
                send(exchange, 404, "{\"c\":404,\"e\":\"Unknown path\"}");
            }
        } catch (IllegalArgumentException e) {
            send(exchange, 400, "{\"c\":400,\"e\":\"" + e.getMessage() + "\"}");
        }
    }

    /** The stations of the cell of the position and of its eight neighbours, nearest first. */
    private static String stations(double lat, double lon) {
        List<double[]> cells = new ArrayList<>();
        for (int i = -1; i <= 1; i++) {
            for (int j = -1; j <= 1; j++) {
                double la = Math.round(lat * 10 + i) / 10.0;
                double lo = Math.round(lon * 10 + j) / 10.0;
                cells.add(new double[]{la, lo, miles(lat, lon, la, lo)});
            }
        }
        cells.sort((a, b) -> Double.compare(a[2], b[2]));
        StringBuilder sb = new StringBuilder();
        for (double[] c : cells) {
            String id = cell(c[0], c[1]);
            sb.append(sb.length() == 0 ? "" : ",").append("{\"sn\":\"Station ").append(id).append("\",\"si\":\"").append(id)
                    .append("\",\"pn\":\"Local network\",\"pi\":0,\"d\":").append(Math.round(c[2] * 100) / 100.0)
                    .append(",\"la\":").append(c[0]).append(",\"lo\":").append(c[1]).append('}');
        }
        return sb.toString();
    }

    private static String cell(double lat, double lon) {
        return String.format(Locale.US, "LS%+06.1f%+07.1f", Math.round(lat * 10) / 10.0, Math.round(lon * 10) / 10.0);
    }

    private static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 3958.75 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double[] position(Map<String, String> params) {
        String location = params.get("location");
        String[] parts = location == null ? new String[0] : location.split(",");
        try {
            double lat = Double.parseDouble(parts[0]);
            double lon = Double.parseDouble(parts[1]);
            if (Math.abs(lat) > 90 || Math.abs(lon) > 180) {
                throw new IllegalArgumentException("location out of range");
            }
            return new double[]{lat, lon};
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            throw new IllegalArgumentException("location must be LAT,LON");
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

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
