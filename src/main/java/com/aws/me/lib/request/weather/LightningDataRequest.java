package com.aws.me.lib.request.weather;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.lightning.Flash;
import com.aws.me.lib.data.lightning.FlashParser;
import com.aws.me.lib.data.lightning.Flashes;
import com.aws.android.lib.device.HttpListener;
import com.aws.me.lib.io.Http;
import com.aws.me.lib.request.RequestListener;
import com.aws.me.lib.request.cache.Cache;
import com.aws.me.lib.request.data.WeatherRequest;

import json.JSONArray;
import json.JSONObject;
import json.JSONTokenizer;

import java.util.Locale;

/**
 * Fetches lightning flashes inside a square box around the request location and parses the JSON
 * reply.
 */
public class LightningDataRequest extends WeatherRequest {

    private static final String FLASH_ID = "id";
    private static final String FLASH_LAT = "lat";
    private static final String FLASH_LIST = "flashList";
    private static final String FLASH_LON = "lon";
    private static final String FLASH_POINT = "point";
    private static final String FLASH_TIME = "dateTime";
    private static final String LIGHTNING_IOC_FLASH_URL = "GetLightningFlash";
    private static final String TLLA = "?tlla=";
    private static final String TLLO = "&tllo=";
    private static final String BRLA = "&brla=";
    private static final String BRLO = "&brlo=";

    private Flashes flashes;
    private HttpListener listener;
    /**
     * Stored with getter and setter but not used when the URL is built.
     */
    private int timeSpan = 5;

    public LightningDataRequest(final RequestListener requestListener, final Location location) {
        this(requestListener, location, null);
    }

    public LightningDataRequest(final RequestListener requestListener, final Location location, final HttpListener httpListener) {
        super(requestListener, location);
        listener = httpListener;
    }

    public int getTimeSpan() {
        return timeSpan;
    }

    public void setTimeSpan(int timeSpan) {
        this.timeSpan = timeSpan;
    }

    @Override
    public void cacheData(final Cache cache) {
    }

    @Override
    public boolean checkCache(final Cache cache) {
        return false;
    }

    @Override
    public Data[] getData() {
        return new Data[]{flashes};
    }

    public Flashes getFlashes() {
        return flashes;
    }

    @Override
    protected void getData(final Command command) throws Exception {

        String url = command.get(LIGHTNING_IOC_FLASH_URL);

        // With no location nothing is fetched and flashes stays null.
        if (location != null) {
            // The box corner lies on the diagonal, so the distance is scaled by about sqrt(2); 50
            // miles gives about 70.7 miles, placing each side roughly 50 miles from the center.
            final double distanceMiles = 50D;
            double topLat = 0;
            double topLon = 0;
            double bottomLat = 0;
            double bottomLon = 0;

            // Course 315 is north-west, giving the top-left corner; 135 is south-east, giving the
            // bottom-right.
            final double[] top = endOfCourse(location.getCenterLatitude(), location.getCenterLongitude(), 315D, (distanceMiles * 1.414));
            final double[] bottom = endOfCourse(location.getCenterLatitude(), location.getCenterLongitude(), 135D, (distanceMiles * 1.414));

            topLat = top[0];
            topLon = top[1];
            bottomLat = bottom[0];
            bottomLon = bottom[1];
            
            // Two decimal places, written with a point as decimal mark whatever the device's locale.
            url += TLLA + String.format(Locale.US, "%.2f", topLat) + TLLO + String.format(Locale.US, "%.2f", topLon) + BRLA + String.format(Locale.US, "%.2f", bottomLat) + BRLO + String.format(Locale.US, "%.2f", bottomLon);

            final String httpData = Http.getAsString(url, listener, null);

            final JSONObject jobject = JSONTokenizer.parseObject(httpData);

            flashes = parseFlashes(jobject);
        }
    }

    private Flashes parseFlashes(final JSONObject jobject) {
        // The reply must contain a "flashList" array; an empty array yields a Flashes holding zero
        // flashes.
        final JSONArray fArray = jobject.getArray(FLASH_LIST);

        final Flash[] flashArray = new Flash[fArray.getSize()];

        for (int i = 0; i < flashArray.length; i++) {
            final JSONObject jo = fArray.getObject(i);

            flashArray[i] = parseFlash(jo);
        }

        return new Flashes(flashArray);
    }

    /**
     * Computes the end of course given the following parameters.
     *
     * @param lat the starting latitude in degrees
     * @param lon the starting longitude in degrees
     * @param tc the course in degrees
     * @param d distance from starting point in miles
     * @return the end point as {latitude, longitude} in degrees
     */
    public static double[] endOfCourse(final double lat, final double lon, final double tc, final double d) {
        // Uses the great-circle formula for a point at a given distance and course. For lat 0, lon
        // 0, course 90, 69.05 miles the result is about {0, 1}.
        final double lat_Radians = deg2rad(lat);
        final double lon_Radians = deg2rad(lon);
        final double dist_Radians = miles2rad(d);
        final double tc_Radians = deg2rad(tc);
        final double f_lat = Math.asin(Math.sin(lat_Radians) * Math.cos(dist_Radians) + Math.cos(lat_Radians) * Math.sin(dist_Radians) * Math.cos(tc_Radians));
        // Longitude is not wrapped, so results can fall outside -180..180 near the date line.
        final double f_lon = lon_Radians + Math.atan2(Math.sin(tc_Radians) * Math.sin(dist_Radians) * Math.cos(lat_Radians), Math.cos(dist_Radians) - Math.sin(lat_Radians) * Math.sin(f_lat));
        final double endLat = rad2deg(f_lat);
        final double endLon = rad2deg(f_lon);
        final double[] endPt = {endLat, endLon};
        return endPt;

    }

    /**
     * Converts from degrees to radians.
     *
     * @param degrees the degrees to convert to radians
     * @return the radians of the given degrees
     */
    public static double deg2rad(final double degrees) {
        return (Math.PI * degrees / 180.0D);
    }

    /**
     * Converts from radians to degrees.
     *
     * @param radians the radians to convert into degrees
     * @return the degrees of the given radians
     */
    public static double rad2deg(final double radians) {
        return (180.0D * radians / Math.PI);
    }

    /**
     * Converts from miles to radians.
     *
     * @param miles the miles to convert to radians
     * @return the radians of the given miles
     */
    public static double miles2rad(final double miles) {
        // 180 degrees times roughly 69.05 miles per degree
        return (Math.PI * miles / 12428.423999999999D);
    }

    private Flash parseFlash(final JSONObject jobject) {
        return new Flash(new FlashParserImpl(jobject));
    }

    private class FlashParserImpl implements FlashParser {

        private JSONObject flash;

        public FlashParserImpl(final JSONObject jobject) {
            flash = jobject;
        }

        /**
         * Values are read when the getter runs; a missing key fails at that point, not when the
         * parser is built.
         */
        public long getFlashId() {
            return flash.getNumber(FLASH_ID).getLong();
        }

        public double getFlashLat() {
            return flash.getObject(FLASH_POINT).getNumber(FLASH_LAT).getDouble();
        }

        public double getFlashLon() {
            return flash.getObject(FLASH_POINT).getNumber(FLASH_LON).getDouble();
        }

        /**
         * Read as a long number from "dateTime"; the unit is whatever the service sends.
         */
        public long getFlashTime() {
            return flash.getNumber(FLASH_TIME).getLong();
        }
    }
}
