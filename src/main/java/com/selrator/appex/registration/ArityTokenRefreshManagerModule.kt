/*
 * Defines the Koin module that provides one shared ArityTokenRefreshManager under the
 * TokenRefreshManager interface. The JvmName sets the Java class holding this function to
 * ArityTokenRefreshManagerKt.
 */
@file:JvmName("ArityTokenRefreshManagerKt")

package com.selrator.appex.registration

import com.selrator.appex.core.ExceptionManager
import com.selrator.appex.core.api.registration.TokenRefreshManager
import com.selrator.appex.registration.networking.SessionTokenRefreshRepository
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

internal fun fetchTokenRefreshManagerModule(
    repository: SessionTokenRefreshRepository? = null,
    manager: ExceptionManager? = null
): Module = module {
    // No scope is passed, so the manager uses its default Dispatchers.Default scope.
    single {
        ArityTokenRefreshManager(
            tokenRefreshRepo = repository
                ?: get<SessionTokenRefreshRepository>(),
            exceptionManager = manager
                ?: get<ExceptionManager>()
        )
    } bind TokenRefreshManager::class
}
