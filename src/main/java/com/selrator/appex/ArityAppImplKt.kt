/*
 * Builds the Koin module that supplies ArityAppImpl, also bound as ArityApp. Each non-null
 * argument overrides that collaborator, and any argument left null is resolved from the container
 * with get(), so callers can replace a few dependencies and let Koin provide the rest.
 */
package com.selrator.appex

import com.selrator.appex.core.ExceptionManager
import com.selrator.appex.core.api.common.Killswitch
import com.selrator.appex.core.api.driving.ArityDriving
import com.selrator.appex.core.api.registration.ArityConfig
import com.selrator.appex.core.data.SessionStore
import com.selrator.appex.intel.trips.ArityTrips
import com.selrator.appex.intel.user.ArityUser
import com.selrator.appex.registration.ArityRegistration
import com.selrator.appex.score.ArityScore
import com.selrator.appex.service.KeepAliveManager
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Koin Module used to serve [ArityApp].
 */
internal fun fetchArityAppModule(
    config: ArityConfig? = null,
    registration: ArityRegistration? = null,
    sessionStore: SessionStore? = null,
    driving: ArityDriving? = null,
    trips: ArityTrips? = null,
    score: ArityScore? = null,
    user: ArityUser? = null,
    exceptionManager: ExceptionManager? = null,
    keepAliveManager: KeepAliveManager? = null,
    killswitch: Killswitch? = null
): Module = module {
    // factory, not single: each lookup builds a new ArityAppImpl, though captured non-null
    // overrides are shared by all instances.
    factory<ArityAppImpl> {
        // Argument order follows the constructor, not the parameter list above; exceptionManager
        // comes before user.
        ArityAppImpl(
            config ?: get(),
            registration ?: get(),
            driving ?: get(),
            trips ?: get(),
            score ?: get(),
            exceptionManager ?: get(),
            user ?: get(),
            sessionStore ?: get(),
            keepAliveManager ?: get(),
            killswitch ?: get()
        )
    } bind ArityApp::class
}
