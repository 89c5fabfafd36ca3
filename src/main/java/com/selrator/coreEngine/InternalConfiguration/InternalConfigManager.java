package com.selrator.coreEngine.InternalConfiguration;

import android.content.Context;
import android.text.TextUtils;

import com.selrator.json.JsonUtils.AnnotationExclusionStrategy;
import com.selrator.json.JsonUtils.Hidden;
import com.selrator.coreEngine.configuration.ConfigurationValidator;
import com.selrator.coreEngine.configuration.DEMConfiguration;
import com.selrator.coreEngine.datastore.DataStore;
import com.selrator.coreEngine.driving.DrivingPermissions;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.hfd.HFDManager;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.Logger2;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads, stores and applies the internal configuration of the engine.
 */
public class InternalConfigManager {

    /**
     * This is the cached configuration shared by the whole process. It is null until first read,
     * and it is replaced when a new config is applied. There is no synchronisation.
     */
    private static InternalConfigData currentConfig;

    /**
     * Returns the current internal configuration, loading it from the store on first use.
     */
    public static InternalConfigData getInternalConfiguration(final Context context) {
        // The cache is filled only once. A config written to the store later is seen only through
        // applyInternalConfiguration, which also updates this field.
        if (currentConfig == null) {
            // Defaults are set first, so a missing or unparseable stored config, or a null
            // context, still leaves a usable object cached.
            currentConfig = new InternalConfigData();
            if (context != null) {
                String internalConfig = DataStore.getInternalConfiguration(context);
                try {
                    if(!TextUtils.isEmpty(internalConfig)){
                        JSONObject internalConfigObject = new JSONObject(internalConfig);
                        if (internalConfigObject.length() > 0) {
                            // Fields missing from the stored JSON keep Gson's handling, not the
                            // constructor defaults. An empty object "{}" is skipped, so the
                            // defaults stay in place.
                            currentConfig = new Gson().fromJson(internalConfigObject.toString(), InternalConfigData.class);
                            Logger2.logWithTagAndDetail("I_CONFIG_H", "getInternalConfiguration",
                                    "InternalConfiguration object fetched. Contents: " + currentConfig.toString());
                        }
                    }
                } catch (Exception e) {
                    Logger2.logWithTagAndDetail("I_CONFIG_H", "getInternalConfiguration",
                            "Exception : " + e.getMessage());
                }
            } else {
                Logger2.logWithTagAndDetail("I_CONFIG_H", "getInternalConfiguration",
                        "Context null");
            }
        }
        return currentConfig;
    }

    /**
     * Builds up a string of the values of the InternalConfig. Will also strip out the ARTY_BSE_URL if in Production mode.
     * For internal debugging only.
     *
     * @param currentConfig the structure that we want to print out as a String.
     * @return The string reflecting the contents of the structure, empty if it is null.
     */
    public static String toDebugString(InternalConfigData currentConfig) {
        String szInternalConfig = "";
        if (null != currentConfig) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("\n VALUE \n");
            //To Log GPSTrailFreq(GTF)
            stringBuilder.append("GTF : " + currentConfig.getGpsTrailFrequency());
            //To Log NextKVMDownload(NXT)
            stringBuilder.append("\n NXT : " + currentConfig.getNextKvmDownload());
            //To Log enableWebServices(WS)
            stringBuilder.append("\n WS : " + currentConfig.getEnableWebServices());
            //To Log engineEnabled(ENE)
            stringBuilder.append("\n ENE : " + currentConfig.isEngineEnabled());
            //To Log geoLock(GLK)
            stringBuilder.append("\n GLK : " + currentConfig.isGeoLock());
            //To Log enableResearch(RES)
            stringBuilder.append("\n RES : " + currentConfig.isEnableResearch());
            //To Log enableDataExchange(EXC)
            stringBuilder.append("\n EXC : " + currentConfig.isEnableDataExchange());
            //To Log enablecollisiondetection(COL)
            stringBuilder.append("\n COL : " + currentConfig.isEnableCollisionDetection());
            //To Log enablecollisionhfupload(CHFU)
            stringBuilder.append("\n CHFU : " + currentConfig.isEnableCollisionHFUpload());
            //To Log enableTripSummaryUpload(TSU)
            stringBuilder.append("\n TSU : " + currentConfig.isEnableTripSummaryUpload());
            //To Log speedlimit (BSE)
            stringBuilder.append("\n BSE : " + currentConfig.getSpeedLimit());
            //To Log ResearchDataEnabled(ERES)
            stringBuilder.append("\n ERES : " + currentConfig.getResearchDataEnabled());
            //To Log coursefilter (ECF)
            stringBuilder.append("\n ECF : " + currentConfig.isEnableCourseFilter());
            //To Log callDetection (CALL)
            stringBuilder.append("\n CALL : " + currentConfig.isEnableCallDetection());
            //To Log real time gps (RGPS)
            stringBuilder.append("\n RGPS : " + currentConfig.isRealTimeGps());
            //to log enableHFD EHFD
            stringBuilder.append("\n EHFD : " + currentConfig.isEnableHFD() + "\n");
            // The base URL is added only in developer mode, so production logs omit it.
            if (DEMConfiguration.getConfiguration().isDeveloperModeEnabled()) {
                // to log arity base url
                stringBuilder.append("\n ARTY_BSE_URL : " + currentConfig.getArityBaseUrl() + "\n");
            }
            szInternalConfig = stringBuilder.toString();
        }
        return szInternalConfig;
    }

    /**
     * Check if locale is within us, then enable DEM else disable DEM.
     *
     * @param context       - context
     * @param currentConfig - current configuration, nothing is done if this is null
     */
    private static void applyActiveState(final Context context, final InternalConfigData currentConfig) {
        if (currentConfig != null && context != null) {
            boolean state = false;
            // The engine is active only when it is enabled and either the geo lock is off or the
            // device locale is the USA.
            if (currentConfig.isEngineEnabled() && (!currentConfig.isGeoLock() || EngineUtils.isLocaleUsa(context))) {
                state = true;
            }
            // The active state is stored before scheduling, so it is persisted even if the later
            // steps return early.
            DataStore.setActiveState(context, state);
            // Time left until the next download, in milliseconds
            long millisLeft = currentConfig.getNextKvmDownload() * 60 * 1000 - EngineUtils.timeSinceLastUpload(context);

            // Download the KVM after the lapse period available.
            scheduleNextKvmDownload(context, state, millisLeft);

            // The download is already scheduled at this point, so a missing engine context only
            // skips the shutdown step.
            if (null == DEMDrivingEngineManager.getContext()) {
                Logger2.logEntry(true, "I_CONFIG_H", "checkAndSetActiveState", "context is null!!!!");
                return;
            }
            // Engine mode 3 is left running
            if (!state && DEMDrivingEngineManager.getInstance().getEngineMode() != 3) {
                // We are not allowing run - stop the engine
                Logger2.logEntry(true, "I_CONFIG_H", "checkAndSetActiveState", "locale : "
                        + "displayInternalConfig : "
                        + DataStore.getDeviceLocale(context)
                        + ", "
                        + toDebugString(currentConfig));
                // Shutdown happens only when the engine is inactive and the engine mode is not 3.
                DEMDrivingEngineManager.getInstance().shutdownEngine();
            }
        }
    }

    /**
     * Apply Internal configuration.
     *
     * @param context             - context
     * @param currentConfiguration- newly fetched configuration
     */
    public static void applyInternalConfiguration(final Context context,
                                                  final InternalConfigData currentConfiguration, final boolean state) {



        // A null configuration or a null context is silently ignored. Nothing is logged.
        if (currentConfiguration != null && context != null) {


            try {

            final String szInternalConfiguration = currentConfiguration.toString();

            int engineMode = DEMDrivingEngineManager.getInstance().getEngineMode();

            // In engine mode 1 nothing is applied now. The config is stored as the latest pending
            // one, and updateInternalConfiguration applies it later.
            if (engineMode == 1) {
                // In engine mode 1 the config is only saved to be applied later
                DataStore.setLatestInternalConfiguration(context, szInternalConfiguration);
                Logger2.logEntry(true, "I_CONFIG_H", "setInternalConfiguration",
                        "New Configs Saved");
                String message = "setInternalConfiguration : New Configs Saved\n";
                EngineUtils.handleUserLog(message, context);

                return;
            }
            // The cache is updated before persisting and applying, because applyHfdState reads
            // back through getInternalConfiguration.
            currentConfig = currentConfiguration;
            DataStore.setInternalConfiguration(context,
                    szInternalConfiguration);
            // applyActiveState must run after currentConfig is set, since it acts on that value.
            InternalConfigManager.applyActiveState(context, currentConfig);
            InternalConfigManager.applyHfdState(context, state);
            Logger2.logEntry(true, "I_CONFIG_H", "setInternalConfiguration",
                    "New Configs applied");
                String message = "setInternalConfiguration : New Configs applied\n";
            EngineUtils.handleUserLog(message, context);
                // The full dump is written only in developer mode, leaving out fields marked
                // Hidden.
                if (ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled()) {
            Logger2.logWithTagAndDetail("I_CONFIG_H", "setInternalConfiguration",
                    "Internal configuration is set as: " + new GsonBuilder()
                            .disableHtmlEscaping()
                            .setExclusionStrategies(new AnnotationExclusionStrategy(null,
                                    Hidden.class)).create().toJson(currentConfig));
        }

            } catch (Exception e) {
                Logger2.logEntry(true, "I_CONFIG_H", "setInternalConfiguration",
                        "Exception :" + e.getLocalizedMessage());

        }
        }
    }

    /**
     * Parses a configuration JSON holding a "value" object and applies it.
     *
     * @param context        - context
     * @param internalConfig - configuration JSON
     */
    public static void setInternalConfigurationFromJson(Context context,
                                                        String internalConfig, final boolean state) {
        if (TextUtils.isEmpty(internalConfig)) {
            Logger2.logWithTagAndDetail("I_CONFIG_H", "setInternalConfiguration",
                    "Cannot set internal configuration as it is Empty or NULL");
            return;
        }
        try {

            if (context != null) {
                if (!TextUtils.isEmpty(internalConfig)) {
                    JSONObject configJson;
                    InternalConfigData newConfig;
                    try {
                        configJson = new JSONObject(internalConfig);
                        // The payload must wrap the settings in a "value" object. Without it,
                        // nothing changes.
                        if(!configJson.has("value")){
                            Logger2.logWithTagAndDetail("I_CONFIG_H", "setInternalConfiguration",
                                    "Cannot set internal configuration as it is Empty or NULL");
                            return;
                        }
                        // Every key that is absent keeps the constructor default, not the
                        // previously applied value. A partial payload therefore resets the omitted
                        // settings.
                        newConfig = new InternalConfigData();
                        JSONObject configValue = configJson.getJSONObject("value");
                        // check if the json has speed limit field. If not keep the default value
                        if (configValue.has("speedLimit")) {
                            newConfig.setSpeedLimit(configValue.getInt("speedLimit"));
                        }
                        // check if the json has enableCallDetection field. If not keep the default value
                        if (configValue.has("enableCallDetection")) {
                            boolean enableCallDetection = configValue.getBoolean("enableCallDetection");
                            // notify the call detection when it is enabled and the config did not have it yet
                            if (enableCallDetection && !newConfig.isEnableCallDetection()) {
                                DrivingPermissions.checkCallDetectionPermission(context);
                            }
                            newConfig.setEnableCallDetection(enableCallDetection);
                        }
                        // check if the json has gpsTrailFrequency field. If not keep the default value
                        if (configValue.has("gpsTrailFrequency")) {
                            newConfig.setGpsTrailFrequency(configValue.getInt("gpsTrailFrequency"));
                        }
                        // check if the json has nextKVMDownload field. If not keep the default value
                        if (configValue.has("nextKVMDownload")) {
                            newConfig.setNextKvmDownload(configValue.getInt("nextKVMDownload"));
                        }
                        // check if the json has enableWebServices field. If not keep the default value
                        if (configValue.has("enableWebServices")) {
                            newConfig.setEnableWebServices(configValue.getBoolean("enableWebServices"));
                        }
                        // check if the json has engineEnabled field. If not keep the default value
                        if (configValue.has("engineEnabled")) {
                            newConfig.setEngineEnabled(configValue.getBoolean("engineEnabled"));
                        }
                        // check if the json has geoLock field. If not keep the default value
                        if (configValue.has("geoLock")) {
                            newConfig.setGeoLock(configValue.getBoolean("geoLock"));
                        }
                        // check if the json has enableResearch field. If not keep the default value
                        if (configValue.has("enableResearch")) {
                            newConfig.setEnableResearch(configValue.getBoolean("enableResearch"));
                        }
                        // check if the json has enableDataExchange field. If not keep the default value
                        if (configValue.has("enableDataExchange")) {
                            newConfig.setEnableDataExchange(configValue.getBoolean("enableDataExchange"));
                        }
                        // check if the json has arityBaseUrl field. If not keep the default value
                        if (configValue.has("arityBaseUrl")) {
                            // Normalisation: one trailing separator is dropped, then the last five
                            // characters are cut if the URL ends with "/data". For example,
                            // ".../v3/data/" becomes ".../v3/data" and then ".../v3". An empty
                            // string keeps the default.
                            String arityBaseUrl = configValue.getString("arityBaseUrl");
                            if (arityBaseUrl.length() > 0) {
                                if (arityBaseUrl.substring(arityBaseUrl.length() - 1).contains(File.separator)) {
                                    arityBaseUrl = arityBaseUrl.substring(0, arityBaseUrl.length() - 1);
                                }
                                if (arityBaseUrl.endsWith("/data")) {
                                    arityBaseUrl = arityBaseUrl.substring(0, arityBaseUrl.length() - 5);
                                }
                                newConfig.setArityBaseUrl(arityBaseUrl);
                            }
                        }
                        // check if the json has enableCollisionDetection field. If not keep the default value
                        if (configValue.has("enableCollisionDetection")) {
                            newConfig.setEnableCollisionDetection(configValue.getBoolean("enableCollisionDetection"));
                        }
                        // check if the json has jobConfigs field. If not keep the default value
                        if (configValue.has("jobConfigs")) {
                            // An empty array here keeps the default job list.
                            newConfig.setJobConfigs(configValue.getJSONArray("jobConfigs"));
                        }
                        // check if the json has enableTripSummaryUpload field. If not keep the default value
                        if (configValue.has("enableTripSummaryUpload")) {
                            newConfig.setEnableTripSummaryUpload(configValue.getBoolean("enableTripSummaryUpload"));
                        }
                        // check if the json has enableCollisionHFUpload field. If not keep the default value
                        if (configValue.has("enableCollisionHFUpload")) {
                            newConfig.setEnableCollisionHFUpload(configValue.getBoolean("enableCollisionHFUpload"));
                        }
                        // check if the json has researchDataEnabled field. If not keep the default value
                        if (configValue.has("researchDataEnabled")) {
                            newConfig.setResearchDataEnabled(configValue.getBoolean("researchDataEnabled"));
                        }
                        // check if the json has enableCourseFilter field. If not keep the default value
                        if (configValue.has("enableCourseFilter")) {
                            newConfig.setEnableCourseFilter(configValue.getBoolean("enableCourseFilter"));
                        }
                        if (configValue.has("enableHFD")) {
                            newConfig.setEnableHFD(configValue.getBoolean("enableHFD"));
                        }
                        // check if the json has realTimeGps field. If not keep the default value
                        if (configValue.has("realTimeGps")) {
                            newConfig.setRealTimeGps(configValue.getBoolean("realTimeGps"));
                        }
                        // A type mismatch in any key above throws JSONException before this call,
                        // so nothing is applied and the last update time is not recorded.
                        applyInternalConfiguration(context, newConfig, state);
                        // The last update time is recorded only when the caller reports success.
                        // In engine mode 1 it is recorded even though the config was only saved,
                        // not applied.
                        if (state) {
                            Logger2.logWithTagAndDetail("I_CONFIG_H", "setInternalConfiguration",
                                    "Last Successful Update Time" + System.currentTimeMillis());
                            DataStore.setLastUpdatedTime(context, System.currentTimeMillis());
                        }
                    } catch (JSONException e) {
                        Logger2.logEntry(true, "I_CONFIG_H", "setInternalConfiguration",
                                "Exception : " + e.getMessage());
                    }
                }
            } else {
                Logger2.logWithTagAndDetail("I_CONFIG_H", "setInternalConfiguration",
                        "Context null, fetching default config.");
            }
        } catch (Exception e) {
            Logger2.logEntry(true, "I_CONFIG_H", "setInternalConfiguration",
                    "Cannot set internal configuration. Exception :" + e.getLocalizedMessage());
        }

    }

    /**
     * Handle hfd start and stop logic
     *
     * @param context application context
     * @param state   indicates if the internal meta config is successfully updated
     */
    private static void applyHfdState(Context context, boolean state) {
        // This must run after currentConfig has been replaced, or it would read the old HFD flag.
        InternalConfigData internalConfig = getInternalConfiguration(context);
        HFDManager hfdManager = HFDManager.getInstance(context);
        if (context == null || hfdManager == null) {
            return;
        }
        if (internalConfig.isEnableHFD()) {
            hfdManager.start();
        } else {
            hfdManager.stop();
            // Pending HFD uploads are flushed only on a successful update. The deferred path
            // passes false.
            if (state) {
                hfdManager.flushUploads();
            }
        }
    }

    /**
     * Schedule next kvm download, if dem is inactive.
     *
     * @param context context of application
     * @param state   indicates if the dem is in active state
     */
    private static void scheduleNextKvmDownload(final Context context, final boolean state, final long timeToUpdate) {
        Logger2.logWithTagAndDetail("I_CONFIG_H",
                "configureNextKVMDownload", "Set Alarm Manager for next KVM download!!!");
        final InternalConfigurationDownloadHelper demPeriodicConfigFetcher =
                new InternalConfigurationDownloadHelper();
        // While inactive, the next fetch is scheduled after timeToUpdate milliseconds. While
        // active, any pending fetch is cancelled. The value may be negative when the interval has
        // already passed.
        if (!state) {
            demPeriodicConfigFetcher.scheduleDownload(context, timeToUpdate);
        } else {
            demPeriodicConfigFetcher.cancelDownload(context);
        }
    }

    /**
     * If there is a config waiting to be applied, use it
     *
     * @param context application context
     */
    public static void updateInternalConfiguration(Context context) {
        if (context != null) {
            String szLatestConfig = DataStore.getLatestInternalConfiguration(context);
            if (!TextUtils.isEmpty(szLatestConfig)) {
                Logger2.logWithTagAndDetail("I_CONFIG_H", "updateInternalConfiguration",

                        "Updating the new configuration received during trip!!!");
                // The pending config was saved by toString, so Gson parses it back directly.
                InternalConfigData currentConfig = new Gson().fromJson(szLatestConfig, InternalConfigData.class);
                // Passing false means HFD uploads are not flushed and no update time is recorded
                // for this deferred apply.
                applyInternalConfiguration(context, currentConfig, false);
                // The pending config is cleared afterwards so it is not applied twice. If the
                // apply saved it again, this line still empties it.
                DataStore.setLatestInternalConfiguration(context, ""
                );
            }
            // The active state is re-evaluated even when nothing was pending.
            InternalConfigManager.applyActiveState(context, getInternalConfiguration(context));
        }
    }

    /**
     * Gives hfd config
     *
     * @return 1 in case hfd enablement flag set true else 0
     */
    public static int getHfdState(Context context) {
        // Returns 1 when HFD is enabled and 0 otherwise. This reads the cached config and loads it
        // on first use.
        return getInternalConfiguration(context).isEnableHFD() ? 1 : 0;
    }

}
