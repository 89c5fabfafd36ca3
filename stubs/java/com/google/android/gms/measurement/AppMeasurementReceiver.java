// Stand-in for Google's measurement library (play-services-measurement is not served; analytics is not rebuilt): the receiver whose wakeful intents the service completes.
package com.google.android.gms.measurement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class AppMeasurementReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public static boolean completeWakefulIntent(Intent intent) {
        return intent != null;
    }
}
