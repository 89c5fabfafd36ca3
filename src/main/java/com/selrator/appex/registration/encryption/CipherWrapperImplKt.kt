@file:JvmName("CipherWrapperImplKt")

package com.selrator.appex.registration.encryption

import com.selrator.appex.core.ExceptionManager
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Create the module with the Koin dependency injection report that will return a singleton instance
 * of the [CipherWrapper] object.
 */
fun fetchCipherWrapperModule(params: EncryptionParams? = null, exceptionManager: ExceptionManager? = null) =
    module {

        // A supplied params or exceptionManager overrides the container's binding; null falls back
        // to get().
        single {
            CipherWrapperImpl(params ?: get(), exceptionManager ?: get())
        }.bind(CipherWrapper::class)
    }
