/*
 * Gson-serialized battery sample holding a timestamp string, a location string, a charging flag
 * and a battery level, written under the JSON names in its annotations; the strings default to
 * empty and charging to false.
 */
package com.selrator.coreEngine.upload.model2;

import com.google.gson.annotations.SerializedName;

public class BatteryEvent implements Cloneable{
	@SerializedName("timeStamp")
	private String timeStamp = "";
	@SerializedName("batteryEventLocation")
	private String eventLocation = "";
	@SerializedName("batteryChargingStatus")
	private boolean charging = false;

	@SerializedName("batteryLevel")
	private float batteryLevel;

	public float getBatteryLevel() {
		return batteryLevel;
	}

	public void setBatteryLevel(float batteryLevel) {
		this.batteryLevel = batteryLevel;
	}

	public void setEventLocation(String eventLocation) {
		this.eventLocation = eventLocation;
	}

	public void setCharging(boolean charging) {
		this.charging = charging;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public boolean isCharging() {
		return charging;
	}

	public String getEventLocation() {
		return eventLocation;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// A shallow copy is enough here, because every field is a primitive or an immutable
		// String, so the copy shares nothing mutable.
		return super.clone();
	}

	public String getTimeStamp() {
		return timeStamp;
	}
}
