/*
 * Wraps a single legend string as a Data value; copy hands the same string reference to a new
 * instance, which is enough because Java strings are immutable.
 */
package com.aws.android.lib.data.maps.legend;

import com.aws.android.lib.data.Data;

public class MapLayerLegendData extends Data {

    public String legendData;

    public MapLayerLegendData(){
        //Default constructor
    }

    public MapLayerLegendData(String legendData){
        this.legendData = legendData;
    }


    @Override
    public Data copy() {
        MapLayerLegendData legendData = new MapLayerLegendData();
        legendData.setLegendData(this.legendData);

        return legendData;

    }

    /**
     * @return the legendData
     */
    public String getLegendData() {
        return legendData;
    }

    @Override
    public int hashCode() {

        // The hash depends only on the class name, so two instances holding different strings
        // still hash the same.
        String name = MapLayerLegendData.class.getSimpleName();
        return name.hashCode();
    }

    /**
     * @param legendData the legendData to set
     */
    public void setLegendData(String legendData) {
        this.legendData = legendData;
    }

}
