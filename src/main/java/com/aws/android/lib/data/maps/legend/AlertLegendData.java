/*
 * Holds a list of alert legend entries as a Data value; copy produces a new instance with a new
 * list that holds the same entries, and toString prints that list.
 */
package com.aws.android.lib.data.maps.legend;

import com.aws.android.lib.data.Data;
import com.aws.android.lib.maps.AlertLegend;

import java.util.ArrayList;
import java.util.List;

public class AlertLegendData extends Data {

    /**
     * Public, so it can be set directly or through setAlertLegends; copy needs it non-null,
     * because addAll throws NullPointerException on a null collection.
     */
    public List<AlertLegend> alertLegends;

    public AlertLegendData() {
        // Default constructor
    }

    @Override
    public Data copy() {
        AlertLegendData alertLegendData = new AlertLegendData();

        List<AlertLegend> alertLegendList = new ArrayList<AlertLegend>();
        alertLegendList.addAll(this.alertLegends);

        alertLegendData.setAlertLegends(alertLegendList);

        return alertLegendData;

    }

    /**
     * @return the alertLegends
     */
    public List<AlertLegend> getAlertLegends() {
        return alertLegends;
    }

    @Override
    public int hashCode() {

        // Every instance gets the same hash, taken from the simple class name only, so the list
        // contents never change it.
        String name = AlertLegendData.class.getSimpleName();
        return name.hashCode();
    }

    /**
     * @param alertLegendList the alertLegends to set
     */
    public void setAlertLegends(List<AlertLegend> alertLegendList) {
        this.alertLegends = alertLegendList;
    }

    @Override
    public String toString() {
        return "AlertLegendData{" +
                "mAlertLegends=" + alertLegends +
                '}';
    }
}
