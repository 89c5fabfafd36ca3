package com.longtailvideo.jwplayer.core.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.longtailvideo.jwplayer.events.listeners.WindowOpenHandler;

/* Stand-in for the video player library (not served by any registry): opens links in the device's browser */
public class ExternalLinkHandler implements WindowOpenHandler {
    private final Context context;

    public ExternalLinkHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onWindowOpen(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
