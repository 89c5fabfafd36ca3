// Stand-in for the AdMarvel ad SDK (not served): ad networks and error reasons.
package com.admarvel.android.ads;

public final class AdMarvelUtils {
    public enum SDKAdNetwork { ADMARVEL, PRISADEX, GOOGLEPLAY, AMAZON }

    public enum ErrorReason { SITE_ID_OR_PARTNER_ID_NOT_PRESENT, NETWORK_CONNECTIVITY_ERROR, NO_AD_FOUND, INTERNAL_ERROR }

    private AdMarvelUtils() {
    }

    /** 205 is the code of an empty answer; codes of the 300s tell of a bad response. */
    public static ErrorReason getErrorReason(int errorCode) {
        switch (errorCode) {
            case 202:
                return ErrorReason.SITE_ID_OR_PARTNER_ID_NOT_PRESENT;
            case 204:
                return ErrorReason.NETWORK_CONNECTIVITY_ERROR;
            case 205:
                return ErrorReason.NO_AD_FOUND;
            default:
                return ErrorReason.INTERNAL_ERROR;
        }
    }
}
