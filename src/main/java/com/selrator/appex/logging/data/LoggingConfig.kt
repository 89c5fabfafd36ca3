/*
 * Carries one flag that tells whether logging is enabled.
 */
package com.selrator.appex.logging.data

class LoggingConfig(
    val isEnabled: Boolean,
)
