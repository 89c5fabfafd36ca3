package com.aws.me.lib.request.mde;

import java.util.Hashtable;

public class MdeStopService extends MdeRequest {

	/**
	 * Constructor to create a service stop request.  The request is sent as inactive.
	 * 
	 * @param threat
	 * The current threat flag set for this message.
	 * 
	 * @param interval
	 * The update time sent with the message
	 */
	public MdeStopService(boolean threat, int interval) {
		// The request is always sent with PULL control and active set to false.
		super(PULL, false, threat, interval);
	}

	/**
	 *	@see MdeRequest#getJSONObjects()
	 */
	@Override
	protected Hashtable getJSONObjects() {
		// Only the base members are sent.
		return null;
	}

}
