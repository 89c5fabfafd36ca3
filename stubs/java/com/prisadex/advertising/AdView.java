// Stand-in for the Prisadex ad SDK (not served): an ad slot. The ad content service is not
// rebuilt, so every prepare() ends in onNoAdsAvailable (no fill) and the slot stays empty.
package com.prisadex.advertising;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public abstract class AdView extends FrameLayout {

    public interface AdListener {
        void onAdViewDismissEmbeddedBrowser(AdView adView);

        void onAdViewDismissFullScreen(AdView adView);

        void onAdViewDisplayEmbeddedBrowser(AdView adView);

        void onAdViewExpandToFullScreen(AdView adView);

        void onAdVisible(AdView adView);

        void onFinishedLoadingView(AdView adView);

        void onInterstitialDismissed(AdView adView);

        void onNoAdsAvailable(AdView adView);
    }

    private AdListener adListener;
    private String slotName;

    protected AdView(Context context) {
        super(context);
    }

    /** 1 for a banner slot, 2 for an interstitial one. */
    public abstract int getSlotType();

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void setSlotName(String slotName) {
        this.slotName = slotName;
    }

    public String getSlotName() {
        return slotName;
    }

    public void prepare() {
        prepare(null);
    }

    public void prepare(String adId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) adListener.onNoAdsAvailable(this);
        });
    }
}
