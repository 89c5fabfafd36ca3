package com.longtailvideo.jwplayer.web;

import com.longtailvideo.jwplayer.core.web.InterceptingWebViewClient;

/* Stand-in for the video player library (not served by any registry): told when the player page has loaded */
public interface PlayerPageListener extends InterceptingWebViewClient.PageFinishedListener {
}
