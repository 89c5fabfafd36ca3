package com.selrator.appex.registration.extensions

import kotlin.reflect.KClass

/**
 * Mimics a multi-catch for simple logic - This also handles checked as unchecked
 * exceptions due to the handling of Throwable and the check against rethrowing
 * the exception.
 *
 * @receiver the exception being caught
 * @param checked the exception classes to catch - if the class of the receiver
 * matches none of them, the original exception is rethrown
 * @param block the block of code to actually run in the event the exception matches
 */
internal inline fun <T> Exception.multiCatch(
    vararg checked: KClass<out Throwable>,
    crossinline block: (Exception) -> T
): T {
    try {
        // Matches the exact runtime class only, so a subclass of a listed type is rethrown.
        if (checked.contains(this::class)) {
            return block(this)
        } else {
            throw this
        }
    } catch (throwable: Throwable) {
        throw throwable
    }
}
