package com.aws.android.bid.header;

import com.appnexus.opensdk.AdSize;

import java.util.List;
import java.util.Map;

/**
 * One bidder's answer for a placement: its price, the targeting keys that go with the ad request,
 * and the bidder's own response when the bidder can render the bid itself.
 */
public class Bid {
    public final String placementId;
    public final Provider provider;
    public final Map<String, List<String>> keyMap;
    /** The bidder's own response, for a bidder that renders its bids (null otherwise). */
    public Object response;
    public final long createdMillis = System.currentTimeMillis();
    public double bidValue;
    public String lineId;
    public String slotId;
    public String slotTag;
    public String adPosition;
    public AdSize adSize;

    public Bid(String placementId, HeaderInfo headerInfo, Map<String, List<String>> keyMap, Provider provider) {
        this(placementId, 0d, keyMap, provider);
        if (headerInfo != null) {
            slotId = headerInfo.slotId;
            slotTag = headerInfo.slotTag;
            adPosition = headerInfo.adPosition;
            adSize = new AdSize(headerInfo.width, headerInfo.height);
        }
    }

    public Bid(String placementId, double bidValue, Map<String, List<String>> keyMap, Provider provider) {
        this.placementId = placementId;
        this.bidValue = bidValue;
        this.keyMap = keyMap;
        this.provider = provider;
    }

    public boolean isExpired(long expiryMillis) {
        return expiryMillis > 0 && System.currentTimeMillis() - createdMillis > expiryMillis;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public void setSlotTag(String slotTag) {
        this.slotTag = slotTag;
    }

    public void setAdPosition(String adPosition) {
        this.adPosition = adPosition;
    }
}
