/*
 * One track point of a storm: position, time string, wind speed, pressure and type, read once from
 * a HurricanePointParser. There are no setters, so the values stay fixed after construction.
 */
package com.aws.me.lib.data.hurricane;

public class HurricanePoint {

    private double lat, lon, windSpeed, pressure;
    private String dateTime, type;

    /**
     * Each parser getter is called exactly once.
     */
    public HurricanePoint(HurricanePointParser parser) {
        lat = parser.getLat();
        lon = parser.getLon();
        dateTime = parser.getDateTime();
        windSpeed = parser.getWindSpeed();
        pressure = parser.getPressure();
        type = parser.getType();
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getDateTime() {
        return dateTime;
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    public double getPressure() {
        return pressure;
    }

    public String getType() {
        return type;
    }

}
