/*
 * Pairs the key used for encryption with the key used for decryption.
 */
package com.selrator.appex.registration.encryption.data

import java.security.Key

class Keys(
    val encryptKey: Key,

    val decryptKey: Key
)
