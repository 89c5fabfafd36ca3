package localserver;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Map;

/**
 * Stand-in for the older data service that the old request layer's DataRequest calls (the weather
 * content provider's request): the observation of the place given by "la" and "lo", in the units
 * that "units" asks for (0 English, 1 metric), from the same model as the other weather answers.
 */
final class LegacyDataEndpoints {

    private LegacyDataEndpoints() {
    }

    static String[][] config(String b) {
        return new String[][]{{"DataRequest", b + "/legacy/data"}};
    }

    /** The answer for a path of this part, or null when the path is not one of them. */
    static String handle(String path, String full, Map<String, String> params) {
        if (!path.equals("/legacy/data")) {
            return null;
        }
        double lat = number(params, "la");
        double lon = number(params, "lo");
        boolean metric = "1".equals(params.get("units"));
        StringBuilder weather = new StringBuilder("{\"weather\":{");
        if (full.contains("dt=o")) {
            ZonedDateTime local = ZonedDateTime.now(ZoneOffset.UTC)
                    .withZoneSameInstant(ZoneOffset.ofHours(WeatherDataServer.utcOffsetHours(lon)));
            double t = WeatherDataServer.temperatureF(lat, local);
            double mean = WeatherDataServer.dailyMeanF(lat, local.getDayOfYear());
            int chance = WeatherDataServer.precipChance(lat, lon, local);
            Object[] sky = WeatherDataServer.sky(chance, t, WeatherDataServer.isNight(local));
            double wind = WeatherDataServer.windMph(chance);
            weather.append("\"ObsData\":{\"hasData\":true")
                    .append(",\"temperature\":").append(WeatherDataServer.toUnit(t, metric))
                    .append(",\"temperatureHigh\":").append(WeatherDataServer.toUnit(mean + 9, metric))
                    .append(",\"temperatureLow\":").append(WeatherDataServer.toUnit(mean - 9, metric))
                    .append(",\"feelsLike\":").append(WeatherDataServer.toUnit(WeatherDataServer.feelsLikeF(t, wind), metric))
                    .append(",\"humidity\":").append(40 + chance / 2)
                    .append(",\"windSpeed\":").append(metric ? Math.round(wind * 16.09) / 10.0 : wind)
                    .append(",\"icon\":\"").append(String.format("cond%03d", (Integer) sky[0])).append('"')
                    .append(",\"desc\":\"").append(sky[1]).append('"')
                    .append(",\"dateTime\":").append(local.toEpochSecond() * 1000)
                    .append('}');
        }
        return weather.append("}}").toString();
    }

    private static double number(Map<String, String> params, String key) {
        try {
            return Double.parseDouble(params.get(key));
        } catch (NullPointerException | NumberFormatException e) {
            throw new IllegalArgumentException(key + " must be a number");
        }
    }
}
