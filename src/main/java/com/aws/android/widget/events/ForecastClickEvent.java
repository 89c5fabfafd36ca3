package com.aws.android.widget.events;

/**
 * ForecastClickEvent formats the clientlogging event for when a user
 * clicks the forecast button.
 */
public class ForecastClickEvent extends  BaseWidgetEvent {

    /**
     * Tracks a tap on the forecast button.
     */
    public ForecastClickEvent() {
        super();
    }

    @Override
    public String getType() {
       return "user.forecast.click";
    }
}
