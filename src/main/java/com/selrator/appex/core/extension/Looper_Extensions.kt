/*
 * True only when this receiver equals the main thread's Looper.
 */
package com.selrator.appex.core.extension

import android.os.Looper

val Looper.isMainThread: Boolean
    get() = this == Looper.getMainLooper()
