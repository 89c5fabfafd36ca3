package com.aws.android.bid.header;

/**
 * One request to one bidder; the answer goes to its listener.
 */
public abstract class BidRequest {

    /** The answer of one bidder. */
    public interface BidRequestListener {
        void onRequestComplete(Bid bid);

        /** error: the bidder's own error object */
        void onRequestFailed(Object error);
    }

    protected final HeaderInfo headerInfo;
    protected final BidRequestListener requestListener;

    protected BidRequest(HeaderInfo headerInfo, BidRequestListener requestListener) {
        this.headerInfo = headerInfo;
        this.requestListener = requestListener;
    }

    public abstract void requestHeaderBid();
}
