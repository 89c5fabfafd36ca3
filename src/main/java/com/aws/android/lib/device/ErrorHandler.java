package com.aws.android.lib.device;

public interface ErrorHandler {
	
	/**
	 * Callers pass one of these values as errorType to setError.
	 */
	public static final int ERROR_TYPE_NO_ERROR = 0;
	// Connection problems - recommend that we try again
	public static final int ERROR_TYPE_NETWORK = 1;
	// Device doesn't have permission to access data that the application is attempting to
	// read or write - recommend to change application settings and restart the application
	public static final int ERROR_TYPE_PERMISSION = 2;
	// Caught an exception - was not expected - recommend to restart the application
	public static final int ERROR_TYPE_EXCEPTION = 3;
	// An unknown problem has occurred - recommend to restart the application
	public static final int ERROR_TYPE_UNKNOWN = 4;
	// User gave bad data - recommend to take a look at your data and correct issues
	public static final int ERROR_TYPE_BAD_INPUT = 5;
	
	/**
	 * Reports an error
	 * @param title - A string describing the error you experienced
	 * @param message - A more detailed string describing the error you experienced
	 * @param errorType - A value defined by one the ERROR_TYPE_* constants
	 */
	public void setError(String title, String message, int errorType);
	
	/**
	 * Clears the current error
	 */
	default void clearError() {
	}
}
