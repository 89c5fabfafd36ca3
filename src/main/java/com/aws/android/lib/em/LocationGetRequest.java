/*
 * Fetches the user's saved locations from a remote endpoint and decodes them into nested
 * Gson-mapped classes keyed by short JSON field names. getData builds the URL from a configured
 * command entry plus the app instance id, signs it, and issues a GET. It attaches the stored
 * access token when one exists. The decoded array is kept in locations, which callers read through
 * getLocations after the request has run. Caching is off: checkCache reports a miss and cacheData
 * stores nothing.
 */
package com.aws.android.lib.em;

import android.content.Context;

import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.request.cache.CacheRequest;
import com.aws.android.lib.security.UrlUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.net.URL;
import java.util.HashMap;

public class LocationGetRequest extends CacheRequest {

    public Context context;

    /**
     * Top-level reply envelope: r holds the location array, while c and e carry a code and error
     * text that getData does not inspect.
     */
    public class Response {
        @SerializedName("r")
        public EMLocationInfo[] results;
        @SerializedName("c")
        public String code;
        @SerializedName("e")
        public String error;
    }

    public class EMLocationInfo {
        @SerializedName("id")
        public String id;
        @SerializedName("nm")
        public String name;
        @SerializedName("c")
        public Coordinates coordinates;
        @SerializedName("st")
        public StationInfo station;
        @SerializedName("ad")
        public LocationAddress address;
        @SerializedName("no")
        public LocationNotificationOptions notificationOptions;
    }

    public class Coordinates {
        @SerializedName("lat")
        public String latitude;
        @SerializedName("lon")
        public String longitude;
    }

    public class StationInfo {
        @SerializedName("id")
        public String id;
        @SerializedName("nm")
        public String name;
        @SerializedName("pid")
        public int providerId;
        @SerializedName("c")
        public Coordinates coordinates;
    }

    public class LocationAddress {
        @SerializedName("ct")
        public String city;
        @SerializedName("st")
        public String state;
        @SerializedName("c")
        public String country;
        @SerializedName("zip")
        public String zip;
        @SerializedName("dma")
        public String dma;
    }

    public class LocationNotificationOptions {
        @SerializedName("ine")
        public boolean notificationEnabled;
        /**
         * Custom notification settings as string pairs; Gson leaves this null when the cn object
         * is absent from the reply.
         */
        @SerializedName("cn")
        public HashMap<String, String> customNotifications;
    }

    /**
     * Stays null until a fetch decodes a non-null body; an errored or failed call leaves any
     * earlier value in place.
     */
    public EMLocationInfo[] locations = null;

    public LocationGetRequest(Context context, RequestListener requestListener) {
        super(requestListener);
        this.context = context;
    }

    public EMLocationInfo[] getLocations() {
        return locations;
    }

    @Override
    public void getData(Command command) throws Exception {

        // The endpoint base comes from the DataManager command table under this class's simple
        // name, and the query string begins after the appended '?'.
        String urlStr = DataManager.getManager().getCommand().get("LocationGetRequest");
        StringBuilder url = new StringBuilder(urlStr).append('?');

        String instanceIdStr = "appinstanceid=" + EntityManager.getInstanceId(DataManager.getManager().getContext());
        url.append(instanceIdStr);

        try {
            URL signedApiURL = UrlUtils.signUrl("GET", "", new URL(url.toString()));

            String jsonBody;
            // Token presence picks the transport: with a token the call is authenticated with a
            // 20-second timeout, otherwise it goes through the plain handler variant.
            if (EntityManager.getEmAccessToken(context) != null) {
                jsonBody = Http.getAsStringAuth(signedApiURL.toString(), 20000L, EntityManager.getEmAccessToken(context), this);
            } else {
                jsonBody = Http.getAsStringWithHandler(signedApiURL.toString(), this);
            }
            // If we have encountered an error - bail out.
            if (hasError()) {
                return;
            }

            if (LogImpl.getLog().isLogEnabled()) {
                LogImpl.getLog().d("Locations DATA : " + jsonBody);
            }
            Gson gson = new GsonBuilder().serializeNulls().create();
            Response response = gson.fromJson(jsonBody, Response.class);

            // Gson returns null for an empty body, in which case locations keeps its previous
            // value.
            if (response != null)
                locations = response.results;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean checkCache(Cache cache) {
        // Reporting a miss means every run goes to the network.
        return false;
    }

    @Override
    public void cacheData(Cache cache) {

    }

    @Override
    public Data[] getData() {
        // Results are exposed through getLocations rather than as Data items, so this returns an
        // empty array.
        return new Data[0];
    }
}
