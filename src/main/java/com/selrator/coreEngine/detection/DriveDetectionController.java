/*
 * Runs one drive-detection session: it registers a receiver for three actions, starts
 * DriveDetectionService and arms an alarm that later fires the false-activity action. Whichever
 * broadcast arrives first, from DriveDetectionMonitor or from the alarm, makes the receiver tear
 * the session down and pass the outcome to the DriveDetectionListener. The started flag is the
 * state shared by start and stop, so repeated calls are only logged. startDriveDetection has to
 * run before any broadcast can reach the receiver, and stopDriveDetection undoes its three steps:
 * the receiver, the service and the alarm.
 */
package com.selrator.coreEngine.detection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;

import com.selrator.coreEngine.configuration.DEMConfiguration;
import com.selrator.coreEngine.datastore.DataStore;
import com.selrator.coreEngine.driving.DriveDetectionService;
import com.selrator.coreEngine.driving.listener.TripEventDispatcher;
import com.selrator.coreEngine.driving.listener.TripEventListener;
import com.selrator.coreEngine.http.AlarmHelper;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.LogSessionManager;
import com.selrator.coreEngine.http.Logger2;

public class DriveDetectionController {

    /**
     * Callbacks get the first detection outcome of a session, with the last_received_ts value from
     * the broadcast, or the time of receipt when that extra is missing.
     */
    public interface DriveDetectionListener {
        void onLocationUpdate(Location location, long timestamp);
        void onFalseActivity(long timestamp);
        void onAeroplaneSpeed(long timestamp);
    }

    /**
     * Action of the broadcast that carries the location update which triggered drive detection
     */
    public static final String driveTriggerAction = EngineUtils.getEnginePackageName() + ".driving.ACTION_DRIVE_DETECTION_TRIGGER";
    public static final String aeroplaneTriggerAction = EngineUtils.getEnginePackageName()  + ".driving.ACTION_AEROPLANE_SPEED_TRIGGER";
    /**
     * Two sources send this action: the monitor when it times out, and the alarm armed in
     * startAlarm.
     */
    public static final String falseActivityAction = EngineUtils.getEnginePackageName() + ".driving.ACTION_FALSE_ACTIVITY_RECOGNITION";

    private final DriveDetectionListener listener;
    private final Context context;
    /**
     * Guards start and stop, so the receiver is registered and the service started at most once
     * per session.
     */
    private boolean started;

    public DriveDetectionController(Context context, DriveDetectionListener driveDetectionListener) {
        this.context = context;
        this.listener = driveDetectionListener;
    }

    private BroadcastReceiver detectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stopping first unregisters the receiver and cancels the alarm, so only the first
            // broadcast of a session reaches the listener, and a pending false-activity alarm
            // cannot follow a drive trigger.
            stopDriveDetection();
            String action = intent.getAction();
            // The alarm intent built in startAlarm carries no extra, so an alarm timeout reports
            // the time of receipt, while monitor broadcasts carry a location timestamp.
            long lastReceivedTimeStamp = intent.getLongExtra("last_received_ts", System.currentTimeMillis());
            if(action != null && listener != null) {
                if (driveTriggerAction.equals(action)) {
                    Location location = intent.getParcelableExtra("location");
                    listener.onLocationUpdate(location, lastReceivedTimeStamp);
                } else if(falseActivityAction.equals(action)) {
                    // A marker is appended only while the session log is still empty, so a reason
                    // recorded earlier is not followed by a second one; which marker is written
                    // depends on whether max speed was reached.
                    if (TextUtils.isEmpty(LogSessionManager.getSessionData(DriveDetectionController.this.context))) {
                        LogSessionManager.appendSessionEntry(DriveDetectionController.this.context, DataStore.isMaxSpeedReached(DriveDetectionController.this.context) ? "AT" : "TO");
                    }
                    listener.onFalseActivity(lastReceivedTimeStamp);
                } else if (aeroplaneTriggerAction.equals(action)) {
                    LogSessionManager.appendSessionEntry(DriveDetectionController.this.context, "ASP");
                    listener.onAeroplaneSpeed(lastReceivedTimeStamp);
                }
            } else {
                Logger2.logWithTagAndDetail(
                        "DD_H",
                        "driveDetectionBroadcastReceiver",
                        "Intent action or listener is null"
                );
            }
        }
    };

    private void startAlarm() {
        try {
            if(context != null) {
               // With max speed reached the wait is fixed at 20000 ms; otherwise it is the
               // configured minimum speed window in seconds, so a window of 90 gives 90000 ms.
               int delay = DataStore.isMaxSpeedReached(context) ? 20000 : DEMConfiguration.getConfiguration().getMinSpeedWindow() * 1000;
                // stopAlarm uses the same request code 1008 and the same action, so its
                // cancellation matches this registration.
                AlarmHelper.registerNewAlarm(context, 1008, delay, new Intent(falseActivityAction));
                //save start time
                LogSessionManager.saveTimestamp(context, System.currentTimeMillis());
            }
        } catch (Exception e) {
            // A failure here is only logged, and detection keeps running without the alarm.
            Logger2.logEntry(true, "DD_H", "startAlarm - Exception : ", e.getLocalizedMessage());
        }
    }

    private void stopAlarm() {
        try {
            if(context != null) {
                AlarmHelper.unRegisterAlarm(context, 1008, new Intent(falseActivityAction));
            }
        } catch (Exception e) {
            Logger2.logEntry(true, "DD_H", "stopAlarm - Exception : ", e.getLocalizedMessage());
        }
    }

    public void startDriveDetection() {
        Logger2.logWithTagAndDetail("DD_H", "startDriveDetection", "startDriveDetection called");

        // A second call while running would register the receiver twice, so it is only logged.
        if (!started) {

            started = true;
            //inform TripEventListener
            TripEventListener tripEventListener = TripEventDispatcher.getInstance(context);
            if (tripEventListener != null) {
                tripEventListener.onTripDetectionStarted(System.currentTimeMillis());
            }

            // Flushed before the receiver is registered, so any entries the receiver appends come
            // after the flush.
            LogSessionManager.flushSession(context);

            IntentFilter filter = new IntentFilter();
            filter.addAction(driveTriggerAction);
            filter.addAction(aeroplaneTriggerAction);
            filter.addAction(falseActivityAction);
            // From API 33 the receiver is registered as not exported, so only this app's
            // broadcasts reach it; the monitor sets its own package on every intent it sends.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(detectionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(detectionReceiver, filter);
            }

            Intent serviceIntent = new Intent(context, DriveDetectionService.class);
            // From API 26 a service started this way must be a foreground service, and it then has
            // to call startForeground promptly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.getApplicationContext().startForegroundService(serviceIntent);
            } else {
                context.getApplicationContext().startService(serviceIntent);
            }
            // The alarm is armed last, once the receiver that handles its broadcast is in place.
            startAlarm();
        } else {
             Logger2.logEntry(true, "DD_H", "startDriveDetection", "Drive Detection already Started!!");
        }
    }

    public void stopDriveDetection() {

        if (started) {

            // The flag is cleared before teardown, so a later call from the receiver or from
            // elsewhere is only logged.
            started = false;

            try {
                // unregisterReceiver throws if the receiver is not registered; that is logged, and
                // stopping the service and the alarm still goes ahead.
                context.unregisterReceiver(detectionReceiver);
            }catch (Exception exception){
                Logger2.logWithTagAndDetail("DD_H", "stopDriveDetection", exception.getLocalizedMessage());
            }

            Logger2.logWithTagAndDetail("DD_H", "stopDriveDetection", "Stopping DriveDetectionService !!");
            context.stopService(new Intent(context, DriveDetectionService.class));
            stopAlarm();
        } else {
             Logger2.logEntry(true, "DD_H", "stopDriveDetection", "LOOK - Drive Detection NOT running, not stopping!!");
        }
    }

    public boolean isStarted() {
        return started;
    }
}
