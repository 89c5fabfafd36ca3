/*
 * Builds a Koin module with one ExceptionManagerImpl bound to ExceptionManager, using the given
 * scope or the container's scope.
 */
package com.selrator.appex.core

import kotlinx.coroutines.CoroutineScope
import org.koin.dsl.bind
import org.koin.dsl.module

fun fetchExceptionManagerModule(
    scope: CoroutineScope? = null,
) = module {
    single {
        ExceptionManagerImpl(
            scope = scope ?: get()
        )
    } bind ExceptionManager::class
}
