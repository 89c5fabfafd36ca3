/*
 * Event that carries only its source, signalling a manager close.
 */
package com.aws.android.event.manager;

import com.aws.android.lib.event.Event;

public class ManagerCloseEvent extends Event
{
    public ManagerCloseEvent(Object source)
    {
        super(source);
    }
}
