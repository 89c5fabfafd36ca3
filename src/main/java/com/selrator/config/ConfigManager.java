/*
 * Checks an SdkConfiguration against fixed ranges and adopts it only when every check passes.
 * setConfig calls validate, which refills validationErrors with one message per failed rule. On
 * success the configuration replaces the current one and is logged; on failure an SdkError
 * carrying the messages is logged and recorded, then the list is cleared. A default configuration
 * exists from construction and a null one never passes, so getConfig never returns null.
 */
package com.selrator.config;

import com.selrator.receiver.Logger2;
import com.selrator.sdk.SdkConfiguration;
import com.selrator.sdk.model.SdkError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigManager {

    private final Logger2 logger;
    private SdkConfiguration config;
    private List<String> validationErrors;

    public ConfigManager() {
        config = new SdkConfiguration();
        // With no logger, setConfig still validates and stores, but skips all logging and error
        // recording.
        logger = null;
        validationErrors = new ArrayList<>();
    }

    public ConfigManager(Logger2 logger) {
        this.logger = logger;
        config = new SdkConfiguration();
        validationErrors = new ArrayList<>();
        // The logger must not be null here, since it is used directly.
        logger.log(false, "C_MAN", "constructor");
    }

    public SdkConfiguration getConfig() {
        return config;
    }

    public boolean setConfig(SdkConfiguration configuration) {
        // validate clears validationErrors before checking, so only messages for this
        // configuration decide the result.
        boolean isConfigValid = validate(configuration);
        if (isConfigValid) {
            this.config = configuration;
            if (logger != null) {
                logger.logMessages(configuration.toString());
            }
            return true;
        } else {
            if (logger != null) {
                SdkError error;
                Map<String, Object> params = new HashMap<>();
                params.put("ConfigurationInvalidParam", validationErrors);
                error = new SdkError("ErrorTripConfiguration", 200001,
                        false, "Configuration values are unrealistic or contradictory. ", params);
                logger.log(false, "C_MAN", "setConfiguration",
                        "Configuration values are unrealistic or contradictory. " + error.toString());
                logger.recordError(error);
            }
            // Cleared after the error is recorded, so getValidationErrors is empty after a failed
            // setConfig; call validate directly to read the messages.
            validationErrors.clear();
            return false;
        }
    }

    public List<String> getValidationErrors() {
        return validationErrors;
    }

    /**
     * Returns true only when no rule fails. Rules are checked independently, so one call can add
     * several messages: braking threshold 0.5 with airplane mode duration 20 gives two messages
     * and false. A null configuration stops at a single message.
     */
    public boolean validate(SdkConfiguration configuration) {

        validationErrors.clear();
        if (configuration == null) {
            validationErrors.add("Configuration is null");
            return false;
        }
        // Equal values fail: a max permitted speed of 80 with a speed limit of 80 adds a message.
        if (configuration.getMaxPermittedSpeed() <= configuration.getSpeedLimit()) {
            validationErrors.add("Maximum permitted speed should be above speed limit");
        }
        // Exactly 180 fails; the time must be above it.
        if (configuration.getMaxTripRecordingTime() <= 180) {
            validationErrors.add("Maximum trip recording time should be greater than 180 seconds");
        }
        if (configuration.getMaxTripRecordingDistance() <= 0) {
            validationErrors.add("Maximum trip recording distance should be above 0");
        }
        // Bounds here and below are inclusive: 1.0 and 5.0 pass, 5.01 fails.
        if (configuration.getBrakingThreshold() < 1.0f
                || configuration.getBrakingThreshold() > 5.0f) {
            validationErrors.add("Braking threshold should be between 1 and 5");
        }
        if (configuration.getAccelerationThreshold() < 1.0f
                || configuration.getAccelerationThreshold() > 5.0f) {
            validationErrors.add("Acceleration threshold should be between 1 and 5");
        }
        if (configuration.getAirPlaneModeDuration() < 30
                || configuration.getAirPlaneModeDuration() > 600) {
            validationErrors.add("Airplane mode duration should be between 30 seconds and 600 seconds");
        }
        if (configuration.getDistanceForSavingTrip() < 0.5f
                || configuration.getDistanceForSavingTrip() > 10.0f) {
            validationErrors.add("Distance for saving trip data should be between 0.5 and 10.0 miles");
        }

        return validationErrors.size() == 0;
    }
}
