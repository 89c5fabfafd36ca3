// Stand-in for Google's measurement library (play-services-measurement is not served; analytics is not rebuilt): the measurement entry point; nothing is collected.
package com.google.android.gms.measurement.internal;

import android.content.Context;

public final class zzfj {
    private static Context context;

    private zzfj() {
    }

    public static zzfj a(Context appContext, Object options) {
        context = appContext;
        return null;
    }
}
