/*
 * Fetches alerts for a location's ZIP code from a URL supplied by a command and turns the
 * line-based text response into an NwsAlerts object. getData(Command) reads the URL under the
 * parser's command key, appends the ZIP code, downloads the response as an array of lines and
 * wraps them in the inner parser, which NwsAlerts consults for the alert list. checkCache can fill
 * the same data field from the cache instead, and cacheData stores it back. getData() copies that
 * field out, so one of those two paths has to set it first.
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

/**
 * This class requests alert data using the URL from the ISAPI alert command.
 */
public class AlertDataRequest extends WeatherRequest
{
    private NwsAlerts data;

    /**
     * Creates a new request.
     * 
     * @param rl the request listener to use
     * @param location the location to use
     */
    public AlertDataRequest(RequestListener rl, Location location)
    {
        super(rl, location);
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
        String url = command.get(IsapiNwsAlertsParser.COMMAND_KEY_ISAPI_ALERT);

        // The ZIP code is appended with "&", so the command URL must already carry a query string.
        String[] response = Http
                .getAsStringArray(url + "&ZipCode=" + this.location.getZipCode());

        this.data = new NwsAlerts(new IsapiNwsAlertsParser(response),
                this.location);
    }

    public class IsapiNwsAlertsParser implements NwsAlertsParser
    {
        public static final String COMMAND_KEY_ISAPI_ALERT = "IsapiNwsAlertsParser";

        /**
         * Zero-based index of the alert-count line; the alert triples start right after it at
         * index 3.
         */
        private static final int INDEX_COUNT = 2;

        // Line 2 holds the number of alerts; from line 3 on, each alert
        // takes three lines: id, type and timeout.

        private final String[] data;

        private IsapiNwsAlertsParser(final String[] data)
        {
            this.data = data;
        }

        public boolean supportsAlertsIsValid()
        {
            return true;
        }

        public boolean supportsAlerts()
        {
            return true;
        }

        public NwsAlert[] getAlerts()
        {
            NwsAlert[] result = null;

            // A null response, fewer than three lines or a count of exactly "0" all leave result
            // null.
            if (this.data != null && INDEX_COUNT < this.data.length)
            {
                String stringCount = this.data[INDEX_COUNT];
                if (!"0".equals(stringCount))
                {
                    try
                    {
                        // Set the alerts count, limited to the alerts present
                        int alertCount = Integer.parseInt(stringCount);
                        // Caps the array at the number of complete triples present: for example 10
                        // lines give (10 - 3) / 3 = 2, so a count of 5 yields an array of 2.
                        int available = (this.data.length - 3) / 3;
                        result = new NwsAlert[Math.min(alertCount, available)];
                    }
                    catch (Exception e)
                    {
                        // Non-numeric counts land here, and so do negative ones, because new
                        // NwsAlert[-1] throws NegativeArraySizeException; both return null.
                        LogImpl.getLog().error(
                                "AlertDataRequest - unable to parse alert response - "
                                        + e.getMessage());
                        return null;
                    }

                    // Now process each alert...
                    int count = 0;
                    int i = 3;
                    // Walks triples from index 3; the i + 2 check leaves a trailing partial triple
                    // unread, and count stops at the capped length. With 10 lines, the triples at
                    // 3 and 6 are read and the loop ends with count 2.
                    while (i < this.data.length && i + 2 < this.data.length && count < result.length)
                    {
                        String alertId = this.data[i];
                        String alertType = this.data[i + 1];
                        String alertTimeout = this.data[i + 2];

                        // Each alert gets the enclosing request's location.
                        result[count] = new NwsAlert(new IsapiNwsAlertParser(
                                alertId, alertType, alertTimeout),
                                AlertDataRequest.this.location);

                        count++;
                        i += 3;
                    }
                }
            }

            return result;
        }

        private class IsapiNwsAlertParser implements NwsAlertParser
        {
            private final String alertId, alertType, alertTimeout;

            private IsapiNwsAlertParser(String alertId, String alertType,
                    String alertTimeout)
            {
                this.alertId = alertId;
                this.alertType = alertType;
                this.alertTimeout = alertTimeout;
            }

            public String getAlertId()
            {
                return this.alertId;
            }

            public String getAlertTimeout()
            {
                return this.alertTimeout;
            }

            public String getAlertType()
            {
                return this.alertType;
            }

            /**
             * Only id, type and timeout come from the text response; the remaining getters return
             * null or 0.
             */
            public String getAlertTitle()
            {
                return null;
            }

            public String getAlertMessage()
            {
                return null;
            }

            public String getAlertPosted()
            {
                return null;
            }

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
                return 0;
            }
        }
    }

}
