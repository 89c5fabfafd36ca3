/*
 * Trip section of an upload packet: trip id, GPS points, local time zone and locale, written by
 * Gson under gpsData, tripId, locTz and locale.
 */
package com.selrator.coreEngine.upload.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TripPayload {
	@SerializedName("gpsData")
	private List<GpsPoint> gpsData;

	@SerializedName("tripId")
	private String tripId;

	@SerializedName("locTz")
	private String locTz;

	@SerializedName("locale")
	private String locale;

	public void setLocTz(String locTz) {
		this.locTz = locTz;
	}

	public void setGpsData(List<GpsPoint> gpsData) {
		this.gpsData = gpsData;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public void setTripId(String tripId) {
		this.tripId = tripId;
	}
}
