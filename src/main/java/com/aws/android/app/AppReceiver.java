/*
 * Turns app broadcasts from notifications and widgets into launches of HomeActivity, and ignores
 * intents without an action. Four notification actions open HomeActivity at once, carrying the
 * caller extra and the action. Five widget and notification actions first need a location row id.
 * That id is saved as the current location, and HomeActivity is started only inside the callback
 * of that save, with extras chosen by the action.
 */
package com.aws.android.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.aws.android.app.ui.HomeActivity;
import com.aws.android.elite.R;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.widget.WidgetManager;

public class AppReceiver extends BroadcastReceiver {
    public static final String TAG = AppReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        LogImpl.getLog().d(TAG + " - onReceive with action : " + intent.getAction());

        // The location and caller keys come from string resources, so senders and HomeActivity
        // must use the same resource values.
        final String REQUESTED_LOCATION_KEY = context.getString(R.string.requested_location_key);

        // The log call above runs even when the action is null, so "null" can appear in the log
        // before this return.
        if (intent.getAction() == null) {
            return;
        }
        final String REQUESTED_CALLER_KEY = context.getString(R.string.request_caller_key);
        String callerType = intent.getStringExtra(REQUESTED_CALLER_KEY);
        // Read for every action, but forwarded only by the generic branch inside the location
        // callback.
        String targetView = intent.getStringExtra("targetView");
        final String action = intent.getAction();

        if ("com.aws.action.elite.START_ACTIVITY_FOR_NOTIFICATION".equals(action) ||
                "com.aws.action.elite.START_ACTIVITY_FOR_BRAND_NOTIFICATION".equals(action) ||
                "com.aws.action.elite.START_ACTIVITY_FOR_INFO_NOTIFICATION".equals(action)||
                "com.aws.action.elite.START_ACTIVITY_FOR_ALERT_NOTIFICATION".equals(action)) {

            Intent homeIntent = new Intent(context, HomeActivity.class);
            homeIntent.setPackage(context.getPackageName());
            homeIntent.putExtra(REQUESTED_CALLER_KEY, callerType);
            homeIntent.setAction(intent.getAction());
            // CLEAR_TOP with SINGLE_TOP closes activities above a running HomeActivity and hands
            // it this intent rather than starting a new copy; NEW_TASK is needed to start an
            // activity from a receiver's non-activity context.
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(homeIntent);
            // Affects only the received intent; homeIntent never carried the location extra.
            intent.removeExtra(REQUESTED_LOCATION_KEY);

        } else if ("com.aws.action.elite.START_HOME_ACTIVITY_FROM_WIDGET".equals(action) ||
                "com.aws.action.elite.START_HOME_ACTIVITY_FROM_NOTIFICATION".equals(action) ||
                "com.aws.action.elite.START_ALERT_LIST_ACTIVITY_FROM_WIDGET".equals(action) ||
                "com.aws.action.elite.START_ALERT_LIST_ACTIVITY_FROM_NOTIFICATION".equals(action) ||
                "com.aws.action.elite.START_SPARK_ACTIVITY".equals(action)) {

            // Stays NO_LOCATION_ID when the extra is absent, so either a missing extra or one
            // equal to that value ends handling with no launch.
            long locationRowId = WidgetManager.NO_LOCATION_ID;

            if (intent.hasExtra(REQUESTED_LOCATION_KEY)) {
                locationRowId = intent.getLongExtra(REQUESTED_LOCATION_KEY, WidgetManager.NO_LOCATION_ID);
            }

            LogImpl.getLog().d(TAG + " - location row id received : " + locationRowId);

            // Widget or notification clicked w/o location
            if (locationRowId == WidgetManager.NO_LOCATION_ID) {
                return;
            }

            LogImpl.getLog().d(TAG + " - location row id received : " + locationRowId);
            // The lambda needs an effectively final copy, because locationRowId is reassigned
            // above.
            long finalLocationRowId = locationRowId;

            LocationManager.getInstance().saveCurrentLocationRowIdAsync(locationRowId, locationRow ->  {
                try {
                    // The alert-list actions forward the action and caller but not the location
                    // id, which has just been saved as current.
                    if (action.equalsIgnoreCase("com.aws.action.elite.START_ALERT_LIST_ACTIVITY_FROM_WIDGET") ||
                            action.equalsIgnoreCase("com.aws.action.elite.START_ALERT_LIST_ACTIVITY_FROM_NOTIFICATION")) {

                        Intent homeIntent = new Intent(context, HomeActivity.class);
                        homeIntent.setAction(intent.getAction());
                        homeIntent.setPackage(context.getPackageName());
                        homeIntent.putExtra(REQUESTED_CALLER_KEY, callerType);
                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(homeIntent);

                    }else if( action.equalsIgnoreCase("com.aws.action.elite.START_SPARK_ACTIVITY")){

                        Intent homeIntent = new Intent(context, HomeActivity.class);
                        homeIntent.setPackage(context.getPackageName());
                        // This branch sets no action; it picks the screen through the fragment
                        // class name extra instead.
                        homeIntent.putExtra("com.aws.android.FragmentName","com.aws.android.app.ui.SparkFragment");
                        homeIntent.putExtra(REQUESTED_CALLER_KEY, callerType);
                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(homeIntent);
                    }
                    else {
                        Intent homeIntent = new Intent(context, HomeActivity.class);
                        homeIntent.setPackage(context.getPackageName());
                        // The remaining actions (home from widget or notification) carry the
                        // location id, caller and action, plus targetView only when it is
                        // non-empty.
                        homeIntent.putExtra(REQUESTED_LOCATION_KEY, finalLocationRowId);
                        homeIntent.putExtra(REQUESTED_CALLER_KEY, callerType);
                        if(!TextUtils.isEmpty(targetView)){
                            homeIntent.putExtra("targetView", targetView);
                        }
                        homeIntent.setAction(intent.getAction());
                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(homeIntent);

                    }

                    // Remove the Intent keys once consumed
                    intent.removeExtra(REQUESTED_LOCATION_KEY);

                } catch (Exception ex) {
                    // Any failure inside the callback is only logged, so no activity starts in
                    // that case.
                    LogImpl.getLog().d(TAG + " - location row id received : Exception " + ex.getMessage());
                }
            });
        }
    }

}
