/*
 * Declares a final bridge type constructed from a core configuration, a player context and the
 * intercepting web view client; it exposes no members.
 */
package com.longtailvideo.jwplayer.metadata.hls;

import com.longtailvideo.jwplayer.core.PlayerContext;
import com.longtailvideo.jwplayer.core.api.CoreConfig;
import com.longtailvideo.jwplayer.core.web.InterceptingWebViewClient;

import java.util.HashSet;

public final class CoreBridge {

    public CoreBridge(CoreConfig coreConfig, PlayerContext playerContext, InterceptingWebViewClient interceptingWebViewClient) {
        new HashSet<>();
    }
}
