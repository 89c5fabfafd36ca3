package com.longtailvideo.jwplayer.helpers;

import android.webkit.WebView;

/* Stand-in for the video player library (not served by any registry): runs a script in the player's web view */
public final class JavaScriptExecutor {
    private JavaScriptExecutor() {
    }

    public static void execute(WebView webView, String script) {
        webView.evaluateJavascript(script, null);
    }
}
