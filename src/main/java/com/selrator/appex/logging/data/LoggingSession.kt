/*
 * Holds the session identifiers and tokens.
 */
package com.selrator.appex.logging.data

class LoggingSession(
    val orgId: String?,
    val userId: String?,
    val deviceId: String?,
    val token: String?,
    val refreshToken: String?
) {
    /**
     * True only when all five fields are non-null; a single null makes it false.
     */
    fun hasSession() =
        orgId != null && userId != null && deviceId != null && token != null && refreshToken != null
}
