package com.aws.me.lib.request.mde;

import com.aws.me.lib.data.mde.MdeAlert;

import java.util.Hashtable;

import json.JSONObject;

public class MdePull 
    extends MdeRequest
{
    private double lat;
    private double lon;
    
    private MdeAlert[] alerts;

    private int locationFixType;

    /**
     * Defines a new MdePull request.
     * 
     * @param active is the app currently open
     * @param threat is threat polling enabled 
     * @param updateTime the polling interval in minutes
     * @param lat a latitude
     * @param lon a longitude
     * @param locationFixType the location fix type
     * @param alerts an array of MdeAlerts to be used as content for this request
     */
    public MdePull(boolean active, boolean threat, int updateTime, double lat, double lon, int locationFixType, MdeAlert[] alerts)
    {
        // Request type 0 is passed to MdeRequest.
        super(0, active, threat, updateTime);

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

        JSONObject jo_alerts = createAlerts(alerts);

        // Unlike MdeConfig, alerts is passed to createAlerts even when null; a null result leaves
        // out "as".
        if (jo_alerts != null)
            ht.put("as", jo_alerts);

        return ht;
    }
}
