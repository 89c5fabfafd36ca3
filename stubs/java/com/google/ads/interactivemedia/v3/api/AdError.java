package com.google.ads.interactivemedia.v3.api;

/* Stand-in for the IMA ads SDK (not served by any registry; the ad service is not rebuilt): an ad failure, with its code */
public class AdError extends Exception {
    public enum AdErrorCode {
        INTERNAL_ERROR(-1), UNKNOWN_ERROR(900), INVALID_ARGUMENTS(1101), FAILED_TO_REQUEST_ADS(1005),
        ADS_REQUEST_NETWORK_ERROR(1012), UNKNOWN_AD_RESPONSE(1010), PLAYLIST_NO_CONTENT_TRACKING(1205), VAST_EMPTY_RESPONSE(1009);

        private final int number;

        AdErrorCode(int number) {
            this.number = number;
        }
    }

    private final AdErrorCode errorCode;

    public AdError(AdErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public AdErrorCode getErrorCode() {
        return errorCode;
    }

    public int getErrorCodeNumber() {
        return errorCode.number;
    }
}
