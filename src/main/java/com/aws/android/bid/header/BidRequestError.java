package com.aws.android.bid.header;

import com.appnexus.opensdk.AdSize;

/**
 * A bidder gave no bid for a placement.
 */
public class BidRequestError {
    public enum ErrorCode { NO_FILL, NETWORK_ERROR, TIMEOUT, INTERNAL_ERROR }

    private final ErrorCode errorCode;
    private final String message;
    private final String placementId;
    private final Provider provider;
    public String slotId;
    public String slotTag;
    public String adPosition;
    public AdSize adSize;

    public BidRequestError(ErrorCode errorCode, String message, String placementId, Provider provider) {
        this.errorCode = errorCode;
        this.message = message;
        this.placementId = placementId;
        this.provider = provider;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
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

    public void setSlotTag(String slotTag) {
        this.slotTag = slotTag;
    }

    public void setAdPosition(String adPosition) {
        this.adPosition = adPosition;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }
}
