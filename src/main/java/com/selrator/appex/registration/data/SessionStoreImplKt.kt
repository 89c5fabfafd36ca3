@file:JvmName("SessionStoreImplKt")

package com.selrator.appex.registration.data

import android.content.SharedPreferences
import com.selrator.appex.core.ExceptionManager
import com.selrator.appex.core.data.SessionStore
import com.selrator.appex.registration.encryption.Encryption
import com.squareup.moshi.Moshi
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Create the module with the Koin dependency injection report that will return a singleton instance
 * of the [SessionStore] object.
 */
fun fetchSessionStoreModule(
    preferences: SharedPreferences? = null,
    encryption: Encryption? = null,
    moshi: Moshi? = null,
    exceptionManager: ExceptionManager? = null
) = module {

    // Explicitly passed dependencies win; any left null are resolved from the Koin container, so
    // tests can inject fakes selectively.
    single {
        SessionStoreImpl(
            preferences ?: get(),
            encryption ?: get(),
            moshi ?: get(),
            exceptionManager ?: get()
        )
    }.bind(SessionStore::class)
}
