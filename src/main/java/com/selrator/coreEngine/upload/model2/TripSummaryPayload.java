/*
 * Top-level Gson wrapper pairing trip summary metadata with a TripUpload, serialized under the
 * keys tripSummaryMetaData and tripSummaryUpload.
 */
package com.selrator.coreEngine.upload.model2;

import com.google.gson.annotations.SerializedName;

public class TripSummaryPayload {

	public TripSummaryMetaData getTripSummaryMetaData() {
		return tripSummaryMetaData;
	}

	public void setTripSummaryUpload(TripUpload tripSummaryUpload) {
		this.tripSummaryUpload = tripSummaryUpload;
	}

	public void setTripSummaryMetaData(TripSummaryMetaData tripSummaryMetaData) {
		this.tripSummaryMetaData = tripSummaryMetaData;
	}

	public TripUpload getTripSummaryUpload() {
		return tripSummaryUpload;
	}

	@SerializedName("tripSummaryMetaData")
	private TripSummaryMetaData tripSummaryMetaData;
	@SerializedName("tripSummaryUpload")
	private TripUpload tripSummaryUpload;
}
