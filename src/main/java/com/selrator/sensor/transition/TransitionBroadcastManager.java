/*
 * Points transition results at the receiver's class through an explicit broadcast Intent, so they
 * are delivered to that receiver class rather than to the instance passed in. Errors are forwarded
 * to that instance. connect and disconnect only log and call the base register and remove steps.
 */
package com.selrator.sensor.transition;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.selrator.coreEngine.http.Logger2;
import com.selrator.sensor.beans.SensorError;
import com.selrator.sensor.receiver.SensorErrorReceiver;
import com.google.android.gms.location.ActivityTransitionRequest;

/**
 * Delivers transition updates to the class of the given SensorErrorReceiver
 * and reports errors to that receiver.
 */
public class TransitionBroadcastManager extends BaseTransitionManager {

    private SensorErrorReceiver receiver;

    public TransitionBroadcastManager( Context context,
                                       ActivityTransitionRequest request,
                                       SensorErrorReceiver receiver ) {
        super( context, request );
        this.receiver   = receiver;
    }

    @Override
    public void onError(SensorError error) {
        if ( receiver != null ) {
            receiver.onError( error );
        } else {
            Logger2.logWithTagAndDetail("TB_MGR","onError - "+error.getErrorCode(), "SensorBroadcastReceiver instance is null");
        }
    }

    @Override
    public PendingIntent createPendingIntent(Context context) {
        // With no receiver, connect ends up in onError, which then only logs, and disconnect's
        // catch logs this exception.
        if (receiver == null ) {
            throw new IllegalArgumentException( "SensorBroadcastReceiver instance is NULL" );
        }
        return PendingIntent.getBroadcast( context,
                4444,
                new Intent(context,  receiver.getClass() ),
                PendingIntent.FLAG_UPDATE_CURRENT
                        | ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0 ) );
    }

    public void connect() {
        Logger2.logWithTag("TB_MGR","connect");
        super.requestTransitionUpdates();
    }

    public void disconnect() {
        Logger2.logWithTag("TB_MGR","disconnect");
        super.removeTransitionUpdates();
    }

}
