package com.selrator.coreEngine.driving;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;

import com.selrator.coreEngine.convert.ModelConverter;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.http.NotificationHelper;

/**
 * The foreground service that runs while a trip is recorded. DrivingEngineImpl starts it with the
 * location and time that detected the drive; it starts a TripRecordingController there, stops the
 * trip on ModelConverter.STOP_TRIP_ACTION (reporting the objection back with
 * ADD_OBJECTION_ACTION) and ignores it on IGNORE_TRIP_ACTION. Its running instance is what makes
 * the engine mode "driving".
 */
public class DrivingEngineService extends Service {
    private static final int NOTIFICATION_ID = 4101;
    private static final String CHANNEL_ID = "driving_engine";
    private static DrivingEngineService instance;

    private TripRecordingController controller;
    private BroadcastReceiver tripActionReceiver;

    public static DrivingEngineService getInstance() {
        return instance;
    }

    public TripRecordingController getController() {
        return controller;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        startForeground(NOTIFICATION_ID, buildNotification());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (controller == null && intent != null) {
            Location location = intent.getParcelableExtra("location");
            long lastTimestamp = intent.getLongExtra("last_received_ts", 0L);
            controller = new TripRecordingController(getApplicationContext());
            registerTripActionReceiver();
            String tripId = controller.startTrip(location, lastTimestamp, null, null, false);
            Logger2.logEntry(true, "DES", "onStartCommand", "Trip recording started : " + tripId);
        }
        return START_NOT_STICKY;
    }

    private void registerTripActionReceiver() {
        tripActionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ModelConverter.STOP_TRIP_ACTION.equals(intent.getAction())) {
                    stopTrip(intent.getIntExtra("terminationId", 0), intent.getIntExtra("terminationType", 0),
                            intent.getIntExtra("OBJECTION", 0));
                } else if (ModelConverter.IGNORE_TRIP_ACTION.equals(intent.getAction()) && controller != null) {
                    controller.ignoreTrip();
                }
            }
        };
        IntentFilter filter = new IntentFilter(ModelConverter.STOP_TRIP_ACTION);
        filter.addAction(ModelConverter.IGNORE_TRIP_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(tripActionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(tripActionReceiver, filter);
        }
    }

    private void stopTrip(int terminationId, int terminationType, int objection) {
        Logger2.logEntry(true, "DES", "stopTrip", "termination " + terminationId + "," + terminationType);
        if (controller != null) {
            controller.updateTripCounter(terminationId, terminationType);
        }
        sendBroadcast(new Intent(ModelConverter.ADD_OBJECTION_ACTION).setPackage(getPackageName())
                .putExtra("OBJECTION", objection));
        stopSelf();
    }

    private Notification buildNotification() {
        DEMDrivingEngineManager.IDrivingEngineNotificationProvider provider =
                DEMDrivingEngineManager.getInstance().getNotificationProvider();
        Notification notification = provider != null ? provider.onTripRecordingNotificationReceived() : null;
        if (notification != null) {
            return notification;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new NotificationHelper(this, CHANNEL_ID, "Driving", NotificationManager.IMPORTANCE_LOW)
                    .buildNotification("Driving", "Trip recording", null, android.R.drawable.ic_menu_mylocation)
                    .build();
        }
        return new Notification.Builder(this).setContentTitle("Driving")
                .setSmallIcon(android.R.drawable.ic_menu_mylocation).build();
    }

    @Override
    public void onDestroy() {
        if (tripActionReceiver != null) {
            unregisterReceiver(tripActionReceiver);
            tripActionReceiver = null;
        }
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
