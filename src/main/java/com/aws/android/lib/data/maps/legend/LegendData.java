/*
 * Holds legend data for one map layer: for each unit type, an ordered map from bucket label to
 * color code, plus unit abbreviations and a layer id. copy builds new outer maps around the same
 * inner bucket maps. toString walks both map levels in insertion order and prints one line per
 * bucket under its unit type.
 */
package com.aws.android.lib.data.maps.legend;

import com.aws.android.lib.data.Data;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class LegendData extends Data {

    // mapping of a given unit type to an ordered map of a bucket label mapped to color code
    public LinkedHashMap<String, LinkedHashMap<String, String>> unitTypes;
    /**
     * Maps a unit key to its abbreviation; as a plain HashMap it keeps no iteration order, unlike
     * unitTypes.
     */
    public HashMap<String, String> unitAbbreviations;
    public String layerId;

    public LegendData() {
        // Default constructor
    }

    @Override
    public Data copy() {
        LegendData legendData = new LegendData();

        // Only the outer map is new; putAll copies references, so the inner bucket maps are shared
        // with the original and an edit to a bucket shows in both.
        LinkedHashMap<String, LinkedHashMap<String, String>> unitTypes = new LinkedHashMap<String, LinkedHashMap<String, String>>();
        // This putAll and the abbreviations putAll below both need non-null source maps, since
        // putAll throws NullPointerException on null.
        unitTypes.putAll(this.unitTypes);

        legendData.setUnitTypes(unitTypes);

        HashMap<String, String> unitAbbreviations = new HashMap<String, String>();
        unitAbbreviations.putAll(this.unitAbbreviations);

        legendData.setUnitAbbreviations(unitAbbreviations);

        legendData.setLayerId(this.layerId);

        return legendData;

    }


    /**
     * @return the layerId
     */
    public String getLayerId() {
        return layerId;
    }

    /**
     * @return the unitAbbreviations
     */
    public HashMap<String, String> getUnitAbbreviations() {
        return unitAbbreviations;
    }

    /**
     * @return the unitTypes
     */
    public LinkedHashMap<String, LinkedHashMap<String, String>> getUnitTypes() {
        return unitTypes;
    }

    @Override
    public int hashCode() {

        // Constant per class: every instance hashes to the hash of the simple class name.
        String name = LegendData.class.getSimpleName();
        return name.hashCode();
    }

    /**
     * @param layerId the layerId to set
     */
    public void setLayerId(String layerId) {
        this.layerId = layerId;
    }

    /**
     * @param unitAbbreviations the unitAbbreviations to set
     */
    public void setUnitAbbreviations(HashMap<String, String> unitAbbreviations) {
        this.unitAbbreviations = unitAbbreviations;
    }

    /**
     * @param unitTypes the unitTypes to set
     */
    public void setUnitTypes(LinkedHashMap<String, LinkedHashMap<String, String>> unitTypes) {
        this.unitTypes = unitTypes;
    }

    @Override
    public String toString() {
        StringBuilder string = new StringBuilder(LegendData.class.getSimpleName());
        string.append("\nLayerId:" + layerId);
        // Needs unitTypes and each bucket map to be non-null; for example {"in": {"0.1": c}}
        // prints the class name, the layer id line, a "unitType:in" line and one tab-indented line
        // with label 0.1 and color code c.
        Set<String> unitKeys = unitTypes.keySet();
        for (String unitKey : unitKeys) {
            LinkedHashMap<String, String> buckets = unitTypes.get(unitKey);
            Set<String> bucketKeys = buckets.keySet();
            Iterator<String> iterator = bucketKeys.iterator();
            string.append("\nunitType:" + unitKey);
            while (iterator.hasNext()) {
                string.append("\n");
                String bucketKey = iterator.next();
                string.append("\tlabel :" + bucketKey + " , color code :" + buckets.get(bucketKey));
            }
        }
        return string.toString();
    }

}
