/*
 * Turns a numeric pollen value or a UV level into a localized label string from the app resources.
 */
package com.aws.android.data;

import android.content.Context;

import com.aws.android.lib.R;

public class DataUtils {
    public static String getPollenString(Context context, double pollenValue) {
        String temp;
        // The bands are lower-inclusive: 2.5 gives low_medium and 4.9 gives medium. NaN fails
        // every comparison and so gives high.
        if (pollenValue < 2.5) {
            temp = context.getString(R.string.pollen_low);
        } else if (pollenValue < 4.9) {
            temp = context.getString(R.string.pollen_low_medium);
        } else if (pollenValue < 7.2) {
            temp = context.getString(R.string.pollen_medium);
        } else if (pollenValue < 9.6) {
            temp = context.getString(R.string.pollen_medium_high);
        } else {
            temp = context.getString(R.string.pollen_high);
        }
        return temp;
    }

    public static String getUVString(Context context, int uvValue) {
        String temp = "";
        // Only levels 1 to 5 map to labels; 0, negative numbers and 6 or more return the empty
        // string.
        switch (uvValue) {
            case 1:
                temp = context.getString(R.string.uv_low);
                break;
            case 2:
                temp = context.getString(R.string.uv_moderate);
                break;
            case 3:
                temp = context.getString(R.string.uv_high);
                break;
            case 4:
                temp = context.getString(R.string.uv_very_high);
                break;
            case 5:
                temp = context.getString(R.string.uv_extreme);
                break;

            default:
                break;

        }
        return temp;
    }
}
