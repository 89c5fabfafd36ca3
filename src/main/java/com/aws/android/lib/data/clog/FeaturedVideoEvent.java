package com.aws.android.lib.data.clog;

import java.util.List;

/**
 * The fields of the featured video that a video event concerns.
 */
public abstract class FeaturedVideoEvent extends ClientLoggingEvent {

    public void setVideoId(String videoId) {
        data.add(new Data("videoId", videoId));
    }

    public void setTitle(String title) {
        data.add(new Data("title", title));
    }

    public void setPrimaryCategory(String primaryCategory) {
        data.add(new Data("primaryCategory", primaryCategory));
    }

    public void setPublishedDate(long publishedDate) {
        data.add(new Data("publishedDate", publishedDate));
    }

    public void setTags(List<String> tags) {
        data.add(new Data("tags", tags));
    }
}
