/*
 * Holds one wind direction and speed pair, fixed by the constructor and never changed afterwards;
 * Live keeps an array of these.
 */
package com.aws.android.lib.data.live;

public class Wind {

    public Wind(double windDirection, double windSpeed) {
        this.windDirection = windDirection;
        this.windSpeed = windSpeed;
    }    
    
    private double windDirection;
    private double windSpeed;

    public double getWindDirection() {
        return windDirection;
    }

    public double getWindSpeed() {
        return windSpeed;
    }
}
