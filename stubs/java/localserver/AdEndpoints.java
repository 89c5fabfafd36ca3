/*
 * Stand-in for the ad services (they can't be had): the ad configuration, the ad-free state of an
 * account and the targeting keys of a place. Part of the local server in this package
 * (WeatherDataServer hands these paths here). The configuration is the file adConfigFile
 * (the app's bundled one unless a test names another), answered in the service's envelope; no
 * account is ad-free unless a test's own call puts its token in adFreeTokens; the targeting keys
 * come from the weather model of WeatherDataServer at the requested place and hour. The video ad
 * tags of the players' pre-rolls answer an empty VAST document: no ad.
 */
package localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AdEndpoints {

    public static volatile Path adConfigFile = Paths.get("src/main/res/raw/adconfig.json");
    public static final Set<String> adFreeTokens = ConcurrentHashMap.newKeySet();

    private AdEndpoints() {
    }

    static String[][] config(String b) {
        return new String[][]{
                {"AdConfigUrl", b + "/ads/config?"}, {"BaseURLAds", b},
                {"PathGetAdFreeState", "/ads/adfree"}, {"PathTargettingApi", "/ads/targeting"},
                // the video ad tags of the players' pre-rolls (the screens append their own keys)
                {"FeaturedVideoAdUrl", b + "/ads/video?id=featured-video&sz=640x480"},
                {"StoriesVideoAdUrl", b + "/ads/video?id=stories-video&sz=640x480"},
                {"NationalOutlookVideoAdUrl", b + "/ads/video?id=national-outlook&sz=640x480"},
        };
    }

    /** The answer for a path of this part, or null when the path is not one of them. */
    static String handle(String path, Map<String, String> params, Map<String, String> headers) {
        String auth = headers.getOrDefault("authorization", "");
        String token = auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        if (path.equals("/ads/config")) {
            if (token.isEmpty() || token.equals("null")) {
                return "{\"code\":401,\"errorMessage\":\"missing access token\"}";
            }
            JsonObject adsConfig;
            try {
                String text = new String(Files.readAllBytes(adConfigFile), StandardCharsets.UTF_8);
                adsConfig = JsonParser.parseString(text).getAsJsonObject().getAsJsonObject("adsConfig");
            } catch (Exception e) {
                return "{\"code\":500,\"errorMessage\":\"no ads configuration\"}";
            }
            JsonObject result = new JsonObject();
            result.add("adsConfig", adsConfig);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 200);
            answer.addProperty("id", UUID.randomUUID().toString());
            answer.add("result", result);
            return answer.toString();
        }
        if (path.equals("/ads/video")) {
            // the video ad server is not rebuilt: an empty VAST answer, i.e. no ad for the break
            return "<VAST version=\"3.0\"/>";
        }
        if (path.equals("/ads/adfree")) {
            boolean adFree = !token.isEmpty() && adFreeTokens.contains(token);
            return "{\"Code\":1,\"Id\":\"" + UUID.randomUUID() + "\",\"ErrorMessage\":null,\"Result\":{\"Reason\":"
                    + (adFree ? "\"Community\"" : "null") + ",\"Status\":" + adFree + "}}";
        }
        if (path.equals("/ads/targeting")) {
            String[] latLon = params.getOrDefault("location", "").split(",");
            if (latLon.length != 2) {
                throw new IllegalArgumentException("location must be latitude,longitude");
            }
            double lat = Double.parseDouble(latLon[0]);
            double lon = Double.parseDouble(latLon[1]);
            ZonedDateTime local = ZonedDateTime.now(ZoneOffset.ofHours(WeatherDataServer.utcOffsetHours(lon)));
            long temp = Math.round(WeatherDataServer.temperatureF(lat, local));
            int precip = WeatherDataServer.precipChance(lat, lon, local);
            String tempBand = temp < 32 ? "freezing" : temp < 60 ? "cold" : temp < 80 ? "mild" : "hot";
            return "{\"r\":{\"tp\":{\"wx_temp\":[\"" + tempBand + "\",\"" + temp + "\"],\"wx_precip\":[\""
                    + (precip >= 50 ? "wet" : "dry") + "\"],\"wx_hour\":[\"" + local.getHour() + "\"]}}}";
        }
        return null;
    }
}
