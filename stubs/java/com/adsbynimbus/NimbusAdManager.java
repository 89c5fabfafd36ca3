// Stand-in for the Nimbus ad SDK (not served): the bidder is not rebuilt, every request ends with no bid.
package com.adsbynimbus;

import android.view.ViewGroup;

import com.adsbynimbus.render.AdController;
import com.adsbynimbus.request.NimbusRequest;
import com.adsbynimbus.request.NimbusResponse;

public class NimbusAdManager {
    public interface Listener {
        void onAdResponse(NimbusResponse nimbusResponse);

        void onAdRendered(AdController adController);

        void onError(NimbusError nimbusError);
    }

    public NimbusAdManager() {
    }

    public NimbusAdManager(String publisherKey, String apiKey) {
    }

    /** Asks for a bid. */
    public void makeRequest(NimbusRequest request, Listener listener) {
        listener.onError(new NimbusError(NimbusError.ErrorType.NO_BID, "no bid"));
    }

    /** Asks for a bid and draws it into the container. */
    public void showAd(NimbusRequest request, ViewGroup container, Listener listener) {
        makeRequest(request, listener);
    }
}
