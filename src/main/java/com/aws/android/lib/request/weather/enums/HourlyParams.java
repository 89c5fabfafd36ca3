package com.aws.android.lib.request.weather.enums;

/**
 * Query parameter names of the hourly forecast service.
 */
public enum HourlyParams {
    LOCATION_TYPE("locationtype"),
    LOCATION("location"),
    METADATA("metadata"),
    VERBOSE("verbose"),
    OFFSET("offset"),
    LENGTH("length"),
    UNITS("units");

    private final String key;

    HourlyParams(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
