/*
 * Starts the given intent through Context.startActivity unless CameraBridge reports camera access
 * disabled for a fixed package key and the intent is a camera action.
 */
package com.safedk.android.internal.partials;

import android.content.Context;
import android.content.Intent;

import com.safedk.android.utils.Logger;

public class AppNexusCameraBridge {
    public static void activityStartActivity(Context context, Intent intent) {
        Logger.d("AppNexusCamera|SafeDK: Partial-Camera> Lcom/safedk/android/internal/partials/AppNexusCameraBridge;->activityStartActivity(Landroid/content/Context;Landroid/content/Intent;)V");

        // Any intent that is not a camera action always starts; a camera intent is dropped
        // silently, with no exception, when camera access is off.
        if (CameraBridge.isCameraEnabled("com.appnexus") || (!CameraBridge.isIntentCameraAction(intent))) {
            context.startActivity(intent);
        }
    }
}
