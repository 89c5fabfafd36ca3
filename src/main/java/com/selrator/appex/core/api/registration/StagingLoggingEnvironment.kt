/*
 * Supplies the staging logging settings as fixed values that are returned by getters, not stored
 * fields.
 */
package com.selrator.appex.core.api.registration

import com.selrator.appex.logging.ArityLogger.ArityLoggerEnvironment
import com.selrator.appex.logging.ArityLogger.LoggerEnvironment

internal class StagingLoggingEnvironment : ArityLoggerEnvironment {
    override val name: String
        get() = "appex_staging"
    /**
     * Pairs the appex_staging name with the logger's STAGING environment constant.
     */
    override val mintEnvironment: LoggerEnvironment
        get() = LoggerEnvironment.STAGING
    override val mintIdentifier: String
        get() = ""
}
