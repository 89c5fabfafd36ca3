/*
 * Gives high/low values a historical type, so copy() returns a HistoricalHiLoData and the hash
 * comes from this class's name.
 */
package com.aws.android.obs.historical.data;

import com.aws.android.lib.data.Data;
import com.aws.android.obs.HighLowData;

public class HistoricalHiLoData extends HighLowData {
    public HistoricalHiLoData() {
    }

    public HistoricalHiLoData(Double dayHigh, Double dayLow) {
        super(dayHigh, dayLow);
    }

    @Override
    public Data copy() {
        HistoricalHiLoData rhs = new HistoricalHiLoData();
        rhs.high = this.high;
        rhs.low = this.low;
        return rhs;
    }

    @Override
    public int hashCode() {
        return HistoricalHiLoData.class.getSimpleName().hashCode();
    }
}
