package com.aws.android.lxpulse;

import com.aws.android.lib.data.Command;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.lightning.Flashes;
import com.aws.me.lib.request.cache.Cache;
import com.aws.me.lib.request.data.DataManager;
import com.aws.me.lib.request.weather.LightningNearestRequest;

/**
 * This class requests lightning data from the server
 * Here lightning data is received at the moment of returning from a function
 * That is we use synchronous method of obtaining data
 */


public class LxPulseGetterServer implements LxPulseGetter {

    /**
     * Holds the result of the most recent call on this instance.
     */
    Flashes flashes;

    @Override
    public Flashes getLxPulses(Location loc) {

        LightningNearestRequest req;
        req = new LightningNearestRequest(null, loc);

        // Runs synchronously: the flashes are ready when execute returns, so this must not be
        // called on the main thread.
        Cache c = DataManager.getManager().getRequestManager().obtainCache();
        try {

            Command com = DataManager.getManager().getCommand();

            req.execute(com, c);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        flashes = req.getFlashes();

        return flashes;
    }
}
