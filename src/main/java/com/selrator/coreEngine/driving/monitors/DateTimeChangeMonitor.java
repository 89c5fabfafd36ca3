/*
 * Keeps the wall-clock time of the latest location in lastGpsTime. A receiver for date, time and
 * time-zone broadcasts compares that time with the clock to decide whether the trip must stop.
 * onLocation stamps System.currentTimeMillis(), not the fix's own time, so the comparison measures
 * how far the device clock now stands from when the last location arrived. Whenever the monitor
 * stops the trip, it first calls stop() to unregister the receiver and then asks the driving
 * callback to stop with the values 1, 5, 0.
 */
package com.selrator.coreEngine.driving.monitors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.selrator.coreEngine.configuration.ConfigurationValidator;
import com.selrator.coreEngine.datastore.DataStore;
import com.selrator.coreEngine.driving.DrivingContext;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.sensors.events.LocationEvent2;

import java.util.TimeZone;

/**
 * The monitor that keeps track of date/time changes.
 * <p>
 * On a date, time or time zone change this monitor stops the trip if the time zone offset has
 * changed, if the system time is more than 30 seconds before the last received GPS update, or if
 * the last received GPS update is at least the auto stop duration old.
 */
public class DateTimeChangeMonitor extends LocationMonitorBase {
    /**
     * 30 seconds in milliseconds: how far the clock may move behind the last location time before
     * the trip stops.
     */
    private static final int TIME_TRAVEL_THRESH_HOLD = 30 * 1000;
    /**
     * Written under the monitor's lock in onLocation; it is 0 until the first location arrives.
     */
    private long lastGpsTime;
    private boolean started;
    private BroadcastReceiver dateTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger2.logEntry(true, "DTC_MNTR", "onReceive",
                    "Date Time Changed : Action : " + intent.getAction());

            final String tag = "onReceive Time zone changed";

            if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
                Logger2.logEntry(true, "DTC_MNTR", tag, "Current timezone : " + TimeZone.getDefault()
                        .getID() + "Current Timezone RawOffset : " + TimeZone.getDefault()
                        .getRawOffset() + "Previous TimeZone : " +
                        DataStore.getPrefTimeZone(context) +
                        "Previous TimeZone RawOffset: " +
                        DataStore.getPrefTimeZoneRawOffset(context));
                // Raw offsets exclude daylight saving, so only a change of standard offset stops
                // the trip here; an equal offset falls through to the clock checks.
                if (TimeZone.getDefault().getRawOffset() != DataStore.getPrefTimeZoneRawOffset(context)) {
                    Logger2.logEntry(true, "DTC_MNTR", "onReceive", "Current timezone : " + TimeZone.getDefault().getID() + ((" Current Timezone RawOffset : " + TimeZone.getDefault()
                            .getRawOffset())) + " , Previous TimeZone : " +
                            DataStore.getPrefTimeZone(context) +
                            " Previous TimeZone RawOffset : " +
                            DataStore.getPrefTimeZoneRawOffset(context));
                    stop();
                    drivingCallback.stopTrip(1, 5, 0);
                    return;
                }
            }

            long timeNow = System.currentTimeMillis();
            String logDetail;

            // The clock is now behind the last location time, so it was set backwards.
            if (getLastGpsTime() > timeNow) {
                // A backward move of up to 30000 ms is tolerated: with the last location at
                // 100000, a clock of 80000 gives 20000 and returns, while 60000 gives 40000 and
                // stops the trip.
                if (getLastGpsTime() - timeNow <= TIME_TRAVEL_THRESH_HOLD) {
                    Logger2.logEntry(true, "DateTimeChangeMonitor", "onReceive", "Time change" +
                            (getLastGpsTime() - timeNow));
                    return;
                }

                EngineUtils.handleUserLog("Date Time Changed\n", DateTimeChangeMonitor.this.context);
                logDetail = "Current Time : " + EngineUtils.formatTime(timeNow,
                        "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ") + "( " + timeNow + ") ,    " +
                        "Last Received GPS Time : " +
                        EngineUtils.formatTime(getLastGpsTime(),
                                "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ") + " (" +
                        getLastGpsTime() + ") ,    Threshhold Time Change" +
                        " for Trip Stop : " + TIME_TRAVEL_THRESH_HOLD;
            } else {
                // The clock moved forward or is unchanged, and the gap is compared with the
                // auto-stop duration in seconds times 1000. With 300 the limit is 300000, so a
                // last location 400000 ms ago stops the trip. With no location yet, lastGpsTime is
                // 0, so the gap is the full epoch time and the trip stops.
                long timeChange = Math.abs(getLastGpsTime() - timeNow);
                if (timeChange < (ConfigurationValidator.getCurrentConfiguration().getAutoStopDuration() * 1000)) {
                    return;
                }

                Logger2.logEntry(true, "DTC_MNTR", "onReceive", "Current Time : " + EngineUtils.formatTime(timeNow,
                        "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ") + " (" + timeNow + ") ,   Last Received GPS Time : " +
                        EngineUtils.formatTime(getLastGpsTime(),
                                "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ") + " (" + getLastGpsTime() + ") , Time Change (in " +
                        "ms) : " + timeChange + "    Threshold Time Change for Trip Stop : " + ConfigurationValidator
                        .getCurrentConfiguration().getAutoStopDuration());
                EngineUtils.handleUserLog("Date Time Changed\n", DateTimeChangeMonitor.this.context);
                logDetail = "Stopping trip due to Time Change";
            }

            Logger2.logEntry(true, "DTC_MNTR", "onReceive",
                    logDetail);
            stop();
            drivingCallback.stopTrip(1, 5, 0);
        }
    };

    public DateTimeChangeMonitor(Context context, DrivingContext drivingContext) {
        super(context, drivingContext);
    }

    @Override
    public void start() {
        // The base start runs on every call, even when this monitor is already started.
        super.start();

        if (started) {
            return;
        }

        if (context != null) {
            Logger2.logEntry(true, "DTC_MNTR", "start", "Started");

            IntentFilter dateIntentFilter = new IntentFilter();
            dateIntentFilter.addAction(Intent.ACTION_DATE_CHANGED);
            dateIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
            dateIntentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            context.registerReceiver(dateTimeReceiver, dateIntentFilter);
            started = true;
        } else {
            Logger2.logEntry(true, "DTC_MNTR", "start",
                    "Unable to registerReceiver as context is null");
        }
    }

    private long getLastGpsTime() {
        return lastGpsTime;
    }

    @Override
    public void onLocation(LocationEvent2 event) {
        synchronized (this) {
            lastGpsTime = System.currentTimeMillis();
        }
    }

    @Override
    public void stop() {
        // super.stop() runs before the started guard, so the base class is stopped even when this
        // monitor's receiver was never registered.
        super.stop();
        if (!started) {
            return;
        }

        if (dateTimeReceiver != null && context != null) {
            Logger2.logEntry(true, "DTC_MNTR", "stop", "Stopped");
            context.unregisterReceiver(dateTimeReceiver);
            dateTimeReceiver = null;
            started = false;
        } else {
            Logger2.logEntry(true, "DTC_MNTR", "stop",
                    "Unable to stop dateTimeChangeBroadcastReceiver is null");
        }
    }
}
