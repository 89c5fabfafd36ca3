/*
 * Presents a wrapped Context as an Application, taking its base and application context from that
 * Context.
 */
package com.selrator.appex.logging

import android.app.Application
import android.content.Context

internal class ArityLoggingApp(private val base: Context) : Application() {
    override fun getBaseContext(): Context {
        return base
    }

    override fun getApplicationContext(): Context {
        return base.applicationContext
    }
}
