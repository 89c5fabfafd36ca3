package com.selrator.appex.core.io

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

/**
 * Name of the process this code runs in, or null when the system does not tell it.
 */
fun fetchCurrentProcessName(context: Context): String? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        Application.getProcessName()
    } else {
        (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)
            ?.runningAppProcesses
            ?.firstOrNull { it.pid == Process.myPid() }
            ?.processName
    }

@JvmName("fetchProcessName")
fun Context.fetchCurrentProcessName(): String? = fetchCurrentProcessName(this)
