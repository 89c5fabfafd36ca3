/*
 * Keeps a trip histogram as three int arrays of bucket counts, serialized under time, distance and
 * speed.
 */
package com.selrator.sdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * The object describes the histogram details for the trip
 * <p>
 * Time Instance, distance, speed
 */
public class TripHistogram implements Cloneable {

    /**
     * Starts with 14 zeroed buckets; the setters replace whole arrays without a length check, and
     * the getters return the stored arrays themselves, so writes into them change this histogram.
     */
    @SerializedName("time")
    private int[] timeBuckets = new int[14];

    @SerializedName("distance")
    private int[] distanceBuckets = new int[7];

    @SerializedName("speed")
    private int[] speedBuckets = new int[12];

    public void setTimeBuckets(int[] timeBuckets) {
        this.timeBuckets = timeBuckets;
    }

    public int[] getTimeBuckets() {
        return timeBuckets;
    }

    public void setSpeedBuckets(int[] speedBuckets) {
        this.speedBuckets = speedBuckets;

    }

    public int[] getSpeedBuckets() {
        return speedBuckets;
    }

    public void setDistanceBuckets(int[] distanceBuckets) {
        this.distanceBuckets = distanceBuckets;
    }

    public int[] getDistanceBuckets() {
        return distanceBuckets;
    }

    /**
     * super.clone copies only the array references, so each array is cloned and set on the copy;
     * without this the copy and the original would share and change the same counts.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        TripHistogram clone = (TripHistogram) super.clone();

        int[] timeBuckets = this.timeBuckets.clone();
        int[] speedBuckets = this.speedBuckets.clone();
        int[] distanceBuckets = this.distanceBuckets.clone();
        clone.setTimeBuckets(timeBuckets);
        clone.setSpeedBuckets(speedBuckets);
        clone.setDistanceBuckets(distanceBuckets);
        return clone;
    }

}
