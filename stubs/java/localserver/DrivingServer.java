/*
 * Stand-in for the driving SDK's backend (enrollment, session tokens, data-sale opt-out, trip
 * intel, user commutes, driving score and analytics upload), which can't be had. A small local
 * HTTP server on the JDK's com.sun.net.httpserver: it registers devices, issues and checks tokens,
 * keeps the trips recorded for each user, and computes every answer from what it was sent and
 * what it stored. The SDK reaches it through its RuntimeEnvironment base URL, set with the system
 * property arity.baseUrl=http://localhost:PORT/ . It also answers the app backend's call that hands
 * a signed-in user an enrollment token (GET arity/enrollment-token: the app's config keys
 * BaseArityOptInUrl=http://localhost:PORT/ and ArityEnrollmentPath=arity/enrollment-token).
 * The driving engine uploads its trip summaries over HTTPS only (start(port, tls)) to the base URL
 * of its configuration (arityBaseUrl=https://localhost:PORT/drivingbehavior/v3/data/).
 * Start: java -cp target/classes localserver.DrivingServer 8766
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

public class DrivingServer {

    /** Trips per page of a trip query, as the SDK pages them. */
    static final int PAGE_SIZE = 25;

    private static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
    /** The score's timestamps carry milliseconds. */
    private static final DateTimeFormatter SCORE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSX", Locale.US);
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.US);

    /** One registered device of a user, with its current tokens. */
    static final class Device {
        final String orgId;
        final String userId;
        final String deviceId;
        String mobileToken;
        String refreshToken;
        /** The app account whose enrollment token registered the device, or null. */
        String account;

        Device(String orgId, String userId, String deviceId) {
            this.orgId = orgId;
            this.userId = userId;
            this.deviceId = deviceId;
            renewTokens();
        }

        void renewTokens() {
            mobileToken = "m-" + UUID.randomUUID();
            refreshToken = "r-" + UUID.randomUUID();
        }
    }

    /** One recorded trip; the engine's upload and tests hand these in through {@link #addTrip}. */
    public static final class Trip {
        public final String id = UUID.randomUUID().toString();
        public String userId;
        public String deviceId;
        public long startMillis;
        public long endMillis;
        public double startLatitude;
        public double startLongitude;
        public double endLatitude;
        public double endLongitude;
        public double miles;
        /** The duration that the engine's upload gives, in seconds. */
        public double duration;
        public double maxSpeedMph;
        public int speedingCount;
        public int hardBrakingCount;
        public int extremeBrakingCount;
        /** GPS points as {epoch millis, latitude, longitude, speed mph, accuracy m}. */
        public final List<double[]> trail = new ArrayList<>();
        String vehicleMode;
        String driverPassenger;

        int durationSeconds() {
            return (int) ((endMillis - startMillis) / 1000);
        }

        double averageSpeedMph() {
            double hours = (endMillis - startMillis) / 3_600_000.0;
            return hours > 0 ? miles / hours : 0.0;
        }
    }

    private static DrivingServer running;

    private final HttpServer server;
    private final int port;
    /** Enrollment tokens issued, with the client they were issued to. */
    private final Map<String, String> enrollmentTokens = new HashMap<>();
    /** Enrollment tokens that the app backend handed on, with the account token it was called with. */
    private final Map<String, String> accounts = new HashMap<>();
    /** The client that the app's own backend enrolls its users as. */
    private static final String APP_CLIENT_ID = "weather-app";
    private final List<Device> devices = new ArrayList<>();
    private final List<Trip> trips = new ArrayList<>();
    /** Users that opted out of data sale, as "orgId/userId" with the ad id and date sent. */
    private final Map<String, String> dataSaleOptOuts = new LinkedHashMap<>();
    private int analyticsUploads;

    private DrivingServer(int port, SSLContext tls) throws IOException {
        InetSocketAddress address = new InetSocketAddress("localhost", port);
        server = tls == null ? HttpServer.create(address, 0) : HttpsServer.create(address, 0);
        if (tls != null) {
            ((HttpsServer) server).setHttpsConfigurator(new HttpsConfigurator(tls));
        }
        this.port = server.getAddress().getPort();
        server.createContext("/", this::handle);
    }

    /** Starts the server on the port (0 picks a free one) and returns it; tests call this in-process. */
    public static synchronized DrivingServer start(int port) throws IOException {
        return start(port, null);
    }

    /**
     * The same server over HTTPS with the given key and trust (the driving engine's uploads open
     * HTTPS connections only); plain HTTP when tls is null.
     */
    public static synchronized DrivingServer start(int port, SSLContext tls) throws IOException {
        DrivingServer s = new DrivingServer(port, tls);
        s.server.start();
        running = s;
        return s;
    }

    /** Stops the server that {@link #start} started last. */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    public int getPort() {
        return port;
    }

    /** The base URL to hand the SDK (system property arity.baseUrl). */
    public String getBaseUrl() {
        return (server instanceof HttpsServer ? "https" : "http") + "://localhost:" + port + "/";
    }

    /** Stores a finished trip for its user. */
    public synchronized void addTrip(Trip trip) {
        trips.add(trip);
    }

    /** The trips kept for the user. */
    public synchronized List<Trip> trips(String userId) {
        List<Trip> own = new ArrayList<>();
        for (Trip t : trips) {
            if (t.userId.equals(userId)) {
                own.add(t);
            }
        }
        return own;
    }

    /** Registered devices of the user. */
    public synchronized int deviceCount(String userId) {
        int n = 0;
        for (Device d : devices) {
            if (d.userId.equals(userId)) {
                n++;
            }
        }
        return n;
    }

    /** The app account (its token) through which the user's device was enrolled, or null. */
    public synchronized String account(String userId) {
        for (Device d : devices) {
            if (d.userId.equals(userId)) {
                return d.account;
            }
        }
        return null;
    }

    /** The ad id the user opted out of data sale with, or null. */
    public synchronized String dataSaleOptOut(String orgId, String userId) {
        return dataSaleOptOuts.get(orgId + "/" + userId);
    }

    public synchronized int analyticsUploads() {
        return analyticsUploads;
    }

    public static void main(String[] args) throws IOException {
        DrivingServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8766);
        System.out.println("Driving SDK backend on " + s.getBaseUrl());
    }

    // ---- request handling ----

    private static final Pattern ORG_USER = Pattern.compile("/orgs/([^/]+)/users/([^/]+)/");
    private static final Pattern TRIP_ID = Pattern.compile("/trips/([^/?]+)");

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().toLowerCase(Locale.US);
        String rawPath = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int[] status = {200};
        String answer;
        synchronized (this) {
            try {
                if (path.endsWith("/arity/enrollment-token")) {
                    answer = appEnrollmentToken(bearer(ex), status);
                } else if (path.endsWith("/platform/oauth/v3/token")) {
                    answer = enrollmentToken(form(body), status);
                } else if (path.endsWith("/enrollment/v1/enrollment")) {
                    answer = enroll(bearer(ex), status);
                } else if (path.endsWith("/reactivation")) {
                    answer = reactivate(bearer(ex), match(ORG_USER, rawPath), field(body, "deviceId"), status);
                } else if (path.endsWith("/tokens/refresh")) {
                    answer = refresh(ex.getRequestHeaders().getFirst("refresh_token"), match(ORG_USER, rawPath), field(body, "deviceId"), status);
                } else if (path.endsWith("/unenrollment")) {
                    answer = unenroll(bearer(ex), match(ORG_USER, rawPath), status);
                } else if (path.endsWith("/opt-out-user")) {
                    answer = optOutOfDataSale(bearer(ex), body, status);
                } else if (path.endsWith("/mobileanalyticsdataupload")) {
                    answer = authorized(bearer(ex)) == null ? deny(status) : analytics(status);
                } else if (path.endsWith("/commute-query")) {
                    answer = commutes(authorized(bearer(ex)), match(ORG_USER, rawPath), body, status);
                } else if (path.endsWith("/user-score") || path.endsWith("/score")) {
                    answer = score(authorized(bearer(ex)), match(ORG_USER, rawPath), path.endsWith("/user-score"), status);
                } else if (path.endsWith("/drivingbehavior/v3/data/trips") && "POST".equals(ex.getRequestMethod())) {
                    answer = uploadedTrip(authorized(bearer(ex)), body, status);
                } else if (path.contains("/drivingbehavior/v3/") && path.contains("/trips")) {
                    answer = tripsRequest(ex, rawPath, path, body, status);
                } else {
                    status[0] = 404;
                    answer = "{\"error\":\"no such endpoint\"}";
                }
            } catch (RuntimeException e) {
                status[0] = 400;
                answer = "{\"error\":" + quote(String.valueOf(e.getMessage())) + "}";
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status[0], bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String enrollmentToken(Map<String, String> form, int[] status) {
        String clientId = form.get("client_id");
        String secret = form.get("client_secret");
        if (clientId == null || clientId.isEmpty() || secret == null || secret.isEmpty()
                || !"client_credentials".equals(form.get("grant_type"))) {
            return deny(status);
        }
        String token = "e-" + UUID.randomUUID();
        enrollmentTokens.put(token, clientId);
        return "{\"access_token\":" + quote(token) + ",\"token_type\":\"Bearer\",\"expires_in\":\"3600\",\"scope\":"
                + quote(form.getOrDefault("scope", "enrollment")) + "}";
    }

    /**
     * The app backend's call for a signed-in user of the app (its account token as bearer): it
     * holds the app's client credentials and hands on an enrollment token, as /platform/oauth/v3/token
     * issues one to that client.
     */
    private String appEnrollmentToken(String accountToken, int[] status) {
        if (accountToken.isEmpty()) {
            status[0] = 401;
            return "{\"c\":401,\"e\":\"unauthorized\",\"r\":null}";
        }
        String token = "e-" + UUID.randomUUID();
        enrollmentTokens.put(token, APP_CLIENT_ID);
        accounts.put(token, accountToken);
        return "{\"i\":" + quote(UUID.randomUUID().toString()) + ",\"c\":200,\"e\":null,\"r\":{\"t\":" + quote(token) + "}}";
    }

    private String enroll(String token, int[] status) {
        String clientId = enrollmentTokens.get(token);
        if (clientId == null) {
            return deny(status);
        }
        Device d = new Device(orgOf(clientId), UUID.randomUUID().toString(), UUID.randomUUID().toString());
        d.account = accounts.get(token);
        devices.add(d);
        return "{\"orgId\":" + quote(d.orgId) + ",\"userId\":" + quote(d.userId) + ",\"deviceId\":" + quote(d.deviceId)
                + ",\"mobileToken\":" + quote(d.mobileToken) + ",\"refreshToken\":" + quote(d.refreshToken)
                + ",\"groupId\":\"default\",\"modelName\":\"standard\"}";
    }

    private String reactivate(String token, String[] orgUser, String deviceId, int[] status) {
        String clientId = enrollmentTokens.get(token);
        if (clientId == null || orgUser == null || deviceId == null || !orgOf(clientId).equals(orgUser[0])) {
            return deny(status);
        }
        Device d = find(orgUser[0], orgUser[1], deviceId);
        if (d == null) {
            d = new Device(orgUser[0], orgUser[1], deviceId);
            devices.add(d);
        } else {
            d.renewTokens();
        }
        return tokens(d);
    }

    private String refresh(String refreshToken, String[] orgUser, String deviceId, int[] status) {
        Device d = orgUser == null ? null : find(orgUser[0], orgUser[1], deviceId);
        if (d == null || !d.refreshToken.equals(refreshToken)) {
            return deny(status);
        }
        d.renewTokens();
        return tokens(d);
    }

    private String unenroll(String mobileToken, String[] orgUser, int[] status) {
        Device d = authorized(mobileToken);
        if (d == null || orgUser == null || !d.userId.equals(orgUser[1])) {
            return deny(status);
        }
        devices.removeIf(x -> x.userId.equals(d.userId));
        trips.removeIf(t -> t.userId.equals(d.userId));
        return "";
    }

    private String optOutOfDataSale(String mobileToken, String body, int[] status) {
        Device d = authorized(mobileToken);
        if (d == null || !d.userId.equals(field(body, "userId")) || !d.orgId.equals(field(body, "orgId"))) {
            return deny(status);
        }
        dataSaleOptOuts.put(d.orgId + "/" + d.userId, field(body, "adId"));
        return "{\"status\":\"opted-out\",\"date\":" + quote(String.valueOf(field(body, "date"))) + "}";
    }

    private String analytics(int[] status) {
        analyticsUploads++;
        // Accepted: the driving engine's log upload counts only 202 as sent.
        status[0] = 202;
        return "{}";
    }

    // ---- trips ----

    /** The driving engine's trip summary upload: kept as a trip of the device's user (202, as the engine expects). */
    private String uploadedTrip(Device d, String body, int[] status) {
        if (d == null) {
            return deny(status);
        }
        Trip t = new Trip();
        t.userId = d.userId;
        t.deviceId = d.deviceId;
        t.startMillis = uploadTime(field(body, "startTime"));
        t.endMillis = uploadTime(field(body, "endTime"));
        t.miles = Double.parseDouble(number(body, "distanceCovered"));
        t.duration = Double.parseDouble(number(body, "duration"));
        t.maxSpeedMph = Double.parseDouble(number(body, "maximumSpeed"));
        t.speedingCount = Integer.parseInt(number(body, "speedingCount"));
        t.hardBrakingCount = Integer.parseInt(number(body, "brakingCount"));
        String[] start = field(body, "startLocation").split(",");
        String[] end = field(body, "endLocation").split(",");
        t.startLatitude = Double.parseDouble(start[0]);
        t.startLongitude = Double.parseDouble(start[1]);
        t.endLatitude = Double.parseDouble(end[0]);
        t.endLongitude = Double.parseDouble(end[1]);
        trips.add(t);
        status[0] = 202;
        return "{}";
    }

    /** The engine's trip times: ISO 8601 with an offset, milliseconds optional. */
    private static long uploadTime(String text) {
        return OffsetDateTime.parse(text, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[.SSS][XXX][XX]", Locale.US))
                .toInstant().toEpochMilli();
    }

    private String tripsRequest(HttpExchange ex, String rawPath, String path, String body, int[] status) {
        Device d = authorized(bearer(ex));
        if (d == null) {
            return deny(status);
        }
        String[] tripId = match(TRIP_ID, rawPath);
        if (tripId == null) {
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            return tripPage(d.userId, parseTime(query.get("since")), parseTime(query.get("until")),
                    Integer.parseInt(query.getOrDefault("offset", "0")), query.get("since"), query.get("until"));
        }
        Trip trip = null;
        for (Trip t : trips) {
            if (t.id.equals(tripId[0]) && t.userId.equals(d.userId)) {
                trip = t;
            }
        }
        if (trip == null) {
            status[0] = 404;
            return "{\"error\":\"no such trip\"}";
        }
        if ("PUT".equals(ex.getRequestMethod())) {
            String mode = field(body, "userLabeledVehicleMode");
            trip.vehicleMode = mode;
            trip.driverPassenger = "automobile".equalsIgnoreCase(mode) ? field(body, "userLabeledDriverPassenger") : null;
            return "{}";
        }
        if (path.endsWith("/geopoints")) {
            StringBuilder sb = new StringBuilder("{\"status\":{\"code\":200,\"version\":\"3\",\"requestId\":")
                    .append(quote(UUID.randomUUID().toString())).append(",\"errors\":[]},\"geopointData\":{\"tripGeopointInfo\":{\"gpsTrails\":[");
            for (int i = 0; i < trip.trail.size(); i++) {
                double[] p = trip.trail.get(i);
                sb.append(i > 0 ? "," : "").append("{\"time\":").append(quote(time((long) p[0])))
                        .append(",\"location\":{\"latitude\":").append(p[1]).append(",\"longitude\":").append(p[2])
                        .append("},\"speed\":").append(p[3]).append(",\"accuracy\":").append((int) p[4]).append('}');
            }
            return sb.append("]}}}").toString();
        }
        return okStatus() + ",\"data\":{\"tripInfo\":" + tripJson(trip, true) + "}}";
    }

    private String tripPage(String userId, long since, long until, int page, String sinceText, String untilText) {
        List<Trip> found = new ArrayList<>();
        for (Trip t : trips) {
            if (t.userId.equals(userId) && t.startMillis >= since && t.startMillis <= until) {
                found.add(t);
            }
        }
        found.sort((a, b) -> Long.compare(a.startMillis, b.startMillis));
        StringBuilder sb = new StringBuilder(okStatus()).append(",\"data\":{\"since\":").append(quote(sinceText))
                .append(",\"until\":").append(quote(untilText)).append(",\"trips\":[");
        int from = Math.min(page * PAGE_SIZE, found.size());
        int to = Math.min(from + PAGE_SIZE, found.size());
        for (int i = from; i < to; i++) {
            sb.append(i > from ? "," : "").append(tripJson(found.get(i), false));
        }
        return sb.append("]},\"paging\":{\"count\":").append(found.size()).append("}}").toString();
    }

    private String tripJson(Trip t, boolean details) {
        StringBuilder sb = new StringBuilder("{\"id\":").append(quote(t.id))
                .append(",\"averageSpeed\":").append(round(t.averageSpeedMph()))
                .append(",\"distance\":").append(round(t.miles))
                .append(",\"duration\":").append(t.durationSeconds())
                .append(",\"startLocation\":").append(location(t.startLatitude, t.startLongitude))
                .append(",\"endLocation\":").append(location(t.endLatitude, t.endLongitude))
                .append(",\"startTime\":").append(quote(time(t.startMillis)))
                .append(",\"endTime\":").append(quote(time(t.endMillis)))
                .append(",\"maxSpeed\":").append(round(t.maxSpeedMph))
                .append(",\"memberDeviceId\":").append(quote(t.deviceId))
                .append(",\"vehicleModePrediction\":\"automobile\",\"driverPassengerPrediction\":\"driver\"")
                .append(",\"userLabeledVehicleMode\":").append(quoteOrNull(t.vehicleMode))
                .append(",\"userLabeledDriverPassenger\":").append(quoteOrNull(t.driverPassenger))
                .append(",\"grade\":").append(quote(grade(t)));
        if (details) {
            sb.append(",\"demVersion\":\"1\",\"idleTime\":0,\"tripTerminateId\":0,\"tripTerminateReason\":0");
        } else {
            sb.append(",\"speedingCount\":").append(t.speedingCount)
                    .append(",\"hardBrakingCount\":").append(t.hardBrakingCount)
                    .append(",\"extremeBrakingCount\":").append(t.extremeBrakingCount);
        }
        return sb.append('}').toString();
    }

    /** A to F from the events per ten miles. */
    private static String grade(Trip t) {
        double per10 = t.miles > 0 ? (t.speedingCount + t.hardBrakingCount + 2.0 * t.extremeBrakingCount) * 10 / t.miles : 0;
        return per10 < 1 ? "A" : per10 < 2 ? "B" : per10 < 4 ? "C" : per10 < 8 ? "D" : "F";
    }

    // ---- score and commutes ----

    private String score(Device d, String[] orgUser, boolean simple, int[] status) {
        if (d == null || orgUser == null || !d.userId.equals(orgUser[1])) {
            return deny(status);
        }
        List<Trip> own = new ArrayList<>();
        for (Trip t : trips) {
            if (t.userId.equals(d.userId)) {
                own.add(t);
            }
        }
        if (own.isEmpty()) {
            status[0] = 404;
            return "{\"error\":\"no score yet\"}";
        }
        double miles = 0;
        int speeding = 0;
        int braking = 0;
        int night = 0;
        long earliest = Long.MAX_VALUE;
        long latest = 0;
        Set<String> days = new HashSet<>();
        for (Trip t : own) {
            miles += t.miles;
            speeding += t.speedingCount;
            braking += t.hardBrakingCount + 2 * t.extremeBrakingCount;
            int hour = Instant.ofEpochMilli(t.startMillis).atOffset(ZoneOffset.UTC).getHour();
            if (hour < 5 || hour >= 23) {
                night++;
            }
            earliest = Math.min(earliest, t.startMillis);
            latest = Math.max(latest, t.endMillis);
            days.add(DAY.format(Instant.ofEpochMilli(t.startMillis).atOffset(ZoneOffset.UTC)));
        }
        int speedingScore = clamp(100 - (int) Math.round(speeding * 100 / Math.max(miles, 1)));
        int brakingScore = clamp(100 - (int) Math.round(braking * 100 / Math.max(miles, 1)));
        int timeOfDayScore = clamp(100 - night * 100 / own.size());
        int score = (speedingScore + brakingScore + timeOfDayScore) / 3;
        StringBuilder sb = new StringBuilder("{\"data\":{\"userId\":").append(quote(d.userId))
                .append(",\"score\":").append(score)
                .append(",\"tripCount\":").append(own.size())
                .append(",\"totalMiles\":").append(round(miles))
                .append(",\"earliestActiveDatetime\":").append(quote(scoreTime(earliest)))
                .append(",\"latestActiveDatetime\":").append(quote(scoreTime(latest)))
                .append(",\"timeCalculated\":").append(quote(scoreTime(System.currentTimeMillis())));
        if (!simple) {
            sb.append(",\"brakingScore\":").append(brakingScore)
                    .append(",\"speedingScore\":").append(speedingScore)
                    .append(",\"timeOfDayScore\":").append(timeOfDayScore)
                    .append(",\"distractedDrivingScore\":null")
                    .append(",\"observedDays\":").append(days.size());
        }
        return sb.append("}}").toString();
    }

    /**
     * Trips between the same two places (rounded to about a kilometre) on the same weekday form one
     * commute; its likelihood is its share of the user's trips.
     */
    private String commutes(Device d, String[] orgUser, String body, int[] status) {
        if (d == null || orgUser == null || !d.userId.equals(orgUser[1])) {
            return deny(status);
        }
        Map<String, List<Trip>> groups = new LinkedHashMap<>();
        int total = 0;
        for (Trip t : trips) {
            if (t.userId.equals(d.userId)) {
                total++;
                String key = Math.round(t.startLatitude * 100) + "," + Math.round(t.startLongitude * 100) + ">"
                        + Math.round(t.endLatitude * 100) + "," + Math.round(t.endLongitude * 100) + "@" + weekday(t.startMillis);
                groups.computeIfAbsent(key, k -> new ArrayList<>()).add(t);
            }
        }
        String limitText = number(body, "limit");
        int limit = limitText == null ? Integer.MAX_VALUE : (int) Double.parseDouble(limitText);
        List<List<Trip>> ordered = new ArrayList<>(groups.values());
        ordered.sort((a, b) -> b.size() - a.size());
        StringBuilder sb = new StringBuilder("{\"status\":200,\"data\":{\"commutes\":[");
        for (int i = 0; i < ordered.size() && i < limit; i++) {
            List<Trip> g = ordered.get(i);
            Trip first = g.get(0);
            int[] departures = new int[g.size()];
            int[] arrivals = new int[g.size()];
            int[] dwell = new int[g.size()];
            long updated = 0;
            for (int j = 0; j < g.size(); j++) {
                departures[j] = secondOfDay(g.get(j).startMillis);
                arrivals[j] = secondOfDay(g.get(j).endMillis);
                dwell[j] = g.get(j).durationSeconds();
                updated = Math.max(updated, g.get(j).endMillis);
            }
            sb.append(i > 0 ? "," : "").append("{\"likelihood\":").append(round((double) g.size() / total))
                    .append(",\"origin\":{").append(box(first.startLatitude, first.startLongitude))
                    .append(",\"dwellDuration\":{").append(spread(dwell, "minimum", "median", "maximum")).append("}}")
                    .append(",\"departureDayOfWeek\":").append(weekday(first.startMillis))
                    .append(",\"departureTime\":{").append(spread(departures, "earliest", "median", "latest")).append('}')
                    .append(",\"destination\":{").append(box(first.endLatitude, first.endLongitude)).append('}')
                    .append(",\"arrivalDayOfWeek\":").append(weekday(first.endMillis))
                    .append(",\"arrivalTime\":{").append(spread(arrivals, "earliest", "median", "latest")).append('}')
                    .append(",\"updatedTs\":").append(quote(time(updated))).append('}');
        }
        return sb.append("],\"query\":").append(body.isEmpty() ? "{}" : body).append("}}").toString();
    }

    // ---- helpers ----

    private Device authorized(String mobileToken) {
        for (Device d : devices) {
            if (d.mobileToken.equals(mobileToken)) {
                return d;
            }
        }
        return null;
    }

    private Device find(String orgId, String userId, String deviceId) {
        for (Device d : devices) {
            if (d.orgId.equals(orgId) && d.userId.equals(userId) && d.deviceId.equals(deviceId)) {
                return d;
            }
        }
        return null;
    }

    private static String orgOf(String clientId) {
        return "org-" + Integer.toHexString(clientId.hashCode());
    }

    private static String tokens(Device d) {
        return "{\"mobileToken\":" + quote(d.mobileToken) + ",\"refreshToken\":" + quote(d.refreshToken) + "}";
    }

    private static String deny(int[] status) {
        status[0] = 401;
        return "{\"error\":\"unauthorized\"}";
    }

    private static String okStatus() {
        return "{\"status\":{\"code\":200,\"version\":\"3\",\"requestId\":" + quote(UUID.randomUUID().toString()) + ",\"errors\":[]}";
    }

    private static String bearer(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return auth == null ? "" : auth.replaceFirst("(?i)^bearer\\s+", "").trim();
    }

    private static String[] match(Pattern p, String path) {
        Matcher m = p.matcher(path);
        if (!m.find()) {
            return null;
        }
        String[] groups = new String[m.groupCount()];
        for (int i = 0; i < groups.length; i++) {
            groups[i] = m.group(i + 1);
        }
        return groups;
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    /** A string field of a flat JSON body, or null. */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    /** A numeric field of a JSON body, or null. */
    static String number(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*(-?[0-9.]+)").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static long parseTime(String text) {
        return OffsetDateTime.parse(text, SECONDS).toInstant().toEpochMilli();
    }

    private static String time(long millis) {
        return SECONDS.format(Instant.ofEpochMilli(millis).atOffset(ZoneOffset.UTC));
    }

    private static String scoreTime(long millis) {
        return SCORE_TIME.format(Instant.ofEpochMilli(millis).atOffset(ZoneOffset.UTC));
    }

    /** 0 for Sunday to 6 for Saturday. */
    private static int weekday(long millis) {
        return Instant.ofEpochMilli(millis).atOffset(ZoneOffset.UTC).getDayOfWeek().getValue() % 7;
    }

    private static int secondOfDay(long millis) {
        return Instant.ofEpochMilli(millis).atOffset(ZoneOffset.UTC).toLocalTime().toSecondOfDay();
    }

    private static String spread(int[] values, String low, String mid, String high) {
        int[] v = values.clone();
        java.util.Arrays.sort(v);
        return "\"" + low + "\":" + v[0] + ",\"" + mid + "\":" + v[v.length / 2] + ",\"" + high + "\":" + v[v.length - 1];
    }

    /** A box of about a kilometre around the point, as the commute's place. */
    private static String box(double latitude, double longitude) {
        return "\"northeast\":" + location(latitude + 0.005, longitude + 0.005)
                + ",\"southwest\":" + location(latitude - 0.005, longitude - 0.005);
    }

    private static String location(double latitude, double longitude) {
        return "{\"latitude\":" + round(latitude) + ",\"longitude\":" + round(longitude) + "}";
    }

    private static double round(double value) {
        return Math.round(value * 10000) / 10000.0;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(100, value));
    }

    private static String quoteOrNull(String s) {
        return s == null ? "null" : quote(s);
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
