/*
 * Checked exception the SDK throws, carrying its text both in the standard Throwable message and
 * in a public exception field. Callers usually pass one of the constants declared here, but any
 * string is accepted.
 */
package com.pritavex.sdk.framework;

/**
 * Exception raised by the SDK, together with the standard error messages it uses.
 */
public class TUException extends Exception {
    /**
     * Public and mutable, so it can drift from getMessage() if someone reassigns it after
     * construction. getException() returns this field, not the Throwable message.
     */
    public String exception;
    public String getException() {
        return exception;
    }

    public static final String INITIALIZATION_EXCEPTION = "Initialization Exception. Please initialize the SDK.";
    public static final String MISSING_API_KEY = "Missing API key. Please initialize with a valid API key.";
    public static final String INVALID_API_KEY = "Your Tutela API Key is an invalid API key. Please initialize with a valid API key.";
    public static final String MISSING_APPLICATION_REFERENCE = "Missing application reference. Please initialize with application reference.";
    /**
     * Holds two %s placeholders and INVALID_SERVICE_NAME holds one. Fill them with String.format
     * before constructing the exception, since neither constructor formats and unfilled
     * placeholders would show up literally.
     */
    public static final String MISSING_DECLARATION = "Missing %s declaration. Please add the '%s' to your app manifest.";
    public static final String INVALID_SERVICE_NAME = "The service name must be TutelaSDKService but instead it is %s.";
    public static final String NULL_OR_INVALID_SERVICE = "The Service passed is NULL or is not extending TutelaSDKService.class.";
    public static final String MISSING_SDK_CONFIG = "TutelaSDKConfig is null. Please add valid TutelaSDKConfig.";
    public static final String ALREADY_INITIALIZED = "SDK has already been initialized. Please set the configuration before calling initialize methods.";
    public static final String INVALID_CONTEXT = "Context passed into SDK is missing or not an application context.";
    public static final String VALUE_OUT_OF_RANGE = "Specified value is below minimum or above maximum threshold. See the Documentation for help.";
    public static final String DEVICE_NOT_REGISTERED = "This device is currently not registered. Please register the SDK using the API call provided to continue.";
    public static final String DEVICE_NOT_SUPPORTED = "This device is currently not supported.";
    public static final String DEVICE_SECURITY_CHECK_FAILED = "Device has failed security check.";
    public static final String CERTIFICATE_BASE64_DECODE_FAILED = "The Certificate provided failed during Base64 decode.";
    public static final String CERTIFICATE_EXPIRED = "The Certificate provided has already expired. Please check the validity of the provided certificate.";
    public static final String CERTIFICATE_NOT_YET_VALID = "The Certificate provided is not valid yet.";
    public static final String CERTIFICATE_NOT_BASE64 = "The Certificate provided is not a valid Base64 encoded certificate.";

    /**
     * super() leaves getMessage() null, while getException() returns "Exception". The two
     * accessors therefore differ for this constructor.
     */
    public TUException() {
        super();
        exception = "Exception";
    }

    /**
     * Both getMessage() and getException() return the argument here, null included.
     */
    public TUException(String exception) {
        super(exception);
        this.exception = exception;
    }
}
