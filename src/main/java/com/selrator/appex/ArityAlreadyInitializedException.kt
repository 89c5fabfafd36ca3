/*
 * Exception with a fixed already-initialized message; cause defaults to a fresh, empty Throwable.
 */
package com.selrator.appex

import com.selrator.appex.core.api.exception.ArityException

class ArityAlreadyInitializedException(cause: Throwable = Throwable()) : ArityException("AritySDK is already initialized", cause)
