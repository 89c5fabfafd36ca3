// Stand-in for the Prisadex ad SDK (not served): a full-screen slot (no fill, see AdView).
package com.prisadex.advertising;

import android.content.Context;

public class InterstitialAdView extends AdView {
    public InterstitialAdView(Context context) {
        super(context);
    }

    @Override
    public int getSlotType() {
        return 2;
    }
}
