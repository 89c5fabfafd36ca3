package com.aws.android.event.input;

import com.aws.android.lib.event.Event;

/**
 * Raised when input is accepted; carries the text that was entered.
 */
public class InputAcceptedEvent extends Event
{
    public final String input;

    public InputAcceptedEvent(Object source, String input)
    {
        super(source);
        this.input = input;
    }
}
