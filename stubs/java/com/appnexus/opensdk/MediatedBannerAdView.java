// Stand-in for the AppNexus SDK (not served): a banner that another network fills through mediation.
package com.appnexus.opensdk;

import android.app.Activity;
import android.view.View;

public interface MediatedBannerAdView {
    View requestAd(MediatedBannerAdViewController controller, Activity activity, String parameter, String uid,
                   int width, int height, TargetingParameters targetingParameters);

    void destroy();

    void onDestroy();

    void onPause();

    void onResume();
}
