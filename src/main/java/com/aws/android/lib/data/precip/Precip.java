package com.aws.android.lib.data.precip;

import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.WeatherData;

/**
 * The precipitation total at a location over one time span (the span type the request asked for).
 */
public class Precip extends WeatherData {
    private int code = -1;
    private String errorMessage;
    private String id;
    private String resultId;
    private String hrapx;
    private String hrapy;
    private double latitude;
    private double longitude;
    private int timeSpanType;
    private double value;

    public Precip(Location location) {
        super(location);
    }

    public Precip(PrecipParser parser, Location location) {
        super(location);
        code = parser.getCode();
        errorMessage = parser.getErrorMessage();
        id = parser.getId();
        resultId = parser.getResultId();
        hrapx = parser.getHrapx();
        hrapy = parser.getHrapy();
        latitude = parser.getLatitude();
        longitude = parser.getLongitude();
        timeSpanType = parser.getTimeSpanType();
        value = parser.getValue();
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getId() {
        return id;
    }

    public String getResultId() {
        return resultId;
    }

    public String getHrapx() {
        return hrapx;
    }

    public String getHrapy() {
        return hrapy;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getTimeSpanType() {
        return timeSpanType;
    }

    public double getValue() {
        return value;
    }

    @Override
    public Data copy() {
        Precip p = new Precip(location == null ? null : (Location) location.copy());
        p.code = code;
        p.errorMessage = errorMessage;
        p.id = id;
        p.resultId = resultId;
        p.hrapx = hrapx;
        p.hrapy = hrapy;
        p.latitude = latitude;
        p.longitude = longitude;
        p.timeSpanType = timeSpanType;
        p.value = value;
        return p;
    }

    @Override
    public int hashCode() {
        return "Precip".hashCode();
    }
}
