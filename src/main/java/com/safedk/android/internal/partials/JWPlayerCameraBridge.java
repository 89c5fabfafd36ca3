/*
 * Starts an activity from the given context, except when camera access is disabled for the
 * "com.longtailvideo.jwplayer" key and CameraBridge classifies the intent as a camera action.
 */
package com.safedk.android.internal.partials;

import android.content.Context;
import android.content.Intent;

import com.safedk.android.utils.Logger;

public class JWPlayerCameraBridge {
    private static final String CAMERA_PARTIAL_TAG = "JWPlayerCamera";

    public static void activityStartActivity(Context context, Intent intent) {
        Logger.d(CAMERA_PARTIAL_TAG + "|SafeDK: Partial-Camera> Lcom/safedk/android/internal/partials/JWPlayerCameraBridge;->activityStartActivity(Landroid/content/Context;Landroid/content/Intent;)V");
        // Short-circuit order means the intent is only inspected when camera access is disabled; a
        // blocked launch is dropped silently, with no exception or result.
        if (CameraBridge.isCameraEnabled("com.longtailvideo.jwplayer") ||
                !CameraBridge.isIntentCameraAction(intent)) {
            context.startActivity(intent);
        }
    }
}
