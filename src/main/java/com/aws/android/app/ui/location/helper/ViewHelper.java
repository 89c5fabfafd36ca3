/*
 * Prepares display data for one location row. It picks the row's name, its station name and its
 * background colour. It also builds the warning badge from cached weather alerts and stored
 * preferences. displayWarnings joins fetchAlerts, the read-state checks in SharedPreferences, and
 * the icon and count setters. The layout must contain count_text_view and warning_image_view for
 * the setters to find.
 */
package com.aws.android.app.ui.location.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.aws.android.elite.R;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.alert.nws.NwsAlert;
import com.aws.android.lib.data.alert.nws.NwsAlerts;
import com.aws.android.lib.manager.CacheManager;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.view.views.WeatherBugTextView;

public final class ViewHelper {

    @NonNull
    public final Context context;
    @NonNull
    public final Location location;

    public ViewHelper(@NonNull Context context,
                      @NonNull Location location) {
        this.context = context;
        this.location = location;
    }

    public final void setAlertCount(@NonNull LinearLayout layout, int count) {
        WeatherBugTextView weatherBugTextView = layout.findViewById(R.id.count_text_view);
        weatherBugTextView.setText(String.valueOf(count));
    }

    public final void setWarningIcon(@NonNull LinearLayout layout, @DrawableRes int iconResId) {
        ImageView warningImageView = layout.findViewById(R.id.warning_image_view);
        warningImageView.setImageDrawable(ContextCompat.getDrawable(context, iconResId));
    }

    @Nullable
    public final NwsAlerts fetchAlerts(@NonNull Cache cache) {
        NwsAlerts alerts = new NwsAlerts(location);
        Data from = cache.getCachedData(alerts,
              location, CacheManager.DEFAULT_CACHE_LIFETIME);
        if (from != null) {
            return (NwsAlerts) from;
        }
        return null;
    }

    public final boolean hasNotification(@NonNull SharedPreferences preferences) {
        // A notification counts as present when a non-empty string is stored under
        // "KB_Notification-" followed by the location's row id.
        String notificationIdentifier = "KB_Notification-" + location.getRowId();
        return !TextUtils.isEmpty(preferences.getString(notificationIdentifier, null));
    }

    public void displaySelectedState(@NonNull View view) {
        Location currentLocation = LocationManager.getInstance().getCurrentLocation();
        // The selected row is the one that equals the manager's current location, and it gets the
        // off-white background.
        if (currentLocation != null && currentLocation.equals(location)) {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.off_white));
        } else {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
    }

    public void displayWarnings(@NonNull Cache cache, @NonNull LinearLayout layout) {
        NwsAlerts alerts = fetchAlerts(cache);
        // Missing cached alerts count as zero alerts.
        int alertCount = alerts != null ? alerts.getAlertCount() : 0;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int iconResId;
        // Order of precedence: cached alerts (active icon if any is unread, otherwise visited),
        // then a stored notification shown with a count of 1, otherwise the badge is hidden.
        if (alertCount > 0) {
            if (hasUnvisitedAlert(preferences, alerts)) {
                iconResId = R.drawable.ic_alert_active;
            } else {
                iconResId = R.drawable.ic_alert_visited;
            }
        } else if (hasNotification(preferences)) {
            iconResId = R.drawable.ic_alert_notification;
            alertCount = 1;
        } else {
            // Zero is the marker for "no icon", which the check below turns into hiding the
            // layout.
            iconResId = 0;
            alertCount = 0;
        }
        if (iconResId != 0) {
            layout.setVisibility(View.VISIBLE);
            setWarningIcon(layout, iconResId);
            setAlertCount(layout, alertCount);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    public final boolean hasUnvisitedAlert(@NonNull SharedPreferences preferences,
                                           @NonNull NwsAlerts alerts) {
        NwsAlert[] alertsArray = alerts.getAlerts();
        // A null alert array counts as having no unread alerts.
        if (alertsArray != null) {
            for (NwsAlert alert : alertsArray) {
                if (isAlertUnread(preferences, alert.getAlertId())) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean isAlertUnread(@NonNull SharedPreferences preferences,
                                       @Nullable String alertId) {
        // An alert is unread when its id is non-empty and no long is stored under that id. The
        // default -1 stands for "not stored". For example, an id with a stored value of 42 is
        // read.
        return !TextUtils.isEmpty(alertId) && preferences.getLong(alertId, -1) == -1;
    }

    @NonNull
    public String getLocationName() {
        String name = location.toString();
        if (TextUtils.isEmpty(name)) {
            // An empty string from toString falls back to the "my current location" text.
            name = context.getResources().getString(R.string.my_current_location);
        }
        return name;
    }

    @NonNull
    public String getStationDisplayName() {
        // Falls back from the station name to the location name, then to the default station name
        // string.
        String name = location.getStationName();
        if (TextUtils.isEmpty(name)) {
            name = location.getLocationName();
        }
        if (TextUtils.isEmpty(name)) {
            name = context.getResources().getString(R.string.earth_networks_station_name);
        }
        return name;
    }

}
