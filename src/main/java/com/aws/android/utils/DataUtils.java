package com.aws.android.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.aws.android.clog.ClientLoggingHelper;
import com.aws.android.elite.R;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.Path;
import com.aws.android.lib.data.clog.UnlicensedUsageEvent;
import com.aws.android.lib.data.live.Live;
import com.aws.android.lib.device.AndroidContext;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.prefs.PreferencesManager;

import java.util.Calendar;

/**
 * Utility class for logging unlicensed usage, and the checks and pictures of the data that the
 * cards show (pollen level, spark colour, pressure trend, condition icon).
 */
public class DataUtils {

    /** The pollen index runs from 0 to 12; anything else (a missing level is -1) is no data. */
    public static final double MAX_POLLEN_LEVEL = 12.0;

    public static boolean isValidLocation(Location location) {
        return location != null && location.isLatLonValid();
    }

    public static boolean isValidPollenLevel(double level) {
        return !Double.isNaN(level) && level >= 0 && level <= MAX_POLLEN_LEVEL;
    }

    /** Pollen data is served for locations in the US. */
    public static boolean isPollenSupported(Location location) {
        return isValidLocation(location) && location.isUs();
    }

    /**
     * A round badge in the colour of the level's band (the bands of
     * com.aws.android.data.DataUtils.getPollenString), grey when there is no valid level.
     */
    public static Drawable getPollenLevelDrawable(Context context, double level) {
        int color;
        if (!isValidPollenLevel(level)) {
            color = R.color.pollen_level_none;
        } else if (level < 2.5) {
            color = R.color.pollen_level_low;
        } else if (level < 4.9) {
            color = R.color.pollen_level_low_medium;
        } else if (level < 7.2) {
            color = R.color.pollen_level_medium;
        } else if (level < 9.6) {
            color = R.color.pollen_level_medium_high;
        } else {
            color = R.color.pollen_level_high;
        }
        GradientDrawable badge = new GradientDrawable();
        badge.setShape(GradientDrawable.OVAL);
        badge.setColor(ContextCompat.getColor(context, color));
        return badge;
    }

    /** The pollen forecast page (config key PollenWebUrl). */
    public static Uri getPollenUri() {
        return Uri.parse(Path.getBaseURL("PollenWebUrl"));
    }

    /** Opens the pollen forecast page in a custom tab (a plain browser view without a client). */
    public static void openPollenUrl(Activity activity, CustomTabsClient client) {
        if (activity == null) {
            return;
        }
        new CustomTabsIntent.Builder(client != null ? client.newSession(null) : null)
                .setToolbarColor(ContextCompat.getColor(activity, R.color.pollen_level_none))
                .build()
                .launchUrl(activity, getPollenUri());
    }

    /** The colour of a lightning (spark) alert level by its name ("red", "yellow", ...). */
    public static int getColorFromName(String name) {
        if (TextUtils.isEmpty(name)) {
            return Color.GRAY;
        }
        try {
            return Color.parseColor(name.trim().toLowerCase());
        } catch (IllegalArgumentException e) {
            return Color.GRAY;
        }
    }

    /** Arrow of the pressure trend: rising, falling or steady by the barometer's rate. */
    public static int getPressureTrendIcon(Live live) {
        double rate = live != null ? live.getBarometerRate() : Double.NaN;
        if (Double.isNaN(rate) || rate == 0) {
            return R.drawable.pressure_steady;
        }
        return rate > 0 ? R.drawable.pressure_rising : R.drawable.pressure_falling;
    }

    /** The condition icon of live conditions, 0 when there is none. */
    public static int getIconResId(Live live) {
        if (live == null || TextUtils.isEmpty(live.getConditionsImageString())) {
            return 0;
        }
        return IconUtils.getConditionIconIdForCode(AndroidContext.getContext(), live.getConditionsImageString(), false);
    }

    /**
     * Maps 1 and 2 to app names; any other value leaves the selected app unset, and every
     * exception is swallowed so reporting never reaches the caller.
     */
    public static void reportUnlicensedUsage(int selectedAppInt, boolean isAllowed) {
        try {
            String selectedApp = null;
            switch (selectedAppInt) {
                case 1:
                    selectedApp = "Forecaster";
                    break;
                case 2:
                    selectedApp = "Forecaster Pro";
                    break;
            }

            // the Unlicensed Usage Event is Client Logged
            if (PreferencesManager.getInstance().isClientLoggingEnabled()) {
                UnlicensedUsageEvent eventData = new UnlicensedUsageEvent();
                if (!TextUtils.isEmpty(selectedApp)) {
                    eventData.setSelectedApp(selectedApp);
                }
                eventData.setTimestamp(Calendar.getInstance().getTimeInMillis());
                eventData.setAllowedToUse(isAllowed);

                ClientLoggingHelper.logEvent(AndroidContext.getContext(), eventData);
            }
        } catch (Exception e) {
            if (LogImpl.getLog().isDebugEnabled()) e.printStackTrace();
        }
    }
}
