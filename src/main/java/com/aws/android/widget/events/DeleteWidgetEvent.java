package com.aws.android.widget.events;

/**
 * DeleteWidgetEvent formats the clientlogging event for when a widget is
 * deleted.
 */
public class DeleteWidgetEvent extends BaseWidgetEvent {

    /**
     * Tracks a widget being deleted.
     */
    public DeleteWidgetEvent() {
        super();
    }

    @Override
    public String getType() {
        return "user.widget.delete";
    }
}
