package com.aws.android.lib.data.clog;

import java.util.List;

/**
 * The fields of the featured video that a video event concerns.
 */
public abstract class FeaturedVideoEvent extends ClientLoggingEvent {

    public void setVideoId(String videoId) {
        addNewEventParameter(new Data("videoId", videoId));
    }

    public void setTitle(String title) {
        addNewEventParameter(new Data("title", title));
    }

    public void setPrimaryCategory(String primaryCategory) {
        addNewEventParameter(new Data("primaryCategory", primaryCategory));
    }

    public void setPublishedDate(long publishedDate) {
        addNewEventParameter(new Data("publishedDate", publishedDate));
    }

    public void setTags(List<String> tags) {
        addNewEventParameter(new Data("tags", tags));
    }
}
