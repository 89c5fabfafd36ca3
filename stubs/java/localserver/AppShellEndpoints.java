/*
 * Stand-in for the app shell's own services (they can't be had): legal documents and the audit of
 * their acceptance, custom settings (opt-outs) and user unit settings per app instance, and the
 * registration of an install. Part of the local server in this package (WeatherDataServer hands
 * these paths here); every answer comes from the request and what earlier requests stored.
 * Also the background image service (which picture fits the weather at a place: the sky of the
 * place's camera, computed by the same weather model), the sign-out of the account service and
 * the FAQ page.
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
        if (path.equals("/backgrounds/current")) {
            return background(base, params);
        }
        return null;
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
