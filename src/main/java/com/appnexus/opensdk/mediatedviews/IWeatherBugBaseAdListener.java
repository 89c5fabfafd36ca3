/*
 * Combines Nimbus request and rendering callbacks with host lifecycle hooks and a
 * mediation-failure hook in one listener contract.
 */
package com.appnexus.opensdk.mediatedviews;

import com.adsbynimbus.NimbusAdManager;
import com.adsbynimbus.render.AdController;

public interface IWeatherBugBaseAdListener extends NimbusAdManager.Listener, AdController.Listener {
    void onResume();

    void onPause();

    void onDestroy();

    void onMediationError();
}
