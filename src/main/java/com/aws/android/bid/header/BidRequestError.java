package com.aws.android.bid.header;

import com.appnexus.opensdk.AdSize;

/**
 * A bidder gave no bid for a placement.
 */
public class BidRequestError {
    public static final int NO_FILL = 1;
    public static final int NETWORK_ERROR = 2;
    public static final int TIMEOUT = 3;
    public static final int INTERNAL_ERROR = 4;

    private final int errorCode;
    private final String message;
    private final String placementId;
    private final Provider provider;
    public String slotId;
    public String adPosition;
    public AdSize adSize;

    public BidRequestError(int errorCode, String message, String placementId, Provider provider) {
        this.errorCode = errorCode;
        this.message = message;
        this.placementId = placementId;
        this.provider = provider;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public String getPlacementId() {
        return placementId;
    }

    public Provider getProvider() {
        return provider;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public void setAdPosition(String adPosition) {
        this.adPosition = adPosition;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }
}
