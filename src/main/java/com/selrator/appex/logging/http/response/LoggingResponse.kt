/*
 * Declares an empty public class with no fields or methods.
 */
package com.selrator.appex.logging.http.response

public class LoggingResponse {
}
