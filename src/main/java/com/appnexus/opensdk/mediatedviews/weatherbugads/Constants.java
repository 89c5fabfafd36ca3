/*
 * Keyword names looked up, ignoring case, in the targeting custom keywords. The first two choose
 * the placement and the bidding provider. The rest describe a prebuilt bid that
 * WeatherBugAdDisplayManager turns into a response.
 */
package com.appnexus.opensdk.mediatedviews.weatherbugads;

public class Constants {
    public static final String KEY_WB_PLACEMENT_ID = "placementId";
    public static final String KEY_WB_HB_PROVIDER_ID = "wbhb_pid";
    public static final String KEY_BID_RAW = "bidRaw";
    public static final String KEY_WIDTH = "width";
    public static final String KEY_HEIGHT = "height";
    public static final String KEY_NIMBUS_AUCTION_ID = "nimbusAuctionId";
    public static final String KEY_NIMBUS_BID_IN_CENTS = "nimbusBidCents";
    /**
     * This key is matched by substring, not by equality, so every keyword whose name contains it
     * adds one click tracker.
     */
    public static final String KEY_NIMBUS_CLICK_TRACKERS = "nimbusClickTrackers";
    public static final String KEY_NIMBUS_CONTENT_TYPE = "nimbusContentType";
    /**
     * Matched by substring in the same way: each matching keyword adds one impression tracker.
     */
    public static final String KEY_NIMBUS_IMPRESSION_TRACKERS = "nimbusImpressionTrackers";
    public static final String KEY_NIMBUS_PLACEMENT_ID = "nimbusPlacementId";
    public static final String KEY_NIMBUS_RESPONSE_TYPE = "nimbusResponseType";
    public static final String KEY_INTERSTITIAL = "isInterstitial";
    public static final String KEY_MRAID = "ismraid";
    public static final String KEY_MARKUP = "markup";
    public static final String KEY_NETWORK = "network";
}
