package com.selrator.receiver.util;

import com.selrator.sdk.model.TripHistogram;

/**
 * Trip record; clone copies fields shallowly except route.
 */
public class TripData implements Cloneable {

	/**
	 * TripID
	 */
	private long tripId;
	/**
	 * start time
	 */
	private long startTime;
	/**
	 * end time
	 */
	private long endTime;
	/**
	 * start reason
	 */
	private int startReason = -1;
	/**
	 * end reason
	 */
	private int endReason = -1;
	/**
	 * max speed
	 */
	private float maxSpeed;
	/**
	 * average speed
	 */
	private float averageSpeed;

	/**
	 * start address
	 */
	private String startAddress;
	/**
	 * end address
	 */
	private String endAddress;
	/**
	 * Flagged trip
	 */
	private boolean flagged = false;
	/**
	 * Completed trip
	 */
	private boolean complete;
	/**
	 * Notes for the trip
	 */
	private String notes = "";
	/**
	 * Duration
	 */
	private long durationMillis;
	/**
	 * Trip type
	 */
	private String tripType;
	/**
	 * max braking
	 */
	private float maxBraking;

	/**
	 * max acceleration
	 */
	private float maxAcceleration;
	/**
	 * Sequence number
	 */
	private long sequenceNumber;

	/**
	 * Histogram of the trip
	 */
	private TripHistogram route;

	/**
	 *
	 * @return - the tripID
	 */
	public long getTripId() {
		return tripId;
	}

	/**
	 *
	 * @param averageSpeed
	 *            - the average speed
	 */
	public void setAverageSpeed(float averageSpeed) {
		this.averageSpeed = averageSpeed;
	}

	/**
	 *
	 * @param startReason
	 *            - start reason code
	 */
	public void setStartReason(int startReason) {
		this.startReason = startReason;
	}

	/**
	 *
	 * @param startTime
	 *            - start time
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 *
	 * @param route - TripHistogram
	 */
	public void setRoute(TripHistogram route) {
		this.route = route;
	}

	/**
	 * 
	 * @param endAddress
	 *            - end address of the trip
	 */
	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}

	/**
	 *
	 * @param flagged
	 *            - mark trip
	 */
	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	/**
	 *
	 * @return - Start reason for the trip
	 */
	public int getStartReason() {
		return startReason;
	}

	/**
	 *
	 * @param maxSpeed
	 *            - the max speed
	 */
	public void setMaxSpeed(float maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	/**
	 *
	 * @param endReason
	 *            - endReason code
	 */
	public void setEndReason(int endReason) {
		this.endReason = endReason;
	}

	/**
	 *
	 * @param endTime
	 *            - endTime
	 */
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 *
	 * @param startAddress
	 *            - start address
	 */
	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	/**
	 * complete trip
	 * 
	 * @param complete
	 *            - Trip completed
	 */
	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	/**
	 *
	 * @return - endReason code
	 */
	public int getEndReason() {
		return endReason;
	}

	/**
	 * 
	 * @param maxAcceleration
	 *            - max acceleration
	 */
	public void setMaxAcceleration(float maxAcceleration) {
		this.maxAcceleration = maxAcceleration;
	}

	/**
	 *
	 * @param durationMillis
	 *            - Duration
	 */
	public void setDurationMillis(long durationMillis) {
		this.durationMillis = durationMillis;
	}

	/**
	 *
	 * @param notes
	 *            - Notes for the trip
	 */
	public void setNotes(String notes) {
		this.notes = notes;
	}

	/**
	 *
	 * @return - Clone the TripData
	 * @throws CloneNotSupportedException
	 *             - Trying to clone something that cant be done.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies all fields; the address, note and type strings are shared.
		TripData tripDataClone = (TripData) super.clone();
		// route is the only field copied deeply, so histogram changes on the clone do not reach
		// the original.
		if (route != null) {
			tripDataClone.setRoute((TripHistogram) route.clone());
		}
		return tripDataClone;
	}

	/**
	 *
	 * @return - Average speed
	 */
	public float getAverageSpeed() {
		return averageSpeed;
	}

	/**
	 *
	 * @param maxBraking
	 *            - Max braking
	 */
	public void setMaxBraking(float maxBraking) {
		this.maxBraking = maxBraking;
	}

	/**
	 *
	 * @param sequenceNumber
	 *            - Sequence number
	 */
	public void setSequenceNumber(long sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	/**
	 *
	 * @param tripType
	 *            - tripType
	 */
	public void setTripType(String tripType) {
		this.tripType = tripType;
	}

	/**
	 *
	 * @return - max speed
	 */
	public float getMaxSpeed() {
		return maxSpeed;
	}

	/**
	 *
	 * @return - max acceleration
	 */
	public float getMaxAcceleration() {
		return maxAcceleration;
	}

	/**
	 *
	 * @return - max braking
	 */
	public float getMaxBraking() {
		return maxBraking;
	}

	/**
	 *
	 * @return - start time
	 */
	public long getStartTime() {
		return startTime;
	}

	/**
	 *
	 * @return - end address
	 */
	public String getEndAddress() {
		return endAddress;
	}

	/**
	 *
	 * @return - start address
	 */
	public String getStartAddress() {
		return startAddress;
	}

	/**
	 *
	 * @return - end time
	 */
	public long getEndTime() {
		return endTime;
	}

	/**
	 *
	 * @return - the duration
	 */
	public long getDurationMillis() {
		return durationMillis;
	}

	/**
	 *
	 * @return - the flagged state
	 */
	public boolean isFlagged() {
		return flagged;
	}

	/**
	 * 
	 * @return - Trip completed
	 */
	public boolean isComplete() {
		return complete;
	}

	/**
	 *
	 * @return - the notes
	 */
	public String getNotes() {
		return notes;
	}

	/**
	 *
	 * @return - tripType
	 */
	public String getTripType() {
		return tripType;
	}

	/**
	 *
	 * @return - Histogram of the trip
	 */
	public TripHistogram getRoute() {
		return route;
	}

	/**
	 *
	 * @return - Sequence number
	 */
	public long getSequenceNumber() {
		return sequenceNumber;
	}

}
