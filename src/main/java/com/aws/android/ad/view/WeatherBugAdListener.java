package com.aws.android.ad.view;

import com.adsbynimbus.NimbusAdManager;
import com.adsbynimbus.render.AdController;
import com.appnexus.opensdk.AdListener;
import com.aws.android.bid.header.BidRequestListener;

/**
 * An extension of the AppNexus AdListener with extra events specific to our ad requests.
 *
 */

public interface WeatherBugAdListener extends AdListener, NimbusAdManager.Listener, BidRequestListener, AdController.Listener {

    void onAdStart(String ad);

    void onAdEnd(String ad);

    /**
     * Called when a request is issued for a placement and its type.
     */
    void onAdRequested(String placementId, String placementType);
}
