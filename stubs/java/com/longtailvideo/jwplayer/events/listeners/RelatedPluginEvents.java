package com.longtailvideo.jwplayer.events.listeners;

/* Stand-in for the video player library (not served by any registry): listener interfaces of the related-videos overlay */

import com.longtailvideo.jwplayer.events.*;

public interface RelatedPluginEvents {
    interface OnRelatedOpenListener extends EventListener {
        void onRelatedOpen(RelatedOpenEvent event);
    }

    interface OnRelatedCloseListener extends EventListener {
        void onRelatedClose(RelatedCloseEvent event);
    }

    interface OnRelatedPlayListener extends EventListener {
        void onRelatedPlay(RelatedPlayEvent event);
    }
}
