/*
 * Launches activities for the "com.facebook.react" key unless camera access is disabled and
 * CameraBridge.isIntentCameraAction flags the intent. A blocked launch is silently dropped with no
 * exception. For the result variant, the caller also gets no result for requestCode.
 */
package com.safedk.android.internal.partials;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.safedk.android.utils.Logger;

public class ReactNativeCameraBridge {

    public static void activityStartActivity(Context context, Intent intent) {
        Logger.d("ReactNativeCamera|SafeDK: Partial-Camera> Lcom/safedk/android/internal/partials/ReactNativeCameraBridge;->activityStartActivity(Landroid/content/Context;Landroid/content/Intent;)V");

        if (CameraBridge.isCameraEnabled("com.facebook.react")) {
            context.startActivity(intent);
        } else if(!CameraBridge.isIntentCameraAction(intent)) {
            context.startActivity(intent);
        }
    }

    /**
     * API 16 is the level from which startActivityForResult accepts an options Bundle.
     */
    @TargetApi(16)
    public static void activityStartActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        Logger.d("ReactNativeCamera|SafeDK: Partial-Camera> Lcom/safedk/android/internal/partials/ReactNativeCameraBridge;->activityStartActivityForResult(Landroid/app/Activity;Landroid/content/Intent;ILandroid/os/Bundle;)V");

        if (CameraBridge.isCameraEnabled("com.facebook.react")) {
            activity.startActivityForResult(intent, requestCode, options);
        } else if(!CameraBridge.isIntentCameraAction(intent)) {
            activity.startActivityForResult(intent, requestCode, options);
        }
    }

}
