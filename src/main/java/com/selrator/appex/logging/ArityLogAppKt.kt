/*
 * Builds a Koin module with one ArityLoggingApp bound as Application, preferring the passed
 * context over Koin's.
 */
package com.selrator.appex.logging

import android.app.Application
import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.bind
import org.koin.dsl.module

fun fetchLoggingAppModule(
    context: Context? = null
) = module {
    single { ArityLoggingApp(context ?: androidContext()) } bind Application::class
}
