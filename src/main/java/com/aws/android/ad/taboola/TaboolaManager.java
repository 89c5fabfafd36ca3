/*
 * Routes widget results from the global notification receiver to the helper stored for the
 * widget's placement. addHelper stores one helper per placement and attaches this manager as the
 * receiver's listener. Each fail or receive notification is forwarded, the helper is removed, and
 * the listener is detached once no helpers remain. The receiver is registered with
 * LocalBroadcastManager only when ads are enabled at the time of the call.
 */
package com.aws.android.ad.taboola;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aws.android.ad.AdManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.cyratra.android.TaboolaWidget;
import com.cyratra.android.globalNotifications.GlobalNotificationReceiver;

import java.util.HashMap;
import java.util.Map;

public class TaboolaManager implements GlobalNotificationReceiver.OnGlobalNotificationsListener {
    public Context context;
    /**
     * Holds one helper per widget placement. Adding another helper with the same placement
     * replaces the earlier one, which then gets no forwarded callbacks.
     */
    public Map<String, TaboolaAdHelper> helpers = new HashMap<String, TaboolaAdHelper>();
    public GlobalNotificationReceiver notificationReceiver = new GlobalNotificationReceiver();

    public TaboolaManager(Context context){
        this.context = context;
    }

    /**
     * Returns the alternate id when the user country is "MX" in any letter case. Otherwise,
     * including for an empty or null country, it returns the default id.
     */
    public String getPublisherId(){
        String publisherId = "your-publisher-id";
        String userCountry = PreferencesManager.getInstance().getUserCountry();
        if (!TextUtils.isEmpty(userCountry) && userCountry.equalsIgnoreCase("MX")){
            publisherId = "your-publisher-id-mx";
        }
        return publisherId;
    }

    /**
     * Checks the ads-enabled setting on every call, as registerNotifications does.
     */
    public void unregisterNotifications(){
        if (AdManager.areAdsEnabled(context)) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(notificationReceiver);
        }
    }

    public void registerNotifications(){
        if (AdManager.areAdsEnabled(context)) {
            LocalBroadcastManager.getInstance(context).registerReceiver(notificationReceiver, new IntentFilter("com.cyratra.android.GLOBAL_NOTIFICATIONS_KEY"));
        }
    }

    /**
     * Attaches this manager as the receiver's listener on every call.
     */
    public void addHelper(String placement, TaboolaAdHelper helper){
        helpers.put(placement, helper);
        notificationReceiver.registerNotificationsListener(this);
    }

    @Override
    public void taboolaDidFailAd(TaboolaWidget taboolaWidget, String errorMessage) {
        // A notification for a placement with no stored helper is not forwarded and only reaches
        // the empty check below.
        String placement = taboolaWidget.getPlacement();
        if (helpers.containsKey(placement)){
            TaboolaAdHelper helper = helpers.get(placement);
            helper.taboolaDidFailAd(taboolaWidget, errorMessage);
            // Removing the helper after forwarding means a later notification for the same
            // placement is ignored.
            helpers.remove(placement);
        }
        // Detaches the listener once the last helper has reported; a later addHelper attaches it
        // again.
        if (helpers.isEmpty()){
            notificationReceiver.unregisterNotificationsListener();
        }
    }

    @Override
    public void taboolaDidReceiveAd(TaboolaWidget widget) {
        String placement = widget.getPlacement();
        if (helpers.containsKey(placement)){
            TaboolaAdHelper helper = helpers.get(placement);
            helper.taboolaDidReceiveAd(widget);
            helpers.remove(placement);
        }
        if (helpers.isEmpty()){
            notificationReceiver.unregisterNotificationsListener();
        }
    }

    @Override
    public void taboolaItemDidClick(TaboolaWidget widgetThatTriggeredEvent) {

    }

    @Override
    public void taboolaViewResized(TaboolaWidget widgetThatTriggeredEvent, int newHeight) {

    }
}
