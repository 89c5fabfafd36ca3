package com.aws.android.widget.events;

/**
 * LogoClickEvent formats the clientlogging event for when a user
 * clicks the logo button from any widget.
 */
public class LogoClickEvent extends BaseWidgetEvent {

    /**
     * Tracks a tap on the logo of any widget.
     */
    public LogoClickEvent() {
        super();
    }

    @Override
    public String getType() {
        return "user.logo.click";
    }
}
