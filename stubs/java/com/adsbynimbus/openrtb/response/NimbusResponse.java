// Stand-in for the Nimbus ad SDK (not served): a bid as the auction answers it.
package com.adsbynimbus.openrtb.response;

public class NimbusResponse {
    public String type;
    public String auction_id;
    public int bid_in_cents;
    public double bid_raw;
    public String content_type;
    public int height;
    public int width;
    public int is_interstitial;
    public int is_mraid;
    public String markup;
    public String network;
    public String placement_id;
    public Trackers trackers;

    /** The URLs to call on an impression and on a click. */
    public static class Trackers {
        public String[] impression_trackers;
        public String[] click_trackers;
    }
}
