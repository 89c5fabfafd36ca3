/*
 * Holds one uploaded trip's id and upload timestamp, which Gson maps to and from the JSON keys
 * "tripID" and "uploadTS".
 */
package com.selrator.coreEngine.beans;

import com.google.gson.annotations.SerializedName;

public class DEMUploadedTripInfo {

    @SerializedName("tripID")
    private String tripID;
    @SerializedName("uploadTS")
    private long uploadTS;

    public DEMUploadedTripInfo() {
        // Gives the id a non-null starting value; uploadTS keeps the long default of 0 until it is
        // set.
        this.tripID = "";
    }

    public String getTripId() {
        return tripID;
    }

    public long getUploadTS() {
        return uploadTS;
    }

    public void setTripId(String tripId) {
        this.tripID = tripId;
    }

    public void setUploadTS(long uploadTS) {
        this.uploadTS = uploadTS;
    }
}
