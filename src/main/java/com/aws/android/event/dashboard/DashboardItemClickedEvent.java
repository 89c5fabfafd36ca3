/*
 * Carries a clicked dashboard item and two flags, previouslyUnselected and animate, as an Event
 * with the given source. All three are set only in the constructor.
 */
package com.aws.android.event.dashboard;

import com.aws.android.lib.event.Event;
import com.aws.android.view.views.dashboard.DashboardItem;

public class DashboardItemClickedEvent extends Event {
    private DashboardItem item;
    private boolean previouslyUnselected, animate;
    public DashboardItemClickedEvent(Object source, DashboardItem item, boolean previouslyUnselected, boolean animate) {
        super(source);
        this.item = item;
        this.previouslyUnselected = previouslyUnselected;
        this.animate = animate;
    }

    public DashboardItem getItem() {
        return item;
    }

    /**
     * Returns the previouslyUnselected argument passed to the constructor.
     */
    public boolean wasPreviouslySelected() {
        return previouslyUnselected;
    }

    public boolean toBeAnimated() {
        return animate;
    }
}
