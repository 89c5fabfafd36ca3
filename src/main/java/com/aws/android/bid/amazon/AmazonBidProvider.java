package com.aws.android.bid.amazon;

import android.content.Context;

import com.amazon.device.ads.AdError;
import com.aws.android.bid.header.AmazonBidRequest;
import com.aws.android.bid.header.BidManager;
import com.aws.android.bid.header.BidProvider;
import com.aws.android.bid.header.BidRequest;
import com.aws.android.bid.header.BidRequestError;
import com.aws.android.bid.header.HeaderInfo;
import com.aws.android.bid.header.Provider;

/**
 * Amazon's (A9) header bidder.
 */
public class AmazonBidProvider extends BidProvider {
    private final long adExpiryMillis;
    private final String appKey;

    public AmazonBidProvider(Context context, long bidExpiryMillis, long adExpiryMillis, String appKey) {
        super(context, bidExpiryMillis);
        this.adExpiryMillis = adExpiryMillis;
        this.appKey = appKey;
    }

    @Override
    public Provider getProvider() {
        return Provider.A9;
    }

    @Override
    public BidRequest createRequest(HeaderInfo headerInfo, BidRequest.BidRequestListener listener) {
        AmazonBidRequest request = new AmazonBidRequest(headerInfo, listener);
        request.setIabValue(BidManager.getManager().getIABValue());
        return request;
    }

    @Override
    public BidRequestError.ErrorCode errorCode(Object error) {
        if (error instanceof AdError && ((AdError) error).getCode() == AdError.ErrorCode.NETWORK_ERROR) {
            return BidRequestError.ErrorCode.NETWORK_ERROR;
        }
        return error instanceof AdError && ((AdError) error).getCode() == AdError.ErrorCode.INTERNAL_ERROR
                ? BidRequestError.ErrorCode.INTERNAL_ERROR : BidRequestError.ErrorCode.NO_FILL;
    }
}
