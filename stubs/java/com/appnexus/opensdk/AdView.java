// Stand-in for the AppNexus SDK (not served): an ad slot. The ad network is not rebuilt: every request ends with no fill (UNABLE_TO_FILL), told to the listener on the main thread.
package com.appnexus.opensdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.appnexus.opensdk.transitionanimation.TransitionType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.AbstractMap;

public abstract class AdView extends FrameLayout {
    private final List<Map.Entry<String, String>> customKeywords = new ArrayList<>();
    private String placementID;
    private AdListener adListener;
    private boolean shouldServePSAs;
    private ANClickThroughAction clickThroughAction = ANClickThroughAction.OPEN_SDK_BROWSER;
    private TransitionType transitionType = TransitionType.NONE;
    private long transitionDuration;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Requests an ad; false when the view has no placement or listener to answer. */
    public boolean loadAd() {
        if (placementID == null || placementID.isEmpty()) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdRequestFailed(this, ResultCode.getNewInstance(ResultCode.UNABLE_TO_FILL));
            }
        });
        return true;
    }

    public void setPlacementID(String placementID) {
        this.placementID = placementID;
    }

    public String getPlacementID() {
        return placementID;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void addCustomKeywords(String key, String value) {
        customKeywords.add(new AbstractMap.SimpleImmutableEntry<>(key, value));
    }

    public void removeCustomKeyword(String key) {
        for (Iterator<Map.Entry<String, String>> it = customKeywords.iterator(); it.hasNext(); ) {
            if (it.next().getKey().equals(key)) {
                it.remove();
            }
        }
    }

    public void clearCustomKeywords() {
        customKeywords.clear();
    }

    public List<Map.Entry<String, String>> getCustomKeywords() {
        return customKeywords;
    }

    public void setShouldServePSAs(boolean shouldServePSAs) {
        this.shouldServePSAs = shouldServePSAs;
    }

    public void setClickThroughAction(ANClickThroughAction clickThroughAction) {
        this.clickThroughAction = clickThroughAction;
    }

    public void setTransitionType(TransitionType transitionType) {
        this.transitionType = transitionType;
    }

    public void setTransitionDuration(long transitionDuration) {
        this.transitionDuration = transitionDuration;
    }

    public AdResponseInfo getAdResponseInfo() {
        return null;
    }

    public String getAdType() {
        return null;
    }

    public void activityOnDestroy() {
    }

    public void activityOnPause() {
    }

    public void activityOnResume() {
    }

    public void destroy() {
        adListener = null;
        removeAllViews();
    }
}
