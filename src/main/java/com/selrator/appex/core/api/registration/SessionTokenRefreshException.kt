package com.selrator.appex.core.api.registration

/**
 * Describes a failure to refresh the session token.
 *
 * @property message String. The message describing the failure
 */
data class SessionTokenRefreshException(val message: String)
