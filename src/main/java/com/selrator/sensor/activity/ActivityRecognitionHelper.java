/*
 * Delivers activity recognition results to an ISensorListener through a broadcast that stays
 * inside the app. The base helper requests updates with a pending intent for a fixed action
 * limited to this package. An inner receiver, registered at start for that same action, unpacks
 * each ActivityRecognitionResult and passes it to the listener. Errors from the base helper and
 * from the receiver both end at the listener's onSensorError, and stopRecognition unregisters the
 * receiver that startRecognition registered.
 */
package com.selrator.sensor.activity;

import static com.selrator.coreEngine.http.Logger2.logEntry;
import static com.selrator.coreEngine.http.Logger2.logWithTag;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.sensor.beans.SensorError;
import com.selrator.sensor.listener.ISensorListener;
import com.selrator.sensor.receiver.SensorErrorReceiver;
import com.google.android.gms.location.ActivityRecognitionResult;

public class ActivityRecognitionHelper extends BaseActivityRecognitionHelper {
    //Intent ACTION name
    private static final String activityAction = EngineUtils.getEnginePackageName() + ".motionActivitySensor.ACTIVITY_DETECTED";

    //listener to be passed from public API implementation.
    private ISensorListener<ActivityRecognitionResult> listener;

    //sensor error receiver instance.
    private SensorErrorReceiver receiver = new SensorErrorReceiver() {
        @Override
        public void onError(SensorError error) {
            logEntry(true, "AC_MGR", "onError", String.valueOf(error.getErrorCode()));
            listener.onSensorError(error);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without a recognition result are ignored, so the listener only sees
            // actual updates.
            if (ActivityRecognitionResult.hasResult(intent)) {
                listener.onSensorUpdate(
                        ActivityRecognitionResult.extractResult(intent));
            }
        }
    };

    /**
     * @param context          app context
     * @param intervalInMsecs  interval between each activity detection
     * @param iSensorListener  ISensorListener<ActivityRecognitionResult> listener
     */
    public ActivityRecognitionHelper(@NonNull Context context,
                                     long intervalInMsecs,
                                     ISensorListener<ActivityRecognitionResult> iSensorListener) {
        super(context, intervalInMsecs);
        this.listener = iSensorListener;
    }

    //To define the pending intent for Activity Recognition via an action activityAction
    @Override
    public PendingIntent createPendingIntent(Context context) {
        Intent intent = new Intent(activityAction);
        // Limiting the implicit action to this app's package keeps the broadcast from reaching
        // other apps. Request code 9999 with an equal intent lets disconnect rebuild a matching
        // PendingIntent to remove and cancel.
        intent.setPackage(context.getPackageName());
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context, 9999, intent,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                                : PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }


    public void startRecognition() {
        logWithTag("AC_MGR", "connect");
        // connect returns before the Play services connection completes, so updates are only
        // requested later, in onConnected.
        super.connect();

        // registers the receiver for the activity updates
        ContextCompat.registerReceiver(context, receiver, new IntentFilter(activityAction),
                ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    @Override
    public void onError(SensorError error) {
        if (listener != null) {
            listener.onSensorError(error);
            return;
        }
        logEntry(true, "AC_MGR", "onError - " + error.getErrorCode(), "SensorListener is null.");
    }

    public void stopRecognition() {
        logWithTag("AC_MGR", "disconnect");
        super.disconnect();
        try {
            // Unregistering a receiver that is not registered, such as after a stop with no start,
            // throws IllegalArgumentException; any exception here is only logged.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            logEntry(true, "AC_MGR", "disconnect : Exception", e.getLocalizedMessage());
        }
    }


}
