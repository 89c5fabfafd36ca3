/*
 * Collects battery-level samples during a drive. A receiver for the sticky battery-changed
 * broadcast notices each change in level, and addBatteryEvent turns it into a BatteryEvent stamped
 * with the location last supplied through onLocationUpdate. Events build up in an in-memory list
 * until getBatteryEventInfoList drains it. Both sides lock on this instance, so a drain never sees
 * a half-added event. startProcessing registers the receiver and stopListening unregisters it, so
 * they must be called in that order.
 */
package com.selrator.coreEngine.driving.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;

import com.selrator.coreEngine.driving.DrivingContext;
import com.selrator.coreEngine.upload.model2.BatteryEvent;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.sensors.events.LocationEvent2;

import java.util.ArrayList;
import java.util.List;

public class BatteryEventProcessor extends EventProcessor {
    private static final String LOG_TAG = "BE_PROC"; //$NON-NLS-1$

    /**
     * Shared between the broadcast callback and getBatteryEventInfoList, and only touched inside
     * code synchronized on this.
     */
    private List<BatteryEvent> batteryEventInfoList = new ArrayList<>(100);
    /**
     * Stays null until the first location update arrives, and while it is null no battery event is
     * recorded.
     */
    private Location lastLocation;
    // Broadcast receiver to receive battery level changes
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        // Starts at 0, so any first nonzero reading (say 80) counts as a change even though that
        // reading is then skipped.
        int lastBatteryLevel = 0;
        int receiveCount = 0;

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int batteryLevel = EngineUtils.getBatteryLevelFromIntent(intent);
                // A result of -1 counts as no reading: it is neither recorded nor used as the new
                // baseline.
                if (batteryLevel != -1) {
                    // With integer levels this passes for any change of at least one point, so
                    // repeated broadcasts carrying the same level are dropped.
                    if (Math.abs(batteryLevel - lastBatteryLevel) >= 1) {
                        Logger2.logWithTagAndDetail(LOG_TAG, "onReceive", "batteryLevel:" + batteryLevel);
                        if (receiveCount != 0) {            // skip first entry to avoid the receive at listener setup
                            addBatteryEvent(context, batteryLevel);
                        }
                        // The baseline moves even on the skipped first reading, so the next change
                        // is measured from the level seen at registration.
                        lastBatteryLevel = batteryLevel;
                        receiveCount++;
                    }
                }
            } catch (Exception e) {
                Logger2.logEntry(true, LOG_TAG, "onReceive", "Exception: " + e.getLocalizedMessage());
            }
        }
    };

    public BatteryEventProcessor(DrivingContext engine, String sessionId, Context context) {
        super(engine, sessionId, context);
    }

    @Override
    public void stopListening() {
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered, so this must follow startProcessing.
        context.unregisterReceiver(batteryReceiver);
    }

    @Override
    public void pushEvent(DrivingEvent2 event) {
    }

    @Override
    public void onLocationUpdate(LocationEvent2 location) {
        // Stores the location the event reports as its previous one; since isLocationFiltered
        // returns false, every update reaches here, accurate or not.
        lastLocation = location.getPreviousLocation();
    }

    @Override
    public boolean isLocationFiltered() {
        return false;
    }

    @Override
    public void startProcessing() {
        // Create the Intent Filter to receive battery changes
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering for this sticky broadcast delivers the current battery state at once, which
        // is the delivery onReceive discards through receiveCount.
        context.registerReceiver(batteryReceiver, intentFilter);
    }


    private synchronized void addBatteryEvent(Context context, int batteryLevel) {
        BatteryEvent batteryEvent = new BatteryEvent();
        // A sample is kept only with a known location and while the engine reports mode 1;
        // otherwise it is dropped with a log line.
        if (null != lastLocation && engine.getEngineMode() == 1) {
            batteryEvent.setEventLocation(String.valueOf(lastLocation.getLatitude() + "," + lastLocation.getLongitude()));
            // Stored as a fraction, so level 57 becomes 0.57.
            batteryEvent.setBatteryLevel(batteryLevel / 100.0F);
            batteryEvent.setCharging(EngineUtils.isChargerConnected(context));
            // The stored pattern carries seconds and a zone offset; the logged timestamp below
            // adds milliseconds.
            batteryEvent.setTimeStamp(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ"));
            Logger2.logWithTagAndDetail(LOG_TAG, "setBatteryEventInfo", " TimeStamp :" + (EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")));
            try {
                batteryEventInfoList.add(batteryEvent);
                Logger2.logEntry(true, LOG_TAG, "setBatteryEventInfo", "Adding to batteryEventInfoList");
            } catch (Exception e) {
                Logger2.logEntry(true, LOG_TAG, "setBatteryEventInfo", "Exception: " + e.getLocalizedMessage());
            }
        } else {
            Logger2.logEntry(true, LOG_TAG, "setBatteryEventInfo", "lastProcessedLocation is null");
        }
    }

    public List<BatteryEvent> getBatteryEventInfoList() {
        // Always returns a new list, empty when nothing was recorded, so callers never get null or
        // the live list.
        List<BatteryEvent> temp = new ArrayList<>();
        Logger2.logEntry(true, LOG_TAG, "getBatteryEventInfoList", "getBatteryEventInfoList is called");
        synchronized (this) {
            if (null != batteryEventInfoList) {
                try {
                    Logger2.logEntry(true, LOG_TAG, "getBatteryEventInfoList", "batteryEventInfoList not null");
                    // Copying and clearing under the same lock as addBatteryEvent means each event
                    // is returned by exactly one call.
                    temp.addAll(batteryEventInfoList);
                    batteryEventInfoList.clear();
                } catch (Exception e) {
                    Logger2.logEntry(true, LOG_TAG, "getBatteryEventInfoList", "Exception :" + e.getLocalizedMessage());
                }
            }
            return temp;
        }
    }
}
