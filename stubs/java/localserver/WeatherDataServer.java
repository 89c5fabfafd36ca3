/*
 * Stand-in for the weather data, forecast, lightning, UV, alert and config services that the app's
 * screens fetch from (they can't be had). A small local HTTP server on the JDK's
 * com.sun.net.httpserver: every answer is computed from the request (location, time, units) with a
 * plain climate model, in the JSON shapes that the app's parsers read. The app reaches it through
 * its own config URL setting (PreferencesManager.setConfigurationUrl, as SetBackendActivity sets it)
 * pointed at http://localhost:PORT/config.json; the config then points every service at this server.
 * Start: java -cp target/classes localserver.WeatherDataServer 8765
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeatherDataServer {

    /** Distance in miles within which a strike counts for the lightning alert. */
    static final double LIGHTNING_ALERT_MILES = 30.0;

    static final DateTimeFormatter LOCAL = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    private static final Pattern LOCATION = Pattern.compile("location=(-?[0-9.]+)(?:,|%2C)(-?[0-9.]+)", Pattern.CASE_INSENSITIVE);

    private static WeatherDataServer running;

    private final HttpServer server;
    private final int port;
    /** Lightning strikes as {latitude, longitude, epoch seconds}. */
    private final List<double[]> strikes = new ArrayList<>();
    /** Locations registered for alerts, by location id: {latitude, longitude} and a name. */
    private final Map<String, double[]> alertLocations = new HashMap<>();
    private final Map<String, String> alertLocationNames = new HashMap<>();
    /** Cameras, stories, pollen, air quality, map layers and the photo service. */
    private final WeatherScreenEndpoints screens = new WeatherScreenEndpoints(this);

    private WeatherDataServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        this.port = server.getAddress().getPort();
        server.createContext("/", this::handle);
    }

    /** Starts the server on the port (0 picks a free one) and returns it; tests call this in-process. */
    public static synchronized WeatherDataServer start(int port) throws IOException {
        WeatherDataServer s = new WeatherDataServer(port);
        s.server.start();
        running = s;
        return s;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    public static void main(String[] args) throws IOException {
        WeatherDataServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Weather data server on " + s.baseUrl() + " (config: " + s.baseUrl() + "/config.json)");
    }

    public int getPort() {
        return port;
    }

    public String baseUrl() {
        return "http://localhost:" + port;
    }

    public String configUrl() {
        return baseUrl() + "/config.json";
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String query = ex.getRequestURI().getRawQuery();
        String full = path + (query == null ? "" : "?" + query);
        Map<String, String> params = params(query);
        byte[] raw = ex.getRequestBody().readAllBytes();
        String body;
        Object answer;
        int status = 200;
        try {
            if ((answer = screens.handle(ex.getRequestMethod(), path, full, params, raw)) instanceof byte[]) {
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, ((byte[]) answer).length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write((byte[]) answer);
                }
                return;
            } else if (answer != null) {
                body = (String) answer;
            } else if (path.equals("/config.json")) {
                body = config();
            } else if (path.startsWith("/obs/now/")) {
                body = nowConditions(full, params);
            } else if (path.endsWith("/live")) {
                body = live(full, params);
            } else if (path.equals("/forecast/hourly")) {
                body = hourly(full, params);
            } else if (path.equals("/forecast/tenday")) {
                body = tenDay(full, params);
            } else if (path.equals("/lightning/nearest")) {
                body = lightningNearest(full);
            } else if (path.equals("/lightning/strikes") && "POST".equals(ex.getRequestMethod())) {
                double[] p = location(full);
                addStrike(p[0], p[1], System.currentTimeMillis() / 1000);
                body = "{\"c\":200}";
            } else if (path.equals("/uv")) {
                body = uv(full);
            } else if (path.equals("/alerts/locations") && "POST".equals(ex.getRequestMethod())) {
                body = registerAlertLocation(new String(raw, StandardCharsets.UTF_8));
            } else if (path.equals("/alerts")) {
                body = alerts();
            } else if ((body = LegacyDataEndpoints.handle(path, full, params)) != null) {
                // the old request layer's data service
            } else if ((body = AdEndpoints.handle(path, params, headers(ex))) != null) {
                // ad configuration, ad-free state and targeting
            } else if (DetailScreenEndpoints.handle(this, ex, path, params)) {
                return; // place by latitude and longitude, map layer icons
            } else if ((body = AppShellEndpoints.handle(baseUrl(), ex.getRequestMethod(), path, params,
                    headers(ex), raw)) != null) {
                // legal, settings and registration of the app shell
            } else {
                status = 404;
                body = "{\"c\":404,\"e\":\"Unknown path " + esc(path) + "\"}";
            }
        } catch (IllegalArgumentException e) {
            status = 400;
            body = "{\"c\":400,\"e\":\"" + esc(e.getMessage()) + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // ---- config -------------------------------------------------------------------------------

    String config() {
        String b = baseUrl();
        String[][] urls = {
                {"BaseURLHistorical", b},
                {"NowConditionsPath", "/obs/now/"},
                {"PulseLiveParser", b + "/v2/live"},
                {"PulseForecastHourlyParser", b + "/forecast/hourly"},
                {"PulseTenDayForecastParser", b + "/forecast/tenday"},
                {"LightningNearestURL", b + "/lightning/nearest"},
                {"GetLightningNearest", b + "/lightning/nearest"},
                {"BaseLightningNearestURL", b + "/lightning/nearest"},
                {"UVPulseRequest", b + "/uv"},
                {"PASGetAlertsRequest", b + "/alerts?"},
                {"PASUpdateLocationStatusRequest", b + "/alerts/locations?"},
        };
        urls = concat(urls, AppShellEndpoints.config(b));
        urls = concat(urls, WeatherScreenEndpoints.config(b));
        urls = concat(urls, AdEndpoints.config(b));
        urls = concat(urls, DetailScreenEndpoints.config(b));
        urls = concat(urls, LegacyDataEndpoints.config(b));
        StringBuilder sb = new StringBuilder("{\"urls\":{\"s\":[");
        for (int i = 0; i < urls.length; i++) {
            sb.append(i == 0 ? "" : ",").append("{\"").append(urls[i][0]).append("\":\"").append(urls[i][1]).append("\"}");
        }
        // the map token is one for the Mapbox stand-in, which draws nothing
        sb.append("]},\"keys\":{\"s\":[{\"LightningNotification\":\"ON\"},{\"Mapbox_Access_Token\":\"pk.localserver\"}]}}");
        return sb.toString();
    }

    static String[][] concat(String[][] a, String[][] b) {
        String[][] all = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    static Map<String, String> headers(HttpExchange ex) {
        Map<String, String> h = new HashMap<>();
        ex.getRequestHeaders().forEach((k, v) -> h.put(k.toLowerCase(Locale.US), v.isEmpty() ? "" : v.get(0)));
        return h;
    }

    // ---- the climate model ----------------------------------------------------------------------

    /** Whole hours east of UTC for the longitude (solar time zone). */
    static int utcOffsetHours(double lon) {
        return (int) Math.round(lon / 15.0);
    }

    /** Mean daily temperature in Fahrenheit for the latitude and day of year. */
    static double dailyMeanF(double lat, int dayOfYear) {
        double season = Math.cos(2 * Math.PI * (dayOfYear - 196) / 365.0) * Math.signum(lat);
        return 82 - 0.75 * Math.abs(lat) + 0.35 * Math.abs(lat) * season;
    }

    /** Temperature in Fahrenheit at the location's local time. */
    static double temperatureF(double lat, ZonedDateTime local) {
        double hour = local.getHour() + local.getMinute() / 60.0;
        return dailyMeanF(lat, local.getDayOfYear()) + 9 * Math.cos(2 * Math.PI * (hour - 15) / 24.0);
    }

    /** Chance of precipitation (0-100) for the place and local day: a hash of both, stable all day. */
    static int precipChance(double lat, double lon, ZonedDateTime local) {
        long h = Math.round(lat * 10) * 73856093L ^ Math.round(lon * 10) * 19349663L ^ local.getDayOfYear() * 83492791L
                ^ local.getYear();
        h = (h ^ (h >>> 13)) * 0x5bd1e995L;
        return (int) Math.floorMod(h ^ (h >>> 15), 101L);
    }

    /** Icon code and description for the chance of precipitation, temperature and day or night. */
    static Object[] sky(int chance, double tempF, boolean night) {
        if (chance >= 70) {
            return tempF <= 32 ? new Object[]{11, "Snow"} : new Object[]{8, "Rain"};
        }
        if (chance >= 40) {
            return new Object[]{night ? 26 : 4, "Mostly Cloudy"};
        }
        if (chance >= 20) {
            return new Object[]{night ? 25 : 3, "Partly Cloudy"};
        }
        return new Object[]{night ? 24 : 1, night ? "Clear" : "Sunny"};
    }

    static boolean isNight(ZonedDateTime local) {
        return local.getHour() < 6 || local.getHour() >= 18;
    }

    static double toUnit(double tempF, boolean celsius) {
        return round(celsius ? (tempF - 32) * 5 / 9.0 : tempF, 1);
    }

    /** The value to the decimals that a weather service answers with (e.g. pressure 30.04, wind 3.7). */
    static double round(double value, int decimals) {
        double scale = Math.pow(10, decimals);
        return Math.round(value * scale) / scale;
    }

    /** Wind speed in mph from the chance of precipitation: windier on wetter days, to a tenth. */
    static double windMph(int chance) {
        return round(3 + chance / 10.0, 1);
    }

    private static ZonedDateTime localNow(double lon) {
        return ZonedDateTime.now(ZoneOffset.UTC).withZoneSameInstant(ZoneOffset.ofHours(utcOffsetHours(lon)));
    }

    // ---- services -----------------------------------------------------------------------------

    String nowConditions(String full, Map<String, String> params) {
        double[] p = location(full);
        boolean celsius = "2".equals(params.get("temperatureunit"));
        ZonedDateTime local = localNow(p[1]);
        double t = temperatureF(p[0], local);
        double mean = dailyMeanF(p[0], local.getDayOfYear());
        int chance = precipChance(p[0], p[1], local);
        Object[] sky = sky(chance, t, isNight(local));
        double wind = windMph(chance);
        return "{\"i\":\"" + id(p) + "\",\"c\":200,\"e\":null,\"r\":{"
                + "\"sn\":\"Station " + id(p) + "\","
                + "\"ht\":" + toUnit(mean + 9, celsius) + ",\"lt\":" + toUnit(mean - 9, celsius) + ","
                + "\"d\":\"" + sky[1] + "\",\"t\":" + toUnit(t, celsius) + ",\"ic\":" + sky[0] + ","
                + "\"flt\":" + toUnit(feelsLikeF(t, wind), celsius) + ","
                + "\"cdtl\":\"" + LOCAL.format(local) + "\"}}";
    }

    /** Wind chill below 50F, otherwise the air temperature. */
    static double feelsLikeF(double tempF, double windMph) {
        if (tempF < 50 && windMph > 3) {
            double v = Math.pow(windMph, 0.16);
            return 35.74 + 0.6215 * tempF - 35.75 * v + 0.4275 * tempF * v;
        }
        return tempF;
    }

    String live(String full, Map<String, String> params) {
        double[] p = location(full);
        boolean celsius = "metric".equalsIgnoreCase(params.get("units"));
        ZonedDateTime local = localNow(p[1]);
        double t = temperatureF(p[0], local);
        double mean = dailyMeanF(p[0], local.getDayOfYear());
        int chance = precipChance(p[0], p[1], local);
        Object[] sky = sky(chance, t, isNight(local));
        double wind = windMph(chance);
        return "{\"o\":{\"t\":" + toUnit(t, celsius) + ",\"ic\":" + sky[0] + ",\"h\":" + (40 + chance / 2)
                + ",\"ws\":" + wind + ",\"wd\":" + Math.floorMod((int) (p[1] * 10), 360)
                + ",\"fl\":" + toUnit(feelsLikeF(t, wind), celsius) + ",\"dp\":" + toUnit(t - 20 + chance / 5.0, celsius)
                + ",\"psl\":" + round(30.1 - chance / 200.0, 2) + ",\"rd\":" + (chance >= 70 ? 0.3 : 0.0)
                + ",\"dateTime\":" + local.toEpochSecond() * 1000 + ",\"otals\":\"" + LOCAL.format(local) + "\""
                + ",\"id\":\"" + id(p) + "\"},"
                + "\"hl\":{\"th\":" + toUnit(mean + 9, celsius) + ",\"tl\":" + toUnit(mean - 9, celsius)
                + ",\"hh\":" + (40 + chance / 2 + 15) + ",\"hl\":" + (40 + chance / 2 - 15) + "},"
                + "\"s\":{\"sn\":\"Station " + id(p) + "\",\"si\":\"" + id(p) + "\",\"pn\":\"Local network\"}}";
    }

    String hourly(String full, Map<String, String> params) {
        double[] p = location(full);
        int offset = intParam(params, "offset", 0);
        int length = intParam(params, "length", 24);
        boolean celsius = "metric".equalsIgnoreCase(params.get("units"));
        ZonedDateTime start = localNow(p[1]).withMinute(0).withSecond(0).withNano(0).plusHours(1 + offset);
        StringBuilder sb = new StringBuilder("{\"fcu\":\"" + LOCAL.format(localNow(p[1]).withNano(0)) + "\",\"hfp\":[");
        for (int i = 0; i < length; i++) {
            ZonedDateTime at = start.plusHours(i);
            double t = temperatureF(p[0], at);
            int chance = precipChance(p[0], p[1], at);
            Object[] sky = sky(chance, t, isNight(at));
            double wind = windMph(chance);
            sb.append(i == 0 ? "" : ",").append("{\"fdls\":\"").append(LOCAL.format(at)).append("\"")
                    .append(",\"t\":").append(toUnit(t, celsius)).append(",\"ic\":").append(sky[0])
                    .append(",\"d\":\"").append(sky[1]).append("\",\"pc\":").append(chance).append(",\"app\":").append(chance)
                    .append(",\"ws\":").append(wind).append(",\"wdd\":").append(Math.floorMod((int) (p[1] * 10) + i * 5, 360))
                    .append(",\"rh\":").append(40 + chance / 2).append(",\"dp\":").append(toUnit(t - 20 + chance / 5.0, celsius))
                    .append(",\"fl\":").append(toUnit(feelsLikeF(t, wind), celsius))
                    .append(",\"pr\":").append(chance >= 70 ? 0.1 : 0.0).append(",\"ccp\":").append(chance).append('}');
        }
        return sb.append("]}").toString();
    }

    String tenDay(String full, Map<String, String> params) {
        double[] p = location(full);
        boolean celsius = "metric".equalsIgnoreCase(params.get("units"));
        ZonedDateTime now = localNow(p[1]);
        ZonedDateTime day = now.withHour(7).withMinute(0).withSecond(0).withNano(0);
        boolean startAtNight = now.getHour() >= 18;
        // the location type and location echoed as the service does ("lt", "l")
        StringBuilder sb = new StringBuilder("{\"lt\":\"" + esc(params.getOrDefault("locationtype", "")) + "\",\"l\":\""
                + esc(params.getOrDefault("location", "")) + "\",\"dfp\":[");
        int n = 0;
        for (int d = 0; d < 10; d++) {
            for (int half = 0; half < 2; half++) {
                if (d == 0 && half == 0 && startAtNight) {
                    continue;
                }
                boolean night = half == 1;
                ZonedDateTime at = day.plusDays(d).withHour(night ? 19 : 7);
                double mean = dailyMeanF(p[0], at.getDayOfYear());
                double t = night ? mean - 9 : mean + 9;
                int chance = precipChance(p[0], p[1], at);
                Object[] sky = sky(chance, t, night);
                String name = at.getDayOfWeek().getDisplayName(java.time.format.TextStyle.FULL, Locale.US) + (night ? " Night" : "");
                sb.append(n++ == 0 ? "" : ",").append("{\"fdls\":\"").append(LOCAL.format(at)).append("\"")
                        .append(",\"fdus\":\"").append(LOCAL.format(at.withZoneSameInstant(ZoneOffset.UTC))).append("\"")
                        .append(",\"intp\":").append(night).append(",\"t\":").append(toUnit(t, celsius))
                        .append(",\"ic\":").append(sky[0]).append(",\"sd\":\"").append(sky[1]).append("\"")
                        .append(",\"dd\":\"").append(name).append(": ").append(sky[1]).append(". ")
                        .append(night ? "Low " : "High ").append(Math.round(toUnit(t, celsius)))
                        .append(". Chance of precipitation ").append(chance).append(" percent.\"}");
            }
        }
        return sb.append("]}").toString();
    }

    public synchronized void addStrike(double lat, double lon, long epochSeconds) {
        strikes.add(new double[]{lat, lon, epochSeconds});
    }

    /** Great-circle distance in miles. */
    static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The nearest strike of the last 30 minutes, and how many fell within the alert distance. */
    synchronized String lightningNearest(String full) {
        double[] p = location(full);
        long now = System.currentTimeMillis() / 1000;
        double nearest = -1;
        int count = 0;
        for (double[] s : strikes) {
            if (now - s[2] > 30 * 60) {
                continue;
            }
            double d = miles(p[0], p[1], s[0], s[1]);
            if (nearest < 0 || d < nearest) {
                nearest = d;
            }
            if (d <= LIGHTNING_ALERT_MILES) {
                count++;
            }
        }
        String message = nearest < 0 ? "No lightning detected nearby"
                : String.format(Locale.US, "Lightning detected %.1f miles away", nearest);
        return "{\"c\":200,\"r\":{\"shm\":\"" + message + "\",\"acd\":" + count + ",\"acl\":\"" + (count > 0 ? "Lightning" : "")
                + "\",\"cpds\":" + (nearest < 0 ? 0 : Math.round(nearest * 10) / 10.0) + "}}";
    }

    /** UV index from the sun's height at local noon and the cloud cover. */
    String uv(String full) {
        double[] p = location(full);
        ZonedDateTime local = localNow(p[1]);
        double declination = 23.44 * Math.sin(2 * Math.PI * (local.getDayOfYear() - 81) / 365.0);
        double noonElevation = 90 - Math.abs(p[0] - declination);
        int clear = 100 - precipChance(p[0], p[1], local);
        int index = (int) Math.max(0, Math.round(12 * Math.pow(Math.sin(Math.toRadians(Math.max(0, noonElevation))), 2.5) * (0.4 + 0.6 * clear / 100.0)));
        ZonedDateTime noon = local.withHour(12).withMinute(0).withSecond(0).withNano(0);
        return "{\"uvp\":[{\"ui\":" + index + ",\"dus\":\"" + LOCAL.format(noon.withZoneSameInstant(ZoneOffset.UTC)) + "Z\"}]}";
    }

    /**
     * Registers a location for alerts from a JSON object holding locationId, locationName, latitude
     * and longitude; a JSON array of {LocationId, IsPushEnabled} (the app's location status update)
     * drops the locations whose push is turned off.
     */
    synchronized String registerAlertLocation(String body) {
        if (body.trim().startsWith("[")) {
            Matcher m = Pattern.compile("\\{[^}]*\\}").matcher(body);
            while (m.find()) {
                String id = DrivingServer.field(m.group(), "LocationId");
                if (id != null && m.group().matches("(?s).*\"IsPushEnabled\"\\s*:\\s*false.*")) {
                    alertLocations.remove(id);
                    alertLocationNames.remove(id);
                }
            }
            return "{\"Code\":200,\"ErrorMessage\":null,\"Id\":\"status\"}";
        }
        String id = DrivingServer.field(body, "locationId");
        String lat = DrivingServer.number(body, "latitude");
        String lon = DrivingServer.number(body, "longitude");
        if (id == null || lat == null || lon == null) {
            throw new IllegalArgumentException("locationId, latitude and longitude are required");
        }
        alertLocations.put(id, new double[]{Double.parseDouble(lat), Double.parseDouble(lon)});
        String name = DrivingServer.field(body, "locationName");
        alertLocationNames.put(id, name == null ? id : name);
        return "{\"Code\":200,\"ErrorMessage\":null,\"Id\":\"" + esc(id) + "\"}";
    }

    /**
     * Alerts for each registered location, from its forecast for today: heat above 95F, freeze
     * below 32F, and lightning within the alert distance.
     */
    synchronized String alerts() {
        StringBuilder sb = new StringBuilder("{\"Code\":200,\"ErrorMessage\":null,\"Id\":\"alerts\",\"Result\":[");
        int n = 0;
        ZonedDateTime nowUtc = ZonedDateTime.now(ZoneOffset.UTC).withNano(0);
        for (Map.Entry<String, double[]> e : alertLocations.entrySet()) {
            double[] p = e.getValue();
            List<String[]> found = alertsAt(p[0], p[1]);
            sb.append(n++ == 0 ? "" : ",").append("{\"locationId\":\"").append(esc(e.getKey())).append("\",\"locationName\":\"")
                    .append(esc(alertLocationNames.get(e.getKey()))).append("\",\"latitude\":").append(p[0])
                    .append(",\"longitude\":").append(p[1]).append(",\"alerts\":[");
            for (int i = 0; i < found.size(); i++) {
                String issued = LOCAL.format(nowUtc);
                String ends = LOCAL.format(nowUtc.plusHours(12));
                sb.append(i == 0 ? "" : ",").append("{\"alertId\":\"").append(esc(e.getKey())).append('-').append(i)
                        .append("\",\"issuedDateTimeUtc\":\"").append(issued).append("\",\"expiredDateTimeUtc\":\"").append(ends)
                        .append("\",\"eventIssuedDateTimeUtc\":\"").append(issued).append("\",\"eventBeginningDateTimeUtc\":\"").append(issued)
                        .append("\",\"eventEndingDateTimeUtc\":\"").append(ends).append("\",\"productExpirationDateTimeUtc\":\"").append(ends)
                        .append("\",\"alertTypeName\":\"").append(found.get(i)[0]).append("\",\"message\":\"").append(found.get(i)[1])
                        .append("\",\"hasBeenRead\":false,\"IsLatestAlertForEvent\":true}");
            }
            sb.append("]}");
        }
        return sb.append("]}").toString();
    }

    /** The alerts in force at the place, as {name, message}: from today's forecast and the lightning. */
    synchronized List<String[]> alertsAt(double lat, double lon) {
        ZonedDateTime local = localNow(lon);
        double mean = dailyMeanF(lat, local.getDayOfYear());
        List<String[]> found = new ArrayList<>();
        if (mean + 9 > 95) {
            found.add(new String[]{"Heat Advisory", String.format(Locale.US, "High near %d F expected today.", Math.round(mean + 9))});
        }
        if (mean - 9 < 32) {
            found.add(new String[]{"Freeze Warning", String.format(Locale.US, "Low near %d F expected tonight.", Math.round(mean - 9))});
        }
        String lx = lightningNearest("location=" + lat + "," + lon);
        Matcher count = Pattern.compile("\"acd\":(\\d+)").matcher(lx);
        if (count.find() && Integer.parseInt(count.group(1)) > 0) {
            found.add(new String[]{"Dangerous Lightning", "Lightning within " + (int) LIGHTNING_ALERT_MILES + " miles."});
        }
        return found;
    }

    // ---- helpers ------------------------------------------------------------------------------

    static double[] location(String full) {
        Matcher m = LOCATION.matcher(full);
        if (!m.find()) {
            throw new IllegalArgumentException("location=latitude,longitude is required");
        }
        double lat = Double.parseDouble(m.group(1));
        double lon = Double.parseDouble(m.group(2));
        if (Math.abs(lat) > 90 || Math.abs(lon) > 180) {
            throw new IllegalArgumentException("location out of range");
        }
        return new double[]{lat, lon};
    }

    private static String id(double[] p) {
        return String.format(Locale.US, "LS%+06.1f%+07.1f", p[0], p[1]);
    }

    private static Map<String, String> params(String query) {
        Map<String, String> map = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq).toLowerCase(Locale.US),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static int intParam(Map<String, String> params, String key, int def) {
        String v = params.get(key);
        try {
            return v == null ? def : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(key + " must be a number");
        }
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
