package com.galrator.sdk.locationsdk.database

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.galrator.sdk.locationsdk.utils.logging.Logger2

/** Checks the runtime permissions the SDK needs before it collects. */
class PermissionChecker2(private val context: Context, private val logger: Logger2) {

    private fun granted(permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /** Fine location, and on Android 10 and later background location too. */
    fun checkAllPermission(): Boolean {
        val location = granted(Manifest.permission.ACCESS_FINE_LOCATION)
        val background = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
                granted(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        if (!location || !background) logger.logVerbose(this, "Location permission is not granted", true)
        return location && background
    }

    fun isActivityRecognitionGranted(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || granted(Manifest.permission.ACTIVITY_RECOGNITION)
}
