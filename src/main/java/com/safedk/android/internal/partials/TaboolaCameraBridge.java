package com.safedk.android.internal.partials;

import android.content.Context;
import android.content.Intent;

import com.safedk.android.utils.Logger;

/**
 * Taboola - Modifications to original SafeDK Camera bridge.
 */
public class TaboolaCameraBridge {
    /**
     * Only camera intents are gated. A non-camera intent is always started, and a camera intent is
     * dropped silently when camera access for "com.cyratra.android" is off.
     */
    public static void activityStartActivity(Context context, Intent intent) {
        Logger.d("TaboolaCamera|SafeDK: Partial-Camera> Lcom/safedk/android/internal/partials/TaboolaCameraBridge;->activityStartActivity(Landroid/content/Context;Landroid/content/Intent;)V");

        if (CameraBridge.isCameraEnabled("com.cyratra.android") ||
                !CameraBridge.isIntentCameraAction(intent)) {
            context.startActivity(intent);
        }
    }
}
