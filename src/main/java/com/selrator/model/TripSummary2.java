/*
 * Holds a trip's summary as mutable fields: device id, start and end times as long milliseconds,
 * total distance, start and end addresses, a score, maximum and average speeds, sample and event
 * counts, category, label, version and confidence. It has no logic, and every value is stored and
 * returned exactly as given.
 */
package com.selrator.model;

public class TripSummary2 {
	/**
	 * deviceId, the addresses, category, label and version have no initializer, so their getters
	 * return null until set, unlike the empty-string defaults in DrivingEvent2.
	 */
	private String deviceId;
	private long startMillis, endMillis;
	private double totalDistance;
	private String startAddress, endAddress;
	private int score;
	private float maxSpeed, avgSpeed;
	private int sampleCount, eventCount;
	private String category, label;
	private String version;
	/**
	 * Confidence starts at -1.0f, as in DrivingEvent2, so a summary whose confidence was never set
	 * can be told apart from one set to 0; the other numeric fields start at 0.
	 */
	private float confidence = -1.0f;

	public TripSummary2() { }

	public String getLabel() {
		return label;
	}

	public void setTotalDistance(double totalDistance) {
		this.totalDistance = totalDistance;
	}

	public void setMaxSpeed(float maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public void setEventCount(int eventCount) {
		this.eventCount = eventCount;
	}

	public void setStartMillis(long startMillis) {
		this.startMillis = startMillis;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setAvgSpeed(float avgSpeed) {
		this.avgSpeed = avgSpeed;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setEndMillis(long endMillis) {
		this.endMillis = endMillis;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public int getEventCount() {
		return eventCount;
	}

	public void setConfidence(float confidence) {
		this.confidence = confidence;
	}

	public void setSampleCount(int sampleCount) {
		this.sampleCount = sampleCount;
	}

	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	public long getStartMillis() {
		return startMillis;
	}

	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}

	public long getEndMillis() {
		return endMillis;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public double getTotalDistance() {
		return totalDistance;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getStartAddress() {
		return startAddress;
	}

	public String getEndAddress() {
		return endAddress;
	}

	public int getScore() {
		return score;
	}

	public float getMaxSpeed() {
		return maxSpeed;
	}

	public float getAvgSpeed() {
		return avgSpeed;
	}

	public int getSampleCount() {
		return sampleCount;
	}

	public String getCategory() {
		return category;
	}

	public String getVersion() {
		return version;
	}

	public float getConfidence() {
		return confidence;
	}
}
