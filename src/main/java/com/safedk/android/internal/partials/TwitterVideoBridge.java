/*
 * Reports a MediaPlayer to CreativeInfoManager for one package key before starting it.
 */
package com.safedk.android.internal.partials;

import android.media.MediaPlayer;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

public class TwitterVideoBridge {

    /**
     * Any Exception from the report is only logged, so playback always starts; an
     * IllegalStateException from start() itself is not caught and reaches the caller.
     */
    public static void MediaPlayerStart(MediaPlayer mediaPlayer) throws IllegalStateException {
        Logger.d("TwitterVideo|SafeDK: Partial-Video> Lcom/safedk/android/internal/partials/TwitterVideoBridge;->MediaPlayerStart(Landroid/media/MediaPlayer;)V");
        try {
            Logger.d("VideoBridge", "MediaPlayerStart: " + mediaPlayer);

            /* Report the started player to the creative info manager */
            CreativeInfoManager.a("com.twitter", mediaPlayer);

        } catch (Exception ex) {
            Logger.d("VideoBridge", "exception in MediaPlayerStart: " + ex.getMessage());
        }

        mediaPlayer.start();
    }
}
