package com.aws.android.bid.nimbus;

import android.content.Context;
import android.view.ViewGroup;

import com.adsbynimbus.NimbusAdManager;
import com.adsbynimbus.NimbusError;
import com.adsbynimbus.render.AdController;
import com.adsbynimbus.openrtb.request.Format;
import com.adsbynimbus.request.NimbusRequest;
import com.adsbynimbus.request.NimbusResponse;
import com.aws.android.bid.header.Bid;
import com.aws.android.bid.header.BidProvider;
import com.aws.android.bid.header.BidRequest;
import com.aws.android.bid.header.BidRequestError;
import com.aws.android.bid.header.HeaderInfo;
import com.aws.android.bid.header.Provider;

import unnamed.NimbusResponseRenderer;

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
                NimbusRequest request = NimbusRequest.forBannerAd(headerInfo.slotId, format(headerInfo.width, headerInfo.height), 0);
                adManager.makeRequest(request, new NimbusAdManager.Listener() {
                    @Override
                    public void onAdResponse(NimbusResponse response) {
                        Bid bid = new Bid(headerInfo.placementId, response.bid_raw, null, Provider.NIMBUS);
                        bid.response = response;
                        listener.onRequestComplete(bid);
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

    private static Format format(int width, int height) {
        for (Format format : Format.values()) {
            if (format.width == width && format.height == height) {
                return format;
            }
        }
        return Format.BANNER_320_50;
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
        if (!(bid.response instanceof NimbusResponse)) {
            return false;
        }
        NimbusResponseRenderer.render((NimbusResponse) bid.response, container, (NimbusAdManager.Listener) listener);
        return true;
    }
}
