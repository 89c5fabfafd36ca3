/*
 * Manages an activity recognition subscription through Google Play services for subclasses that
 * decide where results go. connect builds a GoogleApiClient once and connects it; on success the
 * permission is checked and updates are requested with the subclass's PendingIntent. Each failure
 * along the way becomes a SensorError passed to the subclass's onError. disconnect removes the
 * updates using a freshly built but equal PendingIntent, tears down the client and cancels the
 * intent, and the client field, reset to null on each disconnect, is the only state carried
 * between these calls.
 */
package com.selrator.sensor.activity;

import static com.selrator.coreEngine.http.Logger2.logWithTag;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.selrator.sensor.beans.SensorError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;

import java.util.Map;

public abstract class BaseActivityRecognitionHelper {
    private GoogleApiClient apiClient;

    /**
     * Holds the application context rather than the one passed in, so the helper keeps no
     * reference to a shorter-lived component.
     */
    public final Context context;
    //interval for activity detection
    private final long interval;

    public BaseActivityRecognitionHelper(@NonNull Context context, long intervalInMsecs) {
        this.context = context.getApplicationContext();
        this.interval = intervalInMsecs;
    }

    //abstract method for the pending intent of activity recognition.
    public abstract PendingIntent createPendingIntent(Context context);

    //error event by the internal components for activity recognition or google play services.
    public abstract void onError(SensorError sensorError);

    //connection callbacks of Google Api client
    private GoogleApiClient.ConnectionCallbacks connectionCallbacks
            = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(@Nullable Bundle bundle) {
            logWithTag("A_MGR_B", "onConnected - Activity Recognition Helper : Google Play Service Connected");

            try {
                // ACTIVITY_RECOGNITION is a runtime permission from Android 10 (above API 28).
                // Without it, updates are not requested and code 220400 is reported instead.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P &&
                        ContextCompat.checkSelfPermission(context,
                                Manifest.permission.ACTIVITY_RECOGNITION)
                                != PackageManager.PERMISSION_GRANTED) {
                    onError(new SensorError("ErrorObtainingPermission",
                            220400,
                            "Activity Permission denied"));
                    return;
                }

                // The interval in milliseconds is passed unchanged. createPendingIntent may throw,
                // for example in a broadcast subclass with no receiver, and that throw lands in
                // the catch below.
                ActivityRecognition.getClient(context)
                        .requestActivityUpdates(interval, createPendingIntent(context));
            }//end try
            catch (Exception exception) {
                // If the exception has no message, buildError gets two nulls and returns its
                // generic error without a LocalizedDescription entry.
                onError(buildError(exception.getLocalizedMessage(),
                        null));
                logWithTag("A_MGR_B", "onConnected - Exception :" + exception.getLocalizedMessage());
            }
        }

        @Override
        public void onConnectionSuspended(int cause) {
            // A suspension is only logged; no error is reported and updates are not requested
            // again here.
            logWithTag("A_MGR_B", "onConnectionSuspended - Activity Recognition Helper : Google Play Service Connection Suspended");
        }
    };

    //connection failure listener of GoogleApiClient
    private GoogleApiClient.OnConnectionFailedListener connectionFailedListener
            = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
            // Failures reported by the client arrive as a ConnectionResult, so they take
            // buildError's second branch.
            onError(buildError(null,
                    connectionResult));
        }
    };

    /**
     * Picks the error by which argument is non-null, and every path uses category
     * ErrorGooglePlayServicesFailure with code 220200. An exception message is stored as
     * LocalizedDescription, and a ConnectionResult is stored with the current Play services
     * availability string and the result text. With neither, a generic error is returned early
     * with no added detail.
     */
    private SensorError buildError(String exceptionMessage, ConnectionResult connectionResult) {
        logWithTag("A_MGR_B",
                "onActivityRecognitionDisconnectedOrFailed - Activity Recognition Helper : Activity Recognition Disconnected or failed!!");
        SensorError error;
        /**
         * by design only one: exceptionMessage or connectionResult can be non-null
         */
        String errorMessage = "";
        if (exceptionMessage != null) {
            error = new SensorError("ErrorGooglePlayServicesFailure",
                    220200,
                    "Exception: Unable to connect to Google-Play-Services");

            logWithTag("A_MGR_B",
                    "onActivityRecognitionDisconnectedOrFailed - ErrorMessage : "
                            + "Exception: Unable to connect to Google-Play-Services"
                            + ", ExceptionMessage - " + exceptionMessage);
            errorMessage = exceptionMessage;
        } else if (connectionResult != null) {

            // The status comes from a fresh availability check, not from the ConnectionResult, so
            // it describes Play services as they are at this moment.
            final String errStatus = GoogleApiAvailability.getInstance()
                    .getErrorString(GoogleApiAvailability.getInstance()
                            .isGooglePlayServicesAvailable(context));

            errorMessage = "Unable to connect to Google-Play-Services" + ", GooglePlayServiceFailedStatus : " + errStatus
                    + ", ConnectionResult" + connectionResult.toString();
            logWithTag("A_MGR_B",
                    "onActivityRecognitionDisconnectedOrFailed - ErrorMessage : " + errorMessage);

            error = new SensorError("ErrorGooglePlayServicesFailure",
                    220200, "Unable to connect to Google-Play-Services");

            // The longer message above is only logged. The detail stored on the error is shorter:
            // the availability string, a space, then the result's text.
            errorMessage = errStatus + " " + connectionResult.toString();
        } else {
            error = (new SensorError("ErrorGooglePlayServicesFailure",
                    220200,
                    "Android google play services failed. Hence trip recording will not happen."));
            final String category = error.getCategory();
            final int errorCode = error.getErrorCode();
            final Map<String, Object> additionalInfo = error.getAdditionalInfo();
            // The details are logged only when category, a non-zero code and additional info are
            // all present; otherwise a single notice is logged.
            if (category != null && errorCode != 0 && !additionalInfo.isEmpty()) {
                StringBuilder info = new StringBuilder();
                for (Map.Entry<String, Object> entry : additionalInfo.entrySet()) {
                    info.append(entry.getKey()).append(" : ").append(entry.getValue());
                }
                logWithTag("A_MGR_B", "onActivityRecognitionDisconnectedOrFailed - Error category is : " + category + "Error Code is : " + errorCode + " Additional Info : " + info.toString());
            } else {
                logWithTag("A_MGR_B", "onActivityRecognitionDisconnectedOrFailed - " +
                        "One of Error Category,Code or Additional Info is empty ");
            }
            return error;
        }
        error.addAdditionalInfo("LocalizedDescription", errorMessage);
        return error;

    }

    //connect method of BaseActivityRecognitionHelper to start activity recognition.
    public void connect() {
        logWithTag("A_MGR_B", "onConnect");
        // The client is built once and reused, so repeated connect calls without a disconnect
        // reconnect the same client instead of adding the listeners again.
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(context)
                    .addApi(ActivityRecognition.API)
                    .addConnectionCallbacks(connectionCallbacks)
                    .addOnConnectionFailedListener(connectionFailedListener)
                    .build();
        }
        apiClient.connect();

    }

    //disconnect method of BaseActivityRecognitionHelper to stop activity recognition.
    public void disconnect() {
        logWithTag("A_MGR_B", "onDisconnect");
        PendingIntent pendingIntent = null;
        try {
            // A PendingIntent with the same request code and an equal intent resolves to the one
            // used in onConnected, so it identifies those updates for removal.
            pendingIntent = createPendingIntent(context);

            ActivityRecognition.getClient(context)
                    .removeActivityUpdates(pendingIntent);
        } catch (IllegalArgumentException ex) {
            logWithTag("A_MGR_B",
                    "onDisconnect - Exception : " + ex.getLocalizedMessage());
        }
        if (apiClient != null) {
            logWithTag("A_MGR_B",
                    "onDisconnect - Unregister from Activity Recognition!!");
            // Callbacks are unregistered only while connected or connecting, and disconnect runs in
            // finally so a failed unregister still closes the client.
            if (apiClient.isConnected() || apiClient.isConnecting()) {
                try {
                    if (apiClient.isConnectionCallbacksRegistered(connectionCallbacks))
                        apiClient.unregisterConnectionCallbacks(connectionCallbacks);
                    if (apiClient.isConnectionFailedListenerRegistered(connectionFailedListener))
                        apiClient.unregisterConnectionFailedListener(connectionFailedListener);
                } catch (IllegalStateException ex) {
                    logWithTag("A_MGR_B",
                            "onDisconnect - Exception" + ex.getLocalizedMessage());
                } finally {
                    //disconnect Google Api client.
                    apiClient.disconnect();
                }
            }
        }
        // Clearing the client makes the next connect build a fresh one with both listeners
        // registered again.
        apiClient = null;
        if (pendingIntent != null) {
            // Cancelling invalidates the PendingIntent so it can no longer be sent.
            pendingIntent.cancel();
        }
    }
}
