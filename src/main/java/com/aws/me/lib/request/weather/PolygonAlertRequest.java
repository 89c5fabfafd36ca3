/*
 * Fetches weather alert polygons from a URL supplied by the command and parses the JSON reply into
 * PolygonAlerts. Caching is switched off in both directions, so every run goes to the network
 * through getData. parseAlerts turns each entry of the alertList array into a PolygonAlert backed
 * by a DirectPolygonAlertParser, which reads that alert's fields from its JSON object only when
 * asked. The optional HttpListener is passed to the HTTP call unchanged.
 */
package com.aws.me.lib.request.weather;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.Point;
import com.aws.me.lib.data.alert.nws.polygons.PolygonAlert;
import com.aws.me.lib.data.alert.nws.polygons.PolygonAlertParser;
import com.aws.me.lib.data.alert.nws.polygons.PolygonAlerts;
import com.aws.android.lib.device.HttpListener;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.io.Http;
import com.aws.me.lib.request.RequestListener;
import com.aws.me.lib.request.cache.Cache;
import com.aws.me.lib.request.data.WeatherRequest;

import java.util.Vector;

import json.JSONArray;
import json.JSONNumber;
import json.JSONObject;
import json.JSONString;
import json.JSONTokenizer;

public class PolygonAlertRequest extends WeatherRequest{

    /**
     * Holds the result of the last getData run and stays null until one completes.
     */
    private PolygonAlerts alerts;
    private static final String KEY_ALERT_LIST = "alertList";
    private HttpListener listener;


    public PolygonAlertRequest(RequestListener listener, Location loc) {
        this(listener, loc, null);
    }

    public PolygonAlertRequest(RequestListener listener, Location loc, HttpListener httpListener) {
        super(listener,loc);
        this.listener = httpListener;
    }

    public boolean checkCache(Cache csh) {
        // Always reports a miss, so the request is never served from cache.
        return false;
    }

    public void cacheData(Cache csh) {
        //Don't cache this
    }

    public Data[] getData() {
        return new Data[]{alerts};
    }

    public PolygonAlerts getAlerts() {
        return alerts;
    }

    protected void getData(Command cmd) throws Exception {
        // The URL comes only from the command's GetAlertPolygon entry; no built-in fallback is
        // applied here.
        String url = cmd.get("GetAlertPolygon");
        LogImpl.getLog().debug(url);
        String stringData = Http.getAsString(url, listener,null);

        JSONObject jsonData = JSONTokenizer.parseObject(stringData);
        alerts = parseAlerts(jsonData);

    }

    /**
     * Collects alerts in a Vector and then copies them to an array in the same order as alertList,
     * so alert i of the result comes from entry i of the reply.
     */
    private PolygonAlerts parseAlerts(JSONObject jsonData){
        PolygonAlert[] aps;
        Vector alertsVector = new Vector();
        JSONArray jsonArrayOfAlerts = jsonData.getArray(KEY_ALERT_LIST);
        for (int i=0;i<jsonArrayOfAlerts.getSize();i++){
            JSONObject jsonAlertObject = jsonArrayOfAlerts.getObject(i);
            alertsVector.addElement(new PolygonAlert(new DirectPolygonAlertParser(jsonAlertObject)));
        }
        aps = new PolygonAlert[alertsVector.size()];
        for(int i=0;i<aps.length;i++)
            aps[i] = (PolygonAlert) alertsVector.elementAt(i);
        return new PolygonAlerts(aps);
    }

    private  class DirectPolygonAlertParser implements PolygonAlertParser {
        private JSONObject jsonObject;

        private static final String KEY_TIME_EXPIRES = "dateTimeExpires";
        private static final String KEY_TIME_POSTED = "dateTimePosted";
        private static final String KEY_DESCRIPTION = "description";
        private static final String KEY_ID = "id";
        private static final String KEY_MESSAGE = "message";
        private static final String KEY_BLUE = "blue";
        private static final String KEY_GREEN = "green";
        private static final String KEY_RED = "red";
        private static final String KEY_TYPE_ID = "typeId";
        private static final String KEY_TYPE = "__type";
        private static final String KEY_POLYGON = "polygon";
        private static final String KEY_POINTS = "points";
        private static final String KEY_LAT = "lat";
        private static final String KEY_LON = "lon";

        public DirectPolygonAlertParser(JSONObject jsonObject) {
            super();
            this.jsonObject = jsonObject;
        }

        /**
         * A null JSON object makes every scalar getter return its default instead of reading.
         */
        private boolean isValid() {
            return jsonObject != null;
        }

        private String getString(String key) {
            if (isValid()) {
                JSONString jsonString = jsonObject.getString(key);
                return (jsonString != null) ? jsonString.getString() : null;
            }
            return null;
        }

        /**
         * Returns defaultValue when the object is null or the key has no number value; getLong
         * follows the same rule.
         */
        private int getInteger(String key, int defaultValue) {
            if (isValid()) {
                JSONNumber jsonNumber = jsonObject.getNumber(key);
                if (jsonNumber != null) {
                    return jsonNumber.getInt();
                }
            }
            return defaultValue;
        }

        private long getLong(String key, long defaultValue) {
            if (isValid()) {
                JSONNumber jsonNumber = jsonObject.getNumber(key);
                if (jsonNumber != null) {
                    return jsonNumber.getLong();
                }
            }
            return defaultValue;
        }

        /**
         * Times and id default to 0 when absent, as do the colour channels and type id, while the
         * text fields default to null.
         */
        public long getTimeExpires() {
            return getLong(KEY_TIME_EXPIRES,0L);
        }

        public String getType() {
            return getString(KEY_TYPE);
        }

        public long getTimePosted() {
            return getLong(KEY_TIME_POSTED,0L);
        }

        public String getDescription() {
            return getString(KEY_DESCRIPTION);
        }

        public long getId() {
            return getLong(KEY_ID,0L);
        }

        public String getMessage() {
            return getString(KEY_MESSAGE);
        }

        public int getTypeId() {
            return getInteger(KEY_TYPE_ID,0);
        }

        public int getBlue() {
            return getInteger(KEY_BLUE,0);
        }

        public int getGreen() {
            return getInteger(KEY_GREEN,0);
        }

        public int getRed() {
            return getInteger(KEY_RED,0);
        }

        /**
         * Reads the points array nested in the polygon object and builds one Point per entry in
         * array order.
         */
        public Point[] getPoints() {
            JSONArray jsonPolygonPoints = jsonObject.getObject(KEY_POLYGON).getArray(KEY_POINTS);
            Point[] points = new Point[jsonPolygonPoints.getSize()];
            for(int i=0;i<points.length;i++){
                JSONObject tempObject = jsonPolygonPoints.getObject(i);
                // Point takes longitude first and latitude second, so the entry {lat: 35.1, lon:
                // -97.4} becomes Point(-97.4, 35.1).
                points[i] = new Point(tempObject.getNumber(KEY_LON).getDouble(),tempObject.getNumber(KEY_LAT).getDouble());
            }
            return points;
        }
    }
}
