package com.galrator.sdk.locationsdk.utils.logging

import android.util.Log
import timber.log.Timber

/** The tree that enableLogs plants: hands each SDK log line to android.util.Log. */
class LoggingTree : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        Log.println(priority, tag ?: "LocationSDK", message)
        if (t != null) Log.println(priority, tag ?: "LocationSDK", Log.getStackTraceString(t))
    }
}
