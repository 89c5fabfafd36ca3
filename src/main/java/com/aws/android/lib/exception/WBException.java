package com.aws.android.lib.exception;

/**
 * An exception reported to crash reporting: the original cause, a message saying where it was
 * caught, and a code for the operation that failed.
 */
public class WBException extends Exception {

    public enum ErrorCode {
        ERROR_CODE_UNDEFINED,
        ERROR_CODE_HTTP_IO,
        ERROR_CODE_HTTP_OPERATIONS,
        ERROR_CODE_LOCATION_PARSING,
        ERROR_CODE_LOCATION_BY_INDEX,
        ERROR_CODE_LOCATION_MANAGER_GET,
        ERROR_CODE_LOCATION_MANAGER_SAVE_CURRENT_FAILED,
        ERROR_CODE_LOCATION_MANAGER_SAVE_CURRENT_FAILED2,
        ERROR_CODE_LOCATION_MANAGER_SAVE_CURRENT_FAILED3,
        ERROR_CODE_NEXT_LOCATION_INDEX,
        ERROR_CODE_RETURN_LOCATION_NULL,
        ERROR_CODE_SAVE_MY_LOCATION,
        ERROR_CODE_GET_LOCATION,
        ERROR_CODE_GET_ALL_LOCATIONS,
        ERROR_CODE_INSERT_LOCATION,
        ERROR_CODE_UPDATE_LOCATION,
        ERROR_CODE_SAVE_LOCATION_EM,
        ERROR_CODE_UPDATE_LOCATION_EM,
        ERROR_CODE_DELETE_LOCATION_EM,
        ERROR_CODE_GET_ALL_EVENTS,
        ERROR_CODE_INSERT_EVENT,
        ERROR_CODE_POST_EVENTS,
        ERROR_CODE_DELETE_EVENTS
    }

    private final ErrorCode errorCode;

    public WBException(String message, Throwable cause, ErrorCode errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public static WBException create(Throwable cause, String message, ErrorCode errorCode) {
        return new WBException(message + " [" + errorCode + "]", cause, errorCode);
    }

    public static WBException create(Throwable cause, String message) {
        return create(cause, message, ErrorCode.ERROR_CODE_UNDEFINED);
    }

    public static WBException wrap(Throwable cause, String message, ErrorCode errorCode) {
        return create(cause, message, errorCode);
    }

    public static WBException wrap(Throwable cause, String message) {
        return create(cause, message);
    }
}
