/*
 * Tracks the WebView added to the ad container so that resetAds and release can remove it.
 * ImaAdsController installs it as the container's hierarchy listener. Each added WebView becomes
 * the tracked one, and removing that view clears the reference.
 */
package com.longtailvideo.jwplayer.ima;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public final class WebViewTracker implements ViewGroup.OnHierarchyChangeListener {
    public WebView webView;
    public final ViewGroup container;

    public WebViewTracker(ViewGroup container) {
        this.container = container;
    }

    public final void removeWebView() {
        WebView webView = this.webView;
        if (webView != null) {
            container.removeView(webView);
        }
    }

    @Override
    public final void onChildViewAdded(View parent, View child) {
        if (child instanceof WebView) {
            // The view is switched to software rendering only on API level 16.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
                child.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            webView = (WebView) child;
        }
    }

    @Override
    public final void onChildViewRemoved(View parent, View child) {
        if (child == webView) {
            webView = null;
        }
    }
}
