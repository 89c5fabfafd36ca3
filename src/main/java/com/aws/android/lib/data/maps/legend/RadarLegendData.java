/*
 * Holds radar legend data: each precip type maps to an ordered map from bucket label to color
 * code, with unit abbreviations kept alongside. copy returns a new instance with new outer maps.
 * toString prints every precip type followed by its buckets in insertion order.
 */
package com.aws.android.lib.data.maps.legend;

import com.aws.android.lib.data.Data;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class RadarLegendData extends Data {

    // mapping of a given precip type to an ordered map of a bucket label mapped to color code
    public LinkedHashMap<String, LinkedHashMap<String, String>> precipTypes;
    public HashMap<String, String> unitAbbreviations;

    public RadarLegendData() {
        // Default constructor
    }

    @Override
    public Data copy() {
        RadarLegendData legendData = new RadarLegendData();

        // Named unitTypes but filled from precipTypes; the copy is shallow, so both instances
        // share the inner bucket maps.
        LinkedHashMap<String, LinkedHashMap<String, String>> unitTypes = new LinkedHashMap<String, LinkedHashMap<String, String>>();
        // precipTypes must be non-null here, since putAll throws NullPointerException on null; the
        // same holds for unitAbbreviations below.
        unitTypes.putAll(this.precipTypes);

        legendData.setPrecipTypes(unitTypes);

        HashMap<String, String> unitAbbreviations = new HashMap<String, String>();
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

        // All instances share one hash value, taken from the simple class name.
        String name = RadarLegendData.class.getSimpleName();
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
        // StringBuffer is synchronized, unlike a StringBuilder, but the output is the same; no
        // layer id line is printed, only the class name and the buckets.
        StringBuffer string = new StringBuffer(RadarLegendData.class.getSimpleName());
        Set<String> unitKeys = precipTypes.keySet();
        for (String unitKey : unitKeys) {
            // Each precip type must map to a non-null bucket map, because keySet is called on it.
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
