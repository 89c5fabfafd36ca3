package com.selrator.sdk.adapters;

import com.selrator.trip.sensor.reading.GpsReading;

import java.util.List;

/**
 * Provides a hook so SDK can send GPS fixes to be
 * used by App Layer
 */
public interface TripFilter {
    /**
     * Method for saving GPS Data for a trip
     *
     * @param dataList - raw GPS Fixes to be saved
     * @return true if successful
     */

    boolean accept(List<GpsReading> dataList);
}
