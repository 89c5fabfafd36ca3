/*
 * Holds one lightning alert for a location: a rank, a message, the distance to the nearest strike
 * and a colour string. The five-argument constructor sets these once, and synchronized getters
 * read them.
 */
package com.aws.android.lib.data.lightning;

import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.WeatherData;

public class LxAlertsData extends WeatherData {
    public String alertMessage = "";
    public int alertRank = 0;
    public double nearestLightningDistance = 0.0d;
    public String sparkColor;

    public LxAlertsData(Location location, int alertRank, String alertMessage, double nearestLightningDistance, String sparkColor) {
        super(location);
        this.alertRank = alertRank;
        this.alertMessage = alertMessage;
        this.nearestLightningDistance = nearestLightningDistance;
        this.sparkColor = sparkColor;
    }

    /**
     * Leaves the alert empty: rank 0, distance 0.0, an empty message and a null colour.
     */
    public LxAlertsData(Location location) {
        super(location);
    }

    public synchronized String getAlertMessage() {
        return this.alertMessage;
    }

    public synchronized int getAlertRank() {
        return this.alertRank;
    }

    public synchronized double getNearestLightningDistance() {
        return this.nearestLightningDistance;
    }

    public synchronized String getSparkColor() {
        return this.sparkColor;
    }

    @Override
    public Data copy() {
        // Returns this same instance rather than a new one, so changes made through the result
        // show in the original.
        return this;
    }

    @Override
    public int hashCode() {
        return -695068966;
    }
}
