/*
 * Provides character sets and a generator of random strings. The first Random is seeded from the
 * current time in milliseconds. Each character then comes from a fresh Random seeded with a long
 * drawn from the previous one.
 */
package com.selrator.appex.core.extension

import java.util.Date
import kotlin.random.Random

const val CHARS_ALPHA = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
const val CHARS_ALPHA_LOWER = "abcdefghijklmnopqrstuvwxyz"
const val CHARS_ALPHA_UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
const val CHARS_NUMERIC = "0123456789"
const val CHARS_SPECIAL = "!@#\$%&*?"
const val CHARS_ALPHA_NUMERIC = CHARS_ALPHA + CHARS_NUMERIC
const val CHARS_ALL = CHARS_ALPHA_NUMERIC + CHARS_SPECIAL

/**
 * A length of zero or less gives an empty string. An empty charSet with a positive length throws
 * IllegalArgumentException from nextInt.
 */
fun generateRandomString(length: Int, charSet: String = CHARS_ALPHA_NUMERIC): String {
    var random = randomizer()
    val chars = (1..length).map {
        random = randomizer(random.nextLong())
        charSet[random.nextInt(0, charSet.length)]
    }

    return chars.joinToString(separator = "")
}

private fun randomizer(seed: Long = Date().time) = Random(seed)
