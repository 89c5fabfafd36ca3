package com.selrator.coreEngine.driving;

import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.selrator.json.JsonUtils;
import com.selrator.coreEngine.InternalConfiguration.CollisionConfigManager;
import com.selrator.coreEngine.InternalConfiguration.DistractedDrivingConfigStore;
import com.selrator.coreEngine.InternalConfiguration.DistractedDrivingConfiguration;
import com.selrator.coreEngine.InternalConfiguration.DrivingSettings;
import com.selrator.coreEngine.InternalConfiguration.HfdConfigManager;
import com.selrator.coreEngine.InternalConfiguration.HfdConfiguration;
import com.selrator.coreEngine.InternalConfiguration.InternalConfigData;
import com.selrator.coreEngine.InternalConfiguration.InternalConfigManager;
import com.selrator.coreEngine.InternalConfiguration.InternalConfigurationManager;
import com.selrator.coreEngine.beans.DEMError;
import com.selrator.coreEngine.beans.DEMEventInfo;
import com.selrator.coreEngine.beans.DEMSignificantLocation;
import com.selrator.coreEngine.beans.DEMSmoothGPSTrail;
import com.selrator.coreEngine.beans.DEMTripInfo;
import com.selrator.coreEngine.configuration.ConfigurationValidator;
import com.selrator.coreEngine.configuration.DEMConfiguration;
import com.selrator.coreEngine.constants.CoreConstants;
import com.selrator.coreEngine.upload.model2.ClientDetails;
import com.selrator.coreEngine.datastore.DataManager2;
import com.selrator.coreEngine.datastore.DataStore;
import com.selrator.coreEngine.datastore.TripManager;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.ErrorManager;
import com.selrator.coreEngine.http.LogFileWriter;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.logconfig.LoggingConfigManager;
import com.selrator.coreEngine.logconfig.LoggingConfiguration;
import com.selrator.coreEngine.mock.MockTripManager;
import com.selrator.coreEngine.persistence.manager.PersistenceManager;
import com.selrator.coreEngine.realtimegps.config.RealtimeGPSConfigManager;
import com.selrator.coreEngine.realtimegps.config.RealtimeGPSConfiguration;
import com.selrator.coreEngine.storage.EngineStorage;
import com.selrator.coreEngine.upload2.UploadModeManager;
import com.selrator.sensor.listener.ISensorProvider;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is the entry point for accessing all exposed APIs from DEM SDK.
 */
public class DEMDrivingEngineManager {


    /**
     * One instance per process, created lazily by getInstance() from appContext; it is never
     * replaced once built, so a later setContext() call does not rebuild the engine.
     */
    private static DEMDrivingEngineManager instance = null;
    /**
     * Held as the application context only, so a stored Activity is never kept alive by this
     * static field. It stays null until setContext() receives a non-null context.
     */
    private static Context appContext = null;
    /**
     * Shared by every caller through getCredentials() and ClientDetailsAccessor. The setters in
     * this class change this object in place, so readers always see the latest values without a
     * new reference being published.
     */
    private static ClientDetails credentials = new ClientDetails();
    private final Context context;
    private IDrivingEngineNotifier drivingEngineNotifier;
    private IDrivingEngineNotificationProvider notificationProvider;

    public DrivingEngineImpl engine;

    /**
     * Set only by setContext(), as the package name plus ".rawDataBroadCast", so the broadcast
     * action is unique to the host app. It stays null until a context has been given.
     */
    public static String rawDataBroadcast;

    /**
     * Private so that construction only happens through getInstance(), which first checks that
     * appContext is present.
     */
    private DEMDrivingEngineManager(Context context) {
        // The application context is stored rather than the given one, so the engine built below
        // cannot hold on to a short-lived component.
        this.context = context.getApplicationContext();
        engine = new DrivingEngineImpl(this.context);
        Logger2.logEntry(true, CoreConstants.tagPrefix + "DEM",
                "Constructor", "");
    }

    /**
     * Handles the all the exception scenarios and check the extension of the filename
     *
     * @param name reference to the file
     * @return appropriate filename
     */
    private String toJsonFileName(String name) {
        // The builder starts with the default name so that a null or blank input, or an exception
        // partway through, still returns "SDKConfiguration.json".
        StringBuilder fileName = new StringBuilder();
        try {
            fileName.append("SDKConfiguration.json");
            if (null != name && name.trim().length() > 0) {
                int extPos;
                // A non-blank name replaces the default, so the builder is cleared before the stem
                // is added.
                fileName.setLength(0);
                // Only the last dot counts as the extension. For example "trip.config.txt" gives
                // the stem "trip.config" and the result "trip.config.json".
                extPos = name.lastIndexOf(".");
                String temp = name;
                if (extPos != -1)
                    temp = temp.substring(0, extPos);
                fileName.append(temp);
                // A name made only of an extension, such as ".txt", leaves an empty stem. The
                // default name is used in that case, so the result is never just ".json".
                if (fileName.length() == 0) {
                    // nothing left after removing the extension, use the default file name
                    fileName.append("SDKConfiguration.json");
                } else {
                    fileName.append(".json");
                }
            }
        } catch (Exception ex) {
            Logger2.logEntry(true, "DEM",
                    "removeFileExtensionsAndAppendJsonExtension",
                    "Exception: " + ex.getLocalizedMessage());
        }
        return fileName.toString();
    }

    /**
     * This method initialize the data persistence, creates a database.
     */
    private void initDataPersistence() {
        // A failure here is only logged, so startEngine() carries on even if the database could
        // not be opened.
        try {
            PersistenceManager.getInstance(context);
            Logger2.logEntry(true, "DEM", "initDataPersistence",
                    "DB created/connected");
            EngineUtils.handleUserLog("DB created\n",
                    context);
        } catch (Exception e) {
            Logger2.logEntry(true, "DEM", "initDataPersistence",
                    "Unable to create DB, returning : " + e.getMessage());
            EngineUtils
                    .handleUserLog("Unable to create DB, returning : " + e.getMessage() + "\n", context);
        }
    }

    /**
     * Checks that the credentials are set when the internal configuration requires them.
     * Publishes an error if they are missing.
     *
     * @return false if required credentials are missing, else true
     */
    private synchronized boolean checkIdAndToken() {
        // Credentials are required only when the internal configuration turns the check on. Any
        // one empty id or token then fails the whole check.
        if (InternalConfigManager.getInternalConfiguration(context).getEnableWebServices()
                && (TextUtils.isEmpty(credentials.getUserId())
                || TextUtils.isEmpty(credentials.getDeviceId())
                || TextUtils.isEmpty(credentials.getScopeToken()))) {
            // The 60001 error reaches listeners through ErrorManager, so callers such as
            // startEngine() and startMockTrip() only need to stop when this returns false.
            ErrorManager.getInstance().publishError(
                    new DEMError("ErrorServiceInfo", 60001, "Driving behaviour credentials are not set"));
            Logger2.logEntry(true, "DEM", "checkIDAndToken", "Driving behaviour credentials not set");
            return false;
        }
        return true;
    }

    /**
     * This method provides the mechanism to retrieve the credential object saved in the SDK.
     *
     * @return {@link ClientDetails} has all the credential required for SDK to work.
     */
    public static ClientDetails getCredentials() {
        return credentials;
    }

    /**
     * This method provides the mechanism to retrieve the context of the DrivingEngine
     *
     * @return {@link Context} Context of the DrivingEngine
     */
    public static Context getContext() {
        return appContext;
    }

    /**
     * This method provides the mechanism to retrieve the version of the DrivingEngine
     *
     * @return {@link String} version of the DrivingEngine
     */
    public static String getDEMVersion() {
        return EngineUtils.getVersionWithBuild();
    }

    /**
     * This method creates a new object, if not already present, for the driving engine and returns it
     * to the caller.
     *
     * @return DrivingEngineManager The object of driving engine.
     */
    public static DEMDrivingEngineManager getInstance() {
        // The lazy creation has no lock. Concurrent first calls could each build an instance, so
        // the first call is best made on one thread, for example from Application.onCreate().
        if (null == instance) {
            Logger2.logWithTagAndDetail("DEM", "getInstance", "No instance exists : mAppContext : " + appContext);
            // Checked before construction because the constructor dereferences the context;
            // failing early gives a clear message instead of a NullPointerException.
            if (null == DEMDrivingEngineManager.appContext) {
                throw new IllegalStateException(
                        "You need to call setContext(applicationContext) first; preferably from Application onCreate() method");
            }
            instance = new DEMDrivingEngineManager(appContext);
        }
        return instance;
    }

    /**
     * This method checks if collision detection is supported by the phone.
     *
     * @param context context of the application.
     * @return boolean true if collision detection is supported else false
     */
    public static boolean isCollisionEventSupported(@NonNull Context context) {
        // Passing false asks only whether the sensor is present. startEngine() passes true for the
        // same sensor types when their support has not yet been verified.
        return EngineUtils.isSensorAvailable(context, 1, false);
    }

    /**
     * This method checks if the sensors required by the SDK for core functionality are
     * available.
     *
     * @param context context of the application.
     * @return boolean true if all the sensor needed by SDK are present else false
     */
    public static boolean isDeviceCompatible(@NonNull Context context) {
        return EngineUtils.isGpsSensorAvailable(context, false);
    }

    /**
     * This method checks if phone movement detection is supported by the phone.
     *
     * @param context context of the application.
     * @return boolean true if phone movement detection is supported else false
     */
    public static boolean isPhoneMovementEventSupported(@NonNull Context context) {
        return EngineUtils.isSensorAvailable(context, 9, false);
    }

    /**
     * Context is needed for the {@link DEMDrivingEngineManager} to work, please provide the context of
     * the application.If null is passed as context, this API will silently return without setting the
     * context
     *
     * @param context Context for {@link DEMDrivingEngineManager}
     */
    public static void setContext(Context context) {
        // A null context is ignored, so an earlier valid context stays in place.
        if (null == context) {
            return;
        }
        appContext = context.getApplicationContext();
        // getApplicationContext() can return null in some contexts, such as during test setup, so
        // this is checked before the package name is read.
        if (appContext != null) {
            rawDataBroadcast = appContext.getPackageName() + ".rawDataBroadCast";
        } else {
            Logger2.logWithTagAndDetail("DEM", "setContext", "mAppContext == null, unable to set rawDataBroadcast");
        }
        Logger2.logEntry(true, "DEM", "setContext", "setContext is called");
    }

    /**
     * Returns the set notification provider
     *
     * @return {@link IDrivingEngineNotificationProvider} the notification provider
     */
    public IDrivingEngineNotificationProvider getNotificationProvider() {
        return notificationProvider;
    }

    /**
     * This method lets the host app cancel suspension of trip detection/recording.
     * If the SDK is not suspended then this is no op.
     */
    public void cancelSuspension() {
        try {
            // Only a pending objection 16 counts as suspended here. Otherwise the call only logs,
            // which makes repeated calls harmless.
            if (engine != null && engine.hasObjection(16)) {
                engine.resetSnooze();
                EngineUtils.handleUserLog("Engine Suspension Cancelled \n", context);
                Logger2.logEntry(true, "DEM", "cancelSuspension", "cancelSuspension is called.");
            } else {
                EngineUtils.handleUserLog("Engine not in Suspended Mode ! \n", context);
                Logger2.logWithTagAndDetail("DEM", "cancelSuspension",
                        "cancelSuspension is called, Engine not in Suspended Mode !");
            }
        } catch (Exception ex) {
            Logger2.logEntry(true, "DEM", "cancelSuspension",
                    "Exception: " + ex.getLocalizedMessage());
        }
    }

    /**
     * This method defers the upload of the trips.
     */
    public void deferUploads() {
        try {
            UploadModeManager.deferUploads();
        } catch (Exception e) {
            Logger2.logWithTagAndDetail("DEM", "deferUploads", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Returns the driving engine notifier listener.
     *
     * @return IDrivingEngineNotifier the listener that was set, or null
     */
    public IDrivingEngineNotifier getDrivingEngineNotifierListener() {
        return drivingEngineNotifier;
    }

    /**
     * This method returns the driving engine mode in which device is running.
     * <ul>
     * <li>ENGINE_MODE_WAITING = 0 ===> Engine is waiting to start trip detection</li>
     * <li>ENGINE_MODE_TRIP_DETECTED = 1 ===> Trip is detected or being recorded</li>
     * <li>ENGINE_MODE_SUSPENDED = 2 ===> Engine is suspended</li>
     * <li>ENGINE_MODE_SHUTDOWN = 3 ===> Engine is shutdown</li>
     * </ul>
     *
     * @return int value specifying the current engine mode.
     */
    public int getEngineMode() {
        // engine.getEngineMode() is called twice, so the logged mode and the returned mode can differ if
        // the mode changes in between.
        Logger2.logEntry(true, "DEM", "getEngineMode", "Engine mode: " + engine.getEngineMode());
        return engine.getEngineMode();
    }

    /**
     * Creates a smoothed GPS trail from the given trip information.
     *
     * @param tripInfo The DEM trip information object for which smooth gps trail is to be created
     * @return {@link DEMSmoothGPSTrail} The object which contain the processed {GPS array, Trip
     * preamble array  }, or null if the trip has no GPS trail
     */

    public DEMSmoothGPSTrail getSmoothGPSTrail(DEMTripInfo tripInfo) {
        // Returns null for a missing or empty GPS trail, so the later size check on the trail is
        // always true. The preamble is not checked for null here and is read as it is.
        if (tripInfo == null || tripInfo.getGpsTrailArray() == null || tripInfo.getGpsTrailArray().size() == 0) {
            return null;
        }
        DEMSmoothGPSTrail DEMSmoothGPSTrail = new DEMSmoothGPSTrail();
        final List<DEMSignificantLocation> tripPreambleArray = tripInfo.getTripPreambleArray();
        final List<DEMSignificantLocation> gpsTrailArray = tripInfo.getGpsTrailArray();
        if (gpsTrailArray.size() > 0) {
            // Both lists are smoothed with the same window, CoreConstants.arrayRangeSize.
            DEMSmoothGPSTrail.setGpsTrailArray(
                    EngineUtils.movingAverage(gpsTrailArray, CoreConstants.arrayRangeSize));
        }
        // An empty preamble leaves the preamble field of the result unset rather than holding an
        // empty list.
        if (tripPreambleArray.size() > 0) {
            DEMSmoothGPSTrail.setTripPreambleArray(
                    EngineUtils.movingAverage(tripPreambleArray, CoreConstants.arrayRangeSize));
        }
        return DEMSmoothGPSTrail;
    }

    /**
     * This method provides the mechanism to retrieve the current trip upload mode.
     *
     * @return int value of the upload mode
     */
    public int getTripUploadMode() {
        return UploadModeManager.getUploadMode(context);
    }

    /**
     * This method lets the host app hold uploads
     */
    public void holdUploads() {
        try {
            UploadModeManager.holdUploads();
        } catch (Exception ex) {
            Logger2.logEntry(true, "DEM", "holdUploads", "Exception: " + ex.getLocalizedMessage());
        }
    }

    /**
     * Call this method when you know an ongoing trip is bad and you want to discard it.
     */
    public void ignoreCurrentTrip() {
        try {
            Logger2.logEntry(true, "DEM", "ignoreCurrentTrip", "ignoreCurrentTrip has been called");
            engine.ignoreCurrentTrip();
        } catch (Exception ex) {
            Logger2.logEntry(true, "DEM", "ignoreCurrentTrip", "Exception: " + ex.getLocalizedMessage());
        }
    }

    /**
     * This method registers the events for which notifications are to be received. For notification
     * you need to set the {@linkplain EventListener event listener} to get the appropriate callbacks
     *
     * @param eventCaptureMask Define the value of the events you need to register for, this can be
     *                         bitwise ORed.
     */
    public void registerForEventCapture(int eventCaptureMask) {
        // The mask replaces any earlier mask rather than being added to it. Passing 0 clears all
        // capture, which is what unRegisterForEventCapture() does.
        engine.setPhoneEventMask(eventCaptureMask);
        Logger2.logEntry(true, "DEM", "registerForEventCapture",
                "registerForEventCapture is called. eventCaptureMask is :"
                        + eventCaptureMask);

    }

    /**
     * Register/enable to receive phone handling events.
     *
     * @param phoneEventMask Bit mask specifying which events are to be enabled. This can be bitwise
     *                       ORed.
     */
    public void registerForPhoneHandlingEvents(int phoneEventMask) {
        Logger2.logEntry(true, "DEM", "registerForPhoneHandlingEvents",
                "registerForPhoneHandlingEvents is called. phoneEventMask is :" + phoneEventMask);
        engine.registerForPhoneHandlingEvents(phoneEventMask);
    }

    /**
     * This method requests the trip uploads which are in deferred or held state to be released.
     */
    public void releaseUploads() {
        try {
            UploadModeManager.releaseUploads();
        } catch (Exception ex) {
            Logger2.logEntry(true, "DEM", "releaseUploads",
                    "Exception: " + ex.getLocalizedMessage());
        }
    }

    /**
     * This method lets you register to receive debug logs from the engine.
     *
     * @param drivingEngineLogReceiver An interface to set the driving engine logs to.
     */
    public void requestDrivingEngineLogs(IDrivingEngineLogReceiver drivingEngineLogReceiver) {
        Logger2.logEntry(true, "DEM", "requestDrivingEngineLogs", "");
        // A null receiver, or an engine that has not been built, is only logged, so an earlier
        // receiver is not cleared by passing null.
        if (drivingEngineLogReceiver != null && engine != null) {
            engine.requestDrivingEngineLogs(drivingEngineLogReceiver);
        } else {
            Logger2.logEntry(true, "DEM", "requestDrivingEngineLogs",
                    "drivingEngineLogReceiver is null!!!");
        }
    }

    /**
     * This method saves the current configuration as JSON to the file path provided.
     *
     * @param directory Name of the directory where the file is to be saved
     * @param fileName  Name of the file.
     * @return boolean true on successful saving of the JSON file.
     */
    public boolean saveConfigurationToFile(String directory, String fileName) {
        Logger2.logEntry(true, "DEM", "saveConfigurationToFile", "saveConfigurationToFile has been called");
        try {
            // A blank directory or name is rejected with error 20001 before any file is touched.
            // toJsonFileName() would otherwise turn a blank name into the default name.
            if (null == directory || directory.trim().length() == 0
                    || null == fileName || fileName.trim().length() == 0) {
                Logger2.logEntry(true, "DEM", "saveConfigurationToFile",
                        "Directory path or filename is empty");
                ErrorManager.getInstance().publishError(new DEMError("ErrorFileOperation",
                        20001, "Invalid file path or name"));
                return false;
            }

            // The given name always ends up with a ".json" extension. For example "/sdcard/cfg"
            // with "a.txt" is written to "/sdcard/cfg/a.json".
            String fileNamePath = toJsonFileName(fileName);
            fileNamePath = directory + File.separator + fileNamePath;
            DEMConfiguration config = ConfigurationValidator.getCurrentConfiguration();
            String json = JsonUtils.toJson2(config);
            LogFileWriter logFileHandler = LogFileWriter.getInstance(fileNamePath);
            // Passing false to write() is taken here as replacing the file rather than adding to
            // it, so each save holds one JSON document.
            logFileHandler.write(json, false);
        } catch (Exception ex) {
            Logger2.logEntry(true, "DEM", "saveConfigurationToFile",
                    "Exception: " + ex.getLocalizedMessage());
            return false;
        }
        return true;
    }

    /**
     * This method allows Ad ID to be set, only if the trip is not in progress.
     *
     * @param adId current ad ID.
     * @return boolean If true, the ad ID is set successfully, else not.
     */
    public boolean setAdId(String adId) {

        boolean isAdIdSet = false;

        // Mode 1 means a trip is being recorded. The ad id can only change between trips, so one
        // trip is never tagged with two ids.
        if (getEngineMode() != 1) {
            try {
                engine.setAdId(adId);
                isAdIdSet = true;
            } catch (Exception ex) {
                Logger2.logEntry(true, "DEM", "setAdId",
                        "Cannot set adId. Exception : " + ex.getLocalizedMessage());
            }
        } else {
            EngineUtils.handleUserLog("Cannot set adId, as trip is in progress \n", context);
            Logger2.logEntry(true, "DEM", "setAdId", "Cannot set adId, as trip is in progress");
        }

        return isAdIdSet;

    }

    /**
     * This method gets the credentials provided by Arity and stores them.
     *
     * @param primaryKey   ARITY provided primary id
     * @param secondaryKey ARITY provided secondary id
     * @param scopeToken   ARITY provided token used to authorise the sdk usage
     * @return {boolean} true if successfully setting the primary, secondary and tertiary keys else false
     */
    public boolean setArityCredentials(String primaryKey, String secondaryKey, String scopeToken) {

        boolean isArityCredentialsSet = false;

        try {
            // All three values must be non-empty. Otherwise nothing is stored and none of the
            // follow-up sends below are started.
            if (TextUtils.isEmpty(primaryKey) || TextUtils.isEmpty(secondaryKey) || TextUtils.isEmpty(scopeToken)) {
                Logger2.logEntry(true, "DEM", "setArityCredentials", "Invalid credentials");
            } else {
                // Stored as user id, device id and scope token; checkIdAndToken() reads the same
                // object through its id and token getters.
                credentials.setUserId(primaryKey);
                credentials.setDeviceId(secondaryKey);
                credentials.setScopeToken(scopeToken);
                Logger2.logWithTagAndDetail("DEM", "setArityCredentials",
                        credentials.describe());
                EngineUtils.handleUserLog("ARITY Credentials :" + credentials.describe(), context);
                // These steps come after the keys are stored because they may need the credentials
                // just set. The locale is recorded first, then any waiting collision payloads and
                // HFD data are pushed out.
                DataStore.setDeviceLocale(context, java.util.Locale.getDefault().getCountry());
                TripManager.sendCollisionPayloads(context);
                TripManager.flushHfdData(context);
                isArityCredentialsSet = true;
            }
        } catch (Exception e) {
            Logger2.logEntry(true, "DEM", "setArityCredentials",
                    "Exception: " + e.getLocalizedMessage());
        }

        return isArityCredentialsSet;

    }

    /**
     * This routine should be called with a JSON object. Within this routine it will breakdown the json
     * object to the configuration parameters. This API will be used to load in a configuration.
     *
     * @param jasonObject JSON object with key value pair, accepted keys:
     *                    <ul>
     *                    <li>maxPermittedSpeed</li>
     *                    <li>minSpeedToBeginTrip</li>
     *                    <li>autoStopSpeed</li>
     *                    <li>autoStopDuration</li>
     *                    <li>maxTripRecordingTime</li>
     *                    <li>minBatteryLevelWhileCharging</li>
     *                    <li>minBatteryLevelWhileUnPlugged</li>
     *                    <li>distanceForSavingTrip</li>
     *                    <li>maxTripRecordingDistance</li>
     *                    <li>brakingThreshold</li>
     *                    <li>accelerationThreshold</li>
     *                    <li>enableRawDataCollection</li>
     *                    <li>generateEngineActivityLog</li>
     *                    <li>captureFineLocation</li>
     *                    <li>enableDeveloperMode</li>
     *                    <li>speedLimit</li>
     *                    <li>minTripRecordDistance</li>
     *                    <li>airPlaneModeDuration</li>
     *                    <li>minTripRecordTime</li>
     *                    <li>isBrakingEventSuppressionEnabled</li>
     *                    <li>isAccelerationEventSuppressionEnabled</li>
     *                    <li>gpsWarningThresholdValue</li>
     *                    <li>phoneUsageTimeWindow</li>
     *                    <li>phoneMovementTimeWindow</li>
     *                    <li>minSpeedWindow</li>
     *                    </ul>
     * @return DEMConfiguration.getConfiguration() if the method call fail to save configuration it
     * will return past configuration else new configuration
     */
    public DEMConfiguration setConfiguration(JSONObject jasonObject) {
        Logger2.logWithTagAndDetail("DEM", "setConfiguration", "setConfiguration with Json is called");
        // The current configuration is edited in place as keys are read. On any error the code
        // below returns DEMConfiguration.getConfiguration(), so partial edits are not saved.
        DEMConfiguration demConfiguration = ConfigurationValidator.getCurrentConfiguration();
        if (null == demConfiguration) {
            demConfiguration = new DEMConfiguration();
            Logger2.logWithTagAndDetail("DEM", "setConfiguration",
                    "configuration == null from DEMConfiguration.getConfiguration(), creating new DEMConfiguration()");
        }

        boolean returnStatus = false;
        // Keys are copied into a LinkedHashMap to keep the order that JSONObject.keys() gives.
        // Processing then stops at the first unknown key in that order.
        LinkedHashMap<String, Object> mLinkedHashMap = new LinkedHashMap<>();

        try {
            try {
                if (null != jasonObject) {

                    Iterator<String> i = jasonObject.keys();
                    while (i.hasNext()) {
                        String key = String.valueOf(i.next());
                        // JSONObject.get() throws JSONException for a missing key. That cannot
                        // happen for a key taken from keys(), so exceptions here mostly come from
                        // the casts further down.
                        mLinkedHashMap.put(key, jasonObject.get(key));
                    }

                    if (!mLinkedHashMap.isEmpty()) {
                        for (Map.Entry<String, Object> entry : mLinkedHashMap.entrySet()) {
                            // A null key or value is skipped rather than treated as an error, and
                            // the loop moves on to the next key.
                            if (null != entry.getKey() && entry.getValue() != null) {
                                switch (entry.getKey()) {
                                    case "maxPermittedSpeed":
                                        demConfiguration.setMaximumPermittedSpeed(

                                                Float.parseFloat(String.valueOf(entry.getValue())));
                                        break;


                                    case "autoStopSpeed":
                                        demConfiguration.setAutoStopSpeed(

                                                Float.parseFloat(String.valueOf(entry.getValue())));
                                        break;

                                    case "speedLimit":
                                        demConfiguration.setSpeedLimit(
                                                Float.parseFloat(String.valueOf(entry.getValue())));
                                        break;


                                    case "minSpeedToBeginTrip":
                                        demConfiguration.setMinSpeedToBeginTrip(

                                                Float.parseFloat(String.valueOf(entry.getValue())));
                                        break;

                                    case "autoStopDuration":
                                        demConfiguration.setAutoStopDuration(

                                                (Integer) entry.getValue());
                                        break;

                                    case "maxTripRecordingTime":
                                        demConfiguration.setMaxTripRecordingTime(

                                                (Integer) entry.getValue());
                                        break;

                                    case "minBatteryLevelWhileCharging":
                                        demConfiguration.setMinBatteryLevelWhileCharging(

                                                (Integer) entry.getValue());
                                        break;

                                    case "minBatteryLevelWhileUnPlugged":
                                        demConfiguration.setMinBatteryLevelWhileUnPlugged(

                                                (Integer) entry.getValue());
                                        break;

                                    case "distanceForSavingTrip":
                                        demConfiguration.setDistanceForSavingTrip(

                                                Float.parseFloat(String.valueOf(entry.getValue())));
                                        break;

                                    case "maxTripRecordingDistance":
                                        demConfiguration.setMaxTripRecordingDistance(
                                                Float.parseFloat((String.valueOf(entry.getValue()))));
                                        break;

                                    case "brakingThreshold":
                                        demConfiguration.setBrakingThreshold(
                                                Float.parseFloat(String.valueOf(entry.getValue())));
                                        break;

                                    case "accelerationThreshold":
                                        demConfiguration.setAccelerationThreshold(
                                                Float.parseFloat(String.valueOf(entry.getValue())));
                                        break;

                                    case "enableRawDataCollection":
                                        // Boolean fields are cast directly as well. The string
                                        // "true" is not accepted and fails the whole call.
                                        demConfiguration.setRawDataEnabled((Boolean) entry.getValue());
                                        break;

                                    case "generateEngineActivityLog":
                                        demConfiguration.setLoggingEnabled((Boolean) entry.getValue());
                                        break;

                                    case "captureFineLocation":
                                        demConfiguration.setCaptureFineLocation((Boolean) entry.getValue());
                                        break;
                                    case "enableDeveloperMode":
                                        demConfiguration.setEnableDeveloperMode((Boolean) entry.getValue());
                                        break;
                                    case "minTripRecordDistance":
                                        demConfiguration.setMinimumTripDistance(

                                                Float.parseFloat(String.valueOf(entry.getValue())));
                                        break;
                                    case "airPlaneModeDuration":
                                        demConfiguration.setAirplaneModeDuration((Integer) entry.getValue());
                                        break;
                                    case "minTripRecordTime":
                                        demConfiguration.setMinimumTripDuration(
                                                Long.parseLong(

                                                        String.valueOf(entry.getValue())));
                                        break;
                                    case "isBrakingEventSuppressionEnabled":
                                        demConfiguration.setBrakingEventSuppressionEnabled((Boolean) entry.getValue());
                                        break;
                                    case "isAccelerationEventSuppressionEnabled":
                                        demConfiguration.setAccelerationEventSuppressionEnabled((Boolean) entry.getValue());
                                        break;
                                    case "gpsWarningThresholdValue":
                                        demConfiguration.setGpsWarningThresholdValue((Integer) entry.getValue());
                                        break;
                                    case "phoneUsageTimeWindow":
                                        demConfiguration.setPhoneUsageTimeWindow((Integer) entry.getValue());
                                        break;
                                    case "phoneMovementTimeWindow":
                                        demConfiguration.setPhoneMovementTimeWindow((Integer) entry.getValue());
                                        break;
                                    case "minSpeedWindow":
                                        demConfiguration.setMinSpeedWindow((Integer) entry.getValue());
                                        break;
                                    default:
                                        // unknown key, the saved configuration is returned
                                        returnStatus = true;
                                        EngineUtils.publishJsonError(
                                                "Key not found: " + entry.getKey() + " value: " + entry.getValue());
                                        break;
                                }
                            }

                            // Stops at the first unknown key, so only that one key is reported
                            // through publishJsonError().
                            if (returnStatus) {
                                break; // need to break the loop
                            }
                        }
                    } else {
                        // An empty JSON object is treated as invalid rather than as "nothing to
                        // change".
                        returnStatus = true;
                        EngineUtils.publishJsonError("Unacceptable JSON");
                    }

                    if (!returnStatus) {
                        // When saving fails, the configuration that was saved before is returned,
                        // so the caller can compare it with what it sent to see the rejection.
                        if (!setConfiguration(demConfiguration)) {
                            return DEMConfiguration.getConfiguration();
                        }
                    } else {
                        // Json has error so we are returning the saved configuration
                        demConfiguration = DEMConfiguration.getConfiguration();
                    }

                } else {
                    EngineUtils.publishJsonError("JSON object null");
                    // A null argument returns the saved configuration right away, without the
                    // "Unacceptable JSON" error.
                    return DEMConfiguration.getConfiguration();
                }
            } catch (JSONException e) {
                Logger2.logEntry(true, "DEM", "setConfiguration",
                        "JSONException: " + e.getLocalizedMessage());
                EngineUtils.publishJsonError("Unacceptable JSON");
                // Any parse or cast failure returns the saved configuration. The in-memory edits
                // made so far are never saved.
                demConfiguration = DEMConfiguration.getConfiguration();
            }
        } catch (Exception e) {
            Logger2.logEntry(true, "DEM", "setConfiguration",
                    "Exception: " + e.getLocalizedMessage());
            EngineUtils.publishJsonError("Unacceptable JSON");
            demConfiguration = DEMConfiguration.getConfiguration();
        }
        return demConfiguration;
    }

    /**
     * This method allows saving configuration.
     *
     * @param configuration instance of DEMConfiguration to be saved
     * @return boolean true if the configuration was saved
     */
    public boolean setConfiguration(DEMConfiguration configuration) {
        Logger2.logEntry(true, "DEM", "setConfiguration", "setConfiguration is called.");
        // Saving and validating are left to DEMConfiguration.setConfiguration(), whose result is
        // passed back unchanged.
        return DEMConfiguration.setConfiguration(context, configuration);
    }

    /**
     * This method is used to provide the customer application info. When the info or the SDK
     * version changed, the stored configurations are reset to their defaults.
     *
     * @param customerId customer id
     * @param appId      customer defined app id
     * @param appVersion version of the customer app
     */
    public void setCustomerAppInfo(String customerId, String appId, String appVersion) {

        // All three values must be non-empty. Otherwise the call only logs, and the stored app
        // info and configurations stay as they are.
        if (!TextUtils.isEmpty(customerId) && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appVersion)) {
            // Compared without regard to case, so changing only the case of an id does not reset
            // anything. A change in the SDK version digits alone also counts as a change.
            if (!customerId.equalsIgnoreCase(credentials.getSecondaryKey())
                    || !appId.equalsIgnoreCase(credentials.getTertiaryKey())
                    || !appVersion.equalsIgnoreCase(credentials.getQuaternaryKey())
                    || !EngineUtils.getVersionDigits().equals(DataStore.getSdkVersion(context))) {
                // The new values and the SDK version are stored before the reset, so the next call
                // with the same values does nothing.
                credentials.setAll(customerId, appId, appVersion);
                DataStore.setSdkVersion(context, EngineUtils.getVersionDigits());
                EngineUtils.handleUserLog("Setting customerId as " + customerId + ", " +
                        "appId as " + appId + " and appVersion as " + appVersion + "\n", context);

                Logger2.logWithTagAndDetail(
                        "DEM", "setCustomerAppInfo",
                        "Setting customerId as " + customerId + ", appId as " + appId + " and appVersion as "
                                + appVersion);
                // Every stored sub-configuration is replaced with a new default instance, so
                // settings fetched for the earlier app or SDK version cannot carry over.
                InternalConfigManager.applyInternalConfiguration(context, new InternalConfigData(), false);
                CollisionConfigManager.applyCollisionConfiguration(context, new DrivingSettings());
                DistractedDrivingConfigStore.setDistractedDrivingConfiguration(context, new
                        DistractedDrivingConfiguration());
                HfdConfigManager.instance.setConfiguration(context, new HfdConfiguration());
                LoggingConfigManager.instance.setLoggingConfiguration(context, new LoggingConfiguration());
                RealtimeGPSConfigManager.setRealtimeGPSConfiguration(context, new RealtimeGPSConfiguration());
                // Both timestamps are set to 0 so that the next time-interval check treats a fresh
                // configuration fetch as due.
                DataStore.setLastUpdatedTime(context, 0L);
                DataStore.setConsolidatedApiTimeStamp(context, 0L);
            }
        } else {
            Logger2.logWithTagAndDetail("DEM", "setCustomerAppInfo",
                    "Returning.Values null or empty." + "CustomerId : " + customerId + "AppId : " + appId + "AppVersion : " + appVersion);
        }
    }

    /**
     * Set the receiver for DrivingEngine data.
     *
     * @param dataExchangeReceiver An interface to set the driving engine data.
     * @return boolean true if successfully setting the dataExchangeReceiver else false
     */
    public boolean setDataExchangeReceiver(IDrivingEngineDataExchange dataExchangeReceiver) {
        boolean returnStatus = false;
        Logger2.logWithTag("DEM", "setDataExchangeReceiver");
        // A null receiver is refused and the earlier receiver is kept; the result tells the caller
        // which happened.
        if (null != dataExchangeReceiver) {
            engine.setDataExchangeReceiver(dataExchangeReceiver);
            returnStatus = true;
            Logger2.logEntry(true, "DEM", "setDataExchangeReceiver", "");
        } else {
            Logger2.logWithTagAndDetail("DEM", "setDataExchangeReceiver",
                    "setDataExchangeReceiver == null");
        }
        return returnStatus;
    }

    /**
     * This method sets the driving engine notifier listener. A null listener is also stored.
     *
     * @param drivingEngineNotifier the listener to be notified
     */
    public void setDrivingEngineNotifierListener(IDrivingEngineNotifier drivingEngineNotifier) {
        // Null is stored anyway, so passing null clears the listener. The log line only records
        // it.
        if (drivingEngineNotifier == null) {
            Logger2.logEntry(true, "DEM", "setDrivingEngineNotifierListener", "Listener is null");
        }
        this.drivingEngineNotifier = drivingEngineNotifier;
        Logger2.logEntry(true, "DEM", "setDrivingEngineNotifierListener", "Listener set");
    }

    /**
     * This method lets you register the event listener, which in turn provides call back to you on the
     * detected event.
     *
     * @param eventListener it is registered to get the callback
     */
    public void setEventListener(EventListener eventListener) {
        String result = "";
        // A null listener is not passed on, so it cannot clear an earlier listener; only the log
        // result changes.
        if (null != eventListener) {
            engine.setEventListener(eventListener);
            result = "";
        } else {
            result = "listener == null";
        }
        Logger2.logEntry(true, "DEM", "setEventListener", result);
    }

    /**
     * This method sets the provider of the notifications shown for trip detection and recording.
     *
     * @param notificationProvider passed retrieves a {@link Notification} from the provider
     */
    public void setNotificationProvider(IDrivingEngineNotificationProvider notificationProvider) {
        Logger2.logEntry(true, "DEM", "setNotificationProvider", "");
        this.notificationProvider = notificationProvider;
    }

    /**
     * This method lets you register to receive events of user phone handling.
     *
     * @param phoneHandlingEventListener listener on which client can get call back on the phone handling events
     */
    public void setPhoneHandlingEventListener(PhoneHandlingEventListener phoneHandlingEventListener) {
        Logger2.logWithTagAndDetail("DEM", "setPhoneHandlingEventListener", "");
        engine.setPhoneHandlingEventListener(phoneHandlingEventListener);
    }

    /**
     * This routine saves the reference data provided by the App. Null is ignored.
     */
    public void setReferenceData(String referenceData) {
        // Null is ignored, but an empty string is still stored as the account id.
        if (null != referenceData) {
            try {
                credentials.setAccountId(referenceData);
                Logger2.logWithTagAndDetail(
                        "DEM", "setReferenceData",
                        "Saving referenceData to shared prefs" + referenceData);
            } catch (Exception e) {
                Logger2.logEntry(true, "DEM", "setReferenceData",
                        "Exception: " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * This method allows the client to set its custom sensor provider. It can only be set in
     * engine shutdown mode.
     *
     * @param iSensorDataProvider {@link ISensorProvider} Callback to be invoked when a new sensor
     *                            event is received
     * @return boolean true if successfully setting the iSensorDataProvider else false
     */
    public boolean setSensorProvider(ISensorProvider iSensorDataProvider) {
        Logger2.logWithTag("DEM", "setSensorProvider");

        //if engine is in any other mode than shutdown mode, then return
        if (getEngineMode() != 3) {
            ErrorManager.getInstance().publishError
                    (new DEMError("ErrorInSensorDataProvider", 11002,
                            "Sensor provider could be set only in engine shutdown mode. Invoke this API before startEngine()"));
            return false;
        } else if (null == iSensorDataProvider) {
            ErrorManager.getInstance().publishError
                    (new DEMError("ErrorInSensorDataProvider", 11003,
                            "Unable to set sensor provider as a 'null'"));
            EngineUtils.handleUserLog("Unable to set sensor provider as a 'null'",
                    context);
            return false;
        } else {
            // Setting the provider also starts the engine with it, so startEngine() does not need
            // to be called afterwards for sensor input to flow.
            engine.startEngineWithSensorProvider(iSensorDataProvider);
            return true;
        }
    }

    /**
     * This method shuts the engine down and saves the shutdown state. For restarting the SDK use
     * <code>startEngine</code> API.
     */
    public void shutdownEngine() {
        try {
            Logger2.logEntry(true, "DEM", "shutdownEngine", "shutdownEngine is called");
            EngineUtils.handleUserLog("Engine Shut Down ! \n", context);
            // The user-shutdown flag is saved first, so it is recorded even if the teardown below
            // throws.
            DataStore.setEngineShutdownByUser(context, true);
            // A pending suspension is cleared during shutdown, so a later startEngine() does not
            // resume in suspended mode.
            if (engine != null && engine.hasObjection(16)) {
                engine.removeObjection(16);
                engine.resetSnooze();
                Logger2.logWithTagAndDetail("DEM", "shutdownEngine", "SNOOZE_OBJECTION cleared!!");
            }
            // Clearing this flag makes the next startEngine() fetch the configuration again,
            // because its check asks whether the engine was started by the user.
            DataStore.setEngineStartedByUser(context, false);
            engine.onDestroy();
            Logger2.logEntry(true, "DEM", "shutdownEngine", "DrivingEngineService stopped!!");
        } catch (Exception ex) {
            Logger2.logEntry(true, "DEM", "shutdownEngine", "Exception: " + ex.getLocalizedMessage());
        }
    }

    /**
     * This method instantiates and starts the DrivingEngine.
     * <p>
     * All errors are provided via the error call back
     *
     * @return boolean false if the engine could not be started, else true
     */
    public boolean startEngine() {
        try {
            // Passing true is taken here as also reporting the missing GPS. A running engine is
            // then shut down, so it does not stay active without a location source.
            if (!EngineUtils.isGpsSensorAvailable(context, true)) {
                // no gps == no startEngine
                if (getInstance().getEngineMode() != 3) {
                    shutdownEngine();
                }
                return false;
            } else {

                // Each sensor is probed once and the result stored. Later starts skip the probe
                // once the stored flag is true.
                if (DataStore.isCollisionSupportVerified(context) == false) {
                    EngineUtils.isSensorAvailable(context, 1, true);
                }
                if (DataStore.isPhoneMovementSupportVerified(context) == false) {
                    EngineUtils.isSensorAvailable(context, 9, true);
                }
            }

            if (DataStore.isGyroscopeSensorAvailable(context) == false) {
                EngineUtils.isSensorAvailable(context, 4, true);
            }
            if (DataStore.isBarometerSensorAvailable(context) == false) {
                EngineUtils.isSensorAvailable(context, 6, true);
            }

            // An inactive state stops the start but still fetches the configuration. A later fetch
            // can then turn the state back on for the next call.
            if (DataStore.isActiveState(context) == false) {
                Logger2.logEntry(true, CoreConstants.tagPrefix + "DEM", "startEngine",
                        "Engine is Inactive!!! : Current locale :" + DataStore.getDeviceLocale(context));
                EngineUtils
                        .handleUserLog("Cannot start engine as engine is disabled as : activeState : locale " +
                                DataStore.isActiveState(context) + "," + DataStore.getDeviceLocale(context)
                                + "\n", context);
                new InternalConfigurationManager(context).fetchConfig(false);
                return false;
            }

            // A true result from EngineStorage.isEnabled() stops the start, as the log line says
            // the engine has expired. initialize() is only reached when it is false.
            if (EngineStorage.isEnabled()) {
                Logger2.logEntry(true, "DEM", "startEngine", "Engine has expired, returning");
                return false;
            }
            EngineStorage.initialize();
            Logger2.logEntry(true, CoreConstants.tagPrefix + "DEM", "startEngine", "Engine is Active!!!");
            // The credential check comes after the active and storage checks, so a disabled engine
            // does not publish a credential error.
            if (!checkIdAndToken()) {
                return false;
            }
            // Disabled notifications only publish warning 11004; the start still goes ahead.
            if (EngineUtils.areNotificationsDisabled(context)) {
                EngineUtils.handleUserLog("Cannot start engine, as notifications are disabled. \n", context);
                ErrorManager.getInstance().publishError(new DEMError(
                        "NotificationDisabled",
                        11004,
                        "Warning: Notifications are disabled. As a result, foreground services may be affected. Trip Detection and Recording\u00a0may become inconsistent unless enabled again."));
            }

            // The status is read three times, once each for the check, the message and the
            // ConnectionResult. Any result other than SUCCESS stops the start with error 10007.
            if (EngineUtils.getPlayServicesStatus(context)
                    != ConnectionResult.SUCCESS) {
                String errorMessage = GoogleApiAvailability.getInstance()
                        .getErrorString(EngineUtils.getPlayServicesStatus(context));
                ConnectionResult connectionResult =
                        new ConnectionResult(EngineUtils.getPlayServicesStatus(context));
                Logger2.logEntry(true, "DEM", "startEngine",
                        "Unable to connect to Google-Play-Services");
                DEMError demError = new DEMError(
                        "ErrorGooglePlayServicesFailure",
                        10007,
                        "Unable to connect to Google-Play-Services");
                demError.addAdditionalInfo(
                        "GooglePlayServiceConnectionFailed",
                        errorMessage + " " + connectionResult.toString());
                ErrorManager.getInstance().publishError(demError);
                return false;
            }

            // The user-shutdown flag is cleared only after every blocking check has passed, so a
            // refused start leaves the earlier shutdown state in place.
            DataStore.setEngineShutdownByUser(context, false);

            // The configuration is fetched on the first user start after a shutdown, or once the
            // refresh interval has passed.
            if (!DataStore.hasEngineStartedByUser(context) || EngineUtils
                    .hasIntervalElapsed(context)) {
                Logger2.logEntry(true, "DEM", "startEngine", "Calling fetchConfig");
                new InternalConfigurationManager(context).fetchConfig(false);
            }

            if (InternalConfigManager.getInternalConfiguration(context).isEnableCallDetection()) {
                DrivingPermissions.checkCallDetectionPermission(context);
            }

            EngineUtils.isPowerSaveModeOn(context);

            EngineUtils.checkReferenceData(context);

            // Check if enough disk space to start Engine
            if (EngineUtils.hasInadequateStorage()) {
                Logger2.logEntry(true, "DEM", "startEngine",
                        "hasInadequateSpaceInExtStorage > Returning - out of memory");
                EngineUtils.handleUserLog("Inadequate Storage Space in device. Cannot start Engine \n", context);
                DrivingPermissions.handleInadequateStorage();
                return false;
            }

            // The database must exist before the engine starts, because the engine may begin
            // writing trip data right away.
            initDataPersistence();

            engine.startEngine();
            DataManager2.init(context, EngineUtils.getApplicationName((context)), false);

            // Permission problems are only reported after the engine has started. They do not stop
            // the start, and this method still returns true.
            if (DrivingPermissions.hasLocationPermissionError(false)) {
                Logger2.logEntry(true, "DEM", "startEngine", "Location Permission error");
                DEMError permissionError = DrivingPermissions.getLocationPermissionError();
                if (null != permissionError) {
                    ErrorManager.getInstance().publishError(permissionError);
                }
            } else {
                Logger2.logEntry(true, "DEM", "startEngine", "Location Permission already given");
            }
            if (DrivingPermissions.hasActivityRecognitionPermissionError((context))) {
                Logger2.logEntry(true, "DEM", "startEngine", "Activity Recognition permission error");
            } else {
                Logger2.logEntry(true, "DEM", "startEngine", "Activity Permission already given");
            }

            if (ClientDetailsAccessor.getClientDetails() != null) {
                EngineUtils.handleUserLog(ClientDetailsAccessor.getClientDetails().describe() + "\n"
                        + "\n"
                        , context);
            }

            EngineUtils.handleUserLog("Configuration on Engine Start: " +
                    "\n" + ConfigurationValidator.describeConfiguration(null), context);

            // Mode 2 is suspended. The engine stays started, but trips cannot begin until the
            // suspension ends, so error 10005 is published to say so.
            if (getEngineMode() == 2) {
                Logger2.logEntry(true, "DEM", "startEngine",
                        "getEngineMode() == DEMEngineMode.ENGINE_MODE_SUSPENDED, throwing DEMError: 10005");
                ErrorManager.getInstance().publishError(new DEMError("ErrorTripStart", 10005, "Cannot start the trip, Engine is in suspension mode"));
            }
            Logger2.logEntry(true, "DEM", "startEngine", "method execution complete");

        } catch (Exception ex) {
            Logger2.logEntry(true, "DEM", "startEngine", "Exception: " + ex.getLocalizedMessage());
            return false;
        }

        // Returns true once the blocking checks above have passed. An exception inside the try
        // block is logged and makes this method return false instead.
        return true;
    }

    /**
     * This API starts a mock trip from the data in the given mock folder.
     *
     * @param mockFolderPath path to mock folder
     * @param fastMock       pass true for a fast mock
     * @param speed          cadence of the mock trip
     */
    public void startMockTrip(String mockFolderPath, boolean fastMock, double speed) {

        try {

            if (mockFolderPath == null) {
                Logger2.logEntry(true, "DEM", "startMockTrip", "mockFolderPath == null, returning");
                return;
            }

            if (EngineStorage.isEnabled()) {
                Logger2.logEntry(true, "DEM", "startMockTrip", "Engine has expired, returning");
                return;
            }

            // A location mode of 0 is treated as location being switched off, so the mock stops
            // before any objection is changed.
            if (EngineUtils.getLocationMode(context) == 0) {
                ErrorManager.getInstance().publishError(new DEMError
                        ("ErrorTripStart", 10002,
                                "Location service of the phone is disabled."));
                return;
            }

            if (!EngineUtils.isBatterySafeNow(context)) {
                EngineUtils.handleUserLog("Battery is low,cannot start trip, " + " " + "\n", context);
                ErrorManager.getInstance().publishError(new DEMError
                        ("ErrorTripStart", 10001,
                                "Running on low battery"));
                return;
            }

            // Objection 2 is cleared before the storage and credential checks. It stays cleared
            // even if a later check stops the mock.
            if (engine != null) {
                if (engine.hasObjection(2)) {
                    engine.removeObjection(2);
                }
            }

            if (EngineUtils.hasInadequateStorage()) {
                EngineUtils.handleUserLog("Cannot start trip, as Device storage is low. \n", context);
                ErrorManager.getInstance().publishError(new DEMError(
                        "ErrorOutOfExternalMemory",
                        90001,
                        "Device is running low on storage"));
                return;
            }

            //Check Credentials Before Mock Start
            if (checkIdAndToken() && !DrivingPermissions.hasPermissionError()
                    && !DrivingPermissions.hasActivityRecognitionPermissionError(context)) {

                // Only one mock trip can run at a time. A second call while one is active only
                // logs.
                if (MockTripManager.getInstance().isActive()) {
                    EngineUtils.handleUserLog("Mock is already in progress!!", context);
                    return;
                }

                // A mock runs only in mode 0 (waiting). Mode 3 gives error 10004 and mode 2 gives
                // 10005. Mode 1, a trip in progress, starts nothing and publishes no error.
                if (getInstance().getEngineMode() == 0) {
                    // The engine is put into simulation before the mock manager starts, so the
                    // first mock samples reach an engine that is ready for them.
                    engine.startSimulation();
                    MockTripManager.getInstance().start(mockFolderPath, fastMock, speed);
                } else if (getInstance().getEngineMode() == 3) {

                    DEMError tripStartErrorDueToShutdownMode = new DEMError(
                            "ErrorTripStart",
                            10004,
                            "Engine is in shutdown mode.");
                    ErrorManager.getInstance().publishError(tripStartErrorDueToShutdownMode);
                    EngineUtils.handleUserLog("Cannot start mock, as engine is in Shutdown mode " +
                            tripStartErrorDueToShutdownMode.getErrorCode() + "\n", context);

                } else if (getInstance().getEngineMode() == 2) {

                    DEMError tripStartErrorDueToShutdown = new DEMError(
                            "ErrorTripStart",
                            10005,
                            "Engine is in Suspended mode.");
                    ErrorManager.getInstance().publishError(tripStartErrorDueToShutdown);

                    EngineUtils.handleUserLog("Cannot start mock, as engine mode is suspended " +
                            tripStartErrorDueToShutdown.getErrorCode() + "\n", context);
                }

            }

            Logger2.logEntry(true, "DEM", "startMockTrip", "Mock folder path: " +
                    mockFolderPath + " cadence:" + speed + ", Fast mock: " + fastMock);

        } catch (Exception ex) {
            Logger2.logEntry(true, "DEM", "startMockTrip mockFolderPath API",
                    "Exception: " + ex.getLocalizedMessage());
        }

    }

    /**
     * This method stops Trip Recording.
     */
    public void stopTripRecording() {
        try {
            Logger2.logEntry(true, "DEM", "stopTripRecording",
                    "stopTripRecording has been called ");
            engine.stopTripRecording();
        } catch (Exception ex) {
            Logger2.logEntry(true, "DEM", "stopTripRecording",
                    "Exception: " + ex.getLocalizedMessage());
        }


    }

    /**
     * This method allows for trip detection and recording to be suspended for a period of time.
     *
     * @param periodInSecs period for which the engine should be suspended, from 1 to 86400 seconds.
     */
    public void suspendForPeriod(long periodInSecs) {
        try {
            String resultMsg;
            // Shutdown is checked before the period, so in shutdown mode an invalid period is
            // logged as ignored rather than invalid.
            if (engine.getEngineMode() == 3) {

                EngineUtils.handleUserLog
                        ("Engine is in shutdown mode. Error code received: 10004\n",
                                context);
                resultMsg = "Ignored - ENGINE_MODE_SHUTDOWN";
            } else if (periodInSecs >= 1 && periodInSecs <= 86400) {

                engine.snooze(periodInSecs);
                EngineUtils.handleUserLog(
                        "Engine suspended for " + periodInSecs + " seconds. \n", context);

                resultMsg = "Time period for suspension is :" + periodInSecs;
            } else {
                EngineUtils.handleUserLog("Engine not suspended because period is invalid. \n", context);

                resultMsg = "Engine not suspended";
                Logger2.logWithTagAndDetail("DEM", "suspendForPeriod", resultMsg);
                // An invalid period returns early with its own log line, so the shared log call
                // below is skipped.
                return;
            }
            Logger2.logEntry(true, "DEM", "suspendForPeriod", resultMsg);
        } catch (Exception ex) {
            Logger2.logEntry(true, "DEM", "suspendForPeriod", "Exception: " + ex.getLocalizedMessage());
        }
    }

    /**
     * This method unregisters from all event capture.
     */
    public void unRegisterForEventCapture() {
        engine.setPhoneEventMask(0);
        Logger2.logWithTagAndDetail("DEM", "unRegisterForEventCapture", "");
    }

    /**
     * This method allows phone handling events to be disabled.
     */
    public void unregisterForPhoneHandlingEvents() {
        // Logged under the unRegisterForEventCapture name, so log searches for this call need that
        // tag.
        Logger2.logEntry(true, "DEM", "unRegisterForEventCapture", "");
        engine.unregisterForPhoneHandlingEvents();
    }

    /**
     * The listener interface for providing all the eventListener callback with
     * respects to engine.
     */
    public interface EventListener {

        /**
         * This method is called whenever engine detects Acceleration.
         *
         * @param eventInfo The DEMTripEvent object containing details related to acceleration event.
         */
        void onAccelerationDetected(DEMEventInfo eventInfo);

        /**
         * This method is called whenever engine detects Braking.
         *
         * @param eventInfo The DEMTripEvent object containing details related to braking event.
         */
        void onBrakingDetected(DEMEventInfo eventInfo);

        /**
         * This method provides collision information about collision event.
         *
         * @param eventInfo The eventInfo object containing details related to collision event.
         */
        void onCollisionDetected(DEMEventInfo eventInfo);

        /**
         * This method is called by SDK with a <code>DEMError</code> whenever an error occurs.
         */
        void onError(DEMError error);

        /**
         * This method is called whenever a change in GPS accuracy is detected.
         */
        void onGpsAccuracyChangeDetected(int level);

        /**
         * This method provides trip information for interrupted Trips
         *
         * @param demTripInfo The DEMTripInfo that was found in the System marked as interrupted
         */

        void onInterruptedTripFound(DEMTripInfo demTripInfo);

        /**
         * This method provides trip info for which the recording was started but was invalid.
         *
         * @param demTripInfo object containing all the trip details
         */
        void onInvalidTripRecordingStopped(DEMTripInfo demTripInfo);

        /**
         * Gets the meta data from the app
         *
         * @return String Meta data string from the App
         */
        String onRequestMetaData();

        /**
         * This method is called whenever engine detects speeding
         *
         * @param eventInfo The DEMTripEvent object containing details related to speeding event.
         */
        void onSpeedingDetected(DEMEventInfo eventInfo);

        /**
         * This method is called whenever engine detects end of speeding
         *
         * @param eventInfo The DEMTripEvent object containing details related to end of speeding event.
         */
        void onEndOfSpeedingDetected(DEMEventInfo eventInfo);

        /**
         * This method is called whenever engine detects start of speeding
         *
         * @param eventInfo The DEMTripEvent object containing details related to start of speeding event.
         */
        void onStartOfSpeedingDetected(DEMEventInfo eventInfo);

        /**
         * To notify if the trip was saved or not saved.
         */
        void onTripInformationSaved(DEMTripInfo tripInfo, boolean isSaved);

        /**
         * This method is called when a trip recording is resumed.
         *
         * @param tripId ID of the resumed trip
         */
        void onTripRecordingResumed(String tripId);

        /**
         * This method is triggered when trip recording starts and returns the trip ID for the
         * newly started trip.
         */
        String onTripRecordingStarted();

        /**
         * This API is called whenever trip recording starts.
         *
         * @param driverTripData The DEMTripInfo object containing details of the trip.
         */
        void onTripRecordingStarted(DEMTripInfo driverTripData);

        /**
         * This API is called whenever trip recording stops.
         */
        void onTripRecordingStopped();

    }

    /**
     * The listener interface for providing all the PhoneHandlingEventListener callback to tracking
     * phone handling events.
     */
    public interface PhoneHandlingEventListener {

        /**
         * This method is called whenever Engine detects incoming call has been connected.
         *
         * @param eventInfo the event info
         */
        void onIncomingCallConnected(DEMEventInfo eventInfo);

        /**
         * This method is called whenever Engine detects incoming call has been disconnected.
         *
         * @param eventInfo the event info
         */
        void onIncomingCallDisconnected(DEMEventInfo eventInfo);

        /**
         * This method is called whenever Engine detects outgoing call has been disconnected
         *
         * @param eventInfo the event info
         */
        void onOutgoingCallDisconnected(DEMEventInfo eventInfo);

        /**
         * This method is called whenever Engine detects outgoing call has been placed
         *
         * @param eventInfo the event info
         */
        void onOutgoingCallPlaced(DEMEventInfo eventInfo);

        /**
         * This method is called whenever Engine detects phone lock event
         *
         * @param eventInfo the event info
         */
        void onPhoneLockEvent(DEMEventInfo eventInfo);

        /**
         * This method is called on possible phone movement.
         *
         * @param eventInfo An object containing details related to phone movement.
         */
        void onPhoneMovementEvent(DEMEventInfo eventInfo);

        /**
         * This method is called whenever Engine detects phone unlock event.
         *
         * @param deviceDEMEventInfo the device dem event info
         */
        void onPhoneUnLockEvent(DEMEventInfo deviceDEMEventInfo);

        /**
         * This method is called whenever Engine detects phone usage.
         *
         * @param eventInfo the device dem event info
         */
        void onPhoneUsageEvent(DEMEventInfo eventInfo);

    }

    /**
     * The Interface IDrivingEngineNotificationProvider. It provides the notifications for
     * Trip Recording and Trip Detection.
     */
    public interface IDrivingEngineNotificationProvider {

        /**
         * This method provides the trip detection notification.
         *
         * @return the notification created for the trip detection
         */
        Notification onTripDetectionNotificationReceived();

        /**
         * This method provides the notification for trip recording.
         *
         * @return the notification created for the trip recording
         */
        Notification onTripRecordingNotificationReceived();
    }

    /**
     * This class is the accessor to get the credential object.
     */
    public static class ClientDetailsAccessor {

        /**
         * This method retrieves and returns the credential object.
         *
         * @return {@link ClientDetails} object
         */
        public static ClientDetails getClientDetails() {
            Logger2.logWithTagAndDetail("DEM", "getClientDetails", "method invoked");
            // Returns the same shared object as getCredentials(), so changes made by the setters
            // in the manager show up here as well.
            return DEMDrivingEngineManager.getCredentials();
        }
    }

}
