package com.selrator.coreEngine.beans;

/**
 * One point of a trip's GPS trail: position, speed, accuracy, altitude and bearing, its time as
 * text (timeStamp) and as epoch milliseconds (time), and its "lat,lon" text (location).
 */
public class DEMSignificantLocation implements Cloneable {
    private String timeStamp;
    private long time;
    private double latitude;
    private double longitude;
    private String location;
    private float speed;
    private float accuracy;
    private double altitude;
    private double bearing;

    public String getTimeStamp() { return timeStamp; }
    public void setTimeStamp(String timeStamp) { this.timeStamp = timeStamp; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public float getAccuracy() { return accuracy; }
    public void setAccuracy(float accuracy) { this.accuracy = accuracy; }
    public double getAltitude() { return altitude; }
    public void setAltitude(double altitude) { this.altitude = altitude; }
    public double getBearing() { return bearing; }
    public void setBearing(double bearing) { this.bearing = bearing; }

    public DEMSignificantLocation getClonedObject() throws CloneNotSupportedException {
        return (DEMSignificantLocation) super.clone();
    }

    @Override
    public String toString() {
        return "DEMSignificantLocation{" + timeStamp + ", " + latitude + "," + longitude + ", speed="
                + speed + ", accuracy=" + accuracy + "}";
    }
}
