package com.aws.android.bid.header;

/**
 * What a bidder needs to bid for one placement: its slot and size.
 */
public class HeaderInfo {
    public final String placementId;
    public final String slotId;
    public final String slotTag;
    public final String adPosition;
    public final int width;
    public final int height;

    public HeaderInfo(String placementId, String slotId, String slotTag, String adPosition, int width, int height) {
        this.placementId = placementId;
        this.slotId = slotId;
        this.slotTag = slotTag;
        this.adPosition = adPosition;
        this.width = width;
        this.height = height;
    }
}
