package com.aws.android.utils;

import android.content.Context;
import android.content.res.Resources;

import com.aws.android.elite.R;
import com.aws.android.lib.manager.prefs.PreferencesManager;

import java.util.Locale;

/**
 * Helper class used for displaying wind status.
 */
public class WindDisplayHelper {
    /**
     * Sixteen 22.5-degree sectors; N appears again at the end so bearings rounding to index 16
     * (349 to 359) map to north.
     */
    public static final int[] WIND_DIRECTION_RES_IDS = new int[]{
            R.string.windDirN, R.string.windDirNNE, R.string.windDirNE, R.string.windDirENE,
            R.string.windDirE, R.string.windDirESE, R.string.windDirSE, R.string.windDirSSE,
            R.string.windDirS, R.string.windDirSSW, R.string.windDirSW, R.string.windDirWSW,
            R.string.windDirW, R.string.windDirWNW, R.string.windDirNW, R.string.windDirNNW,
            R.string.windDirN
    };

    /**
     * Get wind string direction representation.
     */
    public static String getWindDirection(Resources resources, int windBearing) {
        // Example: 350 / 22.5 = 15.56, which rounds to 16, giving N. A negative bearing gives a
        // negative index and throws.
        return resources.getString(WIND_DIRECTION_RES_IDS[(int) Math.round(((windBearing % 360) / 22.5))]);
    }

    /** The top of the wind gauges, in the speed unit of the data. */
    public static final double maxWindSpeed = 50;

    /**
     * Direction and speed in the user's wind unit, e.g. "NNE 12 mph"; "--" when the speed is
     * missing.
     */
    public static String getWindText(Context context, int windBearing, double speed) {
        if (Double.isNaN(speed)) {
            return "--";
        }
        String unit = PreferencesManager.getInstance().getWindUnit();
        return String.format(Locale.getDefault(), "%s %d %s", getWindDirection(context.getResources(), Math.max(0, windBearing)),
                Math.round(speed), unit == null ? "" : unit).trim();
    }
}
