package com.aws.android.lib.data.clog;

import java.util.List;
import java.util.Map;

/**
 * An app event (start, notification opened or received, ...); its type is the one set.
 */
public class AppEvent extends ClientLoggingEvent {

    private String type;

    /**
     * Sets the type that the event is logged under; it may be set again before the event is
     * logged once more.
     */
    public void setAppEventType(String type) {
        this.type = type;
    }

    @Override
    public String getType() {
        return type;
    }

    public void setAppMode(String appMode) {
        data.add(new Data("appMode", appMode));
    }

    public void setPushMessageId(String pushMessageId) {
        data.add(new Data("pushMessageId", pushMessageId));
    }

    public void setSource(String source) {
        data.add(new Data("source", source));
    }

    public void setTargetView(String targetView) {
        data.add(new Data("targetView", targetView));
    }

    public void setAppPermissions(List<Map<String, String>> appPermissions) {
        data.add(new Data("appPermissions", appPermissions));
    }
}
