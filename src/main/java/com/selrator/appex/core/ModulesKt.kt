/*
 * Declares the core Koin definitions: shared preferences, a dispatcher and a coroutine scope. Each
 * fetchCoreModule parameter is optional and falls back to a constant, the Android context or
 * another definition, so tests can substitute their own.
 */
package com.selrator.appex.core

import android.content.Context
import android.content.SharedPreferences
import com.selrator.appex.core.networking.di.fetchNetworkingCommonModule
import com.selrator.appex.core.networking.di.fetchNetworkingNoAuthModule
import com.selrator.appex.core.networking.fetchNetworkingModule
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

private const val PREFERENCES_NAME = "com.selrator.appex.preferences"
private const val PREFERENCES_CONTEXT = Context.MODE_PRIVATE

/**
 * Built with all defaults, so Koin start-up must supply androidContext before SharedPreferences is
 * first resolved.
 */
val coreModules = listOf(
    fetchCoreModule(),
    fetchExceptionManagerModule(),
    fetchNetworkingNoAuthModule(),
    fetchNetworkingModule(),
    fetchNetworkingCommonModule()
)

fun fetchCoreModule(
    context: Context? = null,
    preferencesName: String? = null,
    preferencesContext: Int? = null,
    coroutineContext: CoroutineDispatcher? = null,
    coroutineScope: CoroutineScope? = null
) = module {
    single<SharedPreferences> {
        (context ?: androidContext()).getSharedPreferences(
            preferencesName ?: PREFERENCES_NAME,
            preferencesContext ?: PREFERENCES_CONTEXT
        )
    }
    single<CoroutineDispatcher> {
        coroutineContext ?: Dispatchers.Default
    }
    // A supplied coroutineScope is used as-is and ignores the dispatcher. Otherwise the new scope
    // runs on Dispatchers.Default unless a dispatcher is given.
    single<CoroutineScope> {
        val dispatcher = coroutineContext ?: get<CoroutineDispatcher>()
        coroutineScope ?: CoroutineScope(dispatcher)
    }
}
