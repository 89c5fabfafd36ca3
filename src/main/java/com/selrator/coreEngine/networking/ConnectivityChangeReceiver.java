package com.selrator.coreEngine.networking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selrator.coreEngine.datastore.DataManager2;
import com.selrator.coreEngine.datastore.TripManager;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.Logger2;

/**
 * Registered by DrivingEngineImpl for connectivity changes: once the network is back, the trips
 * that were finished but not yet submitted are uploaded again.
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context != null && EngineUtils.isNetworkAvailable(context)) {
            Logger2.logWithTagAndDetail("CONN", "onReceive", "Network available, uploading pending trips");
            TripManager.uploadUnSubmittedTrips(context, DataManager2.getTripsFolder());
        }
    }
}
