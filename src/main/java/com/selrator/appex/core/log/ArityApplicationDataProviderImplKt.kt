/*
 * Builds a Koin module that registers one shared application-data object for the logger.
 */
package com.selrator.appex.core.log

import android.content.Context
import com.selrator.appex.logging.ArityLogger
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * With no context argument, this falls back to the Android context registered in Koin.
 */
fun fetchAppInfoModule(context: Context? = null): Module = module {
    // bind makes lookups of ArityApplicationDataProvider resolve to this same single instance.
    single { ArityApplicationLoggingDataImpl(context ?: androidContext()) } bind ArityLogger.ArityApplicationDataProvider::class
}
