/*
 * The typical high and low pair that HiLoViewModel builds from the two climatology averages and
 * caches for each location.
 */
package com.aws.android.obs.typical.data;

import com.aws.android.lib.data.Data;
import com.aws.android.obs.HighLowData;

public class TypicalHiLoData extends HighLowData {

    public TypicalHiLoData () {}
    public TypicalHiLoData (Double hi, Double lo) {
        super(hi, lo);
    }

    @Override
    public Data copy() {
        TypicalHiLoData todayHiLoData = new TypicalHiLoData();
        todayHiLoData.high = this.high;
        todayHiLoData.low = this.low;
        return todayHiLoData;
    }

    /**
     * Depends only on the class name, so every instance has the same hash whatever its high and
     * low.
     */
    @Override
    public int hashCode() {
        return TypicalHiLoData.class.getSimpleName().hashCode();
    }
}
