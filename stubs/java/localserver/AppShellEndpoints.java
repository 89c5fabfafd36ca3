/*
 * Stand-in for the app shell's own services (they can't be had): legal documents and the audit of
 * their acceptance, custom settings (opt-outs) and user unit settings per app instance, and the
 * registration of an install. Part of the local server in this package (WeatherDataServer hands
 * these paths here); every answer comes from the request and what earlier requests stored.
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
    /** Opt-out state by "instance id/settings name", and unit settings by instance id. */
    static final Map<String, Boolean> optOuts = new HashMap<>();
    static final Map<String, String> userSettings = new HashMap<>();

    private static final Pattern OPTED_OUT = Pattern.compile("\"isoptedout\"\\s*:\\s*(true|false)");
    private static final Pattern INSTALL_GUID = Pattern.compile("\"installGuid\"\\s*:\\s*\"([^\"]*)\"");

    private AppShellEndpoints() {
    }

    static String[][] config(String b) {
        return new String[][]{
                {"TermsOfUseUrl", b}, {"TermsOfUsePath", "/legal/tou"}, {"LegalAuditPath", "/legal/audit"},
                {"CustomSettingsUrl", b}, {"CustomSettingsPath", "/settings/custom"}, {"UserSettingsPath", "/settings/user"},
                {"RegisterAppInstance", b + "/pas/register"},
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
        return null;
    }
}
