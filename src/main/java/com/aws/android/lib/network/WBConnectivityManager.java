package com.aws.android.lib.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.aws.android.lib.device.AndroidContext;

/**
 * The state of the device's network connection.
 */
public class WBConnectivityManager {

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) return null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    /** "wifi", "mobile", another network's type name in lower case, or "none". */
    public static String getConnectionType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) return "none";
        return info.getTypeName().toLowerCase(java.util.Locale.US);
    }

    /** "connected" or "disconnected", for the application's context. */
    public static String getConnectionStatus() {
        return isConnected(AndroidContext.getContext()) ? "connected" : "disconnected";
    }
}
