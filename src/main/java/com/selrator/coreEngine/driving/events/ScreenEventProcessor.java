/*
 * Records screen-off and unlock events during a drive. A broadcast receiver turns
 * ACTION_SCREEN_OFF into event type 101 and ACTION_USER_PRESENT into 102, but only while the
 * engine manager singleton reports mode 1, and hands each event to pushEvent. pushEvent fills in
 * the time and the last known coordinates, stores the event with addEvent, and reports it to the
 * phone-handling listener when the matching flag is set. Until a location has arrived, every event
 * is dropped.
 */
package com.selrator.coreEngine.driving.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.selrator.coreEngine.beans.DEMEventInfo;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.driving.DrivingContext;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.phonehandling.PhoneHandlingState;
import com.selrator.coreEngine.sensors.events.LocationEvent2;

/**
 * @hide
 */
public class ScreenEventProcessor extends EventProcessor {
    private static final String TAG = "PE_PROC"; //$NON-NLS-1$

    /**
     * Event built by the receiver; pushEvent clears it after reporting, and it stays set when the
     * event is dropped for lack of a location.
     */
    private DrivingEvent2 currentEvent;
    /**
     * Replaced on every location update, with no accuracy filter because isLocationFiltered
     * returns false.
     */
    private LocationEvent2 lastLocation;

    public ScreenEventProcessor(DrivingContext engine, String sessionId, Context context) {
        super(engine, sessionId, context);
    }

    @Override
    public void stopListening() {
        // One unregister call removes both registrations made in startProcessing.
        context.unregisterReceiver(screenReceiver);
        clearEvents();
    }

    @Override
    public void pushEvent(DrivingEvent2 event) {
        try {
            // With no location yet, the event is discarded silently: it is neither stored nor
            // reported.
            if (null != lastLocation) {
                event.setEventId(sessionId);
                // Screen events always carry callDirection 1 and zero speed, bearing and distance.
                event.setCallDirection(1);
                // Start and end are separate clock reads, so they can differ by a millisecond.
                event.setStartTime(System.currentTimeMillis());
                event.setEndTime(System.currentTimeMillis());
                // callDetail and phoneNumber get the same "lat,lng" string.
                event.setCallDetail(lastLocation.getLocation().getLatitude() + "," + lastLocation.getLocation().getLongitude());
                event.setPhoneNumber(lastLocation.getLocation().getLatitude() + "," + lastLocation.getLocation().getLongitude());
                event.setAccuracy(EngineUtils.classifySpeed(lastLocation.getLocation().getAccuracy()));
                event.setNetworkType(String.valueOf(EngineUtils.classifySpeed((double) lastLocation.getLocation().getSpeed())));
                event.setStartLocation("");
                event.setEndLocation("");
                event.setSpeed(0);
                event.setBearing(0);
                event.setDistance(0);
                // The event is stored before the listener is called, so an exception thrown by the
                // listener still leaves it in the list and is only logged by the catch.
                addEvent(event);
                DEMEventInfo events = EngineUtils.toEventInfo(event);

                {
                    PhoneHandlingState instance = PhoneHandlingState.getInstance();
                    if (null != instance.getListener()) {
                        // 101: device locked, 102: device unlocked
                        if (event.getEventType() == 101 && instance.hasFlag(1)) {
                            instance.getListener().onPhoneLockEvent(events);
                        } else if ((event.getEventType() == 102) && (instance.hasFlag(2))) {
                            instance.getListener().onPhoneUnLockEvent(events);
                        }
                    }
                }
                currentEvent = null;
                Logger2.logEntry(true, TAG, "pushEvent", "addEvents called with Event Type" + event.getEventType());
            }
        } catch (Exception e) {
            Logger2.logEntry(true, TAG, "pushEvent", "Exception: " + e.getLocalizedMessage());
        }
    }

    @Override
    public void onLocationUpdate(LocationEvent2 location) {
        lastLocation = location;
    }

    @Override
    public boolean isLocationFiltered() {
        return false;
    }

    @Override
    public void startProcessing() {
        String msg;

        if (context != null) {
            //add an action

            IntentFilter sfilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            IntentFilter ufilter = new IntentFilter(Intent.ACTION_USER_PRESENT);

            // The same receiver is registered under two filters, and both actions are delivered to
            // it.
            context.registerReceiver(screenReceiver, sfilter);
            context.registerReceiver(screenReceiver, ufilter);
            msg = "Registered"; //$NON-NLS-1$
        } else {
            msg = "mContext null - not registering"; //$NON-NLS-1$
        }

        Logger2.logEntry(true, TAG, "startProcessing", msg); //$NON-NLS-1$
    }

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (null != intent && null != intent.getAction()) {
                // Reads the mode from the engine manager singleton, not from the engine passed to
                // the constructor.
                if (DEMDrivingEngineManager.getInstance().getEngineMode() == 1) {
                    currentEvent = new DrivingEvent2();
                    // Only the two registered actions arrive, so the type is always 101 or 102.
                    if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                        currentEvent.setEventType(101);
                    } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                        currentEvent.setEventType(102);
                    }
                    pushEvent(currentEvent);
                }
            } else {
                Logger2.logEntry(true, TAG, "onReceive", "intent is null");
            }
        }
    };
}
