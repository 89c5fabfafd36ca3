/*
 * Starts and stops activity recognition updates that are sent as broadcasts straight to a
 * caller-supplied SensorErrorReceiver, whose class is the target of the pending intent. The base
 * helper handles connection, the permission check and teardown. This class supplies the intent and
 * routes errors to the same receiver, or only to the log when no receiver was given.
 */
package com.selrator.sensor.activity;

import static com.selrator.coreEngine.http.Logger2.logWithTag;
import static com.selrator.coreEngine.http.Logger2.logWithTagAndDetail;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;

import com.selrator.sensor.beans.SensorError;
import com.selrator.sensor.receiver.SensorErrorReceiver;

public class ActivityBroadcastHelper extends BaseActivityRecognitionHelper {
    private SensorErrorReceiver receiver;

    public ActivityBroadcastHelper(@NonNull Context context,
                                   long intervalInMsecs,
                                   @NonNull SensorErrorReceiver receiver) {
        super(context, intervalInMsecs);
        this.receiver = receiver;
    }

    @Override
    public PendingIntent createPendingIntent(Context context) {
        // When no receiver was given, this throws. In onConnected the base class turns the throw
        // into an error report, and in disconnect it is caught and logged.
        if (receiver == null) {
            throw new IllegalArgumentException("SensorBroadcastReceiver instance is NULL");
        }
        Intent intent = new Intent(context, receiver.getClass());

        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Activity results are added to the intent when it is sent, so on Android 12 and later
            // it must be mutable.
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        return PendingIntent.getBroadcast(context, 9999, intent, flags);

    }


    public void startRecognition() {
        logWithTag("AB_MGR", "connect");

        super.connect();
    }

    @Override
    public void onError(SensorError error) {
        if (receiver != null) {
            receiver.onError(error);
            return;
        }
        logWithTagAndDetail("AB_MGR", "onError - " + error.getErrorCode(), "SensorBroadcastReceiver instance is null");
    }

    public void stopRecognition() {
        logWithTag("AB_MGR", "disconnect");
        super.disconnect();
    }
}
