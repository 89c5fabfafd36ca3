package com.aws.android.widget.events;

/**
 * AlertsClickEvent formats the clientlogging event for when a user
 * clicks the alert button from any of the widgets.
 */
public class AlertsClickEvent extends BaseWidgetEvent {

    /**
     * Tracks a tap on the alerts button of any widget.
     */
    public AlertsClickEvent() {
        super();
    }

    @Override
    public String getType() {
        return "user.alerts.click";
    }
}
