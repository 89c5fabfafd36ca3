package com.aws.android.lib.data.clog;

/**
 * A featured video started, played, stopped, completed or failed; its type is the one set.
 */
public class VideoPlaybackEvent extends FeaturedVideoEvent {

    private String type;

    /**
     * Sets the type that the event is logged under; it may be set again before the event is
     * logged once more.
     */
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getType() {
        return type;
    }

    public void setDuration(long duration) {
        addNewEventParameter(new Data("duration", duration));
    }

    public void setResolution(String resolution) {
        addNewEventParameter(new Data("resolution", resolution));
    }

    public void setCumulativeSecondsWatched(long cumulativeSecondsWatched) {
        addNewEventParameter(new Data("cumulativeSecondsWatched", cumulativeSecondsWatched));
    }

    public void setCurrentPosition(long currentPosition) {
        addNewEventParameter(new Data("currentPosition", currentPosition));
    }
}
