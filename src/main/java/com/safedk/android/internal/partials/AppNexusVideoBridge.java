/*
 * Reports a VideoView to CreativeInfoManager for com.appnexus just before starting its playback.
 */
package com.safedk.android.internal.partials;

import android.widget.VideoView;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

public class AppNexusVideoBridge {
    public static void VideoViewPlay(VideoView videoView) {
        Logger.d("AppNexusVideo|SafeDK: Partial-Video> Lcom/safedk/android/internal/partials/AppNexusVideoBridge;->VideoViewPlay(Landroid/widget/VideoView;)V");
        // Exceptions from the reporting are logged and swallowed, so a failure there never keeps
        // start from running.
        try {
            Logger.d("VideoBridge", "VideoViewPlay: player " + videoView);
            CreativeInfoManager.a("com.appnexus", videoView);

        } catch (Exception e) {
            Logger.d("VideoBridge", "exception in VideoViewPlay: " + e.getMessage());
        }
        videoView.start();
    }

}
