package com.aws.android.lib.data.clog;

/**
 * A user interaction on a page; the factory methods give its type.
 */
public class UserInteractionEvent extends ClientLoggingEvent {

    private final String type;

    private UserInteractionEvent(String type) {
        this.type = type;
    }

    /**
     * @return an event for a click on a card
     */
    public static UserInteractionEvent createCardClick() {
        return new UserInteractionEvent("user.card.click");
    }

    @Override
    public String getType() {
        return type;
    }

    public void setPageName(String pageName) {
        data.add(new Data("pageName", pageName));
    }

    public void setServiceDomain(String serviceDomain) {
        data.add(new Data("serviceDomain", serviceDomain));
    }
}
