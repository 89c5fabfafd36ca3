/*
 * Starts activities for one package key, holding back only intents that CameraBridge treats as a
 * camera action while camera access is off; both methods apply the same test and drop blocked
 * intents without any error.
 */
package com.safedk.android.internal.partials;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.safedk.android.utils.Logger;

public class TwitterCameraBridge {

    //region activities
    public static void activityStartActivity(Context context, Intent intent) {
        Logger.d("TwitterCamera|SafeDK: Partial-Camera> Lcom/safedk/android/internal/partials/TwitterCameraBridge;->activityStartActivity(Landroid/content/Context;Landroid/content/Intent;)V");
        // We only block camera intents, other actions are allowed
        if (CameraBridge.isCameraEnabled("com.twitter") || !CameraBridge.isIntentCameraAction(intent)) {
            // Case table: camera enabled starts any intent; camera disabled still starts
            // non-camera intents; a camera intent with camera disabled returns silently.
            context.startActivity(intent);
        }

    }

    public static void activityStartActivityForResult(Activity activity, Intent intent, int requestCode) {
        Logger.d("TwitterCamera|SafeDK: Partial-Camera> Lcom/safedk/android/internal/partials/TwitterCameraBridge;->activityStartActivityForResult(Landroid/app/Activity;Landroid/content/Intent;I)V");
        // We only block camera intents, other actions are allowed
        if (CameraBridge.isCameraEnabled("com.twitter") || !CameraBridge.isIntentCameraAction(intent)) {
            // A blocked request never starts, so no result for requestCode comes back to the
            // activity.
            activity.startActivityForResult(intent, requestCode);
        }

    }
    //endregion
}
