/*
 * Koin module that registers one shared DrivingEngineImpl as DrivingEngine, using the given
 * context or, when it is null, androidContext().
 */
package com.selrator.appex.driving.dem

import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.bind
import org.koin.dsl.module

fun fetchDrivingEngineModule(context: Context? = null) = module {
    single {
        DrivingEngineImpl(context ?: androidContext())
    } bind DrivingEngine::class
}
