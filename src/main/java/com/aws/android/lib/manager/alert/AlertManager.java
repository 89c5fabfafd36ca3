package com.aws.android.lib.manager.alert;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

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

    private static boolean contains(Context context, String setKey, String alertId) {
        return prefs(context).getStringSet(setKey, new HashSet<String>()).contains(alertId);
    }

    private static void add(Context context, String setKey, String alertId) {
        Set<String> ids = new HashSet<>(prefs(context).getStringSet(setKey, new HashSet<String>()));
        ids.add(alertId);
        prefs(context).edit().putStringSet(setKey, ids).apply();
    }

    public boolean isAlertNotified(Context context, String alertId, String locationId) {
        return contains(context, key(locationId), alertId);
    }

    public synchronized void setAlertNotified(Context context, String alertId, String locationId) {
        add(context, key(locationId), alertId);
    }

    /**
     * Whether the user has opened the alert in the alert list: the time it was read is kept in the
     * default preferences under the alert's id, where the home screen's alert icon looks for it.
     */
    public boolean isAlertRead(Context context, String alertId, String locationId) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(alertId, -1) != -1;
    }

    public synchronized void markAlertRead(Context context, String alertId, String locationId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(alertId, System.currentTimeMillis()).apply();
    }
}
