// Stand-in for the Nimbus ad SDK (not served): the bidder is not rebuilt, every request ends with no bid.
package com.adsbynimbus;

import android.view.ViewGroup;

import com.adsbynimbus.render.AdController;
import com.adsbynimbus.request.NimbusResponse;

public class NimbusAdManager {
    public interface Listener {
        void onAdResponse(NimbusResponse nimbusResponse);

        void onAdRendered(AdController adController);

        void onError(NimbusError nimbusError);
    }

    private final String publisherKey;
    private final String apiKey;

    public NimbusAdManager(String publisherKey, String apiKey) {
        this.publisherKey = publisherKey;
        this.apiKey = apiKey;
    }

    /** Asks for a bid for a position of the given size. */
    public void makeRequest(String position, int width, int height, Listener listener) {
        listener.onError(new NimbusError(NimbusError.ErrorType.NO_BID, "no bid"));
    }

    /** Draws a bid into the container. */
    public void showAd(NimbusResponse response, ViewGroup container, Listener listener) {
        listener.onError(new NimbusError(NimbusError.ErrorType.RENDERER_ERROR, "nothing to render"));
    }
}
