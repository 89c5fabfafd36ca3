/*
 * Holds the default timing values, the two upload endpoints, the retry schedule for each
 * environment, and the JSON key names shared by RealtimeGPSConfiguration and the manager's parser.
 */
package com.selrator.coreEngine.realtimegps.constants;

import com.selrator.coreEngine.configuration.ConfigurationValidator;

/**
 * Class to maintain all constants related to Realtime GPS objects
 */
public class RealtimeGPSConstants {
    private static final boolean boolIsDevEnv = ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled();

    /**
     * With these defaults, three 15-second collection intervals fit into each 45-second upload
     * interval, and the 90-second validity spans two upload intervals.
     */
    public static final int defaultUploadIntervalSecs = 45;
    public static final int defaultValiditySecs = 90;
    public static final int defaultGPSCollectIntervalSecs = 15;

    public interface RealtimeGPSUrls {
        /**
         * Stage url used for RTGPS api call
         */
        String uploadUrlStage = "https://api-staging.telematics.example/drivingbehavior/gps/v1/mobileRealTimeGPSData";

        /**
         * Production url used for RTGPS api call
         */
        String uploadUrlProd = "https://api.telematics.example/drivingbehavior/gps/v1/mobileRealTimeGPSData";
    }

    public interface OverloadRetrySchedule {
        /**
         * Minutes to wait between retries after an overload. Both environments use the same five
         * steps.
         */
        int[] stagingRetryMins = {3, 5, 8, 13, 21};

        int[] productionRetryMins = {3, 5, 8, 13, 21};
    }

    public interface RealtimeGPSConfigJsonKeys {
        String KEY_GPS_INTERVAL_SECS = "gpsIntervalSecs",
                KEY_UPLOAD_INTERVAL_SECS = "uploadIntervalSecs",
                KEY_URL = "uploadUrl",
                KEY_OVERLOAD_RETRY_MINS = "overloadRetryMins",
                KEY_VALIDITY_SECS = "validitySecs",
                KEY_RETRY_COUNT = "retryCount";
    }
}
