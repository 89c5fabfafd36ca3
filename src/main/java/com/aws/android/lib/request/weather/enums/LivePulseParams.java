package com.aws.android.lib.request.weather.enums;

/**
 * Query parameter names of the live conditions, station and almanac services.
 */
public enum LivePulseParams implements UrlParam {
    LOCATION_TYPE("locationtype"),
    LOCATION("location"),
    UNITS("units"),
    VERBOSE("verbose"),
    PNID("pnid"),
    SNID("snid");

    private final String key;

    LivePulseParams(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String getValue() {
        return key;
    }
}
