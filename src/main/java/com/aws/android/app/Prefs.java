/*
 * Wraps a private SharedPreferences file that holds the location sort type. The constructor checks
 * a version stamp: when the stored version differs from VERSION, every key is cleared and the
 * current version is written back. A missing stamp reads as 0, so the first construction clears
 * the file and stamps it.
 */
package com.aws.android.app;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.aws.android.app.ui.location.helper.SortingHelper;

public class Prefs {
    private static final int VERSION = 1;

    @NonNull
    public Context context;

    public Prefs(@NonNull Context context) {
        this.context = context;

        if (getStoredVersion() != VERSION) {
            clearAll();
            getPrefs(this.context).edit().putInt("version", VERSION).apply();
        }
    }

    public final void clearAll() {
        getPrefs(context).edit().clear().apply();
    }

    public final SharedPreferences getPrefs(@NonNull Context context) {
        return context.getSharedPreferences("WeatherBugAppPrefs", Context.MODE_PRIVATE);
    }

    public SortingHelper.LocationSortType getLocationSortType(@NonNull SortingHelper.LocationSortType type) {
        // Stored as the enum ordinal, so reordering LocationSortType changes which value a stored
        // number means, and the stored number must be within the enum's range.
        int ordinal = getPrefs(context).getInt("location_sort_type", type.ordinal());
        return SortingHelper.LocationSortType.values()[ordinal];
    }

    public final int getStoredVersion() {
        return getPrefs(this.context).getInt("version", 0);
    }

    public void setLocationSortType(@NonNull SortingHelper.LocationSortType type) {
        getPrefs(context).edit().putInt("location_sort_type", type.ordinal()).apply();
    }
}
