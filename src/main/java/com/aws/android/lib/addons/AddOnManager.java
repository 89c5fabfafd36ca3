/*
 * Detects, names and launches the maps add-on app, identified by the package
 * com.aws.android.shadow. hasMapsAddOn probes the package manager, getAddOnName calls it first and
 * then reads the app label, and startMapsAddOn broadcasts a start action rather than launching an
 * activity directly. Each method gets its Context from AndroidContext.getContext() and skips its
 * package-manager or broadcast work when that is null.
 */
package com.aws.android.lib.addons;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.aws.android.lib.R;
import com.aws.me.lib.data.Location;
import com.aws.android.lib.device.AndroidContext;
import com.aws.me.lib.manager.loc.LocationManager;

/**
 * Manages AddOn apps for the Manager app
 */
public class AddOnManager
{
    /**
     * Returns false only when getPackageInfo throws NameNotFoundException; in every other path
     * retVal is set to true.
     */
    public static boolean hasMapsAddOn()
    {
        boolean retVal = false;
        Context ac;

        try
        {
            ac = AndroidContext.getContext();

            if (ac != null)
            {
                PackageManager pm = ac.getPackageManager();
                pm.getPackageInfo("com.aws.android.shadow", 0);
            }

            retVal = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }

        return retVal;
    }

    public static void startMapsAddOn()
    {
        Context ac;
        ac = AndroidContext.getContext();

        if (ac != null)
        {
            Intent intent = new Intent("com.aws.android.action.map.addon.START");

            // Grab the current location and if it's not null send it along.
            Location l = LocationManager.getManager().getCurrentLocation();

            // Lat and lon extras are added only when a current location exists, under keys read
            // from string resources, so a receiver must use the same resource strings.
            if (l != null)
            {
                intent.putExtra(ac.getString(R.string.location_lat_key), l.getCenterLatitude());
                intent.putExtra(ac.getString(R.string.location_lon_key), l.getCenterLongitude());
            }

            ac.sendBroadcast(intent);
        }

    }

    public static String getAddOnName()
    {
        String retVal = "";

        if (hasMapsAddOn())
        {
            try
            {
                Context ac = AndroidContext.getContext();

                if (ac != null)
                {
                    PackageInfo packageInfo = ac.getPackageManager().getPackageInfo("com.aws.android.shadow", 0);
                    retVal = ac.getPackageManager().getApplicationLabel(packageInfo.applicationInfo).toString();
                }
            }
            catch (PackageManager.NameNotFoundException e)
            {
            }
        }

        return retVal;
    }
}
