/*
 * Exception for SDK use before initialization, with a default message and cause.
 */
package com.selrator.appex

import com.selrator.appex.core.api.exception.ArityException

class ArityNotInitializedException(
    message: String = "Velora has not been initialized, please initialize Velora and try again",
    cause: Throwable = Throwable()
) : ArityException (message, cause) {
}
