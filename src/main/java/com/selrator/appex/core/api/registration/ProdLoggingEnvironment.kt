/*
 * Supplies the production logging settings as fixed values that are returned by getters, not
 * stored fields.
 */
package com.selrator.appex.core.api.registration

import com.selrator.appex.logging.ArityLogger.ArityLoggerEnvironment
import com.selrator.appex.logging.ArityLogger.LoggerEnvironment

internal class ProdLoggingEnvironment : ArityLoggerEnvironment {
    override val name: String
        get() = "appex_prod"
    /**
     * Pairs the appex_prod name with the logger's PRODUCTION environment constant.
     */
    override val mintEnvironment: LoggerEnvironment
        get() = LoggerEnvironment.PRODUCTION
    override val mintIdentifier: String
        get() = ""
}
