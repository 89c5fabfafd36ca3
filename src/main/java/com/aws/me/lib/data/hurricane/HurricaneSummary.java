/*
 * Pairs a storm's year summary with its array of track points, both stored as given. The count and
 * the indexed lookup treat a null array as empty.
 */
package com.aws.me.lib.data.hurricane;

import com.aws.android.lib.data.Data;

public class HurricaneSummary extends Data {

    private HurricaneYearSummary hurricaneYearSummary;
    private HurricanePoint[] points;

    public HurricaneSummary(HurricaneYearSummary hurricaneYearSummary, HurricanePoint[] points) {
        this.hurricaneYearSummary = hurricaneYearSummary;
        this.points = points;
    }

    public HurricaneYearSummary getHurricaneSummary() {
        return hurricaneYearSummary;
    }

    public int getHurricanePointCount() {
        // A null array counts as zero points.
        return points == null ? 0 : points.length;
    }

    public HurricanePoint getHurricanePoint(int index) {
        // Returns null for a null array or an index outside 0 to length-1; with three points,
        // index 3 gives null instead of throwing.
        return points == null ? null : (index >= 0 && index < points.length ? points[index] : null);
    }

    @Override
    public Data copy() {
        // Returns this same instance, so the result shares all state with the original.
        return this;
    }

    @Override
    public int hashCode() {
        return "HurricaneSummary".hashCode();
    }

}
