package com.aws.android.lib.data.clog;

/**
 * An event logged by the React Native side; its type is the one set.
 */
public class RNClogEvent extends ClientLoggingEvent {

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
}
