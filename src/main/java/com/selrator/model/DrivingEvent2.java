/*
 * Describes one detected driving event for JSON exchange through Gson: start and end times and
 * locations as strings, sample speed, confidence, speed change, distance, duration, GPS signal
 * strength, detection method and type. Three more fields are kept in memory only. Every member is
 * a plain getter or setter with no checks or derived values.
 */
package com.selrator.model;

import com.google.gson.annotations.SerializedName;

public class DrivingEvent2 {
	@SerializedName("eventStart_TS")
	private String startTs="";
	@SerializedName("eventEnd_TS")
	private String endTs="";
	/**
	 * The four string fields start as empty strings, and Gson builds the object through the
	 * no-argument constructor, so a key missing from the JSON leaves its field empty rather than
	 * null.
	 */
	@SerializedName("eventStartLocation")
	private String startLocation="";
	@SerializedName("eventEndLocation")
	private String endLocation="";
	@SerializedName("eventSampleSpeed")
	private float sampleSpeed;
	/**
	 * Confidence starts at -1.0f rather than 0, so an event whose confidence was never set can be
	 * told apart from one set to 0.
	 */
	@SerializedName("eventConfidence")
	private float confidence=-1.0f;
	@SerializedName("eventSpeedChange")
	private double speedChange;
	@SerializedName("eventMilesDriven")
	private double milesDriven;
	@SerializedName("eventDuration")
	private double duration;
	@SerializedName("eventGPSSignalStrength")
	private int gpsSignalStrength;
	@SerializedName("eventSensorDetectionMthd")
	private int detectionMethod;
	@SerializedName("eventType")
	private int type;

	/**
	 * Gson skips transient fields, so the label and the two speeds are neither written nor read
	 * and are lost on a JSON round trip.
	 */
	private transient String label="";
	private transient double startSpeed;
	private transient double endSpeed;


	public DrivingEvent2() { }

	public int getGpsSignalStrength() {
		return gpsSignalStrength;
	}

	public void setStartSpeed(double startSpeed) {
		this.startSpeed = startSpeed;
	}

	public void setSampleSpeed(float sampleSpeed) {
		this.sampleSpeed = sampleSpeed;
	}

	public void setGpsSignalStrength(int gpsSignalStrength) {
		this.gpsSignalStrength = gpsSignalStrength;
	}

	public void setStartTs(String startTs) {
		this.startTs = startTs;
	}

	public float getSampleSpeed() {
		return sampleSpeed;
	}

	public void setEndSpeed(double endSpeed) {
		this.endSpeed = endSpeed;
	}

	public void setConfidence(float confidence) {
		this.confidence = confidence;
	}

	public void setDetectionMethod(int detectionMethod) {
		this.detectionMethod = detectionMethod;
	}

	public void setEndTs(String endTs) {
		this.endTs = endTs;
	}

	public double getStartSpeed() {
		return startSpeed;
	}

	public void setSpeedChange(double speedChange) {
		this.speedChange = speedChange;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setStartLocation(String startLocation) {
		this.startLocation = startLocation;
	}

	public double getEndSpeed() {
		return endSpeed;
	}

	public void setMilesDriven(double milesDriven) {
		this.milesDriven = milesDriven;
	}

	public void setEndLocation(String endLocation) {
		this.endLocation = endLocation;
	}

	public double getSpeedChange() {
		return speedChange;
	}

	public void setDuration(double duration) {
		this.duration = duration;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public double getMilesDriven() {
		return milesDriven;
	}

	public String getStartTs() {
		return startTs;
	}

	public String getEndTs() {
		return endTs;
	}

	public String getStartLocation() {
		return startLocation;
	}

	public String getEndLocation() {
		return endLocation;
	}

	public double getDuration() {
		return duration;
	}

	public String getLabel() {
		return label;
	}

	public int getDetectionMethod() {
		return detectionMethod;
	}

	public int getType() {
		return type;
	}

	public float getConfidence() {
		return confidence;
	}
}
