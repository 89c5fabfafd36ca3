/*
 * Base Application that sets up shared state in onCreate: it publishes the application context,
 * initializes DataManager, wires a new WBMessageQueue to the main-looper handler, registers itself
 * with LocationManager and stores itself as the static instance last. Senders on any thread pack
 * an event ordinal and options into a Bundle, attach it as msg.obj with what set to EVENT_TASK's
 * ordinal, and post it to that handler. On the main thread the handler copies each message and
 * passes it to the subclass's processMessage. notifyLocationsUpdated separately pushes added,
 * removed, edited or changed locations straight to LocationManager's listeners.
 */
package com.aws.android.lib.application;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.AndroidContext;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationChangedListener;
import com.aws.android.lib.manager.loc.LocationManager;

import java.security.InvalidParameterException;
import java.util.ArrayList;

/**
 * Base application that owns the main-thread handler and message queue; subclasses decide what
 * each posted message means in processMessage.
 */
abstract public class WBApplication extends MultiDexApplication {

    public static final String LOG_TAG = WBApplication.class.getSimpleName();
    /**
     * Assigned only at the end of onCreate, so it is null before then; read through getInstance.
     */
    public static WBApplication instance;
    /**
     * Set from getApplicationContext at the start of onCreate; getAppContext returns this shared
     * value.
     */
    public static Context appContext;
    public WBMessageQueue messageQueue;

    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message inMsg) {
            // The looper recycles inMsg once handleMessage returns, so processMessage gets a copy
            // it may keep beyond this call.
            Message msg = new Message();
            msg.copyFrom(inMsg);
            WBApplication.this.processMessage(msg);
        }
    };

    abstract public void processMessage(Message inMsg);

    @SuppressWarnings("unchecked")
    public static <T extends WBApplication> T getInstance() {
        synchronized (WBApplication.class) {
            return (T) instance;
        }
    }

    public static DataManager getDataManager(){
        return DataManager.getInstance();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Loads the secondary dex files as soon as the base context exists, before onCreate, so
        // classes in them can be used during startup.
        MultiDex.install(this);
    }

    public Context getAppContext() {
        return appContext;
    }

    public final Handler getHandler(){
        return handler;
    }

    public final WBMessageQueue getMessageQueue(){
        return messageQueue;
    }

    /**
     * Task types other than the four handled here do nothing. Extras is read without a null check
     * in the removed, added and edited cases, so callers must pass it there: LOC_ID_ARRAY and
     * LOC_ROW_ID_ARRAY for removals, LOC_ID for additions and edits.
     */
    public void notifyLocationsUpdated(TaskType taskType, Bundle extras){

        LogImpl.getLog().trace("WBApplication.notifyLocationsUpdated ");

        ArrayList<LocationChangedListener> locationChangedListeners = LocationManager.getInstance().getLocationChangedListeners();

        switch (taskType){
            case LOCATION_CHANGED_TASK:{
                LogImpl.getLog().trace("WBApplication.notifyLocationsUpdated LOCATION_CHANGED_TASK");
                if (locationChangedListeners != null){
                    Location currLocation = LocationManager.getInstance().getCurrentLocation();
                    // No listener is called when there is no current location.
                    if (currLocation != null) {
                        for (int i = 0; i < locationChangedListeners.size(); i++) {
                            locationChangedListeners.get(i).onLocationChanged(currLocation);
                        }
                    }
                }
                break;
            }
            case LOCATION_REMOVED_TASK: {
                LogImpl.getLog().trace("WBApplication.notifyLocationsUpdated LOCATION_REMOVED_TASK");

                String[] removedIds = extras.getStringArray("LOC_ID_ARRAY");
                // Either array is null when its key is absent and is handed to listeners as is.
                final long[] removedRows = extras.getLongArray("LOC_ROW_ID_ARRAY");

                if (locationChangedListeners != null){
                    for (int i = 0; i < locationChangedListeners.size(); i++){
                        locationChangedListeners.get(i).onLocationRemoved(removedIds, removedRows);
                    }
                }
                break;
            }
            case LOCATION_ADDED_TASK: {
                LogImpl.getLog().trace("WBApplication.notifyLocationsUpdated LOCATION_ADDED_TASK");

                String locationId = extras.getString("LOC_ID");
                Location addedLocation = LocationManager.getInstance().getLocationById(locationId);

                // An id that LocationManager can't resolve is dropped without changing the current
                // location.
                if (addedLocation != null){
                    // The added location is saved as current before any listener hears of it.
                    LocationManager.getInstance().saveCurrentLocationId(addedLocation.getId());
                    if (locationChangedListeners != null) {
                        for (int i = 0; i < locationChangedListeners.size(); i++) {
                            // Listeners receive the result of addedLocation.copy(), called again
                            // for each listener, not the object LocationManager returned.
                            Location locToSend = (Location) addedLocation.copy();
                            locationChangedListeners.get(i).onLocationAdded(locToSend);
                        }
                    }
                }
                break;
            }
            case LOCATION_EDITED_TASK: {
                LogImpl.getLog().trace("WBApplication.notifyLocationsUpdated LOCATION_EDITED_TASK");

                String editedId = extras.getString("LOC_ID");
                Location editedLocation = LocationManager.getInstance().getLocationById(editedId);

                // An edit whose coordinates fail isLatLonValid is not broadcast.
                if (locationChangedListeners != null && editedLocation != null && editedLocation.isLatLonValid()){
                    for (int i = 0; i < locationChangedListeners.size(); i++){
                        locationChangedListeners.get(i).onLocationEdited(editedLocation);
                    }
                }

                break;
            }

        }

    }

    /**
     * Posts a bundle holding only the event ordinal under EVENT; processMessage later sees it with
     * what equal to EVENT_TASK's ordinal, 9. A null event throws InvalidParameterException before
     * anything is posted.
     */
    public void sendEvent(EventType eventId) {
        if (eventId == null
                || eventId.ordinal() < 0
                || eventId.ordinal() > EventType.EVENT_UNKNOWN.ordinal())
            throw new InvalidParameterException("WBApplication.sendEvent() EventType cannot be NULL or out of range");

        Bundle bundle = new Bundle();
        bundle.putInt("EVENT", eventId.ordinal());
        Message msg = Message.obtain();
        msg.what = TaskType.EVENT_TASK.ordinal();
        msg.obj = bundle;

        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * The caller's bundle itself becomes msg.obj with EVENT overwritten and is read later on the
     * main thread, so the caller must not change it after this call.
     */
    public void sendEventWithBundle(EventType eventId, Bundle bundle) {
        if (eventId == null
                || eventId.ordinal() < 0
                || eventId.ordinal() > EventType.EVENT_UNKNOWN.ordinal())
            throw new InvalidParameterException("WBApplication.sendEvent() EventType cannot be NULL or out of range");

        // Support reuse of already populated bundle
        if (null == bundle)
            bundle = new Bundle();

        bundle.putInt("EVENT", eventId.ordinal());
        Message msg = Message.obtain();
        msg.what = TaskType.EVENT_TASK.ordinal();
        msg.obj = bundle;

        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    public void sendEventForSite(EventType eventId, String siteId){
        sendEventWithOptions(eventId, siteId, true, true);
    }

    /**
     * Builds the same four-key bundle as sendEventWithOptions but posts it after delay
     * milliseconds.
     */
    public void sendEventDelayed(EventType eventID, String siteId, long delay, boolean shouldRequestAd, boolean shouldRequestPageView) {
        if (eventID == null
                || eventID.ordinal() < 0
                || eventID.ordinal() > EventType.EVENT_UNKNOWN.ordinal())
            throw new InvalidParameterException("WBApplication.sendEvent() EventType cannot be NULL or out of range");

        Bundle bundle = new Bundle();
        bundle.putInt("EVENT", eventID.ordinal());
        bundle.putBoolean("ShouldRequestAd", shouldRequestAd);
        bundle.putBoolean("ShouldRequestPageView", shouldRequestPageView);
        bundle.putString("SITE_ID", siteId);
        Message msg = Message.obtain();
        msg.what = TaskType.EVENT_TASK.ordinal();
        msg.obj = bundle;

        if (handler != null) {
            handler.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * Bundle keys are EVENT, ShouldRequestAd, ShouldRequestPageView and SITE_ID; a null siteId is
     * stored as null. The message joins the end of the handler's queue, behind anything already
     * posted.
     */
    public void sendEventWithOptions(EventType eventID, String siteId, boolean shouldRequestAd, boolean shouldRequestPageView) {
        if (eventID == null
                || eventID.ordinal() < 0
                || eventID.ordinal() > EventType.EVENT_UNKNOWN.ordinal())
            throw new InvalidParameterException("WBApplication.sendEvent() EventType cannot be NULL or out of range");

        Bundle bundle = new Bundle();
        bundle.putInt("EVENT", eventID.ordinal());
        bundle.putBoolean("ShouldRequestAd", shouldRequestAd);
        bundle.putBoolean("ShouldRequestPageView", shouldRequestPageView);
        bundle.putString("SITE_ID", siteId);
        Message msg = Message.obtain();
        msg.what = TaskType.EVENT_TASK.ordinal();
        msg.obj = bundle;

        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * From Android P, WebView can't share one data directory between processes of an app, so a
     * process whose name differs from the package name gets its own suffix while the main process
     * keeps the default. setDataDirectorySuffix throws if WebView was already used in this
     * process; that and any other exception is only logged.
     */
    public final void setWebViewDataDirectory() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = Application.getProcessName();
                String packageName = getPackageName();
                if (!packageName.equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        } catch (Exception e) {
            LogImpl.getLog().d(LOG_TAG + " setWebViewDataDirectory Exception " + e.getMessage());
        }
    }

    @Override
    public void onCreate() {

        appContext = this.getApplicationContext();
        AndroidContext.setApplicationContext(appContext);

        getDataManager().initialize(this);

        messageQueue = new WBMessageQueue();
        messageQueue.setHandler(handler);
        LocationManager.getInstance().setApplication(this);

        super.onCreate();
        setWebViewDataDirectory();
        // set the instance
        instance = this;
    }
}
