/*
 * Carries the running state of a motion analysis: summary numbers (average and peak speed, speed
 * variance, distance, acceleration extremes, heading), three time values, and references to the
 * current SensorFrame, the latest GPS reading, a list of accelerometer readings and a queue of
 * frames. Every member is a plain field with accessors and no logic, so whoever fills the object
 * decides the units and keeps the figures consistent with one another.
 */
package com.selrator.model;

import com.selrator.trip.sensor.reading.AccelerometerReading;
import com.selrator.trip.sensor.reading.GpsReading;

import java.util.List;
import java.util.Queue;

public class MotionState {
	private float avgSpeed;
	private float peakSpeed;
	private float speedVariance;
	private double distance;
	private float maxAccel;
	private float minAccel;
	private float heading;
	private long startTime;
	private long endTime;
	private long timestamp;
	/**
	 * The four object references start as null, so reading the frame, GPS point, sample list or
	 * queue before its setter runs yields null.
	 */
	private SensorFrame currentFrame;
	private GpsReading lastGpsPoint;
	private List<AccelerometerReading> accelSamples;
	private Queue<SensorFrame> frameQueue;

	public MotionState() { }

	public long getTimestamp() {
		return timestamp;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setMaxAccel(float maxAccel) {
		this.maxAccel = maxAccel;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setCurrentFrame(SensorFrame currentFrame) {
		this.currentFrame = currentFrame;
	}

	public void setLastGpsPoint(GpsReading lastGpsPoint) {
		this.lastGpsPoint = lastGpsPoint;
	}

	/**
	 * The setter keeps the caller's list itself, not a copy, so later changes to that list show
	 * through getAccelSamples; setFrameQueue behaves the same way for the queue.
	 */
	public void setAccelSamples(List<AccelerometerReading> accelSamples) {
		this.accelSamples = accelSamples;
	}

	public void setFrameQueue(Queue<SensorFrame> frameQueue) {
		this.frameQueue = frameQueue;
	}

	public float getMaxAccel() {
		return maxAccel;
	}

	public void setMinAccel(float minAccel) {
		this.minAccel = minAccel;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public float getMinAccel() {
		return minAccel;
	}

	public void setHeading(float heading) {
		this.heading = heading;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public GpsReading getLastGpsPoint() {
		return lastGpsPoint;
	}

	public void setAvgSpeed(float avgSpeed) {
		this.avgSpeed = avgSpeed;
	}

	public float getHeading() {
		return heading;
	}

	public void setPeakSpeed(float peakSpeed) {
		this.peakSpeed = peakSpeed;
	}

	public float getAvgSpeed() {
		return avgSpeed;
	}

	public void setSpeedVariance(float speedVariance) {
		this.speedVariance = speedVariance;
	}

	public float getPeakSpeed() {
		return peakSpeed;
	}

	public float getSpeedVariance() {
		return speedVariance;
	}

	public double getDistance() {
		return distance;
	}

	public SensorFrame getCurrentFrame() {
		return currentFrame;
	}

	public List<AccelerometerReading> getAccelSamples() {
		return accelSamples;
	}

	public Queue<SensorFrame> getFrameQueue() {
		return frameQueue;
	}

}
