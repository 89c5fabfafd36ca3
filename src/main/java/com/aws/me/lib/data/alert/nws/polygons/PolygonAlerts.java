/*
 * Holds a batch of polygon alerts along with the local time the batch was created. getAlert checks
 * the index and returns null instead of throwing; copy returns the same instance.
 */
package com.aws.me.lib.data.alert.nws.polygons;

import com.aws.android.lib.data.Data;

public class PolygonAlerts extends Data{

    private PolygonAlert[] alerts;
    /**
     * Set from the device clock when the object is built, since field initialisers run before the
     * constructor body.
     */
    private long localTimeCreated = System.currentTimeMillis();

    public PolygonAlerts(PolygonAlert[] alerts) {
        this.alerts = alerts;
    }

    public long getLocalTimeCreated(){
        return this.localTimeCreated;
    }

    public int getAlertCount(){
        return (alerts != null ? alerts.length : 0);
    }

    public PolygonAlert getAlert(int i){
        // Example: with 3 alerts, index 3 or -1 returns null rather than throwing.
        if (alerts == null || i < 0 || i >= alerts.length){
            return null;
        }

        return alerts[i];
    }

    public Data copy() {
        return this;
    }

    public int hashCode() {
        return "PolygonAlerts".hashCode();
    }

}
