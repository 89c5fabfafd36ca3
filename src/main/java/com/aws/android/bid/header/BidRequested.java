package com.aws.android.bid.header;

import com.appnexus.opensdk.AdSize;

/**
 * A bid has been asked of a bidder for a placement.
 */
public class BidRequested {
    public final String placementId;
    public final Provider provider;
    public final String slotId;
    public final String slotTag;
    public final String adPosition;
    public final AdSize adSize;

    public BidRequested(HeaderInfo headerInfo, Provider provider) {
        this.placementId = headerInfo.placementId;
        this.provider = provider;
        this.slotId = headerInfo.slotId;
        this.slotTag = headerInfo.slotTag;
        this.adPosition = headerInfo.adPosition;
        this.adSize = new AdSize(headerInfo.width, headerInfo.height);
    }

    public String getProviderName() {
        return provider.name();
    }
}
