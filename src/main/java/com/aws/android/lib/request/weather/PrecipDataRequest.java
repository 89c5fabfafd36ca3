/*
 * Fetches a precipitation total for one location over a daily, monthly or yearly span and keeps it
 * in the precip field. checkCache fills precip from the cache when an entry within the cache
 * duration exists, and getData(Command) fills it from a signed HTTP GET whose JSON body is read by
 * the inner PrecipParserImpl. getPrecip, getData() and cacheData read the field back, each
 * checking for null first. A response that is not valid JSON leaves precip unchanged, so any
 * earlier value survives.
 */
package com.aws.android.lib.request.weather;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.precip.Precip;
import com.aws.android.lib.data.precip.PrecipParser;
import com.aws.android.lib.device.ErrorHandler;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.request.data.WeatherRequest;
import com.aws.android.lib.security.UrlUtils;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request class for precipitation data
 */
public class PrecipDataRequest extends WeatherRequest {

    /**
     * Selects the span: 0 daily, 1 monthly, 2 yearly. Any other value picks the monthly URL but is
     * still passed unchanged to the parser.
     */
    private int timeSpanType = 1;
    protected final Location location;
    /**
     * Null until checkCache hits or getData(Command) parses a response.
     */
    private Precip precip;

    public PrecipDataRequest(RequestListener listener, Location loc, int timeSpanType) {
        super(listener, loc);
        this.location = loc;

        // 10 * 60 * 1000 is 600,000, which is ten minutes when counted in milliseconds.
        cacheDuration = 10 * 60 * 1000;
        this.timeSpanType = timeSpanType;
    }

    /**
     * Get the result
     */
    public Precip getPrecip() {
        if (precip != null)
            return (Precip) precip.copy();
        return null;
    }

    @Override
    public void cacheData(Cache cache) {
        // Skips the write when nothing was loaded, so a failed request stores no entry.
        if (precip != null)
            cache.putData(precip, location);
    }

    @Override
    public boolean checkCache(Cache cache) {
        // A fresh Precip for the location serves as the lookup template, and getCacheDuration()
        // bounds the accepted age; on a hit the cached object becomes the result and true is
        // returned.
        Data cached = cache.loadData(new Precip(location), location, getCacheDuration());
        if (cached != null) {
            precip = (Precip) cached;
            return true;
        }
        return false;
    }

    @Override
    public void getData(Command cmd) throws Exception {
        String precipPlaceHolder = null;
        // The span picks which command entry supplies the base URL; for example, 2 reads
        // YearlyPrecip and 7 falls through to MonthlyPrecip.
        switch (timeSpanType) {
            case 0:
                precipPlaceHolder = cmd.get("DailyPrecip");
                break;
            case 1:
                precipPlaceHolder = cmd.get("MonthlyPrecip");
                break;
            case 2:
                precipPlaceHolder = cmd.get("YearlyPrecip");
                break;
            default:
                precipPlaceHolder = cmd.get("MonthlyPrecip");
                break;
        }
        StringBuilder urlBuilder = new StringBuilder(precipPlaceHolder);
        // Parameters are joined with '&', not '?', and units are always english.
        urlBuilder.append("&latitude=").append(location.getCenterLatitudeAsString()).append("&longitude=").append(location.getCenterLongitudeAsString()).append("&units=english");
        URL url = new URL(urlBuilder.toString());
        // Signing happens after every parameter is appended, so the signed URL includes the
        // location and units.
        url = UrlUtils.signUrl("GET", "", url);
        if (LogImpl.getLog().isDebugEnabled())
            LogImpl.getLog().debug(this.getClass().getName() + " - url=" + url);
        //Get String Response
        String jsonString = Http.getAsStringWithHandler(url.toString(), (ErrorHandler) null);
        JSONObject json = null;
        boolean isJsonError = false;
        try {
            // A body that is not a JSON object sets isJsonError instead of throwing, so getData
            // returns normally and precip keeps its previous value.
            json = new JSONObject(jsonString);
        } catch (JSONException e) {
            isJsonError = true;
        }
        if (!isJsonError) {
            PrecipParser parser = new PrecipParserImpl(json, timeSpanType);
            precip = new Precip(parser, location);
        }
    }

    @Override
    public Data[] getData() {
        return precip != null ? new Data[]{precip.copy()} : null;
    }

    /**
     * Inner class that turns the response JSON into the values PrecipParser exposes; everything is
     * read once in the constructor, and the getters only return stored fields.
     */
    public class PrecipParserImpl implements PrecipParser {

        private JSONObject json = null;

        /**
         * Defaults stand when a key is absent: code -1, strings null, coordinates 0. value also
         * starts at 0, so it is 0 when the whole Result object is missing but NaN when Result
         * exists without Value.
         */
        private int code = -1;
        private String errorMessage = null;
        private String id = null;
        private String resultId = null;
        private String hrapx = null;
        private String hrapy = null;
        private double latitude = 0;
        private double longitude = 0;
        private double value = 0;
        private String units = null;
        private int timeSpanType = 1;

        public PrecipParserImpl(JSONObject json, int timeSpanType) {
            this.json = json;
            this.timeSpanType = timeSpanType;

            parseFields();
        }

        //Begin helper methods
        private double readDouble(JSONObject jo, String key, double defaultVal) {
            double retVal = defaultVal;
            if (jo.has(key) && !jo.isNull(key))
                try {
                    retVal = jo.getDouble(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            return retVal;
        }

        private int readInt(JSONObject jo, String key, int defaultVal) {
            int retVal = defaultVal;
            if (jo.has(key) && !jo.isNull(key))
                try {
                    retVal = jo.getInt(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            return retVal;
        }

        private String readString(JSONObject jo, String key, String defaultVal) {
            String retVal = defaultVal;
            if (jo.has(key) && !jo.isNull(key))
                try {
                    retVal = jo.getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            return retVal;
        }

        private JSONObject readJsonObject(JSONObject jo, String key, JSONObject defaultVal) {
            JSONObject retVal = defaultVal;
            if (jo.has(key) && !jo.isNull(key))
                try {
                    retVal = jo.getJSONObject(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            return retVal;
        }
        //End helper methods

        private void parseFields() {
            code = readInt(json, "Code", -1);
            errorMessage = readString(json, "ErrorMessage", null);
            id = readString(json, "Id", null);
            // Code, ErrorMessage and Id sit at the top level beside a nested Result object;
            // without Result, every result field keeps its initial value.
            JSONObject jsonResult = readJsonObject(json, "Result", null);
            if (jsonResult != null) {
                resultId = readString(jsonResult, "Id", null);
                hrapx = readString(jsonResult, "Hrapx", null);
                hrapy = readString(jsonResult, "Hrapy", null);
                latitude = readDouble(jsonResult, "Latitude", 0.0);
                longitude = readDouble(jsonResult, "Longitude", 0.0);
                // NaN marks a missing reading so it cannot be confused with a reported 0.
                value = readDouble(jsonResult, "Value", Double.NaN);
                units = readString(jsonResult, "Units", null);
            }
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getErrorMessage() {
            return errorMessage;
        }

        @Override
        public String getHrapx() {
            return hrapx;
        }

        @Override
        public String getHrapy() {
            return hrapy;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public double getLatitude() {
            return latitude;
        }

        @Override
        public double getLongitude() {
            return longitude;
        }

        @Override
        public String getResultId() {
            return resultId;
        }

        @Override
        public int getTimeSpanType() {
            // May be outside 0 to 2, because the request's fallback to monthly only affects which
            // URL is used.
            return timeSpanType;
        }

        @Override
        public double getValue() {
            return value;
        }

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("Code = " + code + "\n");
            sb.append("ErrorMessage = " + errorMessage + "\n");
            sb.append("id = " + id + "\n");
            sb.append("result id  = " + resultId + "\n");
            sb.append("hrapx = " + hrapx + "\n");
            sb.append("hrapy = " + hrapy + "\n");
            sb.append("latitude = " + latitude + "\n");
            sb.append("longitude = " + longitude + "\n");
            sb.append("value = " + value + "\n");
            sb.append("units = " + units + "\n");
            sb.append("timeSpanType = " + timeSpanType + "\n");
            return sb.toString();
        }

    }
}
