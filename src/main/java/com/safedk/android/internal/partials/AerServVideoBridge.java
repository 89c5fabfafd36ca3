/*
 * Forwards VideoView playback calls after first reporting the view to CreativeInfoManager for a
 * fixed package key, and for setVideoPath the path as well. Each report runs in a try block whose
 * exceptions are only logged, so an exception from reporting never stops start or setVideoPath
 * from running.
 */
package com.safedk.android.internal.partials;

import android.widget.VideoView;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

public class AerServVideoBridge {
    public static void VideoViewPlay(VideoView videoView) {
        Logger.d("AerServVideo|SafeDK: Partial-Video> Lcom/safedk/android/internal/partials/AerServVideoBridge;->VideoViewPlay(Landroid/widget/VideoView;)V");

        try {
            Logger.d("VideoBridge", "VideoViewPlay: player " + videoView);
            CreativeInfoManager.a("com.aerserv.sdk", videoView);
        } catch (Exception e) {
            Logger.d("VideoBridge", "exception in VideoViewPlay: " + e.getMessage());
        }
        videoView.start();
    }

    public static void VideoViewSetVideoPath(VideoView videoView, String path) {
        Logger.d("AerServVideo|SafeDK: Partial-Video> Lcom/safedk/android/internal/partials/AerServVideoBridge;->VideoViewSetVideoPath(Landroid/widget/VideoView;Ljava/lang/String;)V");

        try {
            Logger.d("VideoBridge", "VideoViewSetVideoPath: player " + videoView + ", path: " + path);
            // The path is reported before setVideoPath runs, so the report is made even if the
            // video later fails to load.
            CreativeInfoManager.a("com.aerserv.sdk", videoView, path);
        } catch (Exception e) {
            Logger.d("VideoBridge", "exception in VideoViewSetVideoPath: " + e.getMessage());
        }
        videoView.setVideoPath(path);
    }
}
