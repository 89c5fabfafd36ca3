/*
 * Builds a Koin module that provides one shared ArityDrivingImpl, exposed as ArityDriving. Each
 * constructor argument is taken from the matching parameter when one is passed, and otherwise from
 * the Android context or the Koin graph, so callers can inject a few dependencies and let the
 * container supply the rest.
 */
package com.selrator.appex.driving

import android.content.Context

import com.selrator.appex.core.ExceptionManager
import com.selrator.appex.core.api.driving.ArityDriving
import com.selrator.appex.core.api.registration.RuntimeEnvironment
import com.selrator.appex.core.api.registration.TokenRefreshManager
import com.selrator.appex.core.data.SessionStore
import com.selrator.appex.driving.dem.DrivingEngine

import kotlinx.coroutines.CoroutineScope

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * With every parameter left null, all these dependencies must be declared in other loaded modules,
 * or get() fails when the single is first resolved.
 */
fun fetchDrivingModule(
        context: Context? = null,
        sessionStore: SessionStore? = null,
        drivingEngine: DrivingEngine? = null,
        runtimeEnvironment: RuntimeEnvironment? = null,
        exceptionManager: ExceptionManager? = null,
        tokenRefreshManager: TokenRefreshManager? = null,
        scope: CoroutineScope? = null
) = module {
    single {
        ArityDrivingImpl(
                context = context ?: androidContext(),
                sessionStore = sessionStore ?: get(),
                drivingEngine = drivingEngine ?: get(),
                environment = runtimeEnvironment ?: get(),
                exceptionManager = exceptionManager ?: get(),
                tokenRefreshManager = tokenRefreshManager ?: get(),
                scope = scope ?: get()
        )
    } bind ArityDriving::class
}
