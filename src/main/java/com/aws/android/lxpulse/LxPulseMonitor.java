/*
 * Runs as a bound service that repeatedly looks for the lightning flash nearest the user's
 * location and pushes a status string to registered listeners. onCreate starts a background loop
 * that calls updateAlertLevel while the screen is on and unlocked, then sleeps for the poll period
 * of the current level. updateAlertLevel resets the shared state and checks the location provider,
 * the location fix and whether the location is in the US. It then either reports the exception at
 * once through finalProcess, or, with a network, starts a DownloadLightningDataTask thread that
 * fetches flashes and calls finalProcess. finalProcess turns the nearest distance into an alert
 * level and sends "level|distance|exception" to every listener; all of this shared state is
 * guarded by the service's own lock.
 */
package com.aws.android.lxpulse;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import com.aws.android.Device;
import com.aws.android.Typhoon;
import com.aws.android.lib.AndroidCommand;
import com.aws.android.lib.location.EnableMyLocationActivity;
import com.aws.android.lxpulse.LxType.LX_EXCEPTION;
import com.aws.android.synchronizedupdate.IPostListener;
import com.aws.android.lib.data.Command;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.lightning.Flashes;
import com.aws.android.lib.device.AndroidContext;
import com.aws.me.lib.manager.loc.LocationManager;
import com.aws.me.lib.manager.prefs.PreferencesManager;
import com.aws.me.lib.request.cache.Cache;
import com.aws.me.lib.request.data.DataManager;
import com.aws.me.lib.request.weather.LightningNearestRequest;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class LxPulseMonitor extends Service {

    /**
     * When true, the location-provider test in updateAlertLevel is skipped, so GPS_OFF is never
     * reported.
     */
    public static boolean DEBUG = false;
    /**
     * Chooses LxPulseGetterDebug instead of LxPulseGetterServer in onCreate.
     */
    public static boolean DEBUG_SERVER = false;
    /**
     * In seconds; POLL_PERIODS multiplies it by 1000, so every level sleeps 60,000 ms.
     */
    static int DEFAULT_PERIOD = 60;

    private LxBinder mBinder = null;
    LxPulseGetter getter;
    /**
     * Filled by addListener and removeListener and read by finalProcess, all while the service
     * lock is held.
     */
    ArrayList<IPostListener> mListeningActivities = new ArrayList<IPostListener>();

    private LX_ALERT_LEVEL currentAlertLevel = LX_ALERT_LEVEL.GREEN;
    private LxPulse closePulse;
    /**
     * Miles when computed, then turned into km in finalProcess if the metric preference is on;
     * updateAlertLevel sets it to 999 before each check.
     */
    private double shortestDistance;
    /**
     * Holds an LX_EXCEPTION int; only NONE lets the download path and the distance calculation
     * run.
     */
    private int exceptionCode;
    Location currentLoc;
    Flashes flashes;

    /**
     * Cleared by onDestroy; the loop tests it only at the top, so one more pass can run after the
     * current sleep ends.
     */
    private AtomicBoolean active = new AtomicBoolean(true);

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This binder is what onBind hands to clients such as LxStormTrackerActivity, which casts
        // it back to LxBinder to reach this service.
        mBinder = new LxBinder(this);
        if (DEBUG_SERVER)
            getter = new LxPulseGetterDebug();
        else {
            getter = new LxPulseGetterServer();
        }
        // Polling begins as soon as the service is created, for example when a client binds with
        // BIND_AUTO_CREATE.
        Thread myThread = new Thread(threadBody);
        myThread.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start request is ended at once, so the service keeps running only while some client is
        // bound to it.
        stopSelf();
        return START_NOT_STICKY;
    }

    /**
     * Stops the polling thread.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        active.set(false);
    }

    public synchronized void addListener(IPostListener list) {
        mListeningActivities.add(list);
        // Gives the new listener a status right away instead of making it wait up to a full poll
        // period.
        updateAlertLevel();
    }

    public synchronized void removeListener(IPostListener list) {
        for (int i = 0; i < mListeningActivities.size(); i++) {
            if (mListeningActivities.get(i) == list) {
                mListeningActivities.remove(i);
            }
        }
    }

    private Runnable threadBody = new Runnable() {
        @Override
        public void run() {
            while (active.get()) {
                KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                boolean isScreenOn = pm.isScreenOn();
                // Polling is skipped while the screen is off or the keyguard is up, but the loop
                // still sleeps, so the check repeats once per poll period.
                if (!isScreenOn || myKM.inKeyguardRestrictedInputMode()) {
                    // do nothing
                } else {
                    // we're alive and active and the user can see the screen
                    updateAlertLevel();
                }
                // The level's int is the index into POLL_PERIODS, so INACTIVE (0) reads the first
                // entry.
                SystemClock.sleep(LX_ALERT_LEVEL.getPollPeriod(currentAlertLevel));
            }
        }
    };

    /**
     * Checks location availability and, if everything is fine and the network is
     * available, starts downloading the nearest lightning data; otherwise posts
     * the exception status to the listeners.
     */
    public synchronized void updateAlertLevel() {
        try {

            // Each check starts as INACTIVE, 999 and NONE, so an exception is posted as level 0
            // with distance 999, for example "0|999|3" for MY_LOC_OFF.
            currentAlertLevel = LX_ALERT_LEVEL.INACTIVE;
            shortestDistance = 999;
            exceptionCode = LX_EXCEPTION.NONE.getInt();

            Location loc = LocationManager.getManager().getMyLocation();
            flashes = null;
            boolean failedLocating = false;
            boolean badLocation = false;

            Typhoon tInstance = (Typhoon) AndroidContext.getTyphoonContext();
            if (tInstance != null) {
                failedLocating = tInstance.getTyphoonManager().getMainManager().getFailedLocating();
            }

            // A centre of exactly 0,0 is treated the same as having no location.
            if (loc == null || ((loc.getCenterLatitude() == 0.0) && (loc.getCenterLongitude() == 0.0))) {
                badLocation = true;
            }

            // The order sets priority: provider off beats a failed or missing fix, which beats a
            // location outside the US, and only the first match is reported.
            if (!EnableMyLocationActivity.isLocationProviderAvailable(getBaseContext()) && !DEBUG) {
                exceptionCode = LX_EXCEPTION.GPS_OFF.getInt();
            } else if (failedLocating || badLocation) {
                exceptionCode = LX_EXCEPTION.MY_LOC_OFF.getInt();
            } else if (!loc.isUs()) {
                exceptionCode = LX_EXCEPTION.OUTSIDE_US.getInt();
            }

            if (exceptionCode != LX_EXCEPTION.NONE.getInt()) {
                LxPulseMonitor.this.finalProcess();
            } else if (Device.isNetworkAvailable()) {
                // Makes sure a command request exists before the download task reads DataManager's
                // command.
                if (!DataManager.getManager().hasCommandRequest()) {
                    AndroidCommand.makeCommandRequest(this);
                }
                // Set before the thread starts so the task requests data for this same location.
                currentLoc = loc;
                final DownloadLightningDataTask lxTask = new DownloadLightningDataTask();
                Thread t = new Thread(lxTask);
                t.start();
            }

        } catch (Throwable th) {
            // Any failure is only logged; the reset values above stay in place.
            Log.e("PostMonitor", "Exception in updateStatus()", th);
        }

    }

    /**
     * Both callers already hold this lock: updateAlertLevel is synchronized and the download task
     * synchronizes on the service before calling.
     */
    synchronized void finalProcess() {
        if (exceptionCode == LX_EXCEPTION.NONE.getInt()) {
            // get the closest strike
            closePulse = LxStormUtil.findClosestStrike(flashes, currentLoc);
            shortestDistance = closePulse.getDistance();
            // determine the alert level based on distance
            if (shortestDistance >= 30) {
                currentAlertLevel = LX_ALERT_LEVEL.GREEN;
            } else if (shortestDistance < 9.95) {
                currentAlertLevel = LX_ALERT_LEVEL.RED;
            } else if (shortestDistance < 19.95) {
                currentAlertLevel = LX_ALERT_LEVEL.ORANGE;
            } else if (shortestDistance < 29.95) {
                currentAlertLevel = LX_ALERT_LEVEL.YELLOW;
            }

            PreferencesManager pm = PreferencesManager.getManager();
            if (pm != null && pm.isMetric()) {
                // multiply by a conversion factor for K
                shortestDistance *= 1.60934;
            }
        }

        if (mListeningActivities.size() > 0) {
            String format = "%d|%.0f|%d";
            // This test reads the value after any conversion, so below 9.95 it keeps one decimal
            // (4.26 becomes "4.3"); otherwise 12.3 miles in metric is sent as "3|20|0".
            if (shortestDistance < 9.95) {
                format = "%d|%.1f|%d";
            } else {
                format = "%d|%.0f|%d";
            }
            String status = String.format(format, currentAlertLevel.getInt(), shortestDistance, exceptionCode);
            for (int i = 0; i < mListeningActivities.size(); i++) {
                mListeningActivities.get(i).updateStatus(status);
            }
        }
    }

    /**
     * A Runnable that fetches the nearest lightning data and then posts the result.
     */
    private class DownloadLightningDataTask implements Runnable {
        public void run() {

            LightningNearestRequest req = null;
            try {
                req = new LightningNearestRequest(null,currentLoc);
                Cache cache = DataManager.getManager().getRequestManager().obtainCache();

                Command command = DataManager.getManager().getCommand();
                // Exceptions are printed and the code falls through to the result check below,
                // which decides whether DATA_FAILURE is set.
                req.execute(command, cache);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Writing the result under the service lock keeps it from interleaving with
            // updateAlertLevel resetting the same fields.
            synchronized (LxPulseMonitor.this) {
                if (req != null) {
                    flashes = req.getFlashes();
                }
                // A missing request or missing flashes marks DATA_FAILURE, so finalProcess skips
                // the distance step and posts INACTIVE with 999.
                if (req == null || flashes == null) {
                    exceptionCode = LX_EXCEPTION.DATA_FAILURE.getInt();
                }
                finalProcess();
            }
        }
    }

    public enum LX_ALERT_LEVEL {

        INACTIVE(0),
        GREEN(1),
        YELLOW(2),
        ORANGE(3),
        RED(4),
        HIDE(99);

        /**
         * Indexed by the level int, with one entry for each of INACTIVE through RED (0 to 4).
         */
        public static int[]  POLL_PERIODS = {DEFAULT_PERIOD * 1000,
                                             DEFAULT_PERIOD * 1000,
                                             DEFAULT_PERIOD * 1000,
                                             DEFAULT_PERIOD * 1000,
                                             DEFAULT_PERIOD * 1000};

        int level;

        LX_ALERT_LEVEL(int alevel) {
            level = alevel;
        }

        public int getInt() {
            return level;
        }

        static long getPollPeriod(LX_ALERT_LEVEL alertLevel) {
            return POLL_PERIODS[alertLevel.getInt()];
        }
    }
}
