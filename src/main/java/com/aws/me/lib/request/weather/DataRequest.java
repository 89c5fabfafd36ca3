/*
 * Fetches current observations, a multi-day forecast with optional hourly detail, and weather
 * alerts for one Location from a single HTTP JSON endpoint, with a cache in front of it. Callers
 * pick what they want by OR-ing DATA_ flags into a request mask. checkCache and
 * checkOldOrPartialCache fill the live, forecast and alerts fields from the Cache.
 * getData(Command) then asks the server only for items that are still null, or, for the forecast,
 * that lack needed hourly data. The response's ObsData, ForecastData and AlertData sections are
 * wrapped by nested parser classes that read their JSON nodes on each accessor call. getData()
 * hands results out while tracking which were already posted, and cacheData writes back only what
 * did not come from the cache.
 */
package com.aws.me.lib.request.weather;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.alert.nws.NwsAlerts;
import com.aws.me.lib.data.forecast.Forecast;
import com.aws.me.lib.data.forecast.ForecastParser;
import com.aws.me.lib.data.forecast.ForecastPeriod;
import com.aws.me.lib.data.forecast.ForecastPeriodParser;
import com.aws.me.lib.data.forecast.hourly.HourlyForecast;
import com.aws.me.lib.data.forecast.hourly.HourlyForecastBar;
import com.aws.me.lib.data.forecast.hourly.HourlyForecastParser;
import com.aws.me.lib.data.forecast.hourly.HourlyForecastPeriod;
import com.aws.me.lib.data.forecast.hourly.HourlyForecastPeriodParser;
import com.aws.me.lib.data.live.Live;
import com.aws.me.lib.data.live.LiveParser;
import com.aws.android.lib.data.live.Wind;
import com.aws.android.lib.device.ImageImpl;
import com.aws.android.lib.device.ImageInterface;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.io.Http;
import com.aws.me.lib.manager.loc.LocationManager;
import com.aws.me.lib.manager.prefs.PreferencesManager;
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
 * Holds one location's live, forecast and alert results, plus per-item flags for where each came
 * from and whether it was handed out; location, unitsStandard, unitsWind and isStandard() are not
 * declared here and come from WeatherRequest.
 */
public class DataRequest extends WeatherRequest
{
    /**
     * Each constant is a distinct bit, so several combine with OR into the requests mask; for
     * example DATA_OBSERVATIONS | DATA_FORECAST | DATA_ALERTS is 0x0001 + 0x0004 + 0x0020 =
     * 0x0025.
     */
    public static final int DATA_OBSERVATIONS = 0x0001;
    public static final int DATA_CONDITIONS = 0x0002;
    public static final int DATA_FORECAST = 0x0004;
    public static final int DATA_HOURLY_FORECAST = 0x0008;
    public static final int DATA_RADAR = 0x0010;
    public static final int DATA_ALERTS = 0x0020;
    public static final int DATA_STATION = 0x0040;
    public static final int DATA_LOCATION = 0x0080;

    /**
     * Query key for the language code; getData(Command) adds it only when language is non-null.
     */
    private static final String PARAM_LANGUAGE = "l";

    /**
     * Temperature units go out as units=0 when unitsStandard is true and units=1 otherwise; wind
     * units are written under wun straight from unitsWind.
     */
    private static final String PARAM_UNITS_KEY = "units";
    private static final String PARAM_UNITS_VAL_ENGLISH = "0";
    private static final String PARAM_UNITS_VAL_METRIC = "1";
    private static final String PARAM_WIND_UNITS_KEY = "wun";
    private static final String PARAM_WIND_UNITS_VAL_ENGLISH = "0";
    private static final String PARAM_WIND_UNITS_VAL_METRIC = "1";

    /*
     * Data request params
     */
    private static final String PARAM_CITY_CODE_KEY = "city";
    /**
     * Each wanted section adds its own dt entry, so one URL can carry dt several times, as in
     * dt=o&ic=1&dt=f&ih=0&dt=a&al=Medium&.
     */
    private static final String PARAM_DATA_TYPE_KEY = "dt";
    private static final String PARAM_DATA_TYPE_VAL_OBS = "o";
    private static final String PARAM_DATA_TYPE_VAL_FORECAST = "f";
    private static final String PARAM_DATA_TYPE_VAL_LOCATION = "l";
    private static final String PARAM_DATA_TYPE_VAL_STATION_LIST = "s";
    private static final String PARAM_DATA_TYPE_VAL_HOURLY_FORECAST = "h";
    private static final String PARAM_DATA_TYPE_VAL_ALERT = "a";
    private static final String PARAM_DATA_TYPE_VAL_RADAR = "r";
    /**
     * ic and ih are written as 1 or 0 and only next to their own dt entry: ic after dt=o, ih after
     * dt=f.
     */
    private static final String PARAM_INCLUDE_CONDITIONS_KEY = "ic";
    private static final String PARAM_INCLUDE_CONDITIONS_VAL_YES = "1";
    private static final String PARAM_INCLUDE_CONDITIONS_VAL_NO = "0";
    private static final String PARAM_INCLUDE_HOURLY_KEY = "ih";
    private static final String PARAM_INCLUDE_HOURLY_VAL_YES = "1";
    private static final String PARAM_INCLUDE_HOURLY_VAL_NO = "0";
    private static final String PARAM_LATITUDE_KEY = "la";
    private static final String PARAM_LONGITUDE_KEY = "lo";
    private static final String PARAM_NUMBER_OF_FORECAST_KEY = "nf";
    private static final String PARAM_STATION_ID_KEY = "sid";
    private static final String PARAM_STATION_TYPE_KEY = "ty";
    private static final String PARAM_ZIP_KEY = "zip";

    // alert specific params
    private static final String PARAM_ALERT_LEVEL_KEY = "al";
    /**
     * Used for the al parameter when a constructor gets no alert level or a null one.
     */
    private static final String DEFAULT_ALERT_LEVEL = "Medium";

    /*
     * Places and Stations Search params
     */
    private static final String PARAM_SEARCH_STRING = "ss";

    /**
     * Also the key under which the Command supplies the base URL in getData(Command).
     */
    public static final String KEY = "DataRequest";

    /*
     * JSON parameters
     */
    private static final String JSON_OBJECT_WEATHER = "weather";
    /**
     * Sections inside the weather object of the response; a section that is absent leaves the
     * matching field as it was.
     */
    private static final String JSON_OBJECT_OBS_DATA = "ObsData";
    private static final String JSON_OBJECT_FORECAST_DATA = "ForecastData";
    private static final String JSON_OBJECT_ALERT_DATA = "AlertData";

    /**
     * When false, checkCache, checkOldOrPartialCache and cacheData do nothing, so every wanted
     * item is fetched and nothing is stored.
     */
    private boolean useCache = true;

    /**
     * True when checkCache filled the matching field from fresh cache data; cacheData skips such
     * items so cached data is not stored again, and the int overload of parseResponse clears the
     * flag when a new copy arrives.
     */
    private boolean alertLoadedFromCache = false;
    private boolean forecastLoadedFromCache = false;
    private boolean liveLoadedFromCache = false;

    /**
     * Maximum age in milliseconds that checkCache accepts: 60,000 for live data and alerts,
     * 3,600,000 for the forecast.
     */
    private long liveCacheTime = 1 * 60 * 1000; // 1 min.
    private long alertCacheTime = 1 * 60 * 1000; // 1 min.
    private long forecastCacheTime = 60 * 60 * 1000; // 1
                                                     // hour

    private boolean livePosted = false;
    /**
     * Current observations, fetched or cached; getData(Command) asks for observations only while
     * this is null.
     */
    private Live live = null;
    public long liveTimestamp = 0;

    /**
     * Set by getData() once it returns a non-null forecast, and reset by clearPostedCache when the
     * forecast is dropped.
     */
    private boolean forecastPosted = false;
    private Forecast forecast = null;

    private boolean alertsPosted = false;
    private NwsAlerts alerts = null;

    /**
     * Sent as the l parameter; after setLanguage(null) the parameter is left out of the URL.
     */
    private String language = "en";

    /**
     * Per-item outcome of the latest checkCache, true only for fresh hits; clearPostedCache reads
     * these to decide which items to discard, and checkOldOrPartialCache does not touch them.
     */
    boolean alertResult = false;
    boolean liveResult = false;
    boolean fCastResult = false;

    /**
     * Bit mask of DATA_ flags. It starts at 0, so without an addRequests call getData(Command)
     * finds nothing to ask for and makes no HTTP call.
     */
    private int requests = 0;

    private String alertLevel;

    public DataRequest(RequestListener listener, Location location)
    {
        super(listener, location);
        alertLevel = DEFAULT_ALERT_LEVEL;
    }

    /**
     * A null alertLevel falls back to DEFAULT_ALERT_LEVEL; any other string is sent unchanged as
     * the al value.
     */
    public DataRequest(RequestListener listener, Location location, String alertLevel)
    {
        super(listener, location);

        if (alertLevel != null)
        {
            this.alertLevel = alertLevel;
        }
        else
        {
            this.alertLevel = DEFAULT_ALERT_LEVEL;
        }
    }

    public void setUseCache(boolean useCache)
    {
        this.useCache = useCache;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public Forecast getForecast()
    {
        return forecast;
    }

    public Live getLive()
    {
        return live;
    }

    public NwsAlerts getAlerts()
    {
	return alerts;
    }

    /**
     * Sets the given bits and keeps the others; a mask of 0x0001 after addRequests(0x0004 |
     * 0x0008) becomes 0x000D.
     */
    public void addRequests(int requests)
    {
        this.requests |= requests;
    }

    /**
     * Clears only the given bits; 0x000D after removeRequests(0x0008) becomes 0x0005.
     */
    public void removeRequests(int requests)
    {
        this.requests &= ~requests;
    }

    /**
     * Writes back only results that were fetched or loaded some way other than by checkCache, so
     * items that checkCache took from the cache are not stored again.
     */
    @Override
    public void cacheData(Cache cache)
    {
        if (useCache)
        {
            if (alerts != null && (!alertLoadedFromCache)) cache.put(alerts, location);
            if (live != null && (!liveLoadedFromCache)) cache.put(live, location);
            if (forecast != null && (!forecastLoadedFromCache)) cache.put(forecast, location);
        }
    }
    
    /**
     * Cached alerts are taken only when DATA_ALERTS is set in requests.
     */
    private boolean alertsRequested()
    {
	return (requests & DATA_ALERTS) != 0;
    }

    /**
     * Looks up each item with its own maximum age, passing a newly built empty model of that type
     * for the location. Returns true only when alerts, live and forecast all hit. Because an alert
     * hit needs DATA_ALERTS, a request without alerts never gets true here, even when live and
     * forecast are fresh.
     */
    @Override
    public boolean checkCache(Cache cache)
    {
        boolean result = false;
        // Reset first so results from an earlier call cannot carry into clearPostedCache.
        alertResult = false;
        liveResult = false;
        fCastResult = false;

        if (useCache)
        {
            // Check for cached alerts.
            NwsAlerts tempAlerts = new NwsAlerts(location);
            Data o = cache.get(tempAlerts, location, alertCacheTime);
            if (o != null && alertsRequested())
            {
                alertLoadedFromCache = true;
                alerts = (NwsAlerts) o;
                alertResult = true;
            }

            // Check for cached live data.
            Live templive = new Live(location);
            o = cache.get(templive, location, liveCacheTime);
            // Live data is taken whenever it is present, whatever the request mask says.
            if (o != null)
            {
                liveLoadedFromCache = true;
                live = (Live) o;
                liveResult = true;
            }

            // Check for cached forecast.
            Forecast tempForecast = new Forecast(location);
            o = cache.get(tempForecast, location, forecastCacheTime);
            if (o != null)
            {
                Forecast f = (Forecast) o;
                // When hourly data is wanted, a cached forecast counts only if its first period
                // carries an hourly forecast; otherwise it is not taken and fCastResult stays
                // false, so the forecast is fetched again with hourly detail.
                if ((requests & DATA_HOURLY_FORECAST) != 0)
                {
                    if (f.getForecastPeriods() != null && f.getForecastPeriods().length > 0 && f.getForecastPeriods()[0].getHourlyForecast() != null)
                    {
                        forecastLoadedFromCache = true;
                        forecast = f;
                        fCastResult = true;
                    }
                }
                else
                {
                    forecastLoadedFromCache = true;
                    forecast = f;
                    fCastResult = true;
                }
            }

            if (alertResult && liveResult && fCastResult)
            {
                result = true;
            }
        }

        return result;
    }

    /**
     * Fallback that uses the Cache lookup form with no maximum age and returns true if any single
     * item is found. It fills the fields but sets neither the result flags nor the
     * loaded-from-cache flags, and the same hourly rule as checkCache applies to the forecast.
     */
    @Override
    protected boolean checkOldOrPartialCache(Cache cache)
    {
        boolean result = false;
        boolean old_alertResult = false;
        boolean old_liveResult = false;
        boolean old_fCastResult = false;

        if (useCache)
        {
            // Check for cached alerts.
            NwsAlerts tempAlerts = new NwsAlerts(location);
            Data o = cache.get(tempAlerts, location);
            if (o != null && alertsRequested())
            {
                alerts = (NwsAlerts) o;
                old_alertResult = true;
            }

            // Check for cached live data.
            Live templive = new Live(location);
            o = cache.get(templive, location);
            if (o != null)
            {
                live = (Live) o;
                old_liveResult = true;
            }

            // Check for cached forecast.
            Forecast tempForecast = new Forecast(location);
            o = cache.get(tempForecast, location);
            if (o != null)
            {
                Forecast f = (Forecast) o;
                if ((requests & DATA_HOURLY_FORECAST) != 0)
                {
                    if (f.getForecastPeriods() != null && f.getForecastPeriods().length > 0 && f.getForecastPeriods()[0].getHourlyForecast() != null)
                    {
                        forecast = f;
                        old_fCastResult = true;
                    }
                }
                else
                {
                    forecast = f;
                    old_fCastResult = true;
                }
            }

            // One hit is enough here, unlike checkCache, which needs all three.
            if (old_alertResult || old_liveResult || old_fCastResult)
            {
                result = true;
            }
        }

        return result;
    }

    /**
     * Drops each item the last checkCache did not find fresh and clears its posted flag, so
     * getData(Command) sees a null field and requests it again. An item that only
     * checkOldOrPartialCache loaded is dropped as well, since that method never sets the result
     * flags.
     */
    @Override
    protected void clearPostedCache()
    {
        if (!(liveResult))
        {
            live = null;
            livePosted = false;
        }

        if (!(fCastResult))
        {
            forecast = null;
            forecastPosted = false;
        }

        if (!(alertResult))
        {
            alerts = null;
            alertsPosted = false;
        }
    }

    /**
     * Returns the items not yet posted, in the order live, forecast, alerts, or null once all
     * three are posted. An item is marked posted only when it is non-null, so the array can hold a
     * null slot and that item is offered again on the next call. For example, with live posted and
     * the other two not, the result is {forecast, alerts}.
     */
    @Override
    public Data[] getData()
    {
        Data[] datas = null;

        if (livePosted)
        {
            if (forecastPosted)
            {
                if (alertsPosted)
                {
                    datas = null;
                }
                else
                {
                    // alerts alone remains: if alerts is still null, the array is {null} and
                    // alertsPosted stays false.
                    alertsPosted = alerts != null;
                    datas = new Data[] { alerts };
                }
            }
            else
            {
                if (alertsPosted)
                {
                    forecastPosted = forecast != null;
                    datas = new Data[] { forecast };
                }
                else
                {
                    alertsPosted = alerts != null;
                    forecastPosted = forecast != null;
                    datas = new Data[] { forecast, alerts };
                }
            }
        }
        else
        {
            if (forecastPosted)
            {
                if (alertsPosted)
                {
                    livePosted = live != null;
                    datas = new Data[] { live };
                }
                else
                {
                    alertsPosted = alerts != null;
                    livePosted = live != null;
                    datas = new Data[] { live, alerts };
                }
            }
            else
            {
                if (alertsPosted)
                {
                    forecastPosted = forecast != null;
                    livePosted = live != null;
                    datas = new Data[] { live, forecast };
                }
                else
                {
                    alertsPosted = alerts != null;
                    forecastPosted = forecast != null;
                    livePosted = live != null;
                    // Nothing posted yet: all three go out, and each is marked only if it exists.
                    datas = new Data[] { live, forecast, alerts };
                }
            }
        }

        return datas;
    }

    /**
     * Checks if the request matches current settings in the LocationManager and
     * PreferencesManager.
     * 
     * @return true if request is valid, false if not
     */
    public boolean isDataRequestValidForCurrentUserSettings()
    {
        boolean valid = false;

        LocationManager lm = LocationManager.getManager();
        PreferencesManager pm = PreferencesManager.getManager();

        // Checks run in order and stop at the first failure; a missing location is only logged at
        // debug level, while a wrong location or units mismatch is logged as an error.
        if (location == null)
        {
            LogImpl.getLog().debug("isDataRequestValidForCurrentUserSettings - no location");
        }
        else if (lm.getCurrentLocationId() != location.getId())
        {
            LogImpl.getLog().error("isDataRequestValidForCurrentUserSettings- wrong location - " + lm.getCurrentLocationId() + ", " + location.getId());
        }
        else if (pm.isStandard() != isStandard())
        {
            LogImpl.getLog().error("isDataRequestValidForCurrentUserSettings - wrong units");
        }
        else
        {
            valid = true;
        }

        return valid;
    }

    /**
     * Builds one GET URL covering every requested item that is still missing, fetches it, and
     * parses the JSON into the fields. c=US and the location's center coordinates always come
     * first; station, zip, city and language are added only when non-null. Every part ends with &
     * except the last, so a short URL reads base?c=US&la=..&lo=..&l=en&dt=o&ic=0&units=0&wun=
     * followed by unitsWind. Failures from the HTTP call or JSON parsing are thrown to the caller.
     */
    @Override
    protected void getData(Command command) throws Exception
    {
        // The Command supplies the base URL under KEY, and the query string starts right after it.
        String url = command.get(KEY) + "?c=US&";

        url += PARAM_LATITUDE_KEY + "=" + location.getCenterLatitude() + "&";
        url += PARAM_LONGITUDE_KEY + "=" + location.getCenterLongitude() + "&";

        // The station type goes out only together with a station id.
        if (location.getStationId() != null)
        {
            url += PARAM_STATION_ID_KEY + "=" + location.getStationId() + "&";
            url += PARAM_STATION_TYPE_KEY + "=" + location.getStationType() + "&";
        }

        if (location.getZipCode() != null)
        {
            url += PARAM_ZIP_KEY + "=" + location.getZipCode() + "&";
        }

        if (location.getCityCode() != null)
        {
            url += PARAM_CITY_CODE_KEY + "=" + location.getCityCode() + "&";
        }

        if (language != null)
        {
            url += PARAM_LANGUAGE + "=" + language + "&";
        }

        boolean request = false;

        /*
         * Add request for live data
         */
        if (live == null && ((requests & DATA_OBSERVATIONS) != 0 || (requests & DATA_CONDITIONS) != 0))
        {
            url += PARAM_DATA_TYPE_KEY + "=" + PARAM_DATA_TYPE_VAL_OBS + "&";
            if ((requests & DATA_CONDITIONS) != 0)
            {
                url += PARAM_INCLUDE_CONDITIONS_KEY + "=" + PARAM_INCLUDE_CONDITIONS_VAL_YES + "&";
            }
            else
            {
                url += PARAM_INCLUDE_CONDITIONS_KEY + "=" + PARAM_INCLUDE_CONDITIONS_VAL_NO + "&";
            }
            request = true;
        }

        /*
         * Add request for forecast data
         */
        if ((forecast == null) || (forecast.getForecastPeriods() == null) || (forecast.getForecastPeriods().length == 0)
                || ((forecast.getForecastPeriods()[0].getHourlyForecast() == null) && ((requests & DATA_HOURLY_FORECAST) != 0)))
        {
            // With DATA_FORECAST set, the full forecast is asked for with dt=f and hourly detail
            // is folded in through ih=1; with only DATA_HOURLY_FORECAST set, dt=h asks for hourly
            // data alone. Both hourly cases append the same fixed list of ht entries.
            if ((requests & DATA_FORECAST) != 0)
            {
                url += PARAM_DATA_TYPE_KEY + "=" + PARAM_DATA_TYPE_VAL_FORECAST + "&";
                if ((requests & DATA_HOURLY_FORECAST) != 0)
                {
                    url += PARAM_INCLUDE_HOURLY_KEY + "=" + PARAM_INCLUDE_HOURLY_VAL_YES + "&";
                    // Hourly images and props
                    url += "ht=i&ht=d&ht=t&ht=sc&ht=cp&ht=fl&ht=wd&ht=ws&ht=dp&ht=h&";
                }
                else
                {
                    url += PARAM_INCLUDE_HOURLY_KEY + "=" + PARAM_INCLUDE_HOURLY_VAL_NO + "&";
                }
                request = true;
            }
            else if ((requests & DATA_HOURLY_FORECAST) != 0)
            {
                url += PARAM_DATA_TYPE_KEY + "=" + PARAM_DATA_TYPE_VAL_HOURLY_FORECAST + "&";
                // Hourly images and props
                url += "ht=i&ht=d&ht=t&ht=sc&ht=cp&ht=fl&ht=wd&ht=ws&ht=dp&ht=h&";
                request = true;
            }
        }

        /*
         * Add request for alerts
         */
        if (alerts == null && ((requests & DATA_ALERTS) != 0))
        {
            url += PARAM_DATA_TYPE_KEY + "=" + PARAM_DATA_TYPE_VAL_ALERT + "&";
            url += PARAM_ALERT_LEVEL_KEY + "=" + alertLevel + "&";
            request = true;
        }

        // Units are always appended but do not set request, so they alone never cause an HTTP
        // call.
        url += PARAM_UNITS_KEY + "=" + (unitsStandard ? PARAM_UNITS_VAL_ENGLISH : PARAM_UNITS_VAL_METRIC) + "&";
        url += PARAM_WIND_UNITS_KEY + "=" + unitsWind;

        // No HTTP call is made when every wanted item is already present.
        if (request)
        {

            LogImpl.getLog().debug("Data: url=" + url);

            String responseString = Http.getAsString(url);
            LogImpl.getLog().info("Data: response=" + responseString);
            JSONObject responseObject = JSONTokenizer.parseObject(responseString);
            LogImpl.getLog().debug("Data: object=" + responseObject);

            // The metric temperature flag is the inverse of unitsStandard.
            parseResponse(responseObject, !unitsStandard, unitsWind);
        }
        else
        {
            LogImpl.getLog().debug("Data: No request is needed");
        }
    }

    /**
     * Works like the overload below, but hands a boolean wind flag to the parsers and leaves the
     * loaded-from-cache flags as they are.
     */
    @Deprecated
    private void parseResponse(JSONObject response, boolean metricTemp, boolean metricWind)
    {
        JSONObject weatherObject = response.getObject(JSON_OBJECT_WEATHER);
        if (weatherObject != null)
        {
            JSONObject obsObject = weatherObject.getObject(JSON_OBJECT_OBS_DATA);
            JSONObject forecastObject = weatherObject.getObject(JSON_OBJECT_FORECAST_DATA);
            JSONObject alertObject = weatherObject.getObject(JSON_OBJECT_ALERT_DATA);

            if (obsObject != null)
            {
                live = new Live(new JsonObsParser(obsObject, metricTemp, metricWind), location);
                live.liveTimestamp = System.currentTimeMillis();
                LogImpl.getLog().debug("Live: " + live);
            }

            if (alertObject != null)
            {
                alerts = new NwsAlerts(new AlertDetailsDataRequest.DirectNwsAlertsParser(alertObject, location), location);
                LogImpl.getLog().debug("Alerts: " + alerts);
            }

            if (forecastObject != null)
            {
                forecast = new Forecast(new JsonForecastParser(forecastObject, location, metricTemp, metricWind), location);
                LogImpl.getLog().debug("Forecast: " + forecast);
            }
        }
    }

    /**
     * Replaces only the fields whose section appears in the response; a missing section, or a
     * missing weather object, leaves the earlier or cached value in place. Each replaced item has
     * its loaded-from-cache flag cleared so cacheData will store it.
     */
    private void parseResponse(JSONObject response, boolean metricTemp, int windUnits)
    {
        JSONObject weatherObject = response.getObject(JSON_OBJECT_WEATHER);
        if (weatherObject != null)
        {
            JSONObject obsObject = weatherObject.getObject(JSON_OBJECT_OBS_DATA);
            JSONObject forecastObject = weatherObject.getObject(JSON_OBJECT_FORECAST_DATA);
            JSONObject alertObject = weatherObject.getObject(JSON_OBJECT_ALERT_DATA);

            if (obsObject != null)
            {
                live = new Live(new JsonObsParser(obsObject, metricTemp, windUnits), location);
                // Stamps the new Live with the local clock time at parsing.
                live.liveTimestamp = System.currentTimeMillis();
                liveLoadedFromCache = false;
                LogImpl.getLog().debug("Live: " + live);
            }

            if (alertObject != null)
            {
                alerts = new NwsAlerts(new AlertDetailsDataRequest.DirectNwsAlertsParser(alertObject, location), location);
                alertLoadedFromCache = false;
                LogImpl.getLog().debug("Alerts: " + alerts);
            }

            if (forecastObject != null)
            {
                // The forecast parser keeps the location so the periods and hourly models it
                // builds are tied to it.
                forecast = new Forecast(new JsonForecastParser(forecastObject, location, metricTemp, windUnits), location);
                forecastLoadedFromCache = false;
                LogImpl.getLog().debug("Forecast: " + forecast);
            }
        }
    }

    /**
     * Adapts the ObsData object to LiveParser. Every JSON-backed accessor first checks hasData, so
     * when that key is missing or false each value falls back to its default: null for strings,
     * NaN for doubles, and Integer.MIN_VALUE or Long.MIN_VALUE for whole numbers. Values with no
     * source in the JSON return a fixed 0 or null.
     */
    private static class JsonObsParser implements LiveParser
    {
        private static final String KEY_VALID = "hasData";

        private static final String KEY_TEMP = "temperature";
        private static final String KEY_TEMPERATURE_UNITS = "temperatureUnits";
        private static final String TEMPERATURE_UNITS_STANDARD = "\ufffdF";

        private static final String KEY_HI_TEMP = "temperatureHigh";
        private static final String KEY_LO_TEMP = "temperatureLow";

        private static final String KEY_TEMPERATURE_RATE = "temperatureRate";

        private static final String KEY_FEELS_LIKE = "feelsLike";
        private static final String KEY_FEELS_LIKE_LABEL = "feelsLikeLabel";

        private static final String KEY_DEW_POINT = "dewpoint";

        private static final String KEY_HUMIDITY = "humidity";
        private static final String KEY_HUMIDITY_RATE = "humidityRate";
        private static final String KEY_HUMIDITY_HIGH = "humidityHigh";
        private static final String KEY_HUMIDITY_LOW = "humidityLow";

        private static final String KEY_PRESSURE = "press";
        private static final String KEY_PRESSURE_RATE = "pressRate";
        private static final String KEY_PRESSURE_HIGH = "pressHigh";
        private static final String KEY_PRESSURE_LOW = "pressLow";

        private static final String KEY_RAIN = "rainDaily";
        private static final String KEY_RAIN_RATE = "rainRate";
        private static final String KEY_MONTHLY_RAIN = "rainMonthly";
        private static final String KEY_YEARLY_RAIN = "rainYearly";

        private static final String KEY_WIND_DIRECTION = "windDirection";
        private static final String KEY_AVG_WIND_DIRECTION = "avgWindDirection";
        private static final String KEY_AVG_WIND_SPEED = "avgWindSpeed";
        private static final String KEY_GUST_DIRECTION = "gustDirection";
        private static final String KEY_GUST_SPEED = "gustSpeed";
        private static final String KEY_WIND_HIST = "windHist";
        private static final String KEY_WIND_DEG = "windDeg";
        private static final String KEY_WIND_SPEED = "windSpeed";
        private static final String WIND_UNITS_STANDARD = "mph";

        private static final String KEY_WIND_UNITS = "windUnits";

        private static final String KEY_SUNRISE_TIME = "sunriseDateTime";
        private static final String KEY_SUNSET_TIME = "sunsetDateTime";

        private static final String KEY_CONDITIONS_IMAGE = "icon";
        private static final String KEY_DESCRIPTION = "desc";

        private static final String KEY_DATE_TIME = "dateTime";

        private JSONObject obsObject;

        /**
         * Each constructor sets only one wind field; the boolean one leaves windUnits at 0 and the
         * int one leaves metricWind false.
         */
        private boolean metricTemp;
        @Deprecated
        private boolean metricWind;
        private int windUnits;

        @Deprecated
        public JsonObsParser(JSONObject obsObject, boolean metricTemp, boolean metricWind)
        {
            this.obsObject = obsObject;
            this.metricTemp = metricTemp;
            this.metricWind = metricWind;
        }

        public JsonObsParser(JSONObject obsObject, boolean metricTemp, int windUnits)
        {
            this.obsObject = obsObject;
            this.metricTemp = metricTemp;
            this.windUnits = windUnits;
        }

        /**
         * hasData is read again on every accessor call; a null obsObject or an absent hasData key
         * counts as not valid.
         */
        private boolean isValid()
        {
            boolean valid = false;
            if (obsObject != null)
            {
                JSONBoolean jsonBoolean = obsObject.getBoolean(KEY_VALID);
                if (jsonBoolean != null)
                {
                    valid = jsonBoolean.getValue();
                }
            }
            return valid;
        }

        private String getString(String key)
        {
            if (isValid())
            {
                JSONString jsonString = obsObject.getString(key);
                if (jsonString != null)
                {
                    return jsonString.getString();
                }
            }
            return null;
        }

        /**
         * getInteger, getLong and getDouble all return the caller's default when the data is not
         * valid or the key is absent.
         */
        private int getInteger(String key, int defaultValue)
        {
            if (isValid())
            {
                JSONNumber jsonNumber = obsObject.getNumber(key);
                if (jsonNumber != null)
                {
                    defaultValue = jsonNumber.getInt();
                }
            }
            return defaultValue;
        }

        private long getLong(String key, long defaultValue)
        {
            if (isValid())
            {
                JSONNumber jsonNumber = obsObject.getNumber(key);
                if (jsonNumber != null)
                {
                    defaultValue = jsonNumber.getLong();
                }
            }
            return defaultValue;
        }

        public double getDouble(String key, double defaultValue)
        {
            if (isValid())
            {
                JSONNumber jsonNumber = obsObject.getNumber(key);
                if (jsonNumber != null)
                {
                    defaultValue = jsonNumber.getDouble();
                }
            }
            return defaultValue;
        }

        

        /**
         * Long.MIN_VALUE marks a missing sunrise time; getSunsetTime uses the same marker.
         */
        @Override
        public long getSunriseTime()
        {
            return getLong(KEY_SUNRISE_TIME, Long.MIN_VALUE);
        }

        @Override
        public long getSunsetTime()
        {
            return getLong(KEY_SUNSET_TIME, Long.MIN_VALUE);
        }

        
        // Not supported yet
        @Override
        public double getAuxTemp()
        {
            return 0;
        }

        @Override
        public double getAuxTempRate()
        {
            return 0;
        }

        
        @Override
        public String getAvgWindDirection()
        {
            return getString(KEY_AVG_WIND_DIRECTION);
        }

        @Override
        public String getWindDirection()
        {
            return getString(KEY_WIND_DIRECTION);
        }

        /**
         * NaN marks a missing value for this and every other double accessor in this class.
         */
        @Override
        public double getAvgWindSpeed()
        {
            return getDouble(KEY_AVG_WIND_SPEED, Double.NaN);
        }

        @Override
        public double getBarometer()
        {
            return getDouble(KEY_PRESSURE, Double.NaN);
        }

        @Override
        public double getBarometerRate()
        {
            return getDouble(KEY_PRESSURE_RATE, Double.NaN);
        }

        @Override
        public String getDate()
        {
            return getString(KEY_DATE_TIME);
        }

        @Override
        public double getDewPoint()
        {
            return getDouble(KEY_DEW_POINT, Double.NaN);
        }

        @Override
        public long getGustTime()
        {
            return 0;
        }

        @Override
        public String getGustWindDirection()
        {
            return getString(KEY_GUST_DIRECTION);
        }

        @Override
        public double getGustWindSpeed()
        {
            return getDouble(KEY_GUST_SPEED, Double.NaN);
        }

        @Override
        public double getHighBarometer()
        {
            return getDouble(KEY_PRESSURE_HIGH, Double.NaN);
        }

        @Override
        public double getHighHumidity()
        {
            return getDouble(KEY_HUMIDITY_HIGH, Double.NaN);
        }

        @Override
        public double getHighTemp()
        {
            return getDouble(KEY_HI_TEMP, Double.NaN);
        }

        @Override
        public double getHumidity()
        {
            return getDouble(KEY_HUMIDITY, Double.NaN);
        }

        @Override
        public double getHumidityRate()
        {
            return getDouble(KEY_HUMIDITY_RATE, Double.NaN);
        }

        @Override
        public double getIndoorTemp()
        {
            return 0;
        }

        @Override
        public double getIndoorTempRate()
        {
            return 0;
        }

        @Override
        public String getLight()
        {
            return null;
        }

        @Override
        public double getLightRate()
        {
            return 0;
        }

        @Override
        public double getLowBarometer()
        {
            return getDouble(KEY_PRESSURE_LOW, Double.NaN);
        }

        @Override
        public double getLowHumidity()
        {
            return getDouble(KEY_HUMIDITY_LOW, Double.NaN);
        }

        @Override
        public double getLowTemp()
        {
            return getDouble(KEY_LO_TEMP, Double.NaN);
        }

        @Override
        public double getMaxRainRate()
        {
            return 0;
        }

        @Override
        public double getMonthlyRain()
        {
            return getDouble(KEY_MONTHLY_RAIN, Double.NaN);
        }

        @Override
        public double getRainfallRate()
        {
            return getDouble(KEY_RAIN_RATE, Double.NaN);
        }

        @Override
        public double getRainfallToday()
        {
            return getDouble(KEY_RAIN, Double.NaN);
        }

        @Override
        public double getTemp()
        {
            return getDouble(KEY_TEMP, Double.NaN);
        }

        @Override
        public double getTemperatureRate()
        {
            return getDouble(KEY_TEMPERATURE_RATE, Double.NaN);
        }

        /**
         * Reads dateTime as a number and returns its decimal text, so 12345 gives "12345". -1
         * serves as the missing marker, so a stored -1 also gives null.
         */
        @Override
        public String getTime()
        {
            String result;
            long time = getLong(KEY_DATE_TIME, -1);
            if (time == -1)
            {
                result = null;
            }
            else
            {
                result = String.valueOf(time);
            }
            return result;
        }

        @Override
        public double getWindChill()
        {
            return getDouble(KEY_FEELS_LIKE, Double.NaN);
        }

        @Override
        public String getWindChillLabel()
        {
            return getString(KEY_FEELS_LIKE_LABEL);
        }

        /**
         * Integer.MIN_VALUE marks a missing windDeg.
         */
        @Override
        public int getWindDeg()
        {
            return getInteger(KEY_WIND_DEG, Integer.MIN_VALUE);
        }

        @Override
        public double getWindSpeed()
        {
            return getDouble(KEY_WIND_SPEED, Double.NaN);
        }

        @Override
        public double getYearlyRain()
        {
            return getDouble(KEY_YEARLY_RAIN, Double.NaN);
        }

        @Override
        public boolean isTemperatureDataInMetric()
        {
            return metricTemp;
        }

        /**
         * Filled only by the boolean constructor; with the int constructor this is always false.
         */
        @Deprecated
        @Override
        public boolean isWindDataInMetric()
        {
            return metricWind;
        }

        @Override
        public int getWindUnits()
        {
            return windUnits;
        }

        /**
         * Drops the first four characters of the icon string and parses the rest, so "abcd27"
         * yields 27. An absent icon, a string of fewer than four characters or a non-numeric tail
         * throws inside the try and leaves -1, with the error logged.
         */
        @Override
        public int getConditionsImageId()
        {
            int id = -1;
            try
            {
                String imgString = getString(KEY_CONDITIONS_IMAGE);
                id = Integer.parseInt(imgString.substring(4));
            }
            catch (Exception e)
            {
                LogImpl.getLog().error("Failed to parse conditions image id - " + e.getMessage());
            }
            return id;
        }

        @Override
        public String getConditionsImageString()
        {
            String conditionImageString = null;
            try
            {
                conditionImageString = getString(KEY_CONDITIONS_IMAGE);
            }
            catch (Exception e)
            {
            }
            return conditionImageString;
        }

        /**
         * Loads the image named by the icon string; no load is tried when the icon is absent.
         */
        @Override
        public ImageInterface getConditionsImage()
        {
            ImageInterface result = null;
            String name = getString(KEY_CONDITIONS_IMAGE);
            if (name != null)
            {
                result = ImageImpl.loadImage(name);
            }
            return result;
        }

        /**
         * Turns each windHist entry into a Wind built from windDeg and windSpeed. A missing field
         * or entry throws inside the try and leaves 0 for whatever was not yet read, so an entry
         * with windDeg 90 and no windSpeed becomes Wind(90, 0). Invalid data or an absent or empty
         * array returns null instead of an empty array.
         */
        @Override
        public Wind[] getWindData()
        {
            Wind[] result = null;
            if (isValid())
            {
                JSONArray jsonWindData = obsObject.getArray(KEY_WIND_HIST);
                if (jsonWindData != null)
                {
                    int size = jsonWindData.getSize();
                    if (size > 0)
                    {
                        Wind[] windData = new Wind[size];
                        for (int i = 0; i < size; i++)
                        {
                            JSONObject tempObject = jsonWindData.getObject(i);
                            double windDirection = 0;
                            double windSpeed = 0;
                            try
                            {
                                windDirection = tempObject.getNumber(KEY_WIND_DEG).getDouble();
                                windSpeed = tempObject.getNumber(KEY_WIND_SPEED).getDouble();
                            }
                            catch (Exception e)
                            {
                            }
                            windData[i] = new Wind(windDirection, windSpeed);
                        }
                        result = windData;
                    }
                }
            }
            return result;
        }

        @Override
        public String getDescription()
        {
            return getString(KEY_DESCRIPTION);
        }

        /**
         * Same value as getTemp, read again from temperature.
         */
        public double getTemperature()
        {
            return getDouble(KEY_TEMP, Double.NaN);
        }

        /**
         * Reads feelsLike as a string, while getWindChill reads the same key as a number.
         */
        public String getWindChillOrHeatIndex()
        {
            return getString(KEY_FEELS_LIKE);
        }

        public double getLoTemp()
        {
            return getDouble(KEY_LO_TEMP, Double.NaN);
        }

        public double getHiTemp()
        {
            return getDouble(KEY_HI_TEMP, Double.NaN);
        }

        // Not supported
        public String getRainfall()
        {
            return null;
        }

        // Not supported
        public int getPresureState()
        {
            return 0;
        }

        // Not supported
        public String getPresure()
        {
            return null;
        }

    }

    /**
     * Adapts the ForecastData object to ForecastParser; each forecastList entry gets its own
     * period parser, and the nested non-static parsers use this instance's location for the models
     * they build.
     */
    private static class JsonForecastParser implements ForecastParser
    {
        private static final String KEY_FORECAST_LIST = "forecastList";

        private JSONObject forecastObject;
        private Location location;

        private boolean metricTemp;
        @Deprecated
        private boolean metricWind;
        private int windUnits;

        @Deprecated
        private JsonForecastParser(JSONObject forecastObject, Location location, boolean metricTemp, boolean metricWind)
        {
            this.forecastObject = forecastObject;
            this.location = location;
            this.metricTemp = metricTemp;
            this.metricWind = metricWind;
        }

        private JsonForecastParser(JSONObject forecastObject, Location location, boolean metricTemp, int windUnits)
        {
            this.forecastObject = forecastObject;
            this.location = location;
            this.metricTemp = metricTemp;
            this.windUnits = windUnits;
        }

        /**
         * Builds a new array of periods on each call and returns null rather than an empty array
         * when forecastList is absent or empty. The period parsers always receive the int
         * windUnits, so an instance from the deprecated constructor passes 0.
         */
        @Override
        public ForecastPeriod[] getForecastPeriods()
        {
            ForecastPeriod[] result = null;
            JSONArray forecastPeriodArray = forecastObject.getArray(KEY_FORECAST_LIST);
            if (forecastPeriodArray != null)
            {
                int length = forecastPeriodArray.getSize();
                if (length > 0)
                {
                    result = new ForecastPeriod[length];

                    for (int i = 0; i < length; i++)
                    {
                        JSONObject forecastPeriodObject = forecastPeriodArray.getObject(i);

                        result[i] = new ForecastPeriod(new JsonForecastPeriodParser(forecastPeriodObject, metricTemp, windUnits), location);
                    }
                }
            }
            return result;
        }

        /**
         * Reads one forecastList entry. High and low are returned as strings, hasDay and hasNight
         * default to false when the key is absent, and image ids are parsed from the icon names.
         */
        private class JsonForecastPeriodParser implements ForecastPeriodParser
        {
            private static final String KEY_DAY_DESC = "dayDesc";
            private static final String KEY_DAY_ICON = "dayIcon";
            private static final String KEY_DAY_PRED = "dayPred";
            private static final String KEY_NIGHT_DESC = "nightDesc";
            private static final String KEY_NIGHT_ICON = "nightIcon";
            private static final String KEY_NIGHT_PRED = "nightPred";
            private static final String KEY_HOURLY = "hourly";
            private static final String KEY_TITLE = "title";
            private static final String KEY_DAY_TITLE = "dayTitle";
            private static final String KEY_NIGHT_TITLE = "nightTitle";
            private static final String KEY_HAS_NIGHT = "hasNight";
            private static final String KEY_HAS_DAY = "hasDay";
            private static final String KEY_HI = "high";
            private static final String KEY_LOW = "low";

            private boolean metricTemp;
            @Deprecated
            private boolean metricWind;
            private int windUnits;

            private JSONObject forecastPeriodObject;

            @Deprecated
            public JsonForecastPeriodParser(JSONObject forecastPeriodObject, boolean metricTemp, boolean metricWind)
            {
                this.forecastPeriodObject = forecastPeriodObject;
                this.metricTemp = metricTemp;
                this.metricWind = metricWind;
            }

            public JsonForecastPeriodParser(JSONObject forecastPeriodObject, boolean metricTemp, int windUnits)
            {
                this.forecastPeriodObject = forecastPeriodObject;
                this.metricTemp = metricTemp;
                this.windUnits = windUnits;
            }

            private boolean jsonObjectHasDay()
            {
                JSONBoolean jsonBoolean = forecastPeriodObject.getBoolean(KEY_HAS_DAY);
                return jsonBoolean != null ? jsonBoolean.getValue() : false;
            }

            private boolean jsonObjectHasNight()
            {
                JSONBoolean jsonBoolean = forecastPeriodObject.getBoolean(KEY_HAS_NIGHT);
                return jsonBoolean != null ? jsonBoolean.getValue() : false;
            }

            /**
             * Returns null when the key is absent, and reads directly without any validity check.
             */
            private String getString(JSONObject object, String key)
            {
                JSONString jsonString = object.getString(key);
                return jsonString != null ? jsonString.getString() : null;
            }

            @Override
            public boolean isTemperatureDataInMetric()
            {
                return metricTemp;
            }

            @Deprecated
            @Override
            public boolean isWindDataInMetric()
            {
                return metricWind;
            }

            @Override
            public int getWindUnits()
            {
                return windUnits;
            }

            @Override
            public String getDayDetailedForecast()
            {
                return getString(forecastPeriodObject, KEY_DAY_PRED);
            }

            @Override
            public String getDayForecast()
            {
                return getString(forecastPeriodObject, KEY_DAY_DESC);
            }

            @Override
            public String getHi()
            {
                return getString(forecastPeriodObject, KEY_HI);
            }

            /**
             * Wraps the hourly array in a new HourlyForecast on each call; checkCache and
             * getData(Command) test this for null on the first period to tell whether hourly data
             * is present.
             */
            @Override
            public HourlyForecast getHourlyForecast()
            {
                HourlyForecast result = null;
                JSONArray hourlyArray = forecastPeriodObject.getArray(KEY_HOURLY);
                if (hourlyArray != null)
                {
                    result = new HourlyForecast(new JsonHourlyForecastParser(hourlyArray, metricTemp, windUnits), location);
                }
                return result;
            }

            @Override
            public String getDayImageName()
            {
                return getString(forecastPeriodObject, KEY_DAY_ICON);
            }

            @Override
            public ImageInterface getDayImage()
            {
                ImageInterface result = null;
                String name = getString(forecastPeriodObject, KEY_DAY_ICON);
                if (name != null)
                {
                    result = ImageImpl.loadImage(name);
                }
                return result;
            }

            /**
             * Parses the day icon after its first four characters, so "abcd12" gives 12;
             * Integer.MIN_VALUE means no icon or a failed parse, unlike the -1 used for conditions
             * and hourly icons.
             */
            @Override
            public int getDayImageId()
            {
                int result = Integer.MIN_VALUE;
                String iconName = getString(forecastPeriodObject, KEY_DAY_ICON);
                if (iconName != null)
                {
                    try
                    {
                        result = Integer.parseInt(iconName.substring(4, iconName.length()));
                    }
                    catch (Exception e)
                    {
                        LogImpl.getLog().error("Failed to parse day image id - " + e.getMessage());
                    }
                }
                return result;
            }

            @Override
            public String getDayImageUrl()
            {
                return null;
            }

            @Override
            public String getLow()
            {
                return getString(forecastPeriodObject, KEY_LOW);
            }

            @Override
            public String getTitle()
            {
                return getString(forecastPeriodObject, KEY_TITLE);
            }

            @Override
            public boolean hasDay()
            {
                return jsonObjectHasDay();
            }

            @Override
            public String getDayTitle()
            {
                return getString(forecastPeriodObject, KEY_DAY_TITLE);
            }

            @Override
            public String getNightDetailedForecast()
            {
                return getString(forecastPeriodObject, KEY_NIGHT_PRED);
            }

            @Override
            public String getNightForecast()
            {
                return getString(forecastPeriodObject, KEY_NIGHT_DESC);
            }

            @Override
            public String getNightImageName()
            {
                return getString(forecastPeriodObject, KEY_NIGHT_ICON);
            }

            @Override
            public ImageInterface getNightImage()
            {
                ImageInterface result = null;
                String name = getString(forecastPeriodObject, KEY_NIGHT_ICON);
                if (name != null)
                {
                    result = ImageImpl.loadImage(name);
                }
                return result;
            }

            /**
             * Same parsing and Integer.MIN_VALUE default as getDayImageId, applied to the night
             * icon.
             */
            @Override
            public int getNightImageId()
            {
                int result = Integer.MIN_VALUE;
                String iconName = getString(forecastPeriodObject, KEY_NIGHT_ICON);
                if (iconName != null)
                {
                    try
                    {
                        result = Integer.parseInt(iconName.substring(4, iconName.length()));
                    }
                    catch (Exception e)
                    {
                        LogImpl.getLog().error("Failed to parse night image id - " + e.getMessage());
                    }
                }
                return result;
            }

            @Override
            public String getNightImageUrl()
            {
                return null;
            }

            @Override
            public String getNightTitle()
            {
                return getString(forecastPeriodObject, KEY_NIGHT_TITLE);
            }

            @Override
            public boolean hasNight()
            {
                return jsonObjectHasNight();
            }
        }

        /**
         * Adapts one period's hourly array to HourlyForecastParser; it supplies no bars and no
         * paging, so hasNext and hasPrev are always false.
         */
        private class JsonHourlyForecastParser implements HourlyForecastParser
        {
            private boolean metricTemp;
            @Deprecated
            private boolean metricWind;
            private int windUnits;

            private JSONArray hourlyArray;

            @Deprecated
            public JsonHourlyForecastParser(JSONArray hourlyArray, boolean metricTemp, boolean metricWind)
            {
                this.hourlyArray = hourlyArray;
                this.metricTemp = metricTemp;
                this.metricWind = metricWind;
            }

            public JsonHourlyForecastParser(JSONArray hourlyArray, boolean metricTemp, int windUnits)
            {
                this.hourlyArray = hourlyArray;
                this.metricTemp = metricTemp;
                this.windUnits = windUnits;
            }

            @Override
            public HourlyForecastBar[] getHourlyForecastBars()
            {
                return null;
            }

            /**
             * hourlyArray is non-null here because getHourlyForecast builds this parser only for a
             * present array; an empty array gives null rather than an empty result.
             */
            @Override
            public HourlyForecastPeriod[] getHourlyForecastPeriods()
            {
                HourlyForecastPeriod[] result;
                int length = hourlyArray.getSize();
                if (length > 0)
                {
                    result = new HourlyForecastPeriod[length];

                    for (int i = 0; i < result.length; i++)
                    {
                        result[i] = new HourlyForecastPeriod(new JsonHourlyForecastPeriodParser(hourlyArray.getObject(i), metricTemp, windUnits), location);
                    }
                }
                else
                {
                    result = null;
                }
                return result;
            }

            @Override
            public boolean hasNext()
            {
                return false;
            }

            @Override
            public boolean hasPrev()
            {
                return false;
            }

            /**
             * Reads one hourly entry. Missing whole numbers come back as Integer.MIN_VALUE and a
             * missing time as 0, while chance, humidity and sky cover are read as strings.
             */
            private class JsonHourlyForecastPeriodParser implements HourlyForecastPeriodParser
            {
                private static final String KEY_TEMP = "temperature";
                private static final String KEY_FEELS_LIKE = "feelsLike";
                private static final String KEY_FEELS_LIKE_LABEL = "feelsLikeLabel";
                private static final String KEY_WIND_SPEED = "windSpeed";
                private static final String KEY_WIND_DIRECTION = "windDir";
                private static final String KEY_HUMIDITY = "humidity";
                private static final String KEY_SKY_COVER = "skyCover";
                private static final String KEY_ICON = "icon";
                private static final String KEY_DEW_POINT = "dewPoint";
                private static final String KEY_CHANCE_OF_PRECIP = "chancePrecip";
                private static final String KEY_DESC = "desc";
                private static final String KEY_DATE_TIME = "dateTime";

                private boolean metricTemp;
                @Deprecated
                private boolean metricWind;
                private int windUnits;

                private final JSONObject periodObject;

                @Deprecated
                private JsonHourlyForecastPeriodParser(JSONObject periodObject, boolean metricTemp, boolean metricWind)
                {
                    this.periodObject = periodObject;
                    this.metricTemp = metricTemp;
                    this.metricWind = metricWind;
                }

                private JsonHourlyForecastPeriodParser(JSONObject periodObject, boolean metricTemp, int windUnits)
                {
                    this.periodObject = periodObject;
                    this.metricTemp = metricTemp;
                    this.windUnits = windUnits;
                }

                private String getString(JSONObject object, String key)
                {
                    JSONString jsonString = object.getString(key);
                    return jsonString != null ? jsonString.getString() : null;
                }

                private int getInt(JSONObject object, String key)
                {
                    JSONNumber jsonNumber = object.getNumber(key);
                    return jsonNumber != null ? jsonNumber.getInt() : Integer.MIN_VALUE;
                }

                private long getLong(JSONObject object, String key)
                {
                    JSONNumber jsonNumber = object.getNumber(key);
                    return jsonNumber != null ? jsonNumber.getLong() : 0;
                }

                @Override
                public boolean isTemperatureDataInMetric()
                {
                    return metricTemp;
                }

                @Deprecated
                @Override
                public boolean isWindDataInMetric()
                {
                    return metricWind;
                }

                @Override
                public int getWindUnits()
                {
                    return windUnits;
                }

                @Override
                public String getChance()
                {
                    return getString(periodObject, KEY_CHANCE_OF_PRECIP);
                }

                @Override
                public int getDew()
                {
                    return getInt(periodObject, KEY_DEW_POINT);
                }

                @Override
                public int getFeelsLike()
                {
                    return getInt(periodObject, KEY_FEELS_LIKE);
                }

                @Override
                public String getFeelsLikeLabel()
                {
                    return getString(periodObject, KEY_FEELS_LIKE_LABEL);
                }

                @Override
                public String getHumidity()
                {
                    return getString(periodObject, KEY_HUMIDITY);
                }

                @Override
                public String getIconName()
                {
                    return getString(periodObject, KEY_ICON);
                }

                /**
                 * Same four-character strip as the other icon parsers, so "abcd05" gives 5, with
                 * -1 when the icon is absent or cannot be parsed.
                 */
                @Override
                public int getImageId()
                {
                    int result = -1;
                    String iconName = getString(periodObject, KEY_ICON);
                    if (iconName != null)
                    {
                        try
                        {
                            result = Integer.parseInt(iconName.substring(4, iconName.length()));
                        }
                        catch (Exception e)
                        {
                            LogImpl.getLog().error("Failed to parse image id - " + e.getMessage());
                        }
                    }
                    return result;
                }

                @Override
                public String getSky()
                {
                    return getString(periodObject, KEY_SKY_COVER);
                }

                @Override
                public int getTemp()
                {
                    return getInt(periodObject, KEY_TEMP);
                }

                /**
                 * Returns 0 when dateTime is absent, since getLong uses 0 as its default.
                 */
                @Override
                public long getTime()
                {
                    return getLong(periodObject, KEY_DATE_TIME);
                }

                @Override
                public int getWind()
                {
                    return getInt(periodObject, KEY_WIND_SPEED);
                }

                @Override
                public String getWindDirection()
                {
                    return getString(periodObject, KEY_WIND_DIRECTION);
                }
            }
        }
    }

}
