/*
 * Stand-in, part of the local WeatherDataServer: the services that the weather screens fetch from
 * beside the forecast (precipitation totals, weather and traffic cameras with their images,
 * stories, pollen, air quality, map layer details and legends, and the photo service with tags,
 * uploads, albums and flags), the client logging upload and the campaigns of a place. Every answer is computed from the request (location, time, ids) with
 * WeatherDataServer's climate model, or from what was uploaded to it, in the JSON shapes that the
 * app's parsers read.
 */
package localserver;

import static localserver.WeatherDataServer.esc;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class WeatherScreenEndpoints {

    /** Tags that the photo service offers, as {id, display name}. */
    static final String[][] PHOTO_TAGS = {
            {"sky", "Sky"}, {"storm", "Storms"}, {"snow", "Snow"}, {"rain", "Rain"},
            {"sunset", "Sunrise / Sunset"}, {"rainbow", "Rainbows"}, {"lightning", "Lightning"}};

    /** Seconds between two radar frames and the number of frames an animation holds. */
    static final int SLOT_SECONDS = 300;
    static final int SLOT_COUNT = 12;

    private final WeatherDataServer server;
    /** Uploaded photos, oldest first. */
    private final List<Photo> photos = new ArrayList<>();

    static final class Photo {
        String id;
        String name;
        String comment;
        String tags;
        String userName;
        String location;
        String taken;
        long submitted;
        byte[] data;
        boolean flagged;
        double lat = Double.NaN;
        double lon = Double.NaN;
    }

    WeatherScreenEndpoints(WeatherDataServer server) {
        this.server = server;
    }

    static String[][] config(String b) {
        return new String[][]{
                {"AlmanacPulseRequest", b + "/almanac"},
                {"BaseContentUrl", b},
                {"PathContentApi", "/content/list"},
                {"MapLayerListRequest", b + "/maps/layers?"},
                {"BaseURLClimate", b},
                {"PathDailyDataGriddedByLatLong", "/climate/daily"},
                {"PathHistoricalObs", "/obs/historical"},
                {"DailyPrecip", b + "/precip?span=daily"},
                {"MonthlyPrecip", b + "/precip?span=monthly"},
                {"YearlyPrecip", b + "/precip?span=yearly"},
                {"PulseWeatherCameraListParser", b + "/cameras?"},
                {"PulseCameraParser", b + "/camera?"},
                {"PulseTrafficCameraListParser", b + "/trafficcams?v=1"},
                {"BaseURLStories", b},
                {"PathStories", "/stories"},
                {"PollenPulseRequest", b + "/pollen?v=1"},
                {"BaseAqiUrl", b},
                {"CurrentAqiPath", "/aqi/current"},
                {"ForecastAqiPath", "/aqi/forecast"},
                {"MapLayerDetailRequest", b + "/maps/layer?"},
                {"MapLayerDetailV3Request", b + "/maps/v3/layer?"},
                {"LegendDataRequest", b + "/maps/legend/"},
                {"TileUrl", b + "/maps/tile?"},
                {"TileBaseUrl", b},
                {"MapsBaseUrl", b},
                {"PulsePhotoTags", b + "/photos/tags"},
                {"PulsePhotoUpload", b + "/photos/upload"},
                {"PhotoAlbumRecentRequest", b + "/photos/recent"},
                {"PhotoAlbumLocalRequest", b + "/photos/local"},
                {"PhotoAlbumFeaturedRequest", b + "/photos/featured"},
                {"PulseFlagPhoto", b + "/photos/flag"},
                {"BaseWeatherCamsUrl", b},
                {"WeatherCamsPath", "/cameras"},
                {"WeatherCamsDetailPath", "/camera"},
                {"BaseTrafficCamsUrl", b},
                {"TrafficCamsPath", "/trafficcams"},
                {"TrafficCamsDetailPath", "/trafficcams"},
                {"BasePollenUrl", b},
                {"PollenPath", "/pollen"},
                {"BaseFireUrl", b},
                {"BaseHurricaneUrl", b},
                {"HurricanePath", "/hurricanes"},
                {"HurricaneLegendUrl", b},
                {"HurricaneLegendPath", "/maps/legend/legenddata"},
                {"WEWDUrl", b},
                {"WEWDPath", "/forecast/tenday"},
                {"ForecastBaseUrl", b},
                {"BaseURLCommuter", b},
                {"BaseRoadForecastUrl", b},
                {"PollenNewsStoriesPath", "/stories"},
                {"FireNewsStoriesPath", "/stories"},
                {"HurricaneNewsStoriesPath", "/stories"},
                {"ColdFluNewsStoriesPath", "/stories"},
                {"WEWDNewsStoriesPath", "/stories"},
                {"NotificationsUrl", b},
                {"NotificationsPath", "/notifications"},
                {"BaseURLNotificationsApi", b},
                {"ClientLoggingRequest", b + "/clog/events"},
                {"CampaignDataRequestNormal", b + "/campaigns?"},
                {"WeatherStationPulseRequest", b + "/stations"},
                {"CmsMetaDataRequest", b + "/cms/lifestyles?v=1"},
        };
    }

    /** The answer for the path, or null when it is not one of these services. */
    Object handle(String method, String path, String full, Map<String, String> params, byte[] body) throws IOException {
        switch (path) {
            case "/notifications":
                return notifications(params);
            case "/content/list":
                return contentList(params);
            case "/maps/layers":
                return layerList(params);
            case "/almanac":
                return almanac(full);
            case "/obs/historical":
                return historical(params);
            case "/climate/daily":
                return typical(params);
            case "/precip":
                return precip(params);
            case "/cameras":
                return cameras(params);
            case "/camera":
                return cameraImages(params);
            case "/trafficcams":
                return trafficCameras(full, params);
            case "/stories":
                return stories(params);
            case "/pollen":
                return pollen(params);
            case "/aqi/current":
                return aqi(full);
            case "/maps/layer":
                return layerDetail(params);
            case "/maps/v3/layer":
                return layerDetailV3(params);
            case "/maps/tile":
                return tile(params);
            case "/maps/legend/legenddata":
                return legend(params);
            case "/maps/legend/alertskey":
                return alertLegend(params);
            case "/photos/tags":
                return photoTags();
            case "/photos/upload":
                if (!"POST".equals(method)) {
                    throw new IllegalArgumentException("upload takes POST");
                }
                return upload(new String(body, java.nio.charset.StandardCharsets.UTF_8));
            case "/photos/recent":
                return recent(params);
            case "/photos/local":
                return local(full, params);
            case "/photos/featured":
                return featured(params);
            case "/photos/flag":
                return flag(params);
            case "/clog/events":
                if ("GET".equals(method)) {
                    return clientEvents(params.get("appinstanceid"));
                }
                return clientLog(new String(body, java.nio.charset.StandardCharsets.UTF_8));
            case "/stations":
                return stationsNear(full);
            case "/campaigns":
                return campaigns(full, params);
            case "/cms/lifestyles":
                return lifestyles();
            case "/cms/page":
                return lifestylePage(params);
            default:
                break;
        }
        if (path.startsWith("/camimg/")) {
            return cameraImage(path);
        }
        if (path.startsWith("/cms/icon/")) {
            return lifestyleIcon(path);
        }
        if (path.startsWith("/photos/img/")) {
            return photoImage(path);
        }
        return null;
    }

    // ---- the Now tab's card list ----------------------------------------------------------------

    /** Whether the place lies in the contiguous United States (a box around it). */
    static boolean inUs(double lat, double lon) {
        return lat > 24 && lat < 50 && lon > -125 && lon < -66;
    }

    /**
     * The cards for the place and season: the weather cards always, pollen while it flies, fire
     * on hot dry days, cold and flu in the cold months, the storm centre in the hurricane season
     * near the tropical Atlantic and eastern Pacific, US-only cards in the US.
     */
    String contentList(Map<String, String> params) {
        double lat = number(params, "viewedlocationlatitude");
        double lon = number(params, "viewedlocationlongitude");
        ZonedDateTime local = localNow(lon);
        int month = local.getMonthValue();
        int seasonMonth = lat < 0 ? (month + 5) % 12 + 1 : month;
        double high = WeatherDataServer.dailyMeanF(lat, local.getDayOfYear()) + 9;
        int chance = WeatherDataServer.precipChance(lat, lon, local);
        boolean us = inUs(lat, lon);
        List<String[]> cards = new ArrayList<>();
        cards.add(new String[]{"OBSERVATIONS", "Observations"});
        cards.add(new String[]{"SPARK", "Lightning"});
        cards.add(new String[]{"PRECIPITATION", "Precipitation"});
        if (lat > 5 && lat < 40 && lon < -60 && lon > -140 && month >= 6 && month <= 11) {
            cards.add(new String[]{"SC", "Storm Center"});
        }
        cards.add(new String[]{"WEWD", "Weekday / Weekend"});
        cards.add(new String[]{"STORIES", "Weather Stories"});
        cards.add(new String[]{"UV", "UV Index"});
        if (seasonMonth >= 3 && seasonMonth <= 10 && high > 41) {
            cards.add(new String[]{"POLLEN", "Pollen"});
        }
        cards.add(new String[]{"AIRQUALITY", "Air Quality"});
        if (high > 80 && chance < 20) {
            cards.add(new String[]{"FIRE", "Fire"});
        }
        if (seasonMonth >= 11 || seasonMonth <= 3) {
            cards.add(new String[]{"COLDFLU", "Cold & Flu"});
        }
        cards.add(new String[]{"WIND", "Wind"});
        cards.add(new String[]{"SUNMOON", "Sun & Moon"});
        cards.add(new String[]{"PHOTOS", "Photos"});
        cards.add(new String[]{"WEATHERCAMS", "Weather Cameras"});
        if (us) {
            cards.add(new String[]{"TRAFFICCAMSV2", "Traffic Cameras"});
            cards.add(new String[]{"COMMUTER", "Commuter"});
        }
        cards.add(new String[]{"FEATUREDVIDEOS", "Featured Videos"});
        cards.add(new String[]{"LS", "Lifestyle"});
        StringBuilder sb = new StringBuilder("{\"Id\":\"" + Math.round(lat * 10) + "_" + Math.round(lon * 10)
                + "\",\"ErrorMessage\":null,\"Code\":200,\"Result\":[");
        for (int i = 0; i < cards.size(); i++) {
            String[] c = cards.get(i);
            sb.append(i == 0 ? "" : ",").append("{\"Id\":\"").append(i + 1).append("\",\"Type\":\"").append(c[0])
                    .append("\",\"Title\":\"").append(c[1]).append("\",\"Name\":\"").append(c[1]).append("\",\"Category\":\"")
                    .append(c[0]).append("\",\"Card\":\"").append(c[0].toLowerCase(Locale.US)).append("\",\"Properties\":[]}");
        }
        return sb.append("]}").toString();
    }

    // ---- the lifestyle card's list (the CMS) -----------------------------------------------------

    /** The lifestyle activities as {title, first month, last month} of their season (northern). */
    static final Object[][] LIFESTYLES = {{"Golf", 4, 10}, {"Fishing", 4, 11}, {"Running", 1, 12},
            {"Gardening", 3, 9}, {"Skiing", 12, 3}, {"Pollen", 3, 10}};

    /** The lifestyle items, each indexed (shown) only in its season at the server's month. */
    String lifestyles() {
        int month = ZonedDateTime.now(ZoneOffset.UTC).getMonthValue();
        String[] sites = {"68239", "64827", "80559"};
        StringBuilder sb = new StringBuilder("{\"customtableitem_encustomtable_customindexes\":[{\"encustomtable_customindexes\":[");
        for (int i = 0; i < LIFESTYLES.length; i++) {
            int from = (Integer) LIFESTYLES[i][1];
            int to = (Integer) LIFESTYLES[i][2];
            boolean inSeason = from <= to ? month >= from && month <= to : month >= from || month <= to;
            String icon = server.baseUrl() + "/cms/icon/" + i + ".png";
            sb.append(i == 0 ? "" : ",").append("{\"Title\":\"").append(LIFESTYLES[i][0]).append("\",\"indexOn\":").append(inSeason)
                    .append(",\"URL\":\"").append(server.baseUrl()).append("/cms/page?title=").append(LIFESTYLES[i][0])
                    .append("\",\"Lifestyles_Card_Icon_2x\":\"").append(icon).append("\",\"Lifestyles_List_Icon_2x\":\"").append(icon)
                    .append("\",\"AndroidSiteId\":").append(sites[0]).append(",\"AndroidSiteIdRect\":").append(sites[1])
                    .append(",\"AndroidSiteIdLeaderboard\":").append(sites[2]).append('}');
        }
        return sb.append("]},{\"TotalRecords\":[{\"TotalRecords\":").append(LIFESTYLES.length).append("}]}]}").toString();
    }

    /** A lifestyle item's page for the place (loc_lat, loc_lon, units 0 = F, 1 = C): today's high and chance of rain. */
    String lifestylePage(Map<String, String> params) {
        double lat = number(params, "loc_lat");
        double lon = number(params, "loc_lon");
        ZonedDateTime local = localNow(lon);
        double high = WeatherDataServer.toUnit(WeatherDataServer.dailyMeanF(lat, local.getDayOfYear()) + 9, "1".equals(params.get("units")));
        return "<html><body><h1>" + esc(required(params, "title")) + "</h1><p>High " + Math.round(high) + "&deg;, chance of rain "
                + WeatherDataServer.precipChance(lat, lon, local) + "%</p></body></html>";
    }

    /** A lifestyle item's icon: a solid square, one colour per item. */
    byte[] lifestyleIcon(String path) throws IOException {
        int i = Integer.parseInt(path.replaceAll("[^0-9]", "")) % LIFESTYLES.length;
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor(i / (float) LIFESTYLES.length, 0.6f, 0.8f));
        g.fillRect(0, 0, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /**
     * The alerts of a place (query la, lo, locationid) for the alerts list: those in force there now
     * (WeatherDataServer.alertsAt), each valid for twelve hours from the hour, in the place's time.
     */
    String notifications(Map<String, String> params) {
        double lat = number(params, "la");
        double lon = number(params, "lo");
        List<String[]> found = server.alertsAt(lat, lon);
        ZonedDateTime start = localNow(lon).withMinute(0).withSecond(0).withNano(0);
        java.time.format.DateTimeFormatter iso = java.time.format.DateTimeFormatter.ISO_OFFSET_DATE_TIME;
        String id = params.getOrDefault("locationid", "");
        StringBuilder sb = new StringBuilder("{\"data\":{\"locationId\":\"" + esc(id) + "\",\"notifications\":[");
        for (int i = 0; i < found.size(); i++) {
            sb.append(i == 0 ? "" : ",").append("{\"id\":\"").append(esc(id)).append('-').append(found.get(i)[0].replace(' ', '-'))
                    .append("\",\"title\":\"").append(found.get(i)[0]).append("\",\"description\":\"").append(found.get(i)[1])
                    .append("\",\"startTime\":\"").append(iso.format(start)).append("\",\"endTime\":\"")
                    .append(iso.format(start.plusHours(12))).append("\",\"type\":\"WB\"}");
        }
        return sb.append("]}}").toString();
    }

    /** The map layers for the viewed place: alerts by the US or the worldwide service. */
    String layerList(Map<String, String> params) {
        double lat = number(params, "viewedlocationlatitude");
        double lon = number(params, "viewedlocationlongitude");
        boolean us = inUs(lat, lon);
        String[][] layers = {
                {"Radar.Global", "Radar"}, {"Radar.Future", "Future Radar"}, {"lxflash-radar-consumer-web", "Storm Tracker"},
                {us ? "nws-alerts" : "en-alerts", "Alerts"}, {"lxflash-consumer", "Lightning"},
                {"Contour.Observed.Temperature", "Temperature"}, {"Contour.Observed.DailyRain", "Daily Rain"},
                {"Contour.Observed.Pressure.SeaLevel", "Pressure"}, {"Contour.Observed.Humidity", "Humidity"},
                {"Contour.Observed.WindSpeed", "Wind Speed"}, {"Contour.Observed.DewPoint", "Dew Point"},
                {"GlobalSatellite", "Satellite"}, {"AirQuality", "Air Quality"}, {"Contour.Observed.Pollen.Blur", "Pollen"}};
        StringBuilder sb = new StringBuilder("{\"Code\":200,\"ErrorMessage\":null,\"Result\":{\"DefaultLayer\":\"Radar.Global\",\"Layers\":[");
        int n = 0;
        for (String[] l : layers) {
            if (!us && (l[0].equals("AirQuality") || l[0].startsWith("Contour.Observed.Pollen"))) {
                continue;
            }
            sb.append(n == 0 ? "" : ",").append("{\"LayerId\":\"").append(l[0]).append("\",\"VirtualId\":\"").append(l[0])
                    .append("\",\"Label\":\"").append(l[1]).append("\",\"AdId\":\"\",\"Sponsored\":\"\",\"Order\":").append(n)
                    .append(",\"IconResourceId\":\"").append(l[0].toLowerCase(Locale.US)).append("\",\"RequiresLogin\":false}");
            n++;
        }
        return sb.append("]}}").toString();
    }

    // ---- almanac and observed/typical highs and lows --------------------------------------------

    static final String[] MOON_PHASES = {"New Moon", "Waxing Crescent", "First Quarter", "Waxing Gibbous",
            "Full Moon", "Waning Gibbous", "Last Quarter", "Waning Crescent"};

    /**
     * Sunrise and sunset in epoch milliseconds for the local day of the instant (the sun's centre
     * 0.833 degrees below the horizon), or null when the sun does not rise or set that day.
     */
    static long[] sunriseSunset(double lat, double lon, ZonedDateTime localDay) {
        int n = localDay.getDayOfYear();
        double gamma = 2 * Math.PI / 365 * (n - 1);
        double eqTime = 229.18 * (0.000075 + 0.001868 * Math.cos(gamma) - 0.032077 * Math.sin(gamma)
                - 0.014615 * Math.cos(2 * gamma) - 0.040849 * Math.sin(2 * gamma));
        double decl = 0.006918 - 0.399912 * Math.cos(gamma) + 0.070257 * Math.sin(gamma) - 0.006758 * Math.cos(2 * gamma)
                + 0.000907 * Math.sin(2 * gamma) - 0.002697 * Math.cos(3 * gamma) + 0.00148 * Math.sin(3 * gamma);
        double phi = Math.toRadians(lat);
        double cosHa = (Math.sin(Math.toRadians(-0.833)) - Math.sin(phi) * Math.sin(decl)) / (Math.cos(phi) * Math.cos(decl));
        if (cosHa < -1 || cosHa > 1) {
            return null;
        }
        double ha = Math.toDegrees(Math.acos(cosHa));
        double noonUtcMinutes = 720 - 4 * lon - eqTime;
        long midnightUtc = localDay.toLocalDate().atStartOfDay(ZoneOffset.UTC).toEpochSecond() * 1000;
        return new long[]{midnightUtc + Math.round((noonUtcMinutes - 4 * ha) * 60000),
                midnightUtc + Math.round((noonUtcMinutes + 4 * ha) * 60000)};
    }

    /** Moon phase 0-7 (new moon first) of the instant, from the mean synodic month. */
    static int moonPhase(long epochMillis) {
        double synodic = 29.530588853;
        double days = (epochMillis - 947182440000L) / 86400000.0;
        double age = ((days % synodic) + synodic) % synodic;
        return (int) Math.floor(age / synodic * 8 + 0.5) % 8;
    }

    String almanac(String full) {
        double[] p = WeatherDataServer.location(full);
        ZonedDateTime local = localNow(p[1]);
        long[] sun = sunriseSunset(p[0], p[1], local);
        int phase = moonPhase(System.currentTimeMillis());
        return "{\"c\":200,\"e\":null,\"r\":{" + (sun == null ? "" : "\"sunriseDateTime\":" + sun[0] + ",\"sunsetDateTime\":" + sun[1] + ",")
                + "\"moonPhase\":" + (phase + 1) + ",\"moonPhaseImg\":\"" + MOON_PHASES[phase] + "\"}}";
    }

    /**
     * Observed high and low (Celsius) at a station of this server (its id holds its place) on the
     * local day that starts at startdatetimeutc: the hourly model temperatures, cooler on wet days.
     */
    String historical(Map<String, String> params) {
        String station = required(params, "stationid").replace(' ', '+');
        Matcher m = Pattern.compile("LS([+-][0-9.]+)([+-][0-9.]+)").matcher(station);
        if (!m.matches()) {
            return "{\"HistoricalHighLowObs\":[]}";
        }
        double lat = Double.parseDouble(m.group(1));
        double lon = Double.parseDouble(m.group(2));
        ZonedDateTime day = Instant.ofEpochSecond((long) number(params, "startdatetimeutc"))
                .atZone(ZoneOffset.ofHours(WeatherDataServer.utcOffsetHours(lon))).withHour(0).withMinute(0).withSecond(0);
        double wet = WeatherDataServer.precipChance(lat, lon, day) / 25.0;
        double high = -999;
        double low = 999;
        for (int h = 0; h < 24; h++) {
            double t = WeatherDataServer.temperatureF(lat, day.withHour(h)) - wet;
            high = Math.max(high, t);
            low = Math.min(low, t);
        }
        return "{\"Station\":{\"StationId\":\"" + station + "\",\"ProviderId\":" + params.getOrDefault("providerid", "0")
                + ",\"StationName\":\"Station " + station + "\",\"Latitude\":" + lat + ",\"Longitude\":" + lon
                + "},\"HistoricalHighLowObs\":[{\"TemperatureHighC\":" + WeatherDataServer.toUnit(high, true)
                + ",\"TemperatureLowC\":" + WeatherDataServer.toUnit(low, true) + "}]}";
    }

    /** Typical (climate) high and low in Fahrenheit for each local day from start to end. */
    String typical(Map<String, String> params) {
        double lat = number(params, "latitude");
        double lon = number(params, "longitude");
        long start = (long) number(params, "startdatetimeutc");
        long end = (long) numberOr(params, "enddatetimeutc", start + 86400);
        StringBuilder sb = new StringBuilder("{\"Code\":200,\"ErrorMessage\":null,\"Id\":\"climate\",\"Result\":{\"Site\":{\"SiteId\":\""
                + Math.round(lat * 10) + "_" + Math.round(lon * 10) + "\",\"Latitude\":" + lat + ",\"Longitude\":" + lon + "},\"Data\":[");
        int n = 0;
        for (long t = start; t < end || n == 0; t += 86400) {
            ZonedDateTime day = Instant.ofEpochSecond(t).atZone(ZoneOffset.ofHours(WeatherDataServer.utcOffsetHours(lon)));
            double mean = WeatherDataServer.dailyMeanF(lat, day.getDayOfYear());
            sb.append(n++ == 0 ? "" : ",").append("{\"ClimoAvg_DlyMaxAirTemp_F\":").append(Math.round((mean + 9) * 10) / 10.0)
                    .append(",\"ClimoAvg_DlyMinAirTemp_F\":").append(Math.round((mean - 9) * 10) / 10.0).append('}');
        }
        return sb.append("]}}").toString();
    }

    // ---- precipitation --------------------------------------------------------------------------

    /** Rain in inches on a local day, from the day's chance of precipitation. */
    static double dailyRainInches(double lat, double lon, ZonedDateTime day) {
        int chance = WeatherDataServer.precipChance(lat, lon, day);
        return chance >= 70 ? 0.3 + (chance - 70) / 100.0 : chance >= 40 ? 0.05 : 0.0;
    }

    /** Total since the start of the day, month or year, in inches. */
    String precip(Map<String, String> params) {
        double lat = number(params, "latitude");
        double lon = number(params, "longitude");
        String span = params.getOrDefault("span", "monthly");
        ZonedDateTime today = localNow(lon).withHour(12).withMinute(0).withSecond(0).withNano(0);
        ZonedDateTime from;
        switch (span) {
            case "daily":
                from = today;
                break;
            case "yearly":
                from = today.withDayOfYear(1);
                break;
            case "monthly":
                from = today.withDayOfMonth(1);
                break;
            default:
                throw new IllegalArgumentException("span is daily, monthly or yearly");
        }
        double total = 0;
        for (ZonedDateTime d = from; !d.isAfter(today); d = d.plusDays(1)) {
            total += dailyRainInches(lat, lon, d);
        }
        total = Math.round(total * 100) / 100.0;
        int hrapx = (int) Math.round((lon + 180) * 10);
        int hrapy = (int) Math.round((lat + 90) * 10);
        return "{\"Code\":200,\"ErrorMessage\":null,\"Id\":\"" + span + "\",\"Result\":{\"Id\":\"" + hrapx + "_" + hrapy
                + "\",\"Hrapx\":\"" + hrapx + "\",\"Hrapy\":\"" + hrapy + "\",\"Latitude\":" + lat + ",\"Longitude\":" + lon
                + ",\"Value\":" + total + ",\"Units\":\"in\"}}";
    }

    // ---- cameras --------------------------------------------------------------------------------

    /**
     * Cameras stand on a grid of 0.5 degree cells, one per cell at a point hashed from the cell, so
     * every request near a place finds the same cameras. Returns {lat, lon, miles} for the nearest
     * count within radius miles, nearest first.
     */
    static List<double[]> camerasNear(double lat, double lon, double radiusMiles, int count, int salt) {
        List<double[]> found = new ArrayList<>();
        double cell = 0.5;
        int reach = (int) Math.ceil(radiusMiles / 69.0 / cell) + 1;
        int ci = (int) Math.floor(lat / cell);
        int cj = (int) Math.floor(lon / cell);
        for (int i = ci - reach; i <= ci + reach; i++) {
            for (int j = cj - reach; j <= cj + reach; j++) {
                long h = (i * 73856093L) ^ (j * 19349663L) ^ (salt * 83492791L);
                h = (h ^ (h >>> 13)) * 0x5bd1e995L;
                double fy = Math.floorMod(h, 1000L) / 1000.0;
                double fx = Math.floorMod(h >>> 20, 1000L) / 1000.0;
                double cLat = WeatherDataServer.round((i + fy) * cell, 4);
                double cLon = WeatherDataServer.round((j + fx) * cell, 4);
                if (Math.abs(cLat) > 90 || Math.abs(cLon) > 180) {
                    continue;
                }
                double d = WeatherDataServer.miles(lat, lon, cLat, cLon);
                if (d <= radiusMiles) {
                    found.add(new double[]{cLat, cLon, d});
                }
            }
        }
        found.sort((a, b) -> Double.compare(a[2], b[2]));
        return found.size() > count ? new ArrayList<>(found.subList(0, count)) : found;
    }

    static String cameraId(double[] c) {
        return "CAM" + Math.round(c[0] * 1000) + "_" + Math.round(c[1] * 1000);
    }

    /** Weather cameras near la/lo: ns of them within r miles. */
    String cameras(Map<String, String> params) {
        double lat = number(params, "la");
        double lon = number(params, "lo");
        int count = (int) numberOr(params, "ns", 20);
        double radius = numberOr(params, "r", 500);
        StringBuilder sb = new StringBuilder("{\"Code\":200,\"ErrorMessage\":null,\"Result\":[");
        List<double[]> cams = camerasNear(lat, lon, radius, count, 1);
        for (int i = 0; i < cams.size(); i++) {
            double[] c = cams.get(i);
            String id = cameraId(c);
            long now = System.currentTimeMillis() / 1000 / SLOT_SECONDS * SLOT_SECONDS;
            sb.append(i == 0 ? "" : ",").append("{\"Id\":\"").append(id).append("\",\"Name\":\"Camera ").append(id.substring(3))
                    .append("\",\"City\":\"").append(String.format(Locale.US, "%.1f, %.1f", c[0], c[1]))
                    .append("\",\"State\":\"").append(c[1] < 0 ? "W" : "E")
                    .append("\",\"Distance\":\"").append(String.format(Locale.US, "%.1f", c[2]))
                    .append("\",\"Image\":\"").append(server.baseUrl()).append("/camimg/").append(id).append('/').append(now).append(".png")
                    .append("\",\"Thumbnail\":\"").append(server.baseUrl()).append("/camimg/").append(id).append('/').append(now).append(".png")
                    .append("\"}");
        }
        return sb.append("]}").toString();
    }

    /** The camera's frames of the last hour, oldest first. */
    String cameraImages(Map<String, String> params) {
        String id = params.get("ci");
        if (id == null || !id.startsWith("CAM")) {
            throw new IllegalArgumentException("ci=camera id is required");
        }
        long now = System.currentTimeMillis() / 1000 / SLOT_SECONDS * SLOT_SECONDS;
        StringBuilder sb = new StringBuilder("{\"Code\":200,\"ErrorMessage\":null,\"Result\":{\"Id\":\"" + id + "\",\"Images\":[");
        for (int i = SLOT_COUNT - 1; i >= 0; i--) {
            sb.append(i == SLOT_COUNT - 1 ? "" : ",").append('"').append(server.baseUrl()).append("/camimg/").append(id)
                    .append('/').append(now - i * (long) SLOT_SECONDS).append(".png\"");
        }
        return sb.append("]}}").toString();
    }

    /** Traffic cameras within radiusInMeters of location, at most maxCameras. */
    String trafficCameras(String full, Map<String, String> params) {
        double[] p = WeatherDataServer.location(full);
        double radius = numberOr(params, "radiusinmeters", 160934) / 1609.34;
        int count = (int) numberOr(params, "maxcameras", 25);
        StringBuilder sb = new StringBuilder("{\"c\":200,\"e\":null,\"r\":{\"cs\":[");
        List<double[]> cams = camerasNear(p[0], p[1], radius, count, 2);
        long now = System.currentTimeMillis() / 1000 / SLOT_SECONDS * SLOT_SECONDS;
        for (int i = 0; i < cams.size(); i++) {
            double[] c = cams.get(i);
            String id = "T" + cameraId(c);
            String img = server.baseUrl() + "/camimg/" + id + "/" + now + ".png";
            sb.append(i == 0 ? "" : ",").append("{\"n\":\"Road camera ").append(id.substring(4)).append("\",\"d\":\"")
                    .append(String.format(Locale.US, "%.1f mi", c[2])).append("\",\"lat\":\"").append(c[0]).append("\",\"lon\":\"")
                    .append(c[1]).append("\",\"liu\":\"").append(img).append("\",\"liuc\":\"").append(img).append("\"}");
        }
        return sb.append("]}}").toString();
    }

    /**
     * A camera frame: a small picture in the sky's colour at the camera's local time of the
     * frame (night dark, day blue, grey when it rains).
     */
    byte[] cameraImage(String path) throws IOException {
        Matcher m = Pattern.compile("/camimg/T?CAM(-?[0-9]+)_(-?[0-9]+)/([0-9]+)\\.png").matcher(path);
        if (!m.matches()) {
            throw new IllegalArgumentException("unknown camera image");
        }
        double lat = Long.parseLong(m.group(1)) / 1000.0;
        double lon = Long.parseLong(m.group(2)) / 1000.0;
        ZonedDateTime at = Instant.ofEpochSecond(Long.parseLong(m.group(3)))
                .atZone(ZoneOffset.ofHours(WeatherDataServer.utcOffsetHours(lon)));
        int chance = WeatherDataServer.precipChance(lat, lon, at);
        Color sky = WeatherDataServer.isNight(at) ? new Color(20, 24, 60) : chance >= 40 ? new Color(150, 150, 160) : new Color(90, 160, 230);
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, y < 32 ? sky.getRGB() : new Color(70, 110, 60).getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- stories --------------------------------------------------------------------------------

    /** One story a day for the last recordsLimit days: the outlook for a region that day. */
    String stories(Map<String, String> params) {
        int limit = (int) numberOr(params, "recordslimit", 10);
        String category = params.getOrDefault("category", "featured");
        String[][] regions = {{"Northeast", "42", "-73"}, {"Southeast", "33", "-84"}, {"Midwest", "41", "-88"},
                {"Plains", "38", "-98"}, {"Southwest", "33", "-112"}, {"Northwest", "46", "-122"}};
        ZonedDateTime today = ZonedDateTime.now(ZoneOffset.UTC).withHour(12).withMinute(0).withSecond(0).withNano(0);
        StringBuilder sb = new StringBuilder("{\"Code\":200,\"ErrorMessage\":null,\"Result\":[");
        for (int i = 0; i < limit; i++) {
            ZonedDateTime day = today.minusDays(i);
            String[] r = regions[Math.floorMod(day.getDayOfYear(), regions.length)];
            double lat = Double.parseDouble(r[1]);
            double lon = Double.parseDouble(r[2]);
            double high = WeatherDataServer.dailyMeanF(lat, day.getDayOfYear()) + 9;
            int chance = WeatherDataServer.precipChance(lat, lon, day);
            Object[] sky = WeatherDataServer.sky(chance, high, false);
            String date = WeatherDataServer.LOCAL.format(day);
            String title = String.format(Locale.US, "%s outlook for %s: %s, high near %d", r[0],
                    day.getDayOfWeek().getDisplayName(java.time.format.TextStyle.FULL, Locale.US), sky[1], Math.round(high));
            sb.append(i == 0 ? "" : ",").append("{\"Id\":").append(day.toLocalDate().toEpochDay())
                    .append(",\"Title\":\"").append(title).append("\",\"Text\":\"")
                    .append(String.format(Locale.US, "Across the %s the chance of precipitation is %d percent.", r[0], chance))
                    .append("\",\"ByLine\":\"Local weather desk\",\"ContentTags\":[\"").append(category).append("\"]")
                    .append(",\"CreatedDateTimeUtc\":\"").append(date).append("\",\"ModifiedDateTimeUtc\":\"").append(date)
                    .append("\",\"PublishedDateTimeUtc\":\"").append(date).append("\",\"ImageLink\":\"").append(server.baseUrl())
                    .append("/camimg/").append(cameraId(new double[]{lat, lon})).append('/').append(day.toEpochSecond())
                    .append(".png\",\"ThumbnailImageLink\":\"").append(server.baseUrl()).append("/camimg/")
                    .append(cameraId(new double[]{lat, lon})).append('/').append(day.toEpochSecond()).append(".png\",\"VideoLinks\":[]}");
        }
        return sb.append("]}").toString();
    }

    // ---- pollen and air quality -----------------------------------------------------------------

    /**
     * Pollen index (0-12) from the season and the day's weather: trees in spring, grass in summer,
     * ragweed in autumn, none in winter or where it freezes; rain washes it out.
     */
    String pollen(Map<String, String> params) {
        double lat = number(params, "latitude");
        double lon = number(params, "longitude");
        ZonedDateTime local = localNow(lon);
        int month = local.getMonthValue();
        if (lat < 0) {
            month = (month + 5) % 12 + 1;
        }
        String predominant;
        double base;
        if (month >= 3 && month <= 5) {
            predominant = "Trees";
            base = 9;
        } else if (month >= 6 && month <= 8) {
            predominant = "Grass";
            base = 7;
        } else if (month >= 9 && month <= 10) {
            predominant = "Ragweed";
            base = 6;
        } else {
            predominant = null;
            base = 0;
        }
        double mean = WeatherDataServer.dailyMeanF(lat, local.getDayOfYear());
        int chance = WeatherDataServer.precipChance(lat, lon, local);
        double index = mean < 32 ? 0 : Math.max(0, base * (1 - chance / 150.0));
        index = Math.round(index * 10) / 10.0;
        String level = index < 2.5 ? "low" : index < 4.9 ? "low-medium" : index < 7.3 ? "medium" : index < 9.7 ? "medium-high" : "high";
        return "{\"c\":200,\"e\":null,\"r\":{\"pi\":" + index + ",\"pp\":" + (predominant == null ? "null" : "\"" + predominant + "\"")
                + ",\"tdt\":\"Pollen is " + level + " today" + (chance >= 70 ? "; rain keeps it down." : ".") + "\"}}";
    }

    /** Air quality index from the day's weather: stagnant, hot, dry days are worse. */
    String aqi(String full) {
        double[] p = WeatherDataServer.location(full);
        ZonedDateTime local = localNow(p[1]);
        double high = WeatherDataServer.dailyMeanF(p[0], local.getDayOfYear()) + 9;
        int chance = WeatherDataServer.precipChance(p[0], p[1], local);
        int index = (int) Math.max(0, Math.round(20 + Math.max(0, high - 60) * 1.5 - chance / 4.0));
        return "{\"c\":200,\"e\":null,\"r\":{\"aqi\":{\"i\":" + index + "}}}";
    }

    // ---- map layers -----------------------------------------------------------------------------

    /** The bounds of the layer: radar-like layers cover North America, the rest the world. */
    static double[] bounds(String layerId) {
        String id = layerId.toLowerCase(Locale.US);
        if (id.contains("radar") || id.contains("alerts") || id.contains("stormtracker") || id.contains("lx")) {
            return new double[]{15, 72, -170, -50};
        }
        return new double[]{-85, 85, -180, 180};
    }

    static long latestSlot() {
        return System.currentTimeMillis() / 1000 / SLOT_SECONDS * SLOT_SECONDS;
    }

    String layerDetail(Map<String, String> params) {
        String lid = required(params, "lid");
        double[] b = bounds(lid);
        long latest = latestSlot();
        StringBuilder slots = new StringBuilder();
        for (int i = SLOT_COUNT - 1; i >= 0; i--) {
            slots.append(i == SLOT_COUNT - 1 ? "" : ",").append(latest - i * (long) SLOT_SECONDS);
        }
        String schedule = "{\"IntervalSeconds\":" + SLOT_SECONDS + ",\"Slots\":[" + slots + "]}";
        return "{\"Code\":200,\"ErrorMessage\":null,\"Result\":{\"Layer\":{\"Id\":\"" + lid + "\",\"Bounds\":{\"South\":" + b[0]
                + ",\"North\":" + b[1] + ",\"West\":" + b[2] + ",\"East\":" + b[3] + "}},\"LatestSlot\":" + latest
                + ",\"PreferredSlot\":" + latest + ",\"Timestamp\":" + latest + ",\"Token\":\"" + token(lid, latest)
                + "\",\"AnimationSchedules\":[" + schedule + "," + schedule + "]}}";
    }

    String layerDetailV3(Map<String, String> params) {
        String lid = required(params, "lid");
        long latest = latestSlot();
        StringBuilder slots = new StringBuilder();
        for (int i = SLOT_COUNT - 1; i >= 0; i--) {
            long t = latest - i * (long) SLOT_SECONDS;
            slots.append(i == SLOT_COUNT - 1 ? "" : ",").append("{\"id\":\"").append(t).append("\",\"t\":").append(t).append('}');
        }
        return "{\"c\":200,\"ErrorMessage\":null,\"r\":{\"l\":{\"l\":\"" + label(lid) + "\",\"al\":0.7,\"adid\":\"\",\"vid\":\"" + lid
                + "\",\"ats\":[\"Local data server\"]},\"ds\":{\"id\":\"" + latest + "\",\"t\":" + latest + "},\"can\":true,"
                + "\"an\":{\"i\":" + SLOT_SECONDS + ",\"ld\":500,\"cl\":true,\"ss\":[" + slots + "]},\"ts\":" + latest
                + ",\"tk\":\"" + token(lid, latest) + "\"}}";
    }

    /**
     * A layer tile (Web Mercator x, y, z), 64 pixels a side in 8 by 8 cells, each cell coloured
     * by the layer's value at its centre: precipitation where the chance of it is 40 or more
     * (radar, storm tracker and rain layers), else the temperature on the legend's colours. The token must be
     * the one that the layer's detail handed out for the frame.
     */
    byte[] tile(Map<String, String> params) throws IOException {
        String lid = required(params, "lid");
        long ts = (long) number(params, "ts");
        if (!token(lid, ts).equals(params.get("token"))) {
            throw new IllegalArgumentException("token does not match the layer's frame");
        }
        int x = (int) number(params, "x");
        int y = (int) number(params, "y");
        int z = (int) number(params, "z");
        boolean precip = lid.toLowerCase(Locale.US).matches(".*(radar|rain|stormtracker).*");
        Color[] scale = {new Color(0x2b83ba), new Color(0xabdda4), new Color(0xffffbf), new Color(0xfdae61), new Color(0xd7191c)};
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        ZonedDateTime at = Instant.ofEpochSecond(ts).atZone(ZoneOffset.UTC);
        for (int cy = 0; cy < 8; cy++) {
            for (int cx = 0; cx < 8; cx++) {
                double n = Math.pow(2, z);
                double lon = (x + (cx + 0.5) / 8) / n * 360 - 180;
                double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * (y + (cy + 0.5) / 8) / n))));
                int argb;
                if (precip) {
                    int chance = WeatherDataServer.precipChance(lat, lon, at.withZoneSameInstant(ZoneOffset.ofHours(WeatherDataServer.utcOffsetHours(lon))));
                    argb = chance < 40 ? 0 : scale[Math.min(4, (chance - 40) / 12)].getRGB();
                } else {
                    double t = WeatherDataServer.temperatureF(lat, at.withZoneSameInstant(ZoneOffset.ofHours(WeatherDataServer.utcOffsetHours(lon))));
                    argb = scale[(int) Math.max(0, Math.min(4, Math.round(t / 25)))].getRGB();
                }
                for (int py = 0; py < 8; py++) {
                    for (int px = 0; px < 8; px++) {
                        img.setRGB(cx * 8 + px, cy * 8 + py, argb);
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static String label(String lid) {
        String s = lid.replace('-', ' ');
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    static String token(String lid, long slot) {
        return Integer.toHexString((lid + slot).hashCode());
    }

    /**
     * Legend of a layer: radar-type layers by precipitation type, temperature layers by unit
     * (english and metric stops of the same colours), others by an index.
     */
    String legend(Map<String, String> params) {
        String lid = required(params, "lid");
        String[] colors = {"#2b83ba", "#abdda4", "#ffffbf", "#fdae61", "#d7191c"};
        StringBuilder c = new StringBuilder();
        String id = lid.toLowerCase(Locale.US);
        if (lid.equals("radar") || lid.equals("futureradar") || lid.equals("stormtracker")) {
            String[] types = {"rain", "mix", "snow"};
            for (int t = 0; t < types.length; t++) {
                c.append(t == 0 ? "" : ",").append("{\"precipType\":\"").append(types[t]).append("\",\"colorStops\":[");
                String[] labels = {"Light", "Moderate", "Heavy"};
                for (int i = 0; i < labels.length; i++) {
                    c.append(i == 0 ? "" : ",").append("{\"label\":\"").append(labels[i]).append("\",\"color\":\"")
                            .append(colors[i + t > 4 ? 4 : i + t]).append("\"}");
                }
                c.append("]}");
            }
        } else if (id.contains("rain")) {
            String[] inches = {"0.01", "0.1", "0.5", "1", "2"};
            String[] mm = {"0.25", "2.5", "13", "25", "51"};
            c.append(stops("english", "in", inches, colors)).append(',').append(stops("metric", "mm", mm, colors));
        } else if (id.contains("temp")) {
            int[] fahrenheit = {0, 25, 50, 75, 100};
            c.append(stops("english", "F", fahrenheit, colors)).append(',');
            int[] celsius = new int[fahrenheit.length];
            for (int i = 0; i < celsius.length; i++) {
                celsius[i] = (int) Math.round(WeatherDataServer.toUnit(fahrenheit[i], true));
            }
            c.append(stops("metric", "C", celsius, colors));
        } else {
            int[] index = {0, 1, 2, 3, 4};
            c.append(stops("english", "", index, colors)).append(',').append(stops("metric", "", index, colors));
        }
        return "{\"Code\":200,\"ErrorMessage\":null,\"Result\":{\"val\":{\"layerComponents\":[{\"layerComponentId\":\"" + lid
                + "\",\"legendData\":{\"colors\":[" + c + "]}}]}}}";
    }

    private static String stops(String unitType, String abbreviation, int[] values, String[] colors) {
        String[] labels = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            labels[i] = String.valueOf(values[i]);
        }
        return stops(unitType, abbreviation, labels, colors);
    }

    private static String stops(String unitType, String abbreviation, String[] values, String[] colors) {
        StringBuilder sb = new StringBuilder("{\"unitType\":\"" + unitType + "\",\"unitAbbreviation\":\"" + abbreviation + "\",\"colorStops\":[");
        for (int i = 0; i < values.length; i++) {
            sb.append(i == 0 ? "" : ",").append("{\"label\":\"").append(values[i]).append("\",\"color\":\"").append(colors[i]).append("\"}");
        }
        return sb.append("]}").toString();
    }

    /** The alert types that stand inside the bounds (from the alerts of registered locations). */
    String alertLegend(Map<String, String> params) {
        double south = number(params, "south");
        double north = number(params, "north");
        double west = number(params, "west");
        double east = number(params, "east");
        Map<String, String[]> types = new LinkedHashMap<>();
        Matcher loc = Pattern.compile("\"latitude\":(-?[0-9.]+),\"longitude\":(-?[0-9.]+),\"alerts\":\\[(.*?)\\]\\}").matcher(server.alerts());
        while (loc.find()) {
            double lat = Double.parseDouble(loc.group(1));
            double lon = Double.parseDouble(loc.group(2));
            if (lat < south || lat > north || lon < west || lon > east) {
                continue;
            }
            Matcher t = Pattern.compile("\"alertTypeName\":\"([^\"]+)\"").matcher(loc.group(3));
            while (t.find()) {
                String name = t.group(1);
                String fill = name.startsWith("Heat") ? "#FF7F50" : name.startsWith("Freeze") ? "#483D8B" : "#FFD700";
                types.put(name, new String[]{fill, fill});
            }
        }
        StringBuilder sb = new StringBuilder("{\"Code\":200,\"ErrorMessage\":null,\"Result\":{\"val\":[");
        int n = 0;
        for (Map.Entry<String, String[]> e : types.entrySet()) {
            sb.append(n++ == 0 ? "" : ",").append("{\"Type\":\"").append(e.getKey()).append("\",\"FillColor\":\"")
                    .append(e.getValue()[0]).append("\",\"LineColor\":\"").append(e.getValue()[1]).append("\"}");
        }
        return sb.append("]}}").toString();
    }

    // ---- photos ---------------------------------------------------------------------------------

    String photoTags() {
        StringBuilder sb = new StringBuilder("{\"c\":200,\"t\":[");
        for (int i = 0; i < PHOTO_TAGS.length; i++) {
            sb.append(i == 0 ? "" : ",").append("{\"i\":\"").append(PHOTO_TAGS[i][0]).append("\",\"dn\":\"").append(PHOTO_TAGS[i][1]).append("\"}");
        }
        return sb.append("]}").toString();
    }

    /** Stores an uploaded photo; its location string "latitude,longitude" (if so) places it. */
    synchronized String upload(String body) {
        String data = longField(body, "photoDataBase64");
        if (data == null || data.isEmpty()) {
            throw new IllegalArgumentException("photoDataBase64 is required");
        }
        Photo p = new Photo();
        p.data = Base64.getMimeDecoder().decode(data.replace("\\n", "").replace("\\/", "/"));
        p.id = "P" + (photos.size() + 1);
        p.name = DrivingServer.field(body, "photoName");
        p.comment = DrivingServer.field(body, "photoComments");
        p.tags = DrivingServer.field(body, "photoTags");
        p.userName = DrivingServer.field(body, "userName");
        p.location = DrivingServer.field(body, "photoLocationString");
        p.taken = DrivingServer.field(body, "photoDateTakenString");
        p.submitted = System.currentTimeMillis();
        if (p.location != null) {
            Matcher m = Pattern.compile("(-?[0-9]+\\.?[0-9]*)\\s*,\\s*(-?[0-9]+\\.?[0-9]*)").matcher(p.location);
            if (m.find()) {
                p.lat = Double.parseDouble(m.group(1));
                p.lon = Double.parseDouble(m.group(2));
            }
        }
        photos.add(p);
        return "{\"photoId\":\"" + p.id + "\"}";
    }

    private String photoJson(Photo p) {
        String img = server.baseUrl() + "/photos/img/" + p.id;
        StringBuilder tags = new StringBuilder();
        if (p.tags != null) {
            int n = 0;
            for (String t : p.tags.split(",")) {
                if (!t.trim().isEmpty()) {
                    tags.append(n++ == 0 ? "" : ",").append('"').append(esc(t.trim())).append('"');
                }
            }
        }
        return "{\"pi\":\"" + p.id + "\",\"c\":\"" + esc(p.comment) + "\",\"td\":\"" + esc(p.taken) + "\",\"un\":\"" + esc(p.userName)
                + "\",\"lt\":\"" + esc(p.location) + "\",\"la\":\"" + (Double.isNaN(p.lat) ? "" : p.lat) + "\",\"lo\":\""
                + (Double.isNaN(p.lon) ? "" : p.lon) + "\",\"sdus\":\""
                + WeatherDataServer.LOCAL.format(Instant.ofEpochMilli(p.submitted).atZone(ZoneOffset.UTC))
                + "\",\"f\":{\"Thumbnail\":\"" + img + "\",\"Small\":\"" + img + "\",\"Large\":\"" + img + "\",\"Full\":\"" + img
                + "\"},\"t\":[" + tags + "]}";
    }

    private String page(List<Photo> list, Map<String, String> params) {
        int start = (int) numberOr(params, "start", 0);
        int size = (int) numberOr(params, "size", 20);
        StringBuilder sb = new StringBuilder("{\"tf\":" + list.size() + ",\"p\":[");
        for (int i = start; i < Math.min(list.size(), start + size); i++) {
            sb.append(i == start ? "" : ",").append(photoJson(list.get(i)));
        }
        return sb.append("]}").toString();
    }

    /** Unflagged photos, newest first. */
    synchronized String recent(Map<String, String> params) {
        List<Photo> list = new ArrayList<>();
        for (int i = photos.size() - 1; i >= 0; i--) {
            if (!photos.get(i).flagged) {
                list.add(photos.get(i));
            }
        }
        return page(list, params);
    }

    /** Unflagged photos taken within 50 miles of the location, nearest first. */
    synchronized String local(String full, Map<String, String> params) {
        double[] at = WeatherDataServer.location(full);
        List<Photo> list = new ArrayList<>();
        for (Photo p : photos) {
            if (!p.flagged && !Double.isNaN(p.lat) && WeatherDataServer.miles(at[0], at[1], p.lat, p.lon) <= 50) {
                list.add(p);
            }
        }
        list.sort((a, b) -> Double.compare(WeatherDataServer.miles(at[0], at[1], a.lat, a.lon),
                WeatherDataServer.miles(at[0], at[1], b.lat, b.lon)));
        return page(list, params);
    }

    /** One album per photo tag that has photos, each with its newest numberOfPhotos photos. */
    synchronized String featured(Map<String, String> params) {
        int count = (int) numberOr(params, "numberofphotos", 10);
        StringBuilder sb = new StringBuilder("{\"c\":200,\"e\":null,\"r\":[");
        int n = 0;
        for (String[] tag : PHOTO_TAGS) {
            List<String> items = new ArrayList<>();
            for (int i = photos.size() - 1; i >= 0 && items.size() < count; i--) {
                Photo p = photos.get(i);
                if (!p.flagged && p.tags != null && ("," + p.tags.replace(" ", "") + ",").contains("," + tag[0] + ",")) {
                    items.add(photoJson(p));
                }
            }
            if (!items.isEmpty()) {
                sb.append(n++ == 0 ? "" : ",").append("{\"n\":\"").append(tag[1]).append("\",\"t\":\"").append(tag[0])
                        .append("\",\"p\":{\"tf\":").append(items.size()).append(",\"p\":[").append(String.join(",", items)).append("]}}");
            }
        }
        return sb.append("]}").toString();
    }

    /** Flags a photo: it leaves every album. */
    synchronized String flag(Map<String, String> params) {
        String id = required(params, "photoid");
        for (Photo p : photos) {
            if (p.id.equals(id)) {
                p.flagged = true;
                return "{\"dfpw\":true,\"m\":\"Photo " + id + " flagged: " + esc(params.getOrDefault("flags", "")) + "\"}";
            }
        }
        return "{\"dfpw\":false,\"m\":\"No photo " + esc(id) + "\"}";
    }

    synchronized byte[] photoImage(String path) {
        String id = path.substring("/photos/img/".length());
        for (Photo p : photos) {
            if (p.id.equals(id) && !p.flagged) {
                return p.data;
            }
        }
        throw new IllegalArgumentException("no photo " + id);
    }

    // ---- helpers --------------------------------------------------------------------------------

    private static ZonedDateTime localNow(double lon) {
        return ZonedDateTime.now(ZoneOffset.UTC).withZoneSameInstant(ZoneOffset.ofHours(WeatherDataServer.utcOffsetHours(lon)));
    }

    private static String required(Map<String, String> params, String key) {
        String v = params.get(key);
        if (v == null || v.isEmpty()) {
            throw new IllegalArgumentException(key + " is required");
        }
        return v;
    }

    private static double number(Map<String, String> params, String key) {
        try {
            return Double.parseDouble(required(params, key));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(key + " must be a number");
        }
    }

    private static double numberOr(Map<String, String> params, String key, double def) {
        return params.containsKey(key) ? number(params, key) : def;
    }

    /** A string field of a JSON body read without a regular expression (a photo is long), or null. */
    static String longField(String json, String name) {
        int key = json.indexOf("\"" + name + "\"");
        int open = key < 0 ? -1 : json.indexOf('"', json.indexOf(':', key + name.length() + 2) + 1);
        if (open < 0) {
            return null;
        }
        int end = open + 1;
        while (end < json.length() && json.charAt(end) != '"') {
            end += json.charAt(end) == '\\' ? 2 : 1;
        }
        return json.substring(open + 1, Math.min(end, json.length()));
    }

    // ---- client logging and campaigns ------------------------------------------------------------

    /** Events received by client logging, per app install, in the order they came. */
    final Map<String, List<String>> clientEvents = new LinkedHashMap<>();

    /**
     * A batch of client logging events ({"events":[...],"metadata":{"appInstanceId":...}}): each
     * event object of the array is kept for the install; the answer counts what was taken.
     */
    synchronized String clientLog(String body) {
        String install = DrivingServer.field(body, "appInstanceId");
        int start = body.indexOf("\"events\"");
        start = start < 0 ? -1 : body.indexOf('[', start);
        if (install == null || start < 0) {
            throw new IllegalArgumentException("events and metadata.appInstanceId are required");
        }
        List<String> kept = clientEvents.computeIfAbsent(install, k -> new ArrayList<>());
        int received = 0;
        int depth = 0;
        int from = -1;
        boolean quoted = false;
        for (int i = start + 1; i < body.length(); i++) {
            char c = body.charAt(i);
            if (quoted) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    quoted = false;
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == '{' || c == '[') {
                if (depth++ == 0) {
                    from = i;
                }
            } else if (c == '}' || c == ']') {
                if (depth == 0) {
                    break;
                }
                if (--depth == 0) {
                    kept.add(body.substring(from, i + 1));
                    received++;
                }
            }
        }
        return "{\"c\":200,\"received\":" + received + ",\"stored\":" + kept.size() + "}";
    }

    /** The events received for an install (all installs without one), as {"events":[...]}. */
    synchronized String clientEvents(String install) {
        List<String> all = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : clientEvents.entrySet()) {
            if (install == null || install.equals(e.getKey())) {
                all.addAll(e.getValue());
            }
        }
        return "{\"events\":[" + String.join(",", all) + "]}";
    }

    // ---- places and stations ----------------------------------------------------------------------

    /**
     * The stations around a point, nearest first: the model has one a 0.1 degree cell, at its
     * centre (the station that /obs/now and /v2/live name for the point), with its eight neighbours.
     */
    static String stationsNear(String full) {
        double[] p = WeatherDataServer.location(full);
        double lat0 = Math.round(p[0] * 10) / 10.0;
        double lon0 = Math.round(p[1] * 10) / 10.0;
        List<double[]> cells = new ArrayList<>();
        for (int i = -1; i <= 1; i++) {
            for (int j = -1; j <= 1; j++) {
                double lat = Math.round((lat0 + i / 10.0) * 10) / 10.0;
                double lon = Math.round((lon0 + j / 10.0) * 10) / 10.0;
                cells.add(new double[]{lat, lon, WeatherDataServer.miles(p[0], p[1], lat, lon)});
            }
        }
        cells.sort((a, b) -> Double.compare(a[2], b[2]));
        StringBuilder sb = new StringBuilder("{\"r\":{\"s\":[");
        for (int k = 0; k < cells.size(); k++) {
            double[] c = cells.get(k);
            String id = String.format(Locale.US, "LS%+06.1f%+07.1f", c[0], c[1]);
            sb.append(k == 0 ? "" : ",").append("{\"sn\":\"Station ").append(id).append("\",\"si\":\"").append(id)
                    .append("\",\"pn\":\"Local network\",\"pi\":3,\"d\":").append(String.format(Locale.US, "%.2f", c[2]))
                    .append(",\"la\":").append(c[0]).append(",\"lo\":").append(c[1]).append("}");
        }
        return sb.append("]}}").toString();
    }

    /**
     * The campaigns that run at the place now: the weekend weather campaign from Thursday to Sunday
     * of the place's (solar) local week, one id a week, with the place and the app's launch count
     * as its parameters.
     */
    String campaigns(String full, Map<String, String> params) {
        double[] p = WeatherDataServer.location(full);
        ZonedDateTime local = ZonedDateTime.now(ZoneOffset.UTC).plusSeconds(Math.round(p[1] / 15 * 3600));
        StringBuilder sb = new StringBuilder("{\"Code\":200,\"ErrorMessage\":null,\"Result\":{\"Campaigns\":[");
        int day = local.getDayOfWeek().getValue();
        if (day >= 4) {
            String id = "WEWD-" + local.get(java.time.temporal.IsoFields.WEEK_BASED_YEAR) + "-"
                    + local.get(java.time.temporal.IsoFields.WEEK_OF_WEEK_BASED_YEAR);
            String opens = params.getOrDefault("numberopens", "0");
            sb.append("{\"CampaignId\":\"").append(id).append("\",\"CampaignName\":\"Weekend weather\",")
                    .append("\"CampaignTypeId\":\"Weekend / Weekday\",\"CampaignActionId\":\"show\",\"Parameters\":[")
                    .append("{\"ParameterId\":\"location\",\"Usage\":\"display\",\"Values\":[\"")
                    .append(String.format(Locale.US, "%.2f,%.2f", p[0], p[1])).append("\"]},")
                    .append("{\"ParameterId\":\"numberopens\",\"Usage\":\"count\",\"Values\":[\"").append(esc(opens))
                    .append("\"]}]}");
        }
        return sb.append("]}}").toString();
    }
}
