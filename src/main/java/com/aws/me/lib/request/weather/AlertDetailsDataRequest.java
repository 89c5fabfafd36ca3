/*
 * Downloads NWS alert details as JSON for a location and exposes them as NwsAlerts through a
 * parser that maps JSON fields to alert attributes. getData(Command) takes the base URL from the
 * command, adds a ZIP code or, failing that, coordinates and an alert level, then fetches and
 * tokenizes the response and hands the JSON object to DirectNwsAlertsParser. That parser builds
 * one DirectNwsAlertParser per entry in the alert list, each reading its own JSON object when its
 * getters are called. Cache handling matches the line-based alert request: checkCache or a
 * download fills the data field, cacheData stores it and getData() copies it out.
 */
package com.aws.me.lib.request.weather;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.alert.nws.NwsAlert;
import com.aws.me.lib.data.alert.nws.NwsAlertParser;
import com.aws.me.lib.data.alert.nws.NwsAlerts;
import com.aws.me.lib.data.alert.nws.NwsAlertsParser;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.io.Http;
import com.aws.me.lib.request.RequestListener;
import com.aws.me.lib.request.cache.Cache;
import com.aws.me.lib.request.data.WeatherRequest;

import json.JSONArray;
import json.JSONBoolean;
import json.JSONNumber;
import json.JSONObject;
import json.JSONString;
import json.JSONTokenizer;

/**
 * Requests the details of NWS alerts.
 */
public class AlertDetailsDataRequest extends WeatherRequest
{
    private static final String DEFAULT_LEVEL = "Medium";

    private NwsAlerts data;
    private String level;

    /**
     * Creates a new request.
     * 
     * @param rl the request listener to use
     * @param location the location to use
     * @param level the alert level, or null for the default level
     */
    public AlertDetailsDataRequest(RequestListener rl, Location location,
            String level)
    {
        super(rl, location);
        // A null level is replaced with Medium, so the URL never carries al=null.
        if (level != null)
        {
            this.level = level;
        }
        else
        {
            this.level = DEFAULT_LEVEL;
        }
    }

    /**
     * Gets the alert data if available. Returns null otherwise.
     * 
     * @return the alert data
     */
    public NwsAlerts getNwsAlerts()
    {
        return this.data;
    }

    public Data[] getData()
    {
        return new Data[] { this.data.copy() };
    }

    public boolean checkCache(final Cache cache)
    {
        boolean found = false;

        // An empty NwsAlerts for this location is passed to the cache with the location and cache
        // duration; a non-null hit replaces data.
        NwsAlerts alert = new NwsAlerts(this.location);
        Data cached = cache.get(alert, this.location, this.getCacheDuration());

        if (cached != null)
        {
            this.data = (NwsAlerts) cached;
            found = true;
        }

        return found;
    }

    public void cacheData(final Cache cache)
    {
        // Nothing is stored when neither the cache nor a download produced data.
        if (this.data != null)
        {
            cache.put(this.data, this.location);
        }
    }

    protected void getData(Command command) throws Exception
    {
        String url = command
                .get(DirectNwsAlertsParser.COMMAND_KEY_DIRECT_ALERT);
        // Without a URL in the command nothing is fetched, and data keeps its previous value,
        // which is null on a fresh request.
        if (url != null)
        {
            // Starts the query string with im=1, so each later parameter can be added with a
            // leading "&".
            url += "?&im=1";
            // The ZIP code takes priority; coordinates are considered only when the ZIP is null or
            // empty.
            if (this.location.getZipCode() != null
                    && this.location.getZipCode().length() > 0)
            {
                url += ("&zip=" + (this.location.getZipCode()));
            }
            else
            {
                // Coordinates are sent only when both are non-zero, and the level only travels
                // with them. For example lat 40.5, lon -75.2 and the default level add
                // &la=40.5&lo=-75.2&al=Medium. With no ZIP and a zero coordinate the request goes
                // out with im=1 alone.
                if (this.location.getCenterLatitude() != 0
                        && this.location.getCenterLongitude() != 0)
                {
                    url += ("&la=" + this.location.getCenterLatitude());
                    url += ("&lo=" + this.location.getCenterLongitude());
                    url += ("&al=" + this.level);
                }
            }
            // Download and parse errors propagate to the caller through the declared throws
            // Exception, and data is then left unchanged.
            String response = Http.getAsString(url);
            JSONObject jsonAlertObject = JSONTokenizer.parseObject(response);
            this.data = new NwsAlerts(new DirectNwsAlertsParser(jsonAlertObject,
                    this.location), this.location);
        }

    }

    public static class DirectNwsAlertsParser implements NwsAlertsParser
    {
        public static final String COMMAND_KEY_DIRECT_ALERT = "DirectNwsAlertsParser";
        /**
         * {@link JSONBoolean Boolean} - Whether alerts are supported.
         */
        private static final String KEY_ALERT_SUPPORTED = "supportsAlerts";
        /**
         * {@link JSONNumber Number} - The number of alerts contained in the
         * {@link #KEY_ALERT_LIST KEY_ALERT_LIST}.
         */
        private static final String KEY_ALERT_COUNT = "alertCount";
        /**
         * {@link JSONArray Array} - The array of alerts.
         */
        private static final String KEY_ALERT_LIST = "alertList";

        private final JSONObject alertsJsonObj;
        private final Location location;

        public DirectNwsAlertsParser(final JSONObject data,
                final Location location)
        {
            this.alertsJsonObj = data;
            this.location = location;
        }

        /**
         * True whenever the supportsAlerts key holds a JSON boolean, whatever its value;
         * supportsAlerts() then returns that value, and false when the key is missing.
         */
        public boolean supportsAlertsIsValid()
        {
            if (this.alertsJsonObj != null)
            {
                JSONBoolean bool = this.alertsJsonObj
                        .getBoolean(KEY_ALERT_SUPPORTED);
                if (bool != null)
                {
                    return true;
                }
            }
            return false;
        }

        public boolean supportsAlerts()
        {
            if (this.alertsJsonObj != null)
            {
                JSONBoolean bool = this.alertsJsonObj
                        .getBoolean(KEY_ALERT_SUPPORTED);
                if (bool != null)
                {
                    return bool.getValue();
                }
            }
            return false;
        }

        public NwsAlert[] getAlerts()
        {
            NwsAlert[] result = null;
            if (this.alertsJsonObj != null)
            {
                // Get the array of alerts
                final JSONArray alertArray = this.alertsJsonObj
                        .getArray(KEY_ALERT_LIST);

                // A missing or empty alertList yields null, not an empty array.
                if (alertArray != null && alertArray.getSize() > 0)
                {
                    // The size comes from the array itself; the alertCount field is not read.
                    result = new NwsAlert[alertArray.getSize()];
                    for (int i = 0; i < result.length; i++)
                    {
                        // Each alert parser keeps its own element of the array and reads fields
                        // from it only when its getters are called.
                        result[i] = new NwsAlert(new DirectNwsAlertParser(
                                alertArray.getObject(i)), this.location);
                    }
                }
            }

            return result;
        }

        private class DirectNwsAlertParser implements NwsAlertParser
        {
            /**
             * {@link JSONString String} - AlertId
             */
            private static final String KEY_ALERT_ID_NEW = "alertId";
            /**
             * {@link JSONNumber Number} - Also AlertId (Deprecated) (New Name:
             * {@link #KEY_ALERT_ID_NEW KEY_ALERT_ID_NEW})
             */
            private static final String KEY_ALERT_ID = "id";
            /**
             * {@link JSONString String} - An alert description.
             */
            private static final String KEY_ALERT_DESCRIPTION = "description";
            /**
             * {@link JSONNumber Number} - The alert expiration time.
             */
            private static final String KEY_ALERT_EXPIRES_UTC = "dateTimeExpiresUtc";
            /**
             * {@link JSONNumber Number} - The alert type using a unique ID.
             */
            private static final String KEY_ALERT_TYPE = "typeId";
            /**
             * {@link JSONNumber Number} - The alert expiration time (Deprecated
             * name)
             */
            private static final String KEY_ALERT_EXPIRES = KEY_ALERT_EXPIRES_UTC;
            /**
             * {@link JSONNumber Number} - The time it was posted.
             */
            private static final String KEY_ALERT_POSTED = "dateTimePosted";
            /**
             * {@link JSONString String} - An alert message.
             */
            private static final String KEY_ALERT_MESSAGE = "message";
            private final JSONObject alertJsonObj;

            public DirectNwsAlertParser(JSONObject alertJsonObj)
            {
                this.alertJsonObj = alertJsonObj;
            }

            public String getAlertId()
            {
                String id;

                // Prefers the string alertId; only when it is absent does it read the numeric id
                // through getInt, so id 123 gives "123", and neither key present gives null.
                JSONString jsonString = this.alertJsonObj
                        .getString(KEY_ALERT_ID_NEW);
                if (jsonString != null)
                {
                    // Got the new alertId
                    id = jsonString.getString();
                }
                else
                {
                    // get the old "id"
                    JSONNumber number = this.alertJsonObj
                            .getNumber(KEY_ALERT_ID);
                    id = number != null ? String.valueOf(number.getInt()) : null;
                }

                return id;
            }

            /**
             * KEY_ALERT_EXPIRES is the same key as KEY_ALERT_EXPIRES_UTC, so this reads the same
             * field as getAlertTimeoutUtc, returned as decimal text or null when missing.
             */
            public String getAlertTimeout()
            {
                JSONNumber number = this.alertJsonObj
                        .getNumber(KEY_ALERT_EXPIRES);
                return number != null ? String.valueOf(number.getLong()) : null;
            }

            public String getAlertType()
            {
                JSONNumber number = this.alertJsonObj.getNumber(KEY_ALERT_TYPE);
                // The numeric type id is returned as text, for example 7 becomes "7", or null when
                // the key is missing.
                return number != null ? String.valueOf(number.getInt()) : null;
            }

            public String getAlertTitle()
            {
                JSONString string = this.alertJsonObj
                        .getString(KEY_ALERT_DESCRIPTION);
                return string != null ? string.getString() : null;
            }

            public String getAlertMessage()
            {
                JSONString message = this.alertJsonObj
                        .getString(KEY_ALERT_MESSAGE);
                return message != null ? message.getString() : null;
            }

            public String getAlertPosted()
            {
                // The posted time is returned as the decimal text of the stored long, or null when
                // the key is missing.
                JSONNumber number = this.alertJsonObj
                        .getNumber(KEY_ALERT_POSTED);
                return number != null ? String.valueOf(number.getLong()) : null;
            }

            /**
             * State and received time are not read from the JSON; both getters return 0.
             */
            public int getState()
            {
                return 0;
            }

            public long getReceivedTime()
            {
                return 0;
            }

            public long getAlertTimeoutUtc()
            {
                long returnVal;
                JSONNumber number = this.alertJsonObj
                        .getNumber(KEY_ALERT_EXPIRES);
                // A missing expiry is logged and reported as 0 rather than throwing.
                if (number != null)
                {
                    returnVal = number.getLong();
                }
                else
                {
                    LogImpl.getLog().error("Failed to read alert expired time!");
                    returnVal = 0;
                }
                return returnVal;
            }

        }
    }
}
