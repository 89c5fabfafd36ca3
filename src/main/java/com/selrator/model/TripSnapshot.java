/*
 * Groups one SensorSample, a list of GPS readings and one LocationFix into a single object; each
 * field is null until its setter runs, and the list is kept as passed.
 */
package com.selrator.model;

import com.selrator.trip.sensor.reading.GpsReading;

import java.util.List;

public class TripSnapshot {
	private SensorSample sensorSample;
	private List<GpsReading> gpsPoints;
	private LocationFix location;

	public List<GpsReading> getGpsPoints() {
		return gpsPoints;
	}

	public void setGpsPoints(List<GpsReading> gpsPoints) {
		this.gpsPoints = gpsPoints;
	}

	public void setSensorSample(SensorSample sensorSample) {
		this.sensorSample = sensorSample;
	}

	public void setLocation(LocationFix location) {
		this.location = location;
	}

	public SensorSample getSensorSample() {
		return sensorSample;
	}

	public LocationFix getLocation() {
		return location;
	}
}
