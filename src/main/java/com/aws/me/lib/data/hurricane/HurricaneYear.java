/*
 * A year number with the storm summaries for that year. The count and the indexed lookup treat a
 * null array as empty.
 */
package com.aws.me.lib.data.hurricane;

import com.aws.android.lib.data.Data;

public class HurricaneYear extends Data {

    private int year;
    private HurricaneYearSummary[] hurricanes;

    public HurricaneYear(int year, HurricaneYearSummary[] hurricanes) {
        this.year = year;
        this.hurricanes = hurricanes;
    }

    public int getYear() {
        return year;
    }

    public int getHurricaneCount() {
        return hurricanes == null ? 0 : hurricanes.length;
    }

    public HurricaneYearSummary getHurricaneYearSummary(int i) {
        // Returns null for a null array or an out-of-range index such as -1 or the array length.
        return hurricanes == null ? null : (i >= 0 && i < hurricanes.length ? hurricanes[i] : null);
    }

    @Override
    public Data copy() {
        // No new object is made; callers get this instance back.
        return this;
    }

    @Override
    public int hashCode() {
        return "HurricaneYear".hashCode();
    }

}
