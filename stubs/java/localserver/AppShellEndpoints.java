/*
 * Stand-in for the app shell's own services (they can't be had): legal documents and the audit of
 * their acceptance, custom settings (opt-outs) and user unit settings per app instance, and the
 * registration of an install. Part of the local server in this package (WeatherDataServer hands
 * these paths here); every answer comes from the request and what earlier requests stored.
 * Also the background image service (which picture fits the weather at a place: the sky of the
 * place's camera, computed by the same weather model), the sign-out of the account service and
 * the FAQ page, and the location search (places of a small gazetteer whose name or postal code
 * starts with the search text, nearest to the request's location first) with the weather stations
 * near a place (the stations of the weather data server: one a tenth of a degree).
 */
package localserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AppShellEndpoints {

    /** Current versions of the legal documents; a test may publish a new one. */
    static volatile String touVersion = "1";
    static volatile String privacyPolicyVersion = "1";

    /** Accepted-document audits and install registrations, as received (JSON bodies). */
    static final List<String> legalAudits = new ArrayList<>();
    static final List<String> registrations = new ArrayList<>();
    /** The app instance ids whose sign-out was received. */
    static final List<String> signOuts = new ArrayList<>();
    /** Opt-out state by "instance id/settings name", and unit settings by instance id. */
    static final Map<String, Boolean> optOuts = new HashMap<>();
    static final Map<String, String> userSettings = new HashMap<>();

    private static final Pattern OPTED_OUT = Pattern.compile("\"isoptedout\"\\s*:\\s*(true|false)");
    private static final Pattern INSTALL_GUID = Pattern.compile("\"installGuid\"\\s*:\\s*\"([^\"]*)\"");

    /** Countries where GDPR applies (EU and EEA). */
    private static final List<String> EU_COUNTRIES = java.util.Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
            "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI",
            "ES", "SE", "IS", "LI", "NO");

    /** The places that the location search knows: city, state, region, country, postal code, lat, lon, DMA. */
    private static final String[][] PLACES = {
            {"Germantown", "MD", "Maryland", "US", "20874", "39.1732", "-77.2717", "511"},
            {"Germantown", "TN", "Tennessee", "US", "38138", "35.0868", "-89.8101", "640"},
            {"Gaithersburg", "MD", "Maryland", "US", "20877", "39.1434", "-77.2014", "511"},
            {"Rockville", "MD", "Maryland", "US", "20850", "39.0840", "-77.1528", "511"},
            {"Baltimore", "MD", "Maryland", "US", "21201", "39.2904", "-76.6122", "512"},
            {"Washington", "DC", "District of Columbia", "US", "20001", "38.9072", "-77.0369", "511"},
            {"New York", "NY", "New York", "US", "10001", "40.7128", "-74.0060", "501"},
            {"Chicago", "IL", "Illinois", "US", "60601", "41.8781", "-87.6298", "602"},
            {"Denver", "CO", "Colorado", "US", "80202", "39.7392", "-104.9903", "751"},
            {"Seattle", "WA", "Washington", "US", "98101", "47.6062", "-122.3321", "819"},
            {"Miami", "FL", "Florida", "US", "33101", "25.7617", "-80.1918", "528"},
            {"Mexico City", "", "Ciudad de Mexico", "MX", "06000", "19.4326", "-99.1332", ""},
            {"London", "", "England", "GB", "EC1A", "51.5074", "-0.1278", ""},
            {"Paris", "", "Ile-de-France", "FR", "75001", "48.8566", "2.3522", ""},
            {"Berlin", "", "Berlin", "DE", "10115", "52.5200", "13.4050", ""},
    };

    private AppShellEndpoints() {
    }

    static String[][] config(String b) {
        return new String[][]{
                {"TermsOfUseUrl", b}, {"TermsOfUsePath", "/legal/tou"}, {"LegalAuditPath", "/legal/audit"},
                {"CustomSettingsUrl", b}, {"CustomSettingsPath", "/settings/custom"}, {"UserSettingsPath", "/settings/user"},
                {"RegisterAppInstance", b + "/pas/register"}, {"SignOutRequest", b + "/pas/signout"},
                {"CurrentBackgroundImageRequest", b + "/backgrounds/current"},
                {"FAQURL", b + "/faq/locale.html"},
                {"GDPRComplianceUrl", b}, {"GDPRCompliancePath", "/legal/compliance"},
                {"BaseURLLocations", b}, {"PathSearchLocation", "/locations/search"},
                {"PathGetStations", "/locations/stations"},
        };
    }

    /** The answer for a path of this part, or null when the path is not one of them. */
    static synchronized String handle(String base, String method, String path, Map<String, String> params,
                                      Map<String, String> headers, byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8);
        if (path.equals("/legal/tou")) {
            String language = params.getOrDefault("languagecode", "en");
            return "{\"c\":200,\"tou\":{\"url\":\"" + base + "/legal/" + language + "/tou.html\",\"version\":\"" + touVersion
                    + "\",\"display\":true},\"pp\":{\"url\":\"" + base + "/legal/" + language + "/privacy.html\",\"version\":\""
                    + privacyPolicyVersion + "\",\"display\":true}}";
        }
        if (path.equals("/legal/compliance")) {
            String country = params.getOrDefault("countrycode", "");
            boolean gdpr = EU_COUNTRIES.contains(country.toUpperCase(java.util.Locale.US));
            return "{\"i\":\"" + country + "\",\"r\":{\"gdpr\":" + gdpr + ",\"ccpa\":" + "US".equalsIgnoreCase(country) + "}}";
        }
        if (path.equals("/legal/audit") && "POST".equals(method)) {
            legalAudits.add(text);
            return "\"recorded\"";
        }
        if (path.startsWith("/settings/custom/")) {
            String key = headers.getOrDefault("x-instance-id", "") + "/" + path.substring("/settings/custom/".length());
            if (!"GET".equals(method)) {
                Matcher m = OPTED_OUT.matcher(text);
                if (!m.find()) {
                    throw new IllegalArgumentException("isoptedout missing");
                }
                optOuts.put(key, Boolean.parseBoolean(m.group(1)));
            }
            boolean optedOut = optOuts.getOrDefault(key, false);
            return "{\"c\":200,\"r\":{\"ccpa\":{\"isoptedout\":" + optedOut + "},\"tutela\":{\"isoptedout\":" + optedOut + "}}}";
        }
        if (path.equals("/settings/user") && "POST".equals(method)) {
            userSettings.put(headers.getOrDefault("x-instance-id", ""), text);
            return "{\"c\":200}";
        }
        if (path.equals("/pas/register") && "POST".equals(method)) {
            Matcher m = INSTALL_GUID.matcher(text);
            if (!m.find() || m.group(1).isEmpty()) {
                return "{\"c\":\"400\",\"e\":\"installGuid missing\"}";
            }
            registrations.add(text);
            String aid = UUID.nameUUIDFromBytes(("aid:" + m.group(1)).getBytes(StandardCharsets.UTF_8)).toString();
            return "{\"c\":\"200\",\"r\":{\"aid\":\"" + aid + "\"}}";
        }
        if (path.equals("/pas/signout") && "POST".equals(method)) {
            if (headers.getOrDefault("authorization", "").isEmpty()) {
                return "{\"c\":401,\"e\":\"Authorization has been denied for this request\"}";
            }
            signOuts.add(params.getOrDefault("appinstanceid", ""));
            return "{\"c\":200}";
        }
        if (path.startsWith("/faq/") && path.endsWith(".html")) {
            String culture = path.substring("/faq/".length(), path.length() - ".html".length());
            return "<html><body><h1>FAQ</h1><p>Questions and answers (" + culture + ")</p></body></html>";
        }
        if (path.equals("/locations/search")) {
            return searchPlaces(params);
        }
        if (path.equals("/locations/stations")) {
            return stations(params);
        }
        if (path.equals("/backgrounds/current")) {
            return background(base, params);
        }
        return null;
    }

    /** The places whose name or postal code starts with searchstring, nearest to location ("lat,lon") first. */
    private static String searchPlaces(Map<String, String> params) {
        String text = params.getOrDefault("searchstring", "").trim().toLowerCase(java.util.Locale.US);
        String[] near = params.getOrDefault("location", "0,0").split(",");
        if (text.isEmpty() || near.length != 2) {
            throw new IllegalArgumentException("searchstring and location (lat,lon) are needed");
        }
        double la = Double.parseDouble(near[0]), lo = Double.parseDouble(near[1]);
        List<String[]> found = new ArrayList<>();
        for (String[] p : PLACES) {
            if (p[0].toLowerCase(java.util.Locale.US).startsWith(text) || p[4].toLowerCase(java.util.Locale.US).startsWith(text)) {
                found.add(p);
            }
        }
        found.sort(java.util.Comparator.comparingDouble(p -> Math.hypot(Double.parseDouble(p[5]) - la,
                (Double.parseDouble(p[6]) - lo) * Math.cos(Math.toRadians(la)))));
        StringBuilder sb = new StringBuilder("[");
        for (String[] p : found) {
            String display = p[0] + ", " + (p[1].isEmpty() ? p[2] + ", " + p[3] : p[1] + " " + p[4]);
            sb.append(sb.length() == 1 ? "" : ",").append("{\"dcn\":\"").append(display).append("\",\"cn\":\"").append(p[0])
                    .append("\",\"ci\":\"").append(p[3]).append(p[4]).append("\",\"ctryi2\":\"").append(p[3])
                    .append("\",\"pc\":\"").append(p[4]).append("\",\"tn\":\"").append(p[2]).append("\",\"ta\":\"").append(p[1])
                    .append("\",\"la\":").append(p[5]).append(",\"lo\":").append(p[6]).append(",\"dma\":\"").append(p[7]).append("\"}");
        }
        return sb.append("]").toString();
    }

    /** The stations of the cells around location ("lat,lon", or a city code of the search), nearest first, distances in miles. */
    private static String stations(Map<String, String> params) {
        String location = params.getOrDefault("location", "");
        double la = Double.NaN, lo = Double.NaN;
        if ("city".equals(params.get("locationtype"))) {
            for (String[] p : PLACES) {
                if ((p[3] + p[4]).equals(location)) {
                    la = Double.parseDouble(p[5]);
                    lo = Double.parseDouble(p[6]);
                }
            }
        } else if (location.split(",").length == 2) {
            la = Double.parseDouble(location.split(",")[0]);
            lo = Double.parseDouble(location.split(",")[1]);
        }
        if (Double.isNaN(la)) {
            return "{\"c\":404,\"e\":\"Unknown location " + location + "\"}";
        }
        List<double[]> cells = new ArrayList<>();
        for (int dy = -1; dy <= 1; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                double sla = Math.round(la * 10 + dy) / 10.0, slo = Math.round(lo * 10 + dx) / 10.0;
                double miles = 69.1 * Math.hypot(sla - la, (slo - lo) * Math.cos(Math.toRadians(la)));
                cells.add(new double[]{sla, slo, miles});
            }
        }
        cells.sort(java.util.Comparator.comparingDouble(c -> c[2]));
        StringBuilder sb = new StringBuilder();
        for (double[] c : cells) {
            String id = String.format(java.util.Locale.US, "LS%+06.1f%+07.1f", c[0], c[1]);
            sb.append(sb.length() == 0 ? "" : ",").append("{\"sn\":\"Station ").append(id).append("\",\"si\":\"").append(id)
                    .append("\",\"pn\":\"Local network\",\"pi\":1,\"d\":").append(String.format(java.util.Locale.US, "%.2f", c[2]))
                    .append(",\"la\":").append(c[0]).append(",\"lo\":").append(c[1]).append("}");
        }
        return "{\"c\":200,\"r\":{\"s\":[" + sb + "]}}";
    }

    /**
     * The background for the weather now at la/lo, for the device size sizeid: its id names the
     * sky (e.g. "Rain", "ClearNight"); portrait and landscape point at the picture of the place's
     * camera at this moment.
     */
    private static String background(String base, Map<String, String> params) {
        String sizeId = params.get("sizeid");
        if (sizeId == null || !params.containsKey("la") || !params.containsKey("lo")) {
            throw new IllegalArgumentException("la, lo and sizeid are needed");
        }
        double[] p = {Double.parseDouble(params.get("la")), Double.parseDouble(params.get("lo"))};
        java.time.ZonedDateTime local = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC)
                .withZoneSameInstant(java.time.ZoneOffset.ofHours(WeatherDataServer.utcOffsetHours(p[1])));
        boolean night = WeatherDataServer.isNight(local);
        Object[] sky = WeatherDataServer.sky(WeatherDataServer.precipChance(p[0], p[1], local),
                WeatherDataServer.temperatureF(p[0], local), night);
        String id = ((String) sky[1]).replace(" ", "") + (night && !"Clear".equals(sky[1]) ? "Night" : "");
        String url = base + "/camimg/" + WeatherScreenEndpoints.cameraId(p) + "/" + local.toEpochSecond() + ".png";
        StringBuilder images = new StringBuilder();
        for (String orientation : new String[]{"Portrait", "Landscape"}) {
            boolean portrait = orientation.equals("Portrait");
            images.append(images.length() == 0 ? "" : ",").append("{\"Id\":\"").append(id)
                    .append("\",\"Name\":\"").append(id).append("\",\"SizeId\":\"").append(sizeId)
                    .append("\",\"Width\":").append(portrait ? 48 : 64).append(",\"Height\":").append(portrait ? 64 : 48)
                    .append(",\"Orientation\":\"").append(orientation).append("\",\"Url\":\"").append(url).append("\"}");
        }
        return "{\"Code\":\"200\",\"ErrorMessage\":null,\"Result\":{\"Images\":[" + images + "]}}";
    }
}
