/*
 * Runs the driving engine's trip-detection lifecycle. startEngine starts a trip initiator and the
 * engine-wide monitors. The initiator's drive-detected callback starts the foreground
 * DrivingEngineService plus the per-trip monitors. stopTrip either broadcasts a stop to a running
 * trip or resets the initiator. An int bit set of objections gates every step: canStartTrip needs
 * it to be zero, flag 16 makes getEngineMode report suspension, and each change goes through
 * onObjectionChanged, which restarts the initiator when idle and publishes errors for set flags.
 * Engine mode is derived on each call rather than stored, and onDestroy tears down the monitors,
 * receivers and listeners that startEngine and startService registered.
 */
package com.selrator.coreEngine.driving;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.selrator.coreEngine.InternalConfiguration.InternalConfigManager;
import com.selrator.coreEngine.InternalConfiguration.InternalConfigurationManager;
import com.selrator.coreEngine.beans.DEMError;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.ErrorManager;
import com.selrator.coreEngine.http.ExecutorRegistry;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.http.PreferenceHelper;
import com.selrator.coreEngine.http.ProdLogUploader;
import com.selrator.coreEngine.configuration.ConfigurationValidator;
import com.selrator.coreEngine.configuration.DEMConfiguration;
import com.selrator.coreEngine.constants.CoreConstants;
import com.selrator.coreEngine.convert.ModelConverter;
import com.selrator.coreEngine.encryption.CipherFileUtils;
import com.selrator.coreEngine.datastore.DataManager2;
import com.selrator.coreEngine.datastore.DataStore;
import com.selrator.coreEngine.datastore.TripManager;
import com.selrator.coreEngine.driving.listener.TripEventDispatcher;
import com.selrator.coreEngine.driving.listener.TripEventListener;
import com.selrator.coreEngine.driving.monitors.AeroplaneModeMonitor;
import com.selrator.coreEngine.driving.monitors.AeroplaneSpeedMonitor;
import com.selrator.coreEngine.driving.monitors.AeroplaneToNormalMonitor;
import com.selrator.coreEngine.driving.monitors.BatteryMonitor;
import com.selrator.coreEngine.driving.monitors.DateChangeMonitor;
import com.selrator.coreEngine.driving.monitors.DateTimeChangeMonitor;
import com.selrator.coreEngine.driving.monitors.DeviceIdleMonitor;
import com.selrator.coreEngine.driving.monitors.GpsDelayMonitor;
import com.selrator.coreEngine.driving.monitors.GpsStateMonitor;
import com.selrator.coreEngine.driving.monitors.MaxGapMonitor;
import com.selrator.coreEngine.driving.monitors.MonitorBase;
import com.selrator.coreEngine.driving.monitors.ProcessRecreateMonitor;
import com.selrator.coreEngine.driving.monitors.SensorProviderMonitor;
import com.selrator.coreEngine.driving.monitors.SnoozeMonitor;
import com.selrator.coreEngine.driving.monitors.TripAutoStopMonitor;
import com.selrator.coreEngine.driving.monitors.TripAutoStopMonitor2;
import com.selrator.coreEngine.hfd.HFDManager;
import com.selrator.coreEngine.mock.MockTripManager;
import com.selrator.coreEngine.networking.ConnectivityChangeReceiver;
import com.selrator.coreEngine.persistence.DatabaseBackup;
import com.selrator.coreEngine.phonehandling.PhoneHandlingState;
import com.selrator.coreEngine.sensors.DataReceiver;
import com.selrator.coreEngine.sensors.events.LocationEvent2;
import com.selrator.coreEngine.tripinit.TripInitiator;
import com.selrator.sensor.SensorProviderImpl;
import com.selrator.sensor.listener.ISensorProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every monitor created here gets this instance as its DrivingContext, so objection, stop and
 * engine-mode calls from monitors land on the methods below.
 */
public class DrivingEngineImpl implements DrivingContext {

    private final Context context;
    /**
     * Supplied by startEngineWithSensorProvider or filled in by startEngine from
     * SensorProviderImpl. setSensorProvider also passes it to the DataReceiver singleton.
     * onDestroy clears it, so a later startEngine falls back to the default provider unless one is
     * supplied first.
     */
    private ISensorProvider sensorProvider;

    /**
     * Reference to collision Listener object.
     */
    private CollisionListener collisionListener;

    /**
     * Defaults to 4095, and only setPhoneEventMask changes it. registerForPhoneHandlingEvents
     * hands its own argument to PhoneHandlingState and does not store it in this field.
     */
    private int phoneEventMask = 4095;
    /**
     * Holds engine-wide and per-trip monitors together. It is null until the first startEngine,
     * and it is only touched inside the synchronized start, stop and stop-all methods.
     */
    private List<MonitorBase> monitors;
    /**
     * Null when no initiator exists. onDriveDetected and stopTripInitiator(true) drop it, and
     * startTripInitiator or startSimulation build a new one.
     */
    private TripInitiator tripInitiator;
    /**
     * Bit set of reasons that block a trip. The values used here are 1 GPS disabled, 2 battery
     * unsafe, 4 system airplane mode, 8 set by onTripCancelled, 16 snooze, 32 engine disabled
     * (only logged) and 64 battery-saver location mode. Flags are combined with OR, so adding a
     * flag that is already set leaves the value unchanged.
     */
    private int objections = 0;

    /**
     * Non-null only from startService until the first ADD_OBJECTION_ACTION broadcast or onDestroy.
     * Each unregister is guarded by a null check and followed by nulling, so it is never
     * unregistered twice.
     */
    private BroadcastReceiver stopReceiver;
    /**
     * Feeds both canStartTrip and getEngineMode. It is set only in startEngine and cleared only in
     * onDestroy.
     */
    private boolean engineStarted;

    /**
     * Created eagerly so the first startEngine can register it. registerConnectivityReceiver
     * builds a new one when onDestroy has set it to null.
     */
    private BroadcastReceiver connectivityReceiver = new ConnectivityChangeReceiver();
    private BroadcastReceiver deviceIdleReceiver;
    /**
     * Stored by setDataExchangeReceiver and handed out by getDataExchange.
     */
    private IDrivingEngineDataExchange dataExchange;
    /**
     * The location captured when a trip service is started. It is cleared at the top of every
     * stopTrip call, including calls that end up skipping the stop.
     */
    private LocationEvent2 tripSensorData = null;

    /**
     * Only the application context is kept, so the engine never holds on to an Activity. The error
     * listener is registered here and again in startEngine.
     */
    public DrivingEngineImpl(Context context) {
        Logger2.logWithTagAndDetail("DE", "DrivingEngine", "DrivingEngine constructor is called!");
        this.context = context.getApplicationContext();
        try {
            ErrorManager.getInstance().addListener(errorListener);
            // basePath is a static field, so every engine instance points DataManager2 at the same
            // application path.
            DataManager2.basePath = DataStore.getApplicationPath(this.context);
        } catch (Exception e) {
            Logger2.logEntry(true, "DE", "DrivingEngine()", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Repeated calls are ignored while the engine is running. A restart is possible only after
     * onDestroy has cleared engineStarted.
     */
    public void startEngine() {
        try {
            if (engineStarted) {
                Logger2.logEntry(true, CoreConstants.LOG_PREFIX + "DE", "startEngine", "Engine already started. Hence returning!!");
                return;
            }

            Logger2.logEntry(true, CoreConstants.LOG_PREFIX + "DE", "startEngine", "Driving Engine startEngine called!");

            // HFD is started only when the internal configuration enables it. A null manager from
            // getInstance is skipped instead of failing the whole start.
            if (InternalConfigManager.getInternalConfiguration(context).isEnableHFD()) {
                HFDManager hfdManager = HFDManager.getInstance(context);
                if (hfdManager != null) {
                    hfdManager.start();
                }
            }

            // The monitor list must exist before the first startMonitor call below. Each start
            // replaces the list, and stopAllMonitors in onDestroy stops and clears the old
            // entries.
            monitors = new ArrayList<>();

            // A provider set earlier by startEngineWithSensorProvider is kept. Otherwise the
            // SensorProviderImpl singleton is used.
            if (sensorProvider == null) {
                setSensorProvider(SensorProviderImpl.getInstance(context));
            } else {
                Logger2.logEntry(true, CoreConstants.LOG_PREFIX + "DE", "startEngine", "sensorProvider already set");
            }

            // This must be set before startTripInitiator, because getEngineMode reports idle (0)
            // only when engineStarted is true. Without it the initiator would not start.
            engineStarted = true;

            // This persisted flag lets startEngineWithSensorProvider restart the engine
            // automatically in a later session.
            DataStore.setEngineStartedByUser(context, true);

            ErrorManager.getInstance().addListener(errorListener);
            // At this point objections still holds the value from before start: 0 on a fresh
            // instance or after onDestroy. The initiator therefore starts with no blocking flags,
            // and checkObjectionAndStart adds any current ones afterwards.
            startTripInitiator();
            registerDeviceIdleReceiver();

            // These four monitors are engine-wide. stopTripMonitors leaves them running, and only
            // stopAllMonitors in onDestroy stops them.
            startMonitor(new BatteryMonitor(context, this));
            startMonitor(new AeroplaneModeMonitor(context, this));
            startMonitor(new GpsStateMonitor(context, this));
            startMonitor(new DateChangeMonitor(context, this));

            ProcessRecreateMonitor.scheduleAlarm(context);

            // Objections found at start-up are applied without notifying each time. A single
            // onObjectionChanged at the end then updates the initiator and publishes the errors.
            checkObjectionAndStart();
            // After an earlier onDestroy nulled the receiver, registerConnectivityReceiver creates
            // a new one, so restarting does not register a null receiver.
            registerConnectivityReceiver();
            Logger2.logEntry(true, CoreConstants.LOG_PREFIX + "DE", "startEngine()", "Execution complete");
            EngineUtils.handleUserLog("Engine Started Successfully\n\n", context);
        } catch (Exception e) {
            Logger2.logEntry(true, "DE", "startEngine()", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Doze mode exists only from API 23 (M), so older devices register no idle receiver and
     * deviceIdleReceiver stays null. Each start replaces the field with a new receiver.
     */
    private void registerDeviceIdleReceiver() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            deviceIdleReceiver = new DeviceIdleMonitor();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
            context.registerReceiver(deviceIdleReceiver, intentFilter);
        }
    }

    /**
     * Reads the live device state and sets the matching flags without notifying each time, then
     * ends with one onObjectionChanged. The snooze branch is the exception: it calls snooze, which
     * notifies through stopTrip. Location mode is compared against two values, and a single mode
     * cannot equal both, so at most one of flags 1 and 64 is set.
     */
    private void checkObjectionAndStart() {

        //add objection for GPS disabled
        if (EngineUtils.getLocationMode(context) == Settings.Secure.LOCATION_MODE_OFF) {
            applyObjection(1, false);
            Logger2.logEntry(true, "DE", "checkObjectionAndStart", "Adding GPS_DISABLED_OBJECTION.");
        }
        if (EngineUtils.getLocationMode(context) == Settings.Secure.LOCATION_MODE_BATTERY_SAVING) {
            applyObjection(64, false);
            Logger2.logEntry(true, "DE", "checkObjectionAndStart", "Adding BATTERY_SAVER_MODE_OBJECTION.");
        }
        //add objection for Battery level
        if (!EngineUtils.isBatterySafeNow(context)) {
            applyObjection(2, false);
            Logger2.logEntry(true, "DE", "checkObjectionAndStart", "Adding BATTERY_UNSAFE_OBJECTION.");
        }
        //add objection for Aero Plane mode
        if (EngineUtils.isAirplaneModeOn(context)) {
            applyObjection(4, false);
            Logger2.logEntry(true, "DE", "checkObjectionAndStart", "Adding SYSTEM_AEROPLANE_MODE_ON_OBJECTION.");
        }
        //add objection for Snooze
        long snooze = DataStore.getSnoozeReleaseTime(context);
        if (snooze > System.currentTimeMillis()) {
            applyObjection(16, false);
            Logger2.logEntry(true, "DE", "checkObjectionAndStart", "Adding SNOOZE_OBJECTION.");
            long timeForSnooze = (snooze - System.currentTimeMillis()) / 1000L;
            snooze(timeForSnooze);
        } else {
            // A release time that is past or zero is reset to 0, so a snooze that expired while
            // the engine was off leaves no stale value.
            DataStore.setSnoozeReleaseTime(context, 0L);
        }
        onObjectionChanged();
    }

    /**
     * Sets the flag and always notifies. Adding 0 changes no flags but still runs
     * onObjectionChanged, which stopTrip relies on to restart an idle initiator.
     */
    @Override
    public void addObjection(int newObjection) {
        applyObjection(newObjection, true);
    }

    /**
     * OR-ing lets several flags be added in one call, for example 3 sets both 1 and 2. The boolean
     * chooses whether onObjectionChanged runs right away.
     */
    private void applyObjection(int newObjection, boolean onObjectionChanged) {
        objections |= newObjection;
        if (onObjectionChanged) {
            onObjectionChanged();
        }
    }

    /**
     * All bits of the argument must be set. With objections = 3, hasObjection(1) and
     * hasObjection(3) are true and hasObjection(5) is false. hasObjection(0) is always true.
     */
    @Override
    public boolean hasObjection(int objection) {
        return ((objections & objection) == objection);
    }

    /**
     * Removes the given objection if it is set.
     */
    @Override
    public void removeObjection(int objection) {
        // XOR clears exactly the requested bits only because hasObjection has just confirmed that
        // all of them are set. Example: objections 18 (16 + 2) minus 16 gives 2. An unset flag
        // changes nothing and sends no notification.
        if (hasObjection(objection)) {
            Logger2.logWithTagAndDetail("DE", "removeObjection", "Objection - " + objection);
            objections ^= objection;
            onObjectionChanged();
        }
    }

    /**
     * Any single objection flag blocks a trip, and so does an engine that has not been started.
     */
    private boolean canStartTrip() {
        return engineStarted && objections == 0;
    }

    /**
     * A monitor whose start throws is logged and is not added to the list, so later stop calls
     * never reach it.
     */
    private synchronized void startMonitor(MonitorBase monitor) {
        try {
            monitor.start();
            monitors.add(monitor);
        } catch (Exception e) {
            Logger2.logEntry(true, "DE", "startMonitorService()", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Matches on the exact runtime class, so subclasses do not match. Only the first matching
     * instance is stopped and removed. A class that is not in the list is a silent no-op.
     */
    private synchronized void stopMonitor(Class<? extends MonitorBase> monitor) {
        try {
            MonitorBase found = null;
            for (MonitorBase mon : monitors) {
                if (mon.getClass() == monitor) {
                    found = mon;
                    break;
                }
            }
            if (found != null) {
                found.stop();
                monitors.remove(found);
            }
        } catch (Exception e) {
            Logger2.logEntry(true, "DE", "stopMonitoringService()", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Stops the monitors that startService started for a trip. The engine-wide battery, airplane,
     * GPS and date monitors keep running.
     */
    private void stopTripMonitors() {
        stopMonitor(GpsDelayMonitor.class);
        stopMonitor(DateTimeChangeMonitor.class);
        stopMonitor(TripAutoStopMonitor2.class);
        stopMonitor(TripAutoStopMonitor.class);
        stopMonitor(MaxGapMonitor.class);
        stopMonitor(AeroplaneSpeedMonitor.class);
        stopMonitor(SensorProviderMonitor.class);
        stopMonitor(ProcessRecreateMonitor.class);
    }

    /**
     * Runs after every add or remove. startTripInitiator does something only in idle mode (0), and
     * then it also pushes the full current flag set to the initiator. Errors are published only
     * while at least one flag remains, so clearing the last flag restarts detection quietly.
     */
    private void onObjectionChanged() {
        Logger2.logEntry(true, "DE", "onObjectionChanged", String.valueOf(objections));
        try {
            startTripInitiator();
            if (objections != 0) {
                Logger2.logEntry(true, "DE", "onObjectionChanged", "Objection Flags : " + objections);
                pushObjectionErrors();
            }
        } catch (Exception e) {
            Logger2.logEntry(true, "DE", "onObjectionChanged()", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Example: snooze calls stopTrip(2, 8, 16). If the service is running, the trip-stop broadcast
     * carries OBJECTION 16. If not, the initiator is dropped and flag 16 is added, which makes
     * getEngineMode return 2 and keeps onObjectionChanged from starting a new initiator.
     */
    @Override
    public void stopTrip(int terminationId, int terminationType, int objection) {
        try {
            tripSensorData = null;
            if (InternalConfigManager.getInternalConfiguration(context).isEnableCollisionDetection()) {
                // While a collision event is in progress, termination types 0 and 14 do not stop the trip.
                if ((terminationType == 0 || terminationType == 14)
                        && collisionListener != null
                        && collisionListener.getCollisionDetector() != null
                        && collisionListener.getCollisionDetector().isDetecting()) {
                    EngineUtils.handleUserLog("Skipping stop trip, collision event in progress, terminationType = " + terminationType, context);
                    Logger2.logEntry(true, "DE", "stopTrip",
                            "Collision event is in progress, stop trip with termination type = " + terminationType + " is ignored");
                    if (terminationType == 14) {
                        Logger2.logEntry(true, "DE", "stopTrip",
                                "Collision event is in progress, restarting TripAutoStopWithMotionMonitor");
                        // Termination type 14 came in while a collision is still being detected,
                        // so a fresh TripAutoStopMonitor2 is started to check again later.
                        startMonitor(new TripAutoStopMonitor2(context, this));
                    }
                    return;
                }
            } else {
                Logger2.logEntry(true, "DE", "stopTrip", " Collision: Collision Detection is disabled");
            }
            Logger2.logEntry(true, CoreConstants.LOG_PREFIX + "DE", "stopTrip", "stopTrip called");
            // Mode 1 means a DrivingEngineService instance exists. That is the only case where a
            // trip is actually recording and a stop broadcast is needed.
            if (getEngineMode() == 1) {
                Logger2.logEntry(true, CoreConstants.LOG_PREFIX + "DE", "stopTrip", "Stopping the trip with termination ID & Type :" + terminationId + " & " + terminationType);
                // Stored as "id,type", for example "2,12" from stopTripRecording.
                DataStore.setTripStopReason(context, "" + terminationId + "," + terminationType);
                // setPackage limits delivery to receivers in this app. The objection travels as an
                // extra instead of being added here.
                if (context != null)
                    context.sendBroadcast(new Intent().setAction(ModelConverter.STOP_TRIP_ACTION).setPackage(context.getPackageName())
                            .putExtra("terminationId", terminationId)
                            .putExtra("terminationType", terminationType).putExtra("OBJECTION", objection));
            } else {
                Logger2.logEntry(true, "DE", "stopTrip", "No trip is in progress");
                // With no trip running, the initiator is stopped and dropped. Adding the objection
                // then runs onObjectionChanged, which starts a new initiator only if the engine
                // is idle.
                stopTripInitiator(true);
                // Any mock trip is switched off together with the real initiator, so mock
                // detection does not carry on after a stop.
                MockTripManager.getInstance().setActive(false);
                addObjection(objection);
            }
        } catch (Exception e) {
            Logger2.logEntry(true, "DE", "stopTrip(int terminationId, int terminationType, int objection)", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Undoes the per-trip monitors that startService started. For termination type 13 it then
     * starts AeroplaneToNormalMonitor. stopTripMonitors does not list that monitor, so it keeps
     * running until stopAllMonitors.
     */
    public void stopMonitors(int terminationType, int terminationId, IDrivingEngineDataExchange exchange) {
        try {
            Logger2.logEntry(true, "DE", "stopMonitors", "stopTrip called");
            stopTripMonitors();
            Logger2.logEntry(true, "DE", "stopMonitors", "Trip in progress,trip Recording stopped with termination ID:" + terminationId + ",Termination Type: " + terminationType);

            if (terminationType == 13) {
                startMonitor(new AeroplaneToNormalMonitor(context, this));
            }
        } catch (Exception e) {
            Logger2.logEntry(true, "DE", "stopMonitors(int terminationId, int terminationType, int objection)", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * The duration is in seconds. Example: 300 sets the release time to now + 300,000 ms and gives
     * the SnoozeMonitor 300,000 ms.
     */
    public void snooze(long snoozeDuration) {
        try {
            Logger2.logEntry(true, "DE", "snooze", "snooze duration : " + snoozeDuration);
            DataStore.setSnoozeReleaseTime(context, System.currentTimeMillis() + (snoozeDuration * 1000L));

            // Any earlier snooze monitor is stopped first, so a new snooze replaces the old
            // duration and only one SnoozeMonitor is left in the list.
            stopMonitor(SnoozeMonitor.class);

            Logger2.logEntry(true, "DE", "snooze", "Stopping Trip. Adding SNOOZE_OBJECTION");
            // Stopping here with objection 16 either ends a running trip or adds the snooze flag
            // right away when idle (see stopTrip).
            stopTrip(2, 8, 16);

            SnoozeMonitor snoozeMonitor = new SnoozeMonitor(context, this);
            snoozeMonitor.setSnoozeDuration(snoozeDuration * 1000L);
            startMonitor(snoozeMonitor);
        } catch (Exception e) {
            Logger2.logEntry(true, "DE", "snooze", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * The release time is cleared before the flag is removed. removeObjection(16) then runs
     * onObjectionChanged, and with the engine started and no trip running, getEngineMode returns 0
     * and detection restarts. If flag 16 was not set, no restart happens.
     */
    @Override
    public void resetSnooze() {
        try {
            Logger2.logEntry(true, "DE", "resetSnooze", " ");
            EngineUtils.handleUserLog("Engine resumed from suspension.\n", context);

            DataStore.setSnoozeReleaseTime(context, 0L);
            stopMonitor(SnoozeMonitor.class);
            removeObjection(16);
        } catch (Exception e) {
            Logger2.logEntry(true, "DE", "resetSnooze", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Works only in idle mode (0). Suspended, driving or shut-down engines leave any existing
     * initiator untouched.
     */
    private void startTripInitiator() {
        Logger2.logEntry(true, "DE", "startTripInitiator", "Start trip initiator called ");
        try {
            if (getEngineMode() == 0) {
                if (tripInitiator == null) {
                    tripInitiator = new TripInitiator(context);
                }

                // An init mode other than 0 is treated as already running, so repeated calls from
                // onObjectionChanged do not restart detection.
                if (tripInitiator.getTripInitMode() == 0) {
                    Logger2.logEntry(true, "DE",
                            CoreConstants.LOG_PREFIX + "startTripInitiator", "Trip Initiator Started");
                    tripInitiator.startTripInitiator(tripInitiatorListener);
                } else {
                    Logger2.logWithTagAndDetail("DE",
                            CoreConstants.LOG_PREFIX + "startTripInitiator",
                            "Trip initiator is already in progress. Trip init mode: " + tripInitiator.getTripInitMode());
                }

                // This runs on every idle call, even when the initiator was already running, so
                // the initiator always gets the latest combined flag set.
                tripInitiator.addObjection(objections);
            } else {
                Logger2.logEntry(true, "DE",
                        CoreConstants.LOG_PREFIX + "startTripInitiator", "Cannot start " +
                                "Activity Recognition : EngineMode " +
                                DEMDrivingEngineManager.getInstance().getEngineMode());
            }
        } catch (Exception e) {
            Logger2.logEntry(true, "DE", "startTripInitiator()", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * With flag true the instance is also dropped, so the next startTripInitiator builds a new
     * one. With false it is kept for reuse.
     */
    private void stopTripInitiator(boolean flag) {
        // With no initiator present this only logs.
        Logger2.logEntry(true, "DE", "stopTripInitiator", "Should Stop DriveDetection");
        if (tripInitiator != null) {
            tripInitiator.stopTripInitiator(flag);
            if (flag) {
                tripInitiator = null;
            }
        }
    }

    /**
     * Shared by startTripInitiator and startSimulation, so simulated detections follow the same
     * objection, locale, storage and start path as real ones.
     */
    private final TripInitiator.TripInitiatorListener tripInitiatorListener = new TripInitiator.TripInitiatorListener() {
        // Adding flag 8 makes canStartTrip false, publishes nothing extra (pushObjectionErrors
        // only logs 8), and starts a monitor built with the manager's engine as its context.
        @Override
        public void onTripCancelled() {
            Logger2.logEntry(true, "DE",
                    "TripInit - onAeroplaneSpeedDetected",
                    "Speed is either above Maximum permitted speed or" +
                            " no location update, starting monitor");
            addObjection(8);
            startMonitor(new AeroplaneToNormalMonitor(context, DEMDrivingEngineManager.getInstance().engine));
        }

        /**
         * Handles a drive detected by the trip initiator and starts the driving engine service
         * unless the locale or the device storage prevents it.
         * @param location the location data when triggered.
         * @param lastTimestamp the last received timestamp when triggered.
         */
        @Override
        public void onDriveDetected(Location location, long lastTimestamp) {
            Logger2.logEntry(true, "DE", "onComplete()", "Trip initiation completed, starting service.!!");
            // The reference is only dropped here, not stopped. The next idle startTripInitiator
            // therefore builds a new initiator instead of reusing this one.
            tripInitiator = null;
            TripEventListener tripListener = TripEventDispatcher.getInstance(context);
            // The max-speed flag is reset for every detection, before the checks that can still
            // cancel the start.
            DataStore.setMaxSpeedReached(context, false);

            // With geo lock enabled, a locale outside the USA cancels the start. The listener is
            // told that no trip starts, and the internal configuration is refreshed before
            // returning.
            if (InternalConfigManager.getInternalConfiguration(context).isGeoLock()
                    && !EngineUtils.isLocaleUsa(context)) {
                Logger2.logEntry(true, "DE", "onComplete()", "locale :  " + DataStore.getDeviceLocale(context));
                if (tripListener != null)
                    tripListener.onTripDetectionStopped(false, lastTimestamp);
                InternalConfigManager.updateInternalConfiguration(context);
                return;
            }

            if (!EngineUtils.hasInadequateStorage()) {
                Logger2.logEntry(true, "DE", "TripInit - onComplete", "Starting Driving engine service. \n");
                if (tripListener != null)
                    tripListener.onTripDetectionStopped(canStartTrip(), lastTimestamp);
                startService(location, lastTimestamp);
            } else {
                Logger2.logEntry(true, "DE", "TripInit - onComplete", "Cannot start Driving engine service as Device Storage is low. \n");
                if (tripListener != null)
                    tripListener.onTripDetectionStopped(false, lastTimestamp);
                DrivingPermissions.handleInadequateStorage();
            }
        }
    };

    /**
     * Flags are checked in the fixed order 16, 2, 1, 64, 8, 4, 32, and one error is built per set
     * flag. Flags 2, 1 and 64 publish through ErrorManager, so with objections = 3, errors 10001
     * and 10002 are published in that order. Flag 16 builds and logs its error with the resume
     * time. Flags 8, 4 and 32 are only logged.
     */
    private void pushObjectionErrors() {
        DEMConfiguration currentConfiguration = ConfigurationValidator.getCurrentConfiguration();
        if (hasObjection(16)) {
            DEMError demError = new DEMError("ErrorTripStart",
                    10005,
                    "Cannot start the trip, Engine is in suspension mode");
            demError.addAdditionalInfo("EngineAutoResumeTime", DataStore.getSnoozeReleaseTime(context));
            // The log line is written only when category, code and additional info are all
            // present. Otherwise a short notice is logged instead.
            if (demError.getCategory() == null ||
                    demError.getErrorCode() == 0 ||
                    demError.getAdditionalInfo().isEmpty()) {
                Logger2.logEntry(true, "DE", "pushObjectionErrors",
                        "One of Error Category,Code or Additional Info is empty");
            } else {
                StringBuilder additionalInfo = new StringBuilder();
                for (Map.Entry<String, Object> additionalInfoEntry : demError.getAdditionalInfo()
                        .entrySet()) {
                    additionalInfo.append(additionalInfoEntry.getKey())
                            .append(" : ")
                            .append(additionalInfoEntry.getValue())
                            .append(" ");
                }
                Logger2.logEntry(true, "DE", "pushObjectionErrors",
                        "Error category is :" + demError.getCategory() +
                                "Error Code is :" + demError.getErrorCode() +
                                "Additional Info :" + additionalInfo.toString());
            }
        }
        if (hasObjection(2)) {
            DEMError demError = new DEMError("ErrorTripStart",
                    10001,
                    "If battery level of the phone is low, trip recording will not be executed.");
            // The required level depends on the charger state. While charging it is the configured
            // minimum for charging, otherwise the minimum for unplugged, and the current level is
            // added next to it.
            boolean batteryCharging = EngineUtils.isChargerConnected(context);
            demError.addAdditionalInfo("BatteryLevelRequired", batteryCharging ?
                    (currentConfiguration.getMinBatteryLevelWhileCharging()) :
                    (currentConfiguration.getMinBatteryLevelWhileUnPlugged()));
            demError.addAdditionalInfo("CurrentBatteryLevel", EngineUtils.getBatteryLevel(context));
            if (demError.getCategory() == null ||
                    demError.getErrorCode() == 0 ||
                    demError.getAdditionalInfo().isEmpty()) {
                Logger2.logEntry(true, "DE", "pushObjectionErrors",
                        "One of Error Category,Code or Additional Info is empty");
            } else {
                StringBuilder additionalInfo = new StringBuilder();
                for (Map.Entry<String, Object> additionalInfoEntry : demError.getAdditionalInfo()
                        .entrySet()) {
                    additionalInfo.append(additionalInfoEntry.getKey())
                            .append(" : ")
                            .append(additionalInfoEntry.getValue())
                            .append(" ");
                }
                Logger2.logEntry(true, "DE", "pushObjectionErrors",
                        "Error category is :" + demError.getCategory() +
                                "Error Code is :" + demError.getErrorCode() +
                                "Additional Info :" + additionalInfo.toString());
            }
            // Publishing goes through ErrorManager, which also reaches this engine's own
            // errorListener if it is registered.
            ErrorManager.getInstance().publishError(demError);
        }
        if (hasObjection(1)) {
            DEMError demError = new DEMError("ErrorTripStart",
                    10002,
                    "Location service of the phone is disabled");
            if (demError.getCategory() == null ||
                    demError.getErrorCode() == 0 ||
                    demError.getAdditionalInfo().isEmpty()) {
                Logger2.logEntry(true, "DE", "pushObjectionErrors",
                        "One of Error Category,Code or Additional Info is empty ");
            } else {
                StringBuilder additionalInfo = new StringBuilder();
                for (Map.Entry<String, Object> additionalInfoEntry : demError.getAdditionalInfo()
                        .entrySet()) {
                    additionalInfo.append(additionalInfoEntry.getKey())
                            .append(" : ")
                            .append(additionalInfoEntry.getValue())
                            .append(" ");
                }
                Logger2.logEntry(true, "DE", "pushObjectionErrors",
                        "Error category is :" + demError.getCategory() +
                                "Error Code is :" + demError.getErrorCode() +
                                "Additional Info :" + additionalInfo.toString());
            }
            ErrorManager.getInstance().publishError(demError);
        }
        if (hasObjection(64)) {
            // This error is published directly, with no additional info and no content check.
            DEMError demError = new DEMError("ErrorUnsupportedSetting", 70011,
                    "Trip detection/capturing will not work when the the Location " +
                            "Services of the device is set to 'BATTERY SAVER mode. It blocks the GPS data.");
            ErrorManager.getInstance().publishError(demError);
        }
        if (hasObjection(8)) {
            Logger2.logEntry(true, "DE","pushObjectionErrors", "Constants.TripObjectionFlags.AEROPLANE_MODE_ON_OBJECTION, doing nothing");
        }
        if (hasObjection(4)) {
            Logger2.logEntry(true, "DE","pushObjectionErrors", "Constants.TripObjectionFlags.SYSTEM_AEROPLANE_MODE_ON_OBJECTION, doing nothing");
        }

        if (hasObjection(32)) {
            Logger2.logEntry(true, "DE","pushObjectionErrors", "Constants.TripObjectionFlags.ENGINE_DISABLED, doing nothing");
        }
    }

    /**
     * Forwards each error to the app's event listener when one is set. findEventListener
     * broadcasts a missing-listener intent when it is not. handleSdkError logs every error either
     * way, including null ones.
     */
    private final ErrorManager.ErrorListener errorListener = new ErrorManager.ErrorListener() {
        @Override
        public void onError(DEMError error) {
            if (findEventListener() != null) {
                if (error != null) {
                    eventListener.onError(error);
                } else {
                    Logger2.logEntry(true, "DE", "onErrorOccurred", "error == null for onError()");
                }
            } else {
                Logger2.logEntry(true, "DE", "onErrorOccurred", "mEventListener == null for onError(): " + error);
            }
            handleSdkError(error);
        }
    };

    /**
     * A null error gets a fixed message. Otherwise the code and the additional-info map are
     * written to the user log.
     */
    private void handleSdkError(DEMError demError) {
        if (demError == null) {
            EngineUtils.handleUserLog("Received unknown error from sdk\n", context);
            Logger2.logWithTagAndDetail("DE", "categoriseEvent", "Received unknown error from sdk\n");
        } else {
            EngineUtils.handleUserLog(" Error code received : " + demError.getErrorCode() + "\n" +
                    demError.getAdditionalInfo() + "\n", context);
            Logger2.logWithTagAndDetail("DE", "categoriseEvent", "" + demError.getErrorCode());
        }
    }

    /**
     * The checks go in precedence order: driving beats suspension, and suspension beats idle.
     * Example: a snooze flag set while DrivingEngineService is alive still yields 1. With no
     * service, flag 16 yields 2 even after onDestroy, because onDestroy clears the flags first.
     * Only when nothing else matches does 3 mean shut down.
     */
    @Override
    public final int getEngineMode() {
        boolean isDriving =
                DrivingEngineService.getInstance() != null;


        if (isDriving) {
            Logger2.logWithTagAndDetail("DE", "getEngineMode", "Engine mode driving");
            return 1;

        } else if (hasObjection(16)) {
            Logger2.logWithTagAndDetail("DE", "getEngineMode", "Engine mode suspended");
            return 2;

        } else if (engineStarted) {
            Logger2.logWithTagAndDetail("DE", "getEngineMode", "Engine mode Idle");
            return 0;

        } else {
            Logger2.logWithTagAndDetail("DE", "getEngineMode", "Engine mode shutdown");
            return 3;
        }

    }

    /**
     * Once set, findEventListener returns this listener and no longer broadcasts the
     * missing-listener intent.
     */
    public void setEventListener(DEMDrivingEngineManager.EventListener listener) {
        eventListener = listener;
    }

    private DEMDrivingEngineManager.EventListener eventListener;

    /**
     * The listener is stored on the PhoneHandlingState singleton, not on this engine, so it stays
     * there until unregisterForPhoneHandlingEvents resets the state.
     */
    public void setPhoneHandlingEventListener(DEMDrivingEngineManager.PhoneHandlingEventListener listener) {
        PhoneHandlingState.getInstance().setListener(listener);
        Logger2.logWithTagAndDetail("DE", "setPhoneHandlingEventListener", "");
    }

    public void setDataExchangeReceiver(IDrivingEngineDataExchange listener) {
        Logger2.logEntry(true, "DE", "setDataExchangeReceiver", "listener set by user");
        dataExchange = listener;
    }

    /**
     * "requestDrivingEngineLogs"  is used to collect Driving Engine logs.
     */

    public void requestDrivingEngineLogs(IDrivingEngineLogReceiver receiver) {
        // The database export runs only with developer mode on and in the engine test app, and it
        // runs on the calling thread. With a null receiver nothing is uploaded.
        Logger2.logEntry(true, "DE", "requestDrivingEngineLogs", "");
        DEMConfiguration configuration = DEMConfiguration.getConfiguration();
        if (configuration.isDeveloperModeEnabled() && EngineUtils.isEngineTestApp()) {
            new DatabaseBackup().exportDBToInternalStorage();
        }
        if (receiver != null) {
            // Collection and upload run on the file-process executor, so the caller is not blocked
            // by file work.
            ExecutorRegistry.getFileProcessExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    new ProdLogUploader().collectAndUpload(receiver, context);
                }
            });
        }
    }

    public void setCollisionListener(CollisionListener listener) {
        collisionListener = listener;
    }

    /**
     * The provider goes to DataReceiver as well as to this field, so sensor data and engine state
     * use the same provider.
     */
    private void setSensorProvider(ISensorProvider sensorProvider) {
        Logger2.logWithTag(CoreConstants.LOG_PREFIX + "DE", "setSensorProvider");
        this.sensorProvider = sensorProvider;
        DataReceiver.getInstance(context).setSensorProvider(this.sensorProvider);
        EngineUtils.handleUserLog("Sensor Provider instance is accepted. ", context);
    }

    /**
     * The provider is always stored. startEngine runs only if the user started the engine in an
     * earlier session, and then it keeps this provider instead of the default.
     */
    public void startEngineWithSensorProvider(ISensorProvider sensorProvider) {
        Logger2.logWithTag("DE", "startEngine with SensorProvider");
        setSensorProvider(sensorProvider);
        if (DataStore.hasEngineStartedByUser(context)) {
            startEngine();
        }
    }

    /**
     * A null or empty id is stored as an empty preference. Any other id is replaced by the value
     * returned from CipherFileUtils.encrypt, with the argument 6 passed through unchanged.
     */
    public void setAdId(String adId) {
        if (TextUtils.isEmpty(adId)) {
            PreferenceHelper.putPreference(context, "adId", "");
        } else {
            String hashedAdid = CipherFileUtils.INSTANCE.encrypt(adId, Integer.valueOf(6));
            PreferenceHelper.putPreference(context, "adId", hashedAdid);
        }
        EngineUtils.handleUserLog("AdId has been set successfully\n", context);
        Logger2.logEntry(true, "DE", "setAdId", "AdId has been set successfully");
    }

    /**
     * This method removes all the installed receiver and listeners when engine is stopped.
     */

    public final void onDestroy() {
        // Each unregister is guarded, and everything runs inside one try. An exception from an
        // earlier step skips the steps after it, and the exception is only logged.
        try {
            Logger2.logWithTagAndDetail("DE", "onDestroy", "");
            // Clearing both fields first makes getEngineMode return 3 (shutdown), unless the
            // service is running. The stopTrip call inside stopAllProcesses then cannot restart
            // the initiator through onObjectionChanged.
            engineStarted = false;
            objections = 0;
            stopAllProcesses();
            if (deviceIdleReceiver != null) {
                context.unregisterReceiver(deviceIdleReceiver);
            }
            //Removing listener.
            ErrorManager.getInstance().removeListener(errorListener);

            // Set to null after unregistering so a second onDestroy does not unregister it again.
            if (connectivityReceiver != null) {
                context.unregisterReceiver(connectivityReceiver);
                connectivityReceiver = null;
            }
            sensorProvider = null;
            if (stopReceiver != null) {
                context.unregisterReceiver(stopReceiver);
                stopReceiver = null;
            }
        } catch (Exception e) {
            Logger2.logEntry(true, "DE", "onDestroy()", "Exception: " + e.getLocalizedMessage());
        }
    }

    public final void stopTripRecording() {
        // Does nothing before startEngine. When idle, stopTrip(2, 12, 0) drops the initiator and
        // adds objection 0, which changes no flags but runs onObjectionChanged, so a fresh
        // initiator starts in mode 0.
        if (engineStarted) {
            Logger2.logEntry(true, "DE", "stopTripRecording", "stopTripRecording has been called");
            stopTrip(2, 12, 0);
        }
    }

    /**
     * This method stops other monitors and receivers that were installed before
     */
    private void stopAllProcesses() {
        // The initiator is dropped completely only when the manager reports shutdown (3).
        // Otherwise it is stopped but kept. The stop reason records whether the user shut the
        // engine down (2,12) or not (1,2). Neither termination type is 0 or 14, so the collision
        // check in stopTrip never skips this stop.
        Logger2.logEntry(true, CoreConstants.LOG_PREFIX + "DE", "stopAllProcess", "Stopping all Processes!!");
        stopTripInitiator(DEMDrivingEngineManager.getInstance().getEngineMode() == 3);
        if (DataStore.isEngineShutdownByUser(context)) {
            stopTrip(2, 12, 0);
        } else {
            stopTrip(1, 2, 0);
        }
        stopAllMonitors();
    }

    /**
     * Stops every monitor, engine-wide and per-trip, then empties the list. Before the first
     * startEngine the list is null and nothing happens.
     */
    private synchronized void stopAllMonitors() {
        Logger2.logEntry(true, CoreConstants.LOG_PREFIX + "DE",
                "stopAllMonitoringServices", "stopAllMonitoringServices has been called!!");
        try {
            if (monitors != null) {
                for (MonitorBase monitor : monitors) {
                    monitor.stop();
                }
                monitors.clear();
            }
        } catch (Exception e) {
            Logger2.logEntry(true, "DE", "stopAllMonitoringServices()", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Broadcasts a request to ignore the current trip.
     */
    public void ignoreCurrentTrip() {
        // The broadcast goes out regardless of engine mode. setPackage keeps it within this app.
        try {
            if (context != null) {
                context.sendBroadcast(new Intent().setAction(ModelConverter.IGNORE_TRIP_ACTION).setPackage(context.getPackageName()));
            }
        } catch (Exception e) {
            Logger2.logEntry(true, "DE", "ignoreCurrentTrip()", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Resetting the singleton state drops the mask and listener stored by the two register calls.
     */
    public void unregisterForPhoneHandlingEvents() {
        PhoneHandlingState.getInstance().reset();
        Logger2.logWithTagAndDetail("DE", "unregisterForPhoneHandlingEvents", "");
    }

    /**
     * Stored only; registerForPhoneHandlingEvents does not read this field.
     */
    public void setPhoneEventMask(int phoneEventMask) {
        this.phoneEventMask = phoneEventMask;
    }

    /**
     * Unlike startTripInitiator, this does not check engine mode. Any initiator is dropped and a
     * new one is created with the current objections, then started in simulation mode.
     */
    public void startSimulation() {
        Logger2.logWithTagAndDetail("DE", "startSimulation", "startSimulation is called");
        stopTripInitiator(true);
        tripInitiator = new TripInitiator(context);
        tripInitiator.addObjection(objections);
        tripInitiator.startTripInitiatorInSimulation(tripInitiatorListener);
    }

    /**
     * The mask is set on the PhoneHandlingState singleton.
     */
    public void registerForPhoneHandlingEvents(int phoneEventMask) {
        PhoneHandlingState.getInstance().setMask(phoneEventMask);
        Logger2.logWithTagAndDetail("DE", "registerForPhoneHandlingEvents", "registerForPhoneHandlingEvents is called. phoneEventMask is :" + phoneEventMask);
    }


    /**
     * Returns the registered listener or null. When none is set, it asks the app to provide one by
     * broadcasting EVENT_LISTENER_MISSING, and the caller gets null for this call.
     */
    public DEMDrivingEngineManager.EventListener findEventListener() {
        try {


            if (eventListener != null) {
                return eventListener;
            }

            if (context != null) {
                Intent intent = new Intent("com.selrator.coreEngine.EVENT_LISTENER_MISSING");
                // Up to Android 7 (N) an implicit broadcast reaches manifest receivers. From
                // Android 8 that delivery is restricted, so the intent is addressed explicitly to
                // each matching receiver.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                    context.sendBroadcast(intent);
                } else {
                    List<ResolveInfo> broadcastReceivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
                    Logger2.logWithTagAndDetail("DE", "getEventListener", "broadcastReceivers.size " + broadcastReceivers.size());
                    for (ResolveInfo resolveInfo: broadcastReceivers) {
                        // The same intent is reused, and setClassName overwrites the target on
                        // each pass, so each receiver gets its own explicit broadcast.
                        intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                        context.sendBroadcast(intent);
                    }
                }
            } else {
                Logger2.logWithTagAndDetail("DE", "getEventListener", "mContext is null ");
            }
        } catch (Exception e) {
            Logger2.logWithTagAndDetail("DE", "getEventListener", e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * Also called on every startEngine. A receiver that onDestroy nulled is recreated before it is
     * registered for connectivity changes.
     */
    private void registerConnectivityReceiver() {
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityChangeReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(connectivityReceiver, intentFilter);
    }

    public IDrivingEngineDataExchange getDataExchange() {
        return dataExchange;
    }

    /**
     * Non-null only between startService and the next stopTrip.
     */
    @Override
    public LocationEvent2 getTripSensorData() {
        return tripSensorData;
    }

    public int getPhoneEventMask() {
        return phoneEventMask;
    }

    /**
     * Created in startService for ADD_OBJECTION_ACTION. After its first broadcast it unregisters
     * itself.
     */
    public class StopReceiver extends BroadcastReceiver {
        /**
         * The private constructor means only DrivingEngineImpl creates instances, in startService.
         */
        private StopReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            handleStopBroadcast(intent);
        }
    }


    /**
     * Refuses to start when canStartTrip is false. If the engine runs but objections block the
     * trip, the errors are published again. A stopped engine is only logged.
     */
    private void startService(Location location, long lastTimestamp) {
        if (canStartTrip()) {
            // The starting location is kept for getTripSensorData until stopTrip clears it.
            tripSensorData = new LocationEvent2(context, location,null);
            Intent serviceIntent = new Intent(context, DrivingEngineService.class)
                    .putExtra("location", location)
                    .putExtra("last_received_ts", lastTimestamp);

            // From Android 8 (O) a background start must use startForegroundService. The platform
            // then expects the service to call startForeground shortly afterwards.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
                context.getApplicationContext().startForegroundService(serviceIntent);
            }else
                context.getApplicationContext().startService(serviceIntent);

            // A new receiver is created for each trip. The previous one has already unregistered
            // itself or been cleared by onDestroy.
            stopReceiver = new StopReceiver();
            // From API 33 (TIRAMISU) the receiver is registered as not exported, so only
            // broadcasts from inside this app reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(stopReceiver, new IntentFilter(ModelConverter.ADD_OBJECTION_ACTION),
                        Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(stopReceiver, new IntentFilter(ModelConverter.ADD_OBJECTION_ACTION));
            }

            // These eight per-trip monitors are exactly the ones stopTripMonitors stops when the
            // trip ends.
            startMonitor(new GpsDelayMonitor(context, this));
            startMonitor(new DateTimeChangeMonitor(context, this));
            startMonitor(new TripAutoStopMonitor(context, this));
            startMonitor(new TripAutoStopMonitor2(context, this));
            startMonitor(new MaxGapMonitor(context, this));
            startMonitor(new AeroplaneSpeedMonitor(context, this));
            startMonitor(new SensorProviderMonitor(context, this, DEMDrivingEngineManager.getInstance().engine));
            startMonitor(new ProcessRecreateMonitor(context, this));
        } else if (engineStarted) {
            Logger2.logEntry(true, CoreConstants.LOG_PREFIX + "DE", "startService",
                    "LOOK - Engine already running");
            pushObjectionErrors();
        } else {
            Logger2.logEntry(true, CoreConstants.LOG_PREFIX + "DE", "startService",
                    "LOOK - Engine not started");
        }
    }


    /**
     * A valid ADD_OBJECTION_ACTION broadcast adds its OBJECTION extra through addObjection. A
     * missing extras bundle makes getInt impossible, so that case only logs. If the key is absent
     * from the bundle, getInt returns 0, which adds no flag but still runs onObjectionChanged.
     */
    private void handleStopBroadcast(Intent intent) {
        if (intent != null) {
            if (intent.getAction() != null && intent.getAction().equals(ModelConverter.ADD_OBJECTION_ACTION)) {
                if (intent.getExtras() != null) {
                    int objection = intent.getExtras().getInt("OBJECTION");
                    Logger2.logWithTagAndDetail("DE", "stopBroadcastReceiver", " OBJECTION --" + objection);
                    addObjection(objection);
                } else {
                    Logger2.logWithTagAndDetail("DE", "stopBroadcastReceiver", "getExtras null");
                }
            } else {
                Logger2.logWithTagAndDetail("DE", "stopBroadcastReceiver", "action null");
            }
        } else {
            Logger2.logWithTagAndDetail("DE", "stopBroadcastReceiver", "intent null");
        }
        // The receiver is one-shot per trip and is unregistered after any broadcast, whatever its
        // content. The next startService registers a new one.
        if (stopReceiver != null) {
            context.unregisterReceiver(stopReceiver);
            stopReceiver = null;
        }

        // A configuration fetch runs after every broadcast, whether or not an objection was added.
        new InternalConfigurationManager(context).fetchConfig(false);
    }
}
