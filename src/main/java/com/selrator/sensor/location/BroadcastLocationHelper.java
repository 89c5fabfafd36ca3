package com.selrator.sensor.location;

import static com.selrator.coreEngine.http.Logger2.logWithTag;
import static com.selrator.coreEngine.http.Logger2.logWithTagAndDetail;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;

import com.selrator.sensor.beans.SensorError;
import com.selrator.sensor.receiver.SensorErrorReceiver;

/**
 * This LocationHelper class delivers location updates to a SensorErrorReceiver via broadcasts.
 * Subclass of BaseLocationHelper.
 */

public class BroadcastLocationHelper extends BaseLocationHelper {
    private SensorErrorReceiver receiver;

    /**
     * A null receiver is accepted here, but connect then fails inside createPendingIntent and only
     * onError logging remains.
     */
    public BroadcastLocationHelper(@NonNull Context ctx,
                                   long interval,
                                   float minDistance,
                                   SensorErrorReceiver receiver) {
        super(ctx, interval, minDistance);
        this.receiver = receiver;
    }

    public void startLocationUpdates() {
        logWithTag("LB_MGR", "connect");
        super.connect();
    }

    @Override
    public void onError(SensorError error) {
        if (receiver != null) {
            receiver.onError(error);
            return;
        }
        // With no receiver, the error is only logged and never reaches a client.
        logWithTagAndDetail("LB_MGR", "onError - " + error.getErrorCode(), "SensorBroadcastReceiver instance is null");
    }

    public void stopLocationUpdates() {
        logWithTag("LB_MGR", "disconnect");
        super.disconnect();
    }

    @Override
    public PendingIntent createPendingIntent() {
        if (receiver == null) {
            // Thrown from inside BaseLocationHelper.connect, where it is caught and passed to onError.
            throw new IllegalArgumentException("SensorBroadcastReceiver instance is NULL.");
        }

        // explicit intent addressed to the receiver's class.
        Intent intent = new Intent(context, receiver.getClass());
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // location results are filled into the intent by the system, so it must stay mutable.
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        return PendingIntent.getBroadcast(context, 8888, intent, flags);
    }
}
