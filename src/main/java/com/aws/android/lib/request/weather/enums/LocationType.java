package com.aws.android.lib.request.weather.enums;

/**
 * How the "location" query parameter names the place: a "lat,lon" pair or a city code.
 */
public enum LocationType implements UrlParam {
    LATITUDE_LONGITUDE("latitudelongitude"),
    CITY("city");

    private final String value;

    LocationType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
