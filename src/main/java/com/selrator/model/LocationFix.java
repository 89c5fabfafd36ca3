/*
 * Holds one position fix as plain mutable fields: a timestamp, latitude, longitude, speed,
 * altitude, bearing, an accuracy value, a provider string and separate horizontal and vertical
 * accuracies. No method checks or converts a value, so units and ranges are whatever the caller
 * stores.
 */
package com.selrator.model;

public class LocationFix {
	private long timestamp;
	private double latitude;
	private double longitude;
	private double speed;
	private double altitude;
	private double bearing;
	/**
	 * This accuracy is a float while the horizontal and vertical accuracies below are doubles;
	 * setting one never changes the others, so a caller must fill each one it relies on.
	 */
	private float accuracy;
	/**
	 * Provider has no initializer, so getProvider returns null until setProvider runs.
	 */
	private String provider;

	private double horizontalAccuracy;
	private double verticalAccuracy;

	public long getTimestamp() {
		return timestamp;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getProvider() {
		return provider;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public float getAccuracy() {
		return accuracy;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setBearing(double bearing) {
		this.bearing = bearing;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public double getAltitude() {
		return altitude;
	}

	public void setHorizontalAccuracy(double horizontalAccuracy) {
		this.horizontalAccuracy = horizontalAccuracy;
	}

	public double getBearing() {
		return bearing;
	}

	public void setVerticalAccuracy(double verticalAccuracy) {
		this.verticalAccuracy = verticalAccuracy;
	}

	public double getSpeed() {
		return speed;
	}

	public double getHorizontalAccuracy() {
		return horizontalAccuracy;
	}

	public double getVerticalAccuracy() {
		return verticalAccuracy;
	}
}
