package com.selrator.coreEngine.driving;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.selrator.coreEngine.detection.DriveDetectionMonitor;
import com.selrator.coreEngine.http.NotificationHelper;

/**
 * The foreground service that runs while a possible drive is being confirmed:
 * DriveDetectionController starts and stops it, and it runs a DriveDetectionMonitor, which
 * reports a detected (or false) drive back to the controller by broadcast.
 */
public class DriveDetectionService extends Service {
    private static final int NOTIFICATION_ID = 4102;
    private static final String CHANNEL_ID = "drive_detection";

    private DriveDetectionMonitor monitor;

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(NOTIFICATION_ID, buildNotification());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (monitor == null) {
            monitor = new DriveDetectionMonitor(getApplicationContext());
            monitor.startDriveDetection();
        }
        return START_NOT_STICKY;
    }

    private Notification buildNotification() {
        DEMDrivingEngineManager.IDrivingEngineNotificationProvider provider =
                DEMDrivingEngineManager.getInstance().getNotificationProvider();
        Notification notification = provider != null ? provider.onTripDetectionNotificationReceived() : null;
        if (notification != null) {
            return notification;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new NotificationHelper(this, CHANNEL_ID, "Drive detection", NotificationManager.IMPORTANCE_LOW)
                    .buildNotification("Driving", "Checking for a drive", null, android.R.drawable.ic_menu_mylocation)
                    .build();
        }
        return new Notification.Builder(this).setContentTitle("Driving")
                .setSmallIcon(android.R.drawable.ic_menu_mylocation).build();
    }

    @Override
    public void onDestroy() {
        if (monitor != null) {
            monitor.stopDriveDetection();
            monitor = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
