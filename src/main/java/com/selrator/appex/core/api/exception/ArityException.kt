/*
 * Base for SDK exceptions with a fixed message and cause; equality compares only the message,
 * against any Exception.
 */
package com.selrator.appex.core.api.exception

abstract class ArityException(
    final override val message: String = "Exception Occurred",
    final override val cause: Throwable = Throwable()
) : Exception() {
    final override fun equals(other: Any?): Boolean {
        return if (other is Exception) {
            message == other.message
        } else {
            false
        }
    }
}
