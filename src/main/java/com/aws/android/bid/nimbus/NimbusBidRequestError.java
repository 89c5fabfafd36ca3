package com.aws.android.bid.nimbus;

import com.adsbynimbus.NimbusError;
import com.aws.android.bid.header.BidRequestError;

/**
 * Maps Nimbus's errors to BidRequestError codes.
 */
public final class NimbusBidRequestError {
    private NimbusBidRequestError() {
    }

    public static BidRequestError.ErrorCode convertFromNimbusErrorCode(NimbusError.ErrorType errorType) {
        if (errorType == null) {
            return BidRequestError.ErrorCode.INTERNAL_ERROR;
        }
        switch (errorType) {
            case NO_BID:
                return BidRequestError.ErrorCode.NO_FILL;
            case NETWORK_ERROR:
                return BidRequestError.ErrorCode.NETWORK_ERROR;
            default:
                return BidRequestError.ErrorCode.INTERNAL_ERROR;
        }
    }
}
