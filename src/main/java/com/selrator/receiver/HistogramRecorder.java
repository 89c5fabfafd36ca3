package com.selrator.receiver;

/**
 * Records the trip data into histogram
 *
 */
public class HistogramRecorder {
    /**
     * Logger2 for this object
     */
    private Logger2 logger;

    /**
     * Counts for time buckets
     */
    private final int[] timeBuckets;

    /**
     * Counts for acceleration buckets
     */
    private final int[] accelerationBuckets;
    /**
     * Counts for speed buckets
     */
    private final int[] speedBuckets;


    /**
     * Timestamp in ms of the previous reading
     */

    private long lastTimestamp = -1;

    /**
     * Creates a new HistogramRecorder
     *
     * @param logger
     *            Logger to use for logging data
     * @param timeBuckets
     *            - time buckets for the histogram
     * @param accelBuckets
     *            - acceleration buckets for the histogram
     * @param speedBuckets
     *            - speed buckets for the histogram
     *
     */
    public HistogramRecorder(Logger2 logger, int[] timeBuckets, int[] accelBuckets, int[] speedBuckets) {
        // Arrays are kept by reference and counted in place: time needs at least 14 slots,
        // acceleration 7, speed 12.
        this.logger = logger;
        this.timeBuckets = timeBuckets;
        this.accelerationBuckets = accelBuckets;
        this.speedBuckets = speedBuckets;
    }

    /**
     * Buckets the time interval into pre-defined primitive
     *
     * @param timeInterval
     *            - Raw time interval in seconds
     */
    private void bucketTimeInterval(float timeInterval) {
        // Stays -1 for values under 1 or NaN, which would throw ArrayIndexOutOfBoundsException;
        // addSample only passes values of 1 or more.
        int cat = -1;
        if (inRange(timeInterval, 1, 2)) {
            cat = 0;
        } else if (inRange(timeInterval, 2, 3)) {
            cat = 1;
        } else if (inRange(timeInterval, 3, 4)) {
            cat = 2;
        } else if (inRange(timeInterval, 4, 5)) {
            cat = 3;
        } else if (inRange(timeInterval, 5, 6)) {
            cat = 4;
        } else if (inRange(timeInterval, 6, 10)) {
            cat = 5;
        } else if (inRange(timeInterval, 10, 15)) {
            cat = 6;
        } else if (inRange(timeInterval, 15, 20)) {
            cat = 7;
        } else if (inRange(timeInterval, 20, 30)) {
            cat = 8;
        } else if (inRange(timeInterval, 30, 45)) {
            cat = 9;
        } else if (inRange(timeInterval, 45, 60)) {
            cat = 10;
        } else if (inRange(timeInterval, 60, 120)) {
            cat = 11;
        } else if (inRange(timeInterval, 120, 300)) {
            cat = 12;
        } else if (timeInterval >= 300) {
            cat = 13;
        }
        // Example: an interval of 7.5 seconds falls in 6..10 and increments slot 5.
        ++timeBuckets[cat];
    }

    /**
     * Checks if given speed/acceleration value is in range
     *
     * @param value
     *            - Value to check
     * @param min
     *            - Min value
     * @param max
     *            - Max value
     * @return - True if value lies within min (inclusive) and max (exclusive), false otherwise
     */
    private boolean inRange(float value, float min, float max) {
        // Half-open bounds so a boundary value such as 2.0 goes to exactly one bucket, the upper
        // one.
        return (value >= min && value < max);
    }

    /**
     * Buckets acceleration into specific Acceleration buckets
     *
     * @param acceleration
     *            - Raw acceleration value
     */
    private void bucketAcceleration(float acceleration) {
        // Stays -1 for negative values or NaN, which would throw ArrayIndexOutOfBoundsException.
        int cat = -1;
        if (inRange(acceleration, 0.00F, 0.05F)) {
            cat = 0;
        } else if (inRange(acceleration, 0.05F, 0.1F)) {
            cat = 1;
        } else if (inRange(acceleration, 0.1F, 0.25F)) {
            cat = 2;
        } else if (inRange(acceleration, 0.25F, 0.5F)) {
            cat = 3;
        } else if (inRange(acceleration, 0.5F, 1.0F)) {
            cat = 4;
        } else if (inRange(acceleration, 1.0F, 2.0F)) {
            cat = 5;
        } else if (acceleration >= 2) {
            cat = 6;
        }
        ++accelerationBuckets[cat];
    }

    /**
     * Buckets the speed values into primitive speeds
     *
     * @param speed
     *            - Raw speed value
     */
    private void bucketSpeed(float speed) {
        // Stays -1 for negative speed or NaN, which would throw ArrayIndexOutOfBoundsException.
        int cat = -1;
        if (inRange(speed, 0, 5)) {
            cat = 0;
        } else if (inRange(speed, 5, 10)) {
            cat = 1;
        } else if (inRange(speed, 10, 20)) {
            cat = 2;
        } else if (inRange(speed, 20, 30)) {
            cat = 3;
        } else if (inRange(speed, 30, 40)) {
            cat = 4;
        } else if (inRange(speed, 40, 50)) {
            cat = 5;
        } else if (inRange(speed, 50, 60)) {
            cat = 6;
        } else if (inRange(speed, 60, 70)) {
            cat = 7;
        } else if (inRange(speed, 70, 80)) {
            cat = 8;
        } else if (inRange(speed, 80, 90)) {
            cat = 9;
        } else if (inRange(speed, 90, 100)) {
            cat = 10;
        } else if (speed >= 100) {
            cat = 11;
        }
        // Example: 45.0 increments slot 5; 100.0 increments slot 11.
        ++speedBuckets[cat];
    }

    /**
     * Add a new sample to the histogram
     *
     * @param timeMs
     *            - Time since the epoch in ms
     * @param speedMps
     *            - Speed sample
     */
    public void addSample(long timeMs, float speedMps) {

        // The first sample only sets the baseline; its interval is 0 so it is skipped below.
        if (lastTimestamp == -1) {
            lastTimestamp = timeMs;
        }
        // Example: samples at 10000 ms and 13500 ms give 3.5 seconds.
        float timeInterval = (timeMs - lastTimestamp) / 1000f;
        if (timeInterval < 1) {
            // lastTimestamp is not advanced, so skipped samples are measured from the last counted
            // one.
            return;// Skip samples which occur less than one second apart
        }

        bucketTimeInterval(timeInterval);

        // Only samples at least two seconds apart feed the acceleration and speed buckets
        if (timeInterval >= 2.0F) {
            // Example: speedMps 2 over 4 seconds gives 2 / (4 / 3600) = 1800.
            float speedMPH = speedMps / (timeInterval / 3600.0F);
            // The raw speedMps value is what is bucketed as acceleration.
            bucketAcceleration(speedMps);
            bucketSpeed(speedMPH);
        }

        // Advanced only for counted samples; a timestamp earlier than the last one gives a
        // negative interval and is skipped.
        lastTimestamp = timeMs;
    }
}
