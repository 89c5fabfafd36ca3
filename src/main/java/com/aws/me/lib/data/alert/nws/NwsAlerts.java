/*
 * Wraps the alerts for one location with two flags: whether the location supports alerts and
 * whether that answer is known. Values come from an NwsAlertsParser at construction. copy makes a
 * deep copy, building a new location and copying each alert through NwsAlert.copy, so changing a
 * copied alert leaves the original untouched.
 */
package com.aws.me.lib.data.alert.nws;

import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.WeatherData;

public class NwsAlerts
    extends WeatherData
{
    private NwsAlert[] alerts;
    private boolean supportsAlerts;
    private boolean supportsAlertsIsValid;

    public NwsAlerts(NwsAlertsParser nwsAlertsParser, Location location) {
        super(location);

        alerts               = nwsAlertsParser.getAlerts();
        supportsAlerts       = nwsAlertsParser.supportsAlerts();
        supportsAlertsIsValid = nwsAlertsParser.supportsAlertsIsValid();
    }

    /**
     * Leaves alerts null and both flags false; used by copy before copyTo fills them.
     */
    public NwsAlerts(Location location) {
        super(location);
    }

    public NwsAlert[] getAlerts() {
        return alerts;
    }

    public boolean supportsAlertsIsValid() {
        return supportsAlertsIsValid;
    }

    public boolean supportsAlerts() {
        return supportsAlerts;
    }

    public int getAlertCount() {
        // A null array counts as zero alerts.
        return (alerts == null) ? 0 : alerts.length;
    }

    public int hashCode() {
        return "NwsAlerts".hashCode();
    }

    public void copyTo(NwsAlerts newNwsAlerts) {
        newNwsAlerts.supportsAlerts = supportsAlerts;
        newNwsAlerts.supportsAlertsIsValid = supportsAlertsIsValid;

        // When alerts is null the copy keeps a null array as well.
        if (alerts != null) {
            newNwsAlerts.alerts = new NwsAlert[alerts.length];

            for (int i = 0; i < newNwsAlerts.alerts.length; i++) {
                newNwsAlerts.alerts[i] = (NwsAlert)alerts[i].copy();
            }
        }
    }

    public Data copy() {
        NwsAlerts newNwsAlerts = new NwsAlerts((Location)location.copy());

        copyTo(newNwsAlerts);
        return newNwsAlerts;
    }
}
