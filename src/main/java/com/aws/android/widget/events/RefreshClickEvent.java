package com.aws.android.widget.events;

/**
 * RefreshClickEvent formats the clientlogging event for when a user
 * clicks the refresh button from any widget.
 */
public class RefreshClickEvent extends BaseWidgetEvent {

    /**
     * Tracks a tap on the refresh button of any widget.
     */
    public RefreshClickEvent() {
        super();
    }

    @Override
    public String getType() {
        return "user.refresh-button.click";
    }
}
