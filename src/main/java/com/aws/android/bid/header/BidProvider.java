package com.aws.android.bid.header;

import android.content.Context;
import android.view.ViewGroup;

/**
 * A header bidder: makes the request for one placement, keeps its bids for expiryMillis.
 */
public abstract class BidProvider {
    protected final Context context;
    private long expiryMillis;

    protected BidProvider(Context context, long expiryMillis) {
        this.context = context;
        this.expiryMillis = expiryMillis;
    }

    public abstract Provider getProvider();

    public abstract BidRequest createRequest(HeaderInfo headerInfo, BidRequest.BidRequestListener listener);

    /** The code that a failure of this bidder's request maps to (BidRequestError codes). */
    public BidRequestError.ErrorCode errorCode(Object error) {
        return BidRequestError.ErrorCode.NO_FILL;
    }

    /** Draws a bid of this bidder into the container; false when this bidder draws none. */
    public boolean render(Bid bid, ViewGroup container, Object listener) {
        return false;
    }

    public long getExpiryMillis() {
        return expiryMillis;
    }

    public void setExpiryMillis(long expiryMillis) {
        this.expiryMillis = expiryMillis;
    }
}
