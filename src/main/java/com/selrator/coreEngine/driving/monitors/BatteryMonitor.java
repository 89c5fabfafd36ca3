/*
 * Watches battery level, charger and power-saver broadcasts during driving and turns them into
 * objection 2 or a trip stop. start() registers one receiver for all these actions on the context,
 * and stop() unregisters it. Power-saver changes are only written to the engine and user logs. A
 * battery-changed broadcast computes a percentage and acts only when it differs from the last one
 * stored in batteryLevel; the other actions re-check the battery directly. An unsafe battery stops
 * the trip in engine mode 1 and otherwise adds objection 2 once, while a safe battery removes it.
 */
package com.selrator.coreEngine.driving.monitors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.PowerManager;

import com.selrator.coreEngine.driving.DrivingContext;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.Logger2;

public class BatteryMonitor extends MonitorBase {
    /**
     * Fetched lazily on the first power-saver broadcast and reused afterwards.
     */
    private PowerManager powerManager;

    /**
     * Last battery percentage acted on; because it starts at 0, a first reading of 0% is ignored.
     */
    private int batteryLevel = 0;
    private boolean started;
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED)) {
                if (powerManager == null) {
                    powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
                }
                if (powerManager.isPowerSaveMode()) {
                    Logger2.logEntry(true, "BL_MNTR",
                            "batteryChangedBroadcastReceiver",
                            "Battery saver mode turned On");
                    EngineUtils.handleUserLog("Battery saver mode turned on\n", BatteryMonitor.this.context);
                } else {
                    Logger2.logEntry(true, "BL_MNTR",
                            "batteryChangedBroadcastReceiver",
                            "Battery saver mode turned Off");
                    EngineUtils.handleUserLog("Battery saver mode turned off\n", BatteryMonitor.this.context);
                }
            } else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                // This local shadows the batteryLevel field, which is reached through
                // BatteryMonitor.this below.
                int batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

                // Level over scale as a truncated percentage: level 57 of scale 100 gives 57, and
                // 199 of 200 gives 99. A missing extra is read as -1.
                int batteryPct = (int)(((float)batteryLevel / (float)scale) * 100.0f);

                // Both values are ints, so a difference below 1 means they are equal: only an
                // unchanged percentage is skipped.
                if (Math.abs(batteryPct - BatteryMonitor.this.batteryLevel) < 1) {
                    return;
                }

                BatteryMonitor.this.batteryLevel = batteryPct;

                Logger2.logWithTagAndDetail("BL_MNTR",
                        "batteryChangedBroadcastReceiver",
                        "battery:" + batteryPct + " timestamp : " +
                                EngineUtils.formatTime(System.currentTimeMillis(),
                                        "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"));

                // isBatterySafe judges the percentage just computed, while the other branch lets
                // isBatterySafeNow read the current state itself.
                if (EngineUtils.isBatterySafe(context, batteryPct)) {
                    drivingCallback.removeObjection(2);
                } else {
                    // In engine mode 1 the trip is stopped at once and no objection is added; in
                    // other modes the objection is added only if it is not already present.
                    if (drivingCallback.getEngineMode() == 1) {
                        drivingCallback.stopTrip(1, 0, 2);
                        return;
                    } else if (drivingCallback.hasObjection(2)) {
                        // Already added the objection, do not add again.
                        return;
                    }

                    Logger2.logEntry(true, "BL_MNTR",
                            "batteryChangedBroadcastReceiver", "Adding BATTERY_UNSAFE_OBJECTION");
                    drivingCallback.addObjection(2);
                }
            } else {
                // These actions are not read for a level; isBatterySafeNow checks the device's
                // current state instead.
                if (EngineUtils.isBatterySafeNow(context)) {
                    drivingCallback.removeObjection(2);
                } else {
                    Logger2.logWithTagAndDetail("BL_MNTR",
                            "batteryChangedBroadcastReceiver", "BATTERY NOT SAFE: Action : " +
                                    action + ", batteryLevel: " +
                                    EngineUtils.getBatteryLevel(context));
                    if (drivingCallback.getEngineMode() == 1) {
                        drivingCallback.stopTrip(1, 0, 2);
                        return;
                    } else if (drivingCallback.hasObjection(2)) {
                        // Already added the objection, should not add again.
                        Logger2.logEntry(true, "BL_MNTR",
                                "batteryChangedBroadcastReceiver",
                                "NOT Adding BATTERY_UNSAFE_OBJECTION, was already added");
                        return;
                    }

                    Logger2.logEntry(true, "BL_MNTR",
                            "batteryChangedBroadcastReceiver", "Adding BATTERY_UNSAFE_OBJECTION");
                    drivingCallback.addObjection(2);
                }
            }
        }
    };

    public BatteryMonitor(Context context, DrivingContext drivingContext) {
        super(context, drivingContext);
    }

    @Override
    public void start() {
        if (started) {
            return;
        }

        if (context != null) {
            Logger2.logEntry(true, "BL_MNTR", "start", "Started");
            IntentFilter intentFilter = new IntentFilter();
            // ACTION_BATTERY_CHANGED is sticky, so registering for it delivers the current battery
            // state straight away.
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
            intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            intentFilter.addAction("BATTERY_CONFIGURATION_CHANGED");
            intentFilter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
            context.registerReceiver(batteryReceiver, intentFilter);
            // Set only after registerReceiver returns, so stop() only unregisters a receiver that
            // this instance registered.
            started = true;
        } else {
            Logger2.logEntry(true, "BL_MNTR", "start",
                    "Unable to registerReceiver as context is null");
        }
    }

    @Override
    public void stop() {
        if (!started) {
            return;
        }

        if (batteryReceiver != null && context != null) {
            Logger2.logWithTagAndDetail("BL_MNTR", "stop", "Stopped");
            context.unregisterReceiver(batteryReceiver);
            // The receiver is kept, so a later start() on this instance registers it again.
            started = false;
        } else {
            Logger2.logEntry(true, "BL_MNTR", "stop",
                    "Unable to stop batteryChangedBroadcastReceiver is null");
        }
    }
}
