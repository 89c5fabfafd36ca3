/*
 * Checks a DEMConfiguration against fixed ranges and cross-field rules, collecting one readable
 * message per broken rule, and reports failure by logging and by publishing a DEMError to
 * ErrorManager. validate is the entry point: it can skip every check through a CoreConstants flag,
 * logs a timestamped dump built by describeConfiguration, runs its own rules, and only when all of
 * those pass asks ModelConverter's sensor config for more errors. getCurrentConfiguration prefers
 * the static DEMConfiguration.sConfiguration and falls back to
 * DEMConfiguration.getConfiguration(). The single instance is created lazily on the first
 * getInstance call.
 */
package com.selrator.coreEngine.configuration;

import com.selrator.coreEngine.beans.DEMError;
import com.selrator.coreEngine.constants.CoreConstants;
import com.selrator.coreEngine.convert.ModelConverter;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.ErrorManager;
import com.selrator.coreEngine.http.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConfigurationValidator
{
    /**
     * Log tag passed to every Logger2 call in validate.
     */
    final private static String TAG              = "CONFIG_H";
    /**
     * Only index 0 is read; it is passed as the method label in all three log calls made by
     * validate.
     */
    final private static String METHOD_NAME[]    = {"checkAndThrowConfigValidationErrors"};
    /**
     * Holds the object returned by getInstance; null until the first call.
     */
    private static        ConfigurationValidator instance;

    private ConfigurationValidator()
    {
    }

    /**
     * The conditional assigns a new object on the first call and returns it; every later call
     * returns that same object.
     */
    public static ConfigurationValidator getInstance()
    {
        return instance == null ? (instance = new ConfigurationValidator()) : instance;
    }

    /**
     * Reads the static field directly and calls DEMConfiguration.getConfiguration() only when that
     * field is null, returning whatever that call yields.
     */
    public static DEMConfiguration getCurrentConfiguration()
    {
        DEMConfiguration config = DEMConfiguration.sConfiguration;
        return config == null ? DEMConfiguration.getConfiguration() : config;
    }

    /**
     * Builds one line per setting, each prefixed by the current time in an ISO-style pattern with
     * milliseconds and zone offset. A null argument is replaced by the current configuration; if
     * that is also null, the first getter call throws NullPointerException.
     */
    public static String describeConfiguration(DEMConfiguration configuration)
    {
        if(configuration == null)
        {
            configuration = getCurrentConfiguration();
        }
        // formatTime is called separately for each line, so timestamps within one dump can differ
        // by a few milliseconds. The result ends with a newline after the last setting.
        return (new StringBuilder()
                .append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append(":"+" Maximum Permitted Speed : ")
                    .append(configuration.getMaximumPermittedSpeed()).append("\n")
                .append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append(":"+" Auto Stop Speed : ")
                    .append(configuration.getAutoStopSpeed()).append("\n")
                .append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append(":"+" Speed Limit : ")
                    .append(configuration.getSpeedLimit()).append("\n")
                .append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append(":"+" Min Speed To Begin Trip : ")
                    .append(configuration.getMinSpeedToBeginTrip()).append("\n")
                .append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append(":"+" Auto Stop Duration : ")
                    .append(configuration.getAutoStopDuration()).append("\n")
                .append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append(":"+" Max Trip Recording Time : ")
                    .append(configuration.getMaxTripRecordingTime()).append("\n")
                .append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append(":"+" Min Battery Level Charging : ")
                    .append(configuration.getMinBatteryLevelWhileCharging()).append("\n")
                .append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append(":"+" Min Battery Level Unplugged : ")
                    .append(configuration.getMinBatteryLevelWhileUnPlugged()).append("\n")
                .append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append(":"+" Distance For Saving Trip : ")
                    .append(configuration.getDistanceForSavingTrip()).append("\n")
                .append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append(":"+" MaxTrip Record Distance : ")
                    .append(configuration.getMaxTripRecordingDistance()).append("\n")
                .append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append(":"+" Braking Threshold : ")
                    .append(configuration.getBrakingThreshold()).append("\n")
                .append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append(":"+" Acceleration Threshold : ")
                    .append(configuration.getAccelerationThreshold()).append("\n")
                .append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append(":"+" Raw Data Enabled : ")
                    .append(configuration.isRawDataEnabled()).append("\n")
                .append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append(":"+" Logging Enabled : ")
                    .append(configuration.IsLoggingEnabled()).append("\n")
                .append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append(":"+" Capture Fine Location : ")
                    .append(configuration.isCaptureFineLocation()).append("\n")
                .append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append(":"+" Enable Developer Mode : ")
                    .append(configuration.isDeveloperModeEnabled()).append("\n")
                .append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append(":"+" Min Trip Record Distance : ")
                    .append(configuration.getMinimumTripDistance()).append("\n")
                .append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append(":"+" Min Trip Record Time : ")
                    .append(configuration.getMinimumTripDuration()).append("\n")
                .append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append(":"+" Air Plane Mode Duration : ")
                    .append(configuration.getAirplaneModeDuration()).append("\n")
                .append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append(":"+" Braking Event Suppression : ")
                    .append(configuration.isBrakingEventSuppressionEnabled()).append("\n")
                .append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append(":"+" Acceleration Event Suppression : ")
                    .append(configuration.isAccelerationEventSuppressionEnabled()).append("\n")
                .append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append(":"+" GPS Warning Threshold Value    :  ")
                    .append(configuration.getGpsWarningThresholdValue()).append("\n")
                .append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append(":"+" Phone Usage Time Window    :  ")
                    .append(configuration.getPhoneUsageTimeWindow()).append("\n")
                .append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append(":"+" Phone Movement Time Window    :  ")
                    .append(configuration.getPhoneMovementTimeWindow()).append("\n")
                .append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append(":"+" minimum speed Window    :  ")
                    .append(configuration.getMinSpeedWindow()).append("\n")
                .append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append(":"+" Angle Change Threshold Customer Angle   :  ")
                    .append(configuration.getAngleChangeThreshold()).append("\n")

        ).toString();
    }

    /**
     * Builds the sensor config from the configuration and returns its own error list; validate
     * calls it only when none of the built-in rules failed.
     */
    private List<String> getExtraValidationErrors(DEMConfiguration demConfiguration) {
        return ModelConverter.buildSensorConfig(demConfiguration).getValidationErrors();
    }

    /**
     * Returns true when the configuration is accepted, false when it is null or any rule fails. On
     * failure with a non-null configuration it also logs a summary and publishes a DEMError.
     */
    public boolean validate(DEMConfiguration demConfiguration)
    {
        // When this flag is set, every configuration is accepted without checks
        if(CoreConstants.skipConfigValidation)
	        return  true;

        // A null configuration is logged and rejected without publishing any DEMError.
        if (demConfiguration != null)
        {
            // The full dump is logged before any rule runs, so every non-skipped, non-null
            // validation leaves a snapshot of the input, whether it passes or not.
            Logger2.logWithTagAndDetail(TAG,METHOD_NAME[0],"Validating configuration: "+ ConfigurationValidator.describeConfiguration(demConfiguration));

	        // Category text, code and message used for the DEMError built on failure.
	        final String ERROR_TRIP_CONFIG =  "Configuration values are un realistic or contradictory.";
	        final int    ERROR_CODE        =  30001;
            // Collects the human-readable message of each failed rule, not field names; its size
            // decides the outcome.
            List<String> fieldNames        =  new ArrayList<>();

            // Used as the lower bound for autoStopDuration: 299 fails and 300 passes.
            final int    maxAutoStopDuration = 300;
            // Inclusive lower bound: 5.0 passes, 4.9 fails.
            if(demConfiguration.minSpeedToBeginTrip < 5.0f)
            {
                fieldNames.add("Minimum Speed to begin trip should be greater than or equal to 5 miles per hour");
            }
            // autoStopSpeed must lie in (0, minSpeedToBeginTrip]; with a minimum begin speed of 5,
            // an auto stop speed of 5 passes, 5.1 and 0 fail.
            if(demConfiguration.autoStopSpeed <= 0 || demConfiguration.autoStopSpeed > demConfiguration.minSpeedToBeginTrip)
            {
                fieldNames.add("Auto stop speed should be above zero and less than or equal to minimum speed to begin trip");
            }
            // Together with the next rule this requires minSpeedToBeginTrip < speedLimit <
            // maximumPermittedSpeed strictly; 5, 40 and 80 pass, while a speed limit equal to 80
            // fails here.
            if(demConfiguration.maximumPermittedSpeed <= demConfiguration.speedLimit)
            {
                fieldNames.add("Maximum permitted speed should be above speed limit");
            }
            if(demConfiguration.speedLimit <= demConfiguration.minSpeedToBeginTrip)
            {
                fieldNames.add("Speed limit should be above minimum speed to begin trip");
            }
            if(demConfiguration.autoStopDuration < maxAutoStopDuration)
            {
                fieldNames.add("Auto stop duration should be greater than or equal to "+maxAutoStopDuration+ " seconds");
            }
            // The else-if means a non-positive time adds only one message, and the comparison with
            // minimumTripDuration runs only for a positive time.
            if(demConfiguration.maxTripRecordingTime <= 0)
            {
                fieldNames.add("Maximum trip recording time should be greater than zero");
            }
            else if(demConfiguration.maxTripRecordingTime <= demConfiguration.minimumTripDuration)
            {
                fieldNames.add("Maximum trip recording time should be greater than minimum trip recording time");
            }
            // Accepted range is (0, 100]: 0 fails, 100 passes. The unplugged check below uses the
            // same range.
            if(demConfiguration.minBatteryLevelWhileCharging <= 0 ||
                    demConfiguration.minBatteryLevelWhileCharging > 100)
            {
                fieldNames.add("Minimum battery level while charging should be between 0 and 100");
            }
            if(demConfiguration.minBatteryLevelWhileUnPlugged <= 0 ||
                    demConfiguration.minBatteryLevelWhileUnPlugged > 100)
            {
                fieldNames.add("Minimum battery level while unplugged should be between 0 and 100");
            }
            // Inclusive range: 2 and 10 pass, 1.9 and 10.1 fail.
            if(demConfiguration.distanceForSavingTrip < 2 ||
                    demConfiguration.distanceForSavingTrip > 10)
            {
                fieldNames.add("Distance for saving trip data should be between 2 to 10 miles");
            }
            // Only the sign is checked here; the ordering against the minimum distance is the next
            // rule.
            if(demConfiguration.maxTripRecordingDistance <= 0)
            {
                fieldNames.add("Maximum trip recording distance should be above 0");
            }
            // With the positive check further down, the distances must satisfy 0 <
            // minimumTripDistance < maxTripRecordingDistance.
            if (demConfiguration.minimumTripDistance >= demConfiguration.maxTripRecordingDistance)
            {
                fieldNames.add("Minimum trip recording distance should be smaller than the maximum trip recording distance");
            }
            // Inclusive range 1.0 to 5.0; the acceleration threshold below uses the same bounds.
            if(demConfiguration.brakingThreshold < 1.0f ||
                    demConfiguration.brakingThreshold > 5.0f)
            {
                fieldNames.add("Braking threshold should be between 1 and 5");
            }
            if(demConfiguration.accelerationThreshold < 1.0f ||
                    demConfiguration.accelerationThreshold > 5.0f)
            {
                fieldNames.add("Acceleration threshold should be between 1 and 5");
            }
            // Logging or raw data may be on only in developer mode: developer mode off with
            // logging on fails, while developer mode on passes whatever the other two flags are.
            if(!demConfiguration.enableDeveloperMode
                    && (demConfiguration.loggingEnabled || demConfiguration.rawDataEnabled))
            {
                fieldNames.add("Raw data and Logging data should be off");
            }
            if (demConfiguration.minimumTripDistance <= 0)
            {
                fieldNames.add("Minimum trip recording distance should be above 0 miles ");
            }
            // Inclusive range 30 to 600: 30 and 600 pass, 29 and 601 fail.
            if (!((demConfiguration.airplaneModeDuration >= 30 &&
                    demConfiguration.airplaneModeDuration <= 600)))
            {
                fieldNames.add("Airplane mode duration should be above 1 minutes(60 secs) and less than 10 minutes (600 secs)");
            }
            // minimumTripDuration must lie in (0, maxTripRecordingTime]; the message divides
            // maxTripRecordingTime by 60 for the minutes it shows.
            if (demConfiguration.minimumTripDuration <= 0 || demConfiguration.minimumTripDuration > demConfiguration.maxTripRecordingTime)
            {
                fieldNames.add("Minimum trip duration should be  greater than  0 & less than" +
                        demConfiguration.maxTripRecordingTime / 60 + " minutes");
            }
            // Inclusive range 10 to 60.
            if(demConfiguration.gpsWarningThresholdValue < 10 ||
                    demConfiguration.gpsWarningThresholdValue > 60)
            {
                fieldNames.add("GPS Warning Threshold Value should be between 10 to 60 seconds");
            }
            // Inclusive range 1 to 600; the phone movement window below uses the same bounds.
            if(demConfiguration.phoneUsageTimeWindow < 1 ||
                    demConfiguration.phoneUsageTimeWindow > 600)
            {
                fieldNames.add("Phone Usage Window should be between 1 to 600 seconds");
            }
            if(demConfiguration.phoneMovementTimeWindow < 1 ||
                    demConfiguration.phoneMovementTimeWindow > 600)
            {
                fieldNames.add("Phone Movement Window should be between 1 to 600 seconds");
            }
            // Inclusive range 30 to 600.
            if(demConfiguration.minSpeedWindow < 30 ||
                    demConfiguration.minSpeedWindow > 600)
            {
                fieldNames.add("Drive detection duration should be between 30 to 600 seconds");
            }
            // Inclusive range from 0.1 to 2π (about 6.283); 6.3 fails.
            if(demConfiguration.angleChangeThresholdCustomer < 0.1 ||
                    demConfiguration.angleChangeThresholdCustomer > (2*Math.PI))
            {
                fieldNames.add("Angle change threshold for Customer phone movement should be between 0.1 radians to 2π radians");
            }

            // Reads the value through getDistanceForSavingTrip with the same inclusive 2.0 to 10.0
            // range and message as the direct field check above, so when the getter returns that
            // field an out-of-range value adds this message a second time.
            if (demConfiguration.getDistanceForSavingTrip() < 2.0f ||
                    demConfiguration.getDistanceForSavingTrip() > 10.0f) {
                fieldNames.add("Distance for saving trip data should be between 2 to 10 miles");
            }
            // Extra sensor-config errors are gathered only when every built-in rule passed, so a
            // configuration with both kinds of problems first reports only the built-in ones.
            if (fieldNames.size() == 0) {
                List<String> extraErrors = getExtraValidationErrors(demConfiguration);
                fieldNames.addAll(extraErrors);
            }

            // Any collected message, built-in or extra, rejects the configuration.
            if (fieldNames.size() > 0)
            {
                DEMError demError = new DEMError("ErrorTripConfiguration",ERROR_CODE,ERROR_TRIP_CONFIG);
                // The whole message list is stored under one key, so a single DEMError carries
                // every failed rule.
                demError.addAdditionalInfo("ConfigurationInvalidItem", fieldNames);

                String errorMsg;

                // A detailed summary is built only when category, code and additional info are all
                // present; otherwise a fixed fallback text is logged.
                if(demError.getCategory() != null && demError.getErrorCode() != 0 &&
                        !demError.getAdditionalInfo().isEmpty())
                {
                    StringBuilder extraInfoString = new StringBuilder();
                    // Each entry is appended as "key : value " with the value rendered by its
                    // toString, so a List value prints as a bracketed, comma-separated sequence of
                    // messages.
                    for(Map.Entry<String, Object> entry : demError.getAdditionalInfo().entrySet())
                    {
                        extraInfoString.append(entry.getKey()).append(" : ");
                        extraInfoString.append(entry.getValue()).append(" ");
                    }
                    errorMsg = "Error category is :"+demError.getCategory()+"Error Code is :"
                            +demError.getErrorCode()+"Additional Info :"+extraInfoString.toString();
                }
                else
                {
                    errorMsg = "One of Error Category,Code or Additional Info is empty  ";
                }
                // The summary is logged before the error is published, so the log entry precedes
                // whatever handling the publish triggers.
                Logger2.logEntry(true, TAG, METHOD_NAME[0], errorMsg);
                // Hands the DEMError to the ErrorManager singleton and then rejects the
                // configuration.
                ErrorManager.getInstance().publishError(demError);
                return false;
            }
        }
        else
        {
            Logger2.logEntry(true, TAG, METHOD_NAME[0], "configuration null");
            return false;
        }
       // Reached only for a non-null configuration that produced no messages from either set of
       // checks.
       return true;
    }
}
