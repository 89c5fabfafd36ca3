package com.aws.android.widget.events;

/**
 * SettingsClickEvent formats the clientlogging event for when a user
 * clicks the settings button from any of the widgets.
 */
public class SettingsClickEvent extends BaseWidgetEvent {

    /**
     * Tracks a tap on the settings button of any widget.
     */
    public SettingsClickEvent() {
        super();
    }

    @Override
    public String getType() {
        return "user.settings.click";
    }
}
