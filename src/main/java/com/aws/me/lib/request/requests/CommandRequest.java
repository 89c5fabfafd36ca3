package com.aws.me.lib.request.requests;

import com.aws.android.lib.data.Command;
import com.aws.me.lib.request.Request;

/**
 * This class allows an individual request to be used to get commands.
 */
public abstract class CommandRequest extends Request
{
    /**
     * Creates a new CommandRequest.
     */
    public CommandRequest()
    {
        // Passes null to Request; subclasses supply the command data through getCommandData
        // instead.
        super(null);
    }

    /**
     * Gets the command data.
     * 
     * @return the command data
     */
    public abstract Command getCommandData();
}
