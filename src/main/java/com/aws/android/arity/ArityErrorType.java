/*
 * Turns values of the imported DrivingError.ErrorType into dotted string error codes. Each
 * constant carries its code, which getErrorCode reads. fromDrivingError switches over the incoming
 * type, returns the matching constant's code, and falls back to UNKNOWN's code for any type
 * without a case.
 */
package com.aws.android.arity;

import com.selrator.appex.core.api.driving.DrivingError;

public enum ArityErrorType {
    /**
     * Codes follow a dotted path from the general to the specific; for example, BATTERY_LOW
     * carries "Error.Commuter.Trip.Battery.Low".
     */
    BATTERY_LOW("Error.Commuter.Trip.Battery.Low"),
    CONFIGURATION_INVALID("Error.Commuter.Trip.Configuration.Invalid"),
    CONFIGURATION_INVALID_JSON("Error.Commuter.Trip.Configuration.InvalidJson"),
    CONFIGURATION_COULD_NOT_BE_MODIFIED_NOW("Error.Commuter.Trip.Configuration.NotUpdatable"),
    EMPTY_REFERENCE_DATA_PARAMETER("Error.Commuter.Trip.EmptyReferenceDataParameter"),
    EMPTY_SERVICE_PARAMETER("Error.Commuter.Trip.EmptyServiceParameters"),
    ENGINE_IN_SHUTDOWN_MODE("Error.Commuter.Trip.Engine.Shutdown"),
    ENGINE_NOT_IN_SHUTDOWN_MODE("Error.Commuter.Trip.Engine.ShutdownFailed"),
    ENGINE_IN_SUSPENSION_MODE("Error.Commuter.Trip.Engine.Suspended"),
    UNSUPPORTED_FEATURE_COLLISION("Error.Commuter.Trip.FeatureUnsupported.Collision"),
    UNSUPPORTED_FEATURE_PHONE_MOVEMENT("Error.Commuter.Trip.FeatureUnsupported.PhoneMovement"),
    UNSUPPORTED_FEATURE_TRIP_RECORDING("Error.Commuter.Trip.FeatureUnsupported.TripRecording"),
    FILE_DATA_ERROR(" Error.Commuter.Trip.File.Data"),
    FILE_DATA_FORMAT_ERROR("Error.Commuter.Trip.File.Format"),
    FILE_NOT_ACCESSIBLE("Error.Commuter.Trip.File.NotAccessible"),
    FILE_NOT_FOUND("Error.Commuter.Trip.File.NotFound"),
    FILE_TYPE_ERROR("Error.Commuter.Trip.File.Type"),
    GOOGLE_PLAY_SERVICES_CONNECTION_FAILED("Error.Commuter.Trip.Network.Connection.Failed.AppStore"),
    NO_INTERNET_CONNECTION("Error.Commuter.Trip.Network.Connection.Failed.Internet"),
    SERVER_ERROR("Error.Commuter.Trip.Network.Server.Error"),
    LOCATION_ACCESS_DENIED("Error.Commuter.Trip.Permission.Location.Denied"),
    LOCATION_SERVICE_DISABLED("Error.Commuter.Trip.Permission.Location.Disabled"),
    NOTIFICATION_DISABLED("Error.Commuter.Trip.Permission.Notification.Disabled"),
    ACCELEROMETER_MISCALIBRATED("Error.Commuter.Trip.Sensor.Accelerometer.Miscalibrated"),
    GPS_DELAY("Error.Commuter.Trip.Sensor.Gps.Delay"),
    INVALID_SENSOR_PROVIDER("Error.Commuter.Trip.Sensor.Provider.Invalid"),
    SENSOR_UNAVAILABLE("Error.Commuter.Trip.Sensor.Provider.Unavailable"),
    OUT_OF_STORAGE_MEMORY("Error.Commuter.Trip.Storage.Low"),
    ENGINE_TRIAL_EXPIRED("Error.Commuter.Trip.Trial.Expired"),
    UNKNOWN("Error.Commuter.Trip.Unknown");

    public final String errorCode;

    ArityErrorType(String code) {
        this.errorCode = code;
    }

    public String getErrorCode() {
        return this.errorCode;
    }

    /**
     * Most cases map to the constant of the same name, but several source names differ from their
     * targets, so renaming on either side means editing the matching case by hand.
     */
    public static String fromDrivingError(DrivingError.ErrorType error) {
        // Switching on a null enum throws NullPointerException, so callers must pass a non-null
        // type.
        switch (error) {
            case BATTERY_LOW:
                return BATTERY_LOW.getErrorCode();
            case LOCATION_SERVICE_DISABLED:
                return LOCATION_SERVICE_DISABLED.getErrorCode();
            case ENGINE_IN_SHUTDOWN_MODE:
                return ENGINE_IN_SHUTDOWN_MODE.getErrorCode();
            case ENGINE_IN_SUSPENSION_MODE:
                return ENGINE_IN_SUSPENSION_MODE.getErrorCode();
            // Renamed mapping: GOOGLE_PLAY_SERVICES_ERROR becomes
            // "Error.Commuter.Trip.Network.Connection.Failed.AppStore".
            case GOOGLE_PLAY_SERVICES_ERROR:
                return GOOGLE_PLAY_SERVICES_CONNECTION_FAILED.getErrorCode();
            case FILE_NOT_FOUND:
                return FILE_NOT_FOUND.getErrorCode();
            case FILE_NOT_ACCESSIBLE:
                return FILE_NOT_ACCESSIBLE.getErrorCode();
            case FILE_DATA_ERROR:
                return FILE_DATA_ERROR.getErrorCode();
            case FILE_DATA_FORMAT_ERROR:
                return FILE_DATA_FORMAT_ERROR.getErrorCode();
            case FILE_TYPE_ERROR:
                return FILE_TYPE_ERROR.getErrorCode();
            case CONFIGURATION_INVALID:
                return CONFIGURATION_INVALID.getErrorCode();
            // Renamed mapping: CONFIGURATION_COULD_NOT_MODIFY becomes the NotUpdatable code of
            // CONFIGURATION_COULD_NOT_BE_MODIFIED_NOW.
            case CONFIGURATION_COULD_NOT_MODIFY:
                return CONFIGURATION_COULD_NOT_BE_MODIFIED_NOW.getErrorCode();
            case NO_INTERNET_CONNECTION:
                return NO_INTERNET_CONNECTION.getErrorCode();
            case SERVER_ERROR:
                return SERVER_ERROR.getErrorCode();
            case EMPTY_SERVICE_PARAMETER:
                return EMPTY_SERVICE_PARAMETER.getErrorCode();
            case EMPTY_REFERENCE_DATA_PARAMETER:
                return EMPTY_REFERENCE_DATA_PARAMETER.getErrorCode();
            case LOCATION_ACCESS_DENIED:
                return LOCATION_ACCESS_DENIED.getErrorCode();
            // Renamed mapping: OUT_OF_STORAGE becomes "Error.Commuter.Trip.Storage.Low".
            case OUT_OF_STORAGE:
                return OUT_OF_STORAGE_MEMORY.getErrorCode();
            case GPS_DELAY:
                return GPS_DELAY.getErrorCode();
            case ENGINE_TRIAL_EXPIRED:
                return ENGINE_TRIAL_EXPIRED.getErrorCode();
            case ENGINE_NOT_IN_SHUTDOWN_MODE:
                return ENGINE_NOT_IN_SHUTDOWN_MODE.getErrorCode();
            case INVALID_SENSOR_PROVIDER:
                return INVALID_SENSOR_PROVIDER.getErrorCode();
            // Renamed mapping: the shorter UNSUPPORTED_FEATURE_TRIP and UNSUPPORTED_FEATURE_PHONE
            // map to the TRIP_RECORDING and PHONE_MOVEMENT constants.
            case UNSUPPORTED_FEATURE_TRIP:
                return UNSUPPORTED_FEATURE_TRIP_RECORDING.getErrorCode();
            case UNSUPPORTED_FEATURE_PHONE:
                return UNSUPPORTED_FEATURE_PHONE_MOVEMENT.getErrorCode();
            case UNSUPPORTED_FEATURE_COLLISION:
                return UNSUPPORTED_FEATURE_COLLISION.getErrorCode();
            case ACCELEROMETER_MISCALIBRATED:
                return ACCELEROMETER_MISCALIBRATED.getErrorCode();
            case NOTIFICATION_DISABLED:
                return NOTIFICATION_DISABLED.getErrorCode();
        }
        // Reached for any ErrorType value without a case above, which yields
        // "Error.Commuter.Trip.Unknown" instead of an exception.
        return UNKNOWN.getErrorCode();
    }
}
