package com.aws.android.lib.request.requests;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.request.Request;

/**
 * A CommandRequest object is used to get the list of web service end points.
 *
 */
public abstract class CommandRequest extends Request
{
	/**
	 * Has no listener; it only supplies the Command used by other requests.
	 */
	public CommandRequest()
	{
		super(null);
	}

	public abstract Command getCommand();
}
