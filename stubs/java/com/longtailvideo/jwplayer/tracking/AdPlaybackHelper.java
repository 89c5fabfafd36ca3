package com.longtailvideo.jwplayer.tracking;

import com.longtailvideo.jwplayer.core.dispatch.ListenerRegistry;
import com.longtailvideo.jwplayer.core.event.AdvertisingEventType;
import com.longtailvideo.jwplayer.core.event.ViewableEventType;
import com.longtailvideo.jwplayer.events.AdImpressionEvent;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;

/* Stand-in for the video player library (not served by any registry): sends the ad's metadata once per pod, at its first impression */
public class AdPlaybackHelper implements AdvertisingEvents.OnAdImpressionListener {
    private final Runnable sendMeta;
    private boolean sent;

    public AdPlaybackHelper(ListenerRegistry<AdvertisingEventType> adEvents, ListenerRegistry<ViewableEventType> viewableEvents, Runnable sendMeta) {
        this.sendMeta = sendMeta;
        adEvents.addListener(AdvertisingEventType.AD_IMPRESSION, this);
    }

    @Override
    public void onAdImpression(AdImpressionEvent event) {
        if (!sent) {
            sent = true;
            sendMeta.run();
        }
    }

    public void reset() {
        sent = false;
    }
}
