// Stand-in for Taboola's SDK (not served): pixel to dp conversion.
package com.cyratra.android.utils;

import android.content.res.Resources;

public final class VisibilityUtil {
    private VisibilityUtil() {
    }

    /** Pixels to density-independent pixels. */
    public static int b(int px) {
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }
}
