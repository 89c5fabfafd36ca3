/*
 * Lets callers outside LocationSDK install its collaborators by assigning the instance's fields:
 * the event bus, lifecycle observer, motion, consent, geofence and location helpers, background
 * time tracker, work scheduler, permission and preference managers, and logger. No setter here
 * reads a field back or checks the sdk argument, so a null sdk fails with NullPointerException on
 * the assignment itself.
 */
package com.galrator.sdk.locationsdk;

import com.hwangjr.rxbus.Bus;
import com.galrator.sdk.locationsdk.database.BackgroundTimeTracker;
import com.galrator.sdk.locationsdk.database.BackgroundWorkScheduler;
import com.galrator.sdk.locationsdk.database.PermissionChecker2;
import com.galrator.sdk.locationsdk.database.PrefManager;
import com.galrator.sdk.locationsdk.factories.CmpHelper;
import com.galrator.sdk.locationsdk.factories.GeofenceManager;
import com.galrator.sdk.locationsdk.factories.LocationFetcher;
import com.galrator.sdk.locationsdk.factories.MotionTracker;
import com.galrator.sdk.locationsdk.utils.logging.Logger2;

/**
 * Static setters that write package-visible LocationSDK fields directly, so it has to stay in
 * com.galrator.sdk.locationsdk. Each setter stores its argument as given, null included, with no
 * ordering between calls, and replaces whatever the field held before.
 */
public final class LocationSDKAccessor {
    public static void setBus(LocationSDK sdk, Bus bus) {
        sdk.bus = bus;
    }

    /**
     * Only the reference is stored. The observer's own dependencies are filled separately through
     * AppLifecycleObserverAccessor, and setting it here does not populate them.
     */
    public static void setAppLifecycleObserver(LocationSDK sdk, AppLifecycleObserver appLifecycleObserver) {
        sdk.appLifecycleObserver = appLifecycleObserver;
    }

    /**
     * The MotionTracker is kept in a field named activityHelper. Several fields here are named
     * differently from their types, so match on the field name when following later reads.
     */
    public static void setActivityHelper(LocationSDK sdk, MotionTracker activityHelper) {
        sdk.activityHelper = activityHelper;
    }

    public static void setCmpHelper(LocationSDK sdk, CmpHelper cmpHelper) {
        sdk.cmpHelper = cmpHelper;
    }

    public static void setGeoFenceHelper(LocationSDK sdk, GeofenceManager geoFenceHelper) {
        sdk.geoFenceHelper = geoFenceHelper;
    }

    public static void setLocationHelper(LocationSDK sdk, LocationFetcher locationHelper) {
        sdk.locationHelper = locationHelper;
    }

    public static void setBgActivityManager(LocationSDK sdk, BackgroundTimeTracker bgActivityManager) {
        sdk.bgActivityManager = bgActivityManager;
    }

    /**
     * LocationSDK and AppLifecycleObserver each hold their own jobManager field. For both to use
     * one scheduler, pass the same instance to this setter and to
     * AppLifecycleObserverAccessor.setJobManager, because setting one field leaves the other
     * unchanged.
     */
    public static void setJobManager(LocationSDK sdk, BackgroundWorkScheduler jobManager) {
        sdk.jobManager = jobManager;
    }

    public static void setPermissionManager(LocationSDK sdk, PermissionChecker2 permissionManager) {
        sdk.permissionManager = permissionManager;
    }

    public static void setPrefManager(LocationSDK sdk, PrefManager prefManager) {
        sdk.prefManager = prefManager;
    }

    public static void setLogger(LocationSDK sdk, Logger2 logger) {
        sdk.logger = logger;
    }
}
