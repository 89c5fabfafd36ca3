package com.selrator.appex.core.api.registration

import com.selrator.appex.core.api.exception.ArityException

/**
 * Reports why the SDK could not be initialized or registered.
 */
class ArityInitializationFailure @JvmOverloads constructor(
    message: String = "Unable to initialize Velora",
    cause: Throwable = Throwable()
) : ArityException(message, cause)
