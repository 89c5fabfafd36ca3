/*
 * Holds storm tracker legend data in the same shape as the radar legend: each precip type maps to
 * an ordered bucket map from label to color code, plus unit abbreviations. copy makes new outer
 * maps around the same inner maps. toString prints each precip type and its buckets in the order
 * they were inserted.
 */
package com.aws.android.lib.data.maps.legend;

import com.aws.android.lib.data.Data;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class StormTrackerLegendData extends Data {

    // mapping of a given precip type to an ordered map of a bucket label mapped to color code
    public LinkedHashMap<String, LinkedHashMap<String, String>> precipTypes;
    public HashMap<String, String> unitAbbreviations;

    public StormTrackerLegendData() {
        // Default constructor
    }

    @Override
    public Data copy() {
        StormTrackerLegendData legendData = new StormTrackerLegendData();

        // The diamond form infers the nested map type; only this outer map is new, and the bucket
        // maps stay shared with this instance.
        LinkedHashMap<String, LinkedHashMap<String, String>> unitTypes = new LinkedHashMap<>();
        // precipTypes and unitAbbreviations must both be non-null here, because putAll throws
        // NullPointerException on a null map.
        unitTypes.putAll(this.precipTypes);

        legendData.setPrecipTypes(unitTypes);

        HashMap<String, String> unitAbbreviations = new HashMap<>();
        unitAbbreviations.putAll(this.unitAbbreviations);

        legendData.setUnitAbbreviations(unitAbbreviations);

        return legendData;

    }

    /**
     * @return the precipTypes
     */
    public LinkedHashMap<String, LinkedHashMap<String, String>> getPrecipTypes() {
        return precipTypes;
    }

    /**
     * @return the unitAbbreviations
     */
    public HashMap<String, String> getUnitAbbreviations() {
        return unitAbbreviations;
    }

    @Override
    public int hashCode() {

        // The hash comes from the simple class name only, so it is the same for every instance.
        String name = StormTrackerLegendData.class.getSimpleName();
        return name.hashCode();
    }

    /**
     * @param unitTypes the precipTypes to set
     */
    public void setPrecipTypes(LinkedHashMap<String, LinkedHashMap<String, String>> unitTypes) {
        this.precipTypes = unitTypes;
    }

    /**
     * @param unitAbbreviations the unitAbbreviations to set
     */
    public void setUnitAbbreviations(HashMap<String, String> unitAbbreviations) {
        this.unitAbbreviations = unitAbbreviations;
    }

    @Override
    public String toString() {
        StringBuffer string = new StringBuffer(StormTrackerLegendData.class.getSimpleName());
        // Iterates the LinkedHashMap key set, so precip types print in insertion order; for
        // example, two buckets under "rain" print as one precipType line followed by two
        // tab-indented label lines.
        Set<String> unitKeys = precipTypes.keySet();
        for (String unitKey : unitKeys) {
            LinkedHashMap<String, String> buckets = precipTypes.get(unitKey);
            Set<String> bucketKeys = buckets.keySet();
            Iterator<String> iterator = bucketKeys.iterator();
            string.append("\nprecipType:" + unitKey);
            while (iterator.hasNext()) {
                string.append("\n");
                String bucketKey = iterator.next();
                string.append("\tlabel :" + bucketKey + " , color code :" + buckets.get(bucketKey));
            }
        }
        return string.toString();
    }

}
