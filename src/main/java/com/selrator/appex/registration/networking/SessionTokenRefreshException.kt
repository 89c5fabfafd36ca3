/*
 * Carries a message and a cause, and uses a new empty Throwable when no cause is given.
 */
package com.selrator.appex.registration.networking

import com.selrator.appex.core.api.exception.ArityException

class SessionTokenRefreshException(message: String, cause: Throwable = Throwable()) : ArityException(message = message, cause = cause)
