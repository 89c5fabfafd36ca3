package com.aws.android.lib.data.clog;

/**
 * A page started or stopped being shown; its type is the page event type set ("Page Start", "Page Stop").
 */
public class PageEvent extends ClientLoggingEvent {

    private String type;

    private Data pageNameData;

    /**
     * Sets the type that the event is logged under; it may be set again before the event is
     * logged once more.
     */
    public void setPageEventType(String type) {
        this.type = type;
    }

    @Override
    public String getType() {
        return type;
    }

    public void setPageName(String pageName) {
        if (pageNameData != null) {
            data.remove(pageNameData);
        }
        pageNameData = new Data("pageName", pageName);
        data.add(pageNameData);
    }
}
