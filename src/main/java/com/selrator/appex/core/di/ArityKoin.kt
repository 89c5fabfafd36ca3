/*
 * Keeps one KoinApplication, created with koinApplication rather than the global Koin context,
 * behind a started flag in a private singleton. Starting a second time returns the existing
 * application and ignores the new executor. Restarting closes the current one first, so the
 * executor is applied.
 */
package com.selrator.appex.core.di

import org.koin.core.KoinApplication
import org.koin.dsl.koinApplication

internal object ArityKoin {
    val isKoinStarted get() = KoinKontext.isStarted
    val koinApplication get() = KoinKontext.application

    fun restartKoin(executor: KoinApplication.() -> Unit) = stopKoin().let { startKoin(executor) }

    fun startKoin(executor: KoinApplication.() -> Unit) = KoinKontext.getOrStartKoin(executor)

    fun stopKoin() = KoinKontext.stopKoin()

    private object KoinKontext {
        var started = false
        val isStarted get() = started
        // Reading this before the first start throws UninitializedPropertyAccessException. The
        // koinApplication getter reads it unguarded.
        lateinit var application: KoinApplication

        fun getOrStartKoin(executor: KoinApplication.() -> Unit): KoinApplication {
            if (!started) {
                application = koinApplication(executor)
                started = true
            }

            return application
        }

        fun stopKoin() {
            if (started) {
                started = false
                if (::application.isInitialized) {
                    application.close()
                }
            }
        }
    }
}
