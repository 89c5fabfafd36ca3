package com.aws.me.lib.request.mde;

import com.aws.me.lib.data.alert.nws.NwsAlert;

import java.util.Hashtable;

import json.JSONObject;

public class MdeAlertContent 
    extends MdeRequest
{
    private NwsAlert alert;

    /**
     * Defines a new MdeAlertContent request.
     * 
     * @param active is the app currently open
     * @param threat is threat polling enabled 
     * @param updateTime the polling interval in minutes
     * @param alert the NwsAlert to be used as content for this request
     */
    public MdeAlertContent(boolean active, boolean threat, int updateTime, NwsAlert alert)
    {
        // Request type 3 is passed to MdeRequest; its meaning is defined there.
        super(3, active, threat, updateTime);

        this.alert = alert;
    }

    @Override
    protected Hashtable getJSONObjects()
    {
        // create a new hashtable
        Hashtable ht = new Hashtable();

        // A null alert, or one createAlert cannot build, yields an empty table rather than
        // failing.
        if (alert != null)
        {
            // get json structure for the specified alert
            JSONObject jo_alert = createAlert(alert, 5);

            // make sure the structure is valid
            if (jo_alert != null)
                ht.put("alert", jo_alert);
        }
        
        return ht;
    }
}
