/*
 * Holds a daily high and low value, either of which may be null, as a copyable Data subtype.
 */
package com.aws.android.obs;

import com.aws.android.lib.data.Data;

public class HighLowData extends Data {

    protected Double high = null;
    protected Double low = null;
    /**
     * copy() carries over only high and low, so a copy always starts with flagged false.
     */
    protected boolean flagged = false;
    public HighLowData(Double dayHigh, Double dayLow) {
        super();
        high = dayHigh;
        low = dayLow;
    }

    public HighLowData() {
    }

    @Override
    public Data copy() {
        HighLowData rhs = new HighLowData();
        rhs.high = this.high;
        rhs.low=this.low;
        return rhs;
    }

    /**
     * @return the high
     */
    public Double getHigh() {
        return high;
    }

    /**
     * @return the low
     */
    public Double getLow() {
        return low;
    }

    @Override
    public int hashCode() {
        // Every instance returns the same hash, taken from the class's simple name. The hash
        // therefore never depends on high or low.
        return HighLowData.class.getSimpleName().hashCode();
    }

    /**
     * @param high the high to set
     */
    public void setHigh(Double high) {
        this.high = high;
    }

    /**
     * @param low the low to set
     */
    public void setLow(Double low) {
        this.low = low;
    }
}
