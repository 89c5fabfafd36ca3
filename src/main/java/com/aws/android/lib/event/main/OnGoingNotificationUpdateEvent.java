/*
 * Event with no payload; the base Event receives null.
 */
package com.aws.android.lib.event.main;

import com.aws.android.lib.event.Event;

public class OnGoingNotificationUpdateEvent extends Event {

    protected OnGoingNotificationUpdateEvent() {
        super(null);
    }

}
