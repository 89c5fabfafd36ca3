/*
 * Defines a JSON body Gson handles for one trip and one event in it: trip id, times and locations,
 * the event's type, confidence, times, locations, speeds and distance, raw GPS, accelerometer,
 * gyroscope and barometer lists, three input lists, an output array and a program id. Several keys
 * match those of DrivingEvent2 and EventOutputRecord, so the same names carry event data in both
 * shapes. Callers fill it through setters.
 */
package com.selrator.model;

import com.selrator.trip.sensor.reading.AccelerometerReading;
import com.selrator.trip.sensor.reading.GpsReading;
import com.selrator.trip.sensor.reading.PressureReading;
import com.selrator.trip.sensor.reading.VectorReading;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TripPayload {
	/**
	 * tripId and referenceData start as empty strings while every other object field starts null,
	 * and by default Gson leaves null fields out of the JSON it writes.
	 */
	@SerializedName("tripId")
	private String tripId="";
	@SerializedName("eventType")
	private int eventType;
	/**
	 * Unlike DrivingEvent2, eventConfidence starts at 0 rather than -1.0f, so an unset confidence
	 * here is written as 0.
	 */
	@SerializedName("eventConfidence")
	private float eventConfidence;
	@SerializedName("gpsData")
	private List<GpsReading> gpsData;
	@SerializedName("locale")
	private String locale;
	@SerializedName("rawAccelData")
	private List<AccelerometerReading> rawAccelData;
	@SerializedName("eventStart_TS")
	private String eventStartTs;
	@SerializedName("gyroData")
	private List<VectorReading> gyroData;
	@SerializedName("tripStart_TS")
	private String tripStartTs;
	@SerializedName("barometerData")
	private List<PressureReading> barometerData;
	@SerializedName("tripEnd_TS")
	private String tripEndTs;
	@SerializedName("windowAccelData")
	private List<AccelerometerReading> windowAccelData;
	@SerializedName("tripStartLocation")
	private String tripStartLocation;
	/**
	 * l1Input and l2Input hold floats while l3Input holds doubles; each list is stored as passed,
	 * without copying.
	 */
	@SerializedName("l1Input")
	private List<Float> l1Input;
	@SerializedName("tripEndLocation")
	private String tripEndLocation;
	@SerializedName("l2Input")
	private List<Float> l2Input;
	@SerializedName("referenceData")
	private String referenceData = "";
	@SerializedName("eventEnd_TS")
	private String eventEndTs;
	@SerializedName("l3Input")
	private List<Double> l3Input;
	@SerializedName("eventStartLocation")
	private String eventStartLocation;
	@SerializedName("eventEndLocation")
	private String eventEndLocation;
	@SerializedName("eventSampleSpeed")
	private float sampleSpeed;
	/**
	 * eventSpeedChange is a float here but a double in DrivingEvent2, so a value moved from there
	 * into this field is narrowed and can lose precision.
	 */
	@SerializedName("eventSpeedChange")
	private float speedChange;
	@SerializedName("distanceDriven")
	private float distanceDriven;
	/**
	 * eventOutput shares its JSON key with the outputs array of EventOutputRecord, so both carry
	 * that array under one name.
	 */
	@SerializedName("eventOutput")
	private float[] eventOutput;
	/**
	 * programId is a primitive int, so Gson always writes it, as 0 when it was never set; the same
	 * holds for the other numeric fields.
	 */
	@SerializedName("programId")
	private int programId;

	public TripPayload() { }

	public List<GpsReading> getGpsData() {
		return gpsData;
	}

	/**
	 * setConfidence and setType write eventConfidence and eventType, so their names follow
	 * DrivingEvent2's setters rather than these field names.
	 */
	public void setConfidence(float eventConfidence) {
		this.eventConfidence = eventConfidence;
	}

	public void setType(int eventType) {
		this.eventType = eventType;
	}

	public void setTripId(String tripId) {
		this.tripId = tripId;
	}

	public void setGpsData(List<GpsReading> gpsData) {
		this.gpsData = gpsData;
	}

	public void setEventOutput(float[] eventOutput) {
		this.eventOutput = eventOutput;
	}

	public List<AccelerometerReading> getRawAccelData() {
		return rawAccelData;
	}

	public void setDistanceDriven(float distanceDriven) {
		this.distanceDriven = distanceDriven;
	}

	public void setProgramId(int programId) {
		this.programId = programId;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public void setRawAccelData(List<AccelerometerReading> rawAccelData) {
		this.rawAccelData = rawAccelData;
	}

	public float getDistanceDriven() {
		return distanceDriven;
	}

	public void setSampleSpeed(float sampleSpeed) {
		this.sampleSpeed = sampleSpeed;
	}

	public void setEventStartTs(String eventStartTs) {
		this.eventStartTs = eventStartTs;
	}

	public void setGyroData(List<VectorReading> gyroData) {
		this.gyroData = gyroData;
	}

	public List<VectorReading> getGyroData() {
		return gyroData;
	}

	public void setSpeedChange(float speedChange) {
		this.speedChange = speedChange;
	}

	public void setTripStartTs(String tripStartTs) {
		this.tripStartTs = tripStartTs;
	}

	public void setBarometerData(List<PressureReading> barometerData) {
		this.barometerData = barometerData;
	}

	public List<PressureReading> getBarometerData() {
		return barometerData;
	}

	public void setTripEndTs(String tripEndTs) {
		this.tripEndTs = tripEndTs;
	}

	public void setWindowAccelData(List<AccelerometerReading> windowAccelData) {
		this.windowAccelData = windowAccelData;
	}

	public String getTripStartLocation() {
		return tripStartLocation;
	}

	public void setTripStartLocation(String tripStartLocation) {
		this.tripStartLocation = tripStartLocation;
	}

	public void setL1Input(List<Float> l1Input) {
		this.l1Input = l1Input;
	}

	public String getEventStartLocation() {
		return eventStartLocation;
	}

	public void setTripEndLocation(String tripEndLocation) {
		this.tripEndLocation = tripEndLocation;
	}

	public void setL2Input(List<Float> l2Input) {
		this.l2Input = l2Input;
	}

	public String getEventEndLocation() {
		return eventEndLocation;
	}

	public void setEventEndTs(String eventEndTs) {
		this.eventEndTs = eventEndTs;
	}

	public void setL3Input(List<Double> l3Input) {
		this.l3Input = l3Input;
	}

	public float getSampleSpeed() {
		return sampleSpeed;
	}

	public void setEventStartLocation(String eventStartLocation) {
		this.eventStartLocation = eventStartLocation;
	}

	public float getSpeedChange() {
		return speedChange;
	}

	public void setEventEndLocation(String eventEndLocation) {
		this.eventEndLocation = eventEndLocation;
	}
}
