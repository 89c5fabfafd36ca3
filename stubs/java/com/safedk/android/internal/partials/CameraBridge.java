// Stand-in for SafeDK's camera bridge (SafeDK's runtime is not served): every SDK may use the camera.
package com.safedk.android.internal.partials;

import android.content.Intent;
import android.provider.MediaStore;

public final class CameraBridge {
    private CameraBridge() {
    }

    public static boolean isCameraEnabled(String sdk) {
        return true;
    }

    public static boolean isIntentCameraAction(Intent intent) {
        String action = intent == null ? null : intent.getAction();
        return MediaStore.ACTION_IMAGE_CAPTURE.equals(action) || MediaStore.ACTION_VIDEO_CAPTURE.equals(action);
    }
}
