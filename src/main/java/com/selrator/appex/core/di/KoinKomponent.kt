/*
 * Makes get and inject in implementing classes resolve against the Arity Koin application instead
 * of the global one, failing fast if it was never started.
 */
package com.selrator.appex.core.di

import org.koin.core.Koin
import org.koin.core.component.KoinComponent

interface KoinKomponent : KoinComponent {
    @Throws(ArityKoinNotStartedException::class)
    override fun getKoin(): Koin {
        if (!ArityKoin.isKoinStarted) {
            throw ArityKoinNotStartedException()
        }

        return ArityKoin.koinApplication.koin
    }
}
