/*
 * Event that carries only its source, signalling cancelled input.
 */
package com.aws.android.event.input;

import com.aws.android.lib.event.Event;

public class InputCancelledEvent extends Event
{
    public InputCancelledEvent(Object source)
    {
        super(source);
    }
}
