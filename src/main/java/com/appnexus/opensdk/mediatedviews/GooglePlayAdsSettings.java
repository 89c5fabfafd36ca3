/*
 * Holds two process-wide settings, a wait interval and a retry count, each readable and writable
 * through static getters and setters.
 */
package com.appnexus.opensdk.mediatedviews;

public class GooglePlayAdsSettings {


    /**
     * Public static, so callers can also assign it directly, and any change is seen by every
     * reader in the process.
     */
    public static long secondPriceWaitInterval = 120;

    public static int totalRetries = 10;

    public static long getSecondPriceWaitInterval() {
        return secondPriceWaitInterval;
    }

    public static int getTotalRetries() {
        return totalRetries;
    }

    public static void setSecondPriceWaitInterval(long milliSeconds) {
        secondPriceWaitInterval = milliSeconds;
    }

    public static void setTotalRetries(int retries) {
        totalRetries = retries;
    }


}
