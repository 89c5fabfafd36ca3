package com.aws.me.lib.data.mde;

/**
 * The position of a location that alerts are kept for: its latitude, longitude and id.
 */
public class MdePosition {

  private final double latitude;
  private final double longitude;
  private final String id;

  public MdePosition(double latitude, double longitude, String id) {
    this.latitude = latitude;
    this.longitude = longitude;
    this.id = id;
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  public String getId() {
    return id;
  }
}
