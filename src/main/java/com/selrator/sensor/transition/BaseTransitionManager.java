/*
 * Registers and removes activity-transition updates with the Google Play services
 * ActivityRecognitionClient. Subclasses decide where results go by supplying the PendingIntent,
 * and where failures go by implementing onError. requestTransitionUpdates hands the stored request
 * and a freshly built PendingIntent to the client, and turns any exception it throws into a
 * SensorError through buildError. removeTransitionUpdates rebuilds the same PendingIntent, removes
 * it from the client, drops the client and cancels the intent. The client is recreated lazily on
 * the next request, so the two calls may alternate.
 */
package com.selrator.sensor.transition;

import android.app.PendingIntent;
import android.content.Context;

import com.selrator.coreEngine.http.Logger2;
import com.selrator.sensor.beans.SensorError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityTransitionRequest;

import java.util.Map;

/**
 * BaseTransitionManager is responsible to register or unregister for Transition Activity.
 * The class is responsible to build the error object that is handed to onError.
 */
public abstract class BaseTransitionManager {
    private static final String TAG = "TD_MGR";

    private final ActivityTransitionRequest request;
    private ActivityRecognitionClient activityRecognitionClient;
    /**
     * Stores the application context so the manager keeps no reference to an Activity;
     * createPendingIntent and the getClient call on reconnect both use it.
     */
    public final Context context;

    public abstract void onError( SensorError error );
    public abstract PendingIntent createPendingIntent(Context context);

    public BaseTransitionManager(Context context, ActivityTransitionRequest request) {
        this.context      = context.getApplicationContext();
        this.request      = request;
        this.activityRecognitionClient = ActivityRecognition.getClient( context );
    }

    public void requestTransitionUpdates() {
        Logger2.logWithTag(TAG,"onConnect");
        // The client is null after removeTransitionUpdates, so it is rebuilt here to let a request
        // follow a removal.
        if ( activityRecognitionClient == null ) {
            activityRecognitionClient = ActivityRecognition.getClient( context );
        }
        try {
            // Exceptions from createPendingIntent are caught as well, for example the
            // IllegalArgumentException that TransitionBroadcastManager throws when it has no
            // receiver. Only exceptions thrown during this call reach the catch.
            activityRecognitionClient.requestActivityTransitionUpdates( request,createPendingIntent(context));
        } catch ( Exception exception ) {
            // A non-null message selects buildError's exception branch; if getLocalizedMessage
            // returns null, the generic branch is used because no ConnectionResult is passed.
            onError( buildError( exception.getLocalizedMessage(), null ) );
            Logger2.logWithTag(TAG,"onConnected - Exception :" + exception.getLocalizedMessage());
        }
    }

    public void removeTransitionUpdates() {
        Logger2.logWithTag(TAG,"onDisconnect");
        PendingIntent pendingIntent    = null;
        try {
                // Built with the same request code and Intent as at registration, so the system
                // returns the PendingIntent that was registered and the removal matches it.
                pendingIntent = createPendingIntent( context );
                if ( activityRecognitionClient != null ) {
                    activityRecognitionClient.removeActivityTransitionUpdates( pendingIntent);
                }
        } catch ( IllegalArgumentException exception ) {
            Logger2.logWithTag(TAG,"onDisconnect - Exception : " + exception.getLocalizedMessage());
        }
        if ( activityRecognitionClient != null ) {
            Logger2.logWithTag(TAG,"onDisconnect - Unregistered from Activity Transition updates!");
        }
        // The client is dropped even if removal failed, and cancel makes the PendingIntent
        // unusable for any later sender.
        activityRecognitionClient = null;
        if ( pendingIntent != null ) {
            pendingIntent.cancel();
        }
    }

    /**
     * All three branches report category ErrorGooglePlayServicesFailure with code 220200. They
     * differ only in the description and in the LocalizedDescription detail, which is the
     * exception message, the Play services availability string plus the ConnectionResult text, or
     * nothing.
     */
    private SensorError buildError( String exceptionMessage, ConnectionResult connectionResult ) {
        SensorError error;
        String errorMessage;
        String errorCategory = "ErrorGooglePlayServicesFailure";
        int errorCode = 220200;
        String errorDescription = "Android google play services failed. Hence trip recording will not happen.";
        Logger2.logWithTag(TAG,"onTransitionUpdatesDisconnectedOrFailed - Activity Recognition Helper : Activity Recognition Disconnected or failed!!");
        if ( exceptionMessage != null ) {
            errorDescription = "Exception: Unable to connect to Google-Play-Services";
            Logger2.logWithTag(TAG,"onTransitionUpdatesDisconnectedOrFailed - ErrorMessage : " +
                    errorDescription + ", ExceptionMessage - " + exceptionMessage);

            errorMessage = exceptionMessage;
            error = new SensorError( errorCategory, errorCode, errorDescription );
            error.addAdditionalInfo( "LocalizedDescription", errorMessage );
        } else {
            if ( connectionResult != null ) {
                GoogleApiAvailability api = GoogleApiAvailability.getInstance();
                // The current Play services availability status is turned into its error string so
                // the report shows why the connection failed.
                int avail = api.isGooglePlayServicesAvailable( context );
                String gpsError = api.getErrorString( avail );

                errorDescription = "Unable to connect to Google-Play-Services";
                Logger2.logWithTag(TAG,"onTransitionUpdatesDisconnectedOrFailed - ErrorMessage : " +
                        errorDescription + ", GooglePlayServiceFailedStatus : " + gpsError + ", ConnectionResult" +
                        connectionResult.toString());

                errorMessage = gpsError + " " + connectionResult.toString();

                error = new SensorError( errorCategory, errorCode,errorDescription);
                error.addAdditionalInfo( "LocalizedDescription", errorMessage);
            } else {
                // No exception and no connection result: report the generic failure without extra info
                error = new SensorError(errorCategory, errorCode, errorDescription);
                String errorInfo;
                // Logs the category, the code and every additional-info entry only when all three
                // are present; otherwise it logs a fixed line.
                if(null != error.getCategory() && (0 != error.getErrorCode()) && (!error.getAdditionalInfo().isEmpty())){
                    StringBuilder elist = new StringBuilder();
                    for ( Map.Entry<String,Object> entry: error.getAdditionalInfo().entrySet()){
                        elist.append(entry.getKey()).append(" : ").append(entry.getValue());
                    }

                    errorInfo = "onTransitionUpdatesDisconnectedOrFailed - Error category is : " + error.getCategory()
                            + "Error Code is : " + error.getErrorCode() + " Additional Info : " + elist.toString();
                }else{
                    errorInfo = "onTransitionUpdatesDisconnectedOrFailed - One of Error Category,Code or Additional Info is empty ";
                }
                Logger2.logWithTag(TAG,errorInfo);
            }
        }
        return error;
    }
}
