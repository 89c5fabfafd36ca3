package com.selrator.coreEngine.sensors.readings;

import com.selrator.coreEngine.http.EngineUtils;

/**
 * This class represents all sensor values given by a sensor. Besides the axis values, it keeps a
 * scalar value of float type, taken from the first axis value when the sensor type is 6.
 */
public class SensorReading {

    /**
     * Scalar reading, set from the first axis value when the sensor type is 6.
     */
    private float scalarValue;
    /**
     * Values array kept as passed, not copied; never null after construction.
     */
    private float[] axisValues;
    /**
     * Time of the reading as supplied by the sensor. Always positive.
     */
    private long sensorTime;
    /**
     * Event time of the reading.
     */
    private long timestamp;
    /**
     * Integer type of sensor sensed. Must be one of the values 1 to 6.
     */
    private int sensorType;

    private SensorReading() {
        //no-op
    }

    /**
     * Constructor that creates a validated sensor reading.
     *
     * @param sensorType The sensor type whose values is being recorded
     * @param values     Values sensed by the sensor. For sensor type 6 the first value is also kept
     *                   as the scalar value.
     * @param sensorTime Time of the reading supplied by the sensor; must be positive
     * @param eventTime  Event time of the reading
     */
    public SensorReading(int sensorType, float[] values, long sensorTime, long eventTime) {
        // Null is rejected here so getAxisValues and toString can index without a null check.
        if (values == null) {
            throw new IllegalArgumentException("axisValues cannot be null");
        }

        // Zero is rejected as well as negatives, so a valid reading always has sensorTime of at
        // least 1.
        if (sensorTime <= 0) {
            throw new IllegalArgumentException("sensorTime cannot be zero or negative");
        }
        // Accepts only types 1 to 6; any other value throws before any field is set.
        if (sensorType != 1 &&
                sensorType != 4 &&
                sensorType != 3 &&
                sensorType != 5 &&
                sensorType != 2 &&
                sensorType != 6 &&
                sensorType != 6) {
            throw new IllegalArgumentException("sensorType must be any of the DEKSensorType");
        }
        // Indexes values[0] for type 6, so an empty array for that type throws
        // ArrayIndexOutOfBoundsException. For other types scalarValue stays 0.
        if (sensorType == 6) {
            this.scalarValue = values[0];
        }

        //This is the time value set by the sensor
        this.sensorTime = sensorTime;
        this.sensorType = sensorType;

        this.axisValues = values;
        this.timestamp = eventTime;
    }

    /**
     * This provides the axis values read by a sensor. This is always not-null.
     */
    public float[] getAxisValues() {
        return axisValues;
    }

    /**
     * This provides the time of the reading supplied by the sensor.
     */
    public long getSensorTime() {
        return sensorTime;
    }

    /**
     * This provides the event time of the reading.
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * This provides the scalar value, set only for sensor type 6.
     */
    public float getScalarValue() {
        return scalarValue;
    }

    @Override
    public String toString() {
        // Reads indexes 0, 1 and 2, so a reading with fewer than three values throws here.
        return "" + getSensorTime() + "," + getAxisValues()[0] + "," + getAxisValues()[1] + ","
                + getAxisValues()[2] + "," + EngineUtils.formatTime(getTimestamp(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
    }
}
