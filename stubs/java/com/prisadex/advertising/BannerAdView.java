// Stand-in for the Prisadex ad SDK (not served): a banner slot (no fill, see AdView).
package com.prisadex.advertising;

import android.content.Context;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class BannerAdView extends AdView {
    private final Map<String, String> customMacros = new HashMap<>();
    private String slotKeywords;
    private String blockedKeywords;

    public BannerAdView(Context context) {
        super(context);
    }

    @Override
    public int getSlotType() {
        return 1;
    }

    public void setWidth(int width) {
        setMinimumWidth(width);
    }

    public void setHeight(int height) {
        setMinimumHeight(height);
    }

    public void setCustomMacros(Map<String, String> macros) {
        customMacros.clear();
        customMacros.putAll(macros);
    }

    public void setSlotKeywords(String keywords) {
        slotKeywords = keywords;
    }

    public void setBlockedKeywords(String keywords) {
        blockedKeywords = keywords;
    }

    /** Takes the slot off the screen. */
    public void dismiss() {
        removeAllViews();
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
    }
}
