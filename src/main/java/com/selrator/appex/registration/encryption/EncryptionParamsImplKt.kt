/*
 * Builds a Koin module holding one EncryptionParams singleton chosen by SDK level: API 23 and up
 * gets EncryptionParamsImpl23, older levels get EncryptionParamsImpl18, which also needs a
 * Context.
 */
package com.selrator.appex.registration.encryption

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import com.selrator.appex.core.ExceptionManager
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.bind
import org.koin.dsl.module

@SuppressLint("NewApi")
internal fun fetchEncryptionParamsModule(
    context: Context? = null,
    exceptionManager: ExceptionManager? = null,
    sdkInt: Int = Build.VERSION.SDK_INT
) = module {
    single<EncryptionParams> {
        // Arguments passed in take precedence over Koin lookups, so any one of them can be
        // overridden.
        val lContext = context ?: androidContext()
        val lExceptionManager = exceptionManager ?: get()
        if (sdkInt >= Build.VERSION_CODES.M) {
            return@single EncryptionParamsImpl23(lExceptionManager)
        } else {
            return@single EncryptionParamsImpl18(lContext, lExceptionManager)
        }
    } bind EncryptionParams::class
}
