package com.selrator.appex.core.api.driving

/**
 * DrivingError provides details about the error reported when the DrivingEngine API or
 * TripDataCollector encounters an error such as an unrecoverable error that affects
 * the driving engine or trip collection services.
 */
class DrivingError constructor(
    /**A high level category of the type of error that has occurred**/
    val category: ErrorCategory,
    /** The specific error code **/
    val type: ErrorType,
    /**Extended information regarding the error **/
    val detail: Map<String, Any>
) {
    /**
     * String representation of the DrivingError.
     *
     * @return The string representation of this DrivingError.
     */
    override fun toString(): String {
        // The output is hand-built rather than JSON, so values are inserted without quotes or
        // escaping and a detail entry containing commas or braces cannot be told apart from the
        // surrounding fields. The detail map is printed with its own toString, so its entry order
        // follows whatever Map implementation was passed in. Because this string may reach logs,
        // anything placed in detail is exposed there as well. Renaming an enum constant changes
        // this text, which matters to anything that parses or matches on it.
        return "{" +
                "category: $category" +
                ", type: $type" +
                ", detail: $detail" +
                "}"
    }

    /**
     * High-level categorization for the different types of errors that can occur when
     * trying to start the DrivingEngine API services or initializing the
     * TripDataCollector or persisting changes.
     */
    enum class ErrorCategory {
        /**
         * The app is unable to obtain an advertising Id for its purposes.
         */
        AD_ID,

        /**
         * The sensor data can not be processed due to miscalibration and as such
         * TripDataCollector can not be infered.
         */
        ACCELEROMETER_MISCALIBRATED,

        /**
         * A miscellaneous file operation error occurred (e.g. read/write file io error).
         */
        FILE_OPERATION,

        /**
         * At least one of the required Google Play Services package is missing in the device.
         */
        GOOGLE_PLAY_SERVICES_FAILURE,

        /**
         * There is a delay in acquiring an acceptable GPS signal.
         */
        GPS_DELAY,

        /**
         * This sensor data provider is not a recognized type and can not be verified.
         */
        IN_SENSOR_DATA_PROVIDER,

        /**
         * Invalid Customer Credentials were provided while initializing DrivingEngine.
         * Please use the valid customer credentials for successful initialization.
         */
        INVALID_CUSTOMER_CREDENTIALS,

        /**
         * At least one of the required sensors is missing or cannot be accessed
         * (e.g. GPS, accelerometer, etc.)
         */
        MISSING_SENSOR,

        /**
         * There is a problem accessing the network.
         */
        NETWORK_OPERATION,

        /**
         * An issue with the current notification channel used as the foreground notifier, i.e.
         * it might have been disabled by the user.
         */
        NOTIFICATION_DISABLED,

        /**
         * Indicates that an issue occurred with acquiring the requisite permission from the user.
         */
        OBTAINING_PERMISSION,

        /**
         * The phone does not have enough free memory to start the DrivingEngine services
         * or TripDataCollector.
         */
        OUT_OF_EXT_MEMORY,

        /**
         * The service information specified when initializing and attempting to start the
         * DrivingEngine and TripDataCollector is invalid.
         */
        SERVICE_INFO,

        /**
         * Invalid Trip configuration settings.
         */
        TRIP_CONFIGURATION,

        /**
         * An error occurred with the mocking of a trip.
         */
        TRIP_MOCK,

        /**
         * There is an issue with starting a trip.
         */
        TRIP_START,

        /**
         * An unknown error occurred.
         */
        UNKNOWN
    }

    /**
     * The specific errors that can occur when trying to start the DrivingEngine APIs or
     * TripDataCollector or persisting changes.
     */
    enum class ErrorType {
        /**
         * Obtaining the AdId failed.
         */
        AD_ID_UPDATE_FAILED,

        /**
         * The app was unable to process miscalibrated accelerometer data.
         */
        ACCELEROMETER_MISCALIBRATED,

        /**
         * The device battery is low.
         */
        BATTERY_LOW,

        /**
         * The current configuration cannot be modified to that of a customer driving settings.
         */
        CONFIGURATION_COULD_NOT_MODIFY,

        /**
         * The app is unable to proceed because the current configuration is invalid.
         */
        CONFIGURATION_INVALID,

        /**
         * The required reference data parameter is empty. Cannot proceed until the parameter
         * is set.
         */
        EMPTY_REFERENCE_DATA_PARAMETER,

        /**
         * The required service parameter is empty. Cannot proceed until this parameter is set.
         */
        EMPTY_SERVICE_PARAMETER,

        /**
         * The engine is in shutdown mode.
         */
        ENGINE_IN_SHUTDOWN_MODE,

        /**
         * The engine is in suspension mode.
         */
        ENGINE_IN_SUSPENSION_MODE,

        /**
         * The engine is not in shutdown mode.
         */
        ENGINE_NOT_IN_SHUTDOWN_MODE,

        /**
         * The engine trial has expired.
         */
        ENGINE_TRIAL_EXPIRED,

        /**
         * There is a problem with the file data.
         */
        FILE_DATA_ERROR,

        /**
         * There is a problem with the file data's format.
         */
        FILE_DATA_FORMAT_ERROR,

        /**
         * The file is not accessible.
         */
        FILE_NOT_ACCESSIBLE,

        /**
         * The specified file cannot be found.
         */
        FILE_NOT_FOUND,

        /**
         * The specified file type is not supported.
         */
        FILE_TYPE_ERROR,

        /**
         * One of the required google play services packages are missing.
         */
        GOOGLE_PLAY_SERVICES_ERROR,

        /**
         * There is a delay in acquiring an acceptable GPS signal.
         */
        GPS_DELAY,

        /**
         * The sensor provider is invalid.
         */
        INVALID_SENSOR_PROVIDER,

        /**
         * The application is no longer able to access the device's location because the user
         * has disabled location access permission in the app settings.
         * (ie. access permission revoked).
         */
        LOCATION_ACCESS_DENIED,

        /**
         * The device's Location Service (GPS) is disabled.
         */
        LOCATION_SERVICE_DISABLED,

        /**
         * There is a problem connecting to the network.
         */
        NO_INTERNET_CONNECTION,

        /**
         * It is possible the user has disabled the notification channel.
         */
        NOTIFICATION_DISABLED,

        /**
         * There is not enough space on the device to usefully operate.
         */
        OUT_OF_STORAGE,

        /**
         * There is a error connecting to the specified SDK server.
         */
        SERVER_ERROR,

        /**
         * An issue had been found with an unsupported feature used.
         */
        UNSUPPORTED_FEATURE_COLLISION,

        /**
         * An issue had been found with an unsupported feature used.
         */
        UNSUPPORTED_FEATURE_PHONE,

        /**
         * An issue had been found with an unsupported feature used.
         */
        UNSUPPORTED_FEATURE_TRIP,

        /**
         * An unknown issue has occurred.
         */
        UNKNOWN
    }
}
