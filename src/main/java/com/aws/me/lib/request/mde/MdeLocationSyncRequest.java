/*
 * Sends the given locations as one list query parameter to the URL from ProtectDataStorage and
 * reduces the outcome to an int code. runRequest is the only entry point; it reads only the array
 * passed to the constructor, so no other call has to come first.
 */
package com.aws.me.lib.request.mde;

import com.aws.me.lib.data.Location;
import com.aws.me.lib.io.Http;
import com.aws.me.lib.manager.loc.LocationManager;

import json.JSONObject;
import json.JSONTokenizer;

public class MdeLocationSyncRequest
{
    public static final int RESULT_FAIL    = 1;
    public static final int RESULT_SUCCESS = 0;

    private Location[] locations;

    public MdeLocationSyncRequest(Location[] locs)
    {
        this.locations = locs;
    }

    public int runRequest()
    {
        ProtectDataStorage pds = new ProtectDataStorage();

        int result;

        // A null or empty array returns 20 with no network call.
        if (locations == null || locations.length == 0)
            result = 20;
        else
        {
            // create the list of locations: id,lat,lon,type entries separated by ';'
            StringBuffer sb = new StringBuffer();
           
            for(int i = 0; i < locations.length; i++)
            {
                Location l = locations[i];
               
                // Null entries are skipped, so an array holding only nulls still sends a request,
                // with an empty list.
                if(l != null)
                {
                    sb.append(l.getId());
                    sb.append(",");
                    sb.append(l.getCenterLatitude());
                    sb.append(",");
                    sb.append(l.getCenterLongitude());
                    sb.append(",");
                    // The type field is "@" when LocationManager reports the location as its own,
                    // otherwise "S".
                    sb.append(LocationManager.getManager().isMyLocation(l) ? "@" : "S");
                    sb.append(";");
                }
            }

            // get the url for the request
            String url = pds.getMdeRegistrationUrl();

            // make sure the url is valid
            if (url == null)
                result = 34;
            else
            {
                // For example, one location with id a1, latitude 40.5, longitude -75.25 and type S
                // gives "?list=a1,40.5,-75.25,S;", trailing separator included; the values are
                // appended unencoded.
                url += "?" + "list" + "=" + sb.toString();

                // 66 remains if the fetch or parse throws or parsing yields null; only a parsed
                // object sets 1.
                result = 66;

                try
                {
                    // do the request
                    String syncLocationResponse = Http.getAsString(url);

                    // convert the response into a json object
                    JSONObject syncLocationJsonObject = JSONTokenizer.parseObject(syncLocationResponse);

                    // make sure the resulting object is valid
                    result = (syncLocationJsonObject == null) ? 66 : 1;
                }
                catch (Exception e) { }
            }
        }

        return result;
    }
}
