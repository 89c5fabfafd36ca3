/*
 * Wraps an array of StationData, taken from a StationListDataParser or passed in directly. Its
 * access methods answer null or zero instead of throwing when the array is missing or the index is
 * out of range.
 */
package com.aws.android.lib.data.saved;

import com.aws.android.lib.data.Data;

public class StationListData extends Data {
    public StationData[] stations;

    public StationListData(StationListDataParser parser) {
        super();
        stations = parser.getStationListData();
    }

    @Override
    public Data copy() {
        // Copies each entry, so a null element throws.
        if (stations == null) {
            // The cast selects the array constructor, because a bare null would match both
            // constructors and not compile.
            return new StationListData((StationData[]) null);
        }
        int length = stations.length;
        StationData[] newStations = new StationData[length];
        for (int i = 0; i < length; i++) {
            newStations[i] = (StationData) stations[i].copy();
        }
        return new StationListData(newStations);
    }

    public StationData getStationData(int index) {
        if (stations == null) {
            return null;
        }
        // An out-of-range index, such as 3 on a three-element array, yields null rather than an
        // exception.
        if (index < 0 || index >= stations.length) {
            return null;
        }
        return stations[index];
    }

    public int length() {
        if (stations == null) {
            return 0;
        }
        return stations.length;
    }

    public StationListData(StationData[] stations) {
        this.stations = stations;
    }

    @Override
    public int hashCode() {
        return 1574715036;
    }
}
