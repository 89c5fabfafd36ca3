package com.aws.android.lib.manager.alert;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers which alerts have been notified for which location, across restarts, so a pushed
 * alert is shown once. (The old layer's com.aws.me.lib.manager.alert.AlertManager keeps whole
 * NWS alert objects instead; the callers of this class hand only ids.)
 */
public class AlertManager {

    private static final String PREFS = "AlertManager";
    private static final AlertManager INSTANCE = new AlertManager();

    public static AlertManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(String locationId) {
        return "notified_" + locationId;
    }

    public boolean isAlertNotified(Context context, String alertId, String locationId) {
        return prefs(context).getStringSet(key(locationId), new HashSet<String>()).contains(alertId);
    }

    public synchronized void setAlertNotified(Context context, String alertId, String locationId) {
        Set<String> ids = new HashSet<>(prefs(context).getStringSet(key(locationId), new HashSet<String>()));
        ids.add(alertId);
        prefs(context).edit().putStringSet(key(locationId), ids).apply();
    }

    private static String readKey(String locationId) {
        return "read_" + locationId;
    }

    /** Whether the user has opened the alert in the alert list. */
    public boolean isAlertRead(Context context, String alertId, String locationId) {
        return prefs(context).getStringSet(readKey(locationId), new HashSet<String>()).contains(alertId);
    }

    public synchronized void markAlertRead(Context context, String alertId, String locationId) {
        Set<String> ids = new HashSet<>(prefs(context).getStringSet(readKey(locationId), new HashSet<String>()));
        ids.add(alertId);
        prefs(context).edit().putStringSet(readKey(locationId), ids).apply();
    }
}
