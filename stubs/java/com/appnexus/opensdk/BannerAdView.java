// Stand-in for the AppNexus SDK (not served): a banner ad slot (see AdView: every request ends with no fill).
package com.appnexus.opensdk;

import android.content.Context;
import android.util.AttributeSet;

public class BannerAdView extends AdView {
    public enum AdAlignment { TOP_LEFT, TOP_CENTER, TOP_RIGHT, CENTER_LEFT, CENTER, CENTER_RIGHT, BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT }

    private AdAlignment adAlignment = AdAlignment.CENTER;
    private int autoRefreshInterval;
    private boolean expandsToFitScreenWidth;
    private boolean resizeAdToFitContainer;
    private int adWidth;
    private int adHeight;

    public BannerAdView(Context context) {
        super(context);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdAlignment(AdAlignment adAlignment) {
        this.adAlignment = adAlignment;
    }

    public void setAutoRefreshInterval(int autoRefreshInterval) {
        this.autoRefreshInterval = autoRefreshInterval;
    }

    public void setExpandsToFitScreenWidth(boolean expandsToFitScreenWidth) {
        this.expandsToFitScreenWidth = expandsToFitScreenWidth;
    }

    public void setResizeAdToFitContainer(boolean resizeAdToFitContainer) {
        this.resizeAdToFitContainer = resizeAdToFitContainer;
    }

    public void setAdSize(int width, int height) {
        adWidth = width;
        adHeight = height;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public int getAdHeight() {
        return adHeight;
    }
}
