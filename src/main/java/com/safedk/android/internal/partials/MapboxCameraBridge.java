/*
 * Starts an activity for the Mapbox package unless the intent is a camera action and camera access
 * is disabled, in which case the call silently does nothing.
 */
package com.safedk.android.internal.partials;

import android.content.Context;
import android.content.Intent;

import com.safedk.android.utils.Logger;

public class MapboxCameraBridge {
    public static void activityStartActivity(Context ctx, final Intent intent) {
        Logger.d("MapboxCamera|SafeDK: Partial-Camera> Lcom/safedk/android/internal/partials/MapboxCameraBridge;->activityStartActivity(Landroid/content/Context;Landroid/content/Intent;)V");
        if (CameraBridge.isCameraEnabled("com.mapbox.mapboxsdk") || !CameraBridge.isIntentCameraAction(intent)) {
            ctx.startActivity(intent);
        }
    }
}
