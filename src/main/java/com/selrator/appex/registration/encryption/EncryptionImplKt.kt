package com.selrator.appex.registration.encryption

import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * @param encoder: Encoder used for encoding and decoding of byte array to String representation; resolved from Koin when null
 * @param cipherWrapper: Wrapper used for encrypting and decrypting the data; resolved from Koin when null
 */

internal fun fetchEncryptionModule(encoder: Encoder? = null, cipherWrapper: CipherWrapper? = null) = module {
    // Passing an encoder or wrapper overrides the Koin binding, which lets callers supply their
    // own instances; otherwise both come from the graph.
    single { EncryptionImpl(encoder ?: get(), cipherWrapper ?: get()) } bind Encryption::class
}
