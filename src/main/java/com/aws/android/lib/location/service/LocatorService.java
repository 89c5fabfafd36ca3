/*
 * Runs one location-fix round per start request, rate-limited by a timestamp kept in default
 * shared preferences. handleCommand either stops a round or, when the last stored fix is older
 * than FIX_INTERVAL and no round is running, calls locate. locate seeds the round with the last
 * known Android location and arms a kill timer. Fixes then arrive through handleEvent, which keeps
 * the most accurate one and arms a short min-fix timer. Both timers post back through handler into
 * processCurrentBestFix, which replaces the saved My Location when LocationInfo.needsDetailsUpdate
 * reports a change, and stopLocating ends every round, stores the timestamp and resets the shared
 * flags.
 */
package com.aws.android.lib.location.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.aws.android.lib.AndroidCommand;
import com.aws.android.lib.AppType;
import com.aws.android.lib.R;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.lib.event.location.LocationFixDoneEvent;
import com.aws.android.lib.event.location.LocationFixEvent;
import com.aws.android.lib.event.location.LocationFixFailedEvent;
import com.aws.android.lib.event.main.ProgressBarEvent;
import com.aws.android.lib.location.EnableMyLocationActivity;
import com.aws.android.lib.location.GPSLocationManager;
import com.aws.android.lib.location.LocationInfo;
import com.aws.android.lib.device.AndroidContext;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.manager.loc.LocationChangedListener;
import com.aws.me.lib.manager.loc.LocationManager;
import com.aws.me.lib.request.data.DataManager;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LocatorService extends Service implements EventReceiver, LocationChangedListener {
    
    public static boolean DEBUG = false;
    
    /**
     * Computed once at class initialization while DEBUG is still false, so FIX_TIMEOUT is 15000 ms
     * and FIX_INTERVAL is 60000 ms; setting DEBUG later does not change either value.
     */
    public static int FIX_TIMEOUT = !DEBUG ? 15000 : 5000;
    /**
     * Delay after an accepted fix before that fix is processed; if it came from GPS, the round
     * ends early at that point.
     */
    public static int MINFIX_TIMEOUT = 3000;
    public static int FIX_INTERVAL = !DEBUG ? 60 * 1000 : 15000;
    
    /**
     * Created on the thread that constructs the service; timer callbacks post through it so that
     * round state is changed on that thread, not on Timer threads.
     */
    Handler handler = new Handler();
    
    /**
     * Candidate handed to processCurrentBestFix: it is the My Location read in locate until a fix
     * is accepted, then it points at workingLocationAws.
     */
    private com.aws.me.lib.data.Location improvedLocationAws;

    private GPSLocationManager locationManager;
    
    // Best Android fix from the current fix iteration
    private Location currentBestAndroidLocation;
    
    // The user's saved My Location
    private com.aws.me.lib.data.Location savedMyLocationAws;
    
    // The com.aws.me.lib.data.Location version of improvedLocation from current fix iteration
    private com.aws.me.lib.data.Location workingLocationAws;
    
    // Accuracy of the current best fix
    private float currentSavedAccuracy;
    
    // Accuracy of the most recently read fix
    private float currentReadAccuracy;
    
    /**
     * Read from preferences in handleCommand; stopLocating writes a new value only when fixes
     * arrived during the round.
     */
    private long lastFixTimestamp;
    /**
     * Pending min-fix timer; null means the next accepted fix may schedule a new processing pass.
     */
    private Timer minFixTimer;
    private Timer killTimer;
    
    /**
     * Set in locate and cleared in stopLocating, so a start request during a round does not begin
     * a second one.
     */
    private boolean fixInProgress;
    /**
     * Set by any LocationFixEvent; it gates the timestamp write in stopLocating and the fallback
     * in the kill timer.
     */
    private boolean receivedFixes;
    /**
     * Set when processCurrentBestFix replaced the saved location; stopLocating then skips its done
     * broadcast.
     */
    private boolean locationChanged;
    
    /**
     * Set in handleCommand for START_BG_LOCATING actions and cleared in stopLocating.
     */
    private boolean launchedFromBg;
    
    private String appType;
    String postLocatorIntent;
    
    /**
     * Its monitor, not its lock method, serializes the min-fix callback with handleEvent.
     */
    private final Lock m_ThreadLock = new ReentrantLock();
    
    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding is not offered.
        return null;
    }

    /**
     * Creates the GPS manager once, registers for My Location changes, resets round state and
     * builds the app-specific broadcast action.
     */
    public void onCreate() {
        super.onCreate();
        AndroidContext.setLocatorServiceContext(this);
        if (locationManager == null) {
            locationManager = new GPSLocationManager(this, 6);
            locationManager.setEventListener(this);
        }
        LocationManager.getManager().addLocationChangedListener(this);
        
        minFixTimer = null;
        killTimer = null;
        fixInProgress = false;
        receivedFixes = false;
        locationChanged = false;
        
        // Reused for every accepted fix until processCurrentBestFix swaps in a new object.
        workingLocationAws = new com.aws.me.lib.data.Location();
        
        appType = AppType.isElite(getBaseContext()) ? "elite" : "free";
        // The clock widget check overrides elite or free; for example, an elite clock widget build
        // yields tsunami and the action com.aws.action.tsunami.POST_LOCATOR_DATA_UPDATE.
        appType = AppType.isClockWidget(getBaseContext()) ? "tsunami" : appType;
        postLocatorIntent = "com.aws.action." + appType + ".POST_LOCATOR_DATA_UPDATE";
    }
    
    public void onStart(Intent intent, int startId) {
        handleCommand(intent);
    }
    
    /**
     * Both entry points lead into handleCommand; onStartCommand does not call super, so one start
     * runs it once.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleCommand(intent);
        // Not sticky: after killing the service, the system does not restart it with a null
        // intent.
        return START_NOT_STICKY;
    }
    
    /**
     * Unregisters from both managers and clears the shared context, so the context no longer
     * points at this instance.
     */
    public void onDestroy() {
        AndroidContext.setLocatorServiceContext(null);
        LocationManager.getManager().removeLocationChangedListener(this);
        if (locationManager != null) locationManager.onDestroy();
        super.onDestroy();
    }
    
    /**
     * Tells in-process receivers through EventGenerator and other components through the
     * app-specific broadcast.
     */
    private void broadcastDoneLocating() {
        EventGenerator.getGenerator().notifyReceivers(new LocationFixDoneEvent(this));
        
        sendBroadcast(new Intent(postLocatorIntent));
    }
    
    private void handleCommand(Intent intent) {
        LocationManager.getManager().addLocationChangedListener(this);
     
        if ((intent != null) &&
                (intent.getAction() != null) &&
                (intent.getAction().equalsIgnoreCase("com.aws.action.STOP_LOCATING"))) {
            stopLocating();
        } else {
            
            SharedPreferences defSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            
            // 0 when no round has stored a timestamp yet, which always passes the interval check
            // below.
            lastFixTimestamp = defSharedPrefs.getLong(getString(R.string.location_fix_timestamp), 0L);
            
            // Make sure we don't update too often
            if (System.currentTimeMillis() - lastFixTimestamp < FIX_INTERVAL) {
                broadcastDoneLocating();
            } else {
                launchedFromBg = false;
            
                // Track if this was started as background locating
                if ((intent != null) && 
                    (intent.getAction() != null) && 
                    (intent.getAction().equalsIgnoreCase("com.aws.action."+appType+".START_BG_LOCATING"))) {
                
                    launchedFromBg = true;
                } 
            
                // locate only runs when no round is active and isMyLocationEnabled returns 0.
                if (!fixInProgress) {
                    if (LocationManager.getManager().isMyLocationEnabled() == 0) {
                        // Baseline that later candidates are compared against in
                        // processCurrentBestFix.
                        savedMyLocationAws = LocationManager.getManager().getMyLocation();
                        locate();
                    }
                }
            }
        }
    }

    /**
     * Fails fast when no provider is available; otherwise resets per-round state, processes the
     * last known fix and arms the kill timer that ends the round.
     */
    private void locate() {
        com.aws.me.lib.data.Location saveMyLocation = LocationManager.getManager().getMyLocation();
        // DEBUG bypasses the provider check.
        if (!DEBUG && !EnableMyLocationActivity.isLocationProviderAvailable(getBaseContext())) {
            EventGenerator eventGenerator = EventGenerator.getGenerator();
            if (eventGenerator != null) eventGenerator.notifyReceivers(
                    new LocationFixFailedEvent(null));
            broadcastDoneLocating();
        } else {
            DataManager dm = DataManager.getManager();
            if (!dm.hasCommandRequest()) AndroidCommand.makeCommandRequest(getBaseContext()); 
                
            currentBestAndroidLocation = null;
            fixInProgress = true;
            // Until a fix is accepted, the candidate is the current My Location itself.
            improvedLocationAws = saveMyLocation;
            locationChanged = false;
            
            currentReadAccuracy = 0f;
            // MAX_VALUE marks that no fix has been accepted yet; the kill timer tests for it.
            currentSavedAccuracy = Float.MAX_VALUE;
            
            EventGenerator.getGenerator().notifyReceivers(new ProgressBarEvent(this, true));
            // A last known fix is processed at once and becomes the accuracy bar that handleEvent
            // compares new fixes against.
            Location fixLocation = locationManager.getLastKnownLocation();
            if ((fixLocation != null)) {
                workingLocationAws.setCenter(fixLocation.getLatitude(), fixLocation.getLongitude());
                
                LogImpl.getLog().debug("LAST KNOWN: " + fixLocation.getLatitude() + ", " +
                    fixLocation.getLongitude());
                
                currentBestAndroidLocation = fixLocation;
                improvedLocationAws = workingLocationAws;
                currentSavedAccuracy = fixLocation.getAccuracy();
                
                processCurrentBestFix();
            }
            locationManager.resetFix();
            
            startKillTimer();
        }
    }
    
    /**
     * Ends the round on every path (STOP action, kill timer, early GPS fix) and returns all
     * per-round state to idle values.
     */
    private void stopLocating() {
        if (locationManager != null) locationManager.stopFix();
        EventGenerator.getGenerator().notifyReceivers(new ProgressBarEvent(this, false));
        
        // A round with no fixes leaves the timestamp untouched, so the next start can retry at
        // once instead of waiting FIX_INTERVAL.
        if (receivedFixes) {
            SharedPreferences defSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = defSharedPrefs.edit();
            editor.putLong(getString(R.string.location_fix_timestamp), System.currentTimeMillis());
            editor.commit();
        }
        
        // When this round changed the location, the done broadcast is left to onLocationEdited,
        // which sends it when My Location is edited.
        if (!locationChanged) broadcastDoneLocating();
        
        // Cancelling a Timer discards its pending task and ends its thread.
        if (killTimer != null) {
            killTimer.cancel();
            killTimer = null;
        }
        
        if (minFixTimer != null) { 
            minFixTimer.cancel();
            minFixTimer = null;
        }
        minFixTimer = null;
        killTimer = null;

        launchedFromBg = false;
        
        fixInProgress = false;
        receivedFixes = false;
        locationChanged = false;
    }
    
    /**
     * After FIX_TIMEOUT, on the handler thread, falls back to the last known fix if the round
     * accepted nothing usable, processes any candidate still waiting, then stops the round.
     */
    private void startKillTimer() {
        if (killTimer == null) killTimer = new Timer();
        killTimer.schedule(
            new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        public void run() {
                            EventGenerator eventGenerator = EventGenerator.getGenerator();
                            // Check that we got some good fixes
                            if (!receivedFixes ||
                                workingLocationAws == null ||
                                !workingLocationAws.isLatLonValid() ||
                                currentSavedAccuracy == Float.MAX_VALUE) {
                                
                                // Reached when any holds: no fix events, no valid working
                                // coordinates, or no accepted fix (accuracy still MAX_VALUE).
                                Location fixLocation = locationManager.getLastKnownLocation();
                                
                                if (fixLocation != null) {
                                    LogImpl.getLog().debug(
                                        "LAST KNOWN AT KILL LOCATOR: " +
                                        fixLocation.getLatitude() + ", " +
                                        fixLocation.getLongitude());
                                    
                                    workingLocationAws.setCenter(fixLocation.getLatitude(), fixLocation.getLongitude());
                                    currentBestAndroidLocation = fixLocation;
                                    improvedLocationAws = workingLocationAws;
                                    currentSavedAccuracy = fixLocation.getAccuracy();
                                                            
                                    processCurrentBestFix();
                                } else {
                                    // Only notify if there is no saved location
                                    if (savedMyLocationAws == null) {
                                        if (eventGenerator != null) eventGenerator.notifyReceivers(
                                            new LocationFixFailedEvent(null));
                                    }
                                }                                                                        
                            }
                            // A non-null minFixTimer means an accepted fix has not been processed
                            // yet.
                            if ( minFixTimer != null ) processCurrentBestFix();
                            stopLocating();
                        } 
                    });
                }
            }, FIX_TIMEOUT);
    }
    
    /**
     * Schedules one processing pass MINFIX_TIMEOUT after a fix is accepted; fixes accepted inside
     * that window only update the candidate.
     */
    private void startMinFixTimer() {
        // See if the last received fix is good enough
        if (minFixTimer == null) minFixTimer = new Timer();
        minFixTimer.schedule(
            new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (m_ThreadLock){
                                processCurrentBestFix();

                                // If we ended up with a GPS fix that is good enough
                                //  stop fix early
                                if (currentBestAndroidLocation != null &&
                                    currentBestAndroidLocation.getProvider().contains("gps")) {
                                    stopLocating();
                                }
                            }
                        }
                    });
                }
            }, MINFIX_TIMEOUT); 
    }
    
    /**
     * Commits the candidate when LocationInfo.needsDetailsUpdate reports it differs from the saved
     * My Location, and clears minFixTimer on every call so the next accepted fix can schedule
     * another pass.
     */
    private void processCurrentBestFix() {
        boolean needsDetailsUpdate = false;
        
        // Make sure that we are not just re-saving the same location data
        if (improvedLocationAws != null) {
            needsDetailsUpdate = 
                LocationInfo.needsDetailsUpdate(savedMyLocationAws, 
                improvedLocationAws.getCenterLatitude(), 
                improvedLocationAws.getCenterLongitude());
        }
            
        // Check that we don't get a fix on the same location
        if (needsDetailsUpdate) {
            locationChanged = true;
            
            improvedLocationAws.setId(-1);
            
            LocationInfo.getLocationDetails(improvedLocationAws);
            
            // The committed candidate becomes the new baseline, so a repeat of the same
            // coordinates does not trigger another update.
            savedMyLocationAws = improvedLocationAws;
            
            // Later fixes are written into a separate object, so the saved baseline stays intact.
            workingLocationAws = new com.aws.me.lib.data.Location();
            workingLocationAws.setCenter(savedMyLocationAws.getCenterLatitude(),
                savedMyLocationAws.getCenterLongitude());
        }
        // Only drops the reference; the Timer object is not cancelled here.
        minFixTimer = null;
    }
    
    /**
     * Handles fixes delivered by GPSLocationManager and keeps the most accurate one. Example: with
     * a best fix of 50 m, a 30 m fix is accepted, another 50 m fix is accepted because ties win,
     * and an 80 m fix is ignored.
     */
    public void handleEvent(Event event) {
        if (event instanceof LocationFixEvent) {
            // Set before taking the monitor, so the kill timer sees that fixes arrived even when
            // none was accepted.
            receivedFixes = true;
            
            synchronized ( m_ThreadLock ){
                
                LocationFixEvent locationFixEvent = (LocationFixEvent) event;
                double newLat = locationFixEvent.getLocation().getLatitude();
                double newLon = locationFixEvent.getLocation().getLongitude();
                
                Location fixLocation = locationFixEvent.getLocation();
    
                currentReadAccuracy = fixLocation.getAccuracy();
                
                // Accept the fix if it is at least as accurate as the current best
                if (currentBestAndroidLocation == null ||
                    (currentBestAndroidLocation != null && currentReadAccuracy <= currentBestAndroidLocation.getAccuracy())) {
    
                    workingLocationAws.setCenter(newLat, newLon);
                    currentBestAndroidLocation = fixLocation;
                    improvedLocationAws = workingLocationAws;
                    currentSavedAccuracy = currentReadAccuracy;
                    
                    // Don't allow minFixTimer to get reset if it is actually in progress
                    if (minFixTimer == null) startMinFixTimer();
                } 
            }
        }
    }

    /**
     * Logging only; an added location does not affect the round.
     */
    public void onLocationAdded(com.aws.me.lib.data.Location loc) {
        LogImpl.getLog().info("LocatorService - onLocationAdded " + loc.toString());
    }

    public void onLocationEdited(com.aws.me.lib.data.Location loc) {
        LogImpl.getLog().info("LocatorService - My Location updated to " + loc.toString());
        // A non-empty string form sends the done broadcast and, if the round has an Android fix,
        // announces it again as a LocationFixEvent.
        if (!"".equals(loc.toString())) {
            broadcastDoneLocating();
            
            EventGenerator eventGenerator = EventGenerator.getGenerator();
            if (eventGenerator != null && currentBestAndroidLocation != null) {
                eventGenerator.notifyReceivers(new LocationFixEvent(this, currentBestAndroidLocation));
            }
        }
    }

    /**
     * Logging only; the round state is not touched.
     */
    public void onLocationChanged(com.aws.me.lib.data.Location loc) {
        LogImpl.getLog().info("LocatorService - My Location changed to " + loc.toString());
    }

    /**
     * Removal needs no action here.
     */
    public void onLocationRemoved(com.aws.me.lib.data.Location loc) {}
}
