package com.aws.android.lib.data.clog;

/**
 * The user chose a featured video by its thumbnail.
 */
public class VideoThumbnailSelectedEvent extends FeaturedVideoEvent {

    @Override
    public String getType() {
        return "user.video.thumbnail.selected";
    }
}
