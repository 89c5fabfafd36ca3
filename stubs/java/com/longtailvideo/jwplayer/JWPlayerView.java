package com.longtailvideo.jwplayer;

import android.content.Context;
import android.widget.FrameLayout;

/* Stand-in for the video player library (not served by any registry): the player's view */
public class JWPlayerView extends FrameLayout {
    public JWPlayerView(Context context) {
        super(context);
    }
}
