/*
 * Records phone usage events of type 10104, each opened when the device reports the user present
 * while the engine is in mode 1. The first unlock starts an event and a timer. Each further unlock
 * before the timer fires extends the event, keeping the peak speed and adding distance from the
 * latest location stored by onLocationUpdate. When the usage window passes without another unlock,
 * or stopListening runs, pushEvent completes the event, adds it, and notifies PhoneHandlingState's
 * listener when flag 4 is set. The event, its times and its distance are static, so every instance
 * shares them.
 */
package com.selrator.coreEngine.driving.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.selrator.coreEngine.beans.DEMEventInfo;
import com.selrator.coreEngine.configuration.ConfigurationValidator;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.driving.DrivingContext;
import com.selrator.coreEngine.phonehandling.PhoneHandlingState;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.sensors.events.LocationEvent2;

import java.util.Timer;
import java.util.TimerTask;

public class PhoneUsageProcessor extends EventProcessor {

    /**
     * Non-null while an event is waiting to be pushed; together with lastLocation it decides
     * whether an unlock starts or extends an event.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Static, so the event, its start and update times and its distance are shared by all
     * instances of this class.
     */
    private static DrivingEvent2 event = null;

    private LocationEvent2 locationEvent;
    /**
     * Fix from the latest unlock. It can stay null when no location was known at the start;
     * pushEvent then refuses the event.
     */
    private LocationEvent2 lastLocation = null;
    private static long lastUpdateTime = 0;
    private static long startTime = 0;
    private static float distance = 0;
    private boolean started = false;


    private Context appContext;

    public PhoneUsageProcessor(DrivingContext drvngCntxt, String appToken, Context ctx) {

        super(drvngCntxt, appToken, ctx);
        this.appContext=ctx;
    }

    /**
     * Receiver Instnace for ACTION_USER_PRESENT broadcast received
     */
    private BroadcastReceiver userPresentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                    // Only mode 1 counts unlocks; in any other mode the broadcast is ignored.
                    if(DEMDrivingEngineManager.getInstance().getEngineMode()==1) {
                        trackPhoneUsage();
                    }
                }
            } else {
                Logger2.logEntry(true, "PUE_PROC", "onReceive", "intent is null");
            }

        }
    };

    /**
     * Creates the task that pushes the current event when the timer fires.
     */
    private void createTimerTask() {

        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's thread when the usage window passes.
                pushEvent(event);
            }
        };
    }

    private void trackPhoneUsage() {
        try {


            // A new event starts only when no event is pending. If the first unlock had no
            // location, timer is still set, so the next unlock extends instead of restarting.
            if (lastLocation == null && (timer == null)) {
                Logger2.logEntry(true, "PUE_PROC", "trackPhoneUsageEvent", "A customer phone usage event was initiated");
                EngineUtils.handleUserLog("DistractedDrivingTag: " + "A customer phone usage event was initiated " + "\n", appContext);
                event = new DrivingEvent2();
                event.setEventType(10104);
                event.setStartTime(System.currentTimeMillis());
                startTime = System.currentTimeMillis();
                if (locationEvent != null) {
                    lastLocation = locationEvent;
                    event.setNetworkType(String.valueOf(locationEvent.getSpeedMph()));
                    event.setCallDetail(locationEvent.getLocation().getLatitude() + "," + locationEvent.getLocation().getLongitude());  // Latitude and longitude
                } else {
                    Logger2.logEntry(true, "PUE_PROC", "trackPhoneUsageEvent", "objLocationEx is null");
                }
                lastUpdateTime = System.currentTimeMillis();
                distance = 0;
                // For example, with a 30 s window and unlocks at 0 and 20 s, the second unlock
                // refreshes the deadline to about 50 s, and the duration becomes about 20,000 ms.
                restartTimer();
            } else {
                refreshTimer();
                if (locationEvent != null) {
                    // Testing lastLocation == null first avoids parsing network type when no speed
                    // was stored at the start; otherwise the larger speed in mph is kept.
                    if (lastLocation == null || locationEvent.getSpeedMph() > Float.parseFloat(event.getNetworkType())) {
                        event.setNetworkType(String.valueOf(locationEvent.getSpeedMph()));
                    }
                    if (lastLocation != null) {
                        // Distance is added only between two known fixes.
                        distance += locationEvent.getLocation().distanceTo(lastLocation.getLocation());
                    }
                    lastLocation = locationEvent;
                } else {
                    Logger2.logEntry(true, "PUE_PROC", "trackPhoneUsageEvent", "objLocationEx is null in else");
                }
                lastUpdateTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            Logger2.logEntry(true, "PUE_PROC", "trackPhoneUsageEvent", "Exception:" + e.getLocalizedMessage());
        }
    }

    /**
     * Restarts the timer that pushes the current event after the usage time window
     */
    private void restartTimer() {
        // Cancels first, so each call builds a new Timer, because a cancelled java.util.Timer
        // cannot schedule again. The delay is getPhoneUsageTimeWindow × 1000 ms.
        cancelTimer();
        if (timer == null) {
            timer = new Timer();
            createTimerTask();
            timer.schedule(timerTask, ConfigurationValidator.getCurrentConfiguration().getPhoneUsageTimeWindow() * 1000);
        }
    }

    /**
     * cancel timer
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void refreshTimer() {

        synchronized (this) {
            // Holds the instance lock while the timer is swapped.
            restartTimer();
        }
    }

    @Override
    public void pushEvent(DrivingEvent2 eve) {

        String strMsg = "";
        try {
            if (started) {
                // Also nulls timer, so the next unlock starts a new event.
                cancelTimer();
                // Without a location there is no end position, so the event is only logged and not
                // added.
                if (eve != null && lastLocation != null) {
                    strMsg = "A customer phone usage event was detected";
                    Logger2.logEntry(true, "PUE_PROC", "pushEvent", strMsg);
                    EngineUtils.handleUserLog("DistractedDrivingTag: " + "A customer phone usage event was detected " + "\n", appContext);
                    eve.setEventId(sessionId);
                    eve.setCallDirection(1);
                    eve.setEndTime(lastUpdateTime);
                    // End position goes into phone number, bearing holds miles, and distance holds
                    // the duration in ms, the absolute difference between last update and start.
                    eve.setPhoneNumber(lastLocation.getLocation().getLatitude() + "," + lastLocation.getLocation().getLongitude());      // Latitude and longitude
                    eve.setAccuracy(EngineUtils.classifySpeed(lastLocation.getLocation().getAccuracy()));
                    eve.setStartLocation("");
                    eve.setEndLocation("");
                    eve.setSpeed(0.0F);
                    eve.setBearing(EngineUtils.metersToMiles(distance));
                    eve.setDistance(Math.abs(lastUpdateTime - startTime));
                    addEvent(eve);

                    DEMEventInfo demEventInfo = EngineUtils.toEventInfo(eve);
                    // The listener is called only when it exists, the type is 10104 and flag 4 is
                    // set.
                    if (PhoneHandlingState.getInstance().getListener() != null
                            && eve.getEventType() == 10104
                            && PhoneHandlingState.getInstance().hasFlag(4)) {

                        PhoneHandlingState.getInstance().getListener().onPhoneUsageEvent(demEventInfo);
                    }
                    // Resets the shared state, so the next unlock sees no pending event and starts
                    // afresh.
                    lastLocation = null;
                    distance = 0;
                    lastUpdateTime = 0;
                    startTime = 0;
                    event = null;

                    Logger2.logWithTagAndDetail("PUE_PROC", "pushEvent", "addEvents called with Event Type" + eve.getEventType() + "  StartTime= " + eve.getStartTime() + " EndTime= " + eve.getEndTime());
                } else {
                    Logger2.logEntry(true, "PUE_PROC", "pushEvent", "EventBean / CurrentMarker Location object Null - Event not pushed ");
                }
            } else {
                Logger2.logEntry(true, "PUE_PROC", "pushEvent", "isStarted : " + started);
            }
        } catch (Exception ex) {
            Logger2.logEntry(true, "PUE_PROC", "pushEvent", "Exception: " + ex.getLocalizedMessage());
        }
    }

    @Override
    public void onLocationUpdate(LocationEvent2 event) {
        // Only stores the fix; unlocks read it.
        locationEvent = event;
    }

    @Override
    public boolean isLocationFiltered() {
        return false;
    }

    @Override
    public void startProcessing() {

        String strMsg = "";
        if (context != null) {
            try {
                IntentFilter mFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);

                // started is set only after registration succeeds. If registration fails or
                // context is null, pushEvent ignores every event.
                context.registerReceiver(userPresentReceiver, mFilter);

                strMsg = "Registered";
                Logger2.logEntry(true, "PUE_PROC", "startProcessing", strMsg);

                started = true;
                return;
            } catch (Exception ex) {
                strMsg = "IntentFilter registration Exception: " + ex.getLocalizedMessage();
            }
        } else {
            strMsg = "mContext null - not registering";
        }
        Logger2.logEntry(true, "PUE_PROC", "startProcessing", strMsg);

    }

    @Override
    public void stopListening() {

        // Pushes the pending event while started is still true; afterwards pushEvent would drop
        // it.
        if (event != null) {
            pushEvent(event);
        }
        started = false;

        try {
            // Throws if the receiver was never registered, for example after a failed
            // startProcessing; that case is only logged.
            context.unregisterReceiver(userPresentReceiver);
        } catch (Exception e) {
            Logger2.logEntry(true, "PUE_PROC", "stopProcessing", "Exception: on UnregisterReceiver :  " + e.getLocalizedMessage());
        }
        clearEvents();
    }
}
