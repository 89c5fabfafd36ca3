package com.aws.android.bid.nimbus;

import android.content.Context;
import android.view.ViewGroup;

import com.adsbynimbus.NimbusAdManager;
import com.adsbynimbus.NimbusError;
import com.adsbynimbus.render.AdController;
import com.adsbynimbus.request.NimbusResponse;
import com.aws.android.bid.header.Bid;
import com.aws.android.bid.header.BidProvider;
import com.aws.android.bid.header.BidRequest;
import com.aws.android.bid.header.BidRequestError;
import com.aws.android.bid.header.HeaderInfo;
import com.aws.android.bid.header.Provider;

/**
 * Nimbus's header bidder; it also draws its own bids when the mediated request finds no fill.
 */
public class NimbusBidProvider extends BidProvider {
    private final NimbusAdManager adManager;
    private final long timeoutMillis;

    public NimbusBidProvider(Context context, long bidExpiryMillis, String publisherKey, String apiKey, long timeoutMillis) {
        super(context, bidExpiryMillis);
        this.adManager = new NimbusAdManager(publisherKey, apiKey);
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public Provider getProvider() {
        return Provider.NIMBUS;
    }

    @Override
    public BidRequest createRequest(final HeaderInfo headerInfo, final BidRequest.BidRequestListener listener) {
        return new BidRequest(headerInfo, listener) {
            @Override
            public void requestHeaderBid() {
                adManager.makeRequest(headerInfo.adPosition, headerInfo.width, headerInfo.height, new NimbusAdManager.Listener() {
                    @Override
                    public void onAdResponse(NimbusResponse response) {
                        listener.onRequestComplete(new Bid(headerInfo.placementId, response.bid_raw, null, Provider.NIMBUS));
                    }

                    @Override
                    public void onAdRendered(AdController controller) {
                    }

                    @Override
                    public void onError(NimbusError error) {
                        listener.onRequestFailed(error);
                    }
                });
            }
        };
    }

    @Override
    public BidRequestError.ErrorCode errorCode(Object error) {
        return NimbusBidRequestError.convertFromNimbusErrorCode(error instanceof NimbusError ? ((NimbusError) error).errorType : null);
    }

    @Override
    public boolean render(Bid bid, ViewGroup container, Object listener) {
        if (!(listener instanceof NimbusAdManager.Listener)) {
            return false;
        }
        adManager.showAd(new NimbusResponse(bid.rawBid), container, (NimbusAdManager.Listener) listener);
        return true;
    }
}
