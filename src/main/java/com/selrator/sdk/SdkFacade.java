package com.selrator.sdk;

import com.selrator.trip.sensor.reading.GpsReading;
import com.selrator.config.AppSettings;
import com.selrator.receiver.TripRecorderImpl;
import com.selrator.receiver.util.TripData;
import com.selrator.sdk.adapters.LogAdapter;
import com.selrator.sdk.adapters.SdkEventListener;
import com.selrator.sdk.adapters.TripFilter;
import com.selrator.sdk.model.TripInfo2;

import java.util.TimeZone;

/**
 * This Class provides the public API for driving event detection,
 * configuration management and other util methods.
 */

public class SdkFacade {

    /**
     * Every public call in this class forwards to this single engine, so one facade instance holds
     * one recording state.
     */
    public final TripRecorderImpl engine = new TripRecorderImpl();

    /**
     * Starts recording a new trip in the given time zone
     *
     * @param tripId - trip id to use, a new one is made when empty
     * @param timeZone - timezone to set for the trip.
     * @return returns the trip id in use
     */
    public String startTripRecording(String tripId, TimeZone timeZone) {
        return engine.startTripRecording(tripId, timeZone);
    }

    /**
     * Ends the trip in progress, if any, with the given termination
     *
     * @param terminationId   - termination id of the stop
     * @param terminationType - termination type of the stop
     */
    public void stopTrip(int terminationId, int terminationType) {
        // The termination id and type are passed to the engine's recordCounts in that order;
        // swapping the arguments swaps their meaning.
        engine.recordCounts(terminationId, terminationType);
    }

    /**
     * Update the raw gps location events to the engine.
     *
     * @param gPSLocationData - Raw location
     */
    public void recordEvent(GpsReading gPSLocationData) {
        engine.pushLocationUpdate(gPSLocationData);
    }

    /**
     * Configure the listener for the recorded trips.
     * This listener will be invoked on any generated driving event.
     *
     * @param listener - listener instance to be set on the DEK
     */
    public void setEventListener(SdkEventListener listener) {

        // A null listener is only reported on standard output and the engine keeps whatever
        // listener it already had.
        if (listener != null) {
            engine.setEventListener(listener);
        } else {
            System.out.println("DEK_KM : setEventListener : event listener is null");
        }

    }

    /**
     * Set the interface adapter for the file I/O
     *
     * @param adapter - adapter to operate on data frames
     */
    public void setFileIOAdapter(TripFilter adapter) {
        // As with the listener, a null adapter leaves the previous raw data writer in place.
        if (adapter != null) {
            engine.setRawDataWriter(adapter);
        } else {
            System.out.println("DEK_KM : setFileIOAdapter : fileIOAdapter is null");
        }
    }

    /**
     * Set the adapter to log data.
     *
     * @param handler - LoggingAdapter instance provided by outside world
     */
    public void setLoggingAdapter(LogAdapter handler) {
        if (handler != null) {
            engine.setLogger(handler);
        } else {
            System.out.println("DEK_KM : setLoggingAdapter : logging adapter is null");
        }
    }

    /**
     * Resumes recording of a recovered trip in the engine.
     * Sets the time zone for the trip.
     *
     * @param recoveredTrip - trip recovered by the application/sdk
     * @param timeZone      - device time zone
     */
    public void resumeTripRecording(TripInfo2 recoveredTrip, TimeZone timeZone) {
        // The time zone is passed along with the trip so the engine can apply it to the trip's
        // times.
        engine.startTripRecordingForRecoveredTrip(recoveredTrip, timeZone);
    }

    /**
     * Marks the trip in progress as ignored.
     *
     * @return true if the trip was marked, false otherwise
     */
    public boolean ignoreCurrentTrip() {
        // The result is taken directly from the engine's ignoreCurrentTrip, so its meaning follows
        // that method.
        return engine.ignoreCurrentTrip();
    }

    /**
     * Apply New sdk configuration instance
     */
    public boolean applyConfiguration(SdkConfiguration configuration) {
        // Returns the engine's result, which callers can use to tell whether the configuration was
        // applied.
        return engine.updateConfig(configuration);
    }

    /**
     * Apply New Settings
     */
    public boolean applySettings(AppSettings appSettings) {
        return engine.updateAppSettings(appSettings);
    }

    /**
     * Get Diagnostic details of the last trip recorded
     */
    /**
     * Ends the trip in progress, if any, as a normal stop (termination id and type 0).
     */
    public void finish() {
        engine.recordCounts(0, 0);
    }

    public TripData getDiagnostics() {
        return engine.getTripSummary();
    }

}
