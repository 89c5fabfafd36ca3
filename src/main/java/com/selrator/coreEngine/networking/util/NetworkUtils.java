/*
 * Static helpers for the networking layer: a thirty-day cut-off in epoch seconds for pruning
 * history, and checks of the currently active network's type through ConnectivityManager.
 */
package com.selrator.coreEngine.networking.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Calendar;
import java.util.Date;

public class NetworkUtils {
    /**
     * Moves the passed Date back thirty days in place and returns it in whole seconds, so the
     * caller's Date no longer holds the original time afterwards.
     */
    public static long getEpochSecondsThirtyDaysAgo(Date currentDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        calendar.add(Calendar.DAY_OF_MONTH, -30);
        currentDate.setTime(calendar.getTime().getTime());
        return currentDate.getTime() / 1000;
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo activeNetwork = getActiveNetworkInfo(context);
        // Looks only at the active network, so when Wi-Fi and mobile data are both up just the
        // active one's type reports true.
        return activeNetwork != null && activeNetwork.isConnected() && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileDataConnected(Context context) {
        NetworkInfo activeNetwork = getActiveNetworkInfo(context);
        return activeNetwork != null && activeNetwork.isConnected() && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }
}
