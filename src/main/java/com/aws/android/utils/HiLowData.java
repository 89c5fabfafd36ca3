package com.aws.android.utils;

/**
 * A day's high and low temperature; -2147483648 stands for a missing value.
 */
public class HiLowData {
    private final double high;
    private final double low;

    public HiLowData(double high, double low) {
        this.high = high;
        this.low = low;
    }

    public double getHigh() {
        return high;
    }

    public double getLow() {
        return low;
    }
}
