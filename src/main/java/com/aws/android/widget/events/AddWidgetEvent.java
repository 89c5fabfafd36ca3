package com.aws.android.widget.events;

/**
 * AddWidgetEvent formats the clientlogging event for when a widget is 
 * added.
 */
public class AddWidgetEvent extends BaseWidgetEvent {

    /**
     * Tracks the widget-added event.
     */
    public AddWidgetEvent() {
        super();
    }

    @Override
    public String getType() {
        return "user.widget.add";
    }
}
