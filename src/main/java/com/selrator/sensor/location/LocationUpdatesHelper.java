/*
 * Delivers GPS location updates to an ISensorListener<Location> through a broadcast that stays
 * inside the app. The base helper registers a PendingIntent for the shared location action with
 * LocationManager. An inner receiver registered in startLocationUpdates listens for that action,
 * pulls the Location out of each broadcast and hands it to the listener. Errors from the base
 * helper and from the receiver both end at the listener's onSensorError.
 */
package com.selrator.sensor.location;

import static com.selrator.coreEngine.http.Logger2.logWithTag;
import static com.selrator.coreEngine.http.Logger2.logWithTagAndDetail;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.selrator.sensor.beans.SensorError;
import com.selrator.sensor.intents.SensorIntents;
import com.selrator.sensor.listener.ISensorListener;
import com.selrator.sensor.receiver.SensorErrorReceiver;

/**
 * This LocationHelper class is to serve location updates to sdk clients/consumer
 * through a listener callback.
 * Subclass of BaseLocationHelper.
 * Cutting out Location updates only to a ISensorListener<Location>.
 *
 */
public class LocationUpdatesHelper extends BaseLocationHelper {
    private ISensorListener<Location> listener;

    //instance of sensor error receiver
    private SensorErrorReceiver receiver = new SensorErrorReceiver() {

        @Override
        public void onError(SensorError sensorError) {
            listener.onSensorError(sensorError);
        }

        /**
         * Forwards every location update to the listener.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // LocationManager puts a delivered fix under the extra key "location"; broadcasts
            // without that extra are skipped.
            if (intent.getExtras() != null && intent.hasExtra("location")) {
                listener.onSensorUpdate((Location) intent.getExtras().get("location"));
            }
        }
    };

    public LocationUpdatesHelper(@NonNull Context ctx,
                                 long interval,
                                 float minDistance,
                                 ISensorListener<Location> listener) {
        super(ctx, interval, minDistance);
        this.listener = listener;
    }

    public void startLocationUpdates() {
        logWithTag("LC_MGR", "connect");
        // When called on the main thread, the start posted by connect only runs after this method
        // returns, so the receiver is registered before updates are requested.
        super.connect();

        // registers the receiver for location updates.
        ContextCompat.registerReceiver(context, receiver,
                new IntentFilter(SensorIntents.LocationIntents.locationChangedAction),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onError(SensorError error) {
        if (listener != null) {
            listener.onSensorError(error);
            return;
        }
        logWithTagAndDetail("LC_MGR", "onError - " + error.getErrorCode(), "SensorListener instance is null");
    }

    public void stopLocationUpdates() {
        logWithTag("LC_MGR", "disconnect");
        super.disconnect();
        // unregisterReceiver throws when the receiver is not registered, for example after a stop
        // with no start; the exception is only logged.
        try {
            // unregisters the receiver for location updates.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            logWithTagAndDetail("LC_MGR", "disconnect : Exception", e.getLocalizedMessage());
        }
    }

    @Override
    public PendingIntent createPendingIntent() {
        Intent intent = new Intent(SensorIntents.LocationIntents.locationChangedAction);
        // Setting the package keeps the action from reaching other apps. On Android 12 and later
        // the intent must be mutable so LocationManager can add the location extra.
        intent.setPackage(context.getPackageName());
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        return PendingIntent.getBroadcast(context, 8888, intent, flags);
    }
}
