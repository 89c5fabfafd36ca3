package com.selrator.receiver;

import com.selrator.config.AppSettings;
import com.selrator.detection.events.DrivingEvent2;
import com.selrator.sdk.SdkConfiguration;
import com.selrator.sdk.model.SdkError;

import java.util.TimeZone;

/**
 *
 *         General Logger interface for the SDK framework.
 */
public interface Logger2 {

    /**
     * Record an SDK error during a sdk run
     * 
     * @param cause
     *            - Error to record
     */
    void recordError(SdkError cause);

    /**
     * Record event during a sdk run
     * 
     * @param evt
     *            - Event that occurred.
     */
    void recordEvent(DrivingEvent2 evt);

    /**
     * Log messages
     * 
     * @param val
     *            - Messages to log
     */
    void logMessages(String... val);


    /**
     * Log message for frameworks
     * 
     * @param isImportant
     *            - Parameter indicates its important
     * @param value
     *            - Value to write
     */
    void log(boolean isImportant, String clazz, String method, String... value);


    /**
     * Get the timezone
     * 
     * @return - Return timezone
     */
    TimeZone getTimeZone();

    /**
     * Records the number of events for this segment
     *
     * @param speedings
     *            Number of speeding events for this segment
     * @param gForceEvents
     *            Number of G-force events for this segment
     */
    void recordCounts(int speedings, int gForceEvents);

    /**
     * get SdkConfiguration
     * 
     * @return The configuration
     */
    SdkConfiguration getConfiguration();

    /**
     * @return - AppSettings
     */
    AppSettings getSettings();
}
