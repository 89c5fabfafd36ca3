package com.longtailvideo.jwplayer.events.listeners;

/* Stand-in for the video player library (not served by any registry): listener interfaces of the sharing overlay */

import com.longtailvideo.jwplayer.events.*;

public interface SharingPluginEvents {
    interface OnSharingOpenListener extends EventListener {
        void onSharingOpen(SharingOpenEvent event);
    }

    interface OnSharingCloseListener extends EventListener {
        void onSharingClose(SharingCloseEvent event);
    }

    interface OnSharingClickListener extends EventListener {
        void onSharingClick(SharingClickEvent event);
    }
}
