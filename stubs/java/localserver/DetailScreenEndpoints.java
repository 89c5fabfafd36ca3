/*
 * Stand-in for the place lookup by latitude and longitude, the map layer icon service and the
 * lightning (Spark) and hurricane centre web pages that the maps and detail screens call (they
 * can't be had). The Spark page names the nearest strike to its lat/lon, from the strikes that the
 * server holds; the hurricane centre page holds an ad slot only when asked with showad=1; the
 * breaking story page shows the newest of the server's stories, the stories page all of them; the
 * weekday/weekend page gives the place's days of the weekend ahead or of the working week (from
 * the same weather model as the forecast). Part of the local server in this package
 * (WeatherDataServer hands these paths here). The place is the nearest town of a small gazetteer to
 * the asked point, with its distance; the icons are a zip with a plain placeholder per icon name of
 * the server's layer lists: a square in the layer's colour, dim when not selected, bright when
 * selected.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class DetailScreenEndpoints {

    /** Towns: name, state (or region), country, zip code, latitude, longitude. */
    static final String[][] TOWNS = {
            {"Annapolis", "MD", "US", "21401", "38.978", "-76.492"},
            {"Germantown", "MD", "US", "20874", "39.173", "-77.272"},
            {"Washington", "DC", "US", "20001", "38.907", "-77.037"},
            {"New York", "NY", "US", "10001", "40.713", "-74.006"},
            {"Boston", "MA", "US", "02108", "42.360", "-71.058"},
            {"Atlanta", "GA", "US", "30303", "33.749", "-84.388"},
            {"Miami", "FL", "US", "33130", "25.762", "-80.192"},
            {"Chicago", "IL", "US", "60601", "41.878", "-87.630"},
            {"Denver", "CO", "US", "80202", "39.739", "-104.990"},
            {"Dallas", "TX", "US", "75201", "32.777", "-96.797"},
            {"Phoenix", "AZ", "US", "85003", "33.448", "-112.074"},
            {"Seattle", "WA", "US", "98101", "47.606", "-122.332"},
            {"Los Angeles", "CA", "US", "90012", "34.052", "-118.244"},
            {"Anchorage", "AK", "US", "99501", "61.218", "-149.900"},
            {"Honolulu", "HI", "US", "96813", "21.307", "-157.858"},
            {"Toronto", "ON", "CA", null, "43.653", "-79.383"},
            {"Mexico City", "CMX", "MX", null, "19.433", "-99.133"},
            {"London", "ENG", "GB", null, "51.507", "-0.128"},
            {"Paris", "IDF", "FR", null, "48.857", "2.352"},
            {"Tokyo", "13", "JP", null, "35.676", "139.650"},
            {"Sydney", "NSW", "AU", null, "-33.869", "151.209"},
            {"Sao Paulo", "SP", "BR", null, "-23.551", "-46.633"},
    };

    private static final Pattern ICON = Pattern.compile("\"IconResourceId\":\"([^\"]*)\"");
    /** A story's title and text in the stories service's answer. */
    private static final Pattern STORY = Pattern.compile("\"Title\":\"([^\"]*)\",\"Text\":\"([^\"]*)\"");

    private DetailScreenEndpoints() {
    }

    static String[][] config(String b) {
        return new String[][]{
                {"LocationByLatLonPulseRequest", b + "/location/bylatlon?"},
                {"MapLayerIconsRequest", b + "/maps/icons.zip"},
                {"SparkUrl", b + "/spark"},
                {"HurricaneCenter", b + "/hurricane/center"},
                {"BreakingStoryUrl", b + "/stories/breaking"},
                {"StoriesWebURL", b + "/stories/page"},
                {"CampaignDataRequestWeWd", b + "/wewd"},
        };
    }

    /** Answers a path of this part and returns true, or returns false when the path is not one of them. */
    static boolean handle(WeatherDataServer server, HttpExchange ex, String path, Map<String, String> params) throws IOException {
        if (path.equals("/spark")) {
            String nearest = server.lightningNearest("location=" + params.get("lat") + "," + params.get("lon"));
            Matcher m = Pattern.compile("\"shm\":\"([^\"]*)\"").matcher(nearest);
            send(ex, "text/html; charset=utf-8", ("<html><body><h1>Spark</h1><p id=\"nearest\">" + (m.find() ? m.group(1) : "")
                    + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            return true;
        }
        if (path.equals("/stories/breaking")) {
            Matcher m = STORY.matcher(new WeatherScreenEndpoints(server).stories(Map.of("recordslimit", "1")));
            send(ex, "text/html; charset=utf-8", (m.find() ? "<html><body><h1>" + m.group(1) + "</h1><p>" + m.group(2) + "</p></body></html>"
                    : "<html><body></body></html>").getBytes(StandardCharsets.UTF_8));
            return true;
        }
        if (path.equals("/stories/page")) {
            Matcher m = STORY.matcher(new WeatherScreenEndpoints(server).stories(params));
            StringBuilder page = new StringBuilder("<html><body><h1>Weather Stories</h1>");
            while (m.find()) {
                page.append("<h2>").append(m.group(1)).append("</h2><p>").append(m.group(2)).append("</p>");
            }
            send(ex, "text/html; charset=utf-8", page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
            return true;
        }
        if (path.equals("/wewd")) {
            send(ex, "text/html; charset=utf-8", weekPage(params).getBytes(StandardCharsets.UTF_8));
            return true;
        }
        if (path.equals("/hurricane/center")) {
            send(ex, "text/html; charset=utf-8", ("<html><body><h1>Hurricane Center</h1>"
                    + ("1".equals(params.get("showad")) ? "<div id=\"ad\"></div>" : "") + "</body></html>").getBytes(StandardCharsets.UTF_8));
            return true;
        }
        if (path.equals("/location/bylatlon")) {
            double[] p = WeatherDataServer.location("location=" + params.getOrDefault("location", ""));
            send(ex, "application/json; charset=utf-8", place(p[0], p[1]).getBytes(StandardCharsets.UTF_8));
            return true;
        }
        if (path.equals("/maps/icons.zip")) {
            send(ex, "application/zip", icons());
            return true;
        }
        return false;
    }

    /**
     * The weekday/weekend page of a place (lat, lon, its name L2, units english or metric): the
     * days of the weekend ahead, Thursday to Sunday (isWeekDay=0, as the campaign runs), or of the
     * week, Monday to Wednesday (isWeekDay=1), from the place's local today, each with its high,
     * low and sky.
     */
    static String weekPage(Map<String, String> params) {
        double[] p = WeatherDataServer.location("location=" + params.get("lat") + "," + params.get("lon"));
        boolean metric = "metric".equals(params.get("units"));
        boolean weekend = "0".equals(params.get("isweekday"));
        ZonedDateTime day = ZonedDateTime.now(ZoneOffset.UTC).withZoneSameInstant(ZoneOffset.ofHours(WeatherDataServer.utcOffsetHours(p[1])));
        while (day.getDayOfWeek().getValue() >= 4 != weekend) {
            day = day.plusDays(1);
        }
        StringBuilder page = new StringBuilder("<html><body><h1>" + (weekend ? "Weekend" : "Weekday") + " weather for "
                + WeatherDataServer.esc(params.getOrDefault("l2", "")) + "</h1><ul>");
        for (; day.getDayOfWeek().getValue() >= 4 == weekend; day = day.plusDays(1)) {
            double mean = WeatherDataServer.dailyMeanF(p[0], day.getDayOfYear());
            int chance = WeatherDataServer.precipChance(p[0], p[1], day);
            page.append(String.format(Locale.US, "<li>%s %s: %s, high %d&deg;, low %d&deg;, chance of rain %d%%</li>",
                    day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US), day.toLocalDate(),
                    WeatherDataServer.sky(chance, mean + 9, false)[1], Math.round(WeatherDataServer.toUnit(mean + 9, metric)),
                    Math.round(WeatherDataServer.toUnit(mean - 9, metric)), chance));
        }
        return page.append("</ul></body></html>").toString();
    }

    /** The nearest town to the point, in the answer's object "r". */
    static String place(double lat, double lon) {
        int best = 0;
        double bestMiles = Double.MAX_VALUE;
        for (int i = 0; i < TOWNS.length; i++) {
            double miles = miles(lat, lon, Double.parseDouble(TOWNS[i][4]), Double.parseDouble(TOWNS[i][5]));
            if (miles < bestMiles) {
                bestMiles = miles;
                best = i;
            }
        }
        String[] t = TOWNS[best];
        boolean us = t[2].equals("US");
        return String.format(Locale.US, "{\"r\":{\"city\":\"%s\",\"state\":\"%s\",\"country\":\"%s\",\"cityCode\":\"%s%s%03d\","
                        + "\"zipCode\":%s,\"isUs\":%b,\"distanceMiles\":%.1f}}",
                t[0], t[1], t[2], t[2], t[1], best, t[3] == null ? "null" : "\"" + t[3] + "\"", us, bestMiles);
    }

    static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A zip of "<icon>-default.png" and "<icon>-selected.png" for each icon name of the US and the worldwide layer lists. */
    static byte[] icons() throws IOException {
        TreeSet<String> names = new TreeSet<>();
        WeatherScreenEndpoints layers = new WeatherScreenEndpoints(null);
        for (String[] at : new String[][]{{"39", "-77"}, {"51.5", "0"}}) {
            Matcher m = ICON.matcher(layers.layerList(Map.of("viewedlocationlatitude", at[0], "viewedlocationlongitude", at[1])));
            while (m.find()) {
                names.add(m.group(1));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (String name : names) {
                float hue = (name.hashCode() & 0xffff) / 65536f;
                for (boolean selected : new boolean[]{false, true}) {
                    BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
                    int rgb = Color.HSBtoRGB(hue, 0.7f, selected ? 1f : 0.45f);
                    for (int y = 4; y < 28; y++) {
                        for (int x = 4; x < 28; x++) {
                            img.setRGB(x, y, rgb);
                        }
                    }
                    zip.putNextEntry(new ZipEntry(name + (selected ? "-selected" : "-default") + ".png"));
                    ImageIO.write(img, "png", zip);
                    zip.closeEntry();
                }
            }
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
