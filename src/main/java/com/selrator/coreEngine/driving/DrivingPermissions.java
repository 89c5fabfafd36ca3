package com.selrator.coreEngine.driving;

import android.content.Context;
import android.os.Build;

import com.selrator.coreEngine.beans.DEMError;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.ErrorManager;

/**
 * Checks the runtime permissions the engine needs (location always, activity recognition, phone
 * state for call detection) and reports what is missing through ErrorManager.
 */
public final class DrivingPermissions {

    private DrivingPermissions() {
    }

    /** True when location permission is missing; with publish set the error is also reported. */
    public static boolean arePermissionsDenied(boolean publish) {
        boolean denied = !EngineUtils.hasLocationPermissions();
        if (denied && publish) {
            ErrorManager.getInstance().publishError(getLocationPermissionError());
        }
        return denied;
    }

    public static boolean hasPermissionError() {
        return !EngineUtils.hasLocationPermissions();
    }

    public static boolean hasLocationPermissionError(boolean publish) {
        return arePermissionsDenied(publish);
    }

    public static DEMError getLocationPermissionError() {
        if (EngineUtils.hasLocationPermissions()) {
            return null;
        }
        DEMError error = new DEMError("ErrorObtainingPermission", 70001, "Location permission denied");
        error.addAdditionalInfo("LocalizedDescription", "Location permission is needed 'always' to operate");
        return error;
    }

    /** Activity recognition is a runtime permission from API 29 on. */
    public static boolean hasActivityRecognitionPermissionError(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && !EngineUtils.hasPermission("android.permission.ACTIVITY_RECOGNITION", context);
    }

    public static void checkCallDetectionPermission(Context context) {
        if (!EngineUtils.hasPermission("android.permission.READ_PHONE_STATE", context)) {
            DEMError error = new DEMError("ErrorObtainingPermission", 70004, "Phone state permission denied");
            error.addAdditionalInfo("LocalizedDescription", "Phone state permission is needed for call detection");
            ErrorManager.getInstance().publishError(error);
        }
    }

    public static void handleInadequateStorage() {
        DEMError error = new DEMError("ErrorOutOfExternalMemory", 90001, "Device is running low on storage");
        error.addAdditionalInfo("LocalizedDescription", "Device is running low on storage");
        ErrorManager.getInstance().publishError(error);
    }
}
