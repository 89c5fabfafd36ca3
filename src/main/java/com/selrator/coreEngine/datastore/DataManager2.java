/*
 * Builds the file and folder paths the engine uses, mostly under one root, basePath, formed from
 * the app's external files directory plus "CoreEngine_" and the application name. Folder getters
 * nest by string concatenation and each ends in a separator, so Debug holds Trips, Logs, Databases
 * and RawData (with Mock), Release holds Staging and Production, and ExchangeData sits beside
 * them; file getters append a name to one of these. init creates the folder tree when given a
 * non-null context. getEnvironmentFolder reads the current configuration on each call, so
 * encrypted trip files and collision context data move between Staging and Production when
 * developer mode changes.
 */
package com.selrator.coreEngine.datastore;

import android.content.Context;

import com.selrator.coreEngine.configuration.ConfigurationValidator;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.Logger2;

import java.io.File;

public class DataManager2 {
    /**
     * Evaluated once when the class is first loaded, from the engine manager's context rather than
     * any context later passed to init; getBaseFolderFor rebuilds it only if it has become empty.
     */
    public static String basePath = DEMDrivingEngineManager.getContext().getExternalFilesDir(null) + File.separator
            + "CoreEngine" + "_" + EngineUtils.getApplicationName(DEMDrivingEngineManager.getContext()) + File.separator;
    public static boolean initialized = false;

    /**
     * This method creates the folders which are required to store app data
     */
    public static void init(Context ctx, String release, boolean developmentMode) {
        // A null context only logs and returns, leaving the folder tree uncreated.
        if (ctx == null) {
            Logger2.logWithTagAndDetail("DataManager", "init", "Context is null ");
            return;
        }
        createBaseFolders();

    }

    /**
     * Uses DataStore's application path instead of basePath; the leading dot gives a hidden file
     * name, e.g. event "42" gives "<appPath>.42_batteryEventInfo.txt".
     */
    public static String getBatteryEventInfoFile(Context context, String eventId) {
        return DataStore.getApplicationPath(context) + "." + eventId + "_batteryEventInfo" + ".txt";
    }
    /**
     * Each identifier gets its own subfolder of RawData, e.g. "t1" gives
     * ".../Debug/RawData/t1/t1_GPS.csv"; createBaseFolders does not make that subfolder.
     */
    public static String getGpsFile(String identifier) {
        return getRawDataPath(identifier) + File.separator + identifier + "_GPS.csv";
    }

    /**
     * No per-trip name: the result is the fixed ".../RawData/Mock/_GyroScope.csv", shared by every
     * caller, like the other mock sensor files below.
     */
    public static String getGyroscopeFile() {
        return getMockFolder() + "_GyroScope" + ".csv";
    }

    public static String getFilteredGpsFile(String identifier) {
        return getRawDataPath(identifier) + File.separator + identifier + "_FilteredGPS.csv";
    }

    /**
     * The Trips and Collision subfolders of ExchangeData are not among the folders
     * createBaseFolders makes.
     */
    public static String getTripSummaryFile(String identifier) {
        return getExchangeDataFolder()  + "Trips" + File.separator + identifier + "_tripsummaryexchange.json";
    }

    public static String getCollisionFile(String tripId, String collisionId) {
        return getExchangeDataFolder() + "Collision" + File.separator + "collision_" + tripId + "_" + collisionId + ".json";
    }

    public static String getTripTrailsFile(TrackedFile file) {
        return basePath + "." + file.getName() + "_trails" + ".csv";
    }

    /**
     * This method returns the trails filename with tripId and rawDataPath
     *
     * @param tripId
     * @param rawDataPath
     */
    public static String getTrailsFile(String tripId, String rawDataPath) {
        // rawDataPath is joined directly to the dot, so it must end with a separator for the
        // hidden file to sit inside that folder; getRawDataPath returns no trailing separator.
        return rawDataPath + "." + tripId + "_trails" + ".csv";
    }

    public static String getHiddenResearchGpsFile() {
        return basePath + "." + "_ResearchGPS" + ".csv";
    }

    public static String getResearchGpsFile(String tripId) {
        return basePath + "." + tripId + "_ResearchGPS" + ".csv";
    }

    /**
     * Follows the developer-mode switch through getEnvironmentFolder, while the unencrypted copy
     * always goes to Debug/Trips.
     */
    public static String getEncryptedFile(String tripId) {
        return getEnvironmentFolder() + tripId + "_encrypted.json";
    }


    public static String getUnencryptedFile(String tripId) {
        return getTripsFolder() + tripId + "_unencrypted.json";
    }

    public static String getUnencryptedTripFile(TrackedFile file) {
        return getTripsFolder() + file.getName() + "_unencrypted.json";
    }


    public static String getDebugFolder() {
        return basePath + "Debug" + File.separator;
    }

    public static String getLogsFolder() {
        return getDebugFolder() + "Logs" + File.separator;
    }

    public static String getReleaseFolder() {
        return basePath + "Release" + File.separator;
    }

    /**
     * Read on every call, not cached, so a configuration change redirects later paths at once;
     * files written before the change stay in the other folder.
     */
    public static String getEnvironmentFolder() {
        boolean isDevelopmentModeEnabled=ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled();
        if(isDevelopmentModeEnabled){
            return getReleaseFolder()+"Staging"+File.separator;
        }
        return getReleaseFolder()+"Production"+File.separator;
    }

    public static String getDatabasesFolder() {
        return getDebugFolder() + "Databases" + File.separator;
    }

    /**
     * Fixed to Production regardless of developer mode, unlike getEnvironmentFolder.
     */
    public static String getProductionInfoFile() {
        return getReleaseFolder() + "Production" + File.separator + "Info.txt";
    }
    public static String getDrivingEngineLogFile(){
        return getReleaseFolder()+"Production"+File.separator+"DrivingEngineLog";
    }


    public static String getTripsFolder() {
        return getDebugFolder() + "Trips" + File.separator;
    }

    public static String getRawDataFolder() {
        return getDebugFolder() + "RawData" + File.separator;
    }

    public static String getRawDataPath(String identifier) {
        return getRawDataFolder() + identifier;
    }

    public static String getMockFolder() {
        return getRawDataFolder() + "Mock" + File.separator;
    }

    /**
     * mkdirs creates any missing parents, so each step stands on its own; mkdirs results are not
     * checked and any exception is only logged, so a failed folder does not reach the caller.
     */
    private static void createBaseFolders() {
        try {
            Logger2.logWithTagAndDetail("DataManager", "createBaseFolders", "initializing folder creation");
            File debugFolder = new File(getDebugFolder());
            if (!debugFolder.exists())
                debugFolder.mkdirs();

            File tripsFolder = new File(getTripsFolder());
            if (!tripsFolder.exists())
                tripsFolder.mkdirs();

            File logFolder = new File(getLogsFolder());
            if (!logFolder.exists())
                logFolder.mkdirs();

            File rawDataFolder = new File(getRawDataFolder());
            if (!rawDataFolder.exists())
                rawDataFolder.mkdirs();

            // MockFiles lies directly under the external files directory, outside basePath, and is
            // distinct from the RawData/Mock folder created next.
            File mockFolder = new File(getMockFilesFolder());
            if (!mockFolder.exists())
                mockFolder.mkdirs();

            new File(getMockFolder()).mkdirs();

            // Staging and Production are made only when this call newly creates Release; if
            // Release already exists, missing subfolders are not recreated here.
            File releaseFolder=new File(getReleaseFolder());
            if(!releaseFolder.exists()){
               if(releaseFolder.mkdirs()){
                   new File(getReleaseFolder() + "Staging" + File.separator).mkdirs();
                   new File(getReleaseFolder() + "Production" + File.separator).mkdirs();

               }
            }

            Logger2.logWithTagAndDetail("DataManager", "createBaseFolders", "Completed folder creation");
        } catch (Exception ex) {
            Logger2.logWithTagAndDetail("DataManager", "createBaseFolders", "Exception: " + ex.getLocalizedMessage());
        }
    }

    public static String getMockFilesFolder() {
        return DEMDrivingEngineManager.getContext().getExternalFilesDir(null) + File.separator
                + "MockFiles" + File.separator;
    }

    public static String getLegacyDrivingLogFile() {
        return basePath + "DrivingengineLog.txt";
    }

    public static String getBarometerFile() {
        return getMockFolder() + "_Barometer.csv";
    }

    public static String getAccelerometerFile() {
        return getMockFolder() + "_Accelerometer.csv";
    }

    public static String getLocationFile() {
        return getMockFolder() + "_Location.txt";
    }

    public static String getMotionFile() {
        return getMockFolder() + "_Motion.txt";
    }
    public static String getGravityFile() {
        return getMockFolder() + "_Gravity.txt";
    }

    public static String getTransitionFile() {
        return getMockFolder() + "_Transition.txt";
    }

    public static String getCoreEngineLogFile() {
        return getLogsFolder() + "CoreEngineLogs" + ".txt";
    }
    public static String getExchangeDataFolder(){
        return basePath + "ExchangeData" + File.separator;
    }

    public static String getCollisionContextFolder(){
        return getEnvironmentFolder() + "CollisionContextualData" + File.separator;
    }

    public static String getCollisionPrefix(String tripId) {
        return getCollisionContextFolder() + "collision_" + tripId + "_";
    }

    public static String getHiddenCollisionPrefix(String tripId) {
        return  getCollisionContextFolder()+ "." + "collision_" + tripId + "_";
    }

    /**
     * Strips only the last extension (the final dot and what follows, so "a.tar.gz" becomes
     * "a.tar"), then splits on underscores; e.g. "collision_t9_3.json" gives "collision", and a
     * name with no underscore is returned whole minus its extension.
     */
    public static String getFileNamePrefix(String fileName) {
        // Remove the file extension if present.
        String fileNameWithoutExtension = fileName.replaceFirst("[.][^.]+$", "");

        // Split by underscore '_' and return the first part.
        String[] parts = fileNameWithoutExtension.split("_");
        return parts[0];
    }
    /**
     * Same split, second field: "collision_t9_3.json" gives "t9". With no underscore, or only a
     * trailing one (split drops trailing empty strings), parts has one element and parts[1] throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getFileNameSuffix(String fileName) {
        // Remove the file extension if present.
        String fileNameWithoutExtension = fileName.replaceFirst("[.][^.]+$", "");

        // Split by underscore '_' and return the second part.
        String[] parts = fileNameWithoutExtension.split("_");
        return parts[1];
    }

    public static String getUserFriendlyLogFile() {
        return getLogsFolder() + "UserFriendlyLogs" + ".txt";
    }

    public static String getDebugFolderFor(Context context){
        return getBaseFolderFor(context) + "Debug" + File.separator;
    }

    /**
     * Falls back to the engine manager's context when none is given, but the application name is
     * always taken from the engine manager's context.
     */
    private static String getBaseFolderFor(Context context) {
        if (basePath.isEmpty()) {
            if(context == null){
                context = DEMDrivingEngineManager.getContext();
            }

            basePath = context.getExternalFilesDir(null) + File.separator
                    + "CoreEngine" + "_" + EngineUtils.getApplicationName(DEMDrivingEngineManager.getContext()) + File.separator;
        }
        return basePath;
    }
}
