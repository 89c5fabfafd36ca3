/*
 * Plain data holder for one recorded trip, with each public field bound by Gson's @SerializedName
 * to the JSON key of the same name, plus a nested Location type for the start and end points.
 * Nothing here validates or computes values.
 */
package com.aws.android.arity;

import com.google.gson.annotations.SerializedName;

public class Arity {
    @SerializedName("id")
    public String id;

    @SerializedName("startLocation")
    public Location startLocation;

    @SerializedName("endLocation")
    public Location endLocation;

    /**
     * duration is a primitive long, so a missing key reads as 0. distance, startTime and endTime
     * are boxed, so they read as null and callers must null-check them.
     */
    @SerializedName("duration")
    public long duration;

    @SerializedName("distance")
    public Double distance;

    @SerializedName("startTime")
    public Long startTime;

    @SerializedName("endTime")
    public Long endTime;

    @SerializedName("userLabeledVehicleMode")
    public String userLabeledVehicleMode;

    @SerializedName("vehicleModePrediction")
    public String vehicleModePrediction;

    /**
     * The speeds and the three counts below are primitives and default to 0 when absent, so a
     * missing value cannot be told apart from a real zero.
     */
    @SerializedName("maxSpeed")
    public double maxSpeed;

    @SerializedName("averageSpeed")
    public double averageSpeed;

    @SerializedName("distanceMiles")
    public Double distanceMiles;

    @SerializedName("memberDeviceId")
    public String memberDeviceId;

    @SerializedName("rejectCode")
    public String rejectCode;

    @SerializedName("extremeBrakingCount")
    public int extremeBrakingCount;

    @SerializedName("hardBrakingCount")
    public int hardBrakingCount;

    @SerializedName("grade")
    public String grade;

    @SerializedName("speedingCount")
    public int speedingCount;

    @SerializedName("driverPassengerPrediction")
    public String driverPassengerPrediction;

    @SerializedName("distanceKms")
    public Double distanceKms;

    @SerializedName("rejectReason")
    public String rejectReason;

    @SerializedName("userLabeledDriverPassenger")
    public String userLabeledDriverPassenger;

    /**
     * Both coordinates are boxed Doubles, so either one is null when the JSON omits it.
     */
    public static class Location {
        @SerializedName("lat")
        public Double lat;
        @SerializedName("lng")
        public Double lng;
    }

}
