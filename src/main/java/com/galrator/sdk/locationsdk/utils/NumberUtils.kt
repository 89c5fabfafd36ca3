/*
 * Rounds to two decimals via rint, e.g. 1.236 gives 1.24; null or false maps to 0.
 */
package com.galrator.sdk.locationsdk.utils

internal fun Double.roundDouble() = (Math.rint(this * 100.0) / 100.0)

internal fun Float.roundFloat() = Math.rint((this * 100.0f).toDouble()).toFloat() / 100.0f

internal fun Boolean?.booleanToInt() = if (this == true) 1 else 0
