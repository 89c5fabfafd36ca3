package com.google.ads.interactivemedia.v3.api.player;

import com.google.ads.interactivemedia.v3.api.AdPodInfo;

/* Stand-in for the IMA ads SDK (not served by any registry; the ad service is not rebuilt): the player that the SDK hands ads to */
public interface VideoAdPlayer {
    interface VideoAdPlayerCallback {
        void onPlay(AdMediaInfo info);

        void onPause(AdMediaInfo info);

        void onResume(AdMediaInfo info);

        void onEnded(AdMediaInfo info);

        void onError(AdMediaInfo info);

        void onVolumeChanged(AdMediaInfo info, int volume);

        void onAdProgress(AdMediaInfo info, VideoProgressUpdate update);
    }

    void addCallback(VideoAdPlayerCallback callback);

    void removeCallback(VideoAdPlayerCallback callback);

    void loadAd(AdMediaInfo info, AdPodInfo podInfo);

    void playAd(AdMediaInfo info);

    void pauseAd(AdMediaInfo info);

    void stopAd(AdMediaInfo info);

    void release();

    int getVolume();

    VideoProgressUpdate getAdProgress();
}
