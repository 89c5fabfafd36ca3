package com.selrator.appex.core.api.registration

/**
 * Defines the runtime environment for the config.
 *
 * @param baseUrl String, base url for the server
 * @property isDebug Boolean, true if in debug mode
 */
sealed class RuntimeEnvironment(baseUrl: String, val isDebug: Boolean = false) {
    /**
     * The system property arity.baseUrl, when set, replaces the environment's host, e.g. with a
     * backend on this machine (http://localhost:PORT/).
     */
    internal val baseUrl: String = System.getProperty("arity.baseUrl") ?: baseUrl

    /**
     * Staging environment; runs in debug mode.
     */
    class Staging : RuntimeEnvironment("https://api-staging.vendor.example", true)

    /**
     * Production environment.
     */
    class Production : RuntimeEnvironment("https://api.vendor.example")
}
