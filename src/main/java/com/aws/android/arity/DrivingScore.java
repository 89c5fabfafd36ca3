/*
 * Plain data model for a driving score summary, read and written with Gson. Each @SerializedName
 * key equals its field name, and fields missing from the JSON keep their default of zero.
 */
package com.aws.android.arity;

import com.google.gson.annotations.SerializedName;

public class DrivingScore {
    @SerializedName("score")
    public int score;
    @SerializedName("brakingScore")
    public int brakingScore;
    @SerializedName("distractedDrivingScore")
    public int distractedDrivingScore;
    @SerializedName("speedingScore")
    public int speedingScore;
    @SerializedName("totalDistance")
    public double totalDistance;
    @SerializedName("earliestActiveTime")
    public long earliestActiveTime;
    @SerializedName("latestActiveTime")
    public long latestActiveTime;
    @SerializedName("tripCount")
    public int tripCount;
    @SerializedName("timeOfCalculation")
    public long timeOfCalculation;
    @SerializedName("observedDays")
    public int observedDays;
}
