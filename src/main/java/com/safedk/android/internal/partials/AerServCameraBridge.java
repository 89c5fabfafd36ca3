/*
 * Starts the given intent through Context.startActivity unless CameraBridge reports camera access
 * disabled for a fixed package key and the intent is a camera action.
 */
package com.safedk.android.internal.partials;

import android.content.Context;
import android.content.Intent;

import com.safedk.android.utils.Logger;

public class AerServCameraBridge {
    public static void activityStartActivity(Context context, Intent intent) {
        Logger.d("AerServCamera|SafeDK: Partial-Camera> Lcom/safedk/android/internal/partials/AerServCameraBridge;->activityStartActivity(Landroid/content/Context;Landroid/content/Intent;)V");

        // Non-camera intents always start; camera intents are dropped silently, with no exception,
        // when camera access is off.
        if (CameraBridge.isCameraEnabled("com.aerserv.sdk") || (!CameraBridge.isIntentCameraAction(intent))) {
            context.startActivity(intent);
        }
    }
}
