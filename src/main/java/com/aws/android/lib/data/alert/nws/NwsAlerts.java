package com.aws.android.lib.data.alert.nws;

import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.WeatherData;

/**
 * The weather alerts in force at a location.
 */
public class NwsAlerts extends WeatherData {
    private NwsAlert[] alerts;

    public NwsAlerts(Location location) {
        super(location);
    }

    public NwsAlerts(NwsAlert[] alerts, Location location) {
        super(location);
        this.alerts = alerts;
    }

    public NwsAlert[] getAlerts() {
        return alerts;
    }

    public int getAlertCount() {
        return alerts == null ? 0 : alerts.length;
    }

    @Override
    public Data copy() {
        NwsAlert[] copies = null;
        if (alerts != null) {
            copies = new NwsAlert[alerts.length];
            for (int i = 0; i < alerts.length; i++) {
                copies[i] = alerts[i] == null ? null : (NwsAlert) alerts[i].copy();
            }
        }
        return new NwsAlerts(copies, location == null ? null : (Location) location.copy());
    }

    @Override
    public int hashCode() {
        return "NwsAlerts".hashCode();
    }
}
