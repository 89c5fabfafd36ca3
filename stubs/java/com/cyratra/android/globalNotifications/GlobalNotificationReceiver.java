// Stand-in for Taboola's SDK (not served): the receiver of the SDK's global widget notifications.
// The feed service is not rebuilt, so no widget sends these notifications here; the receiver keeps
// the one listener that the app registers.
package com.cyratra.android.globalNotifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyratra.android.TaboolaWidget;

public class GlobalNotificationReceiver extends BroadcastReceiver {

    public interface OnGlobalNotificationsListener {
        void taboolaDidFailAd(TaboolaWidget taboolaWidget, String errorMessage);

        void taboolaDidReceiveAd(TaboolaWidget taboolaWidget);

        void taboolaItemDidClick(TaboolaWidget taboolaWidget);

        void taboolaViewResized(TaboolaWidget taboolaWidget, int newHeight);
    }

    private OnGlobalNotificationsListener listener;

    public void registerNotificationsListener(OnGlobalNotificationsListener listener) {
        this.listener = listener;
    }

    public void unregisterNotificationsListener() {
        listener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
