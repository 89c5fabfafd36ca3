// Stand-in for Taboola's SDK (not served): the receiver of the SDK's global widget notifications.
// The feed service is not rebuilt; the receiver keeps the one listener that the app registers and
// hands it each widget's answer that the widget stand-in broadcasts.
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
        TaboolaWidget widget = TaboolaWidget.find(intent.getIntExtra(TaboolaWidget.EXTRA_WIDGET, 0));
        if (listener == null || widget == null) {
            return;
        }
        String event = intent.getStringExtra(TaboolaWidget.EXTRA_EVENT);
        if ("taboolaDidFailAd".equals(event)) {
            listener.taboolaDidFailAd(widget, intent.getStringExtra(TaboolaWidget.EXTRA_MESSAGE));
        } else if ("taboolaDidReceiveAd".equals(event)) {
            listener.taboolaDidReceiveAd(widget);
        }
    }
}
