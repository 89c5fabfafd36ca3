package com.aws.android.bid.header;

/**
 * Observes the header bidding of a placement.
 */
public interface BidRequestListener {
    void onBidRequested(BidRequested bidRequested);

    void onBidRequestCompleted(Bid bid);

    void onBidRequestFailed(BidRequestError bidRequestError);

    /** The bid whose keys go with the ad request. */
    void onBidSelected(Bid bid);
}
