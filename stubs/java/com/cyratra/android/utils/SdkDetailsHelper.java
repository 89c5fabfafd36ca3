// Stand-in for a helper of Taboola's SDK (not served): the device details that the app sizes its feed widgets by.
package com.cyratra.android.utils;

import android.content.Context;

public class SdkDetailsHelper {
    /** The display's height in pixels. */
    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
