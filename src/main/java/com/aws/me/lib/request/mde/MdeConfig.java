package com.aws.me.lib.request.mde;

import com.aws.me.lib.data.alert.nws.NwsAlert;

import java.util.Hashtable;

import json.JSONObject;

public class MdeConfig 
    extends MdeRequest
{
    private double lat;
    private double lon;

    private NwsAlert[] alerts;

    private int locationFixType;

    /**
     * Defines a new MdeConfig request.
     * 
     * @param active is the app currently open
     * @param threat is threat polling enabled 
     * @param updateTime the polling interval in minutes
     * @param lat a latitude
     * @param lon a longitude
     * @param locationFixType the location fix type
     * @param alerts an array of NwsAlerts to be used as content for this request
     */
    public MdeConfig(boolean active, boolean threat, int updateTime, double lat, double lon, int locationFixType, NwsAlert[] alerts)
    {
        // Request type 6 is passed to MdeRequest.
        super(6, active, threat, updateTime);

        this.lat = lat;
        this.lon = lon;

        this.alerts = alerts;

        this.locationFixType = locationFixType;
    }

    @Override
    protected Hashtable getJSONObjects()
    {
        Hashtable ht = new Hashtable();

        // create the array of location structures for the JSON root
        ht.put("locs", createLocations());

        // put the alerts under the "as" key
        if (alerts != null)
        {
            // A null result from createAlerts leaves the "as" key out entirely.
            JSONObject jo_alerts = createAlerts(alerts);

            if (jo_alerts != null)
                ht.put("as", jo_alerts);
        }

        return ht;
    }
}
