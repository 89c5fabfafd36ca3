/*
 * Fetches pollen data (index, predominant pollen, discussion text) for a location's center and
 * caches it as one Pollen. The constructor rejects a null location and keeps it as targetLocation,
 * which is used both for cache keys and for the query. getData(Command) appends latitude/longitude
 * to the configured base URL, signs it and downloads JSON. It then wraps the JSON in a
 * PulsePollenParser that is handed to the Pollen constructor, whose three methods read the "r"
 * object. Parse failures leave the previous Pollen in place; HTTP errors propagate to the caller.
 * Both getters hand out copies.
 */
package com.aws.android.lib.request.weather;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.pollen.Pollen;
import com.aws.android.lib.data.pollen.PollenParser;
import com.aws.android.lib.device.ErrorHandler;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.CacheManager;
import com.aws.android.lib.request.RequestException;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.request.data.WeatherRequest;
import com.aws.android.lib.security.UrlUtils;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class PollenDataRequest extends WeatherRequest
{
    /**
     * Holds the same Location that was passed to the superclass.
     */
    protected final Location targetLocation;
    private Pollen pollen;

    public PollenDataRequest(RequestListener listener, Location location)
    		throws RequestException
    {
        super(listener, location);

        // The null check can only follow the superclass call, which Java requires to come first.
        if (location == null)
            throw new RequestException(getClass().getName() + " - Location can't be null", this);

        this.targetLocation = location;

        this.cacheDuration = CacheManager.getCacheInterval("PollenPulseRequest");
    }

    public Pollen getPollen()
    {
        // A copy is handed out, so the caller does not receive the held Pollen instance.
        if (pollen != null)
            return (Pollen)pollen.copy();

        return null;
    }

    @Override
    public void cacheData(Cache cache)
    {
        if (pollen == null)
            return;

        // Entries are keyed by targetLocation, the same key checkCache uses.
        cache.putData(pollen, targetLocation);
    }

    @Override
    public boolean checkCache(Cache cache)
    {
        Data cachedData = cache.loadData(new Pollen(targetLocation), targetLocation, getCacheDuration());
        if (cachedData != null)
        {
            pollen = (Pollen)cachedData;
            return true;
        }

        return false;
    }

    @Override
    public void getData(Command command) throws Exception
    {
        String baseUrl = command.get("PollenPulseRequest");

        StringBuilder builder = new StringBuilder(baseUrl);

        // Parameters are appended with a leading '&', so the base URL is expected to already
        // contain a query string. Example: base + "&latitude=40.1&longitude=-75.2".
        builder.append("&latitude=").append(targetLocation.getCenterLatitudeAsString());
        builder.append("&longitude=").append(targetLocation.getCenterLongitudeAsString());

        URL url = UrlUtils.signUrl("GET", "", new URL(builder.toString()));

        if (LogImpl.getLog().isDebug())
            LogImpl.getLog().debug(getClass().getName() + " - url=" + url);

        String urlString = url.toString();

        JSONObject json = null;
        boolean parseFailed = false;
        // The download happens outside the try, so network exceptions propagate out of this
        // method.
        String jsonString = Http.getAsStringWithHandler(urlString, (ErrorHandler) null);
        try
        {
            json = new JSONObject(jsonString);
        } catch (JSONException e) {
            parseFailed = true;
        }

        // A body that is not valid JSON leaves pollen unchanged. Otherwise the new Pollen reads
        // its values through the parser's methods.
        if (!parseFailed)
            pollen = new Pollen(new PulsePollenParser(json), targetLocation);
    }

    @Override
    public Data[] getData()
    {
        if (pollen != null)
        {
            return new Data[] { pollen.copy() };
        }

        // Null when neither the cache nor a fetch produced a value.
        return null;
    }

    public class PulsePollenParser
            implements PollenParser
    {
        private JSONObject json;

        public PulsePollenParser(JSONObject json)
        {
            this.json = json;
        }

        @Override
        public double getPollenLevelAsIndex()
        {
            // -1.0 is returned for every missing or unusable case: no "r", "r" null or not an
            // object, "pi" absent or not numeric. For example, {"r":{"pi":7.3}} gives 7.3, while
            // {"r":null} gives -1.0.
            if (json.has("r"))
            {
                JSONObject response;
                try
                {
                    Object value = this.json.get("r");
                    // get returns the JSONObject.NULL sentinel rather than throwing for a JSON
                    // null, so it is tested explicitly before getJSONObject, which would throw on
                    // it.
                    if (value == JSONObject.NULL)
                    {
                        return -1.0D;
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    return -1.0D;
                }

                try
                {
                    response = this.json.getJSONObject("r");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    return -1.0D;
                }

                if (response != null)
                {
                    if (response.has("pi"))
                    {
                        try
                        {
                            return response.getDouble("pi");
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            return -1.0D;
                        }
                    }
                }
            }

            return -1.0D;
        }

        @Override
        public String getPredominantPollen()
        {
            if (json.has("r"))
            {
                try
                {
                    Object value = this.json.get("r");
                    if (value == JSONObject.NULL)
                    {
                        return null;
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    return null;
                }

                try
                {
                    JSONObject response = this.json.getJSONObject("r");
                    if ((response != null) && (response.has("pp")))
                    {
                        // A JSON null under "pp" comes back from optString as the text "null",
                        // which is mapped, in any letter case, to "--". For example, {"pp":null}
                        // gives "--" and {"pp":"Grass"} gives "Grass". A missing "r" or "pp"
                        // yields null instead.
                        String predominant = response.optString("pp", "--");
                        if ((predominant != null) && (predominant.equalsIgnoreCase("null")))
                        {
                            predominant = "--";
                        }
                        return predominant;
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        public String getTechDiscussion()
        {
            if (json.has("r"))
            {
                try
                {
                    Object value = this.json.get("r");
                    if (value == JSONObject.NULL)
                        return null;
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    return null;
                }

                try
                {
                    JSONObject response = this.json.getJSONObject("r");
                    if ((response != null) && (response.has("tdt")))
                    {
                        return response.getString("tdt");
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            // Null is returned when "r" is missing or null, when it has no "tdt" entry, or when
            // reading it throws.
            return null;
        }
    }
}
