/*
 * Builds a Koin module that registers one shared EncoderImpl as the Encoder, using UTF-8 and
 * Base64 NO_WRAP unless overridden.
 */
package com.selrator.appex.registration.encryption

import android.util.Base64
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import org.koin.dsl.bind
import org.koin.dsl.module

internal fun fetchEncoderModule(charset: Charset = StandardCharsets.UTF_8, encoding: Int = Base64.NO_WRAP) = module {
    single { EncoderImpl(charset, encoding) } bind Encoder::class
}
