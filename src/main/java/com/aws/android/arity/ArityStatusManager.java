/*
 * Turns driving-engine callbacks into client log events. One shared instance, created with the
 * first Context passed to getInstance, owns a trip listener and an exception listener, and
 * WBArityProvider registers both with the SDK after initialization. Trip start, completed save,
 * interruption, invalid trip and error callbacks each build an event with the user and device ids
 * stored in PreferencesManager and pass it through logEvent to ClientLoggingHelper. The other
 * callbacks only write a debug line. Trip coordinates are trimmed to two decimals by
 * getFormattedValue before they are set.
 */
package com.aws.android.arity;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selrator.appex.core.ExceptionManager;
import com.selrator.appex.core.api.driving.DrivingEngineTripInfo;
import com.selrator.appex.core.api.driving.DrivingError;
import com.selrator.appex.core.api.driving.DrivingEvent;
import com.selrator.appex.core.api.driving.TripEvent;
import com.aws.android.clog.ClientLoggingHelper;
import com.aws.android.lib.data.clog.ArityBaseEvent;
import com.aws.android.lib.data.clog.ArityTripAbortedEvent;
import com.aws.android.lib.data.clog.ArityTripEndEvent;
import com.aws.android.lib.data.clog.ArityTripErrorEvent;
import com.aws.android.lib.data.clog.ArityTripInvalidEvent;
import com.aws.android.lib.data.clog.ArityTripStartEvent;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.prefs.PreferencesManager;

import java.text.DecimalFormat;

public class ArityStatusManager {
    public static final String logTag = "ArityStatusManager";
    /**
     * Set once by getInstance and never cleared.
     */
    public static ArityStatusManager instance = null;
    /**
     * Kept for the life of the instance and handed to every logEvent call the listeners make.
     */
    public final Context context;

    public ArityStatusManager(Context context) {
        this.context = context;
    }

    /**
     * The class lock makes concurrent first calls build a single instance; the context argument is
     * used only by the call that creates it and is ignored after that.
     */
    public static ArityStatusManager getInstance(Context context) {
        synchronized (ArityStatusManager.class) {
            if (instance == null) {
                instance = new ArityStatusManager(context);
            }
        }

        return instance;
    }

    /**
     * Rounds a numeric string to two decimals, for example "47.6062095" to "47.61" and "-122" to
     * "-122.00". Null or empty input comes back unchanged, and text that Double.parseDouble
     * rejects, such as "n/a", is logged and also returned as is.
     */
    public final String getFormattedValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            // The pattern keeps at least one integer digit and exactly two fraction digits;
            // DecimalFormat rounds half-even and uses the default locale's symbols.
            DecimalFormat decimalFormat = new DecimalFormat("#0.00");
            try {
                double doubleData = Double.parseDouble(value);
                return decimalFormat.format(doubleData);
            } catch (Exception e) {
                LogImpl.getLog().d(logTag + " getFormattedValue " + e.getMessage());
                return value;
            }
        }

        return value;
    }

    /**
     * Callbacks that send events all build them the same way: a vendor tag, then user and device
     * ids read fresh from PreferencesManager on each call, then the trip-specific fields.
     */
    public final TripEvent tripEventListener = new TripEvent() {

        @Override
        public void onAccelerationDetected(@NonNull DrivingEvent drivingEvent) {
            LogImpl.getLog().d(logTag + " onAccelerationDetected");
        }

        @Override
        public void onBrakingDetected(@NonNull DrivingEvent drivingEvent) {
            LogImpl.getLog().d(logTag + " onBrakingDetected");
        }

        @Override
        public void onCollisionDetected(@NonNull DrivingEvent drivingEvent) {
            LogImpl.getLog().d(logTag + " onGPSAccuracyChanged");
        }

        @Override
        public void onGPSAccuracyChanged(int level) {
            LogImpl.getLog().d(logTag + " arityOptInCall: onArityInitializationSuccess Arity SDK Initialized Successfully");
        }

        @Override
        public void onSpeedingDetected(@NonNull DrivingEvent drivingEvent) {
            LogImpl.getLog().d(logTag + " onSpeedingDetected");
        }

        @Override
        public void onSpeedingEndDetected(@NonNull DrivingEvent drivingEvent) {
            LogImpl.getLog().d(logTag + " onSpeedingEndDetected");
        }

        @Override
        public void onSpeedingStartDetected(@NonNull DrivingEvent drivingEvent) {
            LogImpl.getLog().d(logTag + " onSpeedingStartDetected");
        }

        @Override
        public void onTripError(@Nullable DrivingError drivingError) {
            LogImpl.getLog().d(logTag + " onTripError");
            // With no error object, nothing is sent. The type is mapped through
            // ArityErrorType.fromDrivingError and the category is recorded by its enum constant
            // name.
            if (drivingError != null) {
                ArityBaseEvent arityBaseEvent = new ArityTripErrorEvent();
                arityBaseEvent.setVendor("arity");
                arityBaseEvent.setUserId(PreferencesManager.getInstance().getArityUserId());
                arityBaseEvent.setDeviceId(PreferencesManager.getInstance().getArityDeviceId());
                arityBaseEvent.setErrorType(ArityErrorType.fromDrivingError(drivingError.getType()));
                arityBaseEvent.setKeyErrorCategory(drivingError.getCategory().name());

                logEvent(context, arityBaseEvent);
            }
        }

        @Override
        public void onTripInterrupted(@NonNull DrivingEngineTripInfo drivingEngineTripInfo) {
            LogImpl.getLog().d(logTag + " onTripInterrupted");
            // An interrupted trip is recorded as an aborted event that carries only the trip id,
            // with no location.
            if (drivingEngineTripInfo != null) {
                ArityTripAbortedEvent arityTripAbortedEvent = new ArityTripAbortedEvent();
                arityTripAbortedEvent.setVendor("arity");
                arityTripAbortedEvent.setUserId(PreferencesManager.getInstance().getArityUserId());
                arityTripAbortedEvent.setDeviceId(PreferencesManager.getInstance().getArityDeviceId());
                arityTripAbortedEvent.setTripId(drivingEngineTripInfo.getTripId());

                logEvent(context, arityTripAbortedEvent);
            }
        }

        @Override
        public void onTripInvalid(@NonNull DrivingEngineTripInfo drivingEngineTripInfo) {
            LogImpl.getLog().d(logTag + " onTripInvalid");
            if (drivingEngineTripInfo != null) {
                // Built the same way as the aborted event, but sent as an invalid-trip event.
                ArityTripInvalidEvent arityTripInvalidEvent = new ArityTripInvalidEvent();
                arityTripInvalidEvent.setVendor("arity");
                arityTripInvalidEvent.setUserId(PreferencesManager.getInstance().getArityUserId());
                arityTripInvalidEvent.setDeviceId(PreferencesManager.getInstance().getArityDeviceId());
                arityTripInvalidEvent.setTripId(drivingEngineTripInfo.getTripId());

                logEvent(context, arityTripInvalidEvent);
            }
        }

        @Override
        public void onTripResumed(@NonNull String tripId) {
            LogImpl.getLog().d(logTag + " onTripResumed");
        }

        @Override
        public void onTripSaved(@NonNull DrivingEngineTripInfo drivingEngineTripInfo) {
            LogImpl.getLog().d(logTag + " onTripSaved");
            // Only a saved trip that reports itself completed produces an end event, and an
            // incomplete save just logs. The end coordinates go through getFormattedValue, so
            // 40.712776 becomes "40.71".
            if (drivingEngineTripInfo != null && drivingEngineTripInfo.isCompleted()) {
                ArityTripEndEvent arityTripEndEvent = new ArityTripEndEvent();
                arityTripEndEvent.setVendor("arity");
                arityTripEndEvent.setUserId(PreferencesManager.getInstance().getArityUserId());
                arityTripEndEvent.setDeviceId(PreferencesManager.getInstance().getArityDeviceId());
                arityTripEndEvent.setTripId(drivingEngineTripInfo.getTripId());
                arityTripEndEvent.setLatitude(getFormattedValue(String.valueOf(drivingEngineTripInfo.getEndLocation().getLatitude())));
                arityTripEndEvent.setLongitude(getFormattedValue(String.valueOf(drivingEngineTripInfo.getEndLocation().getLongitude())));

                logEvent(context, arityTripEndEvent);
            }
        }

        @Override
        public void onTripStart(@NonNull DrivingEngineTripInfo drivingEngineTripInfo) {
            LogImpl.getLog().d(logTag + " onTripStart");
            // Start events use the start location, formatted the same way as the end location in
            // onTripSaved.
            if (drivingEngineTripInfo != null) {
                ArityTripStartEvent arityTripStartEvent = new ArityTripStartEvent();
                arityTripStartEvent.setVendor("arity");
                arityTripStartEvent.setUserId(PreferencesManager.getInstance().getArityUserId());
                arityTripStartEvent.setDeviceId(PreferencesManager.getInstance().getArityDeviceId());
                arityTripStartEvent.setTripId(drivingEngineTripInfo.getTripId());
                arityTripStartEvent.setLatitude(getFormattedValue(String.valueOf(drivingEngineTripInfo.getStartLocation().getLatitude())));
                arityTripStartEvent.setLongitude(getFormattedValue(String.valueOf(drivingEngineTripInfo.getStartLocation().getLongitude())));

                logEvent(context, arityTripStartEvent);
            }
        }

        @Override
        public void onTripStop() {
            LogImpl.getLog().d(logTag + " onTripStop");
        }
    };

    /**
     * Returns the one listener field, not a new object on each call.
     */
    public TripEvent getTripEventListener() {
        return tripEventListener;
    }

    /**
     * Exceptions reported by the SDK are only written to the debug log and nothing is sent to
     * client logging.
     */
    public ExceptionManager.ArityExceptionListener exceptionListener = new ExceptionManager.ArityExceptionListener() {
        @Override
        public void onExceptionOccurred(@NonNull Exception e) {
            LogImpl.getLog().d(logTag + " onExceptionOccurred " + e.getMessage());
        }
    };

    public ExceptionManager.ArityExceptionListener getExceptionListener() {
        return exceptionListener;
    }

    /**
     * Uses its argument rather than the field; the listeners pass the field, so every event is
     * sent with the context the instance was created with.
     */
    public final void logEvent(Context context, ArityBaseEvent arityBaseEvent) {
        ClientLoggingHelper.logEvent(context, arityBaseEvent);
    }
}
