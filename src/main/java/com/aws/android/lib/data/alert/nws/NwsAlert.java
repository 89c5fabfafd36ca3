package com.aws.android.lib.data.alert.nws;

import com.aws.android.lib.data.Data;

/**
 * One weather alert issued for a location.
 */
public class NwsAlert extends Data {
    private final String alertId;
    private final int alertType;
    private final String title;
    private final String message;

    public NwsAlert(String alertId, int alertType, String title, String message) {
        this.alertId = alertId;
        this.alertType = alertType;
        this.title = title;
        this.message = message;
    }

    public String getAlertId() {
        return alertId;
    }

    public int getAlertType() {
        return alertType;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public Data copy() {
        return new NwsAlert(alertId, alertType, title, message);
    }

    @Override
    public int hashCode() {
        return ("NwsAlert" + alertId).hashCode();
    }
}
