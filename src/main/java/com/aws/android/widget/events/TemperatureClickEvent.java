package com.aws.android.widget.events;

/**
 * TemperatureClickEvent formats the clientlogging event for when a user
 * clicks the temperature button from any widget.
 */
public class TemperatureClickEvent extends BaseWidgetEvent {

    /**
     * Tracks a tap on the temperature of any widget.
     */
    public TemperatureClickEvent() {
        super();
    }

    @Override
    public String getType() {
        return "user.temp.click";
    }
}
