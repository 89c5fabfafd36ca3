/*
 * Supplies a Koin module that registers the given provider under both CoreArityProvider and
 * ArityProvider. It also registers one ArityDeviceSnapshot exposed as DeviceSnapshot and
 * UserAgent. Explicit context and session store arguments take precedence; when they are omitted
 * they are resolved from Koin, so androidContext must be configured and a SessionStore registered.
 */
@file:JvmName("ArityDeviceSnapshotKt")

package com.selrator.appex.log

import android.content.Context

import com.selrator.appex.core.api.CoreArityProvider
import com.selrator.appex.core.api.common.UserAgent
import com.selrator.appex.core.data.SessionStore
import com.selrator.appex.logging.DeviceSnapshot
import com.selrator.appex.provider.ArityProvider

import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.binds
import org.koin.dsl.module

fun deviceSnapshotModule(provider: ArityProvider, context: Context? = null, sessionStore: SessionStore? = null): Module {
    return module {
        single<ArityProvider> { provider } binds arrayOf(CoreArityProvider::class, ArityProvider::class)

        single<ArityDeviceSnapshot> {
            val appContext = context ?: androidContext()
            val appSessionStore = sessionStore ?: get<SessionStore>()

            // The snapshot receives the provider argument directly rather than resolving
            // ArityProvider from Koin.
            ArityDeviceSnapshot(appContext, provider, appSessionStore)
        } binds arrayOf(DeviceSnapshot::class, UserAgent::class)
    }
}
