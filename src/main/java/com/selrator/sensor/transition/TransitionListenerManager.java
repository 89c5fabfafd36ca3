/*
 * Delivers transition results to an ISensorListener through a receiver registered at runtime. The
 * PendingIntent broadcasts TRANSITION_DETECTED_ACTION limited to this app's package.
 * transitionReceiver, registered for that same action in connect, unwraps each result and passes
 * it on. connect requests updates before registering the receiver, and disconnect removes updates
 * before unregistering, logging rather than throwing if the receiver was never registered. Errors
 * from the base class reach the listener's onSensorError, or are only logged when the listener is
 * null.
 */
package com.selrator.sensor.transition;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.sensor.beans.SensorError;
import com.selrator.sensor.listener.ISensorListener;
import com.selrator.sensor.receiver.SensorErrorReceiver;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.ActivityTransitionResult;

/**
 * Receives transition updates through a dynamically registered receiver
 * and forwards them, and any errors, to an ISensorListener.
 */
public class TransitionListenerManager extends BaseTransitionManager {
    /**
     * The PendingIntent and the IntentFilter both use this one constant, so the action string must
     * stay identical on both sides for results to be received.
     */
    private static final String TRANSITION_DETECTED_ACTION = EngineUtils.getEnginePackageName()+".motionActivitySensor.ACTIVITY_TRANSITION_DETECTED";
    private ISensorListener<ActivityTransitionResult> listener;
    private final SensorErrorReceiver transitionReceiver = new SensorErrorReceiver() {
        @Override
        public void onError(SensorError error) {
            Logger2.logWithTagAndDetail("TC_MGR","onError", String.valueOf(error.getErrorCode()));
            getListener(TransitionListenerManager.this).onSensorError(error);
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without a transition result are ignored.
            if ( ActivityTransitionResult.hasResult( intent ) ) {
                ActivityTransitionResult result = ActivityTransitionResult.extractResult(intent);
                getListener(TransitionListenerManager.this).onSensorUpdate(result);
            }
        }
    };

    public static ISensorListener<ActivityTransitionResult> getListener(TransitionListenerManager transitionListenerManager) {
        return transitionListenerManager.listener;
    }

    public TransitionListenerManager( Context context,
                                      ActivityTransitionRequest request,
                                      ISensorListener<ActivityTransitionResult> listener) {
        super( context, request );
        this.listener = listener;
    }

    @Override
    public void onError(SensorError error) {
        if ( listener != null ) {
            listener.onSensorError(error);
        } else {
            Logger2.logWithTagAndDetail("TC_MGR","onError - "+error.getErrorCode(), "SensorListener is null." );
        }
    }

    @Override
    public PendingIntent createPendingIntent(Context context) {
        return PendingIntent.getBroadcast(
                context,
                4444,
                new Intent(TRANSITION_DETECTED_ACTION).setPackage(context.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT
                        | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0) );
    }

    public void connect() {
        Logger2.logWithTag("TC_MGR","connect");
        super.requestTransitionUpdates();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 the receiver is registered as not exported, so broadcasts from other
            // apps do not reach it.
            context.registerReceiver(transitionReceiver, new IntentFilter(TRANSITION_DETECTED_ACTION), Context.RECEIVER_NOT_EXPORTED );
        } else {
            context.registerReceiver(transitionReceiver, new IntentFilter(TRANSITION_DETECTED_ACTION) );
        }
    }

    public void disconnect() {
        Logger2.logWithTag("TC_MGR","disconnect");
        super.removeTransitionUpdates();
        try {
            // unregisterReceiver throws when the receiver is not registered, for example when
            // disconnect runs without connect or runs twice; that case is logged.
            context.unregisterReceiver( transitionReceiver );
        } catch ( Exception exception ){
            Logger2.logWithTagAndDetail("TC_MGR","disconnect : Exception -", exception.getLocalizedMessage());
        }
    }

}
